/*
 * Fills a trip list from an ArrayList of Trip, inflating a caller-chosen layout and caching its
 * child views in a ViewHolder stored in the row's tag. Each bind writes the calendar-style date
 * block, the name and a duration label with a Roboto typeface span, sets the sync icon from the
 * sync state and alternates white and light-grey backgrounds. Reload and sync taps call the
 * SingleTripSyncListener, share taps open a plain-text share chooser, and a row tap opens the
 * trip's details if it is synced or requests a sync otherwise. The context must be an Activity.
 */
package au.com.pelnovan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.interfaces.SingleTripSyncListener;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.CustomFrameLayout;
import au.com.pelnovan.ui.roboto.CustomTypefaceSpan;
import au.com.pelnovan.ui.roboto.Roboto;
import au.com.pelnovan.ui.roboto.RobotoTextView;

import java.util.ArrayList;

public class TripListAdapter extends BaseAdapter {

    /**
     * The layout inflated for every row; it must contain the ids of every view that getView later
     * uses, since the looked-up views are used without null checks.
     */
    private int layoutResourceId;
    private Context context;
    private ArrayList<Trip> trips;
    private LayoutInflater layoutInflater;
    private Resources resources;
    private SingleTripSyncListener syncListener;

    public TripListAdapter(Context context, int layoutResourceId, ArrayList<Trip> trips) {
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.trips = trips;
        // The cast means the constructor only accepts an Activity; any other Context throws a
        // ClassCastException here.
        this.layoutInflater = ((Activity) context).getLayoutInflater();
        this.resources = context.getResources();
    }

    /**
     * Must be called before any reload or sync tap, or any tap on an unsynced row, because those
     * handlers call syncListener directly.
     */
    public void setSyncListener(SingleTripSyncListener listener) {
        this.syncListener = listener;
    }

    @Override
    public int getCount() {
        return trips.size();
    }

    @Override
    public Object getItem(int index) {
        return trips.get(index);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View row, ViewGroup viewGroup) {
        ViewHolder holder;
        View view;
        // A fresh row is inflated only when there is nothing to recycle; a reused row already
        // carries its ViewHolder in its tag.
        if (row == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(layoutResourceId, viewGroup, false);

            holder.tripName = (RobotoTextView) view.findViewById(R.id.item_name);
            holder.tripTime = (RobotoTextView) view.findViewById(R.id.item_time);
            holder.tripDate = (RobotoTextView) view.findViewById(R.id.item_date);
            holder.tripImage = (FrameLayout) view.findViewById(R.id.item_image);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.customIcon = (FrameLayout) view.findViewById(R.id.custom_icon);
            holder.tripIconMonth = (RobotoTextView) view.findViewById(R.id.trip_icon_month);
            holder.tripIconDate = (RobotoTextView) view.findViewById(R.id.trip_icon_date);
            holder.tripIconDay = (RobotoTextView) view.findViewById(R.id.trip_icon_day);
            holder.share = (LinearLayout) view.findViewById(R.id.item_share);
            holder.sync = (LinearLayout) view.findViewById(R.id.sync_section);
            holder.dividerLine = (TextView) view.findViewById(R.id.item_divider);
            holder.baseLayout = (LinearLayout) view.findViewById(R.id.item_base_layout);
            holder.syncIcon = (ImageView) view.findViewById(R.id.item_sync);
            holder.shareSection = (CustomFrameLayout) view.findViewById(R.id.share_item);
            holder.reloadSection = (CustomFrameLayout) view.findViewById(R.id.item_reload);

            holder.newShareSection = (LinearLayout) view.findViewById(R.id.new_share_section);
            holder.newSyncIcon = (ImageView) view.findViewById(R.id.new_sync_icon);
            holder.iconDivider = (TextView) view.findViewById(R.id.item_icon_divider);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
            view = row;
        }
        final Trip trip = trips.get(i);
        // Unsynced trips show the error variant of the refresh icon, and the icon is rewritten on
        // every bind.
        if (trip.isSynced()) {
            holder.newSyncIcon.setImageResource(R.drawable.refresh);
        } else {
            holder.newSyncIcon.setImageResource(R.drawable.refresh_error);
        }
        // The date-block icon is always shown in place of the image icon, and this is set on each
        // bind.
        holder.customIcon.setVisibility(View.VISIBLE);
        holder.icon.setVisibility(View.GONE);
        //start setting data to view and related calculation
        holder.tripIconDay.setText(trip.getTripDay());
        holder.tripIconDate.setText(trip.getTripDate());
        holder.tripIconMonth.setText(trip.getTripMonth() + " - " + trip.getTripYear());
        holder.tripName.setText(trip.getTripName());
        String duration = trip.getDurationMessage();
        int i1;
        // i1 is where the typeface span ends. For past trips, the span covers the text before the
        // _ago string resource. The exception is "Yesterday" in any case, which is covered whole:
        // i1 is 9, so all nine characters get the typeface.
        if (trip.isPast()) {
            if (duration.equalsIgnoreCase("Yesterday")) {
                i1 = duration.length();
            } else {
                i1 = duration.indexOf(resources.getString(R.string._ago));
            }
            SpannableString text = new SpannableString(duration);
            text.setSpan(new CustomTypefaceSpan("", Roboto.getRoboto(context, 4)), 0, i1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            holder.tripTime.setText(text);
        } else {
            // Future trips mirror the past-trip case. "today" in any case is spanned whole with i1
            // = 5; otherwise the span stops where the _to_go string resource begins.
            if (duration.equalsIgnoreCase("today")) {
                i1 = duration.length();
            } else {
                i1 = duration.indexOf(resources.getString(R.string._to_go));
            }
            SpannableString text = new SpannableString(duration);
            text.setSpan(new CustomTypefaceSpan("", Roboto.getRoboto(context, 4)), 0, i1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.tripTime.setText(text);
        }
        // Clears all four compound drawables on the time label, so it shows none whatever the
        // layout declared.
        holder.tripTime.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        holder.dividerLine.setVisibility(View.GONE);

        //ends here

        holder.reloadSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncListener.singleTripSync(trip.getTripId());
            }
        });
        holder.shareSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "I am going to the trip " + trip.getTripName() + " on " + trip.getFormattedTripDate());
                intent.setType("text/plain");
                context.startActivity(Intent.createChooser(intent, resources.getString(R.string.send_to)));
            }
        });
        holder.sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                syncListener.singleTripSync(trip.getTripId());
            }
        });
        // Even positions are white and odd ones are RGB(245,245,245): rows 0, 2 and 4 are white,
        // rows 1 and 3 grey. The colour is set on every bind, so a recycled row takes the colour
        // of its new position.
        if (i % 2 == 0) {
            view.setBackgroundColor(Color.WHITE);
        } else {
            view.setBackgroundColor(Color.rgb(245, 245, 245));
        }

        // The reload section takes the theme's darker button colour on each bind.
        holder.reloadSection.setBackgroundColor(ThemeSettings.getDarkerButtonColor(context));
        holder.newShareSection.setVisibility(View.VISIBLE);
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "I am going to the trip " + trip.getTripName() + " on " + trip.getFormattedTripDate());
                intent.setType("text/plain");
                context.startActivity(Intent.createChooser(intent, resources.getString(R.string.send_to)));
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only synced trips open details. The trip id goes in the "tripid" extra, the
                // current Activity is finished, and the slide-left animations are applied to the
                // transition. Unsynced trips request a sync instead.
                if (trip.isSynced()) {
                    Intent intent = new Intent(context, TripDetailsActivity.class);
                    intent.putExtra("tripid", trip.getTripId());
                    context.startActivity(intent);
                    ((Activity) context).finish();
                    ((Activity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                } else {
                    syncListener.singleTripSync(trip.getTripId());
                }
            }
        });
        return view;
    }

    /**
     * Holds one row's child views so getView can rebind without repeated findViewById calls; it is
     * stored in the row's tag.
     */
    private class ViewHolder {
        private RobotoTextView tripName;
        private RobotoTextView tripTime;
        private RobotoTextView tripDate;
        private CustomFrameLayout reloadSection;
        private FrameLayout tripImage;
        private ImageView icon;
        private FrameLayout customIcon;
        private CustomFrameLayout shareSection;
        private RobotoTextView tripIconMonth;
        private RobotoTextView tripIconDate;
        private RobotoTextView tripIconDay;
        private LinearLayout share;
        private LinearLayout sync;
        private LinearLayout baseLayout;
        private TextView dividerLine;
        private ImageView syncIcon;

        private LinearLayout newShareSection;
        private ImageView newSyncIcon;
        private TextView iconDivider;

    }

}
