/*
 * Opens an online check-in page in a web view and offers the user's name, booking reference and
 * trip name through a copy dialog toggled from the toolbar. loadPage loads the URL from the
 * arguments and builds the copy list. updateToolbar sets up the check-in toolbar and back
 * navigation, and onStop restores the activity's default toolbar behaviour.
 */
package au.com.pelnovan.fragments;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import au.com.pelnovan.R;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.dialog.WebViewCopyDialog;

import java.util.ArrayList;

public class DocumentWebCheckinFragment extends WebViewFragment implements View.OnClickListener {
    private String TAG = "DocumentWebCheckinFragment";
    private WebViewCopyDialog copyDialog;
    private ArrayList<String> data;

    @Override
    protected void loadPage() {
        Bundle bundle = getArguments();
        // The check-in address comes from the "flighturl" argument and is also kept in the
        // inherited url field.
        url = bundle.getString("flighturl");
        System.out.println("URL :: " + url);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, String request) {

                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(request);
                textLoading.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                textLoading.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load errors are only logged.
                Log.e(TAG, "Error: " + description);
            }
        });
        webView.loadUrl(url);
        // Rebuilt on every loadPage call, in this order: name parts, booking reference, trip name.
        data = new ArrayList<>();
        // Split the user name into first name and surname for the copy dialog
        String usernmame = SessionManager.getUserName();
        if (usernmame.contains(" ")) {
            // For example "Ann Lee Smith" gives "Ann" as the first name and "Lee Smith" as the
            // surname, since the surname takes everything after the first space; empty parts are
            // skipped.
            String firstname = usernmame.substring(0, usernmame.indexOf(" ")).trim();
            if (!firstname.isEmpty()) {
                data.add(firstname);
            }
            String surname = usernmame.substring(usernmame.indexOf(" ")).trim();
            if (!surname.isEmpty())
                data.add(surname);
        } else {
            // A name without a space is added whole.
            data.add(usernmame);
        }
        data.add(bundle.getString("PNR"));
        String tripid = bundle.getString("tripid");
        // The trip name is looked up by the "tripid" argument.
        data.add(DBWrapper.getTripName(tripid));
    }

    @Override
    protected void updateToolbar() {
        // Switches the activity to the check-in toolbar: no bottom panel, a check-in menu icon
        // routed to onClick, and a back arrow that pops this fragment.
        baseActivity.preparePrimaryThemeToolbar();
        baseActivity.setOverRideKeyboardListener(true);
        baseActivity.setBottomPanelVisibility(false);
        baseActivity.changeMenuIcon(R.drawable.ic_doc_chckn);
        baseActivity.setMenuClickListener(this);
        baseActivity.setHeaderText("Online Checkin".toUpperCase());
        baseActivity.setNavigationIcon(R.drawable.ic_back);
        baseActivity.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.popFragment();
            }
        });
        baseActivity.changeNotificationVisibility(false);
        baseActivity.changeHomeIconVisibility(false);
    }

    @Override
    public void onClick(View view) {
        // Acts only when the clicked view is the toolbar's reload view.
        if (view == baseActivity.toolbar.getToolbarReload()) {
            // The dialog is built once and keeps the list it was given at that moment; later
            // clicks only toggle it.
            if (copyDialog == null) {
                copyDialog = new WebViewCopyDialog(baseActivity, data);
            }
            if (copyDialog.isShowing()) {
                copyDialog.dismissDialog();
            } else {
                copyDialog.showDialog();
            }
        }
    }

    @Override
    public void onStop() {
        // Undoes the toolbar changes from updateToolbar so the next screen gets the activity's
        // default listeners, icons and bottom panel.
        super.onStop();
        baseActivity.setOverRideKeyboardListener(false);
        baseActivity.setMenuClickListener(baseActivity.menuOnClickListener);
        baseActivity.setBottomPanelVisibility(true);
        baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
        baseActivity.setNavigationIcon(R.drawable.menu_icon_01);
        baseActivity.changeHomeIconVisibility(true);
    }
}
