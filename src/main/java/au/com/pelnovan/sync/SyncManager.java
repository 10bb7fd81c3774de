/*
 * Pulls a user's travel data from the web service and stores it in the local database as a fixed
 * chain of steps. Each step is an asynchronous HTTP post, followed by an AsyncTask that parses the
 * JSON reply off the main thread. A full sync runs trips, messages, notifications, my documents,
 * useful links, web check-in and currencies, then starts file and trip-image downloads. A
 * single-trip sync or a documents-only sync joins the same chain further along. Each step's
 * onSynced starts the next, and the fields downloadAllTrips, singleTripSyncId, isOnlyMyDocuments
 * and singleTripListener carry the entry point's choices to runFileDownloaderThread at the end,
 * while one TripProgressHud shows the current step.
 */
package au.com.pelnovan.sync;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import au.com.pelnovan.R;
import au.com.pelnovan.WeatherModel.WeatherJsonModel;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.async.DocumentDownloadTask;
import au.com.pelnovan.async.TripImageDownloadTask;
import au.com.pelnovan.constants.StringConstants;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.db.MyDBHelper;
import au.com.pelnovan.fragments.CurrencyFragment;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.CurrencyFetchedListner;
import au.com.pelnovan.interfaces.DocumentDownloadListener;
import au.com.pelnovan.interfaces.SyncCancelListener;
import au.com.pelnovan.interfaces.SyncListener;
import au.com.pelnovan.interfaces.ToastListener;
import au.com.pelnovan.interfaces.TripImageDownloadListener;
import au.com.pelnovan.listitem.Message;
import au.com.pelnovan.listitem.NewFileDownloadUpdate;
import au.com.pelnovan.listitem.Trip;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.progresshud.TripProgressHud;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;
import au.com.pelnovan.webservice.MySyncHttpClient;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {

    /**
     * Set through the HUD's cancel listener. syncSingleTrip always clears it, and syncAllTrips
     * clears it only when it really fetches trips. Only the onApiStart handlers read it, to decide
     * whether the HUD may be shown; a cancel therefore hides progress but does not stop requests
     * already chained.
     */
    private boolean isCancelled = false;
    private AppCompatActivity baseActivity;
    private SyncListener syncListener;
    private Resources resources;
    /**
     * Trip ID of the last syncSingleTrip call. runFileDownloaderThread passes it to
     * DocumentDownloadTask so downloads can be scoped to that trip; syncAllTrips does not clear
     * it.
     */
    private String singleTripSyncId;
    /**
     * syncAllTrips sets it to its resetUrls argument and syncSingleTrip sets it to false.
     * runFileDownloaderThread reads it twice: to build the DocumentDownloadTask and to skip the
     * TripImageDownloadTask, which runs only while this is false.
     */
    public boolean downloadAllTrips;
    /**
     * Kept in a field because the DocumentDownloadTask constructor is chosen several asynchronous
     * steps later, in runFileDownloaderThread, long after syncMyDocuments returned.
     */
    private boolean isOnlyMyDocuments = false;
    /**
     * Handed to TripImageDownloadTask when trip images are fetched; it stays null if the setter is
     * never called.
     */
    private TripImageDownloadListener tripImageDownloadListener;
    /**
     * Caller-supplied listener for a single-trip sync. The download completion handler notifies it
     * and then clears it, and syncAllTrips also clears it, so a full sync never calls back a
     * listener left by an earlier single-trip call.
     */
    private InternalSyncListener singleTripListener;

    public void setTripImageDownloadListener(TripImageDownloadListener tripImageDownloadListener) {
        this.tripImageDownloadListener = tripImageDownloadListener;
    }

    /**
     * Returns null when the manager was built for login or with an activity that is not an
     * ActivityBase, because init then creates no HUD.
     */
    public TripProgressHud getnewTripProgressHud() {
        return newTripProgressHud;
    }

    /**
     * Shared by every step of the chain. All HTTP handlers below use it without a null check, so
     * every chain except loginSync needs an instance built with isLogin false from an
     * ActivityBase.
     */
    private TripProgressHud newTripProgressHud;

    public SyncManager(AppCompatActivity baseActivity) {
        init(baseActivity, false);

    }

    public SyncManager(AppCompatActivity baseActivity, boolean isLogin) {
        init(baseActivity, isLogin);
    }

    /**
     * Creates the HUD only for non-login use inside an ActivityBase; the loginSync path never
     * touches it. The cancel callback is wired here, so the HUD's cancel action flips isCancelled
     * on this instance.
     */
    private void init(AppCompatActivity baseActivity, boolean isLogin) {
        this.baseActivity = baseActivity;
        resources = baseActivity.getResources();
        if (!isLogin && baseActivity instanceof ActivityBase) {
            newTripProgressHud = new TripProgressHud(baseActivity, onSyncCancelled());
        }
    }


    /**
     * Builds the callback handed to the HUD: onCancel(true) marks the sync as cancelled and
     * onCancel(false) clears the mark again.
     */
    private SyncCancelListener
    onSyncCancelled() {
        SyncCancelListener syncCancelledListener = new SyncCancelListener() {
            @Override
            public void onCancel(boolean cancel) {
                isCancelled = cancel;
            }
        };
        return syncCancelledListener;
    }


    /**
     * Notified with syncCompleted after the file download step completes. It is also notified
     * after a failed single-trip fetch, once its error toast has been dismissed.
     */
    public void setSyncListener(SyncListener syncListener) {
        this.syncListener = syncListener;
    }

        /*
     * only basic request for trip/trips data
     */
    public void loginSync(LoginSyncListener loginSyncListener) {
        // Runs the trip fetch inside LoginSyncClass with the blocking HTTP client, so no HUD is
        // used. The listener fires only after the trips are stored, and never if the request
        // fails.
        new LoginSyncClass(loginSyncListener).execute();

    }


    /**
     * Entry for the documents-only path. Once my documents are stored it goes straight to file
     * download, skipping useful links, web check-in and currencies, and the download task is built
     * with the only-my-documents constructor.
     */
    public void syncMydocuments() {
        syncMyDocuments(true);
    }

    /**
     * Runs TripImageDownloader, which stores any missing trip images and then calls the listener's
     * onSynced on the main thread.
     */
    private void downloadTripImages(SyncManager.InternalSyncListener listener) {
        new TripImageDownloader(listener).execute();
    }

    /**
     * Same as the three-argument overload with no completion listener, so only syncListener learns
     * when the sync ends.
     */
    public void syncSingleTrip(final String tripId, final boolean showProgress) {
        syncSingleTrip(tripId, showProgress, null);
    }

    /**
     * Single-trip sync skips messages and notifications. After the trip is stored it continues
     * with my documents, useful links, web check-in, currencies and file downloads, whose end it
     * reports to serviceSyncListener.onSynced.
     */
    public void syncSingleTrip(final String tripId, final boolean showProgress, final SyncManager.InternalSyncListener serviceSyncListener) {
        // These fields are reset before the request because runFileDownloaderThread reads them at
        // the end of the chain. With downloadAllTrips false the downloads stay scoped to this trip
        // and the trip image task is allowed to run.
        isCancelled = false;
        downloadAllTrips = false;
        singleTripSyncId = tripId;
        singleTripListener = serviceSyncListener;
        RequestParams params = new RequestParams();

        params.put("companyid", SessionManager.getCompanyId());
        params.put("userid", SessionManager.getUserId());
        params.put("tripid", tripId);
        // A successful reply is parsed by SingleTripSyncClass, which reads its "result" object as
        // one trip; the chain then continues with syncMyDocuments(false) and skips messages and
        // notifications.
        MyAsyncHttpClient.post(baseActivity,
                ApplicationApi.GET_SINGLE_TRIP_DATA
                , params, new ApiResponseListener() {
                    @Override
                    public void onApiSuccess(JSONObject response) {


                        try {
                            // onSynced runs on the main thread from onPostExecute, while onError
                            // is called from doInBackground on the worker thread. That is why the
                            // error path posts its HUD and toast work through runOnUiThread.
                            new SyncManager.SingleTripSyncClass(new SyncManager.InternalSyncListener() {
                                @Override
                                public void onSynced() {
                                    syncMyDocuments(false);
                                }

                                @Override
                                public void onError(Exception ex) {

                                    baseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            newTripProgressHud.dismissProgress();
                                            ToastHelper.showError(baseActivity, R.string.something_is_not_working);
                                        }
                                    });
                                }
                            }).execute(response);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                            // If starting the parse task throws, the HUD is closed and the chain
                            // ends without notifying any listener.
                            newTripProgressHud.dismissProgress();
                        }

                    }

                    @Override
                    public void onApiFail(String response) {

                        try {
                            // The HUD may be hidden when showProgress was false or the sync was
                            // cancelled, hence the check before dismissing it.
                            if (newTripProgressHud.isShowing())
                                newTripProgressHud.dismissProgress();
                            // syncListener hears about the failure only when the toast is
                            // dismissed, so the calling screen stays unchanged while the error is
                            // on screen.
                            ToastHelper.showError(baseActivity, response, new ToastListener() {
                                @Override
                                public void toastDismissed() {
                                    // syncListener is optional; when it is null nobody outside is
                                    // told that the sync ended.
                                    if (syncListener != null)
                                        syncListener.syncCompleted();
                                }

                                @Override
                                public void toastShown() {

                                }
                            });
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }

                    }

                    @Override
                    public void onApiStart() {
                        // The HUD opens only when the caller asked for progress, nothing has
                        // cancelled the sync, and it is not already up. The empty update clears
                        // any label left over from an earlier run.
                        if(showProgress) {
                            if (!isCancelled) {
                                if (!newTripProgressHud.isShowing()) {
                                    newTripProgressHud.showProgress();
                                    newTripProgressHud.updateProgress(new NewFileDownloadUpdate(""));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * resetUrls decides whether trips are fetched at all; when it is false the stored trip list is
     * kept and only proceed matters. proceed decides whether the chain goes on to messages and
     * beyond or stops with the HUD dismissed. Example: showProgress true, proceed false and
     * resetUrls true fetch and store all trips, then close the HUD without any file download.
     */
    public void syncAllTrips(final boolean showProgress, final boolean proceed,final boolean resetUrls) {

        this.downloadAllTrips = resetUrls;
        // A full sync must not call back a single-trip listener at the end of its own download
        // step.
        singleTripListener = null;
            if (resetUrls) {
                // isCancelled is reset only on this branch. With resetUrls false, an earlier
                // cancel keeps the HUD hidden in every later step.
                isCancelled = false;

                RequestParams params = new RequestParams();

                params.put("companyid", SessionManager.getCompanyId());
                params.put("userid", SessionManager.getUserId());
                MyAsyncHttpClient.post(baseActivity,
                        ApplicationApi.GET_ALL_TRIPS
                        , params, new ApiResponseListener() {
                            @Override
                            public void onApiSuccess(JSONObject response) {
                                System.out.println("SyncManager.onApiSuccess all trips" + response.toString());
                                // TripSyncClass upserts every trip in the reply and deletes local
                                // trips missing from it, before onSynced decides how to go on.
                                new TripSyncClass(new InternalSyncListener() {
                                    @Override
                                    public void onSynced() {
                                        // it shows loading dialog to the user
                                        if(proceed) {
                                            // proceed true continues with messages, then
                                            // notifications, my documents, useful links, web
                                            // check-in, currencies and finally downloads.
                                            syncMessages();
                                        } else {
                                            baseActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    newTripProgressHud.dismissProgress();
                                                }
                                            });
                                        }


                                    }

                                    // Only the stack trace is printed and the HUD dismissed; no
                                    // toast or listener callback follows from this handler.
                                    @Override
                                    public void onError(Exception ex) {
                                        ex.printStackTrace();
                                        newTripProgressHud.dismissProgress();
                                    }
                                }).execute(response);

                            }

                            @Override
                            public void onApiFail(String response) {
                                // A failed trip fetch ends the chain here: no later step runs and
                                // syncListener is not notified.
                                if (newTripProgressHud.isShowing())
                                    newTripProgressHud.dismissProgress();
                                ToastHelper.showError(baseActivity, response);

                            }

                            @Override
                            public void onApiStart() {
                                if(showProgress) {
                                    if (!isCancelled) {
                                        if (!newTripProgressHud.isShowing()) {
                                            newTripProgressHud.showProgress();
                                            // The label is set only when this call opens the HUD;
                                            // a HUD that is already showing keeps its current
                                            // label.
                                            newTripProgressHud.updateProgress(new NewFileDownloadUpdate("Searching for Trips"));
                                        }
                                    }
                                }
                            }
                        });
            }else {
                // Same branching as after a trip fetch, so callers can resume the chain at
                // messages without fetching trips again.
                if(proceed) {
                    syncMessages();
                } else {
                    baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            newTripProgressHud.dismissProgress();
                        }
                    });
                }
            }


    }

    /**
     * process the trip data for insert, update or delete
     */
    private void processSingleTripData(JSONObject tripObj) throws Exception {
        // Every getString here throws JSONException when its key is missing. That ends the
        // processing of this trip and, through the calling task, of the whole reply, while rows
        // written before the failure stay in place.
        String strTripId = tripObj.getString("tripid");
        String strTripName = tripObj.getString("tripname");
        String strTripImage = tripObj.getString("tripimage");
        String strTripDate = tripObj.getString("departuredate");
        String tripDesc = tripObj.getString("description");
        String tripUpdatedOn = tripObj.getString("updatedon");
        String tripS3Url = tripObj.getString("s3url");
        // The thumbnail URL is optional and defaults to an empty string; every other trip key is
        // required.
        String tripS3ThumbUrl = "";
        if (tripObj.has("s3thumburl")) {
            tripS3ThumbUrl = tripObj.getString("s3thumburl");
        }
        // checks if trip already exists
        if (DBWrapper.doesTripExists(strTripId)) {
            // checks if needed to update
            if (DBWrapper.isUpdated("trips_new", strTripId, tripUpdatedOn)) {
                // update trip
                DBWrapper.updateTrip(strTripId, strTripName, strTripImage, strTripDate, tripDesc, tripUpdatedOn, tripS3Url,tripS3ThumbUrl);
            } else {
                // When the stored updatedon still matches, only the S3 URLs are rewritten, so a
                // changed S3 location is stored even for a trip that is otherwise unchanged.
                DBWrapper.updateS3paths(strTripId, tripS3Url, tripS3ThumbUrl);
            }
        } else {
            // insert new trip
            DBWrapper.addNewTrip(strTripId, strTripName, strTripImage, strTripDate, tripDesc, tripUpdatedOn, tripS3Url,tripS3ThumbUrl);
        }

        JSONArray documentsData = tripObj.getJSONArray("documents");
        int documentsCount = documentsData.length();
        // Collects every document ID in this reply so that checkForDeletedDocuments can compare
        // them with the rows stored for strTripId.
        ArrayList<String> serverDocumentIDs = new ArrayList<>();
        // Each document is upserted by documentid. New rows are also tied to strTripId; existing
        // rows keep their trip and get the new name, path, date, category, order, file name and S3
        // URL.
        for (int j = 0; j < documentsCount; j++) {
            JSONObject documentsObj = documentsData.getJSONObject(j);
            String strDocumentId = documentsObj.getString("documentid");
            String strDocumentName = documentsObj.getString("documentname");
            String strCategoryName = documentsObj.getString("categoryname");
            String strDocPath = documentsObj.getString("docpath");
            // Newlines are stripped from the path before it is stored. Voucher file paths get the
            // same treatment, but guide paths do not.
            strDocPath = strDocPath.replace("\n", "");
            String documentUpdatedOn = documentsObj.getString("updatedon");
            String strOrder = documentsObj.getString("order");
            String strFileName = documentsObj.getString("filename");
            String s3Url = documentsObj.getString("s3url");

            serverDocumentIDs.add(strDocumentId);
            // check if document exists
            if (DBWrapper.doesDocumentExists(strDocumentId)) {
                // update
                DBWrapper.updateDocuments(strDocumentId, strDocumentName, strDocPath, documentUpdatedOn, strCategoryName, strOrder, strFileName,s3Url);
            } else {
                // insert new
                DBWrapper.insertNewDocument(strDocumentId, strTripId, strDocumentName, strDocPath, documentUpdatedOn, strCategoryName, strOrder, strFileName,s3Url);
            }


        }

        // check for deleted documents
        DBWrapper.checkForDeletedDocuments(serverDocumentIDs, strTripId);


        // Vouchers follow the same pattern as documents: an upsert by voucher ID, then one
        // deletion pass scoped to strTripId with the IDs collected here.
        JSONArray vouchersData = tripObj.getJSONArray("vouchers");
        int vouchersCount = vouchersData.length();
        ArrayList<String> serverVoucherIDs = new ArrayList<>();
        for (int j = 0; j < vouchersCount; j++) {
            JSONObject vouchersObj = vouchersData.getJSONObject(j);
            String strVoucherId = vouchersObj.getString("voucherid");
            serverVoucherIDs.add(strVoucherId);
            String strVoucherName = vouchersObj.getString("docname");

            String strCategoryName = vouchersObj.getString("categoryname");
            // A category of "Activity" in any letter case is stored as "Document Activity"; other
            // categories are stored unchanged.
            if (strCategoryName.equalsIgnoreCase("Activity")) {
                strCategoryName = "Document Activity";
            }
            String strFlightName = vouchersObj.getString("flightname");
            String strPnrCode = vouchersObj.getString("PNR");
            String strFlightUrl = vouchersObj.getString("flighturl");
            String strBookingDate = vouchersObj.getString("dateofevent");
            String strStartDate = vouchersObj.getString("starttime");
            String strActivity = vouchersObj.getString("activity");
            String strOrder = vouchersObj.getString("order");
            String strFilePath = vouchersObj.getString("filepath");
            strFilePath = strFilePath.replace("\n", "");
            String voucherUpdatedOn = vouchersObj.getString("updatedon");
            String strFileName = vouchersObj.getString("filename");
            String s3Url = vouchersObj.getString("s3url");

            // timezone and notes are optional keys that default to empty strings. A JSON error
            // while reading them resets only notes, so a timezone that was already read is kept.
            String timezone = "";
            String notes = "";

            try {

                if (vouchersObj.has("timezone")) {
                    timezone = vouchersObj.getString("timezone");
                }


                if (vouchersObj.has("notes")) {
                    notes = vouchersObj.getString("notes");
                }

            } catch (Exception e) {
                notes = "";
                e.printStackTrace();
            }


            // checks if voucher already exists
            if (DBWrapper.doesVoucherExists(strVoucherId)) {

                // strOrder is passed only on insert, so an existing voucher keeps the order it was
                // first stored with.
                DBWrapper.updateVouchers(strVoucherId, strVoucherName, strFilePath, voucherUpdatedOn, strCategoryName, strPnrCode, strFlightUrl, strBookingDate, strStartDate, strActivity, strFlightName, strFileName, s3Url,timezone,notes);
            } else {
                // insert new voucher

                DBWrapper.insertNewVouchers(strVoucherId, strTripId, strVoucherName, strFilePath, voucherUpdatedOn, strCategoryName, strFlightName, strPnrCode, strFlightUrl, strBookingDate, strStartDate, strActivity, strOrder, strFileName, s3Url,timezone,notes);
            }

        }

        // check for deleted vouchers
        DBWrapper.checkForDeletedVouchers(serverVoucherIDs, strTripId);


        JSONArray guidesData = tripObj.getJSONArray("guides");
        int guidesCount = guidesData.length();
        ArrayList<String> serverGuideIDs = new ArrayList<>();
        for (int j = 0; j < guidesCount; j++) {
            JSONObject guideObj = guidesData.getJSONObject(j);
            String strGuideId = guideObj.getString("guideid");
            // The ID joins serverGuideIDs before the s3url test. A guide without s3url is
            // therefore neither written nor updated, yet its ID still reaches
            // checkForDeletedGuides.
            serverGuideIDs.add(strGuideId);
            String strGuideName = guideObj.getString("docname");
            String strCategoryName = guideObj.getString("categoryname");
            String strOrder = guideObj.getString("order");
            String strFilePath = guideObj.getString("filepath");
            String guideUpdatedOn = guideObj.getString("updatedon");
            String strFileName = guideObj.getString("filename");
            if (guideObj.has("s3url")) {
                String s3Url = guideObj.getString("s3url");
                // checks if guide file exists in db
                if (DBWrapper.doesGuideExists(strGuideId)) {
                    // update
                    DBWrapper.updateGuides(strGuideId, strGuideName, strFilePath, guideUpdatedOn, strCategoryName, strOrder, strFileName, s3Url);
                } else {
                    // insert new guide
                    DBWrapper.insertNewGuide(strGuideId, strTripId, strGuideName, strFilePath, guideUpdatedOn, strCategoryName, strOrder, strFileName, s3Url);
                }
            }

        }

        // check for deleted guides
        DBWrapper.checkForDeletedGuides(serverGuideIDs, strTripId);

        // Unlike documents, vouchers and guides, diary entries get no deletion check in this
        // method; they are only inserted or edited.
        JSONArray diaryArray = tripObj.getJSONArray("diary");
        int diaryListSize = diaryArray.length();

        for (int j = 0; j < diaryListSize; j++) {
            JSONObject singleObj = diaryArray.getJSONObject(j);

            // diary details
            String diaryId = singleObj.getString("diaryserverid");
            String diaryTitle = singleObj.getString("diarytitle");
            String diaryDesc = singleObj.getString("diarydescription");
            String diaryTime = singleObj.getString("diarytime");
            String diaryCreatedOn = singleObj.getString("createdon");
            String updatedOn = singleObj.getString("updatedon");

            // Local ID that the diary's files are attached to. It comes from findDiaryLocalId for
            // a known entry or from insertNewDiary for a new one.
            String diaryLocalId = "0"; // local diary id

            // A known entry is overwritten with the server's title, description and time and
            // marked synced; its createdon and updatedon are not rewritten.
            if (DBWrapper.doesDiaryExists(diaryId)) {
                diaryLocalId = DBWrapper.findDiaryLocalId(diaryId);
                DBWrapper.editDiaryDocument(diaryLocalId, diaryTitle, diaryDesc, diaryTime);
                DBWrapper.setDiarySynced(diaryLocalId);
            } else {
                diaryLocalId = DBWrapper.insertNewDiary(strTripId, diaryId, diaryTitle, diaryDesc, diaryTime, diaryCreatedOn, updatedOn);
            }

            JSONArray diaryFilesArray = singleObj.getJSONArray("files");

            int diaryFilesListSize = diaryFilesArray.length();
            for (int i = 0; i < diaryFilesListSize; i++) {

                JSONObject diaryFilesObj = diaryFilesArray.getJSONObject(i);
                String fileServerId = diaryFilesObj.getString("fileserverid");
                String fileName = diaryFilesObj.getString("filename");
                String serverFilePath = diaryFilesObj.getString("serverfilepath");
                String createdOn = diaryFilesObj.getString("createdon");
                String s3Url = diaryFilesObj.getString("s3url");
                String s3ThumbUrl = diaryFilesObj.getString("s3thumburl");

                // Diary files are only added, never updated, so a file already stored keeps its
                // record. New rows get an empty local path, zero for both numeric arguments, and
                // the status strings "new" and "1".
                if (!DBWrapper.doesDiaryFileExists(fileServerId)) {
                    DBWrapper.saveDiaryFile(diaryLocalId, "", 0, 0, fileServerId, serverFilePath, "new", "1", fileName, s3Url,s3ThumbUrl);
                }

            }

        }


        // Checklist items are matched by their server item ID. Groups are not stored as rows of
        // their own; groupId and groupName are copied onto every item.
        JSONArray groupArray = tripObj.getJSONArray("grouptripchecklist");
        int groupcount = groupArray.length();
        for (int i = 0; i < groupcount; i++) {
            JSONObject groupObj = groupArray.getJSONObject(i);
            String groupId = groupObj.getString("groupid");
            String groupName = groupObj.getString("groupname");
            JSONArray itemsArray = groupObj.getJSONArray("items");
            int itemsCount = itemsArray.length();
            for (int j = 0; j < itemsCount; j++) {
                JSONObject itemObj = itemsArray.getJSONObject(j);
                String strServerItemId = itemObj.getString("itemserverid");
                String itemName = itemObj.getString("itemname");
                String status = itemObj.getString("checkstatus");
                String createdOn = itemObj.getString("createdon");
                String updatedOn = itemObj.getString("updatedon");
                if (!DBWrapper.doesCheckListItemExists(strServerItemId)) {
                    // A new item gets a fresh local primary key from getNewPrimaryKey before the
                    // insert. An existing item is found through findItemId and updated in place.
                    DBWrapper.insertNewCheckListItem(DBWrapper.getNewPrimaryKey("tripchecklist"), strServerItemId, strTripId, itemName, status, createdOn, updatedOn, "new", "1", groupId, groupName);
                } else {
                    String strItemId = DBWrapper.findItemId(strServerItemId);
                    DBWrapper.updateCheckListItem(strItemId, itemName, status, updatedOn, "1", "new");
                }
            }
        }
    }


    /**
     * Reduces a forecast list to one entry per calendar day and stores the result as the weather
     * record for the reply's city. The day of an entry is the text of its dt_txt before the first
     * space.
     */
    private static void syncWeatherData(JSONObject response) throws Exception {
        WeatherJsonModel weatherJsonModel = new WeatherJsonModel();
        JSONArray mJsonArrayWeatheData = new JSONArray();
        JSONObject mJsonObjUpdated = new JSONObject();
        JSONObject mJsonObjUpdated1 = new JSONObject();
        JSONObject root = null;
        //Current Date
        String cuDate = "";
        try {
            root = response;
            JSONArray listWeather = root.getJSONArray("list");
            // An entry is kept when its day differs from the last kept day. With entry days in the
            // order A, A, B, B, C, the kept entries are the first A, the first B and the C. A day
            // that reappears after another day would be kept again, so the list has to be in time
            // order to yield one entry per day.
            for (int i = 0; i < listWeather.length(); i++) {
                JSONObject weather = listWeather.getJSONObject(i);
                String dt_txt = weather.getString("dt_txt");
                // If dt_txt holds no space, indexOf returns -1 and substring throws
                // StringIndexOutOfBoundsException. The JSONException catch below does not handle
                // it, so it reaches WeatherDataSyncClass.
                String WeatherDate = dt_txt.substring(0, dt_txt.indexOf(" "));
                //Check if first time then below filter data for using once day filtration
                if (cuDate.equals("") || cuDate.equals("null") || cuDate == null) {
                    weatherJsonModel = new WeatherJsonModel();
                    JSONObject WeatherDesc = new JSONObject();
                    mJsonObjUpdated1 = new JSONObject();
                    JSONArray mJsonArray = (JSONArray) weather.getJSONArray("weather");
                    // Only the first element of the weather array is read, giving the main
                    // description and the icon code.
                    String WeatherDesc_w = mJsonArray.getJSONObject(0).getString("main");
                    String WeatherDesc_i = mJsonArray.getJSONObject(0).getString("icon");
                    JSONObject mJsonObjWeatherCity = root.getJSONObject("city");
                    String mCityName = mJsonObjWeatherCity.getString("name");
                    String mCountry = mJsonObjWeatherCity.getString("country");
                    String mCuTemp = weather.getJSONObject("main").getString("temp");
                    WeatherDesc.put("WeatherDate", WeatherDate);
                    WeatherDesc.put("Temparature", mCuTemp);
                    WeatherDesc.put("WeatherDesc", WeatherDesc_w);
                    WeatherDesc.put("WeatherIcon", WeatherDesc_i);
                    WeatherDesc.put("CityName", mCityName);
                    WeatherDesc.put("CountryName", mCountry);
                    // The shared array grows with every kept day, and each new model points at the
                    // same holder object. The model left after the loop therefore carries all kept
                    // days.
                    mJsonArrayWeatheData.put(WeatherDesc);
                    mJsonObjUpdated1.put("WeatherData", mJsonArrayWeatheData);
                    weatherJsonModel.setWeatherJson(mJsonObjUpdated1);
                    weatherJsonModel.setCityName(mCityName);
                    weatherJsonModel.setCountryCode(mCountry);
                    // The city_country key built here is what the database check below uses to
                    // choose between insert and update.
                    weatherJsonModel.setCitycountryFlag(mCityName + "_" + mCountry);
                    cuDate = WeatherDate;
                } else {
                    //Below condition for check if Last date is not equal to current date rather then fetch current Date data
                    if (!cuDate.equals("") && !cuDate.equals("null") && cuDate != null && !cuDate.equals(WeatherDate)) {
                        weatherJsonModel = new WeatherJsonModel();
                        JSONObject WeatherDesc = new JSONObject();
                        JSONArray mJsonArray = (JSONArray) weather.getJSONArray("weather");
                        JSONObject mJsonObjWeatherCity = root.getJSONObject("city");
                        String mCityName = mJsonObjWeatherCity.getString("name");
                        String WeatherDesc_w = mJsonArray.getJSONObject(0).getString("main");
                        String WeatherDesc_i = mJsonArray.getJSONObject(0).getString("icon");
                        String mCountry = mJsonObjWeatherCity.getString("country");
                        String mCuTemp = weather.getJSONObject("main").getString("temp");
                        WeatherDesc.put("WeatherDate", WeatherDate);
                        WeatherDesc.put("Temparature", mCuTemp);
                        WeatherDesc.put("WeatherDesc", WeatherDesc_w);
                        WeatherDesc.put("WeatherIcon", WeatherDesc_i);
                        WeatherDesc.put("CityName", mCityName);
                        WeatherDesc.put("CountryName", mCountry);
                        mJsonArrayWeatheData.put(WeatherDesc);
                        mJsonObjUpdated1.put("WeatherData", mJsonArrayWeatheData);
                        weatherJsonModel.setWeatherJson(mJsonObjUpdated1);
                        weatherJsonModel.setCityName(mCityName);
                        weatherJsonModel.setCountryCode(mCountry);
                        weatherJsonModel.setCitycountryFlag(mCityName + "_" + mCountry);
                        cuDate = WeatherDate;
                    }
                }
            }
            // There is one stored row per city and country key: an existing row is updated,
            // otherwise a new one is inserted.
            if (!MyDBHelper.CheckCityIsExistsOrNot(weatherJsonModel.getCitycountryFlag())) {
                DBWrapper.insertWeatherJsonData(weatherJsonModel);
            } else {
                DBWrapper.updateWeatherJsonData(weatherJsonModel);
            }
            Log.e("GetJsonArray", weatherJsonModel.getWeatherJson().toString() + " " + weatherJsonModel.getCityName() + weatherJsonModel.getCitycountryFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the server's own forecast format, in which each element of forecasts becomes one
     * stored entry with no per-day filtering. Every entry repeats the city, city ID and country,
     * plus the current_weather temperature, icon and description.
     */
    private static void syncWeatherDataNew(JSONObject response) throws Exception {
        WeatherJsonModel weatherJsonModel = new WeatherJsonModel();
        JSONArray mJsonArrayWeatheData = new JSONArray();
        JSONObject mJsonObjUpdated1 = new JSONObject();
        JSONObject mJsonObjUpdated = new JSONObject();
        try {
            JSONArray listWeather = response.getJSONArray("forecasts");
            for (int i = 0; i < listWeather.length(); i++) {
                JSONObject weather = listWeather.getJSONObject(i);
                String aboutWeatherTemperature = weather.getString("temperature");
                String aboutWeatherIcon = weather.getString("icon");
                String aboutWeatherDate = weather.getString("dt_txt");
                // Same day extraction as syncWeatherData: the text of dt_txt before its first
                // space, which throws StringIndexOutOfBoundsException if there is none.
                String aboutWeatherFormatDate = aboutWeatherDate.substring(0, aboutWeatherDate.indexOf(" "));
                // Each element creates a new model and wrapper, but every wrapper holds the same
                // growing array. Only the last model is saved, and it carries every entry.
                weatherJsonModel = new WeatherJsonModel();
                JSONObject WeatherDesc = new JSONObject();
                JSONObject weatherData = new JSONObject();
                WeatherDesc.put("WeatherDate", aboutWeatherFormatDate);
                WeatherDesc.put("Temparature", aboutWeatherTemperature);
                WeatherDesc.put("WeatherIcon", aboutWeatherIcon);
                WeatherDesc.put("CityName", response.getString("city"));
                WeatherDesc.put("CityId", response.getString("cityid"));
                WeatherDesc.put("CountryName", response.getString("country"));
                WeatherDesc.put("current_weather_temperature", response.getJSONObject("current_weather").getString("temperature"));
                WeatherDesc.put("current_weather_icon", response.getJSONObject("current_weather").getString("icon"));
                WeatherDesc.put("current_weather_description", response.getJSONObject("current_weather").getString("description"));

                mJsonArrayWeatheData.put(WeatherDesc);
                weatherData.put("WeatherData", mJsonArrayWeatheData);
                weatherJsonModel.setWeatherJson(weatherData);
                weatherJsonModel.setCityName(response.getString("city"));
                weatherJsonModel.setCountryCode(response.getString("country"));
                weatherJsonModel.setCitycountryFlag(response.getString("city") + "_" + response.getString("country"));
                // Unlike syncWeatherData, this format also stores the city ID on the model.
                weatherJsonModel.setCityId(response.getString("cityid"));

            }
            if (!MyDBHelper.CheckCityIsExistsOrNot(weatherJsonModel.getCitycountryFlag())) {
                DBWrapper.insertWeatherJsonData(weatherJsonModel);
            } else {
                DBWrapper.updateWeatherJsonData(weatherJsonModel);
            }
            Log.e("GetJsonArray", weatherJsonModel.getWeatherJson().toString() + " " + weatherJsonModel.getCityName() + weatherJsonModel.getCitycountryFlag());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the full message list. Success continues with notifications; a failed request
     * dismisses the HUD, shows the server text and ends the chain without notifying syncListener.
     */
    private void syncMessages() {

        RequestParams params = new RequestParams();

        params.put("companyid", SessionManager.getCompanyId());
        params.put("userid", SessionManager.getUserId());

        MyAsyncHttpClient.post(baseActivity,
                ApplicationApi.FETCH_CHAT_LIST
                , params, new ApiResponseListener() {
                    @Override
                    public void onApiSuccess(JSONObject response) {
                        new MessageSyncClass(new InternalSyncListener() {
                            @Override
                            public void onSynced() {
                                syncNotification();

                            }

                            @Override
                            public void onError(Exception ex) {

                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        newTripProgressHud.dismissProgress();
                                        ToastHelper.showError(baseActivity, R.string.something_is_not_working);
                                    }
                                });
                            }
                        }).execute(response);

                    }

                    @Override
                    public void onApiFail(String response) {
                        newTripProgressHud.dismissProgress();
                        ToastHelper.showError(baseActivity, response);

                    }

                    @Override
                    public void onApiStart() {
                        // If the HUD is hidden and the sync not cancelled, it is opened without a
                        // label; otherwise only the label changes, even on a HUD hidden after a
                        // cancel.
                        if (!newTripProgressHud.isShowing() && !isCancelled) {
                            newTripProgressHud.showProgress();
                        } else {
                            newTripProgressHud.updateProgress(new NewFileDownloadUpdate("Syncing Messages"));
                        }
                    }
                });

    }

    /**
     * A failed notification request does not stop the chain: onApiFail moves on to my documents
     * exactly as a successful parse does.
     */
    private void syncNotification() {

        RequestParams params = new RequestParams();

        params.put("companyid", SessionManager.getCompanyId());
        params.put("userid", SessionManager.getUserId());

        MyAsyncHttpClient.post(baseActivity,
                ApplicationApi.FETCH_NOTIFICATION
                , params, new ApiResponseListener() {
                    @Override
                    public void onApiSuccess(JSONObject response) {
                        new NotificationSyncClass(new InternalSyncListener() {
                            @Override
                            public void onSynced() {
                                // Full syncs reach my documents from here and single-trip syncs
                                // reach it from syncSingleTrip; with onlyMyDocuments false both
                                // continue to useful links.
                                syncMyDocuments(false);

                            }

                            @Override
                            public void onError(Exception ex) {

                                baseActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        newTripProgressHud.dismissProgress();
                                        ToastHelper.showError(baseActivity, R.string.something_is_not_working);
                                    }
                                });
                            }
                        }).execute(response);

                    }

                    @Override
                    public void onApiFail(String response) {
                        syncMyDocuments(false);


                    }

                    @Override
                    public void onApiStart() {
                        if (!newTripProgressHud.isShowing() && !isCancelled) {
                            newTripProgressHud.showProgress();
                        } else {
                            newTripProgressHud.updateProgress(new NewFileDownloadUpdate("Syncing Notification"));
                        }
                    }
                });

    }

    /**
     * onlyMyDocuments is both captured and stored. The captured value picks the next step here,
     * while the field picks the download task constructor in runFileDownloaderThread.
     */
    private void syncMyDocuments(final boolean onlyMyDocuments) {

        this.isOnlyMyDocuments = onlyMyDocuments;
        RequestParams params = new RequestParams();

        params.put("companyid", SessionManager.getCompanyId());
        params.put("userid", SessionManager.getUserId());

        MyAsyncHttpClient.post(baseActivity,
                ApplicationApi.MY_DOCUMENT_LIST
                , params, new ApiResponseListener() {
                    @Override
                    public void onApiSuccess(JSONObject response) {

                        try {
                            new MyDocumentsSyncClass(new SyncManager.InternalSyncListener() {
                                @Override
                                public void onSynced() {
                                    // Full and single-trip syncs continue with useful links, while
                                    // the documents-only entry jumps straight to file download.
                                    if(!onlyMyDocuments) {
                                        syncUsefulLinks();
                                    } else {
                                        runFileDownloaderThread();
                                    }


                                }

                                @Override
                                public void onError(Exception ex) {

                                    baseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            newTripProgressHud.dismissProgress();
                                            ToastHelper.showError(baseActivity, R.string.something_is_not_working);
                                        }
                                    });
                                }
                            }).execute(response);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }

                    }

                    @Override
                    public void onApiFail(String response) {
                        // A failed my-documents request ends the chain: the HUD is dismissed, the
                        // server text is shown, and no file download starts.
                        newTripProgressHud.dismissProgress();
                        ToastHelper.showError(baseActivity, response);
                    }

                    @Override
                    public void onApiStart() {
                        if (!newTripProgressHud.isShowing() && !isCancelled) {
                            newTripProgressHud.showProgress();
                        } else {
                            newTripProgressHud.updateProgress(new NewFileDownloadUpdate("Fetching My Document"));
                        }
                    }
                });
    }

    /**
     * The request sends only companyid. A failure here skips web check-in and currencies and goes
     * straight to file download.
     */
    private void syncUsefulLinks() {

        RequestParams params = new RequestParams();

        params.put("companyid", SessionManager.getCompanyId());

        MyAsyncHttpClient.post(baseActivity,
                ApplicationApi.USER_FUL_LINKS
                , params, new ApiResponseListener() {
                    @Override
                    public void onApiSuccess(JSONObject response) {

                        try {
                            new UsefulLinkSyncClass(new SyncManager.InternalSyncListener() {
                                @Override
                                public void onSynced() {
                                    // Stored links lead on to web check-in, which in turn leads to
                                    // currencies and then the downloads.
                                    syncWebCheckin();

                                }

                                @Override
                                public void onError(Exception ex) {

                                    baseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            newTripProgressHud.dismissProgress();
                                            ToastHelper.showError(baseActivity, R.string.something_is_not_working);
                                        }
                                    });
                                }
                            }).execute(response);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }

                    }

                    @Override
                    public void onApiFail(String response) {
                        // A failed request skips web check-in and the currency fetch, so the
                        // document download still runs at the end.
                        runFileDownloaderThread();
                    }

                    @Override
                    public void onApiStart() {
                        if (!newTripProgressHud.isShowing() && !isCancelled) {
                            newTripProgressHud.showProgress();
                        } else {
                            newTripProgressHud.updateProgress(new NewFileDownloadUpdate("Processing URLs"));
                        }
                    }
                });
    }

    /**
     * Same shape as syncUsefulLinks: only companyid is sent, and a failed request still continues
     * to file download.
     */
    private void syncWebCheckin() {

        RequestParams params = new RequestParams();

        params.put("companyid", SessionManager.getCompanyId());

        MyAsyncHttpClient.post(baseActivity,
                ApplicationApi.WEB_CHECK_IN
                , params, new ApiResponseListener() {
                    @Override
                    public void onApiSuccess(JSONObject response) {

                        try {
                            new WebcheckinSyncClass(new InternalSyncListener() {
                                @Override
                                public void onSynced() {
                                    // Currencies are fetched through CurrencyFragment after web
                                    // check-in is stored, and file download starts only once that
                                    // fetch reports onComplete.
                                    CurrencyFragment.getDataFromAPI(baseActivity, new CurrencyFetchedListner() {
                                        @Override
                                        public void onComplete() {
                                            runFileDownloaderThread();
                                        }
                                    });

                                }

                                @Override
                                public void onError(Exception ex) {

                                    baseActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            newTripProgressHud.dismissProgress();
                                            ToastHelper.showError(baseActivity, R.string.something_is_not_working);
                                        }
                                    });

                                }
                            }).execute(response);
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }

                    }

                    @Override
                    public void onApiFail(String response) {
                        runFileDownloaderThread();
                    }

                    @Override
                    public void onApiStart() {
                        if (!newTripProgressHud.isShowing() && !isCancelled) {
                            newTripProgressHud.showProgress();
                        } else {
                            // Web check-in shows the same "Processing URLs" label as the useful
                            // links step.
                            newTripProgressHud.updateProgress(new NewFileDownloadUpdate("Processing URLs"));
                        }
                    }
                });
    }



    /**
     * Final step of every chain. It builds one listener that closes the HUD and notifies
     * syncListener and singleTripListener on completion, then starts the document download. For
     * syncs that are not a full refresh it also starts the trip image download, alongside the
     * documents.
     */
    private void runFileDownloaderThread() {
        System.out.println("starting file download...");

        DocumentDownloadListener documentDownloadListener = new DocumentDownloadListener() {
            @Override
            public void onComplete() {

                // Every callback posts its HUD and listener work through runOnUiThread, so it
                // works whichever thread the download task reports from.
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newTripProgressHud.dismissProgress();
                        if (syncListener != null)
                            syncListener.syncCompleted();
                        if (singleTripListener != null)
                            singleTripListener.onSynced();
                        // Cleared right after the call, so a later sync cannot notify the same
                        // single-trip listener a second time.
                        singleTripListener = null;
                        // GUIDE_CHECK is reset both here and on error, so every download that
                        // reports back leaves it empty.
                        StringConstants.GUIDE_CHECK = "";
                    }
                });

            }

            @Override
            public void onUpdate(final NewFileDownloadUpdate part) {

                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        newTripProgressHud.updateProgress(part);
                    }
                });

            }

            @Override
            public void onError(Throwable exc) {
                exc.printStackTrace();
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error neither syncListener nor singleTripListener is notified; the
                        // HUD closes, GUIDE_CHECK is reset and a fixed toast appears.
                        newTripProgressHud.dismissProgress();
                        StringConstants.GUIDE_CHECK = "";
                        ToastHelper.showError(baseActivity, "Something went wrong. Please Try again later.");
                    }
                });

            }
        };

        DocumentDownloadTask documentDownloadTask;
        // A documents-only sync uses the constructor with the true flag. Any other sync passes the
        // single trip ID and whether all trips were refreshed.
        if(isOnlyMyDocuments) {
            documentDownloadTask = new DocumentDownloadTask(baseActivity, true, documentDownloadListener);
        } else {
            documentDownloadTask = new DocumentDownloadTask(baseActivity, singleTripSyncId, downloadAllTrips, documentDownloadListener);
        }

        documentDownloadTask.execute();

        // The trip image task runs only when the sync was not a full refresh with resetUrls. It
        // runs beside the document download, and its end is not awaited here.
        if(!downloadAllTrips) {
            // download trip image
            new TripImageDownloadTask(baseActivity, tripImageDownloadListener).execute();
        }

    }


    /**
     * Being a static nested class, it can be created without a SyncManager instance and calls only
     * the static weather parsers. As in the other tasks, onError is called on the worker thread
     * and onSynced on the main thread.
     */
    public static class WeatherDataSyncClass extends AsyncTask<JSONObject, Void, Void> {

        SyncManager.InternalSyncListener listener;

        public WeatherDataSyncClass(SyncManager.InternalSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {
            try {
                // openweathermap forecasts carry "list"; the own server's answer carries "forecasts"
                if (params[0].has("list"))
                    SyncManager.syncWeatherData(params[0]);
                else
                    SyncManager.syncWeatherDataNew(params[0]);


            } catch (Exception exc) {
                exc.printStackTrace();
                // A parse failure other than a JSON error reaches the listener here, on the worker
                // thread.
                listener.onError(exc);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onSynced();
        }


    }

    /**
     * Parses the my-documents reply, which holds two lists: "result", documents each carrying a
     * files array, and "mydoclist", whose entries each carry a single file. The two lists are kept
     * apart by the last saveMyDocument argument ("0" or "1") and the boolean of the existence
     * checks (false or true).
     */
    private class MyDocumentsSyncClass extends AsyncTask<JSONObject, Void, Void> {

        SyncManager.InternalSyncListener listener;

        public MyDocumentsSyncClass(SyncManager.InternalSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {

            try {
                JSONObject myDocumentsObject = params[0];
                // Both "result" and "mydoclist" are required. A missing "mydoclist" throws only
                // after every entry of "result" has been stored.
                JSONArray myDocumentsArray = myDocumentsObject.getJSONArray("result");

                int myDocDocListSize = myDocumentsArray.length();
                for (int index = 0; index < myDocDocListSize; index++) {
                    JSONObject myDocumentObj = myDocumentsArray.getJSONObject(index);
                    String serverId = myDocumentObj.getString("documentserverid");
                    String documentName = myDocumentObj.getString("documentname");
                    String createdOn = myDocumentObj.getString("createdon");
                    String updatedOn = myDocumentObj.getString("updatedon");
                    String myDocLocalId = "0";
                    // A new document gets its local ID from saveMyDocument. A known one is
                    // renamed, marked synced, and its local ID is looked up so its files attach to
                    // the same row.
                    if (!DBWrapper.doesMyDocumentExists(serverId, false)) {
                        myDocLocalId = DBWrapper.saveMyDocument(documentName, serverId, createdOn, updatedOn, "new", "1", "0");
                    } else {
                        myDocLocalId = DBWrapper.findMyDocumentLocalId(serverId);
                        DBWrapper.editMyDocument(myDocLocalId, documentName);
                        DBWrapper.setDocumentSynced(myDocLocalId);
                    }

                    JSONArray documentFilesArray = myDocumentObj.getJSONArray("files");
                    int docFilesArraySize = documentFilesArray.length();
                    for (int fileIndex = 0; fileIndex < docFilesArraySize; fileIndex++) {
                        JSONObject fileObject = documentFilesArray.getJSONObject(fileIndex);
                        String fileServerId = fileObject.getString("fileserverid");
                        String fileName = fileObject.getString("filename");
                        String serverFilePath = fileObject.getString("filepath");
                        String fileCreatedOn = fileObject.getString("createdon");
                        String s3Url = fileObject.getString("s3url");
                        String s3ThumbUrl = fileObject.getString("s3thumburl");

                        // Files are only added: a file already stored under its server ID is left
                        // unchanged, and new rows start with an empty local path.
                        if (!DBWrapper.doesDocumentFileExists(fileServerId, false)) {
                            DBWrapper.saveDocumentFile(fileServerId, myDocLocalId, fileName, "", serverFilePath, "new", "1", "0", "", s3Url,s3ThumbUrl);
                        }

                    }

                }


                // my doc list starts
                JSONArray myDocListArray = myDocumentsObject.getJSONArray("mydoclist");


                int myDocListSize = myDocListArray.length();
                for (int index = 0; index < myDocListSize; index++) {
                    JSONObject myDocumentObj = myDocListArray.getJSONObject(index);
                    String serverId = myDocumentObj.getString("documentid");
                    String documentName = myDocumentObj.getString("docname");
                    // These entries carry no createdon, so updatedon fills both date fields.
                    String createdOn = myDocumentObj.getString("updatedon");
                    String updatedOn = myDocumentObj.getString("updatedon");
                    String myDocLocalId = "0";
                    if (!DBWrapper.doesMyDocumentExists(serverId, true)) {
                        myDocLocalId = DBWrapper.saveMyDocument(documentName, serverId, createdOn, updatedOn, "new", "1", "1");
                    } else {
                        myDocLocalId = DBWrapper.findMyDocumentLocalId(serverId);
                        DBWrapper.editMyDocument(myDocLocalId, documentName);
                        DBWrapper.setDocumentSynced(myDocLocalId);
                    }


                    String fileServerId = serverId; // for used server document ids as file server ids
                    String fileName = myDocumentObj.getString("filename");
                    String serverFilePath = myDocumentObj.getString("filepath");
                    String categoryName = myDocumentObj.getString("categoryname");
                    String s3Url = myDocumentObj.getString("s3url");

                    if (!DBWrapper.doesDocumentFileExists(fileServerId, true)) {
                        // These rows pass categoryName and an empty thumbnail URL, whereas files
                        // from "result" pass an empty category and their s3thumburl.
                        DBWrapper.saveDocumentFile(fileServerId, myDocLocalId, fileName, "", serverFilePath, "new", "1", "1", categoryName, s3Url, "");
                    }

                }

            } catch (Exception exc) {
                exc.printStackTrace();
                listener.onError(exc);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onSynced();
        }


    }

    /**
     * Replaces the stored web check-in list with the server's. Clearing happens only when the
     * result has at least one entry, so an empty result keeps the old entries.
     */
    private class WebcheckinSyncClass extends AsyncTask<JSONObject, Void, Void> {

        SyncManager.InternalSyncListener listener;


        WebcheckinSyncClass(SyncManager.InternalSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {

            try {

                JSONObject object = params[0];
                // A reply without "result" throws here, before anything is cleared.
                JSONArray weebCheckArray = object.getJSONArray("result");


                int size = weebCheckArray.length();

                if (size > 0) {

                    // Because clearing comes before the loop, a JSON error on a later entry leaves
                    // only the entries added before it.
                    DBWrapper.clearWebCheckin();


                    for (int i = 0; i < size; i++) {
                        JSONObject obj = weebCheckArray.getJSONObject(i);
                        String name = obj.getString("name");
                        String url = obj.getString("url");
                        String image = obj.getString("image");
                        String s3Url = obj.getString("s3url");

                        DBWrapper.addWebCheckin(name, url, image, s3Url);
                    }


                }


            } catch (Exception exc) {
                exc.printStackTrace();
                listener.onError(exc);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onSynced();
        }


    }

    /**
     * Applies the same replace-all rule as WebcheckinSyncClass to useful links: an empty result
     * keeps the stored links, and a non-empty one replaces all of them.
     */
    private class UsefulLinkSyncClass extends AsyncTask<JSONObject, Void, Void> {

        SyncManager.InternalSyncListener listener;


        UsefulLinkSyncClass(SyncManager.InternalSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {

            try {

                JSONObject object = params[0];
                JSONArray usefulLinksArray = object.getJSONArray("result");


                int size = usefulLinksArray.length();

                if (size > 0) {

                    DBWrapper.clearUsefulLinks();


                    for (int i = 0; i < size; i++) {
                        JSONObject obj = usefulLinksArray.getJSONObject(i);
                        String name = obj.getString("name");
                        String url = obj.getString("url");
                        String image = obj.getString("image");
                        String s3Url = obj.getString("s3url");

                        DBWrapper.addUsefulLink(name, url, image, s3Url);
                    }


                }


            } catch (Exception exc) {
                exc.printStackTrace();
                listener.onError(exc);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onSynced();
        }


    }


    /**
     * Stores the reply's timestamp in the session before reading any entry, then inserts the
     * notifications whose IDs are not stored yet. Existing notifications, including their read
     * state, stay as they are.
     */
    private class NotificationSyncClass extends AsyncTask<JSONObject, Void, Void> {

        SyncManager.InternalSyncListener listener;

        public NotificationSyncClass(SyncManager.InternalSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {

            try {
                JSONObject object = params[0];
                // The timestamp is saved first, so it changes even when a later entry fails to
                // parse.
                SessionManager.setNotificationTimeStamp(object.getString("timestamp"));

                JSONArray arr = object.getJSONArray("result");
                int size = arr.length();

                for (int i = 0; i < size; i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    String notificationId = obj.getString("notificationid");
                    String tripId = obj.getString("tripid");
                    String documentId = obj.getString("documentid");
                    String documentType = obj.getString("documenttype");
                    String content = obj.getString("content");
                    String title = obj.getString("title");
                    // Only the text "1", in any case, counts as read; any other value, such as "0"
                    // or an empty string, is stored as false.
                    boolean readStatus = obj.getString("readstatus").equalsIgnoreCase("1");
                    String createdOn = obj.getString("createdon");

                    if(!DBWrapper.isNotificationExisting(notificationId)) {

                        DBWrapper.insertNewNotification(notificationId,tripId,documentId,documentType,title,content,readStatus,createdOn);
                    }

                }

            } catch (Exception exc) {
                exc.printStackTrace();
                listener.onError(exc);
                System.out.println("NotificationSyncClass.doInBackground noti ggg");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onSynced();
        }

    }

    /**
     * Inserts every message from the reply through insertNewMessage, copying the server's fields
     * onto a Message object for each entry.
     */
    private class MessageSyncClass extends AsyncTask<JSONObject, Void, Void> {

        SyncManager.InternalSyncListener listener;

        public MessageSyncClass(SyncManager.InternalSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {

            try {
                JSONObject object = params[0];
                // The result array is read before the timestamp, so a reply without it fails
                // before anything is saved.
                JSONArray arr = object.getJSONArray("result");

                // saving time stamp; this fetch brings the whole history, so the service's next
                // fetch holds only new messages and notifies them
                SessionManager.setTimeStamp(object.getInt("timestamp"));
                // The flag is cleared before the loop, so a parse failure on a later message still
                // leaves it false.
                LocalPreferenceManager.storeIntoSharedPreferenceBool("isMessageFirstTime", false);

                int size = arr.length();

                for (int i = 0; i < size; i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    Message message = new Message();
                    message.setMessageId(obj.getString("messageid"));
                    message.setTripId(obj.getString("tripid"));
                    message.setMessageContent(obj.getString("content"));
                    message.setMessageFileName(obj.getString("filename"));
                    message.setMessageAdminName(obj.getString("adminname"));
                    message.setMessageTime(obj.getString("messagetime"));
                    message.setMessageSender(obj.getString("sender"));
                    message.setMessageIsFile(obj.getString("isfile"));
                    message.setMessageFileType(obj.getString("filetype"));
                    // isChanged "1" and local read status "0" are set here rather than taken from
                    // the reply; the server's read and delivery states are copied as sent.
                    message.setIsChanged("1");
                    message.setIsReadStatus(obj.getString("readstatus"));
                    message.setDeliveryStatus(obj.getString("deliverystatus"));
                    message.setLocalReadStatus("0");
                    message.setS3Url(obj.getString("s3url"));
                    message.setS3ThumbUrl(obj.getString("s3thumburl"));
                    DBWrapper.insertNewMessage(message);

                }

            } catch (Exception exc) {
                exc.printStackTrace();
                listener.onError(exc);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onSynced();
        }

    }

    /**
     * Parses a single-trip reply whose "result" is one trip object and stores it through
     * processSingleTripData. Unlike TripSyncClass, it deletes no other trips.
     */
    private class SingleTripSyncClass extends AsyncTask<JSONObject, Void, Void> {

        SyncManager.InternalSyncListener listener;

        public SingleTripSyncClass(SyncManager.InternalSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {

            try {

                JSONObject tripObj = params[0];
                // The inner object has the same shape as one element of the all-trips array, which
                // is why processSingleTripData serves both tasks.
                tripObj = tripObj.getJSONObject("result");
                processSingleTripData(tripObj);

            } catch (Exception exc) {
                exc.printStackTrace();
                listener.onError(exc);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onSynced();
        }

    }

    /**
     * Parses the all-trips reply, stores each trip through processSingleTripData, then deletes
     * local trips whose IDs the reply does not list.
     */
    private class TripSyncClass extends AsyncTask<JSONObject, Void, Void> {

        SyncManager.InternalSyncListener listener;

        public TripSyncClass(SyncManager.InternalSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {

            try {

                JSONObject tripObj = params[0];
                JSONArray tripDetailsData = tripObj.getJSONArray("result");

                int tripCount = tripDetailsData.length();


                // insert trip, voucher ,documents, guides, and message each individual to db
                if (tripCount > 0) {
                    // loop starts
                    for (int i = 0; i < tripCount; i++) {
                        JSONObject tripsInfo = tripDetailsData.getJSONObject(i);
                        processSingleTripData(tripsInfo);

                    }


                    // This block runs only when the reply holds at least one trip, so an empty
                    // result deletes nothing. It also runs only after every trip was processed, so
                    // an exception from any trip skips the deletion.
                    ArrayList<String> webTripIDs = new ArrayList<>();
                    ArrayList<String> localTripIDs = DBWrapper.getTrips();

                    for (int i = 0; i < tripCount; i++) {
                        JSONObject tripsInfo = tripDetailsData.getJSONObject(i);
                        String tripId = tripsInfo.getString("tripid");
                        webTripIDs.add(tripId);
                    }

                    // Example: local IDs 7, 8 and 9 with reply IDs 7 and 9 delete only trip 8.
                    // contains scans the list each time, so the cost grows with the product of the
                    // local and reply trip counts.
                    for (String localtripId : localTripIDs) {
                        if (!webTripIDs.contains(localtripId)) {
                            DBWrapper.deleteTripData(localtripId);
                        }
                    }


                }


            } catch (Exception exc) {
                exc.printStackTrace();
                listener.onError(exc);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listener.onSynced();
        }

    }

    /**
     * Downloads the image of each trip whose image is not stored yet, saves it as a PNG under
     * ImageUtils.BASE_PATH and records the local path. onPostExecute then calls onSynced on the
     * main thread.
     */
    private class TripImageDownloader extends AsyncTask<Void, Void, Void> {

        private SyncManager.InternalSyncListener listener;

        TripImageDownloader(SyncManager.InternalSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... params) {
            downloadTripImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            listener.onSynced();
        }

        private void downloadTripImages() {
            ArrayList<Trip> tripArray = DBWrapper.getAllTrips();
            ImageUtils.checkForSdCardFolder();

            for (int i = 0; i < tripArray.size(); i++) {
                Trip trip = tripArray.get(i);
                // Each trip has its own try, so a failed download, decode or write skips only that
                // trip and the loop continues.
                try {
                    if (!trip.isImageDownloaded()) {

                        // An empty tripImage means there is nothing to fetch; the download itself
                        // reads from the S3 URL, and the file is named by getTripImageName.
                        if (!trip.getTripImage().isEmpty()) {

                            String localPath = ImageUtils.BASE_PATH + trip.getTripImageName();
                            System.out.println("TRIP IMAGE SERVER PATH: " + trip.getS3ImageUrl());
                            System.out.println("TRIP IMAGE LOCAL PATH: " + localPath);
                            File logoImgFile = new File(localPath);
                            URL logoUrl = new URL(trip.getS3ImageUrl());
                            InputStream logoFileStream = logoUrl.openStream();

                            // decodeStream returns null for data it cannot decode, which makes the
                            // compress call throw; the catch below turns that into a skipped trip.
                            Bitmap logoImgbitmap = BitmapFactory.decodeStream(logoFileStream);
                            if (!logoImgFile.exists())
                                logoImgFile.createNewFile();
                            FileOutputStream fos_logo = new FileOutputStream(logoImgFile);
                            // PNG is lossless, so the quality value 100 has no effect. A false
                            // result is only logged, and the path is still recorded afterwards.
                            if (!logoImgbitmap.compress(Bitmap.CompressFormat.PNG, 100, fos_logo)) {
                                System.out.println("logo image file could not be saved");
                            }
                            logoFileStream.close();
                            fos_logo.close();

                            // The database gets the local path only after both streams were closed
                            // without an exception.
                            DBWrapper.updateTripImage(trip.getTripId(), localPath);

                        }

                    }

                } catch (Exception exc) {
                    exc.printStackTrace();
                }

            }
        }


    }

    /**
     * Fetches all trips with the blocking HTTP client inside doInBackground, so the request
     * completes on this worker thread. On success a TripSyncClass stores the trips, and its
     * onSynced calls onLoginSyncCompleted; a failed request or a parse error never calls the
     * listener.
     */
    private class LoginSyncClass extends AsyncTask<Void, Void, Void> {
        LoginSyncListener listener;

        public LoginSyncClass(LoginSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Sends the same parameters as the all-trips request in syncAllTrips, so both paths
            // store the same trip set.
            RequestParams params = new RequestParams();

            params.put("companyid", SessionManager.getCompanyId());
            params.put("userid", SessionManager.getUserId());
            MySyncHttpClient.post(baseActivity,
                    ApplicationApi.GET_ALL_TRIPS
                    , params, new ApiResponseListener() {
                        @Override
                        public void onApiSuccess(JSONObject response) {
                            new TripSyncClass(new InternalSyncListener() {
                                @Override
                                public void onSynced() {
                                    listener.onLoginSyncCompleted();
                                }

                                @Override
                                public void onError(Exception ex) {
                                    ex.printStackTrace();
                                }
                            }).execute(response);

                        }

                        // Failures are ignored here, so a caller waiting for onLoginSyncCompleted
                        // gets no signal when the request fails.
                        @Override
                        public void onApiFail(String response) {

                        }

                        @Override
                        public void onApiStart() {

                        }
                    });
            return null;
        }
    }

    /**
     * Callback for loginSync, invoked from the onSynced of the TripSyncClass started in
     * LoginSyncClass once the trips are stored.
     */
    public interface LoginSyncListener {
        void onLoginSyncCompleted();
    }

    /**
     * Links each step of the chain to the next. In the AsyncTask subclasses here, onError is
     * called on the worker thread from doInBackground and onSynced on the main thread from
     * onPostExecute.
     */
    public interface InternalSyncListener {
        void onSynced();

        void onError(Exception exc);
    }


}
