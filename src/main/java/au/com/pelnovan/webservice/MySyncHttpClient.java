/*
 * Posts a request on the calling thread through a shared SyncHttpClient, so every listener
 * callback runs before post returns and calls belong on a background thread. Request setup matches
 * MyAsyncHttpClient.post: the admin-client flag, the session API and user key headers, and a JSON
 * reply sorted by its "code" into success, a data wipe, or failure with "desc". It differs on HTTP
 * failure, where a SESSION_ERROR body logs the session out instead of wiping data.
 */
package au.com.pelnovan.webservice;

import android.content.Context;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.constants.IntConstants;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.session.SessionManager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MySyncHttpClient {

    /**
     * Shared across calls, so headers added by one request remain for later ones.
     */
    private static SyncHttpClient httpClient = new SyncHttpClient();

    public static void post(final Context context, String url,
                            RequestParams params, final ApiResponseListener listener) {
        if (WebHelper.isConnected(context)) {
            // setTimeout applies 60 seconds to both the connect and the response timeout on each
            // call.
            httpClient.setTimeout(60000);

            if (SessionManager.getAdminClientLoggedIn()) {
                params.put("admin_client", 1);
            }

            System.out.println(url);

            String user_key = SessionManager.getUserId();
            String api_key = SessionManager.getAPIKey();
            if (user_key != null && api_key != null) {
                httpClient.addHeader("X-API-KEY", api_key);
                httpClient.addHeader("X-USER-KEY", user_key);
            }
            // The handler class is AsyncHttpResponseHandler, but with SyncHttpClient its methods
            // run on this same thread during the post call.
            httpClient.post(url, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            listener.onApiStart();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            String message = new String(responseBody);
                            System.out.println(message);
                            // An empty body produces neither an onApiSuccess nor an onApiFail
                            // call.
                            if (!message.isEmpty()) {
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            message);

                                    // A missing "code" or "desc" throws into the catch and becomes
                                    // common_error. SESSION_ERROR wipes data and leaves the
                                    // listener without a result callback.
                                    if (jsonObject.getInt("code") == IntConstants.API_SUCCESS) {
                                        listener.onApiSuccess(jsonObject);
                                    } else if (jsonObject.getInt("code") == IntConstants.SESSION_ERROR) {
                                        MainApplication.getInstance().wipeData();
                                    } else {
                                        listener.onApiFail(jsonObject
                                                .getString("desc"));
                                    }
                                } catch (Exception e) {
                                    listener.onApiFail(context.getResources()
                                            .getString(R.string.common_error));
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(int statusCode,
                                              Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            try {
                                // With no body there is nothing to check for a session error, so
                                // the listener gets common_error.
                                if (responseBody != null) {
                                    String message = new String(responseBody);
                                    System.out.println(message);
                                    JSONObject jsonObject = new JSONObject(
                                            message);
                                    // SESSION_ERROR here ends the session through logOut and sends
                                    // the listener no failure message. Any other code becomes
                                    // common_error whatever its desc says.
                                    if (jsonObject.getInt("code") == IntConstants.SESSION_ERROR) {
                                        SessionManager.logOut(context);
                                    } else {

                                        listener.onApiFail(context
                                                .getResources().getString(
                                                        R.string.common_error));
                                    }
                                } else {

                                    listener.onApiFail(context.getResources()
                                            .getString(R.string.common_error));
                                }
                                // A non-JSON body throws into the catch, which reports the
                                // common error to the listener.
                                System.out.println(error.getLocalizedMessage());
                            } catch (Exception e) {
                                System.out.println("socket time out exception");
                                e.printStackTrace();
                                listener.onApiFail(context.getResources()
                                        .getString(R.string.common_error));
                            }

                        }
                    });
        } else {

            // onApiStart is not called on this path, only onApiFail.
            listener.onApiFail(context.getResources().getString(
                    R.string.no_internet_message));
        }
    }
}
