/*
 * Runs a background sync loop for a started Android service. Every five seconds, if a network is
 * reported connected, one pass pushes pending local diary, document, file, checklist,
 * notification-read and message changes to the server, then pulls message statuses and new
 * notifications. onStartCommand copies the session's company and user ids into fields and starts a
 * single-thread scheduler, and onLowMemory and onDestroy shut it down. Each push helper changes
 * its DBWrapper row only in onApiSuccess, so a failed request leaves the local row as it was. Rows
 * that never got a server id are the exception, since they are deleted locally at once. The pull
 * side writes server data into DBWrapper, raises system notifications for new admin messages and
 * calls a static SyncNotificationListener.
 */
package au.com.pelnovan.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.NotificationActivity;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.SyncNotificationListener;
import au.com.pelnovan.listitem.ExtendedDiaryItem;
import au.com.pelnovan.listitem.FileItem;
import au.com.pelnovan.listitem.Message;
import au.com.pelnovan.listitem.TripCheckListItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MySyncHttpClient;
import au.com.pelnovan.webservice.WebHelper;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Started-only service: onBind returns null, so clients cannot bind to it, and all work runs on
 * the scheduler's thread plus whatever thread delivers the HTTP callbacks.
 */
public class SyncService extends Service {
    /**
     * Filled from SessionManager on every onStartCommand and sent as companyid and userid by most
     * requests; checkNewNotification reads SessionManager directly instead of these fields.
     */
    private String companyId;
    private String userId;
    /**
     * Null until the first start. Set to a fresh executor only when there is none or the old one
     * is both shut down and terminated.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private Context context;
    /**
     * Holds the most recently built system notification; it is reassigned on each sendNotification
     * call before being posted.
     */
    private Notification notification;
    /**
     * Guards the one-time Looper.prepare and DBWrapper.init on the scheduler thread, because
     * Looper.prepare throws if called twice on the same thread.
     */
    private boolean isLooperPrepared = false;
    /**
     * True when no pass is in progress. syncStatus clears it at the start of a pass and sets it
     * back at the end or when the pass throws.
     */
    private boolean isComplete = true;
    private static final String TAG = "SyncService";
    /**
     * Static, so it outlives service instances and can be set before the service starts; it is
     * called only after a notification fetch has been stored, and a null value simply skips the
     * call.
     */
    private static SyncNotificationListener notificationListener;


    /**
     * Replaces any earlier listener; passing null stops the callback.
     */
    public static void setNotificationListener(SyncNotificationListener listener) {
        notificationListener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The application context is kept rather than the service itself so request and database
        // calls do not hold the service instance.
        context = getApplicationContext();
        companyId = SessionManager.getCompanyId();
        userId = SessionManager.getUserId();
        // A repeated start only refreshes the ids above; startScheduler returns early while the
        // current executor is still alive.
        startScheduler();

        // START_STICKY asks the system to recreate the service after it is killed, possibly with a
        // null intent, which is harmless here because the intent is never read.
        return Service.START_STICKY;
    }

    /**
     * Shutting down lets a pass that is already running finish but stops further periodic runs, as
     * ScheduledThreadPoolExecutor cancels periodic tasks on shutdown by default.
     */
    private void stopScheduler() {
        // True unless the executor is both shut down and terminated, so an executor that is shut
        // down but still draining gets shutdown called again, which has no further effect.
        if (scheduledExecutorService != null && (!scheduledExecutorService.isShutdown() || !scheduledExecutorService
                .isTerminated())) {
            scheduledExecutorService.shutdown();
        }

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // After this the loop stays stopped until another onStartCommand, because startScheduler
        // is called from nowhere else.
        stopScheduler();
    }

    /**
     * Starts at most one polling loop per service instance.
     */
    private void startScheduler() {
        // Returns while an executor exists unless it is both shut down and terminated. An executor
        // stopped by onLowMemory but still finishing a pass therefore blocks a restart, and a new
        // one is created only once it has fully terminated.
        if (scheduledExecutorService != null && (!scheduledExecutorService.isShutdown() || !scheduledExecutorService
                .isTerminated())) {
            return;
        }

        // A single worker thread means passes never run in parallel and the Looper prepared in
        // syncStatus stays on that one thread.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // First run immediately (delay 0), then every 5 seconds. With fixed rate, a pass that
        // takes longer than 5 seconds delays the next run rather than overlapping it.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // When offline the tick does nothing at all, including the one-time database setup
                // inside syncStatus.
                if (WebHelper.isConnected(context)) {
                    syncStatus();
                }
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loop so no further passes start once the service is gone.
        stopScheduler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null tells the system binding is not supported.
        return null;
    }


    /**
     * One sync pass. It pushes local changes in a fixed order: diaries, documents, diary files,
     * document files, read notifications, checklist items and unsent messages. It then pulls the
     * message list and new notifications. Each helper only issues a request. The results are
     * applied to DBWrapper in the callbacks.
     */
    private void syncStatus() {
        try {
            // Looper.prepare is needed because the scheduler thread has none of its own. Doing it
            // once per thread, with DBWrapper.init, keeps the second call from throwing.
            if (!isLooperPrepared) {
                Looper.prepare();
                DBWrapper.init(context);
                isLooperPrepared = true;
            }
            // Skip this pass while the previous one is still running
            if (isComplete) {
                // Cleared before any work so a reentrant call during this pass skips its body.
                isComplete = false;

                for (ExtendedDiaryItem diaryItem : DBWrapper.getPendingDiaries()) {
                    // && binds tighter than ||, so the test reads new OR (edit AND no server id).
                    // A row marked edit but never uploaded is therefore created on the server
                    // rather than edited. For example, isChanged "edit" with server id "" goes to
                    // addNewDiary, while "edit" with "42" reaches editDiary below.
                    if (diaryItem.getIsChanged().equalsIgnoreCase("new") || diaryItem.getIsChanged().equalsIgnoreCase("edit") && diaryItem.getDiaryServerId().isEmpty()) {
                        addNewDiary(diaryItem);
                    } else if (diaryItem.getIsChanged().equalsIgnoreCase("delete")) {
                        // deleteDiary decides for itself whether a server call is needed or the
                        // row can just be dropped locally.
                        deleteDiary(diaryItem);
                    } else if (diaryItem.getIsChanged().equalsIgnoreCase("edit")) {
                        editDiary(diaryItem);
                    }
                }
                for (ExtendedDiaryItem documentItem : DBWrapper.getPendingDocuments()) {
                    // Same dispatch as for diaries: a document edited before it ever got a server
                    // id is added, not edited.
                    if (documentItem.getIsChanged().equalsIgnoreCase("new") || documentItem.getIsChanged().equalsIgnoreCase("edit") && documentItem.getDiaryServerId().isEmpty()) {
                        addNewDocument(documentItem);
                    } else if (documentItem.getIsChanged().equalsIgnoreCase("delete")) {
                        deleteDocument(documentItem);
                    } else if (documentItem.getIsChanged().equalsIgnoreCase("edit")) {
                        editDocument(documentItem);
                    }
                }
                // Files are handled after their diaries and documents in the same pass. Only new
                // and delete are acted on; any other isChanged value is left untouched.
                for (FileItem fileItem : DBWrapper.getPendingDiaryFiles()) {
                    if (fileItem.getIsChanged().equalsIgnoreCase("new")) {
                        addNewDiaryFile(fileItem);
                    } else if (fileItem.getIsChanged().equalsIgnoreCase("delete")) {
                        deleteDiaryFile(fileItem);
                    }
                }
                for (FileItem fileItem : DBWrapper.getPendingDocumentFiles()) {
                    if (fileItem.getIsChanged().equalsIgnoreCase("new")) {
                        addNewDocumentFile(fileItem);
                    } else if (fileItem.getIsChanged().equalsIgnoreCase("delete")) {
                        deleteDocumentFile(fileItem);
                    }
                }
                // Reports each locally read notification to the server. The local read flag is
                // updated only after the server accepts it.
                for (au.com.pelnovan.listitem.Notification item : DBWrapper.getUnreadNotifications()) {
                    readNotificationInServer(item);
                }
                for (TripCheckListItem item : DBWrapper.getPendingChecklistItems()) {
                    // Checklist rows test for an empty server id with "".equals, which is false
                    // for null. A null id with "edit" therefore goes to editCheckListItem, not to
                    // the add branch.
                    if (item.getIsChanged().equalsIgnoreCase("new") || (item.getIsChanged().equalsIgnoreCase("edit") && "".equals(item.getItemServerId()))) {
                        addNewCheckListItem(item);
                    } else if (item.getIsChanged().equalsIgnoreCase("edit")) {
                        editCheckListItem(item);
                    } else if (item.getIsChanged().equalsIgnoreCase("delete")) {
                        deleteCheckListItem(item);
                    }
                }
                for (Message item : DBWrapper.getPendingMessages()) {
                    // Every message DBWrapper lists as pending is posted again in full on each
                    // pass until its callback records a server id.
                    resendPendingMessage(item);
                }
                // checkMessageListInServer runs before checkNewNotification, so it reads the
                // new-notification flag before this pass's notification fetch can clear it.
                checkMessageListInServer();
                checkNewNotification();
                // Marks the pass finished once all requests have been issued. Completion of their
                // callbacks is not tracked here.
                isComplete = true;

            }
        } catch (Exception exception) {
            // Catching here keeps run() from throwing, which matters because an exception escaping
            // a scheduleAtFixedRate task cancels all later runs. Resetting isComplete lets the
            // next tick try again.
            exception.printStackTrace();
            isComplete = true;
        }
    }

    /**
     * Fetches the notification list only while SessionManager reports a new notification. It
     * stores unseen notifications and their linked document, voucher or guide, prunes local
     * notifications the server no longer returns, clears the flag and tells the listener.
     */
    private void checkNewNotification() {
        if (SessionManager.isNewNotificationArrived()) {
            RequestParams requestParams = new RequestParams();
            // Uses the current SessionManager values rather than the fields captured in
            // onStartCommand.
            requestParams.put("companyid", SessionManager.getCompanyId());
            requestParams.put("userid", SessionManager.getUserId());
            MySyncHttpClient.post(context, ApplicationApi.FETCH_NOTIFICATION,
                    requestParams, new ApiResponseListener() {
                @Override
                public void onApiStart() {

                }

                @Override
                public void onApiSuccess(JSONObject jsonObject) {
                    try {

                        // The server timestamp is saved before the result array is parsed, so it
                        // is stored even if parsing a later item throws.
                        SessionManager.setNotificationTimeStamp(jsonObject.getString("timestamp"));
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int size = jsonArray.length();
                        ArrayList<String> notificationServerIds = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String notificationServerId = jsonObject1.getString("notificationid");
                            notificationServerIds.add(notificationServerId);
                            String tripServerId = jsonObject1.getString("tripid");
                            String docServerId = jsonObject1.getString("documentid");
                            String documentType = jsonObject1.getString("documenttype");
                            String content = jsonObject1.getString("content");
                            String title = jsonObject1.getString("title");
                            // The read status arrives as a string; only "1" (any case) counts as
                            // read.
                            boolean isRead = jsonObject1.getString("readstatus").equalsIgnoreCase("1");
                            String createdOn = jsonObject1.getString("createdon");

                            // Notifications already stored are skipped entirely, including their
                            // document details, so an existing notification's linked item is not
                            // refreshed here.
                            if (!DBWrapper.isNotificationExisting(notificationServerId)) {
                                DBWrapper.insertNewNotification(notificationServerId, tripServerId, docServerId, documentType, title,
                                        content, isRead, createdOn);
                                // Read only for new notifications. If documentdetails is missing,
                                // getJSONObject throws after the notification row was inserted.
                                // The catch below then skips the rest, so the flag stays set and
                                // the whole list is fetched again next pass.
                                JSONObject docObj = jsonObject1.getJSONObject("documentdetails");

                                // documenttype picks the local table: important goes to documents,
                                // itinerary to vouchers and guides to guides. Other types store
                                // only the notification.
                                if (documentType.equalsIgnoreCase("important")) {
                                    String documentName = docObj.getString("documentname");
                                    String categoryName = docObj.getString("categoryname");
                                    // Newlines are stripped from the path before storing; the same
                                    // is done for itinerary file paths but not for guide paths.
                                    String filePath = docObj.getString("docpath").replace("\n", "");
                                    String updatedOn2 = docObj.getString("updatedon");
                                    String order2 = docObj.getString("order");
                                    String fileName = docObj.getString("filename");
                                    String s3url = docObj.getString("s3url");


                                    // Upsert keyed by the notification's documentid. An existing
                                    // row is rewritten only when DBWrapper.isUpdated reports a
                                    // different updatedon for it.
                                    if (DBWrapper.doesDocumentExists(docServerId)) {
                                        if (DBWrapper.isUpdated("documents", docServerId, updatedOn2)) {
                                            DBWrapper.updateDocuments(docServerId, documentName, filePath, updatedOn2, categoryName, order2,
                                                    fileName, s3url);
                                        }
                                    } else {
                                        DBWrapper.insertNewDocument(docServerId, tripServerId, documentName, filePath, updatedOn2, categoryName, order2,
                                                fileName, s3url);
                                    }


                                } else if (documentType.equalsIgnoreCase("itinerary")) {
                                    // Itinerary details map onto the vouchers table, with flight,
                                    // PNR, event date and time fields in addition to the common
                                    // ones.
                                    String docName = docObj.getString("docname");
                                    String categoryName3 = docObj.getString("categoryname");
                                    String flightName3 = docObj.getString("flightname");
                                    String pnr3 = docObj.getString("PNR");
                                    String flighturl3 = docObj.getString("flighturl");
                                    String dateofevent3 = docObj.getString("dateofevent");
                                    String starttime3 = docObj.getString("starttime");
                                    String activity3 = docObj.getString("activity");
                                    String order3 = docObj.getString("order");
                                    String filepath3 = docObj.getString("filepath").replace("\n", "");
                                    String updatedOn3 = docObj.getString("updatedon");
                                    String fileName3 = docObj.getString("filename");
                                    String s3url3 = docObj.getString("s3url");

                                    // timezone and notes are optional in the payload and default
                                    // to empty strings. Their own try keeps a failure here from
                                    // aborting the notification loop.
                                    String timezone = "";
                                    String notes = "";
                                    try {
                                        if (docObj.has("timezone")) timezone = docObj.getString("timezone");
                                        if (docObj.has("notes")) notes = docObj.getString("notes");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // Same existence-then-isUpdated upsert as for documents,
                                    // against the vouchers table. Note the insert takes order3
                                    // while the update does not.
                                    if (DBWrapper.doesVoucherExists(docServerId)) {
                                        if (DBWrapper.isUpdated("vouchers", docServerId, updatedOn3)) {
                                            DBWrapper.updateVouchers(docServerId, docName, filepath3, updatedOn3, categoryName3, pnr3,
                                                    flighturl3, dateofevent3, starttime3, activity3, flightName3, fileName3, s3url3, timezone, notes);
                                        }
                                    } else {
                                        DBWrapper.insertNewVouchers(docServerId, tripServerId, docName, filepath3, updatedOn3,
                                                categoryName3, flightName3, pnr3, flighturl3, dateofevent3, starttime3, activity3, order3,
                                                fileName3, s3url3, timezone, notes);
                                    }


                                } else if (documentType.equalsIgnoreCase("guides")) {
                                    // Guides are keyed by their own guideid from the details
                                    // object, not by the notification's documentid used for the
                                    // other two types.
                                    String guideServerId4 = docObj.getString("guideid");
                                    String docName4 = docObj.getString("docname");
                                    String categoryName4 = docObj.getString("categoryname");
                                    String order4 = docObj.getString("order");
                                    String filepath4 = docObj.getString("filepath");
                                    String updatedOn4 = docObj.getString("updatedon");
                                    String fileName4 = docObj.getString("filename");
                                    String s3url4 = docObj.getString("s3url");

                                    if (DBWrapper.doesGuideExists(guideServerId4)) {
                                        if (DBWrapper.isUpdated("guides", guideServerId4, updatedOn4)) {
                                            DBWrapper.updateGuides(guideServerId4, docName4, filepath4, updatedOn4, categoryName4, order4,
                                                    fileName4, s3url4);
                                        }

                                    } else {
                                        DBWrapper.insertNewGuide(guideServerId4, tripServerId, docName4, filepath4, updatedOn4, categoryName4, order4,
                                                fileName4, s3url4);
                                    }

                                }


                            }
                        }

                        // Loads every locally stored notification to compare against the ids the
                        // server just returned.
                        ArrayList<au.com.pelnovan.listitem.Notification> notificationList = new ArrayList<>();
                        DBWrapper.getNotificationList(context, notificationList);
                        // Pruning runs only when local notifications outnumber the server's. For
                        // example, 5 local and 3 from the server means each local id is matched
                        // against the 3 and the unmatched ones are deleted. With 3 local and 3
                        // server ids, nothing is checked even if the ids differ.
                        if (notificationList.size() > notificationServerIds.size()){
                            for (au.com.pelnovan.listitem.Notification item : notificationList){
                                String notificationId = item.getNotificationId();
                                boolean flag = false;
                                for (int j = 0; j < notificationServerIds.size(); j++){
                                    if (notificationServerIds.get(j).equalsIgnoreCase(notificationId)){
                                        flag = true;
                                        break;
                                    }
                                }
                                if (!flag){
                                    DBWrapper.deleteLocalNotification(notificationId);
                                }
                            }
                        }


                        // Cleared only after the whole response was handled. Any earlier exception
                        // leaves it set, so the fetch repeats on the next pass.
                        SessionManager.setNewNotificationArrived(false);
                        // The listener is told after storing and pruning, so it sees the updated
                        // local list.
                        if (notificationListener != null)
                            notificationListener.notificationAdded();


                    } catch (Exception exception) {
                        // A malformed response is only logged; onApiFail is empty too. Either way
                        // the flag stays set for a retry.
                        exception.printStackTrace();
                    }

                }

                @Override
                public void onApiFail(String error) {

                }
            });
        }
    }

    /**
     * Deletes a checklist item on the server first when it has a server id, and removes the local
     * row only once the server confirms.
     */
    private void deleteCheckListItem(final TripCheckListItem item) {
        // A null server id means the item was never uploaded, so it is removed locally without a
        // request. This test is for null only; an empty id still goes to the server.
        if (item.getItemServerId() == null) {
            try {
                DBWrapper.deleteTripCheckListItem(item.getItemId());
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                // A return inside finally ends the method whatever happens above. Any exception is
                // already caught, so no request is sent for a never-uploaded item.
                return;
            }

        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("userid", userId);
        requestParams.put("companyid", companyId);
        // The server identifies the item by its server id; the local itemId is kept only for the
        // callback.
        requestParams.put("itemid", item.getItemServerId());

        MySyncHttpClient.post(context, ApplicationApi.DELETE_TRIP_CHECK_LIST,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    // The local row is removed only after the server accepts the delete. On
                    // failure it stays marked delete and is retried next pass.
                    DBWrapper.deleteTripCheckListItem(item.getItemId());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Sends the item's current name and check state to the server. On success,
     * changeSyncStatusCheckList records the returned server id and updatedon for the local row.
     */
    private void editCheckListItem(final TripCheckListItem item) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userid", userId);
        requestParams.put("companyid", companyId);
        requestParams.put("itemid", item.getItemServerId());
        requestParams.put("itemname", item.getItemName());
        // The boolean is sent as "1" for checked and "0" for unchecked.
        String checkStatus = item.isCheckStatus() ? "1" : "0";
        requestParams.put("checkstatus", checkStatus);
        MySyncHttpClient.post(context, ApplicationApi.EDIT_TRIP_CHECK_LIST,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    JSONObject jsonObj = jsonObject.getJSONObject("result");
                    String itemServerId = jsonObj.getString("itemserverid");
                    String updatedOn = jsonObj.getString("updatedon");
                    // Same bookkeeping call as in addNewCheckListItem, so both paths leave the row
                    // in the same synced state.
                    DBWrapper.changeSyncStatusCheckList(item.getItemId(), itemServerId, updatedOn);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Creates a checklist item on the server under its trip. The server's new item id is then
     * written back to the local row.
     */
    private void addNewCheckListItem(final TripCheckListItem item) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userid", userId);
        requestParams.put("companyid", companyId);
        // Unlike edit and delete, creation needs the trip id because the server has no item id
        // yet.
        requestParams.put("tripid", item.getTripId());
        requestParams.put("itemname", item.getItemName());
        String checkStatus = item.isCheckStatus() ? "1" : "0";
        requestParams.put("checkstatus", checkStatus);
        MySyncHttpClient.post(context, ApplicationApi.ADD_TRIP_CHECK_LIST,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    JSONObject jsonObj = jsonObject.getJSONObject("result");
                    String itemServerId = jsonObj.getString("itemserverid");
                    String updatedOn = jsonObj.getString("updatedon");
                    // Storing itemserverid here is what later routes edits to editCheckListItem
                    // instead of adding again.
                    DBWrapper.changeSyncStatusCheckList(item.getItemId(), itemServerId, updatedOn);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Polls the server's chat list only while the message screen is open or a new notification was
     * flagged. It updates statuses of known messages and stores new admin messages.
     */
    private void checkMessageListInServer() {
        boolean isInMessageScreen = SessionManager.isInMessageScreen();
        boolean newNotificationArrived = SessionManager.isNewNotificationArrived();
        // Both flags are read before the request; the new-notification flag is cleared by
        // checkNewNotification, not here.
        if (isInMessageScreen || newNotificationArrived) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("companyid", companyId);
            requestParams.put("userid", userId);
            // The stored timestamp is sent with the request, and the value returned is saved at
            // the end, so the next poll uses the server's latest value.
            requestParams.put("timestamp", SessionManager.getTimeStamp());

            MySyncHttpClient.post(context, ApplicationApi.FETCH_CHAT_LIST,
                    requestParams, new ApiResponseListener() {
                @Override
                public void onApiStart() {

                }

                @Override
                public void onApiSuccess(JSONObject jsonObject) {
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);

                            String messageId = jsonObj.getString("messageid");
                            String deliveryStatus = jsonObj.getString("deliverystatus");
                            String readStatus = jsonObj.getString("readstatus");
                            String messageTime = jsonObj.getString("messagetime");

                            // Known messages only get their delivery status, read status and time
                            // refreshed. Other fields are left as stored.
                            if (DBWrapper.doesMessageExists(messageId)) {
                                String messageLocalId = DBWrapper.findMessageLocalId(messageId);
                                // A message reported to exist but with no local id is skipped
                                // rather than ending the loop.
                                if (messageLocalId == null) continue;
                                DBWrapper.updateMessageStatus(messageLocalId, deliveryStatus,
                                        readStatus, messageTime);
                            } else {
                                String sender = jsonObj.getString("sender");
                                // Unknown messages are stored only when the sender is admin; any
                                // other sender is ignored here.
                                if (sender.equalsIgnoreCase("admin")) {
                                    Message listItem = new Message();
                                    listItem.setMessageId(messageId);
                                    listItem.setTripId(jsonObj.getString("tripid"));
                                    listItem.setMessageContent(jsonObj.getString("content"));
                                    listItem.setMessageFileName(jsonObj.getString("filename"));
                                    listItem.setMessageAdminName(jsonObj.getString("adminname"));
                                    listItem.setMessageTime(jsonObj.getString("messagetime"));
                                    listItem.setMessageSender(sender);
                                    listItem.setMessageIsFile(jsonObj.getString("isfile"));
                                    listItem.setMessageFileType(jsonObj.getString("filetype"));
                                    // New admin messages are stored with delivery status "1" and
                                    // local read status "0", so they arrive delivered but unread
                                    // on this device.
                                    listItem.setIsChanged("1");
                                    listItem.setIsReadStatus(jsonObj.getString("readstatus"));
                                    listItem.setDeliveryStatus("1");
                                    listItem.setLocalReadStatus("0");
                                    listItem.setS3Url(jsonObj.getString("s3url"));
                                    listItem.setS3ThumbUrl(jsonObj.getString("s3thumburl"));

                                    // Guards the insert with a second existence check before
                                    // writing.
                                    if (!DBWrapper.isMessageExist(messageId)) {
                                        DBWrapper.insertNewMessage(listItem, true);
                                    }
                                    // While isMessageFirstTime is true, messages are stored
                                    // silently. This keeps the first fetch from raising a
                                    // notification for each message it backfills.
                                    boolean isMessageFirstTime = LocalPreferenceManager.getPreferenceValBool("isMessageFirstTime");
                                    if (!isMessageFirstTime && sender.equalsIgnoreCase("admin")) {
                                        processNewMessageNotification(listItem);
                                    }

                                }
                            }

                        }
                        // The first-time flag is turned off only after a response parsed without
                        // error, so later fetches notify normally.
                        boolean isMessageFirstTime = LocalPreferenceManager.getPreferenceValBool("isMessageFirstTime");
                        if (isMessageFirstTime) {
                            LocalPreferenceManager.storeIntoSharedPreferenceBool("isMessageFirstTime", false);
                        }
                        // Read with getInt and saved only at the end of a fully parsed response.
                        // An exception anywhere keeps the old timestamp, so the same range is
                        // asked for again.
                        SessionManager.setTimeStamp(jsonObject.getInt("timestamp"));

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }


                }

                @Override
                public void onApiFail(String error) {

                }
            });


        }

    }

    /**
     * Raises a system notification for a newly stored message. It opens the trip's message view
     * when tapped.
     */
    private void processNewMessageNotification(Message message) {
        System.out.println("new message received");

        // Messages flagged as the user's own never raise a notification.
        if (!message.isMyMessage()) {
            // The silentPushMessage preference suppresses the notification, but the message has
            // already been stored.
            if (!LocalPreferenceManager.getPreferenceValBool("silentPushMessage")) {
                Intent intent = new Intent(context, TripDetailsActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an open TripDetailsActivity instead of stacking
                // a new one. The extras tell it which trip and screen to show.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("destination", "message");
                intent.putExtra("tripid", message.getTripId());
                // Uses the four-argument overload with type "message", which adds the Reply
                // action. The content is passed through EmojiHandler.decodeJava before display.
                sendNotification("message", "A message from " + SessionManager.getCompanyName(), au.com.pelnovan.utils.EmojiHandler.decodeJava(message.getMessageContent()), intent);
            }
        }
    }

    /**
     * Posts an unsent message again. On success, the server's message id and time are written onto
     * the local row found by its local id.
     */
    private void resendPendingMessage(final Message listItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userid", userId);
        requestParams.put("companyid", companyId);
        requestParams.put("tripid", listItem.getTripId());
        requestParams.put("messagecontent", listItem.getMessageContent());

        MySyncHttpClient.post(context, ApplicationApi.SEND_MESSAGE,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    JSONObject jsonObj = jsonObject.getJSONObject("result");
                    String messageId = jsonObj.getString("messageid");
                    String messageTime = jsonObj.getString("messagetime");
                    // Recording the server id is what takes the message off the pending list;
                    // until then every pass resends it.
                    DBWrapper.updateMessage(listItem.getMessageLocalId(), messageId, messageTime);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Tells the server a notification was read. The local row is marked only after the server
     * accepts.
     */
    private void readNotificationInServer(final au.com.pelnovan.listitem.Notification item) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userid", userId);
        requestParams.put("companyid", companyId);
        requestParams.put("notificationid", item.getNotificationId());

        MySyncHttpClient.post(context, ApplicationApi.READ_NOTIFICATION,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    // On failure the row stays unread and is sent again next pass.
                    DBWrapper.updateNotificationReadStatus(item.getNotificationId());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Deletes a document file. It goes to the server first when the file was uploaded, otherwise
     * it is removed only locally.
     */
    private void deleteDocumentFile(final FileItem item) {
        // An empty server id means the file never reached the server, so no request is needed.
        if (item.getFileServerId().isEmpty()) {
            try {
                DBWrapper.deleteDocumentFile(item.getFileId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("companyid", companyId);
            requestParams.put("userid", userId);
            requestParams.put("fileid", item.getFileServerId());

            MySyncHttpClient.post(context, ApplicationApi.DELETE_MY_DOCUMENT_FILE,
                    requestParams, new ApiResponseListener() {
                @Override
                public void onApiStart() {

                }

                @Override
                public void onApiSuccess(JSONObject jsonObject) {
                    try {
                        // The local row goes only after the server confirms the delete.
                        DBWrapper.deleteDocumentFile(item.getFileId());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }

                @Override
                public void onApiFail(String error) {

                }
            });
        }


    }

    /**
     * Uploads a local file into a server document as multipart data. On success, DBWrapper records
     * the file's server id and path.
     */
    private void addNewDocumentFile(final FileItem fileItem) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyid", companyId);
        requestParams.put("userid", userId);
        // The parent document's server id is sent; getDocumentServerId is read straight from the
        // file item.
        requestParams.put("documentid", fileItem.getDocumentServerId());
        // RequestParams.put with a File throws when the local file does not exist. The item is
        // then skipped for this pass so the rest of the pass still runs.
        try {
            requestParams.put("documentfile", new File(fileItem.getLocalFilePath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        MySyncHttpClient.post(context, ApplicationApi.ADD_FILE_TO_MY_DOCUMENT,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    JSONObject jsonObj = jsonObject.getJSONObject("result");
                    String fileServerId = jsonObj.getString("fileserverid");
                    String fileServerPath = jsonObj.getString("fileserverpath");
                    // Passing the document's local id with the server id and path lets DBWrapper
                    // tie the synced file to its parent row.
                    DBWrapper.setDocumentFileSynced(fileItem.getFileId(), fileServerId, fileServerPath, fileItem.getDocumentId());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Deletes a diary file, with the same choice as deleteDocumentFile: a server request when it
     * was uploaded, otherwise a local delete only.
     */
    private void deleteDiaryFile(final FileItem item) {
        if (item.getFileServerId().isEmpty()) {
            try {
                DBWrapper.deleteDiaryFile(item.getFileId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RequestParams requestParams = new RequestParams();
            requestParams.put("companyid", companyId);
            requestParams.put("userid", userId);
            // Diary file deletes also send the parent diary's server id, read from
            // getDocumentServerId on the file item.
            requestParams.put("diaryid", item.getDocumentServerId());
            requestParams.put("fileid", item.getFileServerId());

            MySyncHttpClient.post(context, ApplicationApi.DELETE_DIARY_FILE,
                    requestParams, new ApiResponseListener() {
                @Override
                public void onApiStart() {

                }

                @Override
                public void onApiSuccess(JSONObject jsonObject) {
                    try {
                        DBWrapper.deleteDiaryFile(item.getFileId());
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }

                @Override
                public void onApiFail(String error) {

                }
            });
        }


    }

    /**
     * Uploads a local file into a server diary. Apart from the endpoint, parameter names and
     * DBWrapper call, it follows the same steps as addNewDocumentFile.
     */
    private void addNewDiaryFile(final FileItem fileItem) throws Exception {
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyid", companyId);
        requestParams.put("userid", userId);
        requestParams.put("diaryid", fileItem.getDocumentServerId());
        // Same as for document files: a missing local file throws here, and the item is skipped
        // for this pass.
        try {
            requestParams.put("diaryfile", new File(fileItem.getLocalFilePath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        MySyncHttpClient.post(context, ApplicationApi.ADD_FILE_TO_DIARY,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    JSONObject jsonObj = jsonObject.getJSONObject("result");
                    String fileServerId = jsonObj.getString("fileserverid");
                    String fileServerPath = jsonObj.getString("fileserverpath");
                    // Records the server id and path against the file and its parent diary's local
                    // id.
                    DBWrapper.setDiaryFileSynced(fileItem.getFileId(), fileServerId, fileServerPath, fileItem.getDocumentId());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Sends a renamed document title to the server. On success, setDocumentSynced with only the
     * local id clears its pending state.
     */
    private void editDocument(final ExtendedDiaryItem documentItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyid", companyId);
        requestParams.put("userid", userId);
        requestParams.put("documentid", documentItem.getDiaryServerId());
        requestParams.put("documentname", documentItem.getTitle());

        MySyncHttpClient.post(context, ApplicationApi.EDIT_MY_DOCUMENT,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    // This overload has no server id argument because the document already has
                    // one.
                    DBWrapper.setDocumentSynced(documentItem.getDiaryId());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Deletes a document on the server when it has a server id, then deletes it locally. A
     * document never uploaded is only deleted locally.
     */
    private void deleteDocument(final ExtendedDiaryItem documentItem) {
        // Here, unlike deleteCheckListItem, the never-uploaded case is an empty server id; a plain
        // return follows the try instead of a finally.
        if (documentItem.getDiaryServerId().isEmpty()) {
            try {
                DBWrapper.deleteDocument(documentItem.getDiaryId());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyid", companyId);
        requestParams.put("userid", userId);
        requestParams.put("documentid", documentItem.getDiaryServerId());

        MySyncHttpClient.post(context, ApplicationApi.DELETE_MY_DOCUMENT,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    DBWrapper.deleteDocument(documentItem.getDiaryId());
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Creates a document on the server from its title. The returned documentserverid is then
     * stored on the local row.
     */
    private void addNewDocument(final ExtendedDiaryItem documentItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyid", companyId);
        requestParams.put("userid", userId);
        // Only the name is sent; no trip id is included for documents.
        requestParams.put("documentname", documentItem.getTitle());

        MySyncHttpClient.post(context, ApplicationApi.ADD_MY_DOCUMENT,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    JSONObject jsonObj = jsonObject.getJSONObject("result");
                    String documentServerId = jsonObj.getString("documentserverid");
                    // This two-argument overload records the new server id. Later edits and file
                    // uploads for this document can then target it.
                    DBWrapper.setDocumentSynced(documentItem.getDiaryId(), documentServerId);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Pushes a diary's title, date-time and description to the server. On success, setDiarySynced
     * is called with the local id.
     */
    private void editDiary(final ExtendedDiaryItem diaryItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyid", companyId);
        requestParams.put("userid", userId);
        requestParams.put("diaryid", diaryItem.getDiaryServerId());
        requestParams.put("diarytitle", diaryItem.getTitle());
        requestParams.put("diarydatetime", diaryItem.getDiaryDateTime());
        requestParams.put("diarydescription", diaryItem.getDescription());

        MySyncHttpClient.post(context, ApplicationApi.EDIT_DIARY_CONTENT,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    // Marks synced only after the server accepted the edit. A failure leaves the
                    // row marked edit.
                    DBWrapper.setDiarySynced(diaryItem.getDiaryId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Deletes a diary on the server when it was uploaded, then locally. A diary that never got a
     * server id is deleted only locally.
     */
    private void deleteDiary(final ExtendedDiaryItem diaryItem) {
        if (diaryItem.getDiaryServerId().isEmpty()) {
            try {
                DBWrapper.deleteDiary(diaryItem.getDiaryId());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // As in deleteCheckListItem, the return in finally ends the method even after an
                // exception, so no request is sent.
                return;
            }

        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyid", companyId);
        requestParams.put("userid", userId);
        requestParams.put("diaryid", diaryItem.getDiaryServerId());

        MySyncHttpClient.post(context, ApplicationApi.DELETE_DIARY,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    DBWrapper.deleteDiary(diaryItem.getDiaryId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Creates a diary entry on the server under its trip. The returned diaryserverid is written to
     * the local row.
     */
    private void addNewDiary(final ExtendedDiaryItem diaryItem) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyid", companyId);
        requestParams.put("userid", userId);
        requestParams.put("tripid", diaryItem.getTripId());
        requestParams.put("diarytitle", diaryItem.getTitle());
        requestParams.put("diarydatetime", diaryItem.getDiaryDateTime());
        requestParams.put("diarydescription", diaryItem.getDescription());

        MySyncHttpClient.post(context, ApplicationApi.ADD_DIARY_CONTENT,
                requestParams, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                try {
                    JSONObject resultObj = jsonObject.getJSONObject("result");
                    String diaryServerId = resultObj.getString("diaryserverid");

                    // Once the server id is stored, a later edit of this diary goes to editDiary
                    // instead of being added again.
                    DBWrapper.setDiarySynced(diaryItem.getDiaryId(), diaryServerId);

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onApiFail(String error) {

            }
        });
    }

    /**
     * Convenience overload that opens NotificationActivity when tapped and uses the normal type,
     * so no Reply action is added.
     */
    private void sendNotification(String title, String text) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        sendNotification("normal", title, text, intent);
    }

    /**
     * Same as above but with a caller-supplied intent; the type is fixed to normal.
     */
    private void sendNotification(String title, String text, Intent intent) {

        sendNotification("normal", title, text, intent);
    }

    /**
     * Builds and posts a system notification. Only the message type adds a Reply action, and every
     * call posts under the same notification id.
     */
    private void sendNotification(String notificationType, String title, String text, Intent intent) {
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE is applied from API 30 up. Request code 0 is used for every notification,
        // so FLAG_UPDATE_CURRENT gives the shared intent this notification's extras (its trip).
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }else{
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // From Lollipop up, the builder sets category, accent color and private lock-screen
        // visibility, none of which exist on older versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // The service itself is passed as the builder's context; the intents use the
            // application context.
            Notification.Builder notificationBuilder = new Notification.Builder(this);
            notificationBuilder.setCategory("msg")
                    .setContentTitle(title)
                    .setContentText(text)
                    .setColor(context.getResources().getColor(R.color.colorPrimary))
                    .setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setVisibility(Notification.VISIBILITY_PRIVATE)
                    .setContentIntent(pendingIntent);
            // A message can be answered straight from its notification.
            if (notificationType.equals("message"))
                notificationBuilder.addAction(0, "Reply", PendingIntent.getActivity(context, 1, new Intent(context, au.com.pelnovan.activities.ReplyActivity.class),
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));

            // The Reply action uses request code 1 and its own intent to ReplyActivity, separate
            // from the content intent's code 0. It is immutable from API 23, with no flags below
            // that.
            notification = notificationBuilder.build();
        } else {
            // Older devices get a plain notification with title, text, icon, auto-cancel and the
            // content intent only.
            notification = new Notification.Builder(this).setContentTitle(title)
                    .setContentText(text).setSmallIcon(R.drawable.ic_notification)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent).build();
        }

        // Sound and vibration defaults are added after building, on both paths.
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context
                .NOTIFICATION_SERVICE);
        // The fixed id means each new notification replaces the one already shown instead of
        // adding another.
        notificationmanager.notify(24700, notification);
    }
}
