package au.com.pelnovan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateHelperTest {

    @Test
    public void upcomingAndPastTripsCountCalendarDays() {
        DateTime now = new DateTime();
        assertEquals("Today", DateHelper.getUpcomingTripDayCount(now.plusMinutes(1), false, null));
        assertEquals("3 days to go", DateHelper.getUpcomingTripDayCount(now.plusDays(3), false, null));
        assertEquals("5 days ago", DateHelper.getPastTripDayCount(now.minusDays(5), false, null));
        // a trip that ended one or two days back is still going
        assertEquals("On Going", DateHelper.getPastTripDayCount(now.minusDays(2), false, null));
    }

    @Test
    public void timesShowTwelveForTheFirstHourOfDayAndNoon() {
        assertEquals("12:15 AM", DateHelper.getFormattedTime(new DateTime(2024, 3, 5, 0, 15)));
        assertEquals("12:00 PM", DateHelper.getFormattedTime(new DateTime(2024, 3, 5, 12, 0)));
        assertEquals("11:59 PM", DateHelper.getFormattedTime(new DateTime(2024, 3, 5, 23, 59)));
    }

    @Test
    public void workingHoursThatSpanMidnightInUtcHoldBothSides() {
        DateTime now = new DateTime(DateTimeZone.UTC);
        // opened an hour ago, closes 22 hours from now: open across the coming midnight
        assertTrue(DateHelper.isInBetweenTime(now.minusHours(1), now.minusHours(2)));
        assertFalse(DateHelper.isInBetweenTime(now.plusHours(1), now.minusHours(1)));
    }

    @Test
    public void aDateIsReformattedAndTextThatIsNoDateGivesNothing() {
        assertEquals("05/03/2024", DateHelper.converDateFormate("yyyy-MM-dd", "dd/MM/yyyy", "2024-03-05"));
        assertEquals("", DateHelper.converDateFormate("yyyy-MM-dd", "dd/MM/yyyy", "next week"));
    }
}
