package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.SideMenuItem;

/**
 * Listener for sidebar menu click callback to activity.
 */

public interface SideMenuClickListener {
    /**
     * Receives the clicked SideMenuItem object itself.
     */
    void onSideMenuItemClicked(SideMenuItem item);
}
