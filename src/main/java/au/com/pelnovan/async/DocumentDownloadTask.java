/*
 * Downloads trip files from their server URLs into the local base folder on a background thread
 * and records each saved path in the database. The constructor picks one of three modes: one
 * record named by table and id, the user's own documents only, or a set of trips. In trip mode, a
 * chain of methods walks the shared trips list by index. It handles optional trip images first,
 * then each trip's important documents, vouchers and guides, then the next trip, and finally the
 * user's own documents. The HTTP client is synchronous, so each download's callbacks run inside
 * doInBackground and call the next step directly, making the whole chain one recursive call stack.
 */
package au.com.pelnovan.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import au.com.pelnovan.constants.StringConstants;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.DocumentDownloadListener;
import au.com.pelnovan.listitem.Document;
import au.com.pelnovan.listitem.DownloadItem;
import au.com.pelnovan.listitem.Guide;
import au.com.pelnovan.listitem.NewFileDownloadUpdate;
import au.com.pelnovan.listitem.Notification;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.utils.ImageUtils;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes no input, publishes NewFileDownloadUpdate values as progress and returns no result; the
 * listener gets its outcome through onProgressUpdate, onPostExecute and direct onError calls.
 */
public class DocumentDownloadTask extends AsyncTask<Void, NewFileDownloadUpdate, Void>
{
    private static final String TAG = "DocumentDownloadTask";

    private Context context;
    /**
     * Filled once in doInBackground; every later step refers to a trip by its index in this list.
     */
    private ArrayList<Trip> trips = new ArrayList<>();
    private SyncHttpClient httpClient;
    private DocumentDownloadListener listener;
    /**
     * Single-record mode runs only when both this and singleTableName are non-null.
     */
    private String singleTableId = null;
    private String singleTableName = null;
    /**
     * Set only by errors in single-record mode; it stops onPostExecute from reporting completion.
     */
    private boolean singleFailed;
    private PowerManager.WakeLock wakeLock;
    private String tripId;
    private boolean allTrips;
    private boolean onlyMydocumentDownload;

    /**
     * MAX_RETRY_COUNT caps the failed attempts allowed for one file.
     */
    private int MAX_RETRY_COUNT = 10;
    /**
     * Shared by all downloads, but they run one at a time and the count resets on success or on
     * giving up, so it counts consecutive failures of the current file.
     */
    private int retryCount = 0;

    /**
     * Single-record mode: downloads the file of the row with this id in the "documents",
     * "vouchers" or "guides" table.
     */
    public DocumentDownloadTask(Context context, String singleTableId, String singleTableName, DocumentDownloadListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.singleTableId = singleTableId;
        this.singleTableName = singleTableName;
        createHttpClient();
    }

    /**
     * Trip mode: a non-null tripId limits work to that trip, while allTrips clears tripId so every
     * stored trip is processed.
     */
    public DocumentDownloadTask(Context context, String tripId,boolean allTrips, DocumentDownloadListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.tripId = tripId;
        this.allTrips = allTrips;
        if(this.allTrips) {
            this.tripId=null;
        }
        createHttpClient();
    }


    /**
     * With onlyMydocumentDownload true, only the user's own documents are downloaded; with false
     * and no other settings, doInBackground falls through to upcoming-trip mode.
     */
    public DocumentDownloadTask(Context context, boolean onlyMydocumentDownload,DocumentDownloadListener listener)
    {
        this.onlyMydocumentDownload = onlyMydocumentDownload;
        this.context = context;
        this.listener = listener;
        createHttpClient();
    }

    /**
     * Create and configure httpClient
     */
    private void createHttpClient()
    {
        httpClient = new SyncHttpClient();
        httpClient.setConnectTimeout(10 * 1000); // 10sec

        httpClient.setResponseTimeout(20 * 1000); // 20sec

        // URL encoding is off, so each server path is requested exactly as stored.
        httpClient.setURLEncodingEnabled(false);
    }

    /**
     * Task started
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // The partial wake lock keeps the CPU running with the screen off; the 3-minute timeout
        // drops it on its own if the task runs longer.
        wakeLock.acquire(3 * 60 * 1000L /*3 minutes*/);
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        ImageUtils.checkForSdCardFolder();

        // Mode choice: single record first, then own documents only, then trip mode.
        if(singleTableId != null && singleTableName != null)            // Only single item download
        {
            downloadSingleDocument();
        }
        else
        {
            if(onlyMydocumentDownload == true){
                downloadMyDocuments();
            }else{
                if(tripId==null) {
                    if(allTrips){
                        trips.addAll(DBWrapper.getAllTrips());
                    }else {
                        trips.addAll(DBWrapper.getUpcomingTrips());             // only upcoming trips
                    }
                }else{
                    trips.add(DBWrapper.getTrip(tripId));
                }
                // Upcoming-trip mode (no tripId and not allTrips) skips trip images and starts at
                // processTrip(0). The all-trips and single-trip modes fetch images first, and
                // downloadTripImage moves on to processTrip(0) when it runs past the last trip.
                if(!allTrips && (this.tripId==null)) {
                    if (!trips.isEmpty()) {

                        processTrip(0);
                    }
                }else{
                    if (!trips.isEmpty()) {
                        downloadTripImage(0);
                    }
                }
            }
        }

        return null;
    }

    /**
     * Download document for single item
     */
    private void downloadSingleDocument()
    {
        try
        {
            String serverPath = null;
            String localFilePath = null;

            // The table name is matched ignoring case. Any other name leaves serverPath null, so
            // nothing is downloaded, singleFailed stays false and onPostExecute still reports
            // completion.
            if(singleTableName.equalsIgnoreCase("documents"))
            {
                Document document = DBWrapper.getDocumentById(singleTableId);
                serverPath = document.getS3DocumentUrl();
                localFilePath = localPathFor(document.getFileName());
            }
            else if(singleTableName.equalsIgnoreCase("vouchers"))
            {
                Document document = DBWrapper.getVoucherById(singleTableId);
                serverPath = document.getS3DocumentUrl();
                localFilePath = localPathFor(document.getFileName());
            }
            else if(singleTableName.equalsIgnoreCase("guides"))
            {
                Guide guide = DBWrapper.getGuideById(singleTableId);
                serverPath = guide.getS3GuideUrl();
                localFilePath = localPathFor(guide.getFileName());
            }

            if(serverPath != null && !serverPath.isEmpty())
            {
                final String finalLocalFilePath = localFilePath;
                downloadFile(serverPath, localFilePath, new DownloadListener()
                {
                    @Override
                    public void onComplete()
                    {
                        try
                        {
                            // The listener gets onComplete from onPostExecute.
                            DBWrapper.updateDownloadStatus(singleTableName, finalLocalFilePath, singleTableId);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUpdate(int percentage)
                    {

                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        // Called on the worker thread by downloadFile once retries run out or the
                        // local name is rejected.
                        singleFailed = true;
                        listener.onError(error);
                    }
                });
            }
        }
        catch (Exception e)
        {
            // Lookup failures, such as a missing record, land here and are reported as a failed
            // single download.
            e.printStackTrace();
            singleFailed = true;
            listener.onError(e);
        }
    }

    @Override
    protected void onProgressUpdate(NewFileDownloadUpdate... values)
    {
        super.onProgressUpdate(values);

        // Runs on the main thread; only the first update of a batch is forwarded.
        if(listener != null)
        {
            listener.onUpdate(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        super.onPostExecute(aVoid);

        try
        {
            // If the 3-minute timeout has already released the lock, release can throw; catching
            // it keeps the listener call in finally from being skipped by a crash.
            wakeLock.release();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // singleFailed is only ever set in single-record mode, so the trip and own-document
            // modes report completion even after per-file errors went to listener.onError.
            if(listener != null && !singleFailed)
            {
                listener.onComplete();
            }
        }
    }

    /**
     * Recursive call downloadTripImage() on each trip
     * @param index
     */
    private void downloadTripImage(final int index)
    {
        Log.d(TAG, "downloadTripImage: " + index);
        // Running past the last trip ends the image pass and starts document processing from trip
        // 0.
        if(index >= trips.size())
        {
            processTrip(0);
        }
        else
        {
            final Trip trip = trips.get(index);

            // Trips whose image is already downloaded, and trips with an empty image URL, are
            // skipped without a request.
            if (trip.isImageDownloaded())
            {
                downloadTripImage(index + 1);
            }
            else
            {
                String serverPath = trip.getS3ImageUrl();
                final String tripImageLocalPath = localPathFor(trip.getTripImageName());

                if (serverPath.isEmpty())
                {
                    downloadTripImage(index + 1);
                }
                else
                {
                    downloadFile(serverPath, tripImageLocalPath, new DownloadListener()
                    {
                        @Override
                        public void onComplete()
                        {
                            try
                            {
                                // The trip row gets the local image path; whether this succeeds or
                                // fails, the walk goes on to the next trip.
                                DBWrapper.updateTripImage(trip.getTripId(), tripImageLocalPath);
                                downloadTripImage(index + 1);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                downloadTripImage(index + 1);
                            }
                        }

                        @Override
                        public void onUpdate(int percentage)
                        {
                            // Image progress carries only a label, with no counts or percentage.
                            NewFileDownloadUpdate update = new NewFileDownloadUpdate("Processing trips");
                            publishProgress(update);
                        }

                        @Override
                        public void onError(Throwable error)
                        {
                            // A failed image does not stop the pass; the next trip is tried.
                            error.printStackTrace();
                            downloadTripImage(index + 1);
                        }
                    });
                }
            }
        }
    }

    /**
     * Process trips one by one, recursive
     * @param tripIndex
     */
    private void processTrip(int tripIndex)
    {
        // Starts as an empty list, so a failed lookup below counts as zero important documents.
        ArrayList<Document> documentList=new ArrayList<>();
        int tripCount=trips.size();
        System.out.println("DocumentDownloadTask.processTrip trip size"+trips.size());
        if(tripIndex >= trips.size())
        {
            // Past the last trip, the user's own documents are downloaded and the trip chain ends
            // there.
            downloadMyDocuments();
        }
        else
        {
            Trip trip= trips.get(tripIndex);
                //deleting the local notifications
                Context mContext = context;
                // Every notification stored for this trip is marked deleted locally before its
                // files are handled.
                ArrayList<Notification> notificationList = DBWrapper.getNotificationList(mContext, trip.getTripId());
                for (Notification notification : notificationList) {

                    DBWrapper.markNotificationDeletedLocally(notification.getNotificationId());

                }
           try {
                documentList = DBWrapper.getImportantDocuments(trip.getTripId());
                System.out.println("DocumentDownloadTask.processTrip >>>> "+documentList.size());
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            // Synced trips skip documents and vouchers; unsynced trips take the full documents,
            // vouchers, guides chain.
            if(trip.isSynced())
            {
                // When GUIDE_CHECK equals "guide" ignoring case, a synced trip always gets its
                // guides downloaded, whatever its document count.
                if(!StringConstants.GUIDE_CHECK.isEmpty() && StringConstants.GUIDE_CHECK.equalsIgnoreCase("guide"))
                {
                    downloadGuides(tripIndex);
                }
                else if(documentList != null && documentList.size() == 0) //Importnat Document is Zero
                {
                    // Example: with three synced trips and GUIDE_CHECK not "guide", trip 0 goes
                    // straight to processTrip(1). Guides are fetched only when the list holds
                    // exactly one trip.
                    if(tripCount == 1) // if only one trip
                    {
                        downloadGuides(tripIndex);
                    }
                    else if(tripCount  > 1) //if more than one trip
                    {
                        processTrip(tripIndex + 1);
                    }

                }
                else if(documentList != null && documentList.size() > 0) //Importnat Document is Greter than zero
                {
                    if(tripCount == 1) //if only one trip
                    {
                        downloadGuides(tripIndex);
                    }
                    else if(tripCount > 1) //if more than one trip
                    {
                        processTrip(tripIndex + 1);
                    }

                }
            }
            else
            {
                downloadDocuments(tripIndex);
            }
        }
    }

    private void downloadMyDocuments(){
        ArrayList<DownloadItem> list=new ArrayList<>();
        // The database fills the list passed in; the walk then starts at item 0.
        DBWrapper.getClientDocumentDownloadList(list);
        downloadMyDocument(list,0);
    }
    private void downloadMyGuides(){
        ArrayList<DownloadItem> myguidelist=new ArrayList<>();
        downloadMyGuides(myguidelist,0);
    }


    /**
     * Download my Documents
     * @param items,myDocumentIndex
     */
    private void downloadMyDocument(final ArrayList<DownloadItem> items, final int myDocumentIndex)
    {
        // Past the last item nothing more is called, so the recursion unwinds and doInBackground
        // returns.
        if(myDocumentIndex < items.size())
        {
            final DownloadItem item=items.get(myDocumentIndex);
            final String localFilePath = localPathFor(item.getFileName());
            downloadFile(item.getS3Url(), localFilePath, new DownloadListener()
            {
                @Override
                public void onComplete()
                {
                    try
                    {
                        // Saves the local path in the "mydocumentfiles" table, keyed by the item's
                        // primary key, then moves to the next item even if the update throws.
                        DBWrapper.updateLocalFilePath("mydocumentfiles", item.getPrimaryKey(), localFilePath);
                        downloadMyDocument(items,myDocumentIndex + 1);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        downloadMyDocument(items, myDocumentIndex + 1);

                    }
                }

                @Override
                public void onUpdate(int percentage)
                {
                    // Example: the 2nd of 5 items at 40% publishes ("", "My Documents", 5, 2, 40).
                    NewFileDownloadUpdate update = new NewFileDownloadUpdate("", "My Documents", items.size(), myDocumentIndex + 1, percentage);
                    publishProgress(update);
                }

                @Override
                public void onError(Throwable error)
                {
                    // A failed item is skipped and the walk continues.
                    error.printStackTrace();
                    downloadMyDocument(items, myDocumentIndex + 1);
                }
            });
        }
    }
    /**
     * Walks items exactly like downloadMyDocument, but saves paths in the "guides" table and
     * labels progress "My Guides".
     */
    private void downloadMyGuides(final ArrayList<DownloadItem> items, final int myDocumentIndex)
    {
        if(myDocumentIndex < items.size())
        {
            final DownloadItem item=items.get(myDocumentIndex);
            final String localFilePath = localPathFor(item.getFileName());
            downloadFile(item.getS3Url(), localFilePath, new DownloadListener()
            {
                @Override
                public void onComplete()
                {
                    try
                    {
                        DBWrapper.updateLocalFilePath("guides", item.getPrimaryKey(), localFilePath);
                        downloadMyGuides(items,myDocumentIndex + 1);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        downloadMyGuides(items, myDocumentIndex + 1);

                    }
                }

                @Override
                public void onUpdate(int percentage)
                {
                    NewFileDownloadUpdate update = new NewFileDownloadUpdate("", "My Guides", items.size(), myDocumentIndex + 1, percentage);
                    publishProgress(update);
                }

                @Override
                public void onError(Throwable error)
                {
                    error.printStackTrace();
                    downloadMyGuides(items, myDocumentIndex + 1);
                }
            });
        }
    }
    private void downloadDocuments(int tripIndex)
    {
        Trip trip = trips.get(tripIndex);
        //documentList : important Document
        try {
            // The trip's important documents are walked from index 0 by downloadDocumentsForTrip.
            ArrayList<Document> documentList = DBWrapper.getImportantDocuments(trip.getTripId());
            downloadDocumentsForTrip(documentList, tripIndex, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download important Document
     * @param items,tripIndex, documentIndex
     */
    private void downloadDocumentsForTrip(final ArrayList<Document> items,final int tripIndex, final int documentIndex)
    {
        // After the last document, the same trip moves on to its vouchers.
        if(documentIndex >= items.size())
        {
            downloadVouchers(tripIndex);
        }
        else
        {
            final Trip trip = trips.get(tripIndex);
            final Document document = items.get(documentIndex);

            // Documents already marked downloaded are skipped without a request.
            if(document.isDownloaded())
            {
                downloadDocumentsForTrip(items, tripIndex, documentIndex + 1);
            }
            else
            {
                final String localFilePath = localPathFor(document.getFileName());
                downloadFile(document.getS3DocumentUrl(), localFilePath, new DownloadListener()
                {
                    @Override
                    public void onComplete()
                    {
                        try
                        {
                            // Marks the "documents" row as downloaded with its local path before
                            // the next index is tried.
                            DBWrapper.updateDownloadStatus("documents", localFilePath, document.getDocumentId());
                            downloadDocumentsForTrip(items, tripIndex, documentIndex + 1);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onUpdate(int percentage)
                    {
                        // Progress names the trip and gives the 1-based position, e.g. document 3
                        // of 7 publishes count 7 and index 3.
                        NewFileDownloadUpdate update = new NewFileDownloadUpdate(trip.getTripName(), "Documents", items.size(), documentIndex + 1, percentage);
                        publishProgress(update);
                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        // A failed document is skipped and the walk continues with the next one.
                        error.printStackTrace();
                        downloadDocumentsForTrip(items, tripIndex, documentIndex + 1);
                    }
                });
            }
        }
    }



    /**
     * Download vouchers
     * @param tripIndex
     */
    private void downloadVouchers(int tripIndex)
    {
        Trip trip = trips.get(tripIndex);
        try {
            // The trip's vouchers are walked from index 0 by downloadVouchersForTrips.
            ArrayList<Document> voucherList = DBWrapper.getVoucherList(trip.getTripId());
            downloadVouchersForTrips(voucherList, tripIndex, 0);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Downld vouchers
     * @param items,tripIndex, voucherIndex
     */
    private void downloadVouchersForTrips(final ArrayList<Document> items,final int tripIndex, final int voucherIndex)
    {
        // After the last voucher, the same trip moves on to its guides.
        if(voucherIndex>=items.size())
        {
            downloadGuides(tripIndex);
        }
        else
        {
            final Trip trip = trips.get(tripIndex);
            final Document document = items.get(voucherIndex);

            // Vouchers already marked downloaded are skipped without a request.
            if(document.isDownloaded())
            {
                downloadVouchersForTrips(items, tripIndex, voucherIndex + 1);
            }
            else
            {
                final String localFilePath = localPathFor(document.getFileName());
                downloadFile(document.getS3DocumentUrl(), localFilePath, new DownloadListener()
                {
                    @Override
                    public void onComplete()
                    {
                        try
                        {
                            // Marks the "vouchers" row as downloaded, then continues; a throw from
                            // the update also continues.
                            DBWrapper.updateDownloadStatus("vouchers", localFilePath, document.getDocumentId());
                            downloadVouchersForTrips(items, tripIndex, voucherIndex + 1);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            downloadVouchersForTrips(items, tripIndex, voucherIndex + 1);
                        }
                    }

                    @Override
                    public void onUpdate(int percentage)
                    {
                        NewFileDownloadUpdate update = new NewFileDownloadUpdate(trip.getTripName(), "Voucher", items.size(), voucherIndex + 1, percentage);
                        publishProgress(update);
                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        error.printStackTrace();
                        // A voucher that fails after all retries is passed straight to the task
                        // listener.
                        listener.onError(error);
                    }
                });
            }
        }
    }

    private void downloadGuides1(int tripIndex)
    {
        Trip trip = trips.get(tripIndex);
        try {
            ArrayList<Guide> guideList = DBWrapper.getGuideDocumentList(trip.getTripId());
            downloadGuidesForTrips1(guideList, tripIndex, 0);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Download Guides
     * @param items,tripIndex, guideIndex
     */
    private void downloadGuidesForTrips1(final ArrayList<Guide> items,final int tripIndex, final int guideIndex)
    {
        if(guideIndex<items.size())
        {
            processTrip(tripIndex + 1);
        }
        else
        {
            final Trip trip = trips.get(tripIndex);
            final Guide document = items.get(guideIndex);

            if(document.isDownloaded())
            {
                downloadGuidesForTrips1(items, tripIndex, guideIndex + 1);
            }
            else
            {
                final String localFilePath = localPathFor(document.getFileName());
                downloadFile(document.getS3GuideUrl(), localFilePath, new DownloadListener()
                {
                    @Override
                    public void onComplete()
                    {
                        try
                        {
                            DBWrapper.updateDownloadStatus("guides", localFilePath, document.getGuideId());
                            downloadGuidesForTrips1(items, tripIndex, guideIndex + 1);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            downloadGuidesForTrips1(items, tripIndex, guideIndex + 1);

                        }
                    }

                    @Override
                    public void onUpdate(int percentage)
                    {
                        NewFileDownloadUpdate update = new NewFileDownloadUpdate(trip.getTripName(), "Guide", items.size(), guideIndex + 1, percentage);
                        publishProgress(update);
                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        error.printStackTrace();
                        listener.onError(error);
                    }
                });
            }
        }
    }


    /**
     * Download Guides
     * @param tripIndex
     */
    private void downloadGuides(int tripIndex)
    {
        Trip trip = trips.get(tripIndex);
        try {
            // The trip's guides are walked from index 0 by downloadGuidesForTrips.
            ArrayList<Guide> guideList = DBWrapper.getGuideDocumentList(trip.getTripId());
            downloadGuidesForTrips(guideList, tripIndex, 0);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Download Guides
     * @param items,tripIndex, guideIndex
     */
    private void downloadGuidesForTrips(final ArrayList<Guide> items,final int tripIndex, final int guideIndex)
    {
        // After the last guide, processTrip takes the next trip, closing the per-trip loop.
        if(guideIndex>=items.size())
        {
            processTrip(tripIndex + 1);
        }
        else
        {
            final Trip trip = trips.get(tripIndex);
            final Guide document = items.get(guideIndex);

            // Guides already marked downloaded are skipped without a request.
            if(document.isDownloaded())
            {
                downloadGuidesForTrips(items, tripIndex, guideIndex + 1);
            }
            else
            {
                final String localFilePath = localPathFor(document.getFileName());
                downloadFile(document.getS3GuideUrl(), localFilePath, new DownloadListener()
                {
                    @Override
                    public void onComplete()
                    {
                        try
                        {
                            // Marks the "guides" row as downloaded with its local path, then
                            // continues; a throw from the update also continues.
                            DBWrapper.updateDownloadStatus("guides", localFilePath, document.getGuideId());
                            downloadGuidesForTrips(items, tripIndex, guideIndex + 1);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            downloadGuidesForTrips(items, tripIndex, guideIndex + 1);

                        }
                    }

                    @Override
                    public void onUpdate(int percentage)
                    {
                        NewFileDownloadUpdate update = new NewFileDownloadUpdate(trip.getTripName(), "Guide", items.size(), guideIndex + 1, percentage);
                        publishProgress(update);
                    }

                    @Override
                    public void onError(Throwable error)
                    {
                        error.printStackTrace();
                        // A guide that fails after all retries is passed straight to the task
                        // listener.
                        listener.onError(error);
                    }
                });
            }
        }
    }

    /**
     * Local path for a file name inside the base folder, or null if the name leads outside it
     */
    private static String localPathFor(String fileName)
    {
        try
        {
            // Canonical paths resolve ".." and links. With "../x.pdf" the result lies above the
            // base folder, fails the prefix check and gives null, while "a.pdf" returns BASE_PATH
            // + "a.pdf" as is.
            String basePath = new File(ImageUtils.BASE_PATH).getCanonicalPath();
            // The trailing separator stops a sibling folder whose name starts with the base name,
            // such as "/data/apps" against base "/data/app", from passing the prefix check.
            if (!basePath.endsWith(File.separator))
                basePath += File.separator;
            String filePath = new File(ImageUtils.BASE_PATH + fileName).getCanonicalPath();
            if (filePath.startsWith(basePath))
                return ImageUtils.BASE_PATH + fileName;
        }
        catch (IOException e)
        {
            // An IOException while resolving paths also yields null.
            e.printStackTrace();
        }
        return null;
    }

    private void downloadFile(final String serverPath, final String localPath, final DownloadListener downloadListener)
    {
        // A null path from localPathFor is reported through the caller's onError, so each caller
        // handles it like any other failed file.
        if(localPath == null)
        {
            if(downloadListener != null)
            {
                downloadListener.onError(new IOException("Invalid local file name"));
            }
            return;
        }
        Log.d(TAG, "downloadFile: URL: " + serverPath);
        Log.d(TAG, "downloadFile: LOCAL_PATH: " + localPath);
        final File file = new File(localPath);

        // Any existing file is removed first so the response is written fresh.
        if(file.exists())
            System.out.println(file.delete());

        // SyncHttpClient blocks until the response is done, and these handlers run on this thread
        // before get returns.
        httpClient.get(serverPath, new FileAsyncHttpResponseHandler(file)
        {
            @Override
            public void onProgress(long bytesWritten, long totalSize)
            {
                super.onProgress(bytesWritten, totalSize);

                // Example: 512 of 2048 bytes gives 0.25, then 25.0, rounded to 25.
                float percentage = bytesWritten * 1.0f / totalSize;
                percentage *= 1.0f;
                percentage *= 100;

                int result = Math.round(percentage);

                if(downloadListener != null)
                {
                    downloadListener.onUpdate(result);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response)
            {
                // Success clears the failure count so the next file starts with a full set of
                // retries.
                retryCount = 0;

                if(downloadListener != null)
                {
                    downloadListener.onComplete();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file)
            {
                System.out.println("STATUS CODE: " + statusCode);
                System.out.println("RETRY COUNT: " + retryCount);

                // A 404 deletes the local file and counts as completion, so the caller records the
                // path and moves on.
                if(statusCode == 404)           // image doesnt exist in the server
                {
                    File fileToDelete = new File(localPath);

                    if(fileToDelete.exists())
                        System.out.println(fileToDelete.delete()); // deleting empty file as the image not found in server


                    downloadListener.onComplete();
                }
                else
                {
                    // Example: failures 1 to 9 each retry at once by recursion; the 10th resets
                    // the count and calls onError.
                    retryCount++;//counting the number of retry

                    if(retryCount == MAX_RETRY_COUNT)//if retry is at maximum
                    {
                        retryCount = 0; // give up on this file and start the next one fresh

                        if(downloadListener != null)
                        {
                            downloadListener.onError(throwable);//report the error
                        }
                    }
                    else
                    {
                        // Each retry follows immediately, with no delay, and adds another level to
                        // the call stack.
                        downloadFile(serverPath, localPath, downloadListener);//downloading the file again
                    }
                }



            }
        });
    }

    /**
     * Listener for after download activities
     */
    private interface DownloadListener
    {
        void onComplete();

        void onError(Throwable error);

        void onUpdate(int percentage);
    }
}
