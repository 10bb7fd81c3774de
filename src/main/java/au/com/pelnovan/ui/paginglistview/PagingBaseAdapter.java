package au.com.pelnovan.ui.paginglistview;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the paged list adapters; keeps the item list it is given, which the subclass shares.
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {
    protected List<T> items;

    public PagingBaseAdapter(List<T> items) {
        this.items = items;
    }
}
