/*
 * Callback giving a row position and whether its currency is now checked.
 */
package au.com.pelnovan.interfaces;

public interface CurrencySelectionStatusChangeListener {
    void onSelectionChange(int position, boolean isChecked);
}
