/*
 * Shows a trip's documents screen: a header with the trip's name, date and image, a two-option tag
 * that switches between a "Trip Docs" child (DocumentFragment) and a "My Docs" child
 * (MyDocumentsFragment), and, on phones only, an in-layout toolbar. onCreate loads the trip and
 * defaults the tag to Trip Docs, onViewCreated wires the views, and onStart configures the host
 * activity's toolbar and trip state before replaying the current tag through onSelection. Child
 * switching goes through replaceFragment, which records the visible child in currentChildFragment
 * so the reload button can sync whichever list is showing.
 */
package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.SelectionListener;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.ui.layout.ThemedSelectableTag;
import au.com.pelnovan.ui.roboto.RobotoTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class DocumentContainerFragment extends BottomFragment implements View.OnClickListener, SelectionListener {

    /**
     * Loaded once in onCreate; initView reads its name, date and image, so it must be non-null by
     * then.
     */
    private Trip trip;
    private ImageView tripImage;
    private ThemedSelectableTag selectableTag;
    private RobotoTextView tripName;
    private RobotoTextView tripDate;
    private FrameLayout bannerContainer;
    private FrameLayout documentToolbar;
    private LinearLayout documentToolbarMenuContainer;
    private ImageView documentToolbarNav;
    private ImageView documentToolbarHome;
    private ImageView documentToolbarReload;
    private FrameLayout documentToolbarNotification;
    private ImageView documentToolbarUnreadIndicator;
    private RobotoTextView documentToolbarHeading;
    /**
     * Root view inflated in onCreateView; initView looks up all child views from it rather than
     * from the onViewCreated argument.
     */
    private View view;
    /**
     * Child fragments are created lazily and reused, so switching tabs back and forth reuses the
     * same instance each time.
     */
    private DocumentFragment documentFragment;
    private MyDocumentsFragment myDocumentsFragment;
    private FragmentBase fragmentBase;
    private TabFragmentBase tabFragmentBase;
    private HomeActivity homeActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // homeActivity stays null for any other host, and onSelection dereferences it, so this
        // fragment relies on a HomeActivity host.
        if(baseActivity instanceof HomeActivity) {
            homeActivity = (HomeActivity) baseActivity;
        }
        trip = DBWrapper.getTrip(tripId);
        // Starts on Trip Docs; onStart pushes this value into the tag and loads the matching
        // child.
        selection = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.document_container_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView(){
        tripImage = view.findViewById(R.id.trip_image);
        selectableTag = view.findViewById(R.id.selectable_tag);
        tripName = view.findViewById(R.id.trip_name);
        tripDate = view.findViewById(R.id.trip_date);
        documentToolbar = view.findViewById(R.id.document_toolbar);
        bannerContainer = view.findViewById(R.id.banner_container);
        // Height comes from a dimension resource, replacing whatever height the layout declared
        // for the banner.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                baseActivity.resources.getDimensionPixelSize(R.dimen.banner_container_height));
        bannerContainer.setLayoutParams(mLayoutParams);
        // Phones get the fragment's own toolbar; tablets hide it here and use the activity toolbar
        // set up in onStart instead.
        if(!baseActivity.isTablet()){
            documentToolbarNav = view.findViewById(R.id.document_toolbar_nav);
            documentToolbarHome = view.findViewById(R.id.document_toolbar_home);
            documentToolbarMenuContainer = view.findViewById(R.id.document_toolbar_menu_icon_container);
            documentToolbarReload = view.findViewById(R.id.document_toolbar_reload);
            documentToolbarNotification = view.findViewById(R.id.document_toolbar_notification);
            documentToolbarHeading = view.findViewById(R.id.document_toolbar_heading);
            documentToolbarUnreadIndicator = view.findViewById(R.id.document_toolbar_unread_indicator);
            documentToolbarHeading.setText("DOCUMENTS");

            // Shares the activity's navigation listener so the menu button behaves like the
            // activity toolbar's.
            documentToolbarNav.setOnClickListener(baseActivity.defaultNavigationClickListener);
            documentToolbarHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(baseActivity instanceof HomeActivity)    ((HomeActivity) baseActivity).goToHome();
                }
            });
            documentToolbarReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reloads only the visible child; if no child has been shown yet, neither
                    // branch runs and the tap does nothing.
                    if(currentChildFragment instanceof MyDocumentsFragment)
                        ((MyDocumentsFragment)currentChildFragment).sync();
                    else if(currentChildFragment instanceof DocumentFragment)
                        ((DocumentFragment)currentChildFragment).sync();
                }
            });
            documentToolbarNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards the tap as if the activity toolbar's notification view were
                    // clicked, so both toolbars open notifications the same way.
                    baseActivity.onClick(baseActivity.toolbar.getToolbarNotification());
                }
            });

            // Show the unread indicator only when there are notifications
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) {
                    // Runs on the io scheduler and emits a single count; the stream never
                    // completes, and errors are ignored.
                    e.onNext(DBWrapper.getNotificationCount());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer integer) {
                            // The Integer is unboxed here; a count of 0 hides the dot, any other
                            // value, including negatives, shows it.
                            if(integer == 0)
                                documentToolbarUnreadIndicator.setVisibility(View.GONE);
                            else
                                documentToolbarUnreadIndicator.setVisibility(View.VISIBLE);
                        }


                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else {
            documentToolbar.setVisibility(View.GONE);
        }

        selectableTag.setOptions("Trip Docs", "My Docs");
        selectableTag.setListener(this);
        tripName.setText(trip.getTripName());
        tripDate.setText(trip.getDateForTripScreen());
        // A null or empty image name falls back to the bundled placeholder instead of asking the
        // image loader.
        if(trip.getTripImageName() == null || trip.getTripImageName().isEmpty())
            tripImage.setImageResource(R.drawable.dummy_trip);
        else
            MainApplication.getInstance().getImageLoader().displayImage(trip.getTripImageUri(), tripImage);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skipped entirely while the side menu shows AddDiaryFragment, so no toolbar changes and
        // no child load happen then.
        if (baseActivity instanceof HomeActivity && !(((HomeActivity) baseActivity).sideMenuFragment instanceof AddDiaryFragment)) {
            // On phones the activity toolbar is hidden because this fragment draws its own.
            if(!baseActivity.isTablet()) {
                baseActivity.toolbar.setVisibility(View.GONE);
            } else {
                baseActivity.preparePrimaryThemeToolbar();
                baseActivity.setHeaderText("DOCUMENTS");
                baseActivity.setNavigationIcon(R.drawable.ic_icon_menubar);
                baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
                baseActivity.setToolbarHomeVisibility(true);
                baseActivity.setToolbarTabEmailVisibility(false);
                baseActivity.changeMenuIcon(R.drawable.reload_icon_03);
                baseActivity.changeNotificationVisibility(true);
            }

            // Marks the activity as inside this trip so updateSideMenu can build trip-specific
            // entries.
            baseActivity.setInsideTrip(true);
            baseActivity.setTripId(tripId);
            baseActivity.updateSideMenu();

            // Restores the tag's visual state before loading, so the tag and the shown child agree
            // after a restart.
            selectableTag.setSelection(selection);
            onSelection(selection);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void replaceDocumentFragment(){
        if(documentFragment == null)
            documentFragment = new DocumentFragment();

        documentFragment.setArguments(getParentArguments());
        replaceFragment(documentFragment);
    }

    private void replaceMyDocumentFragment(){
        if(myDocumentsFragment == null)
            myDocumentsFragment = new MyDocumentsFragment();

        myDocumentsFragment.setArguments(getParentArguments());
        replaceFragment(myDocumentsFragment);
    }

    Fragment currentChildFragment;
    /**
     * Tags each child with its class name so it can later be found by findFragmentByTag or by
     * popBackStackImmediate using that name.
     */
    private void replaceFragment(Fragment fragment) {
        // Set before any transaction, so the reload button targets this child even if the commit
        // is still pending.
        currentChildFragment = fragment;
        String backStateName = fragment.getClass().getName();

        FragmentManager manager = getChildFragmentManager();
        // Flag 0 pops entries above the named state but keeps that state itself; returns false
        // when no entry has that name.
        boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

        // A new transaction runs only when the child is not already attached; e.g. switching to My
        // Docs while Trip Docs shows finds no "MyDocumentsFragment" tag, so replace swaps it in
        // and removes Trip Docs.
        if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.document_container_frame, fragment, backStateName);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.commit();
        }else{
            // When the child is already present, only MyDocumentsFragment gets a manual onStart
            // call, so it can rerun its start logic without being re-added.
            if(fragment instanceof MyDocumentsFragment)
                fragment.onStart();
        }

    }

    public MyDocumentsFragment getMyDocumentsFragment() {
        return myDocumentsFragment;
    }

    /**
     * true means Trip Docs, false means My Docs; kept across onStart calls so the same tab is
     * restored.
     */
    private boolean selection = false;
    @Override
    public void onSelection(boolean selected) {
        // Repeating the current tab does nothing, except on the activity's first document visit or
        // before this instance has requested any child.
        // That visit forces a load even though selection already matches. The flag is cleared
        // here, so only one call is forced.
        if(!homeActivity.isDocumentFirstTime && currentChildFragment != null && selection == selected)
            return;
        // Clearing here means the next activity-wide document visit follows the normal repeat
        // check.
        if(homeActivity.isDocumentFirstTime)
            homeActivity.isDocumentFirstTime = false;
        selection = selected;

        // Example: selecting My Docs while Trip Docs is shown passes the early return (false
        // differs from true), stores false and calls replaceMyDocumentFragment.
        if(selected)
            replaceDocumentFragment();
        else
            replaceMyDocumentFragment();
    }
}
