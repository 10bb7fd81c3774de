package au.com.pelnovan.ui.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Adapter for SwipeMenuListView that can turn the swipe menu off for single rows.
 */
public abstract class BaseSwipListAdapter extends BaseAdapter {

    public boolean getSwipEnableByPosition(int position) {
        return true;
    }
}
