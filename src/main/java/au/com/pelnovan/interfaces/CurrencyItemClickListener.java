/*
 * Callback delivering the currency item that the user clicked.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.CurrencyItem;

public interface CurrencyItemClickListener {
    void onItemClick(CurrencyItem item);
}
