/*
 * Bottom sheet with three non-looping wheels for year, month and day that start on today's date
 * and report the chosen strings to a DatePickerListener. formatDialog, run on every showing, loads
 * the lists, binds the wheels and sets their start positions; Select reads each wheel's index back
 * into its list. The list-loading and start-position steps are protected so a subclass can replace
 * them.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.DatePickerListener;
import au.com.pelnovan.ui.datepicker.LoopView;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.CommonHelper;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class DatePickerWindow extends DialogHelper implements View.OnClickListener {

    protected ArrayList<String> yearList;
    protected ArrayList<String> monthList;
    protected ArrayList<String> dayList;

    protected LoopView yearPicker;
    protected LoopView monthPicker;
    protected LoopView dayPicker;

    private RobotoTextView cancel;
    private RobotoTextView select;

    private DatePickerListener datePickerListener;

    public DatePickerWindow(Context context, DatePickerListener datePickerListener) {
        super(context, Gravity.BOTTOM, true, R.layout.date_picker, true, false, R.style.DialogSlideAnim);
        this.datePickerListener = datePickerListener;
    }

    /**
     * The three lists come from CommonHelper; the wheel indices used in setCurrentDateTime and
     * onClick index into these same lists.
     */
    protected void getList() {
        yearList = CommonHelper.getYearList();
        monthList = CommonHelper.getMonthList();
        dayList = CommonHelper.getDayList();
    }

    @Override
    protected void formatDialog() {

        getList();

        yearPicker = (LoopView) dialog.findViewById(R.id.year_picker);
        monthPicker = (LoopView) dialog.findViewById(R.id.month_picker);
        dayPicker = (LoopView) dialog.findViewById(R.id.date_picker);
        cancel = (RobotoTextView) dialog.findViewById(R.id.cancel_button);
        select = (RobotoTextView) dialog.findViewById(R.id.select_button);
        dayPicker.setNotLoop();
        monthPicker.setNotLoop();
        yearPicker.setNotLoop();
        yearPicker.setTextSize(25);
        monthPicker.setTextSize(25);
        dayPicker.setTextSize(25);
        yearPicker.setArrayList(yearList);
        monthPicker.setArrayList(monthList);
        dayPicker.setArrayList(dayList);
        setCurrentDateTime();

        cancel.setOnClickListener(this);
        select.setOnClickListener(this);
    }

    /**
     * Months and days map to their value minus one, which assumes both lists start at 1 and run in
     * calendar order; on 15 March the month wheel starts at 2 and the day wheel at 14. The year
     * position is found by looking up its text in yearList.
     */
    protected void setCurrentDateTime() {
        DateTime dt = new DateTime();
        int month = dt.getMonthOfYear();
        monthPicker.setInitPosition(month - 1);
        int year = dt.getYear();
        yearPicker.setInitPosition(yearList.indexOf(Integer.toString(year)));
        int date = dt.getDayOfMonth();
        dayPicker.setInitPosition(date - 1);
    }

    @Override
    public void onClick(View view) {
        if (view == cancel) {
            dialog.dismiss();
        } else if (view == select) {
            // Each wheel's selected index is turned back into its display string before the dialog
            // closes.
            String year = yearList.get(yearPicker.getSelectedItem());
            String month = monthList.get(monthPicker.getSelectedItem());
            String date = dayList.get(dayPicker.getSelectedItem());
            String pickedMonth = Integer.toString(monthPicker.getSelectedItem() + 1);
            dialog.dismiss();
            // Arguments are passed in day, month, year order.
            datePickerListener.dateSelected(date, month, year);
        }
    }
}
