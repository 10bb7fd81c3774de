/*
 * Downloads trip images and trip documents to local storage on a background thread, or in direct
 * mode a single given item, and records each saved path through DBWrapper. onPreExecute takes a
 * timed partial wake lock. doInBackground first fetches missing trip images, then builds the item
 * list from the database and walks it through downloadDocument. onPostExecute releases the lock
 * and notifies the listeners. Because requests go through a SyncHttpClient, each response handler
 * runs on the background thread before get returns, so the whole chain of downloadDocument calls
 * finishes inside doInBackground, sharing items, completedList and downloadedDocumentPath along
 * the way.
 */
package au.com.pelnovan.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.PowerManager;

import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.FileDownloadListener;
import au.com.pelnovan.listitem.DownloadItem;
import au.com.pelnovan.listitem.FileDownloadUpdate;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.utils.ImageUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

public class PdfDownloadTask extends AsyncTask {

    private PowerManager.WakeLock wakeLock;
    private Context context;
    private FileDownloadListener listener;

    private SyncHttpClient httpClient;
    private DocumentDownloadListener documentDownloadListener;
    private boolean downloadAllFiles;
    private ArrayList<String> tripIds;
    /**
     * Work list read by downloadDocument and getNextIndex; in direct mode it holds the one item
     * from the constructor, otherwise it is filled by populateDownloaderList.
     */
    private ArrayList<DownloadItem> items = new ArrayList<>();
    /**
     * Items already handled, whether saved or failed; getNextIndex skips any item equal to one in
     * here, so duplicate entries in items are fetched once.
     */
    private ArrayList<DownloadItem> completedList = new ArrayList<>();
    /**
     * True only for the single-item constructor, which makes doInBackground skip trip images and
     * the database lookup.
     */
    private boolean isDirectDocumentDownload = false;

    /**
     * Path of the most recent item saved in downloadDocument; stays null if none was saved.
     */
    private String downloadedDocumentPath;

    SyncManager.InternalSyncListener singleSyncListener;

    public PdfDownloadTask(Context context, FileDownloadListener listener, ArrayList<String> tripIds, boolean downloadAllFiles,
                           SyncManager.InternalSyncListener singleSyncListener, DocumentDownloadListener documentDownloadListener) {
        this.context = context;
        this.listener = listener;
        this.downloadAllFiles = downloadAllFiles;
        this.tripIds = tripIds;
        this.httpClient = new SyncHttpClient();
        this.documentDownloadListener = documentDownloadListener;
        this.singleSyncListener = singleSyncListener;
    }

    /**
     * Direct mode downloads just downloadItem; tripIds, documentDownloadListener and
     * singleSyncListener stay null, so no progress updates or sync callback are delivered.
     */
    public PdfDownloadTask(DownloadItem downloadItem, FileDownloadListener listener, Context context) {

        // The field initializer has already made items an empty list, so this leaves exactly the
        // one item.
        if (items == null)
            items = new ArrayList<>();
        else
            items.clear();
        items.add(downloadItem);
        this.isDirectDocumentDownload = true;
        this.context = context;
        this.listener = listener;

        this.httpClient = new SyncHttpClient();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        if (listener != null)
            listener.downloadStart();
        // The timeout lets the lock lapse by itself if the task never reaches onPostExecute; a
        // long download chain can outlast it, which is why onPostExecute checks isHeld first.
        wakeLock.acquire(3 * 60 * 1000L /*3 minutes*/);
        // Request URLs are used as given, without the client re-encoding them.
        this.httpClient.setURLEncodingEnabled(false);
    }

    @Override
    protected Object doInBackground(Object[] params) {

        // Any exception is only printed, so doInBackground still returns and onPostExecute still
        // releases the lock and calls the listeners.
        try {
            if (!isDirectDocumentDownload) {
                downloadTripImages();
                populateDownloaderList();
            }

            File sdCardDirectory = new File(ImageUtils.BASE_PATH, "Files");
            if (!sdCardDirectory.exists()) {
                sdCardDirectory.mkdirs();
            }

            // Starting from an empty completed list makes every entry of items eligible;
            // downloadDocument then walks the rest itself through getNextIndex.
            completedList.clear();
            if (!items.isEmpty())
                downloadDocument(0, items.get(0));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void downloadTripImages() {

        // Only trips whose image is not yet marked downloaded and whose image field is non-empty
        // are fetched; each trip has its own try, so one failing trip does not stop the loop.
        ArrayList<Trip> trips = DBWrapper.getAllTrips();

        ImageUtils.checkForSdCardFolder();

        for (int i = 0; i < trips.size(); i++) {

            Trip trip = trips.get(i);

            try {
                if (!trip.isImageDownloaded() && !trip.getTripImage().isEmpty()) {

                    String LOCAL_PATH = ImageUtils.BASE_PATH + trip.getTripImageName();

                    System.out.println("TRIP IMAGE SERVER PATH: " + trip.getS3ImageUrl());
                    System.out.println("TRIP IMAGE LOCAL PATH: " + LOCAL_PATH);

                    File sdCardFile = new File(LOCAL_PATH);
                    // Rejects image names that resolve outside the base folder before anything is
                    // fetched or written.
                    if (!isInsideBaseFolder(sdCardFile)) {
                        throw new IOException("File name outside base folder: " + trip.getTripImageName());
                    }
                    InputStream in = new URL(trip.getS3ImageUrl()).openStream();
                    Bitmap image = BitmapFactory.decodeStream(in);

                    if (!sdCardFile.exists()) {
                        sdCardFile.createNewFile();
                    }
                    FileOutputStream stream = new FileOutputStream(sdCardFile);

                    // PNG is lossless, so the quality value of 100 has no effect on the saved
                    // file.
                    boolean success = image.compress(Bitmap.CompressFormat.PNG, 100, stream);

                    if (!success) {
                        System.out.println("logo image file could not be saved");
                    }

                    // closing streams
                    in.close();
                    stream.close();

                    // The database gets the local path only after the file was written.
                    DBWrapper.updateTripImage(trip.getTripId(), LOCAL_PATH);

                    // Progress counts trips, e.g. the third of five trips shows 3 / 5; the
                    // percentage is null for trip images.
                    publishProgress(new FileDownloadUpdate("Downloading trip image...", null,
                            "Syncing Trips", trip.getTripName(), String.format("%d / %d", i + 1, trips.size())));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Downloads the item, then continues with the next item that is not yet completed.
    private void downloadDocument(final int index, final DownloadItem item) {

        System.out.println("Downloading index: " + index + ", Total: " + items.size());
        System.out.println("Document local path: " + ImageUtils.BASE_PATH + item.getFileName());

        System.out.println("ITEM TO DOWNLOAD:: " + item.toString());

        // With SyncHttpClient the handler below runs before get returns, so each recursive call
        // finishes the rest of the list before this call unwinds.
        httpClient.get(item.getS3Url(), new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    File sdCardFile;
                    // Images are decoded and re-encoded as JPEG at quality 90; any other file is
                    // written byte for byte.
                    if (item.isImage()) {

                        sdCardFile = new File(ImageUtils.BASE_PATH, item.getFileName());
                        if (!isInsideBaseFolder(sdCardFile)) {
                            throw new IOException("File name outside base folder: " + item.getFileName());
                        }
                        Bitmap image = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length);

                        if (!sdCardFile.exists()) {
                            sdCardFile.createNewFile();
                        }

                        FileOutputStream stream = new FileOutputStream(sdCardFile);
                        boolean success = image.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        if (!success) {
                            System.out.println("file could not be saved");
                        }
                        stream.close();
                    } else {
                        sdCardFile = new File(ImageUtils.BASE_PATH, item.getFileName());
                        if (!isInsideBaseFolder(sdCardFile)) {
                            throw new IOException("File name outside base folder: " + item.getFileName());
                        }

                        OutputStream stream = new FileOutputStream(sdCardFile);
                        stream.write(responseBody, 0, responseBody.length);
                        stream.close();
                    }

                    // Reached only when the file was written; the item is then marked completed so
                    // equal entries later in items are skipped.
                    DBWrapper.updateDownloadStatus(item.getTableName(), ImageUtils.BASE_PATH + item.getFileName(), item.getPrimaryKey());
                    completedList.add(item);

                    downloadedDocumentPath = ImageUtils.BASE_PATH + item.getFileName();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally so the chain continues even when saving this item threw.
                    int nextIndex = getNextIndex(index);
                    if (nextIndex != -1)
                        downloadDocument(nextIndex, items.get(nextIndex));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                error.printStackTrace();

                String errorResponse = "";
                if (responseBody != null)
                    errorResponse = new String(responseBody);

                System.out.println("Error Response: " + errorResponse);

                // A failed item also counts as completed, so it is not retried within this run and
                // the walk still moves on.
                completedList.add(item);
                try {
                    int nextIndex = getNextIndex(index);
                    if (nextIndex != -1)
                        downloadDocument(nextIndex, items.get(nextIndex));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // E.g. 512 of 2048 bytes gives 25; values of 0 and 100 are sent as null, so no
                // percentage appears at the very start or end.
                int completedPercentage = (int) (bytesWritten * 100 / totalSize);
                publishProgress(new FileDownloadUpdate("Downloading " + item.getDocumentCategory() + "...",
                        completedPercentage > 0 && completedPercentage < 100 ? Integer.toString(completedPercentage) : null,
                        "Syncing Trips", item.getTripName(), String.format("%d / %d  (TOTAL)", index + 1, items.size())));
            }
        });
    }

    private static boolean isInsideBaseFolder(File file) throws IOException {
        // Canonical paths resolve .. segments and links; appending the separator keeps a sibling
        // such as /a/bc from matching a base of /a/b, and the base itself also fails since it
        // lacks the trailing separator.
        String base = new File(ImageUtils.BASE_PATH).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Returns the first index after currentIndex whose item is not completed, or -1; e.g. with
     * four items and item 2 completed, currentIndex 1 steps past 2 and returns 3, while
     * currentIndex 3 reaches 4, past the end, and gives -1.
     */
    private int getNextIndex(int currentIndex) {
        int nextIndex;
        int size = items.size();

        if (currentIndex >= size)
            return -1;

        nextIndex = currentIndex;

        do {
            nextIndex++;

            if (nextIndex >= size)
                return -1;

        } while (isCompleted(items.get(nextIndex)));

        return nextIndex;
    }

    /**
     * Compares by equals, so two distinct DownloadItem objects that are equal count as the same
     * download.
     */
    private boolean isCompleted(DownloadItem item) {
        for (DownloadItem downloadItem : completedList) {
            if (downloadItem.equals(item))
                return true;
        }

        return false;
    }

    private void populateDownloaderList() {

        // With downloadAllFiles the caller's tripIds are replaced by every trip from the database;
        // if that lookup throws, the passed list is kept.
        if (downloadAllFiles) {

            try {
                tripIds = DBWrapper.getTrips();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // items is handed to each DBWrapper lookup for every trip and then once for client
        // documents; doInBackground downloads whatever the list holds afterwards.
        for (String tripId : tripIds) {
            DBWrapper.getDocumentsDownloadList(tripId, items);
            DBWrapper.getGuidesDownloadList(tripId, items);
        }

        DBWrapper.getClientDocumentDownloadList(items);

        if (items.size() == 0) {
            System.out.println("all documents are synced");
        }
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Values that are not a FileDownloadUpdate are ignored; direct mode has no update listener.
        if (values[0] instanceof FileDownloadUpdate && documentDownloadListener != null)
            documentDownloadListener.onUpdate(((FileDownloadUpdate) values[0]));
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

        try {

            // A timed lock that has already expired is no longer held, and releasing it would throw.
            if (wakeLock.isHeld())
                wakeLock.release();

            // The sync callback runs before listener.downloadComplete, and both follow the lock
            // release.
            if (singleSyncListener != null)
                singleSyncListener.onSynced();
            if (listener != null)
                listener.downloadComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteAllLocalNotifications() throws Exception {
        for (String tripId : tripIds) {
        }
    }

    /**
     * Meaningful after the task finishes; in direct mode it is the single item's path, or null if
     * saving it failed.
     */
    public String getDownloadedFilePath() {
        return downloadedDocumentPath;
    }

    /**
     * Receives FileDownloadUpdate values on the main thread through onProgressUpdate.
     */
    public interface DocumentDownloadListener {
        void onUpdate(FileDownloadUpdate update);
    }
}
