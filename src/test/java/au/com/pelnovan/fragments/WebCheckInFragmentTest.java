/*
 * Tests web check-in. One test opens trip 1 on its info tab and syncs it, then waits for two
 * check-in entries in the database. It opens the airline list and filters it by typed text. The
 * other test hosts `DocumentWebCheckinFragment` in the home screen with PNR, flight URL and trip
 * id arguments. The toolbar's reload button then opens a copy dialog, and its PNR row's copy
 * button must put the PNR on the clipboard.
 */
package au.com.pelnovan.fragments;

import static au.com.pelnovan.StubServerRule.await;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Airline web check-in from the info menu, and a booked flight's check-in page with its copy dialog. */
@RunWith(RobolectricTestRunner.class)
public class WebCheckInFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void airlineSearchFiltersTheList() throws Exception {
        TripDetailsActivity trip = TripCheckListFragmentTest.openTrip("info");
        // The trip is synced again so the check-in entries are in the database before the list is
        // opened.
        trip.getSyncManager().syncSingleTrip("1", false);
        await(() -> {
            try {
                return DBWrapper.getWebCheckinItems(null).size() == 2;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        trip.findViewById(R.id.webcheckin).performClick();
        // A one-element array lets the await lambda store the list it finds.
        ListView[] list = {null};
        await(() -> (list[0] = trip.findViewById(R.id.webcheckinlist)) != null && list[0].getCount() == 2);
        ((TextView) trip.findViewById(R.id.checkin_search)).setText(" zeal");
        await(() -> list[0].getCount() == 1);
        // The row is built straight from the adapter, so the check does not depend on which rows
        // are laid out.
        assertEquals("Air New Zealand", ((TextView) list[0].getAdapter().getView(0, null, list[0]).findViewById(R.id.checkinname)).getText().toString());
    }

    @Test
    public void copyDialogPutsThePnrOnTheClipboard() throws Exception {
        TripCheckListFragmentTest.signIn();
        // The user name is set before the fragment opens.
        SessionManager.setUserName("Jane Traveller");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        DocumentWebCheckinFragment checkin = new DocumentWebCheckinFragment();
        Bundle args = new Bundle();
        args.putString("PNR", "ABC123");
        args.putString("flighturl", "https://www.qantas.example/status/QF25");
        args.putString("tripid", "1");
        checkin.setArguments(args);
        home.replaceFragment(checkin);
        // Waits for the fragment to resume, since `replaceFragment` commits asynchronously.
        await(() -> checkin.isResumed());
        // In this fragment the toolbar's reload button opens the copy dialog.
        home.toolbar.getToolbarReload().performClick();
        ListView copies = ShadowDialog.getLatestDialog().findViewById(R.id.copy_item_list_view);
        // The dialog lists four copyable values: index 2 holds the PNR and index 3 the trip name.
        assertEquals(4, copies.getCount());
        View pnr = copies.getAdapter().getView(2, null, copies);
        assertEquals("ABC123", ((TextView) pnr.findViewById(R.id.copy_item_text)).getText().toString());
        assertEquals("Tokyo in spring", copies.getAdapter().getItem(3));
        pnr.findViewById(R.id.copy_item_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first clip item holds exactly the PNR text.
        assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
