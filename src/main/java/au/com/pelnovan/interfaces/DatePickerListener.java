/*
 * Callback giving the picked date as separate day, month and year strings.
 */
package au.com.pelnovan.interfaces;

public interface DatePickerListener {
    void dateSelected(String date, String month, String year);
}
