/*
 * Hosts the main screen: one activity that swaps fragments in a single container and keeps a back
 * stack keyed by fragment class name, plus a second detail pane on tablets. onCreate reads launch
 * flags from the intent, starts the sync service unless an admin login launched it, and shows the
 * home fragment. Later navigation comes from the side menu, the toolbar home button and the back
 * key, and all of it runs through replaceFragment or popFragment. currentFragment is the shared
 * state those paths update; back handling, bottom-menu highlighting and result or permission
 * routing all read it.
 */
package au.com.pelnovan.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.pelnovan.R;
import au.com.pelnovan.fragments.AboutFragment;
import au.com.pelnovan.fragments.AddCurrencyFragment;
import au.com.pelnovan.fragments.AddDiaryFragment;
import au.com.pelnovan.fragments.BlankFragment;
import au.com.pelnovan.fragments.CurrencyFragment;
import au.com.pelnovan.fragments.DiaryFragment;
import au.com.pelnovan.fragments.DocumentContainerFragment;
import au.com.pelnovan.fragments.DocumentViewFragment;
import au.com.pelnovan.fragments.DocumentWebCheckinFragment;
import au.com.pelnovan.fragments.GuideFragment;
import au.com.pelnovan.fragments.HomeFragment;
import au.com.pelnovan.fragments.MessageFragment;
import au.com.pelnovan.fragments.TripCheckListFragment;
import au.com.pelnovan.fragments.UsefulLinksFragment;
import au.com.pelnovan.fragments.WeatherFragment;
import au.com.pelnovan.fragments.WebCheckInFragment;
import au.com.pelnovan.interfaces.SideMenuClickListener;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.listitem.SideMenuItem;
import au.com.pelnovan.service.SyncService;
import au.com.pelnovan.session.LogoutManager;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.dialog.AppCloseDialog;
import au.com.pelnovan.utils.CommonHelper;
import au.com.pelnovan.utils.VersionController;

public class HomeActivity extends ActivityBase implements View.OnClickListener, YesNoListener {
	private View view;
	private View tabDivider;
	/**
	 * Fragment shown in the main container. replaceFragment sets it before committing, and
	 * popFragment re-reads it from the container after a pop.
	 */
	private Fragment currentFragment;
	private boolean needSync;
	private boolean needCountDown;
	/**
	 * Fragment last placed in the tablet detail pane by replaceFragmentTab. hideDetailTab sets it
	 * back to null, and onActivityResult falls back to it.
	 */
	public Fragment sideMenuFragment;
	public boolean isAdminClientLogin = false;
	public boolean isDifferentClient = false;
	private AppCloseDialog closeDialog;

	private boolean overRideKeyboardListener = false;
	public boolean isDocumentFirstTime = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isDocumentFirstTime =  true;
		view = getLayoutInflater().inflate(R.layout.dummy_frame_layout, null,
				false);
		inflateContainer(view);
		initView();

		setToolbarHomeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonHelper.hideSoftKeyboard(HomeActivity.this);
				goToHome();
			}
		});
		// Runs after initView, so isAdminClientLogin already holds the intent value when the
		// service check reads it.
		startSyncService();
		// On a new instance nothing has been shown yet, so the home fragment is shown with the
		// launch flags as arguments and becomes the first back stack entry.
		if (currentFragment == null) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("needSync", needSync);
			bundle.putBoolean("showCountdown", needCountDown);
			bundle.putBoolean("isDifferentClient", isDifferentClient);
			homeFragment.setArguments(bundle);
			replaceFragment(homeFragment);
		}
		menuAdapter.setListener(new SideMenuClickListener() {
			@Override
			public void onSideMenuItemClicked(SideMenuItem sideMenuItem) {
				onSideMenuItemSelected(sideMenuItem);
				// The drawer closes 100 ms after the selection is handled, on a Handler bound to
				// the main thread's looper.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeDrawer();
					}
				}, 100);
			}
		});
	}

	private void startSyncService() {
		// Admin logins skip the background sync service.
		if(!isAdminClientLogin)
			startService(new Intent(this, SyncService.class));
	}

	private void initView() {
		if (isTablet()) {
			tabDivider = view.findViewById(R.id.tab_divider);
		}
		Intent intent = getIntent();
		// Missing extras read as false, so a plain launch neither syncs nor counts down.
		needSync = intent.getBooleanExtra("needSync", false);
		needCountDown = intent.getBooleanExtra("needCountDown", false);
		isAdminClientLogin = intent.getBooleanExtra("isAdminLogin", false);
		// HomeFragment reads these requests from the session
		if (needSync)
			SessionManager.setSyncNeeded(true);
		if (needCountDown)
			SessionManager.setCountDownNeeded(true);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onBackPressed() {
		// Pops only when off the home screen and more than one entry exists. The first entry is
		// the home fragment added in onCreate, and popping it would empty the container. Otherwise
		// admin logins are logged out and other users get a close confirmation.
		if (!(currentFragment instanceof HomeFragment) && getSupportFragmentManager().getBackStackEntryCount() > 1) {
			popFragment();
		} else {
			if(isAdminClientLogin)
			{
				LogoutManager logoutManager = new LogoutManager(this);
				logoutManager.logoutUser();
			}
			else {
				// The dialog is built once and reused; onYesClick below finishes the activity.
				if (closeDialog == null) {
					closeDialog = new AppCloseDialog(this, this);
				}
				closeDialog.showDialog();
			}
		}
	}

	@Override
	public void onYesClick() {
		finish();
	}

	@Override
	public void onNoClick() {

	}

	/**
	 * Returns whether a pop happened. Afterwards the toolbar home button is hidden for home, or
	 * the bottom selection is refreshed for other screens.
	 */
	public boolean popFragment() {
		boolean isPop = false;
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// popBackStackImmediate runs synchronously, so findFragmentById on the next line
			// already sees the restored fragment.
			isPop = getSupportFragmentManager().popBackStackImmediate();
			currentFragment = getSupportFragmentManager().findFragmentById(R.id.container_for_fragment);
		}

		if (isTablet()) {
			Fragment fragment = currentFragment;
			if (fragment instanceof MessageFragment
					|| fragment instanceof DiaryFragment
					|| fragment instanceof AddDiaryFragment
					|| fragment instanceof CurrencyFragment
					|| fragment instanceof AddCurrencyFragment
					|| fragment instanceof HomeFragment
					|| fragment instanceof DocumentViewFragment
					|| fragment instanceof TripCheckListFragment
					|| fragment instanceof AboutFragment) {
				hideDetailTab();
			}
		}
		if (currentFragment instanceof HomeFragment) {
			setToolbarHomeVisibility(false);
		} else {
			updateBottomMenu();
		}
		return isPop;
	}

	public void replaceFragment(Fragment fragment) {
		replaceFragment(fragment, true);
	}

	/**
	 * If the same instance is already shown, it returns with no change, except for a
	 * DocumentContainerFragment: its onStart is called again and processing continues. Entry names
	 * and tags are the class name, so a class already on the stack is popped back to and not added
	 * twice. For example, with a stack of Home, Guide, Message, a Guide request pops Message and
	 * shows the existing Guide.
	 */
	public void replaceFragment(Fragment fragment, boolean addToStack) {
		if (currentFragment == fragment) {
			if (currentFragment instanceof au.com.pelnovan.fragments.DocumentContainerFragment) {
				fragment.onStart();
			} else {
				return;
			}
		}
		if (fragment instanceof HomeFragment) {
			CommonHelper.hideSoftKeyboard(this);
		}
		currentFragment = fragment;
		String backStateName = fragment.getClass().getName();
		FragmentManager fm = getSupportFragmentManager();
		boolean fragmentPopped = fm.popBackStackImmediate(backStateName, 0);
		// A transaction runs only if nothing was popped and no fragment has the tag. If that class
		// is already on top, nothing is popped but the tag is found, so the existing fragment
		// stays.
		if (!fragmentPopped && fm.findFragmentByTag(backStateName) == null) {
			FragmentTransaction transaction = fm.beginTransaction();
			if (addToStack)
				transaction.addToBackStack(backStateName);
			// Each pair of animations is enter and exit, then pop-enter and pop-exit. Documents,
			// home and document check-in slide, editors and the document viewer move bottom to
			// top, and all others fade.
			if (fragment instanceof au.com.pelnovan.fragments.DocumentContainerFragment
					|| fragment instanceof HomeFragment
					|| fragment instanceof DocumentWebCheckinFragment )
				transaction.setCustomAnimations(R.anim.slide_left_in,
						R.anim.fade_out,R.anim.fade_in,
						R.anim.slide_right_out);
			else if (fragment instanceof DocumentViewFragment
					|| fragment instanceof AddDiaryFragment
					|| fragment instanceof AddCurrencyFragment)
				transaction.setCustomAnimations(R.anim.bottom_to_top,
						R.anim.fade_out, R.anim.fade_in, R.anim.top_to_bottom);
			else
				transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
						R.anim.fade_in, R.anim.fade_out);
			// The class-name tag is what the findFragmentByTag check above looks for on later
			// calls.
			transaction.replace(R.id.container_for_fragment, fragment, backStateName);
			transaction.commit();
		}
		// The toolbar and bottom selection are updated even when no transaction ran.
		if (currentFragment instanceof HomeFragment) {
			setToolbarHomeVisibility(false);
		} else {
			setToolbarHomeVisibility(true);
		}
		updateBottomMenu();
		// On tablets the listed screens hide the detail pane. A BlankFragment shows the pane and
		// is also passed to replaceFragmentTab.
		if (isTablet()) {
			if (fragment instanceof MessageFragment
					|| fragment instanceof DiaryFragment
					|| fragment instanceof AddDiaryFragment
					|| fragment instanceof CurrencyFragment
					|| fragment instanceof AddCurrencyFragment
					|| fragment instanceof HomeFragment
					|| fragment instanceof DocumentViewFragment
					|| fragment instanceof TripCheckListFragment
					|| fragment instanceof UsefulLinksFragment
					|| fragment instanceof WebCheckInFragment
					|| fragment instanceof DocumentWebCheckinFragment
					|| fragment instanceof AboutFragment
					|| fragment instanceof WeatherFragment) {
				hideDetailTab();
			}
			if (fragment instanceof BlankFragment) {
				showDetailTab();
				replaceFragmentTab(fragment);
			}
		}
	}

	/**
	 * Maps the current fragment to a bottom-panel index: 0 document container, 1 guide, 2
	 * messages, 3 weather, 4 currency or add-currency. Any other fragment leaves the previous
	 * selection unchanged.
	 */
	private void updateBottomMenu() {
		Fragment fragment = currentFragment;

		if (fragment instanceof au.com.pelnovan.fragments.DocumentContainerFragment) {
			bottomPanel.updateSelection(0);
		} else if (fragment instanceof GuideFragment) {
			bottomPanel.updateSelection(1);
		} else if (fragment instanceof MessageFragment) {
			bottomPanel.updateSelection(2);
		} else if (fragment instanceof WeatherFragment) {
			bottomPanel.updateSelection(3);
		} else if (fragment instanceof CurrencyFragment
				|| fragment instanceof AddCurrencyFragment) {
			bottomPanel.updateSelection(4);
		}
	}

	/**
	 * Clearing sideMenuFragment stops onActivityResult from routing to the hidden pane. The null
	 * checks cover layouts without the detail container; tabDivider is only looked up on tablets.
	 */
	private void hideDetailTab() {
		sideMenuFragment = null;
		FrameLayout container = view.findViewById(R.id.container_for_detail);
		if (container != null)
			container.setVisibility(View.GONE);
		if (tabDivider != null)
			tabDivider.setVisibility(View.GONE);
	}

	private void showDetailTab() {
		FrameLayout container = view.findViewById(R.id.container_for_detail);
		if (container != null)
			container.setVisibility(View.VISIBLE);
		if (tabDivider != null)
			tabDivider.setVisibility(View.VISIBLE);
	}

	private boolean isShowingDetailTab() {
		return view.findViewById(R.id.container_for_detail) != null
				&& view.findViewById(R.id.container_for_detail).getVisibility() == View.VISIBLE;
	}

	/**
	 * Places a fragment in the detail pane without a back stack entry, so back presses do not undo
	 * it. The fragment is remembered in sideMenuFragment for result routing.
	 */
	public void replaceFragmentTab(Fragment fragment) {
		sideMenuFragment = fragment;
		if (!isShowingDetailTab())
			showDetailTab();
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.replace(R.id.container_for_detail, fragment);
		transaction.commit();
	}

	/**
	 * Selecting the fragment already shown does nothing. Trip checklist and diary fragments
	 * receive the current tripId as arguments before they are displayed.
	 */
	private void onSideMenuItemSelected(SideMenuItem menu) {
		if (currentFragment == menu.getFragment())
			return;

		if (menu.getFragment() instanceof TripCheckListFragment
				|| menu.getFragment() instanceof DiaryFragment) {
			Bundle bundle = new Bundle();
			bundle.putString("tripId", tripId);
			menu.getFragment().setArguments(bundle);
		}

		// The maps, translator and logout entries are matched by name, ignoring case, and return
		// early without reaching replaceFragment.
		if (menu.getName().equalsIgnoreCase("Maps")) {
			// If the package is installed, it is launched in a new task. Otherwise its store page
			// opens through a market: link, falling back to the web store page when no activity
			// handles that scheme.
			if (VersionController.isAppInstalled(getApplicationContext(),
					"com.mapswithme.maps.pro")) {
				Intent appLaunchIntent = getPackageManager()
						.getLaunchIntentForPackage("com.mapswithme.maps.pro");
				if (null != appLaunchIntent) {
					appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//null pointer check in case package name was not found
					startActivity(appLaunchIntent);
				}
			} else {
				getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.mapswithme.maps.pro")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.mapswithme.maps.pro")));
				}
			}
			return;
		} else if (menu.getName().equalsIgnoreCase("Google Translator")) {
			// Same install-or-store flow as the maps entry, for the translation package.
			if (VersionController.isAppInstalled(getApplicationContext(),
					"com.google.android.apps.translate")) {
				Intent appLaunchIntent = getPackageManager()
						.getLaunchIntentForPackage("com.google.android.apps.translate");
				if (null != appLaunchIntent) {
					appLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//null pointer check in case package name was not found
					startActivity(appLaunchIntent);
				}
			} else {
				getPackageName();
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.google.android.apps.translate")));
				} catch (ActivityNotFoundException anfe) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.translate")));
				}
			}
			return;
		} else if(menu.getName().equalsIgnoreCase("Logout"))
		{
			LogoutManager logoutManager = new LogoutManager(this);
			logoutManager.logoutUser();
			return;
		}
		replaceFragment(menu.getFragment());
	}


	public void setOverRideKeyboardListener(boolean overRideKeyboardListener) {
		this.overRideKeyboardListener = overRideKeyboardListener;
	}

	/**
	 * homeFragment is the first back stack entry, so replaceFragment pops everything above it
	 * instead of adding a new entry; if home is already shown, it returns at once.
	 */
	public void goToHome() {
		CommonHelper.hideSoftKeyboard(this);
		replaceFragment(homeFragment);
	}

	/**
	 * Only RESULT_OK results are forwarded, to the first matching target. The order is an
	 * add-diary or message fragment in the main container, then any FragmentBase there, then on
	 * tablets an add-diary fragment in the detail pane.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (currentFragment instanceof AddDiaryFragment) {
				((AddDiaryFragment) currentFragment).activityResult(requestCode, resultCode, data);
			} else if (currentFragment instanceof MessageFragment) {
				((MessageFragment) currentFragment).activityResult(requestCode, resultCode, data);
			} else if (currentFragment instanceof au.com.pelnovan.fragments.FragmentBase) {
				((au.com.pelnovan.fragments.FragmentBase) currentFragment).activityResult(requestCode, resultCode, data);
			} else if (isTablet() && sideMenuFragment instanceof AddDiaryFragment) {
				((AddDiaryFragment) sideMenuFragment).activityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * The message fragment gets the first chance. If another fragment is shown, or it reports the
	 * result as not handled, the superclass handles it.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		boolean isHandled = false;
		if (currentFragment instanceof MessageFragment) {
			isHandled = ((MessageFragment) currentFragment).onPermissionsResult(requestCode, permissions,
					grantResults);
		}
		if (!isHandled) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The menu icon starts a sync only while the home screen is shown.
	 */
	@Override
	protected void onMenuIconClick() {
		if (currentFragment instanceof HomeFragment) {
			((HomeFragment)currentFragment).startSyncing();
		}
	}

	/**
	 * The sync flag read here is the one initView stores in SessionManager when the launch asked
	 * for a sync.
	 */
	@Override
	protected void onPermissionRequestCompleted() {
		// The location question that HomeFragment's start asked is answered: its sync follows.
		if (SessionManager.isSyncNeeded())
			homeFragment.startSyncing(false);
	}

}
