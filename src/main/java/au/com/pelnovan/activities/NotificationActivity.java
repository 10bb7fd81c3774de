/*
 * Shows the notifications stored on the device as a swipeable list, refreshes them from the server
 * on pull-to-refresh, and opens a notification's attached file in an embedded document fragment.
 * One ArrayList is shared with the adapter, and each change path updates that list and then
 * notifies the adapter. Selecting a row builds a Bundle in fragmentArgument. If the file is not on
 * disk yet, a download task runs first, and showDocument then consumes and clears the bundle.
 * isFragmentLoaded and the visibility of the two containers decide whether back closes the
 * document or leaves the screen.
 */
package au.com.pelnovan.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.pelnovan.R;
import au.com.pelnovan.adapter.NotificationAdapter;
import au.com.pelnovan.async.DocumentDownloadTask;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.NotificationDocumentViewFragment;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.DocumentDownloadListener;
import au.com.pelnovan.interfaces.FragmentCloseListener;
import au.com.pelnovan.interfaces.NotificationListener;
import au.com.pelnovan.interfaces.NotificationLocalListener;
import au.com.pelnovan.listitem.Document;
import au.com.pelnovan.listitem.Guide;
import au.com.pelnovan.listitem.NewFileDownloadUpdate;
import au.com.pelnovan.listitem.Notification;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.EmptyPlaceHolder;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenu;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenuCreator;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenuItem;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenuListView;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends ActivityBase
        implements View.OnClickListener, NotificationListener, FragmentCloseListener,
        SwipeMenuListView.OnMenuItemClickListener, NotificationLocalListener {

    /**
     * Type values compared case-insensitively with a notification's type in
     * notificationItemSelected. Only IMPORTANT, ITINERARY and GUIDES select a record source there.
     * Any other type leaves the bundle empty and is treated as already downloaded.
     */
    public static final String MESSAGE = "message";
    public static final String ITINERARY = "itinerary";
    public static final String VOUCHER = "voucher";
    public static final String IMPORTANT = "important";
    public static final String GUIDE = "guide";
    public static final String GUIDES = "guides";
    public static final String DOCUMENT = "document";
    public static final String DEFAULT = "default";

    /**
     * Created lazily on the first download and reused for later downloads.
     */
    GenericProgressHud genericProgressHud;
    /**
     * True while the document fragment is showing. addFragment sets it, removeFragment clears it,
     * and onBackPressed reads it to choose between popping and finishing.
     */
    boolean isFragmentLoaded = false;
    private View view;
    private FrameLayout listContainer, fragmentContainer;
    private EmptyPlaceHolder emptyPlaceHolder;
    private SwipeMenuListView listView;
    private SwipeRefreshLayout refreshLayout;
    private NotificationAdapter notificationAdapter;
    /**
     * The same list instance is handed to the adapter, so rows come from whatever this list holds
     * when notifyDataSetChanged is called.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();
    private NotificationDocumentViewFragment fragment;
    /**
     * Arguments for the next document fragment. notificationItemSelected sets them, a finished
     * download adds the local path, and showDocument consumes them and sets this back to null.
     */
    private Bundle fragmentArgument = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent and passed to the base class's inflateContainer, so every
        // later lookup goes through this view.
        view = getLayoutInflater().inflate(R.layout.notification_base, null, false);
        inflateContainer(view);
        initView();
    }

    @Override
    protected void onStart() {
        // Before the fragments start, so an open document hides the toolbar again after this shows it.
        updateToolbar();
        super.onStart();
        // Registered only while visible, so database changes reach notificationChanged; onStop
        // removes it.
        DBWrapper.setNotificationLocalListener(this);
        // Opening the screen resets the session's notification count.
        SessionManager.resetNotificationCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DBWrapper.setNotificationLocalListener(null);
        // Undoes the drawer lock and hidden home button that updateToolbar applied, returning the
        // shared toolbar to its usual state.
        lockDrawer(false);
        setToolbarHomeVisibility(true);
    }

    private void updateToolbar() {
        preparePrimaryThemeToolbar();
        toolbar.setNavigationBack();
        setNavigationVisibility(true);
        setToolbarHomeVisibility(false);
        setHeaderText(R.string.notifications);
        changeNotificationVisibility(false);
        setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationActivity.this.onBackPressed();
            }
        });
        // The menu icon serves as clear-all. It marks every listed notification deleted in the
        // local database, then reloads the list, which also hides the placeholder or icon as
        // needed.
        changeMenuIcon(R.drawable.ic_clear_all);
        setMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Notification notification : notifications) {
                    DBWrapper.markNotificationDeletedLocally(notification.getNotificationId());
                }
                setNotifications();
            }
        });

        lockDrawer(true);
        // The clear-all icon appears only when there is something to clear; setNotifications keeps
        // this in step later on.
        changeMenuIconVisibility(!notifications.isEmpty());
    }

    private void initView() {
        listContainer = (FrameLayout) view.findViewById(R.id.list_container);
        fragmentContainer = (FrameLayout) view.findViewById(R.id.fragment_container);
        emptyPlaceHolder = (EmptyPlaceHolder) view.findViewById(R.id.empty_placeholder);
        listView = view.findViewById(R.id.notification_list_view);
        refreshLayout = view.findViewById(R.id.notification_swipe_refresh);
        emptyPlaceHolder = view.findViewById(R.id.empty_placeholder);
        toolbar.setNavigationClickListener(this);

        notificationAdapter = new NotificationAdapter(this, notifications);
        notificationAdapter.setListener(this);

        listView.setAdapter(notificationAdapter);
        // Gives each row one red delete action as wide as an item is tall. Tapping it reaches
        // onMenuItemClick.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(NotificationActivity.this);
                openItem.setBackground(R.color.error_color);
                openItem.setWidth(getResources().getDimensionPixelSize(R.dimen.item_height));
                openItem.setTitle(resources.getString(R.string.delete));
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(openItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(this);
        // Fills the list from the local database at creation, before any server request;
        // pull-to-refresh is the only path that reaches the server.
        setNotifications();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchNotifications();
            }
        });
    }

    /**
     * Reloads the shared list from the local database, then redraws it. An empty result shows the
     * placeholder and hides clear-all; otherwise the reverse.
     */
    private void setNotifications() {
        DBWrapper.getNotificationList(this, notifications);
        notificationAdapter.notifyDataSetChanged();
        if (notifications.size() == 0) {
            changeMenuIconVisibility(false);
            emptyPlaceHolder.setVisibility(View.VISIBLE);
            emptyPlaceHolder.updatePlaceHolder(R.drawable.empty_notification, "No New Notifications", "");

        } else {
            emptyPlaceHolder.setVisibility(View.GONE);
            changeMenuIconVisibility(true);
        }
    }

    /**
     * Posts the company and user id. Each returned item is inserted only if its notification id is
     * not stored yet, so rows already on the device are left untouched. The list is then reloaded
     * from the database.
     */
    private void syncNotification() {
        RequestParams params = new RequestParams();
        params.put("companyid", SessionManager.getCompanyId());
        params.put("userid", SessionManager.getUserId());

        MyAsyncHttpClient.post(this, ApplicationApi.FETCH_NOTIFICATION, params, new ApiResponseListener() {
            @Override
            public void onApiSuccess(JSONObject response) {
                try {
                    JSONArray notificationArray = response.getJSONArray("result");
                    int arraySize = notificationArray.length();
                    for (int i = 0; i < arraySize; i++) {
                        JSONObject item = notificationArray.getJSONObject(i);
                        // getString throws if a key is missing, which jumps to the catch below.
                        // Items inserted before that failure remain stored.
                        String notificationId = item.getString("notificationid");
                        String tripId = item.getString("tripid");
                        String documentId = item.getString("documentid");
                        String type = item.getString("documenttype");
                        String message = item.getString("content");
                        String subject = item.getString("title");
                        String createdOnString = item.getString("createdon");
                        String isReadJson = item.getString("readstatus");
                        // Only "1", in any letter case, counts as read; "0" or any other value is
                        // unread.
                        boolean isRead = isReadJson.equalsIgnoreCase("1");

                        if (!DBWrapper.isNotificationExisting(notificationId)) {
                            DBWrapper.insertNewNotification(notificationId, tripId, documentId, type, subject, message, isRead, createdOnString);
                        }
                    }
                    notifications = DBWrapper.getNotificationList(NotificationActivity.this, notifications);
                    notificationAdapter.notifyDataSetChanged();
                    // Stops the pull-to-refresh spinner once the reloaded list is drawn.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                } catch (Exception ignored) {
                    // A malformed response still stops the spinner, so the refresh gesture does
                    // not stay stuck.
                    ignored.printStackTrace();
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onApiFail(String errorMessage) {
                // On a failed request the server's message is shown as an error toast, and the
                // spinner stops.
                ToastHelper.showError(NotificationActivity.this, errorMessage);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onApiStart() {

            }
        });
    }

    /**
     * Entry point for the refresh listener; it simply runs the server sync.
     */
    private void fetchNotifications() {
        syncNotification();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open document and returns to the list. Only from the list does it
        // finish the activity with the slide-out animation.
        if (isFragmentLoaded) {
            removeFragment();
        } else {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.slide_right_out);
        }
    }

    /**
     * Picks the record table from the type: "important" reads documents, "itinerary" reads
     * vouchers, and "guides" reads guides, whose key comes from the guide's own id. The bundle
     * keys feed both the fragment and downloadDocumentAndShow. Any exception, such as a failed
     * lookup, is only printed, and nothing opens.
     */
    @Override
    public void notificationItemSelected(Notification notification) {
        try {
            final String documentId = notification.getDocumentId();
            String notificationType = notification.getType();
            Bundle bundle = new Bundle();
            // Starts true, so a type that matches no branch opens the fragment straight away with
            // an empty bundle.
            boolean isDownloaded = true;
            if (notificationType.equalsIgnoreCase(IMPORTANT)) {
                Document document = DBWrapper.getDocumentById(documentId);
                isDownloaded = document.isDownloaded();
                bundle.putString("documentLocalPath", document.getDocumentPath());
                bundle.putString("documentName", document.getDocumentName());
                bundle.putString("tableName", "documents");
                bundle.putString("tablePrimaryKey", documentId);
                bundle.putString("documentServerPath", document.getDocumentServerPath());
                bundle.putString("fileName", document.getFileName());
                bundle.putString("documentS3UrlPath", document.getS3DocumentUrl());

            } else if (notificationType.equalsIgnoreCase(ITINERARY)) {
                Document voucher = DBWrapper.getVoucherById(documentId);
                isDownloaded = voucher.isDownloaded();
                bundle.putString("documentLocalPath", voucher.getDocumentPath());
                bundle.putString("documentName", voucher.getDocumentName());
                bundle.putString("tableName", "vouchers");
                bundle.putString("tablePrimaryKey", documentId);
                bundle.putString("documentServerPath", voucher.getDocumentServerPath());
                bundle.putString("fileName", voucher.getFileName());
                bundle.putString("documentS3UrlPath", voucher.getS3DocumentUrl());

            } else if (notificationType.equalsIgnoreCase(GUIDES)) {
                Guide guide = DBWrapper.getGuideById(documentId);
                isDownloaded = guide.isDownloaded();
                bundle.putString("documentLocalPath", guide.getDocumentPath());
                bundle.putString("documentName", guide.getGuideName());
                bundle.putString("tableName", "guides");
                bundle.putString("tablePrimaryKey", guide.getGuideId());
                bundle.putString("documentServerPath", guide.getServerDocumentPath());
                bundle.putString("fileName", guide.getFileName());
                bundle.putString("documentS3UrlPath", guide.getS3GuideUrl());
            }
            fragmentArgument = bundle;

            if (isDownloaded) {
                showDocument();
            } else {
                downloadDocumentAndShow();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the progress HUD and starts a DocumentDownloadTask for the bundle's table and key. The
     * expected local path is BASE_PATH plus the file name; for example, fileName "a.pdf" gives
     * BASE_PATH + "a.pdf".
     */
    private void downloadDocumentAndShow() {

        if (genericProgressHud == null) {
            genericProgressHud = new GenericProgressHud(this);
        }
        genericProgressHud.showProgress();
        final String tableName = fragmentArgument.getString("tableName");
        final String primaryKey = fragmentArgument.getString("tablePrimaryKey");
        final String localPath = ImageUtils.BASE_PATH + fragmentArgument.getString("fileName");
        DocumentDownloadTask documentLoaderTask = new DocumentDownloadTask(this, primaryKey, tableName, new DocumentDownloadListener() {
            @Override
            public void onComplete() {

                // The path goes into the bundle before showDocument reads it. The HUD and fragment
                // work are posted to the UI thread, because this callback hands them off with
                // runOnUiThread.
                fragmentArgument.putString("documentLocalPath", localPath);
                NotificationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (genericProgressHud.isShowing()) {
                            genericProgressHud.dismissProgress();
                        }
                        showDocument();
                    }
                });

            }

            @Override
            public void onUpdate(NewFileDownloadUpdate update) {

            }

            // On failure only the HUD is dismissed and no document opens. fragmentArgument stays
            // set until the next selection replaces it.
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                NotificationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (genericProgressHud.isShowing()) {
                            genericProgressHud.dismissProgress();
                        }
                    }
                });

            }
        });
        documentLoaderTask.execute();
    }

    /**
     * The fragment gets the prepared bundle and reports closing back through fragmentClosed. The
     * bundle is cleared afterwards, so each opening needs a freshly built one.
     */
    private void showDocument() {
        fragment = new NotificationDocumentViewFragment();
        fragment.setArguments(fragmentArgument);
        fragment.setCloseListener(this);
        addFragment(fragment);
        fragmentArgument = null;
    }

    /**
     * Sets the flag and swaps container visibility first, so back handling and layout match right
     * away. It then replaces the fragment container's content and records the change on the back
     * stack under the fragment's simple class name.
     */
    private void addFragment(Fragment fragment) {
        isFragmentLoaded = true;
        listContainer.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(fragment.getClass().getSimpleName());
        transaction.replace(R.id.fragment_container, fragment);
        transaction.setCustomAnimations(R.anim.bottom_to_top, R.anim.fade_out, R.anim.fade_in, R.anim.top_to_bottom);
        transaction.commit();
    }

    /**
     * popBackStackImmediate pops the fragment synchronously, so the list is showing again before
     * this returns.
     */
    private void removeFragment() {
        isFragmentLoaded = false;
        listContainer.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
        getSupportFragmentManager().popBackStackImmediate();
    }

    /**
     * Called by the document fragment when it closes. It returns to the list, updates the
     * notification count and redraws the rows.
     */
    @Override
    public void fragmentClosed() {
        removeFragment();
        setNotificationCount();
        notificationAdapter.notifyDataSetChanged();
    }

    /**
     * Database change callbacks may arrive on any thread, so the reload and view updates are
     * posted to the UI thread.
     */
    @Override
    public void notificationChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setNotifications();
            }
        });
    }

    /**
     * position indexes the shared list directly. The single menu item means index is not checked.
     * The row is marked deleted in the database and removed from memory without reloading the
     * list.
     */
    @Override
    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        final Notification notification = notifications.get(position);
        DBWrapper.markNotificationDeletedLocally(notification.getNotificationId());
        notifications.remove(position);
        notificationAdapter.notifyDataSetChanged();
        return false;
    }
}
