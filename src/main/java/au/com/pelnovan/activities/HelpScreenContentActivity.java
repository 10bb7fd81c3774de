/*
 * Shows either the privacy policy or the terms of use in a fragment, under a header built from the
 * "section" extra, with a back icon in place of the menu and notification icons.
 */
package au.com.pelnovan.activities;

import android.os.Bundle;
import android.view.View;

import au.com.pelnovan.R;
import au.com.pelnovan.fragments.PrivacyPolicyFragment;
import au.com.pelnovan.fragments.TermsOfUsageFragment;

public class HelpScreenContentActivity extends ActivityBase {

    PrivacyPolicyFragment privacyPolicyFragment;
    TermsOfUsageFragment termsOfUsageFragment;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.help_screen_content, null, false);
        inflateContainer(view);
        // The extra is required: it is upper-cased for the header, then compared to choose the
        // fragment.
        String title = getIntent().getStringExtra("section");
        setHeaderText(title.toUpperCase());
        /* Set back icon, icon visibility. */
        setNavigationVisibility(true);
        setNavigationIcon(R.drawable.back);
        changeMenuIconVisibility(false);
        changeNotificationVisibility(false);
        // Any value other than "Privacy Policy" (ignoring case), including "Terms of Service",
        // shows the terms fragment.
        if (title.equalsIgnoreCase("Privacy Policy")) {
            if (privacyPolicyFragment == null) {
                privacyPolicyFragment = new PrivacyPolicyFragment();
            }
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.fragment_container, privacyPolicyFragment, null).commit();
        } else {
            if (termsOfUsageFragment == null) {
                termsOfUsageFragment = new TermsOfUsageFragment();
            }
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.fragment_container, termsOfUsageFragment, null).commit();
        }

        // The back icon goes through onBackPressed, so the icon and the system Back key close the
        // screen the same way.
        setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
