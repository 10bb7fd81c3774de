/*
 * Shows the guide documents of one trip: a banner with the trip's name, date and image above a
 * list of guides read from the local database. Each database read runs on an io thread, and its
 * result is applied on the main thread. onCreate loads the trip, and onStart and every sync
 * completion reload the guides into loadedGuides, which fetchData then copies into the guides list
 * the adapter shares. Tapping a guide opens either a web view or a document viewer. On tablets the
 * viewer goes into a side tab and the row is marked selected; on phones it replaces this fragment.
 */
package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.GuideListAdapter;
import au.com.pelnovan.constants.StringConstants;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.SyncListener;
import au.com.pelnovan.listitem.Guide;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.ui.EmptyPlaceHolder;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.webservice.ApplicationApi;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Both scroll callbacks are empty. Registering as the sync listener in onStart lets syncCompleted
 * reload the list after a sync.
 */
public class GuideFragment extends BottomFragment implements AbsListView.OnScrollListener,
        SyncListener {
    /**
     * Root inflated in onCreateView; initView looks up every child view through it, so initView
     * must run after inflation.
     */
    private View view;
    /**
     * The same instance is handed to GuideListAdapter, so it is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing stale rows.
     */
    private ArrayList<Guide> guides = new ArrayList<>();
    /**
     * -1 means no row chosen. It is reset in each onStart, and a tap on the row already equal to
     * it is ignored.
     */
    private int currentSelection = -1;

    private GuideListAdapter guideListAdapter;
    private RobotoTextView tripName, tripDate, dateView;
    private ImageView tripImage;
    private ListView listView;
    private EmptyPlaceHolder emptyPlaceHolder;
    private BlankFragment blankFragment;
    private FrameLayout bannerContainer;
    private FrameLayout documentToolbar;
    private ImageView documentToolbarNav;
    private ImageView documentToolbarHome;
    private LinearLayout documentToolbarMenuContainer;
    private ImageView documentToolbarReload;
    private FrameLayout documentToolbarNotification;
    private RobotoTextView documentToolbarHeading;
    private ImageView documentToolbarUnreadIndicator;
    private Trip trip;
    /**
     * Replaced as a whole by a list built on the io thread, so the main thread reads either the
     * old list or a complete new one.
     */
    private ArrayList<Guide> loadedGuides = new ArrayList<>();

    /**
     * Reads the trip for tripId on an io thread; the banner is filled once it is read.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the read fails, the empty onError swallows it, trip stays null, and the banner keeps
        // its layout defaults.
        Completable.create(new CompletableOnSubscribe() {
            public void subscribe(CompletableEmitter emitter) {
                trip = DBWrapper.getTrip(tripId);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onComplete() {
                        // This can finish before onCreateView has run; then the views are null and
                        // the exception is caught inside showTrip, and onViewCreated fills the
                        // banner once the views exist.
                        showTrip();
                    }

                    public void onError(Throwable e) {
                    }
                });
    }

    private void showTrip() {
        // Any exception from reading the trip or loading its image is printed, and the views keep
        // what they had.
        try {
            tripName.setText(trip.getTripName());
            tripDate.setText(trip.getDateForTripScreen());
            // A null or empty image name falls back to the bundled placeholder drawable instead of
            // calling the image loader.
            if (trip.getTripImageName() != null && !trip.getTripImageName().isEmpty()) {
                MainApplication.getInstance().getImageLoader().displayImage(trip.getTripImageUri(), tripImage);
            } else {
                tripImage.setImageResource(R.drawable.dummy_trip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.guide_view, container, false);
        return view;
    }
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On tablets the side tab is first reset to a blank prompt, so no previous guide stays
        // shown before a new tap.
        if(baseActivity.isTablet()){
            replaceBlankFragment();
        }
        initView();
        // Covers the order where the trip finished loading before the views existed, which made
        // the earlier showTrip call do nothing.
        if (trip != null) {
            showTrip();
        }
    }

    private void replaceBlankFragment() {
        // The blank fragment is created once and reused on later view creations.
        if (blankFragment == null) {
            blankFragment = new BlankFragment();
            blankFragment.setTextToDefault("Select a Guide");
        }
        // Only HomeActivity hosts tabs; with any other host nothing is replaced.
        if(baseActivity instanceof HomeActivity) {
            ((HomeActivity) baseActivity).replaceFragmentTab(blankFragment);
        }


    }

    public void onStart() {
        super.onStart();
        // Phones hide the activity toolbar because the layout's own document toolbar, wired in
        // initView, takes its place; tablets configure the shared toolbar instead.
        if(!baseActivity.isTablet()){
            baseActivity.toolbar.setVisibility(View.GONE);
        }else {
            baseActivity.preparePrimaryThemeToolbar();
            baseActivity.setHeaderText("GUIDES");
            baseActivity.setNavigationIcon(R.drawable.ic_icon_menubar);
            baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
            baseActivity.setToolbarHomeVisibility(true);
            baseActivity.setToolbarTabEmailVisibility(false);
            baseActivity.changeMenuIcon(R.drawable.reload_icon_03);
            baseActivity.changeNotificationVisibility(true);
        }
        // Cleared so that after returning to this screen even the previously chosen row opens
        // again.
        currentSelection = -1;
        // Registered before the reload so a sync that finishes afterwards triggers another
        // updateDataList.
        syncManager.setSyncListener(this);
        updateDataList();

    }

    /**
     * Reads the trip's guides on an io thread, then on the main thread copies them into guides and
     * picks between the list and the empty placeholder.
     */
    private void updateDataList(){
        Completable.create(new CompletableOnSubscribe() {
            public void subscribe(CompletableEmitter emitter) {
                // Building a fresh list and assigning it only at the end keeps loadedGuides from
                // being seen half filled.
                ArrayList<Guide> loaded = new ArrayList<>();
                loaded.addAll(DBWrapper.getGuideDocumentList(tripId));
                loadedGuides = loaded;
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onComplete() {
                        fetchData();
                        // For example, 3 loaded guides show the list and refresh the adapter; 0
                        // guides hide the list and the date view and show the placeholder with its
                        // message.
                        if(guides.size()>0){
                           listView.setVisibility(View.VISIBLE);
                            emptyPlaceHolder.setVisibility(View.GONE);
                            guideListAdapter.notifyDataSetChanged();
                        } else {
                            listView.setVisibility(View.GONE);
                            emptyPlaceHolder.setVisibility(View.VISIBLE);
                            emptyPlaceHolder.updatePlaceHolder(R.drawable.empty_guides, "Guides will display here", "so you can easily view once they are available.");
                            dateView.setVisibility(View.GONE);
                        }
                    }

                    // Failures are ignored, so the list keeps whatever it showed before.
                    public void onError(Throwable e) {
                    }
                });
    }


    private void initView() {
        tripImage = (ImageView) view.findViewById(R.id.trip_image);
        tripName = (RobotoTextView) view.findViewById(R.id.trip_name);
        tripDate = (RobotoTextView) view.findViewById(R.id.trip_date);
        listView = (ListView) view.findViewById(R.id.guide_list_view);
        dateView = (RobotoTextView) view.findViewById(R.id.date_view);
        emptyPlaceHolder = (EmptyPlaceHolder)view.findViewById(R.id.empty_placeholder);
        documentToolbar = (FrameLayout)view.findViewById(R.id.document_toolbar);
        bannerContainer = (FrameLayout) view.findViewById(R.id.banner_container);

        // The banner's height comes from a dimension resource and its width fills the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, baseActivity.resources.getDimensionPixelSize(R.dimen.banner_container_height));
        bannerContainer.setLayoutParams(params);

        // Phone only: the in-layout toolbar gets its heading, its navigation and home actions,
        // reload, notifications and an unread marker.
        if (!baseActivity.isTablet()) {

            documentToolbarNav = (ImageView) view.findViewById(R.id.document_toolbar_nav);
            documentToolbarHome = (ImageView) view.findViewById(R.id.document_toolbar_home);
            documentToolbarMenuContainer = (LinearLayout) view.findViewById(R.id.document_toolbar_menu_icon_container);
            documentToolbarReload = (ImageView) view.findViewById(R.id.document_toolbar_reload);
            documentToolbarNotification = (FrameLayout) view.findViewById(R.id.document_toolbar_notification);
            documentToolbarHeading = (RobotoTextView) view.findViewById(R.id.document_toolbar_heading);
            documentToolbarUnreadIndicator = (ImageView) view.findViewById(R.id.document_toolbar_unread_indicator);
            documentToolbarHeading.setText("GUIDES");

            documentToolbarNav.setOnClickListener(baseActivity.defaultNavigationClickListener);
            documentToolbarHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(baseActivity instanceof HomeActivity){
                        ((HomeActivity)baseActivity).goToHome();
                    }
                }
            });
            documentToolbarReload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The global flag is set before starting a single-trip sync; when that sync
                    // ends, syncCompleted reloads this list.
                    StringConstants.GUIDE_CHECK = "guide";
                    syncManager.syncSingleTrip(tripId, true);
                }
            });
            documentToolbarNotification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards to the activity's own click handling, passing the activity
                    // toolbar's notification view so the same branch runs as for that toolbar.
                    baseActivity.onClick(baseActivity.toolbar.getToolbarNotification());
                }
            });

            // Emits one notification count from the database on an io thread; only onNext acts on
            // it.
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) {
                    emitter.onNext(DBWrapper.getNotificationCount());
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer count) {
                            // A count of 0 hides the unread marker, and any other count shows it.
                            if (count == 0)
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

        } else {
            documentToolbar.setVisibility(View.GONE);
        }

        // The adapter is kept across view recreation and stays bound to the same guides list.
        if (guideListAdapter == null) {
            guideListAdapter = new GuideListAdapter(baseActivity, guides);
        }

        listView.setAdapter(guideListAdapter);
        listView.setOnScrollListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Repeated taps on the current row are ignored. currentSelection is only set
                // through makeSelectionChanges, so on phones it stays -1 and every tap opens the
                // guide.
                if (position != currentSelection) {
                    if (baseActivity.isTablet()) {
                        makeSelectionChanges(position);
                        // A guide whose category matches this name, ignoring case, opens in a web
                        // view. Its URL is BASE_URL followed directly by the server path, with no
                        // separator added.
                        if (guides.get(position).getCategoryName().equalsIgnoreCase("SmartTrips Recommended City Guides")) {
                            WebViewFragment webViewFragment = new WebViewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("documentname", guides.get(position).getGuideName());
                            bundle.putString("url",  ApplicationApi.BASE_URL +guides.get(position).getServerDocumentPath());
                            webViewFragment.setArguments(bundle);
                            if(baseActivity instanceof HomeActivity) {
                                ((HomeActivity) baseActivity).replaceFragmentTab(webViewFragment);
                            }
                        }else {
                            // The tablet document viewer receives only the local path and the
                            // display name.
                            GuideDocumentViewFragmentTab guideDocumentViewFragment = new GuideDocumentViewFragmentTab();
                            Bundle bundle = new Bundle();
                            bundle.putString("documentLocalPath", guides.get(position).getDocumentPath());
                            bundle.putString("documentName", guides.get(position).getGuideName());
                            guideDocumentViewFragment.setArguments(bundle);
                            if(baseActivity instanceof HomeActivity) {
                                ((HomeActivity) baseActivity).replaceFragmentTab(guideDocumentViewFragment);
                            }
                        }
                    } else {
                        // The phone branch opens the same two kinds of viewer but marks no
                        // selection.
                        if (guides.get(position).getCategoryName().equalsIgnoreCase("SmartTrips Recommended City Guides")) {
                            WebViewFragment webViewFragment = new WebViewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("documentname", guides.get(position).getGuideName());
                            bundle.putString("url",  ApplicationApi.BASE_URL +guides.get(position).getServerDocumentPath());
                            webViewFragment.setArguments(bundle);
                            if(baseActivity instanceof HomeActivity) {
                                ((HomeActivity) baseActivity).replaceFragment(webViewFragment);
                            }
                        }else {
                            System.out.println("GuideFragment.onItemClickPath name "+guides.get(position).getDocumentPath() +" doc name "+guides.get(position).getGuideName());
                            // The phone viewer also gets the table name, the guide's primary key,
                            // its file name and its remote URL, in addition to the local path and
                            // name.
                            GuideDocumentViewFragment guideDocumentViewFragment = new GuideDocumentViewFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("documentLocalPath", guides.get(position).getDocumentPath());
                            bundle.putString("documentName", guides.get(position).getGuideName());
                            bundle.putString("tableName", "guides");
                            bundle.putString("tablePrimaryKey", guides.get(position).getGuideId());
                            bundle.putString("fileName", guides.get(position).getFileName());
                            bundle.putString("documentS3UrlPath", guides.get(position).getS3GuideUrl());
                            guideDocumentViewFragment.setArguments(bundle);
                            if (baseActivity instanceof HomeActivity) {
                                ((HomeActivity) baseActivity).replaceFragment(guideDocumentViewFragment, true);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread from updateDataList. The list is cleared and then refilled in place,
     * never replaced.
     */
    private void fetchData() {
        // Clearing and refilling in place keeps the adapter's reference valid.
        // notifyDataSetChanged is called afterwards by updateDataList.
        guides.clear();

        guides.addAll(loadedGuides);

        System.out.println("GuideFragment.fetchData total guide size "+guides.size());



    }

    /**
     * Records the chosen position and flags exactly that row as selected, then refreshes the
     * adapter on the main thread. For position 2 of 4 rows, rows 0, 1 and 3 get false and row 2
     * gets true.
     */
    private void makeSelectionChanges(final int position) {
        Completable.create(new CompletableOnSubscribe() {
            public void subscribe(CompletableEmitter emitter) {
                currentSelection = position;
                int size = guides.size();
                for (int i = 0; i < size; i++) {
                    guides.get(i).setSelected(i == position);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    public void onSubscribe(Disposable d) {
                    }

                    public void onComplete() {
                        guideListAdapter.notifyDataSetChanged();
                    }

                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Required by AbsListView.OnScrollListener; scroll state changes are not used.
     */
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Scroll positions are not used either.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * runOnUiThread makes the reload start on the main thread, whatever thread the sync manager
     * calls from.
     */
    @Override
    public void syncCompleted() {
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDataList();
            }
        });
    }

}
