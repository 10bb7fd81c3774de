/*
 * Drives the swipe menu list and the wheel picker with synthetic touch drags and checks what they
 * report. The tests run under a plain Application, so none of the app's own start-up runs. The
 * drag helper turns a start and end point into a gesture slow enough to be read as a scroll, then
 * lets the main looper run for one second so settling animations finish before the assertions.
 */
package au.com.pelnovan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.pelnovan.ui.loopview.LoopView;
import au.com.pelnovan.ui.swipemenulistview.BaseSwipListAdapter;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenuItem;
import au.com.pelnovan.ui.swipemenulistview.SwipeMenuListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sends a down at x0,y0, four moves in equal steps 10 ms apart ending at x1,y1, then the
     * release; every event shares the same down time t.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        // Held still before the release, so it is no fling.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x1, y1, 0));
        // Scroll-back and settle animations run on the main looper, so a second of it is played
        // before the caller reads positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void leftSwipeRevealsMenuWhoseClickReportsRowAndButton() {
        SwipeMenuListView list = new SwipeMenuListView(activity);
        // Three rows of 100 px each put row 1 between y 100 and 200 and row 2 between 200 and 300;
        // the drags at y 150 and 250 aim at them.
        list.setAdapter(new BaseSwipListAdapter() {
            public int getCount() { return 3; }
            public Object getItem(int p) { return p; }
            public long getItemId(int p) { return p; }
            public View getView(int p, View convert, ViewGroup parent) {
                TextView row = new TextView(activity);
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }
            @Override
            public boolean getSwipEnableByPosition(int p) { return p != 1; }
        });
        list.setMenuCreator(menu -> {
            SwipeMenuItem delete = new SwipeMenuItem(activity);
            delete.setWidth(120);
            delete.setTitle("Delete");
            menu.addMenuItem(delete);
        });
        final List<Integer> clicks = new ArrayList<>();
        list.setOnMenuItemClickListener((position, menu, index) -> {
            clicks.addAll(Arrays.asList(position, index));
            return false;
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // The width is known only after the layout pass run by idle above.
        int width = list.getWidth();

        // The drag goes 180 px left, from width − 20 to width − 200.
        drag(list, width - 20, 150, width - 200, 150);
        assertEquals("a row with swipe turned off stays shut", 0, list.getChildAt(1).getScrollX());
        drag(list, width - 20, 250, width - 200, 250);
        // The drag is 180 px, but the row opens only as far as the one 120 px button.
        assertEquals(120, list.getChildAt(2).getScrollX());

        // A tap 60 px from the right edge falls inside the open 120 px menu, on its first button,
        // so the listener gets row 2 and button 0.
        drag(list, width - 60, 250, width - 60, 250);
        assertEquals(Arrays.asList(2, 0), clicks);
        assertEquals("the listener returned false, so the row shuts", 0, list.getChildAt(2).getScrollX());
    }

    @Test
    public void wheelReportsTheItemItStopsOn() {
        LoopView wheel = new LoopView(activity);
        wheel.setItems(Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7"));
        wheel.setNotLoop();
        wheel.setTextSize(16);
        final List<Integer> picked = new ArrayList<>();
        wheel.setListener(picked::add);
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shadowOf(Looper.getMainLooper()).idle();
        // The wheel's height divided by seven is taken as the height of one item.
        float item = wheel.getHeight() / 7f;

        // Three items' height upwards brings the fourth item to the middle.
        drag(wheel, 50, 200, 50, 200 - 3 * item);
        assertEquals(Arrays.asList(3), picked);
        assertEquals(3, wheel.getSelectedItem());

        // A position below zero is expected to come out as the first item.
        wheel.setInitPosition(-1);
        assertEquals(0, wheel.getSelectedItem());
        // Without looping the wheel stops at the first item rather than wrapping to the last.
        drag(wheel, 50, 50, 50, 50 + 2 * item);
        // The 0 comes from the drag just above, after the earlier 3.
        assertEquals(Arrays.asList(3, 0), picked);
    }
}
