/*
 * Callback delivering the currency item chosen in a dialog.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.CurrencyItem;

public interface CurrecncySelectedDialogListener {
    void onSelected(CurrencyItem currencyItem);
}
