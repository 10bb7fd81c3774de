/*
 * Tests the checklist of trip 1. Before each test the stub server is restarted, the user signs in,
 * the trip opens on its info tab, and `trip_check_list` is clicked. Setup then waits until the
 * recycler exists and has rows. `signIn` and `openTrip` are static and shared with other test
 * classes. The second test adds and ticks an item, runs `SyncService` until no checklist item is
 * pending, and checks the server's trip data.
 */
package au.com.pelnovan.fragments;

import static au.com.pelnovan.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.service.SyncService;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.webservice.ApplicationApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The trip checklist, opened from the trip's info menu. */
@RunWith(RobolectricTestRunner.class)
public class TripCheckListFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Assigned inside the await lambda in `openChecklist`; as a field, the lambda can write it.
     */
    private RecyclerView list;

    /** Jane's login with the login screen's trip fetch. */
    public static void signIn() throws Exception {
        StubServerRule.login("jane@pelnovan.example", "travel123");
        // A one-element array lets the callback lambda set the flag that the await reads.
        boolean[] synced = {false};
        // The login sync runs on a throwaway `AppCompatActivity`; the callback fires when the sync
        // finishes.
        new SyncManager(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), true).loginSync(() -> synced[0] = true);
        await(() -> synced[0]);
    }

    /** Trip 1 opened at the given tab. */
    static TripDetailsActivity openTrip(String destination) throws Exception {
        signIn();
        // `destination` picks the tab the trip screen opens on.
        Intent intent = new Intent().putExtra("tripid", "1").putExtra("destination", destination);
        return Robolectric.buildActivity(TripDetailsActivity.class, intent).setup().visible().get();
    }

    @Before
    public void openChecklist() throws Exception {
        // Restarting first means each test signs in against a freshly started stub server.
        StubServerRule.restart();
        TripDetailsActivity trip = openTrip("info");
        await(() -> trip.findViewById(R.id.trip_check_list) != null);
        trip.findViewById(R.id.trip_check_list).performClick();
        // Waits for the view and for at least one laid-out row, since the checklist loads
        // asynchronously.
        await(() -> (list = trip.findViewById(R.id.trip_check_list_recycler)) != null && list.getChildCount() > 0);
    }

    /**
     * Joins a row's group and item name with a colon, for example `Documents:Passport`.
     */
    private String row(int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.group_name)).getText() + ":"
                + ((TextView) list.getChildAt(i).findViewById(R.id.item_name)).getText();
    }

    @Test
    public void showsTheTripsItemsUnderTheirGroup() {
        assertEquals(2, list.getChildCount());
        assertEquals("Documents:Passport", row(0));
        // Only the item name of the second row is checked.
        assertEquals("Japan rail pass", ((TextView) list.getChildAt(1).findViewById(R.id.item_name)).getText().toString());
    }

    @Test
    public void anItemAddedAndTickedReachesTheServerOnceSynced() throws Exception {
        View root = (View) list.getParent();
        ((TextView) root.findViewById(R.id.item_name)).setText("Sunscreen");
        root.findViewById(R.id.add_button).performClick();
        await(() -> list.getChildCount() == 3);
        // A new item lands in the `Personal` group as the third row.
        assertEquals("Personal:Sunscreen", row(2));
        list.getChildAt(2).performClick();
        await(() -> {
            try {
                // Index 2 is the item just added, matching the row clicked above.
                return DBWrapper.getTripCheckListItems("1").get(2).isCheckStatus();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });

        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        await(() -> {
            try {
                return DBWrapper.getPendingChecklistItems().isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        service.destroy();
        // The failure message of the assertion below carries the whole trip JSON.
        String trip = StubServerRule.post(ApplicationApi.GET_SINGLE_TRIP_DATA, "companyid", "43", "userid", "101", "tripid", "1").toString();
        assertTrue(trip, trip.contains("\"itemname\":\"Sunscreen\",\"checkstatus\":\"1\""));
    }
}
