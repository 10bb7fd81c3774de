package au.com.pelnovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.pelnovan.R;
import au.com.pelnovan.fragments.FragmentBase;
import au.com.pelnovan.fragments.TabFragmentBase;

/**
 * Opens one trip in the footer-tab shell (FragmentBase, or TabFragmentBase on tablets) above the
 * trip list. The extras "tripid" and "destination" (message, doc, guide, info) become its arguments.
 */
public class TripDetailsActivity extends HomeActivity {

    public View toolbarReload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbarReload = toolbar.getToolbarReload();
        openTrip(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openTrip(intent);
    }

    private void openTrip(Intent intent) {
        FragmentBase fragment = isTablet() ? new TabFragmentBase() : new FragmentBase();
        Bundle args = new Bundle();
        args.putString("tripid", intent.getStringExtra("tripid"));
        if (intent.hasExtra("destination"))
            args.putString("destination", intent.getStringExtra("destination"));
        fragment.setArguments(args);
        // a trip already open gives way to the one asked for
        getSupportFragmentManager().popBackStackImmediate(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        replaceFragment(fragment);
    }

    /** The shell when it is the screen shown, else null. */
    private FragmentBase shell() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container_for_fragment);
        return shown instanceof FragmentBase ? (FragmentBase) shown : null;
    }

    /** Home's bottom panel stays hidden under the shell, which has its own footer. */
    @Override
    public void setBottomPanelVisibility(boolean visible) {
        super.setBottomPanelVisibility(visible && shell() == null);
    }

    /** The shell has no date strip under its toolbar. */
    public void hideDateStrip() {
    }
}
