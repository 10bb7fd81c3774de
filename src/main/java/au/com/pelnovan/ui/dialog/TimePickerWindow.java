/*
 * Reuses the date picker window's three wheels for time, filling the day, month and year lists
 * with hours, minutes and AM/PM. The initial positions are taken from the current time. Hour and
 * minute are zero-padded to two digits so they match the list entries.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;

import au.com.pelnovan.interfaces.DatePickerListener;
import au.com.pelnovan.utils.CommonHelper;
import au.com.pelnovan.utils.DateHelper;

import org.joda.time.DateTime;

public class TimePickerWindow extends DatePickerWindow
{
    public TimePickerWindow(Context context, DatePickerListener listener)
    {
        super(context, listener);
    }

    @Override
    protected void getList()
    {
        dayList = CommonHelper.getHourList();
        monthList = CommonHelper.getMinuteList();
        yearList = CommonHelper.getAmPmList();
    }

    @Override
    protected void setCurrentDateTime()
    {
        DateTime dateTime = new DateTime();
        int hour = DateHelper.getProperHour(dateTime.getHourOfDay());
        String hourString = Integer.toString(hour);
        // For example, hour 9 becomes "09". A string missing from the list makes indexOf return
        // -1.
        if (hour < 10)
            hourString = "0" + hourString;

        dayPicker.setInitPosition(dayList.indexOf(hourString));
        int currentMinute = dateTime.getMinuteOfHour();
        monthPicker.setInitPosition(monthList.indexOf((currentMinute < 10 ? "0" : "") + currentMinute));
        // The AM/PM text is uppercased before the lookup, so it matches only uppercase list
        // entries.
        yearPicker.setInitPosition(yearList.indexOf(DateHelper.getAmPm(dateTime.getHourOfDay()).toUpperCase()));
    }
}
