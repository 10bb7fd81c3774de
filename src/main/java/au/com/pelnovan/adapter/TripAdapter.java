/*
 * Binds a list of trips to TripViewHolder rows whose layout depends on the device. getItemViewType
 * returns FOUR_ITEM on tablets and TWO_ITEM otherwise, and onCreateViewHolder maps that type to a
 * layout and also passes the type on to the holder. Option taps go to the TripOptionListener given
 * at construction.
 */
package au.com.pelnovan.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.interfaces.TripOptionListener;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.viewholder.TripViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TripAdapter extends RecyclerView.Adapter<TripViewHolder> {

    public static final int TWO_ITEM = 2;
    public static final int FOUR_ITEM = 4;

    private ArrayList<Trip> trips;
    private TripOptionListener listener;
    private HomeActivity baseActivity;
    private ImageLoader loader;


    public TripAdapter(HomeActivity baseActivity, ArrayList<Trip> trips,
                       TripOptionListener listener) {
        this.baseActivity = baseActivity;
        this.trips = trips;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TripViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // The multi-item layout is the fallback for any other type. Because getItemViewType only
        // ever returns the two constants, this adapter's own types never reach it.
        int layout = R.layout.row_trip_multi_item;
        switch (type) {
            case TWO_ITEM:
                layout = R.layout.row_trip_two_item;
                break;
            case FOUR_ITEM:
                layout = R.layout.row_trip_four_item;
                break;
            default:
        }
        return new TripViewHolder(LayoutInflater.from(baseActivity).inflate(layout, viewGroup, false),
                listener, type);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so all rows on one device share a single layout.
        return baseActivity.isTablet() ? FOUR_ITEM : TWO_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull TripViewHolder tripViewHolder, int position) {
        tripViewHolder.setData(trips.get(position));
    }

    @Override
    public int getItemCount() {
        return trips.size();
    }
}
