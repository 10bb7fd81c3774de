/*
 * Looks up the five child views of a gallery row once, when the holder is created, and keeps them
 * in public fields. The adapter can then set the image, delete control, sync indicator, download
 * progress and download icon on each bind without repeated findViewById calls.
 */
package au.com.pelnovan.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;

public class GalleryViewHolder  extends RecyclerView.ViewHolder{

    public ImageView imageView;
    public FrameLayout deleteImage;
    public ImageView syncIndicator;
    public ProgressBar progressBar;
    public ImageView downloadButton;

    public GalleryViewHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    private void initView(View itemView) {
        imageView = (ImageView) itemView.findViewById(R.id.main_image);
        deleteImage = (FrameLayout) itemView.findViewById(R.id.delete_image);
        syncIndicator = (ImageView) itemView.findViewById(R.id.sync_indicator);
        progressBar = (ProgressBar) itemView.findViewById(R.id.item_download_progress);
        downloadButton = (ImageView) itemView.findViewById(R.id.item_download_icon);
    }
}
