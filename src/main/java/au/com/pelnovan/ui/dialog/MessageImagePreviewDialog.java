/*
 * Shows a zoomable image preview. On formatting it recreates an empty temp file named from the
 * given file name, then downloads the url into it with an async HTTP client. When the download
 * ends, the progress bar is replaced by the downloaded image, or by a placeholder on failure. The
 * close button dismisses the dialog, cancels any running request and deletes the temp file.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import au.com.pelnovan.R;
import au.com.pelnovan.utils.ImageUtils;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;

public class MessageImagePreviewDialog extends DialogHelper implements View.OnClickListener
{
    SubsamplingScaleImageView mainImage;
    ProgressBar progressBar;
    ImageView close;
    ImageLoader loader;
    String url;
    /**
     * Temp file the previewed image is downloaded into
     */
    private File tempFile;
    String fileName;

    AsyncHttpClient httpClient;

    public MessageImagePreviewDialog(Context context, String url, String fileName)
    {
        super(context, Gravity.CENTER, true, R.layout.message_preview_dialog, true, true);
        this.url = url;
        this.fileName = fileName;

        httpClient = new AsyncHttpClient();
        // URL encoding is turned off so the url is requested exactly as given; redirects are
        // followed.
        httpClient.setURLEncodingEnabled(false);
        httpClient.setEnableRedirects(true);
    }

    @Override
    protected void formatDialog()
    {
        mainImage = (SubsamplingScaleImageView) dialog.findViewById(R.id.main_image);
        // Zoom is limited to between 1x and 6x, and a double tap jumps to 2x.
        mainImage.setMaxScale(6);
        mainImage.setMinScale(1);
        mainImage.setDoubleTapZoomScale(2);

        close = (ImageView) dialog.findViewById(R.id.close_btn);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progress);

        close.setOnClickListener(this);

        // The same fileName always maps to the same path, so a file left from an earlier preview
        // of that name is deleted and recreated.
        tempFile = new File(ImageUtils.BASE_PATH + "message_temp_" + fileName);

        if (tempFile.exists())
            tempFile.delete();

        // A failed create is only logged, and the download still starts.
        try {
            tempFile.createNewFile();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        httpClient.get(url, new FileAsyncHttpResponseHandler(tempFile)
        {
            @Override
            public void onStart()
            {
                super.onStart();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file)
            {
                // On failure the bundled placeholder is shown instead of leaving the view blank.
                mainImage.setImage(ImageSource.resource(R.drawable.place_holder_image));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, File file)
            {
                // file is the temp file the handler wrote the response into.
                mainImage.setImage(ImageSource.uri(Uri.fromFile(file)));
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view)
    {
        if (view == close) {
            dialog.dismiss();
            // Passing true allows running requests to be interrupted before the temp file is
            // deleted below.
            httpClient.cancelAllRequests(true);
            if (tempFile != null && tempFile.exists())
                tempFile.delete();

        }
    }
}
