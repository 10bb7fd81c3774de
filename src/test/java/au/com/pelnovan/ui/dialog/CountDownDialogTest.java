package au.com.pelnovan.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import au.com.pelnovan.R;
import au.com.pelnovan.db.DBWrapper;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CountDownDialogTest {

    private static void trip(String id, String name, int days) {
        DBWrapper.addNewTrip(id, name, id + ".jpg", LocalDate.now(DateTimeZone.UTC).plusDays(days).toString(), "", "2020-01-01 00:00:00", "", "");
    }

    @Test
    public void countdownShowsOnlyFutureTrips() {
        trip("1", "Rome", 10);
        trip("2", "Oslo", -1);
        trip("3", "Lima", -30);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CountDownDialog dialog = new CountDownDialog();
        dialog.show(activity.getSupportFragmentManager(), "");
        ShadowLooper.idleMainLooper();

        ViewPager pager = dialog.getView().findViewById(R.id.countdown_view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        String text = ((TextView) pager.findViewById(R.id.trip_name)).getText().toString();
        assertTrue(text, text.contains("Rome"));
        assertEquals("10", ((TextView) pager.findViewById(R.id.countdown_count)).getText().toString());
    }
}
