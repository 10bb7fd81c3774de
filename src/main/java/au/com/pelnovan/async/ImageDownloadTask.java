/*
 * Fetches one image for a list item from the user API with the session's API and user keys as
 * headers. It decodes the bytes into a bitmap, writes it as a JPEG into a new file under the base
 * folder, and tells the listener the file id and path, or false with nulls on any failure. The
 * client is synchronous, so the whole request and the listener call happen inside doInBackground
 * on the worker thread.
 */
package au.com.pelnovan.async;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.interfaces.ImageDownloadListener;
import au.com.pelnovan.listitem.ImageListItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.webservice.ApplicationApi;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;

public class ImageDownloadTask extends AsyncTask
{
    private ActivityBase context;
    private ImageListItem item;
    private String fileLocalPath;
    private SyncHttpClient httpClient;
    private ImageDownloadListener listener;
    private String tableName;

    public ImageDownloadTask(String tableName, ImageListItem item, ActivityBase context, ImageDownloadListener listener)
    {
        this.item = item;
        this.context = context;
        this.listener = listener;
        this.tableName = tableName;
        this.httpClient = new SyncHttpClient();
    }

    @Override
    protected Object doInBackground(Object[] params)
    {
        // The local file name is chosen before the request, so the success handler can write to
        // it.
        fileLocalPath = ImageUtils.BASE_PATH + ImageUtils.getNewFileName(context);

        try
        {
            String userId = SessionManager.getUserId();

            String apiKey = SessionManager.getAPIKey();
            httpClient.addHeader("X-API-KEY", apiKey);
            httpClient.addHeader("X-USER-KEY", userId);


            String url = ApplicationApi.USER_BASE_URL + item.getFileServerPath();

            System.out.println("FILE_SERVER_PATH: " + url);


            // Blocks until the response arrives; the handlers below run before get returns.
            httpClient.get(url, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response)
                {
                    try
                    {
                        File file = new File(fileLocalPath);
                        // decodeByteArray returns null for bytes it cannot decode; compress then
                        // throws, and the catch reports failure.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(response, 0, response.length);

                        if (!file.exists())
                            file.createNewFile();

                        FileOutputStream fos = new FileOutputStream(file);

                        // Whatever the source format, the image is re-encoded as JPEG at quality
                        // 90.
                        boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

                        if (!saved)
                            System.out.println("file could not be saved");
                        fos.close();
                        listener.imageDownloadComplete(true, item.getFileId(), fileLocalPath);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        listener.imageDownloadComplete(false, null, null);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                {
                    // Any HTTP failure is reported as false with no id or path.
                    listener.imageDownloadComplete(false, null, null);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            listener.imageDownloadComplete(false, null, null);
        }

        return null;
    }
}
