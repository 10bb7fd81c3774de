/*
 * Robolectric tests that drive the Docs and Guides tabs of one trip against a stub server, as a
 * logged-in traveller would. Each test starts from openTokyoDocs, which logs in, runs the login
 * sync, opens the home screen and clicks the "Tokyo in spring" trip until its document container
 * fragment is current. The tests then click through views, reset the flight voucher "12" in the
 * database to exercise downloads, or call the download task and the trip sync directly. They check
 * screen text, fragments, the stored voucher row and the saved file, waiting on polled conditions
 * wherever the app works asynchronously.
 */
package au.com.pelnovan.fragments;

import static au.com.pelnovan.StubServerRule.texts;

import static au.com.pelnovan.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.DocumentListAdapter;
import au.com.pelnovan.async.DocumentDownloadTask;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.db.MyDBHelper;
import au.com.pelnovan.interfaces.DocumentDownloadListener;
import au.com.pelnovan.listitem.NewFileDownloadUpdate;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.ui.pdfview.PDFView;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.viewholder.DocumentHeaderViewHolder;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private HomeActivity home;


    /** Logs in, fetches the trips and opens the Docs tab of "Tokyo in spring" (which syncs it). */
    static HomeActivity openTokyoDocs() throws Exception {
        StubServerRule.login("jane@pelnovan.example", "travel123");
        // A one-element array lets the lambda set a flag, since captured locals must be
        // effectively final.
        boolean[] done = {false};
        new SyncManager(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), true).loginSync(() -> done[0] = true);
        await(() -> done[0]);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        ViewGroup trips = home.findViewById(R.id.trip_recycler);
        await(() -> texts(trips).contains("Tokyo in spring"));
        // Every row whose texts include the name gets its trip_item clicked, so a duplicate trip
        // name would open more than once.
        for (int i = 0; i < trips.getChildCount(); i++)
            if (texts(trips.getChildAt(i)).contains("Tokyo in spring"))
                trips.getChildAt(i).findViewById(R.id.trip_item).performClick();
        // Waits until the container fragment is current, so tests can look up the Docs views as
        // soon as this returns.
        await(() -> current(home) instanceof DocumentContainerFragment);
        return home;
    }

    @Before
    public void open() throws Exception {
        home = openTokyoDocs();
    }

    static Fragment current(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container_for_fragment);
    }

    /**
     * Looks the view up only after await sees it, because fragments attach their views
     * asynchronously.
     */
    static <T extends View> T find(HomeActivity home, int id) throws Exception {
        await(() -> home.findViewById(id) != null);
        return home.findViewById(id);
    }

    private Fragment current() {
        return current(home);
    }

    private RecyclerView docs() throws Exception {
        RecyclerView list = find(R.id.document_recycler_view);
        // The stub trip has one document and one voucher, so two children means the Docs list is
        // fully bound.
        await(() -> list.getChildCount() == 2);
        return list;
    }

    private <T extends View> T find(int id) throws Exception {
        return find(home, id);
    }

    @Test
    public void docsTabListsDocumentsThenVouchersUnderDateHeaders() throws Exception {
        RecyclerView list = docs();
        assertEquals("Itinerary|Travel itinerary|", texts(list.getChildAt(0)));
        assertTrue(texts(list.getChildAt(1)).startsWith("Flight QF25|Sydney to Tokyo Haneda|09:30 AM|Check-in|"));
        DocumentListAdapter adapter = (DocumentListAdapter) list.getAdapter();
        // The document at position 0 has header id -1, so it sits under no date header, while the
        // voucher at position 1 gets one.
        assertEquals(-1, adapter.getHeaderId(0));
        DocumentHeaderViewHolder header = adapter.onCreateHeaderViewHolder(list);
        // Binds position 1, the flight voucher, into a fresh header holder, so the header's text
        // can be read without scrolling the list.
        adapter.onBindHeaderViewHolder(header, 1);
        // the server dates the flight 21 days after its (UTC) today
        assertEquals(DateHelper.getDateForDocumentStrip(new LocalDate(DateTimeZone.UTC).plusDays(21).toDateTimeAtStartOfDay()) + "|", texts(header.itemView));
    }

    @Test
    public void openingAPdfShowsItsPagesAndJumpsToPageTwo() throws Exception {
        docs().getChildAt(0).performClick();
        await(() -> current() instanceof DocumentViewFragment);
        PDFView pdf = home.findViewById(R.id.pdf_view);
        ViewGroup strip = home.findViewById(R.id.pdf_legends_layout);
        // The sample PDF has three pages, so the page count and the thumbnail strip both reach 3
        // once rendering finishes.
        await(() -> pdf.getPageCount() == 3 && strip.getChildCount() == 3);
        home.findViewById(R.id.side_menu_opener).performClick();
        RecyclerView pages = home.findViewById(R.id.side_menu_recycler_view);
        await(() -> pages.getChildCount() == 3);
        assertEquals("Page 3|", texts(pages.getChildAt(2)));
        // Thumbnail index 1 is the second page, and getCurrentPage counts from zero, so the
        // expected value is 1.
        strip.getChildAt(1).findViewById(R.id.thumb_image).performClick();
        assertEquals(1, pdf.getCurrentPage());
    }

    @Test
    public void guidesTabOpensAGuide() throws Exception {
        // Index 1 of the bottom panel selects the Guides tab.
        home.bottomPanel.selectItemAtIndexPath(1);
        ListView guides = find(R.id.guide_list_view);
        await(() -> guides.getChildCount() == 1);
        assertTrue(texts(guides).contains("Tokyo city guide"));
        guides.performItemClick(guides.getChildAt(0), 0, 0);
        await(() -> current() instanceof GuideDocumentViewFragment);
        PDFView pdf = home.findViewById(R.id.pdf_view);
        await(() -> pdf.getPageCount() == 1);
        assertTrue(texts(current().getView()).contains("Tokyo city guide"));
    }

    @Test
    public void aFlightsCheckInShowsTheToolbarWhoseCopyIconOpensTheCopyList() throws Exception {
        // Puts a user name in the session before the check-in fragment opens.
        SessionManager.setUserName("Jane Traveller");
        docs().getChildAt(1).findViewById(R.id.checin_button).performClick();
        // Also waits for isResumed, because the toolbar's reload button is checked straight after
        // the fragment becomes current.
        await(() -> current() instanceof DocumentWebCheckinFragment && current().isResumed());
        assertTrue(home.toolbar.getToolbarReload().isShown());
        home.toolbar.getToolbarReload().performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.copy_item_list_view).isShown());
    }

    @Test
    public void aDocumentNotYetDownloadedIsDownloadedThenShown() throws Exception {
        File flight = new File(ImageUtils.BASE_PATH, "flight.pdf");
        // The login sync downloads the flight in the background, so the test waits for that to
        // finish before undoing it.
        await(DocumentsTest::flightDownloaded);
        assertTrue(flight.delete());
        // With the file deleted and the row's localpath cleared and downloaded set to 0, voucher
        // 12 looks as if it had never been fetched.
        MyDBHelper.updateTableData("vouchers", Map.of("localpath", "", "downloaded", "0"), Map.of("voucherid", "12"));
        home.findViewById(R.id.option_txt_2).performClick();
        find(R.id.diary_list_view);
        // the list is read again from the database before the flight is opened
        StubServerRule.loadInPlace(() -> {
            home.findViewById(R.id.option_txt_1).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        });
        docs().getChildAt(1).performClick();
        await(() -> current() instanceof DocumentViewFragment);
        // Before the download, the close layout is visible in place of the PDF.
        assertEquals(View.VISIBLE, home.findViewById(R.id.close_layout).getVisibility());

        home.findViewById(R.id.reload).performClick();
        PDFView pdf = home.findViewById(R.id.pdf_view);
        await(() -> pdf.getPageCount() == 1);
        // Once the reload has fetched and rendered the one-page flight PDF, the close layout is
        // gone.
        assertEquals(View.GONE, home.findViewById(R.id.close_layout).getVisibility());
        assertTrue(flight.length() > 0);
        assertTrue(flightDownloaded());
    }

    /** The single-item download (a document opened from a notification) stores the file and reports once. */
    @Test
    public void singleItemDownloadMarksTheVoucherDownloadedAndCompletesOnce() throws Exception {
        await(DocumentsTest::flightDownloaded);
        // Resets voucher 12 as in the previous test, so the task has to fetch it again.
        MyDBHelper.updateTableData("vouchers", Map.of("localpath", "", "downloaded", "0"), Map.of("voucherid", "12"));
        // Counts onComplete calls, so a second report is caught rather than just setting a flag
        // twice.
        int[] completed = {0};
        new DocumentDownloadTask(home, "12", "vouchers", new DocumentDownloadListener() {
            public void onComplete() { completed[0]++; }
            public void onError(Throwable throwable) { }
            public void onUpdate(NewFileDownloadUpdate update) { }
        }).execute();
        await(() -> completed[0] > 0);
        // Runs any callbacks still posted to the main looper, so a late second onComplete would be
        // counted before the assertion.
        ShadowLooper.idleMainLooper();
        assertEquals(1, completed[0]);
        assertTrue(flightDownloaded());
        // The stored path is BASE_PATH and the file name joined without a separator, which names
        // the same file as new File(BASE_PATH, "flight.pdf") only while BASE_PATH ends in a
        // separator.
        assertEquals(ImageUtils.BASE_PATH + "flight.pdf", DBWrapper.getVoucherById("12").getDocumentPath());
    }

    /** A sync of a voucher already stored writes the flight name the server sends. */
    @Test
    public void aResyncStoresTheServersFlightName() throws Exception {
        // Waits for the Docs list, so trip 1 and its voucher are already stored before the resync.
        docs();
        // Overwrites the stored flight name, so the assertion can only pass if the sync writes the
        // server's value over it.
        MyDBHelper.updateTableData("vouchers", Map.of("flightname", "QF24"), Map.of("voucherid", "12"));
        boolean[] done = {false};
        new SyncManager(home).syncSingleTrip("1", false, new SyncManager.InternalSyncListener() {
            public void onSynced() { done[0] = true; }
            // Errors also set the flag, so the wait ends either way and the assertion reports the
            // result.
            public void onError(Exception exc) { done[0] = true; }
        });
        await(() -> done[0]);
        assertEquals("QF25", DBWrapper.getVoucherById("12").getFlightName());
    }

    /**
     * Wraps any checked exception as a RuntimeException, which lets the method serve as an await
     * condition by method reference.
     */
    private static boolean flightDownloaded() {
        try {
            return DBWrapper.getVoucherById("12").isDownloaded();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
