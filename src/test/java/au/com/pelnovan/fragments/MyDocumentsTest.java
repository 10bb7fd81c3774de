/*
 * Robolectric tests of the own-documents list on the home screen, run against the stub server that
 * the `server` rule supplies. `openMyDocs` first makes paths built from `ImageUtils.BASE_PATH`
 * land in this test's files directory, then opens the documents screen and clicks `option_txt_2`
 * to reach the list. Tests change documents through the UI and call `sync()`, which runs
 * `SyncService` until no document or document file is pending. They then read the server's copy
 * through `serverDocument`. Tests that change server data end with `StubServerRule.restart()`.
 */
package au.com.pelnovan.fragments;

import static au.com.pelnovan.StubServerRule.await;
import static au.com.pelnovan.fragments.DocumentsTest.current;
import static au.com.pelnovan.StubServerRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.listitem.Diary;
import au.com.pelnovan.service.SyncService;
import au.com.pelnovan.ui.pdfview.PDFView;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.webservice.ApplicationApi;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tall screen lets `ListView` lay out enough rows for `row()` to reach them with `getChildAt`,
 * since only laid-out rows are children. Native graphics mode makes `Bitmap` drawing and JPEG
 * compression do real work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDocumentsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Set by `openMyDocs` before each test; every helper below finds its views through it.
     */
    private HomeActivity home;

    @Before
    public void openMyDocs() throws Exception {
        // ImageUtils.BASE_PATH keeps the files dir of the JVM's first test; lead it to this test's
        File first = new File(ImageUtils.BASE_PATH).getParentFile(), now = RuntimeEnvironment.getApplication().getFilesDir();
        // Comparing canonical files makes a link that already points at `now` count as equal, so
        // only the first test of a new files directory rebuilds the link.
        if (!first.getCanonicalFile().equals(now.getCanonicalFile())) {
            if (first.exists())
                try (Stream<Path> old = Files.walk(first.toPath())) {
                    // Reverse path order deletes children before their directories, because
                    // `File.delete` fails on a directory that is not empty.
                    old.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
                }
            // `createSymbolicLink` needs the parent directory of the link to exist.
            Files.createDirectories(first.toPath().getParent());
            // From here on, every path under `BASE_PATH` resolves inside this test's files
            // directory.
            Files.createSymbolicLink(first.toPath(), now.toPath());
        }
        home = DocumentsTest.openTokyoDocs();
        // The tests below all work on the list shown after this click.
        home.findViewById(R.id.option_txt_2).performClick();
    }

    /**
     * Delegates to `DocumentsTest.find` with this test's activity; the view type is inferred at
     * each call site.
     */
    private <T extends View> T find(int id) throws Exception {
        return DocumentsTest.find(home, id);
    }

    /** Attaches a photo: the camera app writes temp.jpg and answers the activity's request. */
    private void takePhoto(int color) throws Exception {
        // The add-file button opens a chooser dialog, and its camera entry starts an activity for
        // result.
        home.findViewById(R.id.diary_add_file).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        // The colour argument makes the two photos of one test differ in content.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(ImageUtils.BASE_PATH + "temp.jpg")) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answers the camera request with `RESULT_OK` and no data, so the app can only find the
        // photo through `temp.jpg`.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /**
     * Asks the stub server for the document list of company 43, user 101, and returns the first
     * entry whose `documentname` matches exactly, or null when none does.
     */
    private static JSONObject serverDocument(String name) throws Exception {
        JSONArray docs = StubServerRule.post(ApplicationApi.MY_DOCUMENT_LIST, "companyid", "43", "userid", "101").getJSONArray("result");
        for (int i = 0; i < docs.length(); i++)
            if (docs.getJSONObject(i).getString("documentname").equals(name))
                return docs.getJSONObject(i);
        return null;
    }

    private static void sync() throws Exception {
        // Starts the service with flags 0 and start id 1.
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        // Polls until both pending queues are empty; the lambda wraps checked exceptions because
        // it cannot throw them.
        await(() -> {
            try {
                return DBWrapper.getPendingDocuments().isEmpty() && DBWrapper.getPendingDocumentFiles().isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // Destroyed only after the queues drain, so the next test starts without a running
        // service.
        service.destroy();
    }

    /**
     * Waits until the name appears among the list's texts, then returns the first child row that
     * contains it.
     */
    private ViewGroup row(String name) throws Exception {
        ListView list = find(R.id.diary_list_view);
        await(() -> texts(list).contains(name));
        // The loop has no bound; it relies on the await having already seen the name in the list.
        for (int i = 0; ; i++)
            if (texts(list.getChildAt(i)).contains(name))
                return (ViewGroup) list.getChildAt(i);
    }

    @Test
    public void addADocumentWithTwoPhotosAndSyncUploadsIt() throws Exception {
        // The camera permission must be granted before the camera entry can start the capture.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        find(R.id.add_note_button).performClick();
        EditText title = find(R.id.diary_title);
        takePhoto(0xff3366cc);
        takePhoto(0xffcc6633);
        // The row count before saving shows that the failed save below stored nothing.
        int count = DBWrapper.getMyDocumentList().size();
        home.findViewById(R.id.diary_save).performClick();
        // An empty title shows an error dialog instead of saving.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Document title can not be empty"));
        assertEquals(count, DBWrapper.getMyDocumentList().size());

        title.setText("Visa");
        home.findViewById(R.id.diary_save).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Document is saved"));
        // Tapping the toast icon closes the saved dialog and returns to the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_icon).performClick();
        row("Visa");
        sync();
        // Both photos taken above reach the server as files of the synced document.
        assertEquals(2, serverDocument("Visa").getJSONArray("files").length());
        StubServerRule.restart();
    }

    @Test
    public void swipingAnOwnDocumentDeletesItThenTheSyncDeletesItOnTheServer() throws Exception {
        ViewGroup row = row("Passport");
        ListView list = find(R.id.diary_list_view);
        // All four events share this vertical centre of the row, so the gesture is a purely
        // horizontal leftward drag from x 300 to x 50.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}})
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, step[0], step[1], y, 0));
        // A positive horizontal scroll shows that the row slid aside to reveal its second child's
        // buttons, whose first button is clicked next.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        await(() -> !texts(list).contains("Passport"));
        // The deletion is still local until `sync()` runs.
        assertTrue(serverDocument("Passport") != null);
        sync();
        assertNull(serverDocument("Passport"));
        StubServerRule.restart();
    }

    @Test
    public void theAgencysClientDocumentOpensInTheViewer() throws Exception {
        row("Insurance certificate").getChildAt(0).performClick();
        await(() -> current(home) instanceof DocumentViewFragment);
        PDFView pdf = find(R.id.pdf_view);
        await(() -> pdf.getPageCount() == 1);
        // Only a prefix of the title is checked.
        assertTrue(texts(current(home).getView()).contains("Insurance certif"));
    }

    @Test
    public void editingAnOwnDocumentDownloadsItsPhotoAndRenamesItOnTheServer() throws Exception {
        row("Passport").getChildAt(0).performClick();
        EditText title = find(R.id.diary_title);
        await(() -> title.getText().toString().equals("Passport"));
        home.findViewById(R.id.download_all).performClick();
        // Maps server id 61 to the local id that the file queries use.
        String passport = DBWrapper.findMyDocumentLocalId("61");
        // The first file must finish downloading before the rename is saved.
        await(() -> DBWrapper.getMyDocumentFiles(passport).get(0).isDownloaded());
        title.setText("Passport 2031");
        home.findViewById(R.id.diary_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.toast_icon).performClick();
        row("Passport 2031");
        sync();
        // The renamed document keeps server id 61, so the sync updated the existing record rather
        // than adding a new one.
        assertEquals("61", serverDocument("Passport 2031").getString("documentserverid"));
        StubServerRule.restart();
    }

    @Test
    public void sharingMailsTheDocumentThroughTheServer() throws Exception {
        row("Passport").findViewById(R.id.share_icon).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.email_id)).setText("friend@pelnovan.example");
        picker.findViewById(R.id.yes_button).performClick();
        // The share request goes to the stub server; the test only waits for the success dialog.
        await(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Document has been shared successfully"));
    }

    @Test
    public void reloadFetchesNewServerDocumentsWithoutMarkingTheKnownOnesEdited() throws Exception {
        row("Passport");
        // Adds a document on the server behind the app's back, so only the reload can bring it
        // into the list.
        StubServerRule.post(ApplicationApi.ADD_MY_DOCUMENT, "companyid", "43", "userid", "101", "documentname", "Driving licence");
        home.findViewById(R.id.document_toolbar_reload).performClick();
        row("Driving licence");
        // An empty pending queue shows that the reload stored the known documents without marking
        // them for upload.
        assertTrue(DBWrapper.getPendingDocuments().isEmpty());
        StubServerRule.restart();
    }

    @Test
    public void savingTwiceBeforeTheToastClosesStoresANewPhotoOnce() throws Exception {
        find(R.id.add_note_button).performClick();
        ((EditText) find(R.id.diary_title)).setText("Visa");
        // the camera app's answer only (FileProvider keeps the roots of the JVM's first camera test)
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(ImageUtils.BASE_PATH + "temp.jpg")) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Skips the camera dialog and delivers the result directly with request code 1; the blank
        // bitmap stays unfilled, since only the file's presence matters.
        shadowOf(home).callOnActivityResult(1, Activity.RESULT_OK, null);
        home.findViewById(R.id.diary_save).performClick();
        // The second save comes before the toast is dismissed.
        home.findViewById(R.id.diary_save).performClick();
        String visa = null;
        // Keeps the id of the last document titled "Visa"; it stays null if the first save stored
        // nothing.
        for (Diary document : DBWrapper.getMyDocumentList())
            if (document.getTitle().equals("Visa"))
                visa = document.getDiaryId();
        // Two saves must still leave exactly one stored photo.
        assertEquals(1, DBWrapper.getMyDocumentFiles(visa).size());
    }
}
