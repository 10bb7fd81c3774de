/*
 * Callback delivering the bottom-menu item that the user clicked.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.utils.BottomMenuItem;

public interface BottomMenuItemClickListener {
    void onBottomItemClick(BottomMenuItem item);
}
