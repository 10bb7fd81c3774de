/*
 * Checks the notification screen against the stub server: a pull to refresh fills the list with
 * titles and read marks, and opening a row shows its document and later marks it read on the
 * server. Each test restarts the stub server and logs in first. A SyncService run either fetches
 * notifications before the screen opens or sends the read mark afterwards. The service and screen
 * controllers are kept in fields so the After method can tear them down.
 */
package au.com.pelnovan.activities;

import static au.com.pelnovan.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.fragments.NotificationDocumentViewFragment;
import au.com.pelnovan.service.SyncService;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.webservice.ApplicationApi;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The tall height qualifier gives the list room to lay out its rows as children, and rows() reads
 * only laid-out children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NotificationActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ServiceController<SyncService> sync;
    private ActivityController<NotificationActivity> controller;

    private void startSync() {
        // Creates the service and delivers one start command with start id 1.
        sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
    }

    private void stopSync() {
        sync.destroy();
        sync = null;
    }

    private NotificationActivity open() {
        controller = Robolectric.buildActivity(NotificationActivity.class).setup().visible();
        return controller.get();
    }

    /** Stops the sync service and the screen (which then leaves the notification listener). */
    @After
    public void close() {
        if (sync != null)
            sync.destroy();
        // Assumes open() ran, as it does in each test here.
        controller.pause().stop().destroy();
    }

    @Before
    public void login() throws Exception {
        // The stub server is restarted before logging in, since the second test changes a read
        // mark on it.
        StubServerRule.restart();
        StubServerRule.login("jane@pelnovan.example", "travel123");
    }

    /** Each row as "title:unread" in list order. */
    private static String rows(NotificationActivity screen) {
        ViewGroup list = screen.findViewById(R.id.notification_list_view);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            all.append(((TextView) row.findViewById(R.id.notification_title)).getText())
                    .append(row.findViewById(R.id.unread_notification).getVisibility() == View.VISIBLE ? ":unread|" : ":read|");
        }
        return all.toString();
    }

    @Test
    public void pullToRefreshListsTheServersNotificationsWithTheirReadMarks() throws Exception {
        NotificationActivity screen = open();
        // Nothing is stored before the refresh, so the empty placeholder shows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_placeholder).getVisibility());

        SwipeRefreshLayout refresh = screen.findViewById(R.id.notification_swipe_refresh);
        // SwipeRefreshLayout keeps its refresh listener in a private field, so it is read by
        // reflection and called directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        await(() -> rows(screen).length() > 0);
        // The server's order is kept, and only the first notification is unread.
        assertEquals("Itinerary updated:unread|Flight booked:read|", rows(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_placeholder).getVisibility());
    }

    @Test
    public void aNotificationOpensItsDocumentAndIsReadOnTheServer() throws Exception {
        // With the new-notification flag set, the sync run clears the flag once it has handled
        // notifications, so waiting for the clear means the list is stored before the screen
        // opens.
        SessionManager.setNewNotificationArrived(true);
        startSync();
        await(() -> !SessionManager.isNewNotificationArrived());
        stopSync();

        NotificationActivity screen = open();
        // a row holds the adapter's view and its swipe menu
        ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.notification_list_view)).getChildAt(0)).getChildAt(0).performClick();
        await(() -> screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NotificationDocumentViewFragment);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fragment_container).getVisibility());

        // A second sync run sends the read mark; the wait ends once the server reports readstatus
        // 1 for notification 51.
        startSync();
        await(() -> serverReadStatus("51").equals("1"));
        stopSync();
    }

    private static String serverReadStatus(String id) {
        try {
            JSONArray list = StubServerRule.post(ApplicationApi.FETCH_NOTIFICATION, "companyid", "43", "userid", "101").getJSONArray("result");
            for (int i = 0; i < list.length(); i++)
                if (list.getJSONObject(i).getString("notificationid").equals(id))
                    return list.getJSONObject(i).getString("readstatus");
            // Empty when the id is absent, so a caller waiting for "1" keeps waiting.
            return "";
        } catch (Exception e) {
            // Checked exceptions are wrapped because this runs inside await lambdas.
            throw new RuntimeException(e);
        }
    }
}
