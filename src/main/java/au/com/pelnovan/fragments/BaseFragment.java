/*
 * Shared Fragment base with no members of its own; ArchivedFragment extends it.
 */
package au.com.pelnovan.fragments;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
