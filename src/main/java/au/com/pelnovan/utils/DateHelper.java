/*
 * Static helpers that turn Joda-Time DateTime values into display strings and parse fixed-pattern
 * server strings back into DateTime values. Weekday and month names come from two static tables
 * filled by initDateHelper or initMonthList. getDayName fills both tables on first use, but
 * getMonthName assumes the month list already exists. Elapsed-time labels build a Period between a
 * given instant and the current time, in UTC or in the device zone, and then pick a unit or a
 * fixed message by thresholds. Trip and voucher labels cut both instants to local midnight before
 * counting days, and callers append "to go" or "ago" to the bare count.
 */
package au.com.pelnovan.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class DateHelper {
    /**
     * Month names in calendar order, so a Joda month number m is stored at index m - 1. Stays null
     * until initMonthList runs.
     */
    private static ArrayList<String> monthList;
    /**
     * Keys 1 to 7 follow Joda's getDayOfWeek numbering, where 1 is Monday and 7 is Sunday.
     */
    private static Map<Integer, String> weekDay;

    /**
     * The weekday map is rebuilt on every call, while initMonthList keeps an existing month list.
     * Run one of these before the first getMonthName call.
     */
    public static void initDateHelper() {
        weekDay = new HashMap<Integer, String>();
        weekDay.put(1, "Monday");
        weekDay.put(2, "Tuesday");
        weekDay.put(3, "Wednesday");
        weekDay.put(4, "Thursday");
        weekDay.put(5, "Friday");
        weekDay.put(6, "Saturday");
        weekDay.put(7, "Sunday");
        initMonthList();
    }

    public static void initMonthList() {
        // An existing list is reused, so calling this repeatedly does not rebuild it.
        if (monthList != null)
            return;
        monthList = new ArrayList<String>();
        monthList.add("January");
        monthList.add("February");
        monthList.add("March");
        monthList.add("April");
        monthList.add("May");
        monthList.add("June");
        monthList.add("July");
        monthList.add("August");
        monthList.add("September");
        monthList.add("October");
        monthList.add("November");
        monthList.add("December");
    }

    public static String getMonthName(int monthOfYear) {
        return getMonthName(monthOfYear, true);
    }

    public static String getMonthName(int monthOfYear, boolean isFullName) {
        // There is no lazy setup here, so a null monthList throws. A month outside 1 to 12 makes
        // ArrayList.get throw IndexOutOfBoundsException.
        if (isFullName)
            return monthList.get(monthOfYear - 1); //Return full name
        else {
            String monthName = monthList.get(monthOfYear - 1);
            // Keeps the first three characters, so "September" becomes "Sep".
            return monthName.substring(0, 3); //Return 3-letter name
        }

    }

    public static String getDayName(int dayNumber, boolean isFullName) {
        // Lazy setup also fills monthList through initDateHelper. That is why callers such as
        // getNotificationDateStripMessage can use getMonthName afterwards.
        if (weekDay == null)
            initDateHelper();

        if (isFullName)
            return weekDay.get(dayNumber);
        String day = weekDay.get(dayNumber);
        // "Wednesday" becomes "Wed".
        day = day.substring(0, 3);
        return day;
    }

    public static String getDayName(int dayNumber) {
        return getDayName(dayNumber, false);
    }

    /**
     * Full weekday, zero-padded day and three-letter month, e.g. a Friday the 7th of June gives
     * "Friday, 07 Jun " followed by the four-digit year. Fields are read in the date's own zone.
     */
    public static String getFormattedDateWithDayTrip(DateTime date) {
        String p_dayOfWeek = getDayName(date.getDayOfWeek(), true);
        DecimalFormat formatter = new DecimalFormat("00");
        String p_day = formatter.format(date.getDayOfMonth());
        String month = formatter.format(date.getMonthOfYear());
        String p_year = Integer.toString(date.getYear());
        String p_month = getMonthName(date.getMonthOfYear(), false);
        String formattedDate = p_dayOfWeek + ", " + p_day + " " + p_month + " " + p_year;
        return formattedDate;
    }

    /**
     * Three-letter weekday with a slash-separated numeric date, e.g. "Fri 07/06/" followed by the
     * year.
     */
    public static String getFormattedDateWithDay(DateTime date) {
        String p_dayOfWeek = getDayName(date.getDayOfWeek());
        DecimalFormat formatter = new DecimalFormat("00");
        String p_day = formatter.format(date.getDayOfMonth());
        String month = formatter.format(date.getMonthOfYear());
        String p_year = Integer.toString(date.getYear());
        String formattedDate = p_dayOfWeek + " " + p_day + "/" + month + "/" + p_year;
        return formattedDate;
    }

    /**
     * Produces the same text as getFormattedDateWithDayTrip.
     */
    public static String getFormattedDateWithDayForTripScreen(DateTime date) {
        String p_dayOfWeek = getDayName(date.getDayOfWeek(), true);
        DecimalFormat formatter = new DecimalFormat("00");
        String p_day = formatter.format(date.getDayOfMonth());
        String p_year = Integer.toString(date.getYear());
        String p_month = getMonthName(date.getMonthOfYear(), false);
        String formattedDate = p_dayOfWeek + ", " + p_day + " " + p_month + " " + p_year;
        return formattedDate;
    }


    /**
     * This produces a 12-hour clock with an upper-case suffix, e.g. "12:15 AM" just after midnight.
     */
    public static String getFormattedTime(DateTime date) {
        String AM_PM;

        DecimalFormat formatter = new DecimalFormat("00");
        // Hour and minute are read in the date's own zone, with no conversion. For example, 13:05
        // gives "01:05 PM".
        int hourOfDay = date.hourOfDay().get();

        AM_PM = getAmPm(hourOfDay).toUpperCase();
        String formattedTime =
                formatter.format(getProperHour(date.hourOfDay().get())) + ":" + formatter.format(date.getMinuteOfHour()) + " " + AM_PM;
        return formattedTime;
    }


    public static DateTime formatServerDate(String dateTime) {
        // The literal text "null", in any case, yields the current instant in UTC rather than a
        // parse error.
        if (dateTime.equalsIgnoreCase("null")) {
            DateTimeZone UTC = DateTimeZone.UTC;
            DateTime dt = new DateTime(UTC);
            return dt;
        }
        // The text is read as UTC wall-clock time. Text that does not match "yyyy-MM-dd HH:mm:ss"
        // makes parseDateTime throw IllegalArgumentException.
        DateTimeFormatter formater = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZoneUTC();
        DateTime serverDate = formater.parseDateTime(dateTime);

        return serverDate;
    }


    /**
     * Builds an "Active ... ago" label by escalating units: minutes, then hours up to 24, then
     * days under 7, then weeks up to 4, then months under 12, then years. Each unit is a fresh
     * whole-unit Period from toDate to now in UTC.
     */
    public static String getDuration(DateTime toDate) {
        DateTimeZone UTC = DateTimeZone.UTC;
        DateTime currentDatetime = new DateTime(UTC);
        Period period = new Period(toDate, currentDatetime, PeriodType.minutes());
        // The minute count is made absolute, so a toDate less than a minute away on either side
        // gives "Active Now".
        int minute = Math.abs(period.getMinutes());
        if (minute >= 1) {
            // The hour count is not made absolute. A future toDate therefore gives a negative hour
            // and falls into the minute message.
            period = new Period(toDate, currentDatetime, PeriodType.hours());
            int hour = period.getHours();
            if (hour < 1) {
                return getProperDurationMessage("minute", minute);
            } else if (hour <= 24) {
                return getProperDurationMessage("H", hour);
            } else {
                // From 25 hours on, days are used. For example, 25 hours gives 1 day, so the
                // result is "Active 1 D ago".
                period = new Period(toDate, currentDatetime, PeriodType.days());
                int day = period.getDays();
                if (day < 7) {
                    return getProperDurationMessage("D", day);
                } else if (day >= 7) {
                    // For example, 30 days gives 4 whole weeks, so the result is "Active 4 W ago".
                    period = new Period(toDate, currentDatetime, PeriodType.weeks());
                    int week;
                    week = period.getWeeks();
                    // Five or more whole weeks, which is 35 days and up, switch to calendar
                    // months.
                    if (week > 4) {
                        //Show Months
                        period = new Period(toDate, currentDatetime, PeriodType.months());
                        int month;
                        month = period.getMonths();
                        if (month >= 12) {
                            //Show Year
                            period = new Period(toDate, currentDatetime, PeriodType.years());
                            int year;
                            year = period.getYears();
                            return getProperDurationMessage("Y", year);
                        } else {
                            //Show Month
                            return getProperDurationMessage("M", month);
                        }
                    } else {
                        //Show week
                        return getProperDurationMessage("W", week);
                    }
                }
            }
            return "";
        } else {
            return "Active Now";
        }
    }

    /**
     * Reports how long ago startTime was: "Just Now" under a minute, then minutes, then hours
     * below one day, then "Yesterday", and from two whole days on the clock time of startTime.
     */
    public static String getDurationMessage(DateTime startTime) {
        DateTimeZone UTC = DateTimeZone.UTC;
        DateTime currentDatetime = new DateTime(UTC);
        Period period = new Period(startTime, currentDatetime, PeriodType.minutes());
        int minute;
        // The minute count is not made absolute, so a startTime in the future gives a negative
        // count and "Just Now".
        minute = period.getMinutes();


        if (minute >= 1) {
            period = new Period(startTime, currentDatetime, PeriodType.hours());
            int hour = period.getHours();
            if (hour >= 1) {
                period = new Period(startTime, currentDatetime, PeriodType.days());
                int day = period.getDays();
                // From 48 hours on, only the time of day is shown, with no date, e.g. "03:20 PM".
                if (day >= 2) {
                    return getFormattedTime(startTime);
                } else if (day == 1) {
                    // "Yesterday" means 24 to 47 elapsed hours, not the previous calendar day.
                    return "Yesterday";
                } else {
                    // For example, 5 hours and 40 minutes gives 5 whole hours, so the result is "5
                    // hours ago".
                    return Integer.toString(hour) + " hours ago";
                }
            } else {
                return Integer.toString(minute) + " minutes ago";
            }
        } else {
            return "Just Now";
        }
    }

    /**
     * For example, ("D", 3) gives "Active 3 D ago".
     */
    private static String getProperDurationMessage(String durationType, int valueToAppend) {
        return "Active " + Integer.toString(valueToAppend) + " " + durationType + " ago";
    }

    public static String getFormattedDateOnly(DateTime date) {

        // The date is converted to the device zone first. A UTC instant late in the day can
        // therefore show the next day's date in a zone ahead of UTC.
        DateTime dateTime = new DateTime(date, DateTimeZone.getDefault());
        DecimalFormat formatter = new DecimalFormat("00");
        String p_day = formatter.format(dateTime.getDayOfMonth());
        String month = formatter.format(dateTime.getMonthOfYear());
        String p_year = Integer.toString(dateTime.getYear());
        String formattedDate = p_day + "/" + month + "/" + p_year;

        return formattedDate;
    }

    public static String getFormattedDateOnlyCountDown(DateTime date) {

        // Same as getFormattedDateOnly but with dots, giving "dd.MM.yyyy".
        DateTime dateTime = new DateTime(date, DateTimeZone.getDefault());
        DecimalFormat formatter = new DecimalFormat("00");
        String p_day = formatter.format(dateTime.getDayOfMonth());
        String month = formatter.format(dateTime.getMonthOfYear());
        String p_year = Integer.toString(dateTime.getYear());
        String formattedDate = p_day + "." + month + "." + p_year;

        return formattedDate;
    }

    /**
     * The output matches the "yyyy-MM-dd HH:mm:ss" pattern that formatServerDate parses as UTC, so
     * the two round-trip.
     */
    public static String getCurrentTime() {
        DateTimeZone UTC = DateTimeZone.UTC;
        DateTime dt = new DateTime(UTC);
        return getCompleteDateTimeString(dt);
    }

    /**
     * Uses a 24-hour clock and the date's own zone fields, with no conversion.
     */
    public static String getCompleteDateTimeString(DateTime date) {
        DecimalFormat formatter = new DecimalFormat("00");
        String day, month;
        day = formatter.format(date.getDayOfMonth());
        month = formatter.format(date.getMonthOfYear());
        String year = Integer.toString(date.getYear());

        String formattedDate = year + "-" + month + "-" + day + " "
                + formatter.format(date.getHourOfDay()) + ":" + formatter.format(date.getMinuteOfHour()) + ":" + formatter.format(date.getSecondOfMinute());
        return formattedDate;
    }

    public static DateTime formatDate(String dateTime) {
        // Gives midnight UTC of the given day, in "yyyy-MM-dd" form.
        DateTimeFormatter formater = DateTimeFormat.forPattern("yyyy-MM-dd").withZoneUTC();
        DateTime serverDate = formater.parseDateTime(dateTime);


        return serverDate;
    }

    public static DateTime formatDate1(String dateTime) {
        // Gives midnight in the Europe/London zone. When that zone is ahead of UTC, this is a
        // different instant from the one formatDate returns.
        DateTimeFormatter formater = DateTimeFormat.forPattern("yyyy-MM-dd").withZone(DateTimeZone.forID("Europe/London"));
        DateTime serverDate = formater.parseDateTime(dateTime);

        return serverDate;
    }

    public static DateTime formatTime(String dateTime) {
        // Only clock fields are parsed. Joda fills the missing date with 1970-01-01, so callers
        // such as isInBetweenTime read only the hour, minute and second.
        DateTimeFormatter formater = DateTimeFormat.forPattern("HH:mm:ss").withZoneUTC();

        DateTime serverDate = formater.parseDateTime(dateTime);


        return serverDate;
    }


    public static DateTime formatTime1(String dateTime) {
        DateTimeFormatter formater = DateTimeFormat.forPattern("HH:mm:ss").withZone(DateTimeZone.forID("Europe/London"));

        DateTime serverDate = formater.parseDateTime(dateTime);

        return serverDate;
    }

    /**
     * Returns "Today" or "On Going" unchanged. Otherwise it appends "to go" to the day-count text.
     */
    public static String getUpcomingTripDayCount(DateTime toDate, boolean isVoucher, DateTime voucherDate) {
        String day = "";
        day = getDurationMessageForTrip(toDate, true, isVoucher, voucherDate);
        if (day.equalsIgnoreCase("Today"))
            return day;
        else if (day.equalsIgnoreCase("On Going"))
            return day;

        // The formatter's suffix already ends in a space, so "3 days " becomes "3 days to go". The
        // helper is called a second time with the same arguments.
        day = getDurationMessageForTrip(toDate, true, isVoucher, voucherDate) + "to go";
        return day;
    }


    /**
     * Uses the voucher-aware helper. Its marker is "OnGoing", with no space, which is why this
     * check differs from getUpcomingTripDayCount.
     */
    public static String getUpcomingTripDayCountAsPerVoucherDate(DateTime toDate, DateTime voucherDate, String isVoucher) {
        String day = "";
        day = getDurationMessageForTripAsPerVoucher(toDate, voucherDate, true, isVoucher);
        if (day.equalsIgnoreCase("Today"))
            return day;
        else if (day.equalsIgnoreCase("OnGoing"))
            return day;

        day = getDurationMessageForTripAsPerVoucher(toDate, voucherDate, true, isVoucher) + "to go";
        return day;
    }

    /**
     * Header label: "Today", "Yesterday", or else an unpadded day with an upper-case three-letter
     * month and the year, e.g. "7 JUN" plus the year.
     */
    public static String getHeaderTimeMessage(DateTime date) {
        DateTime localDate = new DateTime(date, DateTimeZone.getDefault());
        // isToday counts whole elapsed days, so anything less than 24 hours old, or in the future,
        // reads "Today" even if it fell on the previous calendar day.
        if (isToday(localDate)) {
            return "Today";
        } else if (isYesterday(localDate)) {
            return "Yesterday";
        } else {
            String day = Integer.toString(localDate.getDayOfMonth());
            // Needs monthList to be filled already, because getMonthName does not set it up.
            String month = getMonthName(localDate.getMonthOfYear(), false).toUpperCase();
            String year = Integer.toString(localDate.getYear());
            return day + " " + month + " " + year;
        }
    }

    private static boolean isToday(DateTime date) {
        DateTime currentDatetime = new DateTime(DateTimeZone.getDefault());
        // True when fewer than 24 whole hours have passed since the date, or when the date lies
        // ahead.
        Period period = new Period(date, currentDatetime, PeriodType.days());
        return period.getDays() < 1;
    }

    private static boolean isYesterday(DateTime date) {
        DateTime currentDatetime = new DateTime(DateTimeZone.getDefault());
        // True for 24 to 47 hours elapsed.
        Period period = new Period(date, currentDatetime, PeriodType.days());
        return period.getDays() == 1;
    }

    public static boolean isOfSameDate(DateTime date1, DateTime date2) {
        DateTime currentDatetime = date2;
        // True when date2 is less than a full day after date1, or lies anywhere before it, because
        // the day count is then zero or negative.
        Period period = new Period(date1, currentDatetime, PeriodType.days());
        return period.getDays() < 1;
    }

    /**
     * Counts from now in UTC toward fromDatetime. The result is positive for future dates,
     * negative for past ones, and truncated to whole days.
     */
    public static int getDurationDays(DateTime fromDatetime) {
        DateTimeZone UTC = DateTimeZone.UTC;
        DateTime currentDatetime = new DateTime(UTC);
        Period period = new Period(currentDatetime, fromDatetime, PeriodType.days());
        int days;
        days = period.getDays();
        return days;
    }

    /**
     * Same direction and truncation as getDurationDays, but in whole calendar months.
     * getDurationYears works the same way in years.
     */
    public static int getDurationMonths(DateTime fromDatetime) {
        DateTimeZone UTC = DateTimeZone.UTC;
        DateTime currentDatetime = new DateTime(UTC);
        Period period = new Period(currentDatetime, fromDatetime, PeriodType.months());
        int months;
        months = period.getMonths();
        return months;
    }

    public static int getDurationYears(DateTime fromDatetime) {
        DateTimeZone UTC = DateTimeZone.UTC;
        DateTime currentDatetime = new DateTime(UTC);
        Period period = new Period(currentDatetime, fromDatetime, PeriodType.years());
        int years;
        years = period.getYears();
        return years;
    }

    /**
     * Uses the same day text as the upcoming variant but appends "ago", so "5 days " becomes "5
     * days ago". "Today" and "On Going" pass through unchanged.
     */
    public static String getPastTripDayCount(DateTime toDate, boolean isVoucher, DateTime voucherDate) {
        String day = "";
        day = getDurationMessageForTrip(toDate, false, isVoucher, voucherDate);
        if (day.equalsIgnoreCase("Today"))
            return day;
        else if (day.equalsIgnoreCase("On Going"))
            return day;

        day = day + "ago";
        return day;
    }

    /**
     * Turns the day text into the bare number, e.g. "12 days " becomes "12". "Today" and "On
     * Going" become an empty string.
     */
    public static String getDUrationTripDayCount(DateTime toDate, boolean isVoucher, DateTime voucherDate) {
        String day = "";
        day = getDurationForTrip(toDate, false, isVoucher, voucherDate);
        if (day.equalsIgnoreCase("Today"))
            return "";
        else if (day.equalsIgnoreCase("On Going"))
            return "";
        // Each label carries spaces on both sides, so " Year " does not match inside " Years ".
        // The first matching label is removed.
        if (day.contains(" Year ")) {
            day = day.replace(" Year ", "");
        } else if (day.contains(" Years ")) {
            day = day.replace(" Years ", "");
        } else if (day.contains(" day ")) {
            day = day.replace(" day ", "");
        } else if (day.contains(" days ")) {
            day = day.replace(" days ", "");
        } else if (day.contains(" Month ")) {
            day = day.replace(" Month ", "");
        } else if (day.contains(" Months ")) {
            day = day.replace(" Months ", "");
        }

        return day;
    }

    public static DateTime formatDiaryDatePattern(String date) {
        // The English locale makes month abbreviations and the AM/PM marker parse the same on any
        // device locale. No zone is set, so the device default applies.
        DateTimeFormatter formater = DateTimeFormat.forPattern("dd MMM, yyyy hh:mm aa").withLocale(Locale.ENGLISH);
        DateTime serverDate = formater.parseDateTime(date);
        return serverDate;
    }

    public static DateTime getFormattedTime(String time) {
        // Same parse as formatTime: UTC clock time on the 1970-01-01 default date.
        DateTimeFormatter formater = DateTimeFormat.forPattern("HH:mm:ss").withZoneUTC();

        DateTime serverDate = formater.parseDateTime(time);
        return serverDate;
    }

    /**
     * Checks whether the current UTC clock time lies in the daily window given by the clock fields
     * of startTime and endTime. Their dates are ignored.
     */
    public static boolean isInBetweenTime(DateTime startTime, DateTime endTime) {
        DateTimeZone UTC = DateTimeZone.UTC;
        DateTime currentDatetime = new DateTime(UTC);

        // Rebuilding now from its fields drops the milliseconds, so comparisons happen at whole
        // seconds.
        DateTime currentTime = new DateTime(currentDatetime.getYear(), currentDatetime.getMonthOfYear(),
                currentDatetime.getDayOfMonth(), currentDatetime.getHourOfDay(), currentDatetime.getMinuteOfHour(),
                currentDatetime.getSecondOfMinute(), DateTimeZone.UTC);
        // Both ends are placed on today's UTC date. startTime and endTime fields are read in their
        // own zones, which is UTC when they come from formatTime.
        DateTime start = new DateTime(currentDatetime.getYear(), currentDatetime.getMonthOfYear(), currentDatetime.getDayOfMonth()
                , startTime.getHourOfDay(), startTime.getMinuteOfHour(), startTime.getSecondOfMinute(),
                DateTimeZone.UTC);
        DateTime end = new DateTime(currentDatetime.getYear(), currentDatetime.getMonthOfYear(),
                currentDatetime.getDayOfMonth(), endTime.getHourOfDay(), endTime.getMinuteOfHour(),
                endTime.getSecondOfMinute(), DateTimeZone.UTC);
        // A range that ends before it starts spans midnight: it began yesterday or ends tomorrow
        if (end.isBefore(start)) {
            // For example, a 22:00 to 06:00 window at 02:00 moves start back to yesterday 22:00.
            // At 23:00 it moves end forward to tomorrow 06:00. Both cases then contain now.
            if (currentTime.isBefore(end))
                start = start.minusDays(1);
            else
                end = end.plusDays(1);
        }

        // An Interval includes its start and excludes its end, and it rejects an end before its
        // start, which the adjustment above prevents. Equal start and end give an empty window and
        // false.
        Interval interval = new Interval(start, end);
        return interval.contains(currentTime);
    }


    /**
     * 24-hour "HH:mm" in the date's own zone.
     */
    public static String getFormattedTimeOnly(DateTime date) {
        DecimalFormat formatter = new DecimalFormat("00");

        String formattedTime = formatter.format(date.getHourOfDay()) + ":" + formatter.format(date.getMinuteOfHour());
        return formattedTime;
    }

    /**
     * Formats an elapsed time as hours:minutes:seconds. Hours do not wrap at 24, e.g. 3,725,000 ms
     * gives 3725 s, which is "01:02:05".
     */
    public static String getFormattedTime(long milliSeconds) {
        String formattedNumberString = "%0" + 2 + "d";
        // Convert total duration into time
        long totalSeconds = milliSeconds / 1000L;
        String secondsString = String.format(formattedNumberString, totalSeconds % 60L);
        String minutesString = String.format(formattedNumberString, totalSeconds % 3600L / 60L);
        String hoursString = String.format(formattedNumberString, totalSeconds / 3600L);
        return hoursString + ":" + minutesString + ":" + secondsString;
    }

    /**
     * Hours 12 to 23 give "pm". Every other value, including out-of-range ones, gives "am".
     */
    public static String getAmPm(int hourOfDay) {
        String AM_PM;
        if (hourOfDay == 12) {
            AM_PM = "pm";
        } else if (hourOfDay > 12 && hourOfDay <= 23) { // 1pm to 11 pm
            AM_PM = "pm";
        } else {
            AM_PM = "am";
        }
        return AM_PM;
    }

    /**
     * Hours 13 to 23 map to 1 to 11, and 0 and 12 give 12. Hours 1 to 11 are returned unchanged.
     */
    public static int getProperHour(int hour) {
        if (hour == 0 || hour == 12) {
            return 12;
        } else if (hour > 12 && hour <= 23) { // 1pm to 11 pm
            return (hour - 12);
        } else {
            return hour;
        }
    }

    // DATE Helper
    public static String converDateFormate(String inputPattern, String outputPattern,
                                           String inputDate) {

        // Both formats use the device's default locale and time zone, so the wall-clock fields
        // pass through unchanged.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        Date date = null;

        try {
            date = inputFormat.parse(inputDate);

        } catch (ParseException e) {
            // A parse failure is logged to stderr and returns an empty string instead of throwing.
            e.printStackTrace();
            return "";
        }

        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        return outputFormat.format(date);
    }

    /**
     * Counts calendar days between today and toDate, taken at local midnight in either direction,
     * and returns "Today", "On Going", the voucher helper's text, or a days-only string such as "3
     * days ".
     */
    private static String getDurationMessageForTrip(DateTime toDate, boolean isPermit, boolean isVoucher, DateTime voucherDate) {
        DateTimeZone UTC = DateTimeZone.getDefault();
        // Now is captured once in the device zone, so every comparison below uses the same
        // instant.
        DateTime currentDate = new DateTime(UTC);
        boolean isFutureDate = false;

        DateTime fromDate, toDateTime;

        isFutureDate = toDate.isAfter(currentDate);
        if (isFutureDate) {
            // These DateTime constructors take no zone, so each end sits at midnight in the
            // device's default zone.
            fromDate = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0);
            toDate = new DateTime(toDate, DateTimeZone.getDefault());
            toDateTime = new DateTime(toDate.getYear(), toDate.getMonthOfYear(), toDate.getDayOfMonth(), 0, 0, 0);
        } else {
            toDate = new DateTime(toDate, DateTimeZone.getDefault());
            fromDate = new DateTime(toDate.getYear(), toDate.getMonthOfYear(), toDate.getDayOfMonth(), 0, 0, 0);
            toDateTime = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0);
        }

        // A toDate anywhere on the current local day, earlier or later, ends here.
        if (fromDate.equals(toDateTime))
            return "Today";

        if (!isFutureDate) {
            int diff = Math.abs(new Period(fromDate, toDateTime, PeriodType.days()).getDays());
            // For a past toDate with a voucher, the voucher date decides the text and toDate plays
            // no further part.
            if (isVoucher) {
                return getDurationMessageForTripWitVoucherDate(voucherDate);
            } else if (diff == 1 || diff == 2) {
                return "On Going";
            }
        }

        // The period is forced to days only, so years and months stay zero and are never printed.
        // For example, 45 days prints "45 days ", not months.
        PeriodFormatter daysHoursMinutes = new PeriodFormatterBuilder()
                .printZeroNever()
                .appendYears().appendSuffix(" Year ", " Years ")
                .appendMonths().appendSuffix(" Month ", " Months ")
                .appendDays().appendSuffix(" day ", " days ")
                .toFormatter();
        final Duration duration = new Duration(fromDate, toDateTime);
        return daysHoursMinutes.print(duration.toPeriodFrom(null, PeriodType.days()));
    }

    /**
     * Follows exactly the rules of getDurationMessageForTrip. getDUrationTripDayCount relies on
     * these same outputs.
     */
    private static String getDurationForTrip(DateTime toDate, boolean isPermit, boolean isVoucher, DateTime voucherDate) {
        DateTimeZone UTC = DateTimeZone.getDefault();
        DateTime currentDate = new DateTime(UTC);
        boolean isFutureDate = false;

        DateTime fromDate, toDateTime;

        isFutureDate = toDate.isAfter(currentDate);
        if (isFutureDate) {
            fromDate = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0);
            toDate = new DateTime(toDate, DateTimeZone.getDefault());
            toDateTime = new DateTime(toDate.getYear(), toDate.getMonthOfYear(), toDate.getDayOfMonth(), 0, 0, 0);
        } else {
            toDate = new DateTime(toDate, DateTimeZone.getDefault());
            fromDate = new DateTime(toDate.getYear(), toDate.getMonthOfYear(), toDate.getDayOfMonth(), 0, 0, 0);
            toDateTime = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0);
        }

        if (fromDate.equals(toDateTime))
            return "Today";

        if (!isFutureDate) {
            int diff = Math.abs(new Period(fromDate, toDateTime, PeriodType.days()).getDays());
            if (isVoucher) {
                return getDurationMessageForTripWitVoucherDate(voucherDate);
            } else if (diff == 1 || diff == 2) {
                return "On Going";
            }
        }

        PeriodFormatter daysHoursMinutes = new PeriodFormatterBuilder()
                .printZeroNever()
                .appendYears().appendSuffix(" Year ", " Years ")
                .appendMonths().appendSuffix(" Month ", " Months ")
                .appendDays().appendSuffix(" day ", " days ")
                .toFormatter();
        final Duration duration = new Duration(fromDate, toDateTime);
        return daysHoursMinutes.print(duration.toPeriodFrom(null, PeriodType.days()));
    }


    /**
     * Same midnight-to-midnight day count, but based on voucherDate. A voucher date in the future,
     * or one or two days past, reads "On Going".
     */
    private static String getDurationMessageForTripWitVoucherDate(DateTime voucherDate) {
        DateTimeZone UTC = DateTimeZone.getDefault();
        DateTime currentDate = new DateTime(UTC);
        boolean isFutureDate = false;

        DateTime fromDate, toDateTime;

        isFutureDate = voucherDate.isAfter(currentDate);
        if (isFutureDate) {
            fromDate = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0);
            voucherDate = new DateTime(voucherDate, DateTimeZone.getDefault());
            toDateTime = new DateTime(voucherDate.getYear(), voucherDate.getMonthOfYear(), voucherDate.getDayOfMonth(), 0, 0, 0);
        } else {
            voucherDate = new DateTime(voucherDate, DateTimeZone.getDefault());
            fromDate = new DateTime(voucherDate.getYear(), voucherDate.getMonthOfYear(), voucherDate.getDayOfMonth(), 0, 0, 0);
            toDateTime = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0);
        }

        if (fromDate.equals(toDateTime))
            return "Today";

        if (!isFutureDate) {
            int diff = Math.abs(new Period(fromDate, toDateTime, PeriodType.days()).getDays());
            if (diff == 1 || diff == 2) {
                return "On Going";
            }
        } else {
            // Any future voucher date other than today gives "On Going", without a count.
            return "On Going";
        }

        PeriodFormatter daysHoursMinutes = new PeriodFormatterBuilder()
                .printZeroNever()
                .appendYears().appendSuffix(" Year ", " Years ")
                .appendMonths().appendSuffix(" Month ", " Months ")
                .appendDays().appendSuffix(" day ", " days ")
                .toFormatter();
        final Duration duration = new Duration(fromDate, toDateTime);
        return daysHoursMinutes.print(duration.toPeriodFrom(null, PeriodType.days()));
    }


    /**
     * When isVoucher is exactly "yes", compared case-sensitively, counts from today to toDate's
     * day with voucher overrides. Otherwise follows the trip rules, with "Yesterday" in place of
     * "On Going".
     */
    private static String getDurationMessageForTripAsPerVoucher(DateTime toDate, DateTime voucherDate, boolean isPermit, String isVoucher) {
        DateTimeZone UTC = DateTimeZone.getDefault();
        DateTime currentDate = new DateTime(UTC);
        boolean isFutureDate = false;
        DateTime fromDate, toDateTime;
        isFutureDate = toDate.isAfter(currentDate);

        if (isVoucher.equals("yes")) {
            fromDate = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0);

            toDate = new DateTime(toDate, DateTimeZone.getDefault());
            toDateTime = new DateTime(toDate.getYear(), toDate.getMonthOfYear(), toDate.getDayOfMonth(), 0, 0, 0);

            // This is a signed days-only period from today's local midnight to toDate's local
            // midnight. It is printed as-is at the end of this branch.
            Period p = new Period(fromDate, toDateTime, PeriodType.days());

            int diff = Math.abs(p.getDays());

            // Logs the absolute day count at error level under the tag "GetNumberOfDays".
            Log.e("GetNumberOfDays", ""+diff);

            // && binds tighter than ||. This holds when toDate is today, or when now lies after
            // toDate and before voucherDate.
            if (diff == 0 || currentDate.isAfter(toDate) && currentDate.isBefore(voucherDate)) {
                // A voucher ending after toDate marks the trip as ongoing.
                if (voucherDate.isAfter(toDate)) {
                    return "OnGoing";
                }
                // Both ends are rebuilt from voucherDate's calendar day. When voucherDate is
                // already in the default zone they are equal, and the check below returns "Today".
                fromDate = new DateTime(voucherDate.getYear(), voucherDate.getMonthOfYear(), voucherDate.getDayOfMonth(), 0, 0, 0);
                voucherDate = new DateTime(voucherDate, DateTimeZone.getDefault());

                toDateTime = new DateTime(voucherDate.getYear(), voucherDate.getMonthOfYear(), voucherDate.getDayOfMonth(), 0, 0, 0);

                p = new Period(fromDate, toDateTime, PeriodType.days());

            }

            if (fromDate.equals(toDateTime))
                return "Today";

            PeriodFormatter daysHoursMinutes = new PeriodFormatterBuilder()
                    .printZeroNever()
                    .appendYears().appendSuffix(" Year ", " Years ")
                    .appendMonths().appendSuffix(" Month ", " Months ")
                    .appendDays().appendSuffix(" day ", " days ")
                    .toFormatter();
            // For example, a toDate 4 local days ahead prints "4 days ".
            return daysHoursMinutes.print(p);
        } else {

            if (isFutureDate) {
                fromDate = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0);
                toDate = new DateTime(toDate, DateTimeZone.getDefault());
                toDateTime = new DateTime(toDate.getYear(), toDate.getMonthOfYear(), toDate.getDayOfMonth(), 0, 0, 0);
            } else {
                toDate = new DateTime(toDate, DateTimeZone.getDefault());
                fromDate = new DateTime(toDate.getYear(), toDate.getMonthOfYear(), toDate.getDayOfMonth(), 0, 0, 0);
                toDateTime = new DateTime(currentDate.getYear(), currentDate.getMonthOfYear(), currentDate.getDayOfMonth(), 0, 0, 0);
            }


            if (fromDate.equals(toDateTime))
                return "Today";

            if (!isFutureDate) {
                int diff = Math.abs(new Period(fromDate, toDateTime, PeriodType.days()).getDays());
                // In the non-voucher path, a toDate exactly one calendar day back reads
                // "Yesterday". Two or more days print the count.
                if (diff == 1) {
                    return "Yesterday";
                }
            }

            PeriodFormatter daysHoursMinutes = new PeriodFormatterBuilder()
                    .printZeroNever()
                    .appendYears().appendSuffix(" Year ", " Years ")
                    .appendMonths().appendSuffix(" Month ", " Months ")
                    .appendDays().appendSuffix(" day ", " days ")
                    .toFormatter();
            final Duration duration = new Duration(fromDate, toDateTime);
            return daysHoursMinutes.print(duration.toPeriodFrom(null, PeriodType.days()));
        }
    }


    /**
     * Same parse and "null" rule as formatServerDate. The difference is the conversion to the
     * device zone below.
     */
    public static DateTime formatNotificationServerDate(String dateTime) {
        if (dateTime.equalsIgnoreCase("null")) {
            DateTimeZone UTC = DateTimeZone.UTC;
            DateTime dt = new DateTime(UTC);
            return dt;
        }
        DateTimeZone UTC = DateTimeZone.UTC;
        DateTimeFormatter formater = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(UTC);
        // Converting to the device zone makes later field reads, such as weekday and hour, give
        // local values.
        DateTime serverDate = formater.parseDateTime(dateTime).toDateTime(DateTimeZone.getDefault());
        return serverDate;
    }

    /**
     * Returns "Today" or "Yesterday" by whole elapsed days, or else a three-letter weekday, padded
     * day, three-letter month and year, e.g. "Fri 07, Jun" plus the year.
     */
    public static String getNotificationDateStripMessage(DateTime date) {

        DateTime currentDate = new DateTime();
        // The count is made absolute, so a date less than 24 hours away on either side reads
        // "Today".
        int days = Math.abs(new Period(date, currentDate, PeriodType.days()).getDays());

        if (days == 0) {
            return "Today";
        } else if (days == 1) {
            return "Yesterday";
        } else {
            String newDate;
            // getDayName runs before getMonthName and fills the month list if the tables were
            // never set up.
            String p_dayOfWeek = getDayName(date.getDayOfWeek());
            DecimalFormat formatter = new DecimalFormat("00");
            String p_day = formatter.format(date.getDayOfMonth());
            String month = getMonthName(date.getMonthOfYear()).substring(0, 3);
            String p_year = Integer.toString(date.getYear());
            newDate = p_dayOfWeek + " " + p_day + ", " + month + " " + p_year;
            return newDate;
        }
    }

    public static String getYearLast(DateTime date) {
        String year = "";
        String p_year = Integer.toString(date.getYear());
        // Takes the characters at index 2 and 3, giving the last two digits of a four-digit year.
        // A year shorter than four digits throws StringIndexOutOfBoundsException.
        year = p_year.substring(2, 4);
        return year;
    }

    /**
     * Builds a relative label from whole-unit gaps between now and the date, both in the device
     * zone. The gaps are made absolute, so future dates are labelled as if past.
     */
    public static String getNotificationMessage(DateTime date) {
        String message = "";
        String newDate;
        DateTime dateTime = new DateTime(date, DateTimeZone.getDefault());
        DateTime currentDate = new DateTime(DateTimeZone.getDefault());
        int hour = Math.abs(new Period(currentDate, dateTime, PeriodType.hours()).getHours());
        int days = Math.abs(new Period(currentDate, dateTime, PeriodType.days()).getDays());
        int minutes = Math.abs(new Period(currentDate, dateTime, PeriodType.minutes()).getMinutes());

        // Under 5 minutes gives "Just now". A gap of 12 minutes gives "12 minutes ago", and 3
        // hours gives "3 hours ago".
        if (hour == 0 && minutes < 5) {
            message = "Just now";
        } else if (hour == 0) {
            message = Integer.toString(minutes) + " minutes ago";
        } else if (hour < 24) {
            newDate = Integer.toString(hour);
            message = newDate + " hours ago";
        } else if (days < 7) {
            // From one to six whole days, shows the weekday and time, e.g. "Friday at 15:20". From
            // 7 days on, shows the month and day, e.g. "June 07 at 15:20".
            message = getFormattedDateWithFullDay(dateTime);
        } else {
            message = getFormattedDateWithFullDate(dateTime);
        }

        return message;
    }

    /**
     * Full month name, padded day of month, and a 24-hour time.
     */
    private static String getFormattedDateWithFullDate(DateTime date) {
        String cm = getMonthName(date.getMonthOfYear());
        DecimalFormat formatter = new DecimalFormat("00");
        String hourT = formatter.format(date.getDayOfMonth());
        String minT = formatter.format(date.getHourOfDay());
        String secT = formatter.format(date.getMinuteOfHour());

        String dateT = cm + " " + hourT + " at " + minT + ":" + secT;
        return dateT;
    }

    /**
     * Full weekday name and a 24-hour time.
     */
    private static String getFormattedDateWithFullDay(DateTime date) {
        String cm = getDayName(date.getDayOfWeek(), true);
        DecimalFormat formatter = new DecimalFormat("00");
        String hourT = formatter.format(date.getHourOfDay());
        String secT = formatter.format(date.getMinuteOfHour());

        String dateT = cm + " at " + hourT + ":" + secT;
        return dateT;
    }

    /** Date header of the voucher list, e.g. "Monday, 05 Mar 2024". */
    public static String getDateForDocumentStrip(DateTime date) {
        return getFormattedDateWithDayTrip(date);
    }
}
