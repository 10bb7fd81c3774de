package au.com.pelnovan.interfaces;

/**
 * Interface for the callback to Notify the fragment regarding the changes in the item status
 */

public interface SideMenuItemClickListener {
    /**
     * The page is passed only as an int.
     */
    void pageItemClicked(int page);
}
