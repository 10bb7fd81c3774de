/*
 * Robolectric tests of the home screen's trip list against a stub server, covering the login sync,
 * the reload button, the first-login sync and the trip image download. A login runs before each
 * test. Tests that need trips first call loginSync, which uses a throwaway activity as the sync
 * context. home() then builds HomeActivity inside StubServerRule.loadInPlace. After that, the
 * tests click tabs and rows and wait on polled conditions. Finally, they check the list's text,
 * the current fragment and what DBWrapper and the file system hold.
 */
package au.com.pelnovan.fragments;

import static au.com.pelnovan.StubServerRule.texts;

import static au.com.pelnovan.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.async.TripImageDownloadTask;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.utils.ImageUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void login() throws Exception {
        StubServerRule.login("jane@pelnovan.example", "travel123");
    }

    /** The login screen's trip fetch. */
    private static void loginSync() throws Exception {
        boolean[] done = {false};
        // A throwaway AppCompatActivity serves as the context, so the sync runs before any
        // HomeActivity exists.
        new SyncManager(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), true).loginSync(() -> done[0] = true);
        await(() -> done[0]);
    }

    /** Home with its trip list read from the database before the test acts. */
    private static HomeActivity home() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class);
        StubServerRule.loadInPlace(() -> home.setup().visible());
        return home.get();
    }


    private static View list(HomeActivity home) {
        return home.findViewById(R.id.trip_recycler);
    }

    @Test
    public void listShowsTheServersUpcomingAndPastTrips() throws Exception {
        loginSync();
        HomeActivity home = home();
        // The upcoming view lists Tokyo and Queenstown but not the past Melbourne trip.
        await(() -> texts(list(home)).contains("Tokyo in spring"));
        assertTrue(texts(list(home)).contains("Queenstown ski week"));
        assertFalse(texts(list(home)).contains("Melbourne weekend"));

        // option_txt_2 switches the list to past trips, after which the set is the reverse.
        home.findViewById(R.id.option_txt_2).performClick();
        await(() -> texts(list(home)).contains("Melbourne weekend"));
        assertFalse(texts(list(home)).contains("Tokyo in spring"));
    }

    @Test
    public void reloadStoresANewTripAndDownloadsItsDocument() throws Exception {
        // No login sync runs here, so trip 2 and its insurance PDF can only come from the reload.
        HomeActivity home = home();
        home.findViewById(R.id.reload).performClick();
        await(() -> texts(list(home)).contains("Queenstown ski week"));
        assertTrue(DBWrapper.isTripSynced("2"));
        assertTrue(new File(ImageUtils.BASE_PATH, "insurance.pdf").length() > 0);
    }

    @Test
    public void firstLoginsSyncRunsOnceTheLocationQuestionIsAnswered() throws Exception {
        loginSync();
        // The needSync and needCountDown extras make the home screen behave as on a first login.
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("needSync", true).putExtra("needCountDown", true)).setup().visible();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Declining the location question is enough for the sync to go ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.permission_not_now).performClick();
        await(() -> !SessionManager.isCountDownNeeded());
        // the traveller's own message and a notification, which only the sync stores
        assertTrue(DBWrapper.doesMessageExists("42") && DBWrapper.isNotificationExisting("51"));
    }

    @Test
    public void openingAnUnsyncedTripSyncsItAndOpensItsDocs() throws Exception {
        loginSync();
        // The login sync stores the trip list without marking trip 1 synced, so opening it must
        // sync it.
        assertFalse(DBWrapper.isTripSynced("1"));
        // the first login's countdown is still due
        SessionManager.setCountDownNeeded(true);
        HomeActivity home = home();
        await(() -> texts(list(home)).contains("Tokyo in spring"));
        clickTrip(list(home), "Tokyo in spring");
        await(() -> current(home) instanceof DocumentContainerFragment);
        assertEquals("1", current(home).getArguments().getString("tripid"));
        assertTrue(DBWrapper.isTripSynced("1"));
        // Waits half a second of real time, so a late write clearing the countdown flag would have
        // landed before the check.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
        assertTrue(SessionManager.isCountDownNeeded());
    }

    @Test
    public void aTripImageTheServerLacksIsNotRecordedAsDownloadedOnTheNextRun() throws Exception {
        // The image URL points at the stub server, which has no lost.jpg to serve.
        DBWrapper.addNewTrip("90", "Lost image", "lost.jpg", "2030-01-01", "", "", StubServerRule.baseUrl() + "uploads/lost.jpg", "");
        HomeActivity home = home();
        // Two runs: the second shows that a failed fetch in the first did not leave the trip
        // marked as downloaded.
        for (int run = 0; run < 2; run++) {
            boolean[] done = {false};
            new TripImageDownloadTask(home, () -> done[0] = true).execute();
            await(() -> done[0]);
        }
        assertFalse(DBWrapper.getTrip("90").isImageDownloaded());
    }

    private static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container_for_fragment);
    }

    private static void clickTrip(View list, String name) {
        ViewGroup rows = (ViewGroup) list;
        // Every row whose texts include the name gets its trip_item clicked.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(name))
                rows.getChildAt(i).findViewById(R.id.trip_item).performClick();
    }
}
