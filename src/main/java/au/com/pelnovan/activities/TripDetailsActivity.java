package au.com.pelnovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.pelnovan.R;
import au.com.pelnovan.fragments.FragmentBase;
import au.com.pelnovan.fragments.HomeFragment;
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

    /**
     * On phones, screens opened inside the shell (web view, diary editor, document view) go onto its
     * own child stack; tablets show them over the shell.
     */
    @Override
    public void replaceFragment(Fragment fragment, boolean addToStack) {
        if (shell() == null || isTablet() || fragment instanceof HomeFragment || fragment instanceof FragmentBase)
            super.replaceFragment(fragment, addToStack);
        else
            shell().replaceFragment(fragment, addToStack, false);
    }

    /** Pops the shell's child stack above its first screen before the shell itself. */
    @Override
    public boolean popFragment() {
        if (shell() != null && shell().getChildFragmentManager().getBackStackEntryCount() > 1)
            return shell().popFragment();
        return super.popFragment();
    }

    /** Back goes through the shell, which pops its own child stack first; at its root Back acts as on home. */
    @Override
    public void onBackPressed() {
        if (shell() == null || shell().onBackPressed())
            super.onBackPressed();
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
