/*
 * Covers the diary of trip 3 across DiaryFragment, the AddDiaryFragment editor and SyncService
 * uploads to the stub server. Before each test the stub login runs and both diary tutorials are
 * invalidated. openDiary puts a DiaryFragment for trip 3 into a new HomeActivity, and edits go
 * through the editor's title, description, date, time and photo. Entries reach the server only
 * through a SyncService started at most once per test and destroyed after it. onServer reads the
 * trip back from the server and finds entries by title, so titles carry a per-instance suffix.
 */
package au.com.pelnovan.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.db.DBOperations;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.DataBaseOperationListener;
import au.com.pelnovan.listitem.Diary;
import au.com.pelnovan.service.SyncService;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.ui.datepicker.LoopView;
import au.com.pelnovan.utils.CommonHelper;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.webservice.ApplicationApi;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Diary: entries written on the list and editor screens, uploaded by SyncService to the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private HomeActivity home;
    private ServiceController<SyncService> sync;
    /**
     * The nanosecond suffix makes title lookups on the stub server match only this test's entries.
     */
    private final String tag = "t" + System.nanoTime();

    /**
     * Swipes horizontally: down at x0, four moves a quarter of the way each, 10 ms apart, a hold
     * at x1 until 900 ms, then up at 1000 ms. With x0 = width - 10 and x1 = width - 200, each step
     * moves 47.5 px left.
     */
    private static void drag(View view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 4; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x1, y, 0));
        idle();
    }

    private static void idle() {
        // Runs the main looper over five simulated seconds, so posted and delayed work completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Before
    public void login() throws Exception {
        StubServerRule.login("jane@pelnovan.example", "travel123");
        SessionManager.invalidateDiaryTutorialRequired();
        SessionManager.invalidateDiaryAddTutorialRequired();
    }

    @After
    public void stopSync() {
        if (sync != null) sync.destroy();
    }

    /** A local entry of trip 3, dated 2020, not yet uploaded; returns its title. */
    private String seed(String title) {
        // The seeded date is earlier than the editor's, so entries added through the editor list
        // above seeded ones.
        DBWrapper.saveDiaryDocument("3", title + tag, "x", "01 Jan, 2020~09:00 AM");
        return title + tag;
    }

    /** The Diary tab of trip 3 with its stored entries loaded (the list always holds the add row). */
    private void openDiary(boolean admin) throws InterruptedException {
        StubServerRule.loadInPlace(() -> {
            home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("isAdminLogin", admin)).setup().get();
            DiaryFragment diary = new DiaryFragment();
            Bundle args = new Bundle();
            args.putString("tripId", "3");
            diary.setArguments(args);
            home.replaceFragment(diary);
            idle();
        });
        // The add row means a loaded list has at least one item; admin mode skips this wait.
        StubServerRule.await(() -> list().getCount() > 0 || admin);
    }

    private ListView list() {
        return home.findViewById(R.id.diary_list_view);
    }

    private String row(int i) {
        return ((TextView) list().getChildAt(i).findViewById(R.id.item_name)).getText().toString();
    }

    /** Trip 3's entry with this title on the server, or null. */
    private JSONObject onServer(String title) {
        try {
            JSONArray diary = StubServerRule.post(ApplicationApi.GET_SINGLE_TRIP_DATA, "companyid", "43", "userid", "101", "tripid", "3")
                    .getJSONObject("result").getJSONArray("diary");
            for (int i = 0; i < diary.length(); i++)
                if (title.equals(diary.getJSONObject(i).getString("diarytitle"))) return diary.getJSONObject(i);
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void startSync() {
        // Only one service is started per test, so repeated uploads reuse it.
        if (sync == null) sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
    }

    private void uploaded(String title) throws InterruptedException {
        startSync();
        // Both conditions are needed: the entry must be on the server and no local diary may still
        // be pending.
        StubServerRule.await(() -> onServer(title) != null && noneLeft());
    }

    private static boolean noneLeft() {
        try {
            return DBWrapper.getPendingDiaries().isEmpty();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean toasted(String message) {
        // Scans every dialog shown so far, not just the latest, so a message that was already
        // dismissed or covered still counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.message);
            if (text != null && message.contentEquals(text.getText())) return true;
        }
        return false;
    }

    /**
     * The row's click target is the parent of its base layout.
     */
    private void open(int row) {
        idle();
        ((View) list().getChildAt(row).findViewById(R.id.item_base_layout).getParent()).performClick();
        idle();
    }

    /**
     * Sets the wheel's start position to the value's index in the list the picker shows.
     */
    private void wheel(Dialog dialog, int id, List<String> items, String value) {
        ((LoopView) dialog.findViewById(id)).setInitPosition(items.indexOf(value));
    }

    private View editor(int id) {
        // The editor fragment is found by its class-name tag.
        return home.getSupportFragmentManager().findFragmentByTag(AddDiaryFragment.class.getName()).getView().findViewById(id);
    }

    private void write(String title, String description) {
        ((EditText) editor(R.id.diary_title)).setText(title);
        ((EditText) editor(R.id.diary_description)).setText(description);
        editor(R.id.diary_save).performClick();
        idle();
    }

    /** Adds an entry through the editor, dated 5 Mar 2024 7:05 PM. */
    private void add(String title, boolean photo) throws Exception {
        home.findViewById(R.id.add_note_button).performClick();
        idle();
        editor(R.id.diary_date).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        // The date dialog's wheels are day, month and year.
        wheel(date, R.id.date_picker, CommonHelper.getDayList(), "05");
        wheel(date, R.id.month_picker, CommonHelper.getMonthList(), "Mar");
        wheel(date, R.id.year_picker, CommonHelper.getYearList(), "2024");
        date.findViewById(R.id.select_button).performClick();
        editor(R.id.diary_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        // The time dialog reuses the date dialog's wheel ids for hour, minute and AM/PM.
        wheel(time, R.id.date_picker, CommonHelper.getHourList(), "07");
        wheel(time, R.id.month_picker, CommonHelper.getMinuteList(), "05");
        wheel(time, R.id.year_picker, CommonHelper.getAmPmList(), "PM");
        time.findViewById(R.id.select_button).performClick();
        assertEquals("05 Mar, 2024 07:05 PM", ((TextView) editor(R.id.diary_date)).getText() + " " + ((TextView) editor(R.id.diary_time)).getText());
        if (photo) photo();
        write(title, "Day one");
    }

    /** Attaches a camera shot to the open editor. */
    private void photo() throws Exception {
        File shot = new File(ImageUtils.BASE_PATH + "temp.jpg");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // As ImageUtils.openCamera does (its FileProvider root is the first test's files dir, BASE_PATH being static).
        home.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ImageUtils.REQUEST_CAPTURE);
        // The capture intent is taken back from the shadow and answered with RESULT_OK and no
        // data.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void savingTwiceBeforeTheEditorClosesStoresThePhotoOnce() throws Exception {
        openDiary(false);
        home.findViewById(R.id.add_note_button).performClick();
        idle();
        photo();
        ((EditText) editor(R.id.diary_title)).setText("Twice " + tag);
        ((EditText) editor(R.id.diary_description)).setText("Day one");
        // Two taps before any idling; only one photo file may be stored for the saved entry.
        editor(R.id.diary_save).performClick();
        editor(R.id.diary_save).performClick();
        idle();
        String id = null;
        for (Diary diary : DBWrapper.getDiaryList("3"))
            if (("Twice " + tag).equals(diary.getTitle())) id = diary.getDiaryId();
        assertEquals(1, DBWrapper.getDiaryFiles(new ArrayList<>(), id).size());
    }

    @Test
    public void entryWithPhotoIsListedNewestFirstAndUploaded() throws Exception {
        String older = seed("Older ");
        openDiary(false);
        add("Arrival " + tag, true);
        // Three items: the add row and two entries, the later date first.
        StubServerRule.await(() -> list().getCount() == 3);
        assertEquals("Arrival " + tag, row(0));
        assertEquals(older, row(1));

        startSync();
        // Waits until both the entry and its single photo file are on the server.
        StubServerRule.await(() -> onServer("Arrival " + tag) != null && onServer("Arrival " + tag).optJSONArray("files").length() == 1);
        // The editor's 07:05 PM reaches the server in 24-hour form as 19:05:00.
        assertEquals("2024-03-05 19:05:00", onServer("Arrival " + tag).optString("diarytime"));
        assertEquals("Day one", onServer("Arrival " + tag).optString("diarydescription"));
    }

    @Test
    public void editBeforeAndAfterTheFirstUploadReachesTheServer() throws Exception {
        seed("Draft ");
        openDiary(false);
        open(0);
        write("Edited " + tag, "y");
        // The first edit happens before any upload, so the entry reaches the server already under
        // the edited title.
        uploaded("Edited " + tag);
        open(0);
        write("Final " + tag, "z");
        uploaded("Final " + tag);
        // The second edit replaced the uploaded entry rather than adding one, so the first edited
        // title is gone from the server.
        assertEquals(null, onServer("Edited " + tag));
        assertEquals("z", onServer("Final " + tag).optString("diarydescription"));
    }

    @Test
    public void swipeDeletesLocallyAndOnTheServer() throws Exception {
        String gone = seed("Gone ");
        // Uploaded first, so the delete has a server copy to remove.
        uploaded(gone);
        openDiary(false);
        int width = list().getWidth(), y = list().getChildAt(0).getHeight() / 2;
        // The first drag swipes the row left; the second starts and ends at the same point, a tap
        // at the right edge where the swipe opened the row's menu.
        drag(list(), width - 10, width - 200, y);
        drag(list(), width - 10, width - 10, y);
        // Only the add row remains, and the empty placeholder shows.
        StubServerRule.await(() -> list().getCount() == 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_placeholder).getVisibility());
        StubServerRule.await(() -> onServer(gone) == null);
    }

    @Test
    public void sharedByEmailThroughTheServer() throws Exception {
        String shared = seed("Shared ");
        uploaded(shared);
        openDiary(false);
        list().getChildAt(0).findViewById(R.id.share_icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email_id)).setText("friend@pelnovan.example");
        dialog.findViewById(R.id.yes_button).performClick();
        StubServerRule.await(() -> toasted("Diary has been shared successfully"));
    }

    @Test
    public void titleAndDescriptionAreRequired() throws Exception {
        openDiary(false);
        home.findViewById(R.id.add_note_button).performClick();
        idle();
        // A title of a single space counts as empty.
        write(" ", "Day one");
        assertTrue(toasted(home.getString(R.string.title_can_not_be_empty)));
        write("Title " + tag, "");
        assertTrue(toasted(home.getString(R.string.description_can_not_be_empty)));
        // Neither rejected save stored an entry.
        assertTrue(DBWrapper.getDiaryList("3").isEmpty());
    }

    @Test
    public void adminClientOnlyReads() throws Exception {
        seed("Read ");
        openDiary(true);
        StubServerRule.await(() -> list().getCount() == 1);
        assertEquals(View.GONE, home.findViewById(R.id.add_note_section).getVisibility());
        open(0);
        // In admin mode the opened entry's title and save button are disabled.
        assertFalse(editor(R.id.diary_title).isEnabled());
        assertFalse(editor(R.id.diary_save).isEnabled());
    }

    @Test
    public void entriesFromTheServerAreNotSentBack() throws Exception {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        int[] stored = new int[1];
        // Counts DIARY_SYNCED completions; file sync events are ignored.
        DBWrapper.registerListener(new DataBaseOperationListener() {
            public void onDBOperationCompletion(DBOperations.DBOperation operation) {
                if (operation == DBOperations.DBOperation.DIARY_SYNCED) stored[0]++;
            }
            public void onFileSyncOperation(DBOperations.DBOperation operation, String a, String b) { }
        });
        // Syncs trip 2 twice and waits each time for one more completion, so the second run meets
        // the entries the first one stored.
        for (int run = 1; run <= 2; run++) {
            new SyncManager(home).syncSingleTrip("2", false);
            // A final copy of run for the lambda.
            int done = run;
            StubServerRule.await(() -> stored[0] >= done);
        }
        assertEquals("Planning", DBWrapper.getDiaryList("2").get(0).getTitle());
        // Entries that came from the server are not queued for upload.
        assertTrue(noneLeft());
    }

    @Test
    public void infoMenuOpensTheTripsDiary() throws Exception {
        String info = seed("Info ");
        // Opens trip 3's details at the info destination, whose diary item shows the same list.
        home = Robolectric.buildActivity(TripDetailsActivity.class, new Intent().putExtra("tripid", "3").putExtra("destination", "info")).setup().get();
        idle();
        home.findViewById(R.id.diary).performClick();
        idle();
        // The add row plus the seeded entry.
        StubServerRule.await(() -> list() != null && list().getCount() == 2);
        assertEquals(info, row(0));
    }
}
