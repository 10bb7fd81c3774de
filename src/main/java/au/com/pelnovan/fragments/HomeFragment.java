/*
 * Shows the signed-in user's trips in two tabs, upcoming and past, and starts trip syncs from the
 * home screen. The trip lists are read from the database on an io thread by updateDataList, which
 * reassigns upcomingTrips and pastTrips. onSelection then copies one of them into trips, the list
 * the adapter holds, on the main thread. A full sync runs automatically from onStart when the
 * session asks for it, or from the reload button. Its completion reloads the lists and may show a
 * countdown dialog. A single-trip sync records syncingTripId so that the next onSelection swaps
 * just that row. The fragment also sets up the host activity's toolbar, side menu and bottom menu,
 * whose tabs receive the open trip id.
 */
package au.com.pelnovan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.TripAdapter;
import au.com.pelnovan.constants.StringConstants;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.BottomMenuItemClickListener;
import au.com.pelnovan.interfaces.SelectionListener;
import au.com.pelnovan.interfaces.SyncListener;
import au.com.pelnovan.interfaces.SyncNotificationListener;
import au.com.pelnovan.interfaces.TripImageDownloadListener;
import au.com.pelnovan.interfaces.TripOptionListener;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.service.SyncService;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.EmptyPlaceHolder;
import au.com.pelnovan.ui.dialog.CountDownDialog;
import au.com.pelnovan.ui.layout.ThemedSelectableTag;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.BottomMenuItem;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the home page of the application.
 * It will show a list of trips.
 */

public class HomeFragment extends Fragment implements View.OnClickListener, SyncNotificationListener,
        SyncListener, SelectionListener, TripOptionListener, BottomMenuItemClickListener, TripImageDownloadListener
{
    public static final int FIRST = 0;
    public static final int SECOND = -1;

    private static final String TAG = "HomeFragment";

    private RecyclerView recyclerView;

    private HomeActivity baseActivity;

    private TripAdapter adapter;

    private View view;

    private ThemedSelectableTag themedSelectableTag;

    private FrameLayout reload;

    private ImageView reloadImageView;

    private CountDownDialog countDownDialog;

    /**
     * Copied from SessionManager in onCreate and onStart; showCountdown runs only when this and
     * syncCompleted are both true, after a database reload finishes.
     */
    boolean needCountDown = false;

    private EmptyPlaceHolder emptyPlaceHolder;

    private String emptyMessage;

    /**
     * The adapter holds this exact instance, passed in initViews, so it is only changed in place
     * with clear, addAll, remove and add; upcomingTrips and pastTrips, by contrast, are replaced
     * wholesale by updateDataList.
     */
    private ArrayList<Trip> trips = new ArrayList<>();
    private ArrayList<Trip> upcomingTrips = new ArrayList<>();
    private ArrayList<Trip> pastTrips = new ArrayList<>();
    private HashMap<Integer, ArrayList<Trip>> dataSet;

    private ArrayList<BottomMenuItem> bottomMenuItems = new ArrayList<>();

    private boolean isSingleTripSync = false;

    private String tripId;

    private SyncManager syncManager;

    private boolean proceed = false;

    private boolean needSync = false;

    /**
     * Set at the end of initViews; the database read started in onCreate can finish before
     * onViewCreated, and this flag stops its completion from touching views that do not exist yet.
     */
    private boolean isViewInitiated = false;

    /**
     * Set by the syncCompleted callback and never cleared here, so after the first completed sync
     * every later reload checks whether a countdown is due.
     */
    private boolean syncCompleted = false;

    /**
     * True selects the upcoming list and false the past list; it starts true and survives stop and
     * start, so the home screen reopens on the last chosen tab.
     */
    private boolean tagSelection = true;

    /**
     * Position of the single row to refresh after a trip sync; -1 means the whole list is rebuilt
     * and redrawn.
     */
    private int tripIndex = -1;

    /**
     * Stays false until the first database read completes, so an empty list shown before then
     * hides the placeholder instead of reporting no trips.
     */
    private boolean isDataFetched = false;

    /**
     * Id of the trip whose SYNC action was last chosen; while non-null, onSelection replaces only
     * that trip's row instead of rebuilding the list.
     */
    private String syncingTripId = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        baseActivity = (HomeActivity) getActivity();
        syncManager = baseActivity.getSyncManager();

        needCountDown = SessionManager.isCountDownNeeded();
        needSync = SessionManager.isSyncNeeded();
        // Starts the first database read here, before any view exists; its result is shown once
        // views are ready, either by its own completion or by onStart.
        updateDataList();
        Log.d(TAG,"onCreate: complete");
    }

    private void updateDataList()
    {
        // The reads run on the io scheduler and the completion is observed on the main thread.
        // onError does nothing, so a failed read keeps the previous lists and leaves isDataFetched
        // unchanged.
        Completable.create(new CompletableOnSubscribe() { 
            @Override
            public void subscribe(CompletableEmitter e)
            {
                upcomingTrips = DBWrapper.getUpcomingTrips();
                pastTrips = DBWrapper.getPastTrips();
                isDataFetched = true;
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {
                // onSelection copies the freshly read list into trips and redraws.
                if(isViewInitiated)
                    onSelection(tagSelection);
                // The countdown is checked only after a reload that follows a completed sync, so
                // upcomingTrips already holds the synced data.
                if(needCountDown && syncCompleted)
                    showCountdown();
            }

            @Override
            public void onError(Throwable e)
            {

            }
        });
    }


    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.home_activity, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The toolbar, side menu, bottom panel and session flags are re-applied on every start,
        // not only when the fragment is created.
        baseActivity.isDocumentFirstTime = true;
        updateToolbar();
        baseActivity.setInsideTrip(false);
        baseActivity.updateSideMenu();
        baseActivity.setBottomPanelVisibility(false);
        baseActivity.showToolbarLogo();
        needCountDown = SessionManager.isCountDownNeeded();
        needSync = SessionManager.isSyncNeeded();
        // Without permission the sync waits for the answer to the question: the flag stays set and
        // HomeActivity.onPermissionRequestCompleted starts it.
        if(needSync && baseActivity.isPermissionProvided())
            startSyncing(false);
        // Clearing the row-refresh state makes the onSelection call below rebuild the full list.
        tripIndex = -1;
        syncingTripId = null;
        themedSelectableTag.setSelection(tagSelection);
        onSelection(tagSelection);
        // Registers this fragment for sync, trip-image and notification callbacks each time it
        // starts.
        syncManager.setSyncListener(this);
        syncManager.setTripImageDownloadListener(this);
        SyncService.setNotificationListener(this);
    }

    private void updateToolbar()
    {
        baseActivity.prepareLightThemeToolbar();
        baseActivity.changeMenuIcon(R.drawable.reload_icon_03);
        baseActivity.changeNotificationVisibility(true);
        baseActivity.setToolbarHomeVisibility(false);
        baseActivity.setNavigationIcon(R.drawable.ic_icon_menubar);
        baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
        baseActivity.setMenuClickListener(baseActivity.menuOnClickListener);
        baseActivity.lockDrawer(false);
    }

    private void initViews()
    {
        themedSelectableTag = view.findViewById(R.id.selectable_tag);
        recyclerView = view.findViewById(R.id.trip_recycler);
        reload = view.findViewById(R.id.reload);
        reloadImageView = view.findViewById(R.id.reload_icon);
        emptyPlaceHolder = view.findViewById(R.id.empty_placeholder);
        reloadImageView.setColorFilter(ThemeSettings.getColor(baseActivity, 0));
        reload.setOnClickListener(this);
        themedSelectableTag.setOptions("Upcoming", "Past");
        themedSelectableTag.setListener(this);
        // The adapter receives the same trips instance that onSelection later fills.
        adapter = new TripAdapter(baseActivity, trips, this);

        // Tablets get a four-column grid; other devices get a single-column list.
        if(baseActivity.isTablet())
            recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 4));
        else
            recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));

        recyclerView.setAdapter(adapter);

        // The bottom menu is built only while the activity reports it uninitiated. Each item holds
        // the fragment instance created here, and onBottomItemClick reuses that instance, setting
        // fresh arguments on every click.
        if(!baseActivity.isBottomMenuInitiated())
        {
            baseActivity.setBottomItemClickListner(this);
            bottomMenuItems.clear();
            bottomMenuItems.add(new BottomMenuItem(R.drawable.docs_unselected_icon_01, R.drawable.docs_selected_icon_01, "Docs", new DocumentContainerFragment()));
            bottomMenuItems.add(new BottomMenuItem(R.drawable.guide_unselected_icon_01, R.drawable.guide_selected_icon_01, "Guide", new GuideFragment()));
            bottomMenuItems.add(new BottomMenuItem(R.drawable.message_unselected_icon_01, R.drawable.message_selected_icon_01, "Message", new MessageFragment()));
            bottomMenuItems.add(new BottomMenuItem(R.drawable.weather_unselected, R.drawable.weather_selected, "Weather", new WeatherFragment()));
            bottomMenuItems.add(new BottomMenuItem(R.drawable.curency_unselected_icon_01, R.drawable.currency_selected_icon_01, "Currency", new CurrencyFragment()));
            baseActivity.setBottomMenus(bottomMenuItems);
        }
        isViewInitiated = true;
    }

    /**
     * True reloads from the database, and the list is redrawn in that read's completion; false
     * only redraws from the lists already in memory.
     */
    private void setData(boolean databaseUpdated)
    {
        if(databaseUpdated)
        {
            updateDataList();
        }
        else
        {
            themedSelectableTag.setSelection(tagSelection);
            onSelection(tagSelection);
        }
    }

    private void showCountdown()
    {
        if(baseActivity.isAdminClientLogin || !isResumed())
            return;
        // The flag is cleared before the empty check, so the countdown is offered once even when
        // there are no upcoming trips. Admin client logins, and a home that is not showing (a
        // trip's sync ends after its Docs tab opened), return before this and keep the flag.
        SessionManager.setCountDownNeeded(false);
        needCountDown = false;
        if(upcomingTrips.size() == 0)
            return;
        // The dialog is created lazily and reused, and the isShowing check stops a second reload
        // from stacking another copy.
        if(countDownDialog == null)
        {
            countDownDialog = new CountDownDialog();
        }
        if(!countDownDialog.isShowing())
            countDownDialog.show(getChildFragmentManager(), "");
    }

    public void startSyncing()
    {
        startSyncing(true);
    }

    /**
     * force is false for the automatic sync after login and true for the reload button.
     */
    public void startSyncing(boolean force)
    {
        // Fetches the manager again if the one taken in onCreate is null.
        if(syncManager == null)
            syncManager = baseActivity.getSyncManager();
        syncManager.setSyncListener(this);
        syncManager.syncAllTrips(true, true, force);
        // Clearing the stored flag stops the next onStart from starting the same sync again.
        SessionManager.setSyncNeeded(false);
        isSingleTripSync = false;
    }

    @Override
    public void onClick(View view)
    {
        // Only the reload frame is registered with this click listener in initViews.
        if(view == reload)
        {
            startSyncing();
        }
    }

    @Override
    public void notificationAdded()
    {
        // runOnUiThread makes the badge update run on the main thread, whichever thread delivers
        // the notification.
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                baseActivity.setNotificationCount();
            }
        });
    }

    @Override
    public void syncCompleted()
    {
        // Notifications are marked read before the lists are reloaded from the database.
        DBWrapper.markAllNotificationsRead();
        needSync = false;
        syncCompleted = true;
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                // Posted to the main thread because setData and its reload touch views; the
                // countdown may appear when that reload completes.
                setData(true);
            }
        });
    }

    @Override
    public void onSelection(boolean isSelected)
    {
        // Switching tabs drops any pending single-row refresh, because row positions differ
        // between the upcoming and past lists.
        if(isSelected != tagSelection)
            syncingTripId = null;
        tagSelection = isSelected;
        // Both the list work and the completion run on the main thread, so trips and the adapter
        // are only changed there.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter e)
            {
                // ceil of random times ten gives 1 to 10 (0 only if random returns exactly 0), and
                // the modulo keeps it in range; for example, 0.37 gives ceil(3.7) = 4, which with
                // five messages picks index 4 % 5 = 4.
                int index = (int) Math.ceil(Math.random()*10) % StringConstants.EMPTY_MESSAGES.length;
                emptyMessage = StringConstants.EMPTY_MESSAGES[index];
                if(tagSelection)
                {
                    if(syncingTripId == null)
                    {
                        trips.clear();
                        trips.addAll(upcomingTrips);
                        tripIndex = -1;
                        syncingTripId = null;
                    }
                    else
                    {
                        // The shown row is found by id, then replaced with the entry at the same
                        // position in the freshly read list, so this relies on the reloaded list
                        // keeping the same order and length up to that position.
                        tripIndex = getTripIndex();
                        // When the trip is no longer shown, tripIndex stays -1 and onComplete
                        // takes the full-list path on the unchanged trips.
                        if(tripIndex != -1)
                        {
                            trips.remove(tripIndex);
                            trips.add(tripIndex, upcomingTrips.get(tripIndex));
                        }
                    }
                }
                else
                {
                    if(syncingTripId == null)
                    {
                        trips.clear();
                        trips.addAll(pastTrips);
                        tripIndex = -1;
                        syncingTripId = null;
                    }
                    else
                    {
                        tripIndex = getTripIndex();
                        if(tripIndex != -1)
                        {
                            trips.remove(tripIndex);
                            trips.add(tripIndex, pastTrips.get(tripIndex));
                        }
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d)
            {

            }

            @Override
            public void onComplete()
            {
                // -1 means the whole list may have changed; otherwise only the synced row is
                // redrawn and the row-refresh state is cleared.
                if(tripIndex == -1)
                {
                    if(trips.isEmpty())
                    {
                        // Before the first read, the placeholder stays hidden so a list not yet
                        // loaded is not reported as empty.
                        int visiblity = isDataFetched ? View.VISIBLE : View.GONE;
                        emptyPlaceHolder.setVisibility(visiblity);
                        recyclerView.setVisibility(View.GONE);
                        if(tagSelection)
                            emptyPlaceHolder.updatePlaceHolder(R.drawable.empty_upcoming_trips, "No Upcoming Trips Planned Yet", emptyMessage);
                        else
                            emptyPlaceHolder.updatePlaceHolder(R.drawable.empty_upcoming_trips, "You currently have no past trips.", "");
                    }
                    else
                    {
                        emptyPlaceHolder.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                }
                else
                {
                    adapter.notifyItemChanged(tripIndex);
                    tripIndex = -1;
                    syncingTripId = null;
                }
            }

            @Override
            public void onError(Throwable e)
            {

            }
        });
    }

    /**
     * Linear, case-insensitive search of trips for syncingTripId; returns -1 when no shown trip
     * matches.
     */
    private int getTripIndex()
    {
        for (int i=0;i<trips.size();i++)
            if(trips.get(i).getTripId().equalsIgnoreCase(syncingTripId))
                return i;
        return -1;
    }

    @Override
    public void onTripAction(Trip trip, Action action)
    {
        switch (action)
        {
            case SELECT:
                // The trip id is stored on the activity first because onBottomItemClick passes it
                // to the bottom tabs. A synced trip opens the first tab at once. An unsynced one
                // is synced first and opens the tab from onSynced on the main thread, and a
                // failure shows an error toast instead.
                tripId = trip.getTripId();
                baseActivity.setTripId(tripId);
                if(trip.isSynced())
                    baseActivity.selectFirstBottomTab();
                else
                {
                    if(syncManager == null)
                        syncManager = baseActivity.getSyncManager();
                    syncManager.setSyncListener(this);
                    syncManager.syncSingleTrip(trip.getTripId(), true, new SyncManager.InternalSyncListener() {
                        @Override
                        public void onSynced()
                        {
                            baseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run()
                                {
                                    baseActivity.selectFirstBottomTab();
                                }
                            });
                        }

                        @Override
                        public void onError(Exception e)
                        {
                            ToastHelper.showError(baseActivity, R.string.something_is_not_working);
                        }
                    });
                }
                break;
            case SHARE:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The share text is built from the trip's name and formatted date and offered
                // through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I am going to the trip " + trip.getTripName() + " on " + trip.getFormattedTripDate());
                sendIntent.setType("text/plain");
                baseActivity.startActivity(Intent.createChooser(sendIntent, baseActivity.getResources().getString(R.string.send_to)));
                break;
            case SYNC:
                // Recorded before the sync starts so that the next onSelection refreshes only this
                // trip's row.
                syncingTripId = trip.getTripId();
                if(syncManager == null)
                    syncManager = baseActivity.getSyncManager();
                syncManager.setSyncListener(this);
                syncManager.syncSingleTrip(trip.getTripId(), true);
                break;
        }
    }

    @Override
    public void onBottomItemClick(BottomMenuItem bottomMenuItem)
    {
        // Items without a fragment do nothing when tapped.
        if(bottomMenuItem.getFragment() == null)
            return;

        Bundle bundle = new Bundle();
        // The key "tripid" is the argument name the bottom menu fragments receive; the open trip
        // may also come from the archived list.
        bundle.putString("tripid", baseActivity.tripId);
        bottomMenuItem.getFragment().setArguments(bundle);
        baseActivity.replaceFragment(bottomMenuItem.getFragment());
    }

    @Override
    public void onTripImageDownloadComplete() {
    }
}
