/*
 * Shows the archived trips list read from the local database and lets the user open, share or sync
 * a trip. onCreate starts a background load into pastTrips. onSelection copies pastTrips into
 * trips, the list the TripAdapter was built on, and then shows either the recycler or an empty
 * placeholder. In onStart the fragment registers itself with the sync manager and the sync
 * service. A finished sync reloads the list and may show a one-time countdown dialog. Trip ids
 * travel to the next screens in a Bundle under the "tripid" key.
 */
package au.com.pelnovan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ArchivedFragment extends BaseFragment implements TripOptionListener, BottomMenuItemClickListener, SyncNotificationListener,
        SyncListener, SelectionListener, TripImageDownloadListener {

    public static final int SECOND = -1;
    private View view;
    private RecyclerView recyclerView;
    private TripAdapter adapter;
    /**
     * Replaced on an io thread by updateDataList and read on the main thread by onSelection.
     */
    private ArrayList<Trip> pastTrips = new ArrayList<>();
    boolean needCountDown = false;
    /**
     * Stays false until the first database load finishes, which keeps the empty placeholder hidden
     * while a load may still be pending.
     */
    private boolean isDataFetched = false;
    private String tripId;
    private HomeActivity baseActivity;
    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear and
     * addAll rather than reassigned.
     */
    private ArrayList<Trip> trips = new ArrayList<>();
    private ArrayList<BottomMenuItem> bottomMenuItems = new ArrayList<>();
    /**
     * A value of -1 means no single-row update is pending, so onSelection refreshes the whole
     * list.
     */
    private int tripIndex = -1;
    /**
     * When non-null, onSelection swaps only the matching row instead of copying the whole list.
     */
    private String syncingTripId = null;
    private CountDownDialog countDownDialog;
    private ThemedSelectableTag themedSelectableTag;
    private EmptyPlaceHolder emptyPlaceHolder;
    private String emptyMessage;
    /**
     * Set once a sync finishes; the countdown dialog is offered only after that.
     */
    private boolean syncCompleted = false;
    private SyncManager syncManager;
    private boolean isViewInitiated = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (HomeActivity) getActivity();
        syncManager = baseActivity.getSyncManager();
        // The countdown flag is read from the session here and again in onStart, so a change made
        // while the fragment was stopped is picked up.
        needCountDown = SessionManager.isCountDownNeeded();
        // Loading starts before any view exists. If it finishes first, onComplete skips
        // onSelection, and the onSelection call in onStart shows the data instead.
        updateDataList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.archived_fragment_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.trip_recycler);
        emptyPlaceHolder = view.findViewById(R.id.empty_placeholder);
        themedSelectableTag = view.findViewById(R.id.selectable_tag);
        themedSelectableTag.setOptions("Archived", "");
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        // The adapter shares the trips list, so later changes to it only need a notify call.
        adapter = new TripAdapter(baseActivity, trips, this);
        // Tablets get a four-column grid; phones get a single-column list.
        if (baseActivity.isTablet()) {
            recyclerView.setLayoutManager(new GridLayoutManager(baseActivity, 4));
        } else
            recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        recyclerView.setAdapter(adapter);
        // updateDataList checks this flag so that a load finishing before this point does not
        // touch views that are not yet found.
        isViewInitiated = true;
    }

    private void updateToolbar() {
        baseActivity.prepareLightThemeToolbar();
        baseActivity.changeNotificationVisibility(true);
        baseActivity.setToolbarHomeVisibility(false);
        baseActivity.showToolbarLogo();
        baseActivity.setNavigationIcon(R.drawable.ic_icon_menubar);
        baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
        baseActivity.setMenuClickListener(baseActivity.menuOnClickListener);
        baseActivity.lockDrawer(false);
        baseActivity.changeMenuIconVisibility(false);
    }

    @Override
    public void notificationAdded() {
        // runOnUiThread lets this callback be invoked from any thread while the count update still
        // happens on the UI thread.
        baseActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                baseActivity.setNotificationCount();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        baseActivity.isDocumentFirstTime = true;
        updateToolbar();
        baseActivity.setBottomPanelVisibility(false);
        baseActivity.setInsideTrip(true);
        baseActivity.updateSideMenu();
        needCountDown = SessionManager.isCountDownNeeded();
        SessionManager.setSyncNeeded(false);
        // Clearing both values makes the following onSelection rebuild the whole list from
        // pastTrips.
        tripIndex = -1;
        syncingTripId = null;
        themedSelectableTag.setSelection(true);
        onSelection(true);
        // Each time the fragment starts it becomes the sync, image-download and notification
        // listener again.
        syncManager.setSyncListener(this);
        syncManager.setTripImageDownloadListener(this);
        SyncService.setNotificationListener(this);
    }

    @Override
    public void onTripAction(Trip trip, Action action) {
        switch (action) {
            case SELECT:
                tripId = trip.getTripId();
                // A trip that is already synced opens at once. Otherwise it is synced first, and
                // the detail screen opens only after onSynced, which is posted to the UI thread.
                if (trip.isSynced()) {
                    gotoNextPage();
                } else {
                    // The manager is fetched from the activity again if it is absent.
                    if (syncManager == null) {
                        syncManager = baseActivity.getSyncManager();
                    }
                    syncManager.setSyncListener(this);
                    syncManager.syncSingleTrip(trip.getTripId(), true, new SyncManager.InternalSyncListener() {
                        @Override
                        public void onSynced() {
                            baseActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    gotoNextPage();
                                }
                            });
                        }

                        @Override
                        public void onError(Exception exception) {
                            // On a failed sync only an error toast is shown, and the user stays on
                            // this list.
                            ToastHelper.showError(baseActivity, R.string.something_is_not_working);
                        }
                    });
                }
                break;
            case SHARE:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text uses the trip's formatted date rather than the raw stored value.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "I am going to the trip " + trip.getTripName() + " on " + trip.getFormattedTripDate());
                sendIntent.setType("text/plain");
                baseActivity.startActivity(Intent.createChooser(sendIntent, baseActivity.getResources().getString(R.string.send_to)));
                break;
            case SYNC:
                if (syncManager == null) {
                    syncManager = baseActivity.getSyncManager();
                }
                syncManager.setSyncListener(this);
                // Unlike SELECT, no navigation follows this sync.
                syncManager.syncSingleTrip(trip.getTripId(), true);
                break;
            default:
                break;
        }
    }

    /**
     * When reload is true the database query runs again; when it is false only the cached
     * pastTrips are re-applied.
     */
    private void setData(boolean reload) {
        if (reload) {
            updateDataList();
        } else {
            themedSelectableTag.setSelection(true);
            onSelection(true);
        }
    }

    @Override
    public void syncCompleted() {
        // All stored notifications are marked read before the list reloads on the UI thread.
        DBWrapper.markAllNotificationsRead();
        syncCompleted = true;
        baseActivity.runOnUiThread(() -> setData(true));
    }

    private void updateDataList() {
        // The query runs on an io thread and the result is handled on the main thread. An error
        // leaves pastTrips and isDataFetched as they were.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                pastTrips = DBWrapper.getLastYearTrips();
                isDataFetched = true;
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {
                if (isViewInitiated) {
                    onSelection(true);
                }
                // The countdown needs both the session flag and a completed sync, so the load
                // started from onCreate does not show it unless a sync has already finished.
                if (needCountDown && syncCompleted) {
                    showCountdown();
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    private void showCountdown() {
        // Admin client logins never see the countdown, and their session flag is left untouched.
        if (baseActivity.isAdminClientLogin)
            return;
        // Both flags are cleared before showing, so later loads do not open the dialog again.
        SessionManager.setCountDownNeeded(false);
        needCountDown = false;
        // A single dialog instance is reused, and the isShowing check prevents a second show while
        // it is open.
        if (countDownDialog == null) countDownDialog = new CountDownDialog();
        if (!countDownDialog.isShowing()) {
            countDownDialog.show(getChildFragmentManager(), "");
        }
    }

    private int getTripIndex() {
        // The match ignores case. A null syncingTripId matches nothing, so the result is -1.
        for (int i = 0; i < trips.size(); i++) {
            if (trips.get(i).getTripId().equalsIgnoreCase(syncingTripId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBottomItemClick(BottomMenuItem bottomMenuItem) {
        // Items without a fragment are ignored. The target receives the trip id last set by a
        // SELECT action, which is null if none was selected.
        if (bottomMenuItem.getFragment() == null) return;
        Bundle args = new Bundle();
        args.putString("tripid", tripId);
        bottomMenuItem.getFragment().setArguments(args);
        baseActivity.replaceFragment(bottomMenuItem.getFragment());
    }

    @Override
    public void onSelection(boolean status) {
        // The body runs on the main thread, so trips and the adapter are changed on the thread
        // that draws them.
        Completable.create(emitter -> {
            // Picks a placeholder message. For example, with random 0.37 the value is ceil(3.7) =
            // 4, and with three messages 4 % 3 gives index 1.
            int randomIndex = (int) Math.ceil(Math.random() * 10) % (StringConstants.EMPTY_MESSAGES.length);
            emptyMessage = StringConstants.EMPTY_MESSAGES[randomIndex];
            if (syncingTripId == null) {
                trips.clear();
                trips.addAll(pastTrips);
                tripIndex = -1;
                syncingTripId = null;
            } else {
                tripIndex = getTripIndex();
                // Only the row at the same index is swapped. For index 2, trips[2] is replaced by
                // pastTrips[2], so both lists must keep the same order.
                if (tripIndex != -1) {
                    trips.remove(tripIndex);
                    trips.add(tripIndex, pastTrips.get(tripIndex));
                }
            }
            emitter.onComplete();
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onComplete() {
                // A value of -1 means a full refresh, either the list or the placeholder.
                if (tripIndex == -1) {
                    if (trips.isEmpty()) {
                        // Before the first load finishes the placeholder stays hidden, so an empty
                        // list does not briefly show the no-trips message.
                        emptyPlaceHolder.setVisibility(isDataFetched ? View.VISIBLE : View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyPlaceHolder.updatePlaceHolder(R.drawable.empty_upcoming_trips,
                                "No Archived Trips found", emptyMessage);
                    } else {
                        emptyPlaceHolder.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Only the synced row is redrawn, and then the pending single-row state is
                    // cleared.
                    adapter.notifyItemChanged(tripIndex);
                    tripIndex = -1;
                    syncingTripId = null;
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    private void gotoNextPage() {
        // The detail container gets the selected id under "tripid", the key BottomFragment reads.
        DocumentContainerFragment fragmentTripDetail = new DocumentContainerFragment();
        Bundle args = new Bundle();
        args.putString("tripid", tripId);
        fragmentTripDetail.setArguments(args);
        baseActivity.replaceFragment(fragmentTripDetail);
    }

    /**
     * Nothing is done when trip images finish downloading.
     */
    @Override
    public void onTripImageDownloadComplete() {

    }
}
