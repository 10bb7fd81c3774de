/*
 * A confirmation dialog reports back to this object as its YesNoListener. On Yes it posts the user
 * and company ids from SessionManager to the logout endpoint and shows a progress HUD while the
 * request runs. Then it takes one sign-out path whatever the server answers.
 */
package au.com.pelnovan.session;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.service.SyncService;
import au.com.pelnovan.ui.dialog.LogoutDialog;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;
import au.com.pelnovan.webservice.RequestParameters;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Logout after the user confirms: ends the session on the server, stops the sync service, clears the
 * session, the stored data and files, and opens login. Offline or on a server error it still signs out.
 */
public class LogoutManager implements YesNoListener {

    private final Context context;

    public LogoutManager(Context context) {
        this.context = context;
    }

    public void logoutUser() {
        // The dialog calls back onYesClick or onNoClick on this object; No leaves the session
        // untouched.
        new LogoutDialog(context, Gravity.CENTER, true, this).showDialog();
    }

    @Override
    public void onYesClick() {
        final GenericProgressHud progressHud = new GenericProgressHud(context);
        RequestParams params = new RequestParams(RequestParameters.USER_ID, SessionManager.getUserId(),
                RequestParameters.COMPANY_ID, SessionManager.getCompanyId());
        MyAsyncHttpClient.post(context, ApplicationApi.LOGOUT, params, new ApiResponseListener() {
            @Override
            public void onApiSuccess(JSONObject json) {
                // Success reuses the failure handler, so both answers dismiss the HUD and sign out
                // the same way.
                onApiFail(null);
            }

            @Override
            public void onApiFail(String error) {
                progressHud.dismissProgress();
                // The service is stopped before the wipe, so it is not left running after the
                // session ends.
                context.stopService(new Intent(context, SyncService.class));
                SessionManager.wipeData(context);
            }

            @Override
            public void onApiStart() {
                progressHud.showProgress();
            }
        });
    }

    @Override
    public void onNoClick() {
    }
}
