/*
 * Frame holding a RoundedImageView and a ProgressBar from ns_imageview, switched between a loading
 * state and a shown state by three callbacks. Callers load the picture into getImageView
 * themselves. onDownloadStart hides the image and shows the spinner, onDownloadComplete reverses
 * that, and onDownloadError also reverses it but puts a fixed placeholder drawable in the image.
 */
package au.com.pelnovan.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.pelnovan.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class NSImageView extends FrameLayout {

    RoundedImageView imageView;
    ProgressBar progressBar;

    private Context context;

    public NSImageView(@NonNull Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public NSImageView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NSImageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init()
    {
        inflate(context, R.layout.ns_imageview, this);
        imageView = findViewById(R.id.image_view);
        progressBar = findViewById(R.id.progress_bar);
    }

    public void onDownloadStart()
    {
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onDownloadError(Throwable error)
    {
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The placeholder replaces whatever the image view held before.
        imageView.setImageResource(R.drawable.dummy_trip);
    }

    /**
     * Leaves the image content untouched, so the picture must already have been set through
     * getImageView for anything new to appear.
     */
    public void onDownloadComplete()
    {
        imageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Hands out the inner view so that a loader can write into it directly.
     */
    public RoundedImageView getImageView()
    {
        return imageView;
    }

}
