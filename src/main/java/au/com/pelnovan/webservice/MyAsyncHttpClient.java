/*
 * Sends GET and POST requests through one shared asynchronous client and turns each reply into
 * calls on an ApiResponseListener. post adds the admin-client flag and the session's API and user
 * keys. It then sorts a JSON reply by its "code" field into success, a data wipe for a session
 * error, or a failure carrying the server's "desc". get hands any parseable JSON to onApiSuccess.
 * Without a connection neither method sends anything, and the listener gets only the no-internet
 * message.
 */
package au.com.pelnovan.webservice;

import android.content.Context;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.constants.IntConstants;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.session.SessionManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MyAsyncHttpClient {

    /**
     * One instance serves every call, so timeouts and headers set by one request stay on it for
     * the next.
     */
    private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

    public static void post(final Context context, String url,
                            RequestParams params, final ApiResponseListener listener) {

        if (WebHelper.isConnected(context)) {
            // These are set on every call because get() lowers them to 10 and 30 seconds on the
            // same shared client. post uses 45 seconds to connect and 90 for the response.
            asyncHttpClient.setConnectTimeout(45000);
            asyncHttpClient.setResponseTimeout(90000);

            if (SessionManager.getAdminClientLoggedIn()) {
                params.put("admin_client", 1);
            }

            System.out.println(url);

            String user_key = SessionManager.getUserId();
            String api_key = SessionManager.getAPIKey();
            // Headers are added only when both keys exist. If either is null none are added here,
            // but values from an earlier call remain on the shared client.
            if (user_key != null && api_key != null) {
                asyncHttpClient.addHeader("X-API-KEY", api_key);
                asyncHttpClient.addHeader("X-USER-KEY", user_key);
            }

            asyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    listener.onApiStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String message = new String(responseBody);
                    System.out.println(message);
                    // An empty body reaches neither onApiSuccess nor onApiFail, so the listener
                    // hears only onApiStart.
                    if (!message.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            // A reply without an integer "code", or a failure reply without
                            // "desc", throws JSONException into the catch and becomes
                            // common_error. On SESSION_ERROR the listener gets no result callback;
                            // wipeData handles it.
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
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // A non-JSON body throws into the catch, which passes common_error.
                    try {
                        if (responseBody != null) {
                            String message = new String(responseBody);
                            System.out.println(message);
                            JSONObject jsonObject = new JSONObject(message);
                            // MySyncHttpClient calls SessionManager.logOut at this point, while
                            // this path wipes application data.
                            if (jsonObject.getInt("code") == IntConstants.SESSION_ERROR) {

                                MainApplication.getInstance().wipeData();

                            } else {
                                listener.onApiFail(context.getResources()
                                        .getString(R.string.common_error));
                            }
                        } else {
                            listener.onApiFail(context.getResources()
                                    .getString(R.string.common_error));
                        }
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
            listener.onApiFail(context.getResources().getString(
                    R.string.no_internet_message));
        }
    }

    public static void get(final Context context, String url,
                           final ApiResponseListener listener) {
        if (WebHelper.isConnected(context)) {
            if (SessionManager.getAdminClientLoggedIn()) {
                // The flag is appended as the start of the query string, so url is expected to
                // have no query of its own.
                url = url + "?admin_client=1";
            }
            asyncHttpClient.setResponseTimeout(30 * 1000);
            asyncHttpClient.setConnectTimeout(10 * 1000);
            asyncHttpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    listener.onApiStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // There is no "code" check here: any body that parses as a JSON object counts
                    // as success, and a null or non-JSON body becomes common_error.
                    try {
                        String message = new String(responseBody);
                        JSONObject jsonObject = new JSONObject(message);
                        listener.onApiSuccess(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        listener.onApiFail(context.getResources().getString(
                                R.string.common_error));
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // Every HTTP or network failure gives common_error; the body is not inspected,
                    // so a session error is not detected on this path.
                    listener.onApiFail(context.getResources().getString(
                            R.string.common_error));

                }
            });
        } else {
            listener.onApiFail(context.getResources().getString(
                    R.string.no_internet_message));
        }
    }
}
