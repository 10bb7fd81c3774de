/*
 * Shows the admin message thread for one client, which the caller picks with the "clientid" and
 * "clientname" extras. onCreate requires both extras before it builds the message fragment, and
 * otherwise shows an error toast and closes. onStart sets up the toolbar. Its text-menu button
 * stops the fragment's scheduler and then switches to LoginActivity for that client. Results from
 * activities this screen starts go to the fragment, and leaving by back always returns RESULT_OK
 * with a "tag" filter type.
 */
package au.com.pelnovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.pelnovan.R;
import au.com.pelnovan.fragments.AdminMessageFragment;
import au.com.pelnovan.interfaces.ToastListener;
import au.com.pelnovan.ui.toast.ToastHelper;

public class AdminMessageActivity extends ActivityBase {

    AdminMessageFragment messageFragment;

    View view;

    boolean isSuccess = true;

    String clientId, clientName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated without a parent and handed to the base class, which places it in
        // its own container.
        view = LayoutInflater.from(this).inflate(R.layout.activity_admin_message, null, false);
        inflateContainer(view);

        Bundle bundle = getIntent().getExtras();
        // Both keys must be present. A bundle with only one of them counts as a missing client.
        if (bundle != null && bundle.containsKey("clientid") && bundle.containsKey("clientname")) {
            clientId = bundle.getString("clientid");
            clientName = bundle.getString("clientname");
            initView();
        } else {
            isSuccess = false;
            ToastHelper.showError(this, "Client not found", new ToastListener() {
                @Override
                public void toastShown() {

                }

                @Override
                public void toastDismissed() {
                    // The activity closes only after the toast is dismissed, so the error stays
                    // visible until then.
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        preparePrimaryThemeToolbar();
        lockDrawer(true);
        setToolbarHomeVisibility(false);
        setNavigationIcon(R.drawable.ic_back);
        // The client name goes on a second header line, for example "Messages\nAcme".
        setHeaderText("Messages\n" + clientName);
        setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        showTextMenu();
        setTextMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment's scheduler is stopped before this screen finishes and login opens.
                if (messageFragment != null)
                    messageFragment.stopScheduler();
                Intent intent = new Intent(AdminMessageActivity.this, LoginActivity.class);
                // The login screen gets a client-login flag and this client's id, so it can sign
                // in as that client.
                intent.putExtra("clientlogin", true);
                intent.putExtra("clientloginid", clientId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                finish();
            }
        });
    }


    private void initView(){
        messageFragment = new AdminMessageFragment();

        Bundle bundle = new Bundle();
        // The fragment is told it runs in admin mode and gets the same client id and name that
        // were received here.
        bundle.putBoolean("is_admin_message", true);
        bundle.putString("clientid", clientId);
        bundle.putString("clientname", clientName);

        messageFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The fragment replaces whatever is in parent_container.
        transaction.replace(R.id.parent_container, messageFragment);
        transaction.commit();
    }

    /**
     * Successful results go to the fragment when it exists (a cancelled pick carries no data). The
     * base class sees the others.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (messageFragment != null && resultCode == RESULT_OK)
            messageFragment.activityResult(requestCode, resultCode, data);
        else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The caller always gets RESULT_OK with filter_type "tag", even though nothing on this
        // screen changed.
        intent.putExtra("filter_type", "tag");
        setResult(RESULT_OK, intent);
        finish();
        // The slide-right animation runs as this screen closes.
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }


}
