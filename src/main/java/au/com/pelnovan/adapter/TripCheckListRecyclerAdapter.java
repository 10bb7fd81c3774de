/*
 * Shows the trip checklist in a RecyclerView. Each row uses the check_list_item layout and a
 * TripCheckListViewHolder that receives the TripCheckListener when it is created. Binding hands
 * the holder the item together with its position, so the holder can report which row was tapped.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.TripCheckListener;
import au.com.pelnovan.listitem.TripCheckListItem;
import au.com.pelnovan.viewholder.TripCheckListViewHolder;

import java.util.ArrayList;

public class TripCheckListRecyclerAdapter extends RecyclerView.Adapter<TripCheckListViewHolder> {

    private static final String TAG = "TripCheckListRecyclerAd";
    private Context context;
    private ArrayList<TripCheckListItem> checkListItems;
    private TripCheckListener listener;
    private boolean isComplete;

    public TripCheckListRecyclerAdapter(boolean isComplete, Context context, ArrayList<TripCheckListItem> checkListItems, TripCheckListener listener) {
        this.isComplete = isComplete;
        this.context = context;
        this.checkListItems = checkListItems;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TripCheckListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // All rows share one view type, so the int argument is never consulted.
        return new TripCheckListViewHolder(LayoutInflater.from(context).inflate(R.layout.check_list_item, viewGroup, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull TripCheckListViewHolder tripCheckListViewHolder, int position) {
        System.out.println("onBindViewHolder: " + position);
        // The position is passed along so the holder can report its index. After insertions or
        // removals, that index stays correct only if the adapter is notified and the row is
        // rebound.
        tripCheckListViewHolder.setData(checkListItems.get(position), position);
    }

    @Override
    public int getItemCount() {
        return checkListItems.size();
    }
}
