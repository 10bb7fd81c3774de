package au.com.pelnovan.ui.paginglistview;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of list adapters over a list of pages' items that the subclass shares.
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {
    protected List<T> items;

    public PagingBaseAdapter(List<T> items) {
        this.items = items;
    }
}
