/*
 * Hosts a trip's five-tab footer shell and swaps child screens into it through the child fragment
 * manager. onActivityCreated binds the tab views, builds one screen per tab (maps has none) and
 * picks the starting tab. onClick and onBackStackChanged both lead to changeTabBarProperty, which
 * records currentTabIndex and recolours the footer. On tablets that call also fills a detail pane,
 * either with the fragment checkDetailBackStack returns or with a BlankFragment showing
 * placeholder text. Back presses and activity results go to the child in the detail frame on
 * tablets and the container frame on phones.
 */
package au.com.pelnovan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.utils.CommonHelper;

import java.util.HashMap;
import java.util.Map;

public class FragmentBase extends ExtendedFragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {

    private String destinationFragment;
    protected LinearLayout footerTab;
    public RelativeLayout tabGuide;
    public RelativeLayout tabMessage;
    public RelativeLayout tabDocs;
    public RelativeLayout tabMaps;
    public RelativeLayout tabInfo;

    /**
     * Indexed docs, guide, message, maps, info, the same order as fragmentTag, so one index
     * selects both a view and its screen.
     */
    protected RelativeLayout[] tabElements = new RelativeLayout[5];

    protected String tripId;

    protected ActivityBase activity;
    protected View view;

    public  boolean isMapsFragment;

   public static final String[] fragmentTag={"doc","guide","message","maps","info"};
    protected Map<String,Fragment> fragmentContainerHolder;
    private boolean overRideKeyboardListener;

    /**
     * -1 means no tab has been selected yet; onActivityCreated uses it to tell a first start from
     * a return with a tab already chosen.
     */
    protected int currentTabIndex=-1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_base, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so back stack changes made while paused do not recolour
        // the tabs.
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
        // The hosting activity must be an ActivityBase, or this cast throws.
        activity = (ActivityBase) getActivity();

        initView();

        Bundle bundle = getArguments();
        // The fragment expects arguments to have been set; they are also copied into every tab
        // screen.
        tripId = bundle.getString("tripid");

        // Without a destination the docs tab opens. "document" and "doc" both select docs. An
        // unrecognised value selects no tab. Back from a screen the activity showed over the shell
        // (tablets) keeps the tab and the child screens it had.
        if (currentTabIndex != -1)
            changeTabBarProperty(currentTabIndex);
        else if (bundle.containsKey("destination")) {
            destinationFragment = bundle.getString("destination");

            if (destinationFragment.equalsIgnoreCase("message")) {
                onClick(tabMessage);
            } else if (destinationFragment.equalsIgnoreCase("document"))
                onClick(tabDocs);
            else if (destinationFragment.equalsIgnoreCase("guide"))
                onClick(tabGuide);
            else if (destinationFragment.equalsIgnoreCase("maps"))
                onClick(tabMaps);
            else if (destinationFragment.equalsIgnoreCase("doc"))
                onClick(tabDocs);
            else if (destinationFragment.equalsIgnoreCase("info"))
                onClick(tabInfo);

        }
        else  onClick(tabDocs);
    }

    /**
     * Maps (index 3) gets no entry, so onClick ignores the maps tab. Each tab gets a copy of this
     * fragment's arguments (tripid, destination).
     */
    protected void populateFragmentContainer(){
        // Each call puts fresh instances, so earlier tab screens are replaced whenever initView
        // runs again.
        if(fragmentContainerHolder==null)fragmentContainerHolder=new HashMap<>();
        fragmentContainerHolder.put(fragmentTag[0],new DocumentContainerFragment());
        fragmentContainerHolder.put(fragmentTag[1],new GuideFragment());
        fragmentContainerHolder.put(fragmentTag[2],new MessageFragment());
        fragmentContainerHolder.put(fragmentTag[4],new InfoFragment());
        for (Fragment fragment : fragmentContainerHolder.values())
            fragment.setArguments(new Bundle(getArguments()));
    }
    /**
     * Returns null for "maps" or for any tag with no entry.
     */
    public Fragment getSideMenuFragment(String tag){
       return fragmentContainerHolder.get(tag);
    }
    protected void initView() {
        footerTab = (LinearLayout) view.findViewById(R.id.fragment_base_footer_tab);
        tabDocs = (RelativeLayout) view.findViewById(R.id.tab_docs);
        tabGuide = (RelativeLayout) view.findViewById(R.id.tab_guide);
        tabMessage = (RelativeLayout) view.findViewById(R.id.tab_message);
        tabMaps = (RelativeLayout) view.findViewById(R.id.tab_maps);
        tabInfo = (RelativeLayout) view.findViewById(R.id.tab_info);

        tabElements[0] = tabDocs;
        tabElements[1] = tabGuide;
        tabElements[2] = tabMessage;
        tabElements[3] = tabMaps;
        tabElements[4] = tabInfo;

        for (int i = 0, len = tabElements.length; i < len; i++) {
            tabElements[i].setOnClickListener(this);

            // Docs starts highlighted with the dark colour and the rest use the normal one,
            // matching the default docs tab.
            int color = (i == 0) ? ThemeSettings.getColorPrimaryDark(activity) : ThemeSettings.getColorPrimary(activity);
            tabElements[i].setBackgroundColor(color);
        }

        populateFragmentContainer();

    }
    public void hideFooterTab() {
        footerTab.setVisibility(View.GONE);
    }

    public void showFooterTab() {
        footerTab.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, including the maps tab, which otherwise does
        // nothing.
        CommonHelper.hideSoftKeyboard(activity);

        if (v == tabDocs || v == tabGuide || v == tabMessage || v==tabInfo) {

            int index = findTabIndex(v);
            // Tapping the tab that is already selected does nothing, so its child screens are left
            // as they are.
            if(index != currentTabIndex) {
                Fragment fragment= fragmentContainerHolder.get(fragmentTag[index]);

                replaceFragment(fragment);

                changeTabBarProperty(index);
            }
        }
    }

    protected void changeTabBarProperty(int index) {

        // Stored before anything else, so a second click on this tab is ignored by onClick.
        currentTabIndex = index;

        for (int i = 0, len = tabElements.length; i < len; i++) {
            if (i == index) {
                tabElements[i].setBackgroundColor(ThemeSettings.getColorPrimaryDark(activity));
            } else {
                tabElements[i].setBackgroundColor(ThemeSettings.getColorPrimary(activity));
            }
        }


        // The message tab has no detail pane, so it skips this step.
        if(activity.isTablet() && index != 2)
        {
            String parentFragmentTag=getParentFragmentTag(index);
            Fragment forwardStackFragment=checkDetailBackStack(parentFragmentTag);
            // With no stored detail fragment for this tab, a BlankFragment shows that tab's
            // placeholder text instead.
            if(forwardStackFragment==null){
                forwardStackFragment=new BlankFragment();
                ((BlankFragment)forwardStackFragment).setTextToDefault(getBlankDefaultMessage(index));
            }
            replaceFragmentForDetailTab(forwardStackFragment,parentFragmentTag);
        }



    }

    /**
     * Uses the tab's root screen class name as the tag. For example, index 1 gives GuideFragment's
     * class name, and indexes 2 and 3 give "".
     */
    public String getParentFragmentTag(int index){
        String fragmentTag="";
        switch (index){
            case 0:
                fragmentTag = DocumentContainerFragment.class.getName();
                break;
            case 1:
                fragmentTag = GuideFragment.class.getName();
                break;
            case 2:
                break;
            case 4:
                fragmentTag = InfoFragment.class.getName();
        }
        return fragmentTag;
    }

    @Override
    public String getTripId() {
        return tripId;
    }


    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Only AddDiaryFragment and MessageFragment receive results; any other current child
        // ignores them.
        Fragment fragment = getCurrentFragment();

        if (fragment instanceof AddDiaryFragment){
            AddDiaryFragment displayFragment = (AddDiaryFragment) fragment;
            displayFragment.activityResult(requestCode, resultCode, data);
        } else if (fragment instanceof MessageFragment) {
            ((MessageFragment) fragment).activityResult(requestCode, resultCode, data);
        }
    }

    private Fragment getCurrentFragment() {
        // On tablets the active screen is the one in the detail frame; on phones it is the one in
        // the single container frame.
        return (activity.isTablet())? getChildFragmentManager().findFragmentById(R.id.fragment_data_cont_frame)
                : getChildFragmentManager().findFragmentById(R.id.fragment_container_frame);
    }



    @Override
    public void onBackStackChanged() {
        // Always reads the container frame, so the highlighted tab follows whatever screen is now
        // on top there after a push or pop.
        updateTabBar(getChildFragmentManager().findFragmentById(R.id.fragment_container_frame));
    }


    /**
     * Maps a screen's exact class name to the tab that owns it. A class not listed here leaves the
     * tab bar unchanged. Subclasses match only their own entry, so GuideDocumentViewFragment
     * selects guide (1), not docs.
     */
    protected void updateTabBar(Fragment fragment){
        String className = fragment.getClass().getName();
        if (className.equalsIgnoreCase(DocumentContainerFragment.class.getName())||
                className.equalsIgnoreCase(MyDocumentsAddFragment.class.getName())) {
            changeTabBarProperty(0);
        } else if (className.equalsIgnoreCase(GuideFragment.class.getName()) ||
                className.equalsIgnoreCase(GuideDocumentViewFragment.class.getName())) {
            changeTabBarProperty(1);
        } else if (className.equalsIgnoreCase(MessageFragment.class.getName())) {
            changeTabBarProperty(2);
        } else if (className.equalsIgnoreCase(InfoFragment.class.getName()) ||
                className.equalsIgnoreCase(AboutFragment.class.getName()) ||
                className.equalsIgnoreCase(WebCheckInFragment.class.getName()) ||
                className.equalsIgnoreCase(UsefulLinksFragment.class.getName()) ||
                className.equalsIgnoreCase(DisclaimerFragment.class.getName()) ||
                className.equalsIgnoreCase(TermsOfUsageFragment.class.getName()) ||
                className.equalsIgnoreCase(AddDiaryFragment.class.getName()) ||
                className.equalsIgnoreCase(DiaryFragment.class.getName())) {
            changeTabBarProperty(4);
        } else if (className.equalsIgnoreCase(DocumentViewFragment.class.getName())) {
            // Reads the resource flag rather than activity.isTablet(). On tablets a
            // DocumentViewFragment in this frame does not change the tab.
            boolean isTablet = getContext().getResources().getBoolean(R.bool.isTablet);

            if (!isTablet) changeTabBarProperty(0);
        }
    }



    /**
     * A view that is not a tab falls back to 0, the docs tab.
     */
    public int findTabIndex(View view) {
        for (int i = 0, len = tabElements.length; i < len; i++) {
            if (tabElements[i] == view)  return i;
        }

        return 0;
    }

    /**
     * Only AddDiaryFragment decides the result itself. Otherwise pops the child stack above its
     * first screen; returns true (the activity handles Back) when there is nothing to pop.
     */
    public boolean onBackPressed() {
        // The flag is cleared on every Back press, before the press is handled.
        isMapsFragment=false;
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof AddDiaryFragment){
            AddDiaryFragment displayFragment = (AddDiaryFragment) fragment;
            return displayFragment.onBackPressed();
        } else {
            // For example, with a stack count of 1 this returns true without popping. With 3 it
            // pops, and returns the inverse of popFragment's result.
            return getChildFragmentManager().getBackStackEntryCount() < 2 || !popFragment();
        }
    }

    // Placeholder text for the detail pane when a tab has no detail fragment yet
    public String getBlankDefaultMessage(int tabIndex) {
        String tabElementsMessage = "";
        switch (tabIndex) {
            case 0:
                tabElementsMessage = "Select a Document";
                break;
            case 1:
                tabElementsMessage = "Select a Guide";
                break;
            case 2:
                tabElementsMessage = "";
                break;
            case 4:
                tabElementsMessage = "Select an Info Option";

        }
        return tabElementsMessage;
    }
}
