package au.com.pelnovan.ui.pdfview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import au.com.pelnovan.async.ThumbnailCreationTask;
import au.com.pelnovan.interfaces.ThumbnailJobListener;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFViewTest {

    /** Three 200 x 100 pt pages, the left half of each black. */
    private static File pdf() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trip.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage(new PDRectangle(200, 100));
                doc.addPage(page);
                try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                    s.addRect(0, 0, 100, 100);
                    s.fill();
                }
            }
            doc.save(file);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static void touch(PDFView view, int action, float x) {
        MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 100, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void loadsPdfJumpsAndSwipesBetweenPages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PDFView view = new PDFView(activity, null);
        activity.setContentView(view);
        int[] loaded = {-1}, changed = {0};
        view.fromFile(pdf()).enableDoubletap(true).enableSwipe(true).showMinimap(false).swipeVertical(false)
                .onLoad(n -> loaded[0] = n).onPageChange((page, count) -> changed[0] = page).load();
        waitFor(() -> loaded[0] >= 0);
        assertEquals(3, loaded[0]);
        assertEquals(3, view.getPageCount());

        // page 1 is drawn fitted to the width and centred (left half black, right white), nothing above it
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        int midY = view.getHeight() / 2;
        waitFor(() -> {
            view.draw(new Canvas(shot));
            return shot.getPixel(40, midY) == Color.BLACK;
        });
        assertEquals(Color.BLACK, shot.getPixel(40, midY));
        assertEquals(Color.WHITE, shot.getPixel(view.getWidth() - 40, midY));
        assertEquals(0, shot.getPixel(40, midY - view.getWidth() / 4 - 10));

        view.jumpTo(2);
        assertEquals(1, view.getCurrentPage());
        assertEquals(2, changed[0]);

        // a drag to the right by more than a quarter of the view goes back a page
        touch(view, MotionEvent.ACTION_DOWN, 10);
        touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f);
        assertEquals(0, view.getCurrentPage());
        assertEquals(1, changed[0]);
    }

    @Test
    public void thumbnailTaskRendersEachPageAtItsAspect() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Integer> progress = new ArrayList<>();
        boolean[] done = {false};
        new ThumbnailCreationTask(context, new ThumbnailJobListener() {
            public void thumbnailProgress(int page) { progress.add(page); }
            public void thumbnailCreated() { done[0] = true; }
        }, pdf(), 3).execute();
        waitFor(() -> done[0]);
        assertEquals(Arrays.asList(0, 1, 2), progress);

        Bitmap thumb = BitmapFactory.decodeFile(new File(context.getExternalFilesDir(null), "trip.pdf1.jpg").getPath());
        assertEquals(200, thumb.getWidth());
        assertEquals(100, thumb.getHeight());
        assertTrue((thumb.getPixel(40, 50) & 0xff) < 60);
        assertTrue((thumb.getPixel(160, 50) & 0xff) > 200);
    }
}
