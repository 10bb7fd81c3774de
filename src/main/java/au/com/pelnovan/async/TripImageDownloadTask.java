/*
 * Downloads missing trip images into the base image folder on a background thread and records each
 * saved path with DBWrapper.updateTripImage. doInBackground loads all trips, then
 * downloadTripImage walks them by index, recursing to index + 1 from every branch, including
 * errors, so one bad trip does not end the walk. The SyncHttpClient runs each request and its
 * handler before get returns, so the walk completes before onPostExecute tells the listener.
 */
package au.com.pelnovan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.TripImageDownloadListener;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.utils.ImageUtils;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TripImageDownloadTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "TripImageDownloadTask";

    private Context context;
    private SyncHttpClient httpClient;
    private TripImageDownloadListener downloadListener;

    /**
     * Snapshot of trips taken once in doInBackground; downloadTripImage indexes into it.
     */
    private ArrayList<Trip> trips = new ArrayList<>();

    public TripImageDownloadTask(Context context, TripImageDownloadListener downloadListener) {
        this.context = context;
        this.downloadListener = downloadListener;
        createHttpClient();
    }

    @Override
    protected Void doInBackground(Void... voids) {

        trips.addAll(DBWrapper.getAllTrips());
        downloadTripImage(0);

        return null;
    }

    private void downloadTripImage(final int index) {

        Log.d(TAG, "downloadTripImage: " + index);

        // Ends the recursion once every trip has been visited.
        if (index >= trips.size())
            return;

        final Trip trip = trips.get(index);
        if (!trip.isImageDownloaded()) {

            String url = trip.getS3ImageUrl();
            final String LOCAL_PATH = ImageUtils.BASE_PATH + trip.getTripImageName();

            // A trip with no image URL is skipped without touching the database.
            if (trip.getS3ImageUrl().isEmpty()) {
                downloadTripImage(index + 1);
            } else {
                downloadFile(url, LOCAL_PATH, new DownloadListener() {
                    @Override
                    public void onComplete() {
                        try {
                            // If the update throws, the walk still advances so later trips are
                            // processed.
                            DBWrapper.updateTripImage(trip.getTripId(), LOCAL_PATH);
                            downloadTripImage(index + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            downloadTripImage(index + 1);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        error.printStackTrace();
                        downloadTripImage(index + 1);
                    }

                    // Progress is not used for trip images.
                    @Override
                    public void onUpdate(int percentage) {

                    }
                });
            }
        } else {
            downloadTripImage(index + 1);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (downloadListener != null)
            downloadListener.onTripImageDownloadComplete();
    }

    private void createHttpClient() {
        httpClient = new SyncHttpClient();
        // URLs are sent as given, without the client re-encoding them.
        httpClient.setURLEncodingEnabled(false);
    }

    private void downloadFile(String url, final String LOCAL_PATH, final DownloadListener downloadListener) {
        Log.d(TAG, "downloadFile: URL: " + url);
        Log.d(TAG, "downloadFile: LOCAL_PATH: " + LOCAL_PATH);
        File pdfFile = new File(LOCAL_PATH);
        // A path outside the base folder is reported as an error, which the caller treats like a
        // failed download and moves on.
        try {
            if (!isInsideBaseFolder(pdfFile)) {
                downloadListener.onError(new IOException("File name outside base folder: " + LOCAL_PATH));
                return;
            }
        } catch (IOException e) {
            downloadListener.onError(e);
            return;
        }
        // An existing file counts as already downloaded, so the caller still records its path
        // without fetching again.
        if (pdfFile.exists()) {
            downloadListener.onComplete();
            return;
        }
        httpClient.get(url, new FileAsyncHttpResponseHandler(pdfFile) {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Removes the partial file; otherwise the exists check above would treat it as
                // complete on a later run.
                file.delete();
                if (downloadListener != null) {
                    downloadListener.onError(throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                if (downloadListener != null) {
                    downloadListener.onComplete();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);

                // E.g. 300 of 1200 bytes gives 0.25, rounded to 25 percent.
                final float percentage = (float) bytesWritten * 1.0f / (float) totalSize * 1.0f;
                final int percentageInt = Math.round(percentage * 100);

                if (downloadListener != null) {
                    downloadListener.onUpdate(percentageInt);
                }
            }
        });
    }

    /**
     * Same canonical-path check as in PdfDownloadTask: the resolved path must start with the base
     * folder plus a separator.
     */
    private static boolean isInsideBaseFolder(File file) throws IOException {
        String base = new File(ImageUtils.BASE_PATH).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Lets downloadFile report the outcome back to downloadTripImage, which advances on both
     * onComplete and onError.
     */
    private interface DownloadListener {
        public void onComplete();

        public void onError(Throwable error);

        public void onUpdate(int percentage);
    }
}
