/*
 * Builds the frame every derived screen sits in. onCreate inflates one layout holding a drawer,
 * the toolbar, a content container and the bottom panel, then wires the defaults: primary theme,
 * the navigation icon opening the drawer, the reload icon calling onMenuIconClick, the
 * notification icon calling onClick, and a locked drawer. Subclasses call super.onCreate first,
 * then inflateContainer and the setters here, most of which forward to ThemedToolbar or
 * BottomPanelLayout. A layout listener watches the window for the soft keyboard and reports
 * changes to one OnKeyboardListener. Permission answers end in onPermissionRequestCompleted, a
 * hook for subclasses.
 */
package au.com.pelnovan.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.adapter.SideMenuAdapter;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.AboutFragment;
import au.com.pelnovan.fragments.ArchivedFragment;
import au.com.pelnovan.fragments.DiaryFragment;
import au.com.pelnovan.fragments.DisclaimerFragment;
import au.com.pelnovan.fragments.HomeFragment;
import au.com.pelnovan.fragments.PrivacyPolicyFragment;
import au.com.pelnovan.fragments.TermsOfUsageFragment;
import au.com.pelnovan.fragments.TripCheckListFragment;
import au.com.pelnovan.fragments.UsefulLinksFragment;
import au.com.pelnovan.fragments.WebCheckInFragment;
import au.com.pelnovan.interfaces.BottomMenuItemClickListener;
import au.com.pelnovan.interfaces.OnKeyboardListener;
import au.com.pelnovan.interfaces.PermissionListener;
import au.com.pelnovan.listitem.SideMenuItem;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.ui.dialog.PermissionDialog;
import au.com.pelnovan.ui.layout.BottomPanelLayout;
import au.com.pelnovan.ui.layout.ThemedToolbar;
import au.com.pelnovan.utils.BottomMenuItem;
import au.com.pelnovan.utils.ImageUtils;

import java.util.ArrayList;

/**
 * The shell of every screen after the help pages: a drawer with the side menu, the themed toolbar, the
 * screen's content, and the bottom tab panel. Screens put their view in with inflateContainer and set
 * the toolbar through the methods here.
 */
public class ActivityBase extends AppCompatActivity implements View.OnClickListener {

    /** Request code of the location permission; ImageUtils uses the same code when it asks. */
    private static final int REQUEST_LOCATION = 4;

    /**
     * Public views and helpers are assigned in onCreate; they are null until super.onCreate has
     * run.
     */
    public ThemedToolbar toolbar;
    public BottomPanelLayout bottomPanel;
    public SideMenuAdapter menuAdapter;
    public Resources resources;
    public ImageUtils imageUtils;
    public String tripId;
    /**
     * A new HomeFragment is made on every onCreate, so a recreated activity gets a fresh instance.
     */
    public HomeFragment homeFragment;
    /**
     * Made lazily by getSyncManager and then shared by every caller in this activity.
     */
    private SyncManager syncManager;

    protected DrawerLayout drawerLayout;
    private FrameLayout container;
    /**
     * Backing list handed to SideMenuAdapter; updateSideMenu clears and refills this same
     * instance, so the adapter never has to be replaced.
     */
    private final ArrayList<SideMenuItem> sideMenuItems = new ArrayList<>();
    /**
     * Read only by updateSideMenu; changing it alters the drawer only once that method runs again.
     */
    private boolean insideTrip;
    /**
     * Created together on the first updateSideMenu and reused on every rebuild, so a row keeps the
     * same fragment object across rebuilds.
     */
    private Fragment aboutFragment, disclaimerFragment, termsFragment, privacyFragment;
    private Fragment checkListFragment, diaryFragment, webCheckInFragment, usefulLinksFragment, archivedFragment;

    private OnKeyboardListener keyboardListener;
    /**
     * Last keyboard state seen; it starts false, so the first layout pass with the keyboard closed
     * reports nothing.
     */
    private boolean keyboardShown;
    /**
     * Guards against adding the layout listener twice, since attachKeyboardListeners is public and
     * onCreate also calls it.
     */
    private boolean keyboardAttached;

    /**
     * Installed as the navigation click handler in onCreate; a screen that sets its own navigation
     * listener replaces it.
     */
    public View.OnClickListener defaultNavigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    };

    /**
     * Lets subclasses override onMenuIconClick instead of registering a toolbar listener;
     * setMenuClickListener replaces this listener entirely.
     */
    public View.OnClickListener menuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onMenuIconClick();
        }
    };

    /**
     * Runs on every layout pass of the window and turns the change in visible height into keyboard
     * shown or hidden events.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The root view spans the whole window, while the visible frame shrinks by whatever
            // the keyboard covers.
            View root = drawerLayout.getRootView();
            Rect visible = new Rect();
            root.getWindowVisibleDisplayFrame(visible);
            // The soft keyboard takes more than a quarter of the screen; bars alone take less.
            boolean shown = root.getHeight() - visible.height() > root.getHeight() / 4;
            // Only transitions are reported, so repeated layouts with the keyboard up fire
            // keyboardShown once.
            if (shown == keyboardShown)
                return;
            // The state is recorded even with no listener, so a listener set later hears only of
            // the next change.
            keyboardShown = shown;
            if (keyboardListener == null)
                return;
            if (shown)
                keyboardListener.keyboardShown();
            else
                keyboardListener.keyboardHidden();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, and every forwarding method
        // here relies on those views being found.
        setContentView(R.layout.activity_base);
        resources = getResources();
        imageUtils = new ImageUtils(this);
        homeFragment = new HomeFragment();
        drawerLayout = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.base_toolbar);
        container = findViewById(R.id.base_container);
        bottomPanel = findViewById(R.id.bottom_panel);

        // Defaults for every screen; subclasses change them after super.onCreate returns.
        toolbar.preparePrimaryTheme();
        toolbar.hideHomeIcon();
        toolbar.setNavigationClickListener(defaultNavigationClickListener);
        toolbar.setToolbarMenuClickListener(menuOnClickListener);
        toolbar.setToolbarNotificationClickListener(this);
        toolbar.getToolbarUnreadIndicator().setVisibility(View.INVISIBLE);
        bottomPanel.setVisibility(View.GONE);

        // Only screens that open the drawer unlock it; it also opens from the navigation icon.
        lockDrawer(true);
        // The adapter wraps the list that updateSideMenu refills, so it must exist before that
        // call notifies it.
        menuAdapter = new SideMenuAdapter(this, sideMenuItems);
        RecyclerView sideMenu = findViewById(R.id.side_menu_list);
        sideMenu.setLayoutManager(new LinearLayoutManager(this));
        sideMenu.setAdapter(menuAdapter);
        // Runs while insideTrip is still false, so the first menu has no trip rows until a screen
        // sets insideTrip and calls this again.
        updateSideMenu();
        // Attached here and detached in onDestroy, so the observer stops calling into the activity
        // once it is destroyed.
        attachKeyboardListeners();
    }

    @Override
    protected void onDestroy() {
        detachKeyboardListener();
        super.onDestroy();
    }

    /** Puts the screen's own view between the toolbar and the bottom panel. */
    public void inflateContainer(View view) {
        // Removing first means each call replaces the previous content instead of stacking a
        // second view over it.
        container.removeAllViews();
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.isTablet);
    }

    // ---- side menu ----

    public void setInsideTrip(boolean insideTrip) {
        this.insideTrip = insideTrip;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    /** Rebuilds the drawer rows. Rows that need a trip (checklist, diary) belong in it only when insideTrip. */
    public void updateSideMenu() {
        // aboutFragment stands for the whole group: all nine are created together, so one null
        // check covers them.
        if (aboutFragment == null) {
            aboutFragment = new AboutFragment();
            disclaimerFragment = new DisclaimerFragment();
            termsFragment = new TermsOfUsageFragment();
            privacyFragment = new PrivacyPolicyFragment();
            checkListFragment = new TripCheckListFragment();
            diaryFragment = new DiaryFragment();
            webCheckInFragment = new WebCheckInFragment();
            usefulLinksFragment = new UsefulLinksFragment();
            archivedFragment = new ArchivedFragment();
        }
        // Clearing and refilling keeps the order fixed: the trip rows first, then the general
        // rows, with Logout last.
        sideMenuItems.clear();
        if (insideTrip) {
            sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_checklist, "Checklist", checkListFragment));
            sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_diary, "Diary", diaryFragment));
        }
        sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_webcheckin, "Web Check-in", webCheckInFragment));
        sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_links, "Useful Links", usefulLinksFragment));
        sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_archived, "Archived Trips", archivedFragment));
        sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_maps, "Maps", null));
        sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_translate, "Google Translator", null));
        sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_info, "About", aboutFragment));
        sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_info, "Disclaimer", disclaimerFragment));
        sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_info, "Terms of Service", termsFragment));
        sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_info, "Privacy Policy", privacyFragment));
        sideMenuItems.add(new SideMenuItem(R.drawable.side_menu_logout, "Logout", null));
        // A full refresh, because the row count changes with insideTrip: 12 rows inside a trip, 10
        // outside.
        menuAdapter.notifyDataSetChanged();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void lockDrawer(boolean lock) {
        // Locked closed blocks the swipe gesture; unlocked lets the user swipe the drawer open.
        drawerLayout.setDrawerLockMode(lock ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public boolean isShowingSideMenu() {
        return drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void hideSideMenu() {
        closeDrawer();
    }

    /** One per activity; the screen that starts last sets its listeners. */
    public SyncManager getSyncManager() {
        // Built on first use with this activity as its context, then kept for the activity's
        // lifetime.
        if (syncManager == null)
            syncManager = new SyncManager(this);
        return syncManager;
    }

    // ---- toolbar ----

    public void setToolbarHomeClickListener(View.OnClickListener listener) {
        toolbar.setToolbarHomeClickListener(listener);
    }

    public void setToolbarHomeVisibility(boolean visible) {
        if (visible)
            toolbar.showHomeIcon();
        else
            toolbar.hideHomeIcon();
    }

    public void changeHomeIconVisibility(boolean visible) {
        setToolbarHomeVisibility(visible);
    }

    public void setHeaderText(String text) {
        // Setting a title brings the toolbar back first, so a screen that hid it does not end up
        // with a title no one can see.
        showToolBar();
        toolbar.setHeaderText(text);
    }

    public void setHeaderText(int textResource) {
        showToolBar();
        toolbar.setHeaderText(textResource);
    }

    public void showToolbarLogo() {
        toolbar.showLogo();
    }

    public void setNavigationVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift when the
        // icon is hidden.
        toolbar.getToolbarNav().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setNavigationIcon(int resource) {
        toolbar.setNavigationIcon(resource);
    }

    public void setNavigationClickListener(View.OnClickListener listener) {
        toolbar.setNavigationClickListener(listener);
    }

    public void preparePrimaryThemeToolbar() {
        showToolBar();
        toolbar.preparePrimaryTheme();
    }

    public void prepareLightThemeToolbar() {
        showToolBar();
        toolbar.prepareLightTheme();
    }

    /** Sets the menu icon and shows it (a screen before may have hidden it). */
    public void changeMenuIcon(int resource) {
        // The icon is changed before it is shown, so it never appears with the previous screen's
        // image.
        toolbar.updateMenuIcon(resource);
        showMenuIcon();
    }

    public void changeMenuIconVisibility(boolean visible) {
        // The menu icon is the toolbar's reload view; GONE also gives up its space.
        toolbar.getToolbarReload().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void noMenuIcon() {
        changeMenuIconVisibility(false);
    }

    public void showMenuIcon() {
        changeMenuIconVisibility(true);
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        toolbar.setToolbarMenuClickListener(listener);
    }

    public void changeNotificationVisibility(boolean visible) {
        toolbar.getToolbarNotification().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showTextMenu() {
        toolbar.showTextMenu();
    }

    public void setTextMenuClickListener(View.OnClickListener listener) {
        toolbar.setTextMenuClickListener(listener);
    }

    /** Shows the unread mark on the notification icon while any notification is unread. */
    public void setNotificationCount() {
        // Reads the stored count at the time of the call; callers run this again after
        // notifications change to update the mark.
        toolbar.getToolbarUnreadIndicator().setVisibility(DBWrapper.getNotificationCount() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setToolbarTabEmailVisibility(boolean visible) {
        toolbar.setToolbarTabEmailVisibility(visible);
    }

    public void setToolbarTabEmailClickListener(View.OnClickListener listener) {
        toolbar.setToolbarTabEmailClickListener(listener);
    }

    public void hideToolBar() {
        hideToolBar(true);
    }

    /** Full-screen mode: the toolbar slides up out of sight, or goes at once when animate is false. */
    public void hideToolBar(boolean animate) {
        if (animate) {
            // Slides up by exactly its own height, then goes GONE when the animation ends so the
            // content below can take the space.
            toolbar.animate().translationY(-toolbar.getHeight()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    toolbar.setVisibility(View.GONE);
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void showToolBar() {
        // Cancelling first stops a running hide animation, whose end action would otherwise hide
        // the toolbar again just after this shows it.
        toolbar.animate().cancel();
        // Undoes the slide from hideToolBar(true), which leaves the toolbar moved off screen.
        toolbar.setTranslationY(0);
        toolbar.setVisibility(View.VISIBLE);
    }

    /** Hides the shell's bars and locks the drawer, for screens that fill the window. */
    public void hideBar() {
        // No animation and no reset of translation here; showToolBar brings the toolbar back, and
        // the panel needs setBottomPanelVisibility.
        toolbar.setVisibility(View.GONE);
        bottomPanel.setVisibility(View.GONE);
        lockDrawer(true);
    }

    /** Toolbar clicks the screen did not take: the notification icon opens the notifications. */
    @Override
    public void onClick(View v) {
        // Compares view instances, so only the toolbar's notification view matches; any other view
        // routed here does nothing.
        if (v == toolbar.getToolbarNotification())
            startActivity(new android.content.Intent(this, NotificationActivity.class));
    }

    /** The toolbar's right-hand (reload) icon; screens with something to reload override this. */
    protected void onMenuIconClick() {
    }

    // ---- bottom panel ----

    public boolean isBottomMenuInitiated() {
        return bottomPanel.isInitiated();
    }

    public void setBottomItemClickListner(BottomMenuItemClickListener listener) {
        bottomPanel.setListener(listener);
    }

    public void setBottomMenus(ArrayList<BottomMenuItem> items) {
        bottomPanel.setMenuItems(items);
    }

    public void selectFirstBottomTab() {
        bottomPanel.selectFirstItem();
    }

    public void setBottomPanelVisibility(boolean visible) {
        bottomPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ---- keyboard ----

    public void setKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
    }

    public void attachKeyboardListeners() {
        // The flag keeps a second call from registering the same listener again.
        if (!keyboardAttached) {
            drawerLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
            keyboardAttached = true;
        }
    }

    public void detachKeyboardListener() {
        drawerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        // Clearing the flag lets attachKeyboardListeners register the listener again later.
        keyboardAttached = false;
    }

    // ---- permissions ----

    /**
     * Location (for the weather) is what the screens need at start. When it is missing this asks for
     * it, explaining first, and answers false; onPermissionRequestCompleted follows the answer.
     */
    public boolean isPermissionProvided() {
        // Only fine location counts as granted; coarse alone still leads to the dialog.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
            return true;
        // The explaining dialog comes first; the system prompt is shown only if the user agrees in
        // it.
        new PermissionDialog(this, resources.getString(R.string.location), new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                // Both levels are asked for together under REQUEST_LOCATION, which brings the
                // answer back through onRequestPermissionsResult.
                ActivityCompat.requestPermissions(ActivityBase.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            }

            @Override
            public void onPermissionDenied() {
                // Declining in the dialog skips the system prompt but still ends the ask, so the
                // screen carries on without location.
                onPermissionRequestCompleted();
            }
        }).showDialog();
        // False means the answer is still to come, even if the user then grants it; callers
        // continue from onPermissionRequestCompleted.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // ImageUtils reopens a picker after its own grants; the location answer ends the start-up ask.
        if (!imageUtils.onRequestPermissionsResult(requestCode, permissions, grantResults) && requestCode == REQUEST_LOCATION)
            onPermissionRequestCompleted();
    }

    /**
     * Empty here; subclasses override it to continue once the location answer, granted or refused,
     * is known.
     */
    protected void onPermissionRequestCompleted() {
    }
}
