/*
 * Shows side-menu items in a RecyclerView, inflating one row layout per item and giving each bound
 * row this adapter as its selection callback. A selection comes back through
 * onSideMenuItemSelected and is forwarded to the listener supplied by setListener, so that
 * listener must be set before any row can be tapped.
 */
package au.com.pelnovan.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.interfaces.OnSideMenuItemSelected;
import au.com.pelnovan.interfaces.SideMenuClickListener;
import au.com.pelnovan.listitem.SideMenuItem;
import au.com.pelnovan.viewholder.SideMenuViewHolder;

import java.util.ArrayList;

public class SideMenuAdapter extends RecyclerView.Adapter<SideMenuViewHolder> implements OnSideMenuItemSelected {
    /**
     * Held by reference, not copied, so the caller's later changes to the list appear once the
     * adapter is notified.
     */
    ArrayList<SideMenuItem> items;
    ActivityBase activityBase;
    SideMenuClickListener listener;

    public SideMenuAdapter(ActivityBase activityBase, ArrayList<SideMenuItem> items) {
        this.items = items;
        this.activityBase = activityBase;
    }

    public void setListener(SideMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public SideMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SideMenuViewHolder(LayoutInflater.from(activityBase).inflate(R.layout.row_side_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(SideMenuViewHolder holder, int position) {
        // Passing this adapter as the callback lets the holder report a selection without knowing
        // the outer listener.
        holder.setData(items.get(position), this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onSideMenuItemSelected(SideMenuItem item) {
        listener.onSideMenuItemClicked(item);
    }
}
