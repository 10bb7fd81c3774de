/*
 * Base for screens tied to one trip that show the host's bottom panel while started. onCreate
 * reads the trip id from the "tripid" argument and takes the sync manager from the host activity.
 * onStart shows the bottom panel and routes the menu button to onMenuClicked. onStop hides the
 * panel and restores the activity's default menu listener.
 */
package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.sync.SyncManager;

public abstract class BottomFragment extends Fragment {

    public ActivityBase baseActivity;
    public String tripId;
    public SyncManager syncManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof HomeActivity) {
            baseActivity = (HomeActivity) activity;
        } else {
            baseActivity = (ActivityBase) activity;
        }

        // Without arguments the trip id becomes an empty string rather than null.
        if (getArguments() != null) {
            tripId = getArguments().getString("tripid");
        } else {
            tripId = "";
        }
        syncManager = baseActivity.getSyncManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        baseActivity.setBottomPanelVisibility(true);
        baseActivity.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuClicked();
            }
        });
    }

    /**
     * By default the menu button syncs this fragment's trip; subclasses can override it.
     */
    protected void onMenuClicked() {
        syncManager.syncSingleTrip(tripId, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        baseActivity.setBottomPanelVisibility(false);
        // Restoring the default listener stops the menu from calling into this fragment once it
        // has stopped.
        baseActivity.setMenuClickListener(baseActivity.menuOnClickListener);
    }

    /**
     * Writes tripId back into the fragment's own argument bundle and returns that same bundle, so
     * arguments must have been set.
     */
    public Bundle getParentArguments() {
        Bundle bundle=getArguments();
        bundle.putString("tripid",tripId);
        return bundle;
    }
}
