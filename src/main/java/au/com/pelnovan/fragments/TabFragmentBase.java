/*
 * Hosts a side-menu frame and a detail frame separated by a divider, on top of FragmentBase's tab
 * bar. Tapping one of the five tab views swaps in the cached fragment from
 * fragmentContainerHolder, keyed by fragmentTag at that tab's index. Tabs 2 and 3 hide the detail
 * pane, and the others show it. While resumed, the fragment listens to the child back stack and
 * adjusts the chrome based on which fragment sits in the side-menu frame. initView uses the view
 * inflated in onCreateView.
 */
package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.pelnovan.R;
import au.com.pelnovan.utils.CommonHelper;

/**
 * TabFragmentBase is the main fragment and holds all other fragments to be
 * shown in inner frames
 */

public class TabFragmentBase extends FragmentBase implements View.OnClickListener, 
	FragmentManager.OnBackStackChangedListener {

    private LinearLayout tabDivider;
    private FrameLayout detailLayout;
    /**
     * Set only in onClick. The local variable of the same name in onBackStackChanged shadows it
     * and leaves it unchanged.
     */
    private Fragment currentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {

	view = inflater.inflate(R.layout.tab_layout_fragment_base, container, false);
	return view;
    }

    @Override
    protected void initView() {
		super.initView();
		detailLayout = (FrameLayout) view.findViewById(R.id.fragment_data_cont_frame);
		tabDivider = (LinearLayout) view.findViewById(R.id.tab_divider);
    }

    @Override
    public void onResume() {
		super.onResume();
		// Adding here and removing in onPause limits callbacks to the resumed state and keeps
		// repeated resumes from registering twice.
		getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onPause() {
		super.onPause();
		getChildFragmentManager().removeOnBackStackChangedListener(this);
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onBackStackChanged() {
		// Inspects the side-menu frame, not the detail frame.
		Fragment currentFragment = getChildFragmentManager()
				.findFragmentById(R.id.fragment_side_menu_cont_frame);
		// A WebViewFragment hides the detail pane and a DocumentViewFragment hides the footer.
		// Anything else, including null when the frame is empty, goes to updateTabBar.
		if (currentFragment instanceof WebViewFragment) {
				hideDetailTab();
		} else if (currentFragment instanceof DocumentViewFragment) {
				hideFooterTab();
		} else {
				updateTabBar(currentFragment);
		}
	}

	@Override
    public void onClick(View view) {

		// The keyboard is hidden for every click, even clicks that are not on a tab.
		CommonHelper.hideSoftKeyboard(activity);

		if (view == tabDocs || view == tabGuide || view == tabMessage || view == tabMaps || view == tabInfo) {

			int tabId = findTabIndex(view);

			// Tapping the tab that is already current does nothing. For example, tapping tab 2
			// from tab 0 swaps the fragment and hides the detail pane.
			if (tabId != currentTabIndex) {
				currentFragment = fragmentContainerHolder.get(fragmentTag[tabId]);
				replaceFragmentForSideMenuTab(fragmentContainerHolder.get(fragmentTag[tabId]));
				if (tabId == 2 || tabId == 3) {
					hideDetailTab();
				} else {
					showDetailTab();
				}
			}
		}
    }

	public void showDetailTab() {
		// Visibility is only changed when it differs, and the divider always follows the detail
		// frame.
		if (detailLayout.getVisibility() == View.GONE || detailLayout.getVisibility() == View.INVISIBLE) {
			detailLayout.setVisibility(View.VISIBLE);
			tabDivider.setVisibility(View.VISIBLE);
		}
	}

	public void hideDetailTab() {
		if (detailLayout.getVisibility() == View.VISIBLE) {
			detailLayout.setVisibility(View.GONE);
			tabDivider.setVisibility(View.GONE);
		}
	}

	@Override
	protected void changeTabBarProperty(int tabId) {

    	super.changeTabBarProperty(tabId);

		// Applies the same rule as onClick after the base updates the tab bar, so tab changes made
		// outside a click also set the detail pane.
		if (tabId == 2 || tabId == 3) {
			hideDetailTab();
		} else {
			showDetailTab();
		}
	}

	public  Fragment getCurrentFragment(){
    	// Returns null until the first tab switch made by a click.
    	return currentFragment;
	}
}
