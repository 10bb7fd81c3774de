/*
 * Callback delivering the side-menu item that the user selected.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.SideMenuItem;

public interface OnSideMenuItemSelected {
    void onSideMenuItemSelected(SideMenuItem item);
}
