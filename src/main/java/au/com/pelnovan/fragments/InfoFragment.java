package au.com.pelnovan.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.interfaces.MyFragmentLifeCycle;
import au.com.pelnovan.interfaces.SyncListener;
import au.com.pelnovan.session.LogoutManager;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.RobotoTextView;

/**
 * Info menu for a trip. On a tablet, tapped entries open in the TabFragmentBase detail tab.
 * Otherwise they replace content through the parent FragmentBase.
 */
public class InfoFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, MyFragmentLifeCycle, SyncListener {

    private RobotoTextView tripCheckList, webCheckIn, diary, useFulLinks, about, disclaimers, termsUsage, privacyPolicy, logout;

    private LinearLayout baseLinearLayout;

    private TripDetailsActivity baseActivity;

    private FragmentBase fragmentBase;

    private TabFragmentBase tabFragmentBase;

    private String parentFragmentTag, tripId;

    private View view, currentView = null;

    public Fragment tripCheckListFragment, webCheckInFragment, diaryFragment, disclaimerFragment, termsUsageFragment, privacyPolicyFragment, usefulLinkFragment, aboutFragment;

    private ScrollView parentScrollView;

    private int scrollY = 0;

    private SyncManager syncManager;

    private GenericProgressHud genericProgressHud;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.info_view, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a TripDetailsActivity and the parent must be a TabFragmentBase on
        // tablets or a FragmentBase otherwise, or these casts throw. On phones tabFragmentBase and
        // parentFragmentTag stay null; only the tablet branches use them.
        baseActivity = (TripDetailsActivity) getActivity();
        if (baseActivity.isTablet()) {
            tabFragmentBase = (TabFragmentBase) getParentFragment();
            parentFragmentTag = tabFragmentBase.getParentFragmentTag(0x4);
            tripId = tabFragmentBase.getTripId();
        } else {
            fragmentBase = (FragmentBase) getParentFragment();
            tripId = fragmentBase.getTripId();
        }
        initView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Any exception here is printed and swallowed. If restoring the scroll throws, the toolbar
        // update below is skipped for this resume.
        try {
            parentScrollView.setScrollY(scrollY);
            onResumeFragment();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    private void initView() {
        genericProgressHud = new GenericProgressHud(baseActivity);
        tripCheckList = view.findViewById(R.id.trip_check_list);
        webCheckIn = view.findViewById(R.id.webcheckin);
        diary = view.findViewById(R.id.diary);
        useFulLinks = view.findViewById(R.id.useful_links);
        about = view.findViewById(R.id.about);
        disclaimers = view.findViewById(R.id.disclaimers);
        termsUsage = view.findViewById(R.id.terms_of_usage);
        privacyPolicy = view.findViewById(R.id.privacy_policy);
        logout = view.findViewById(R.id.logout);
        baseLinearLayout = view.findViewById(R.id.base_linear_lauout);
        parentScrollView = view.findViewById(R.id.parent_scroll_view);
        loadAboutText();
        tripCheckList.setOnClickListener(this);
        webCheckIn.setOnClickListener(this);
        diary.setOnClickListener(this);
        useFulLinks.setOnClickListener(this);
        about.setOnClickListener(this);
        disclaimers.setOnClickListener(this);
        termsUsage.setOnClickListener(this);
        privacyPolicy.setOnClickListener(this);
        logout.setOnClickListener(this);
        tripCheckList.setOnTouchListener(this);
        webCheckIn.setOnTouchListener(this);
        diary.setOnTouchListener(this);
        useFulLinks.setOnTouchListener(this);
        about.setOnTouchListener(this);
        disclaimers.setOnTouchListener(this);
        termsUsage.setOnTouchListener(this);
        privacyPolicy.setOnTouchListener(this);
        logout.setOnTouchListener(this);
        // Remember the scroll position so it can be restored in onResume
        parentScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only positions seen during a drag are recorded; scrolling that carries on after
                // the finger lifts is not captured.
                if (motionEvent.getAction()==MotionEvent.ACTION_MOVE){
                    scrollY = parentScrollView.getScrollY();
                }
                // Returning false lets the ScrollView still handle the touch and scroll.
                return false;
            }
        });

    }

    private void loadAboutText() {
        about.setText("About Wanderway Tours");
    }

    @Override
    public void onClick(View v) {
        // The activity sees every click first, including ones this method then ignores.
        baseActivity.onClick(v);
        // Tapping the already selected entry does nothing, except web check-in and useful links,
        // which reopen each time.
        if (currentView == v && !(v == webCheckIn || v == useFulLinks))
            return;
        if (v == tripCheckList) {
            // Child fragments are created on first tap and reused afterwards, unlike the diary,
            // which is rebuilt on every tap.
            if (tripCheckListFragment == null) {
                tripCheckListFragment = new TripCheckListFragment();
                Bundle args = new Bundle();
                args.putString("tripId", tripId);
                tripCheckListFragment.setArguments(args);
            }
            if (baseActivity.isTablet()) {
                tabFragmentBase.replaceFragmentForDetailTab(tripCheckListFragment, parentFragmentTag);
            } else {
                ((FragmentBase) getParentFragment()).replaceFragment(tripCheckListFragment, true);
            }
            resetBackgroundColors(v);
        }else if (v == about) {
            if (aboutFragment == null) {
                aboutFragment = new AboutFragment();
            }
            if (baseActivity.isTablet()) {
                tabFragmentBase.replaceFragmentForDetailTab(aboutFragment, parentFragmentTag);
            } else {
                ((FragmentBase) getParentFragment()).replaceFragment(aboutFragment, true);
            }
            resetBackgroundColors(v);
        } else if (v == webCheckIn) {
            if (webCheckInFragment == null) {
                webCheckInFragment = new WebCheckInFragment();
            }
            if (baseActivity.isTablet()) {
            tabFragmentBase.replaceFragmentForDetailTab(webCheckInFragment, parentFragmentTag);
            } else {
            
                ((FragmentBase)getParentFragment()).replaceFragment(webCheckInFragment, true);
            }
            resetBackgroundColors(v);
        } else if (v == useFulLinks) {
            if (usefulLinkFragment == null) {
                usefulLinkFragment = new UsefulLinksFragment();
            }
            if (baseActivity.isTablet()) {
            tabFragmentBase.replaceFragmentForDetailTab(usefulLinkFragment, parentFragmentTag);
            } else {

                ((FragmentBase)getParentFragment()).replaceFragment(usefulLinkFragment, true);
            }
            resetBackgroundColors(v);
        } else if (v == disclaimers) {
            if (disclaimerFragment == null) {
                disclaimerFragment = new DisclaimerFragment();
            }
            if (baseActivity.isTablet()) {
                tabFragmentBase.replaceFragmentForDetailTab(disclaimerFragment, parentFragmentTag);
            } else {
                ((FragmentBase) getParentFragment()).replaceFragment(disclaimerFragment, true);
            }
            resetBackgroundColors(v);
        }else if (v == termsUsage) {
            if (termsUsageFragment == null) {
                termsUsageFragment = new TermsOfUsageFragment();
            }
            if (baseActivity.isTablet()) {

                tabFragmentBase.replaceFragmentForDetailTab(termsUsageFragment, parentFragmentTag);
            } else {
                ((FragmentBase)getParentFragment()).replaceFragment(termsUsageFragment, true);
            }
            resetBackgroundColors(v);
        } else if (v == privacyPolicy) {
            if (privacyPolicyFragment == null) {
                privacyPolicyFragment = new PrivacyPolicyFragment();
            }
            if (baseActivity.isTablet()) {
                tabFragmentBase.replaceFragmentForDetailTab(privacyPolicyFragment, parentFragmentTag);
            } else {
                ((FragmentBase)getParentFragment()).replaceFragment(privacyPolicyFragment, true);
            }
            resetBackgroundColors(v);
        } else if (v == logout){
            // Logout does not change currentView, so the previously selected entry stays
            // highlighted.
            logout.setBackgroundColor(baseActivity.getResources().getColor(android.R.color.white));
            LogoutManager logoutManager = new LogoutManager(baseActivity);
            logoutManager.logoutUser();
        }

        else if (v == diary) {
            // A new DiaryFragment each time, so the diary always opens fresh.
            diaryFragment = new DiaryFragment();
            resetBackgroundColors(v);
            if (baseActivity.isTablet()) {
                tabFragmentBase.replaceFragmentForDetailTab(diaryFragment, parentFragmentTag);
            } else {

                ((FragmentBase)getParentFragment()).replaceFragment(diaryFragment, true);
            }
        }
        else if (v == baseActivity.toolbarReload){
           baseActivity.goToHome();
        }


    }


    /**
     * Records the selection and repaints the direct children of baseLinearLayout: the selected one
     * gets onTouchColor, the rest white. Children with id divider_line keep their own colour.
     * Entries nested deeper are not repainted.
     */
    private void resetBackgroundColors(View view){
        currentView = view;
        int count = baseLinearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View layout = baseLinearLayout.getChildAt(i);
            if (layout.getId() != R.id.divider_line) {
                if (layout == view)
                    layout.setBackgroundColor(getResources().getColor(R.color.onTouchColor));
                else
                    layout.setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Highlights on press for immediate feedback. ACTION_UP is not handled here; the click
        // path repaints through resetBackgroundColors.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            v.setBackgroundColor(baseActivity.getResources().getColor(R.color.onTouchColor));
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled press reverts to white unless it is on the selected entry, which keeps
            // its highlight.
            if (v != currentView)
                v.setBackgroundColor(baseActivity.getResources().getColor(android.R.color.white));
        }
        // False so the click listener still fires.
        return false;
    }

    /**
     * Runs on every resume, so the header, icons and both listeners are reinstalled each time this
     * screen returns.
     */
    private void updateToolbar() {
        baseActivity.setHeaderText("INFO");
        baseActivity.setNavigationVisibility(true);
        baseActivity.hideDateStrip();
        baseActivity.setNavigationIcon(R.drawable.home);
        baseActivity.changeNotificationVisibility(true);
        baseActivity.changeMenuIconVisibility(true);
        baseActivity.changeMenuIcon(R.drawable.reload);
        baseActivity.setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload icon syncs only the current trip.
                syncDocuments();
            }
        });
        baseActivity.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.goToHome();
            }
        });
    }

    private void syncDocuments() {
        // One SyncManager per fragment, created on first reload and reused; the listener is set
        // again on each call.
        if (syncManager == null) {
            syncManager = new SyncManager(baseActivity);
        }
        syncManager.setSyncListener(this);
        syncManager.syncSingleTrip(tripId, true);
    }

    @Override
    public void syncCompleted() {

    }

    /**
     * Also invoked from onResume, so the toolbar is set up whether the activity or the pager
     * resumes this fragment.
     */
    @Override
    public void onResumeFragment() {
        updateToolbar();
    }

    @Override
    public void onPauseFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
