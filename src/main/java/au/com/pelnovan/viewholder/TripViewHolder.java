/*
 * Binds a Trip to a list row showing its name, duration, date, cover image and sync icon. Taps on
 * the share icon, sync icon or row body become SHARE, SYNC or SELECT actions for a
 * TripOptionListener. Once the cover is downloaded it is shown from a stored local URI. Otherwise
 * it is loaded from its remote URL and, on success, written to local storage and recorded in the
 * database so later binds take the local path. The viewType passed at construction picks which
 * sync icon set is used.
 */
package au.com.pelnovan.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.TripOptionListener;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.ui.layout.NSImageView;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.ImageUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileOutputStream;

public class TripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private NSImageView tripImage;
    private RobotoTextView tripName;
    private RobotoTextView tripDate;
    private ImageView tripSync;
    private ImageView tripShare;
    private LinearLayout tripItem;
    private Trip trip;
    /**
     * Shared loader taken from the application object, resolved once when each holder is
     * constructed.
     */
    private ImageLoader imageLoader = MainApplication.getInstance().getImageLoader();
    private TripOptionListener listener;
    private RobotoTextView tripTime;
    private int viewType;


    public TripViewHolder(View itemView, TripOptionListener listener, int viewType) {
        super(itemView);
        this.listener = listener;
        tripImage = (NSImageView) itemView.findViewById(R.id.trip_image);
        tripName = (RobotoTextView) itemView.findViewById(R.id.trip_name);
        tripDate = (RobotoTextView) itemView.findViewById(R.id.trip_date);
        tripSync = (ImageView) itemView.findViewById(R.id.trip_sync);
        tripShare = (ImageView) itemView.findViewById(R.id.trip_share);
        tripItem = (LinearLayout) itemView.findViewById(R.id.trip_item);
        tripTime = (RobotoTextView) itemView.findViewById(R.id.trip_time);

        tripShare.setOnClickListener(this);
        tripSync.setOnClickListener(this);
        tripItem.setOnClickListener(this);
        this.viewType = viewType;
    }

    public void setData(final Trip trip){
        this.trip = trip;
        tripName.setText(trip.getTripName());
        tripTime.setText(trip.getDurationMessage());
        tripDate.setText(trip.getFormattedDateTime());
        System.out.println("TripViewHolder.setData" + trip.getDurationMessage());
        if(trip.isImageDownloaded()){
            imageLoader.displayImage(trip.getTripImageUri() , tripImage.getImageView());

        }else{
            // The callback uses the method's final trip parameter rather than the field, so a
            // holder rebound to another trip mid-load still saves the image under the trip that
            // started it.
            imageLoader.displayImage(trip.getS3ImageUrl(), tripImage.getImageView(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        String path = ImageUtils.BASE_PATH + trip.getTripImageName();
                        // A write failure jumps to the catch before updateTripImage runs, so the
                        // path is recorded only after the JPEG at quality 80 has been written and
                        // its stream closed by try-with-resources.
                        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
                            loadedImage.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                        }
                        DBWrapper.updateTripImage(trip.getTripId(), path);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
        // Only view types 2 and 4 set an icon, each with a normal and an error variant chosen by
        // isSynced. Any other type leaves tripSync showing whatever the layout or a previous bind
        // set.
        switch (viewType) {
            case 2:
                tripSync.setImageResource(trip.isSynced() ? R.drawable.reload_icon_01 : R.drawable.reload_icon_01_error);
                break;
            case 4:
                tripSync.setImageResource(trip.isSynced() ? R.drawable.reload_icon_02 : R.drawable.reload_icon_02_error);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Compares view identity against the three views registered in the constructor; trip is
        // whatever the last setData stored, or null if none ran.
        if(view == tripShare){
            listener.onTripAction(trip, TripOptionListener.Action.SHARE);
        } else if(view == tripSync){
            listener.onTripAction(trip, TripOptionListener.Action.SYNC);
        } else if(view == tripItem){
            listener.onTripAction(trip, TripOptionListener.Action.SELECT);
        }
    }
}
