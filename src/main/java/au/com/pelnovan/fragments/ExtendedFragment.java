/*
 * Provides navigation helpers for fragments nested inside this one, using the child fragment
 * manager and three containers: the main frame, the side menu frame and the detail frame. Main and
 * side-menu fragments are tagged and back-stacked by class name, so showing a class that is
 * already on the stack pops back to it instead of adding another. Detail fragments are not
 * back-stacked; instead a map keyed by side-menu name remembers the last one shown for each entry.
 */
package au.com.pelnovan.fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.pelnovan.R;

import java.util.HashMap;
import java.util.Map;

public class ExtendedFragment extends Fragment {

    private Map<String, Fragment> detailedTabStack = new HashMap<>();

    public void replaceFragment(Fragment fragment, boolean addToBackStack, boolean forDocument) {
        String backStateName = fragment.getClass().getName();
        FragmentManager manager = getChildFragmentManager();
        // With flags 0 this pops the entries above the one named for this class and keeps that
        // entry; for a stack of A, B, C, asking for a new A shows the existing A and discards the
        // new instance.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        // A fragment already present under this tag is also left alone, so the same class is not
        // added twice.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            if (addToBackStack) {
                ft.addToBackStack(backStateName);
            }
            if (fragment instanceof DocumentViewFragment) {
                // DocumentViewFragment opens with slide and fade animations; they are set before
                // replace because custom animations apply only to operations added after them.
                ft.setCustomAnimations(R.anim.slide_left_in, R.anim.fade_out, R.anim.slide_right_in, R.anim.fade_out);
            } else
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.replace(R.id.fragment_container_frame, fragment, backStateName);
            ft.commit();
        }
    }

    public void replaceFragment(Fragment fragment) {
        // Adds to the back stack by default.
        replaceFragment(fragment, true, false);
    }

    public void replaceFragment(Fragment fragment, boolean forDocument) {
        replaceFragment(fragment, true, forDocument);
    }

    /**
     * Returns false when the child back stack is empty, so the caller can handle back itself.
     */
    public boolean popFragment() {
        boolean isPop = false;
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            isPop = getChildFragmentManager().popBackStackImmediate();
        }
        return isPop;
    }

    public String getTripId() {
        // Requires the parent fragment to be a FragmentBase; any other parent fails the cast.
        return ((FragmentBase)getParentFragment()).getTripId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void replaceFragmentForSideMenuTab(Fragment fragment, boolean addToBackstack) {
        try {
            String backStackName = fragment.getClass().getName();
            FragmentManager manager = getChildFragmentManager();
            // Uses the same pop-back rule as replaceFragment, but without the tag check.
            boolean fragmentPopped = manager.popBackStackImmediate(backStackName, 0);
            if (!fragmentPopped) { //fragment not in back stack, create it.
                FragmentTransaction ft = manager.beginTransaction();
                if (addToBackstack)
                    ft.addToBackStack(backStackName);
                ft.replace(R.id.fragment_side_menu_cont_frame, fragment, backStackName);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void replaceFragmentForSideMenuTab(Fragment fragment) {
        replaceFragmentForSideMenuTab(fragment, true);
    }

    public void replaceFragmentForDetailTab(Fragment fragment, boolean addToBackstack, String sidemenuName) {
        try {
            // Recorded before the commit, so the map holds the fragment even if the commit fails;
            // a later fragment for the same name replaces the entry.
            detailedTabStack.put(sidemenuName, fragment);
            String backStackName = fragment.getClass().getName();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // The detail frame is not added to the back stack; checkDetailBackStack is how callers
            // find an earlier fragment.
            ft.replace(R.id.fragment_data_cont_frame, fragment, backStackName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceFragmentForDetailTab(Fragment fragment, String fragmentName) {
        replaceFragmentForDetailTab(fragment, true, fragmentName);
    }

    public Fragment checkDetailBackStack(String sidemenuName) {
        // Returns null for names never shown, and the map lasts only as long as this instance.
        if (detailedTabStack.containsKey(sidemenuName))
            return detailedTabStack.get(sidemenuName);
        return null;
    }
}
