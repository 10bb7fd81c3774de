/*
 * Registers this device for push messages. Run as an AsyncTask, doInBackground fetches a GCM token
 * from InstanceID and posts it to the device-registration endpoint, together with the session user
 * id, the device id, model and OS release, and fixed push settings. A successful post and a failed
 * one both end in GCMRegistrationComplete on the supplied listener; a failure does so only once
 * its error toast is dismissed. An exception thrown while getting the token or setting up the post
 * is printed and swallowed, and the listener is not called in that case.
 */
package au.com.pelnovan.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;

import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.ToastListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MySyncHttpClient;

import com.google.android.gms.iid.InstanceID;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class MyInstanceIdManager extends AsyncTask {
	private static String PROJECT_ID = "YOUR_GCM_SENDER_ID";

	private String ANDROID = "android";
	private String APP_VERSION = "1.0.5";
	private String ENABLED = "enabled";
	private String ENVIRONMENT = "sandbox";

	private String GCMToken;
	private String myUserId;
	/**
	 * Static, so each new instance replaces the context that every instance uses, including the
	 * one passed to getDeviceUid in registerTokenInServer.
	 */
	private static Context context;
	private GCMRegistrationListener gcmRegistrationListener;

	public MyInstanceIdManager(Context cntxt, GCMRegistrationListener gcmRegistrationListener) {

		MyInstanceIdManager.context = cntxt;
		this.gcmRegistrationListener = gcmRegistrationListener;
		// Read once here, so the posted user id is the one held in the session when the task was
		// built, not when it runs.
		myUserId = SessionManager.getUserId();

	}

	@Override
	protected Object doInBackground(Object[] params) {
		try {
			InstanceID instanceID = InstanceID.getInstance(context);
			// getToken does blocking network work, which is why it runs in doInBackground and not
			// on the main thread.
			GCMToken = instanceID.getToken(PROJECT_ID, "GCM", null);

			registerTokenInServer(GCMToken);
		}catch(Exception e){
			e.printStackTrace();
		}


		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object o) {
		super.onPostExecute(o);
	}

	private void registerTokenInServer(String mToken) {

		RequestParams params = new RequestParams();
		params.put("userid", myUserId);
		params.put("appversion", APP_VERSION);
		params.put("deviceuid", getDeviceUid(context));
		params.put("devicetoken", mToken);
		params.put("devicemodel", getDeviceModel());
		params.put("deviceversion", getDeviceVersion());
		params.put("devicetype", ANDROID);
		params.put("pushbadge", ENABLED);
		params.put("pushalert", ENABLED);
		params.put("pushsound", ENABLED);
		params.put("environment", ENVIRONMENT);

		String url = ApplicationApi.REGISTER_DEVICE_FOR_PUSH;

		MySyncHttpClient.post(context, url, params, new ApiResponseListener() {

			@Override
			public void onApiSuccess(JSONObject jsonObject) {
				gcmRegistrationListener.GCMRegistrationComplete();

			}

			@Override
			public void onApiFail(String error) {
				ToastHelper.showError(context, error, new ToastListener() {
					@Override
					public void toastShown() {

					}

					@Override
					public void toastDismissed() {
						// A failure still reports completion, but only after the user has seen and
						// dismissed the error toast.
						gcmRegistrationListener.GCMRegistrationComplete();
					}
				});

			}

			@Override
			public void onApiStart() {

			}
		});
	}

	private String getDeviceVersion() {

		return Build.VERSION.RELEASE;
	}

	private String getDeviceModel() {

		return Build.MODEL;
	}

	public static String getDeviceUid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

}
