/*
 * Static helpers for screens: hiding or showing the soft keyboard through the InputMethodManager,
 * checking an email address against the platform pattern, and building the string lists that date
 * and time pickers offer. The number lists come from one range helper that formats each integer
 * with a DecimalFormat pattern. Month names come from DateHelper instead.
 */
package au.com.pelnovan.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import au.com.pelnovan.ui.roboto.RobotoEditText;

import org.joda.time.DateTime;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CommonHelper {

    public static void hideSoftKeyboard(Activity activity) {
        // hideSoftInputFromWindow needs some window token, so when nothing has focus the decor
        // view supplies it; without this fallback a null focus would throw a NullPointerException.
        View view = activity.getCurrentFocus();
        if (view == null)
            view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyword(Activity activity, RobotoEditText editText) {
        // Focus comes first so the keyboard attaches to this field rather than whatever held focus
        // before.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static boolean EmailValidator(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Both ends are inclusive and the pattern sets zero padding, so range(1, 3, "00") gives "01",
     * "02", "03"; if from is greater than to, the list is empty.
     */
    private static ArrayList<String> range(int from, int to, String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        ArrayList<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++)
            list.add(format.format(i));
        return list;
    }

    /** Twenty years back to ten ahead of the current year. */
    public static ArrayList<String> getYearList() {
        int year = new DateTime().getYear();
        // Gives 31 entries. The pattern "0" prints plain digits with no grouping separator, so a
        // year never shows a comma.
        return range(year - 20, year + 10, "0");
    }

    /** "Jan" .. "Dec", as diary dates are written ("dd MMM, yyyy"). */
    public static ArrayList<String> getMonthList() {
        ArrayList<String> list = new ArrayList<>();
        for (int month = 1; month <= 12; month++)
            list.add(DateHelper.getMonthName(month, false));
        return list;
    }

    /**
     * Always 01 to 31, whatever the month's length.
     */
    public static ArrayList<String> getDayList() { return range(1, 31, "00"); }

    /**
     * Uses a 12-hour clock, 01 to 12, to be paired with the AM/PM list.
     */
    public static ArrayList<String> getHourList() { return range(1, 12, "00"); }

    public static ArrayList<String> getMinuteList() { return range(0, 59, "00"); }

    public static ArrayList<String> getAmPmList() {
        ArrayList<String> list = new ArrayList<>();
        list.add("AM");
        list.add("PM");
        return list;
    }
}
