/*
 * Callback giving the position of the clicked recycler-view row.
 */
package au.com.pelnovan.interfaces;

public interface RecyclerViewItemClickListener {
    void onItemClick(int position);
}
