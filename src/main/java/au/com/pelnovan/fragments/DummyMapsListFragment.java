/*
 * Holds an empty fragment with no view of its own; its single override only calls the default
 * activity-created handling.
 */
package au.com.pelnovan.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class DummyMapsListFragment extends Fragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
