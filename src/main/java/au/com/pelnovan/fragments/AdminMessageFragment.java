/*
 * Shows one chat thread between an admin and a client, chosen by the "clientid" argument, and
 * keeps it up to date while the screen is visible. onCreate reads the arguments and onViewCreated
 * binds the views and builds the adapter, which starts a first fetch with a progress indicator.
 * Between onStart and onStop, a single-thread scheduler repeats the fetch every two seconds,
 * sending the timestamp from the last successful response and merging results by message id. Text
 * sent from the send button, and image or video uploads passed in through activityResult, add the
 * server's copy of the new message to the same shared list and scroll to it. Tapping a file
 * message previews an image, hands a video or PDF URL to another app, or downloads any other file
 * under the local base path.
 */
package au.com.pelnovan.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.adapter.AdminMessageAdapter;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.ImagePickerListener;
import au.com.pelnovan.interfaces.MessageImageClickListener;
import au.com.pelnovan.listitem.ImageItem;
import au.com.pelnovan.listitem.Message;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.dialog.ImagePickerDialog;
import au.com.pelnovan.ui.dialog.MessageImagePreviewDialog;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.EmojiHandler;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.VersionController;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;
import au.com.pelnovan.webservice.MySyncHttpClient;

import com.loopj.android.http.RequestParams;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the click listener for both the send and add-file buttons, so onClick tells them
 * apart by comparing view identity.
 */
public class AdminMessageFragment extends Fragment implements View.OnClickListener {

    /**
     * Replaced by a new executor on every runScheduler call, because an executor that has been
     * shut down in stopScheduler cannot run tasks again.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Shared list that backs the adapter. Every path appends only ids that messageNotAdded reports
     * as absent. Only a non-empty result from the progress fetch clears it.
     */
    private ArrayList<Message> messages;
    /**
     * Starts at "0" in onCreate and is replaced by the response's "timestamp" after each fully
     * parsed fetch. The next fetch sends it as the "timestamp" parameter.
     */
    private String timeStamp;
    /**
     * Stays empty unless both argument keys are present. It is sent as "userid" when fetching and
     * as "clientid" when sending.
     */
    private String clientId = "";
    private boolean isAdminMessage = false;

    private LinearLayout operatingTimeIndicator;
    private ListView listView;
    private EditText messageContent;
    private ImageView sendButton;
    private RobotoTextView defaultMessage;
    private ImagePickerDialog imagePickerDialog;
    /**
     * Package-private, and replaced by a new dialog each time an image message is tapped.
     */
    MessageImagePreviewDialog imagePreviewDialog;
    private ImageView addFileButton;

    /**
     * Set in onCreate. The host must be an ActivityBase or the cast throws ClassCastException. It
     * also supplies imageUtils for the camera and gallery.
     */
    private ActivityBase baseActivity;
    private GenericProgressHud progressHud;
    private AdminMessageAdapter adapter;

    // constructor
    public AdminMessageFragment() {
        // Created in the constructor so the list already exists when setupAdapter hands it to the
        // adapter.
        messages = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the fragment to be attached already; getActivity() is cast, not checked.
        baseActivity = (ActivityBase) getActivity();
        progressHud = new GenericProgressHud(baseActivity);
        // Reset on each creation so the first fetch always sends "0".
        timeStamp = "0";

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Both keys are required together; if either is missing, clientId stays "" and
            // isAdminMessage stays false.
            if (bundle.containsKey("is_admin_message")
                    && bundle.containsKey("clientid")) {
                clientId = bundle.getString("clientid");
                isAdminMessage = bundle.getBoolean("is_admin_message");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        operatingTimeIndicator = view.findViewById(R.id.operating_time_indicator);
        listView = view.findViewById(R.id.message_list_view);
        messageContent = view.findViewById(R.id.message);
        sendButton = view.findViewById(R.id.send);
        defaultMessage = view.findViewById(R.id.default_message);
        addFileButton = view.findViewById(R.id.add_file);

        messageContent.setHintTextColor(Color.GRAY);

        // Both action icons are tinted with the theme's primary colour.
        sendButton.setColorFilter(ThemeSettings.getColorPrimary(baseActivity));
        sendButton.setOnClickListener(this);

        addFileButton.setColorFilter(ThemeSettings.getColorPrimary(baseActivity));
        addFileButton.setOnClickListener(this);

        // The dialog only opens the camera or gallery. The picked result does not arrive here:
        // activityResult is a plain public method, not an override, so the host has to call it.
        imagePickerDialog = new ImagePickerDialog(baseActivity, new ImagePickerListener() {
            @Override
            public void onSelectGallery() {
                baseActivity.imageUtils.openGalleryForVideo();
            }

            @Override
            public void onSelectCamera() {
                baseActivity.imageUtils.openCamera();
            }
        });

        // The operating-time indicator is always hidden on this screen.
        operatingTimeIndicator.setVisibility(View.GONE);

        // Must run after listView is bound, because setupAdapter attaches the adapter to it and
        // also starts the first fetch.
        setupAdapter();
    }

    /**
     * Binds the adapter to the shared list, registers the tap handler for file messages and then
     * fires the first fetch with progress shown.
     */
    private void setupAdapter() {
        adapter = new AdminMessageAdapter(baseActivity, messages);
        listView.setAdapter(adapter);

        adapter.setOnMessageImageClickListener(new MessageImageClickListener() {
            @Override
            public void onMessageClick(Message message) {
                // Only messages whose isfile value equals "1", ignoring case, react. File type "1"
                // opens a preview dialog, "3" and "2" hand the URL to another app as video or PDF,
                // and any other type is downloaded.
                if(message.getMessageIsFile().equalsIgnoreCase("1")) {
                    if(message.getMessageFileType().equalsIgnoreCase("1")) {
                        imagePreviewDialog = new MessageImagePreviewDialog(baseActivity, message.getS3Url(), message.getMessageFileName());
                        imagePreviewDialog.showDialog();
                    }else if(message.getMessageFileType().equalsIgnoreCase("3")) {
                        try {
                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the URL and MIME type, which is caught here to show a toast.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(message.getS3Url()), "video/*");
                            baseActivity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.showError(baseActivity, "No app can open the video");
                        }
                    }else if(message.getMessageFileType().equalsIgnoreCase("2")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(message.getS3Url()), "application/pdf");
                            baseActivity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.showError(baseActivity, "No app can open the document");
                        }
                    }else {
                        // off the main thread, where Android refuses network access
                        new Thread(() -> downloadFile(message)).start();
                    }
                }
            }
        });

        getData(true);
    }

    /**
     * With needProgress true, the request goes through the asynchronous client with a progress
     * HUD, replaces the list and scrolls to the end. With false, as called by the scheduler, it
     * goes through the synchronous client, merges results on the UI thread and stays silent on
     * failure.
     */
    private void getData(final boolean needProgress) {
        RequestParams params = new RequestParams();
        params.put("companyid", SessionManager.getCompanyId());
        params.put("userid", clientId);
        params.put("timestamp", timeStamp);
        if (needProgress) {
            MyAsyncHttpClient.post(baseActivity, ApplicationApi.FETCH_CHAT_LIST,
                    params, new ApiResponseListener() {
                @Override
                public void onApiStart() {
                    if (needProgress) {
                        progressHud.showProgress();
                    }
                }

                @Override
                public void onApiSuccess(JSONObject response) {
                    try {
                        JSONArray result = response.getJSONArray("result");

                        // An empty result leaves the messages already on screen. A non-empty one
                        // replaces them, and the dedup check then compares only against entries
                        // from this response. Example: 5 shown messages and a response with ids A,
                        // B, A leave a list of A, B.
                        int count = result.length();
                        if (count > 0) {
                            messages.clear();
                        }

                        // getString throws JSONException when any key is absent, so one incomplete
                        // entry sends the whole response to the error branch below.
                        for (int i = 0; i < count; i++) {

                            JSONObject resultObject = result.getJSONObject(i);

                            Message message = new Message();

                            message.setMessageId(resultObject.getString("messageid"));
                            message.setTripId(resultObject.getString("tripid"));
                            message.setMessageContent(resultObject.getString("content"));
                            message.setMessageFileName(resultObject.getString("filename"));
                            message.setMessageAdminName(resultObject.getString("adminname"));
                            message.setMessageTime(resultObject.getString("messagetime"));
                            message.setMessageSender(resultObject.getString("sender"));
                            message.setMessageIsFile(resultObject.getString("isfile"));
                            message.setMessageFileType(resultObject.getString("filetype"));
                            message.setIsReadStatus(resultObject.getString("readstatus"));
                            message.setDeliveryStatus(resultObject.getString("deliverystatus"));
                            message.setS3Url(resultObject.getString("s3url"));
                            message.setS3ThumbUrl(resultObject.getString("s3thumburl"));

                            boolean not_added = messageNotAdded(message.getMessageId());
                            if (not_added) {
                                messages.add(message);
                            }
                        }

                        // The adapter refresh, HUD dismissal and scroll are posted to the UI
                        // thread rather than assumed to be on it.
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                adapter.notifyDataSetChanged();
                                if (progressHud.isShowing()) {
                                    progressHud.dismissProgress();
                                }

                                if (needProgress) {
                                    // Scrolls to the newest entry; for 8 messages this selects
                                    // index 7.
                                    final int last = messages.size() - 1;
                                    listView.setSelection(last);
                                }
                            }
                        });

                        // Reached only when every entry parsed. On failure the old timestamp is
                        // kept, so the next fetch repeats the same request.
                        timeStamp = response.getString("timestamp");

                    } catch (Exception e) {

                        e.printStackTrace();
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressHud.isShowing()) {
                                    progressHud.dismissProgress();
                                }
                                ToastHelper.showError(baseActivity,
                                        "Message list could not be fetched. Please try again later");
                            }
                        });
                    }
                }

                @Override
                public void onApiFail(String error) {
                    if (progressHud.isShowing()) {
                        progressHud.dismissProgress();
                    }
                    ToastHelper.showError(baseActivity,
                            "Message list could not be fetched. Please try again later");
                }
            });

        } else {

            // api to fetch messages in order scheduler runs
            MySyncHttpClient.post(baseActivity, ApplicationApi.FETCH_CHAT_LIST,
                    params, new ApiResponseListener() {
                @Override
                public void onApiStart() {
                    System.out.println("Scheduler api start");
                }

                @Override
                public void onApiSuccess(JSONObject response) {
                    try {
                        JSONArray result = response.getJSONArray("result");

                        int count = result.length();
                        // Entries are gathered in a local list first, so this background thread
                        // never touches the shared messages list.
                        final ArrayList<Message> fetched = new ArrayList<>();
                        for (int i = 0; i < count; i++) {

                            JSONObject resultObject = result.getJSONObject(i);

                            Message message = new Message();

                            message.setMessageId(resultObject.getString("messageid"));
                            message.setTripId(resultObject.getString("tripid"));
                            message.setMessageContent(resultObject.getString("content"));
                            message.setMessageFileName(resultObject.getString("filename"));
                            message.setMessageAdminName(resultObject.getString("adminname"));
                            message.setMessageTime(resultObject.getString("messagetime"));
                            message.setMessageSender(resultObject.getString("sender"));
                            message.setMessageIsFile(resultObject.getString("isfile"));
                            message.setMessageFileType(resultObject.getString("filetype"));
                            message.setIsReadStatus(resultObject.getString("readstatus"));
                            message.setDeliveryStatus(resultObject.getString("deliverystatus"));
                            message.setS3Url(resultObject.getString("s3url"));
                            message.setS3ThumbUrl(resultObject.getString("s3thumburl"));

                            fetched.add(message);
                        }
                        // The list is changed and the adapter notified on the UI thread, where the
                        // adapter reads it, because this callback runs on the scheduler thread.
                        baseActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Unlike the first fetch, nothing is cleared here: new ids are
                                // appended and ids already present are skipped.
                                for (Message message : fetched) {
                                    if (messageNotAdded(message.getMessageId())) {
                                        messages.add(message);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });

                        // Written on the scheduler thread and read by the next tick on that same
                        // thread.
                        timeStamp = response.getString("timestamp");

                    } catch (Exception e) {

                        // Errors are only logged; the next tick retries with the unchanged
                        // timestamp.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onApiFail(String error) {
                    System.out.println("scheduler api fail : " + error);
                }
            });
        }
    }

    /**
     * Linear scan with a case-insensitive id comparison, so "ab12" and "AB12" count as the same
     * message. Merging k messages into a list of n costs up to n×k comparisons.
     */
    private boolean messageNotAdded(String messageid) {

        boolean notAdded = true;

        for (Message m : messages) {

            if (m.getMessageId().equalsIgnoreCase(messageid)) {
                notAdded = false;
                break;
            }
        }
        return notAdded;
    }

    /**
     * Handles only the capture and gallery request codes; any other code is ignored.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        // A null ImageItem from retrieveBitmap means nothing is uploaded and no message is shown.
        if (requestCode == ImageUtils.REQUEST_CAPTURE) {
            ImageItem imageItem = baseActivity.imageUtils.retrieveBitmap(requestCode, resultCode, data);

            if (imageItem != null) {
                callSendChatFileApi(imageItem.getFile(), "1");
            }
        }
        else if (requestCode == ImageUtils.REQUEST_GALLERY_VIDEO) {
            // For gallery results this relies on data and its URI being non-null.
            Uri selectedMediaUri = data.getData();
            // The media kind comes from a substring of the URI text. "image" is checked first, so
            // a URI containing both words is uploaded as type "1". Only "video" leads to the file
            // path and type "3", and neither word gives an error toast.
            if (selectedMediaUri.toString().contains("image")) {
                ImageItem imageItem = baseActivity.imageUtils.retrieveBitmap(requestCode, resultCode, data);

                if (imageItem != null) {
                    callSendChatFileApi(imageItem.getFile(), "1");
                }
            }
            else if (selectedMediaUri.toString().contains("video")) {
                //handle video
                String imageUrl = ImageUtils.getVideoPath(baseActivity, selectedMediaUri);
                // getVideoPath can return null, and then the upload is abandoned with a toast.
                if (imageUrl == null) {
                    ToastHelper.showError(baseActivity, "The selected video could not be read");
                    return;
                }
                File imagePath = new File(imageUrl);
                callSendChatFileApi(imagePath, "3");
            }
            else {
                ToastHelper.showError(baseActivity, "Please select an image or a video");
            }
        }
    }

    /**
     * Calls send chat file api
     * @param file The file
     * @param fileType 1-image, 2-file, 3-video
     */
    private void callSendChatFileApi(File file, final String fileType) {
        // param.put throws FileNotFoundException when the file cannot be opened. Only this
        // exception is caught here; it is logged and nothing is sent.
        try {
            RequestParams param = new RequestParams();
            param.put("companyid", SessionManager.getCompanyId());
            param.put("clientid", clientId);
            param.put("adminid", SessionManager.getAdminId());
            // The file is attached to the request, so the body is sent as multipart form data.
            param.put("file", file);
            param.put("fileType", fileType);

            MyAsyncHttpClient.post(baseActivity,
                    ApplicationApi.SEND_MESSAGE_ADMIN_FILE, param,
                    new ApiResponseListener() {
                @Override
                public void onApiSuccess(JSONObject response) {
                    try {
                        JSONObject result = response.getJSONObject("result");

                        // Sets a static flag shared through VersionController once the server has
                        // accepted the message.
                        VersionController.isSentMessage = true;

                        Message message = new Message();

                        message.setMessageId(result.getString("messageid"));
                        message.setTripId(result.getString("tripid"));
                        message.setMessageContent(result.getString("content"));
                        message.setMessageFileName(result.getString("filename"));
                        message.setMessageTime(result.getString("messagetime"));
                        message.setMessageSender(result.getString("sender"));
                        message.setMessageIsFile(result.getString("isfile"));
                        // This response uses the key "fileType", while fetch results use
                        // "filetype".
                        message.setMessageFileType(result.getString("fileType"));
                        message.setIsReadStatus(result.getString("readstatus"));
                        message.setDeliveryStatus(result.getString("deliverystatus"));

                        // The URL fields are optional in send responses and default to empty
                        // strings.
                        if(result.has("s3url")){
                            message.setS3Url(result.getString("s3url"));
                        }else {
                            message.setS3Url("");
                        }

                        if(result.has("s3thumburl")){
                            message.setS3ThumbUrl(result.getString("s3thumburl"));
                        }else {
                            message.setS3ThumbUrl("");
                        }

                        // A scheduled fetch can deliver the same message id before this response
                        // is handled, so the id check prevents a duplicate row.
                        boolean not_added = messageNotAdded(message.getMessageId());
                        if (not_added) {
                            messages.add(message);
                        }

                        adapter.notifyDataSetChanged();
                        final int last = messages.size() - 1;
                        listView.setSelection(last);
                        progressHud.dismissProgress();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onApiFail(String error) {
                    // A failed upload only refreshes the list; no error is shown.
                    try {
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onApiStart() {
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so only the exact bound buttons match.
        if (v == sendButton) {

            String inputText = messageContent.getText().toString().trim();
            // Text that is empty or only whitespace is ignored. Otherwise the trimmed text is what
            // gets encoded and sent.
            if (inputText.isEmpty()) {
                return;
            }

            RequestParams params = new RequestParams();
            params.put("adminid", SessionManager.getAdminId());
            params.put("companyid", SessionManager.getCompanyId());
            // The text passes through EmojiHandler.encodeJava before it goes into the request.
            params.put("messagecontent", EmojiHandler.encodeJava(inputText));
            params.put("clientid", clientId);

            MyAsyncHttpClient
                    .post(baseActivity, ApplicationApi.SEND_MESSAGE_ADMIN,
                            params, new ApiResponseListener() {
                        @Override
                        public void onApiStart() {
                            progressHud.showProgress();
                        }

                        @Override
                        public void onApiSuccess(JSONObject response) {
                            try {
                                JSONObject result = response.getJSONObject("result");

                                VersionController.isSentMessage = true;

                                Message message = new Message();

                                message.setMessageId(result.getString("messageid"));
                                message.setTripId(result.getString("tripid"));
                                message.setMessageContent(result.getString("content"));
                                message.setMessageFileName(result.getString("filename"));
                                message.setMessageTime(result.getString("messagetime"));
                                message.setMessageSender(result.getString("sender"));
                                message.setMessageIsFile(result.getString("isfile"));
                                message.setMessageFileType(result.getString("fileType"));
                                message.setIsReadStatus(result.getString("readstatus"));
                                message.setDeliveryStatus(result.getString("deliverystatus"));

                                if(result.has("s3url")){
                                    message.setS3Url(result.getString("s3url"));
                                }else {
                                    message.setS3Url("");
                                }

                                if(result.has("s3thumburl")){
                                    message.setS3ThumbUrl(result.getString("s3thumburl"));
                                }else {
                                    message.setS3ThumbUrl("");
                                }

                                boolean not_added = messageNotAdded(message.getMessageId());
                                if (not_added) {
                                    messages.add(message);
                                }

                                // The input is cleared only on success, so after a failure the
                                // text stays in the box for a retry.
                                messageContent.getText().clear();

                                adapter.notifyDataSetChanged();
                                final int last = messages.size() - 1;
                                listView.setSelection(last);
                                progressHud.dismissProgress();

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastHelper.showError(baseActivity, "Please try again");
                                progressHud.dismissProgress();
                            }
                        }

                        @Override
                        public void onApiFail(String error) {
                            ToastHelper.showError(baseActivity, "Please try again");
                            progressHud.dismissProgress();
                        }
                    });
        }
        else if (v == addFileButton) {
            // Any exception from showing the dialog is logged and swallowed.
            try {
                imagePickerDialog.showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Polling runs only while the fragment is started. The first scheduled fetch comes 2000 ms
        // after onStart.
        runScheduler();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops polling whenever the fragment leaves the visible state.
        stopScheduler();
    }

    /**
     * Method to run the scheduler
     */
    private void runScheduler() {
        // A single thread keeps the ticks sequential, so timeStamp is read and written by one
        // background thread.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // Initial delay and period are both 2000 ms. If a fetch takes longer than 2 s, the next
        // one starts right after it ends. An exception escaping run cancels all later ticks.
        scheduledExecutorService.scheduleAtFixedRate(getNewRunnable(), 2000, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * Method to stop scheduler
     */
    public void stopScheduler() {
        // The check makes repeated calls harmless. Under the executor's default policy, shutdown
        // cancels later periodic runs and lets a tick already in progress finish.
        if (!scheduledExecutorService.isShutdown()) {
            scheduledExecutorService.shutdown();
        }
    }

    /**
     * Get new thread of scheduler
     *
     * @return The runnable
     */
    private Runnable getNewRunnable() {
        // Each tick runs the quiet, synchronous form of getData.
        return new Runnable() {
            @Override
            public void run() {
                getData(false);
            }
        };
    }

    /**
     * Downloads the file
     * @param message The message
     */
    private void downloadFile(Message message) {

        try {
            // The message content serves both as the relative file name under BASE_PATH and as the
            // suffix of the download URL. The path is checked before any network access.
            File path = new File(ImageUtils.BASE_PATH + message.getMessageContent());
            // Content that resolves outside the base directory, for example one beginning with
            // "../", makes the method return without downloading.
            if (!isInsideBasePath(path)) {
                return;
            }
            URL u = new URL(ApplicationApi.MESSAGE_FOLDER_DUMP + message.getMessageContent());

            // readBody returns the whole response as one byte array, so the file is held in memory
            // before writing.
            byte[] buffer = ImageUtils.readBody(u);

            // FileOutputStream replaces any existing file at this path.
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(path));
            fos.write(buffer);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            return;
        } catch (IOException e) {
            return;
        }
    }

    /**
     * Checks that the file resolves to a location within the download base path
     * @param file The file
     * @return true if the file lies within the base path
     */
    private static boolean isInsideBasePath(File file) throws IOException {
        // getCanonicalPath drops a trailing separator, so one is added back when BASE_PATH had it.
        // Example: "/base/dir/" becomes "/base/dir", then "/base/dir/" again. A target
        // "/base/dir/a.pdf" passes, and "/base/dirX/a" fails the prefix test.
        String base = new File(ImageUtils.BASE_PATH).getCanonicalPath();
        if ((ImageUtils.BASE_PATH.endsWith(File.separator) || ImageUtils.BASE_PATH.endsWith("/"))
                && !base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = file.getCanonicalPath();
        // The length test rejects the base directory itself, since its canonical form with the
        // separator added is never longer than the base.
        return target.startsWith(base) && target.length() > base.length();
    }
}
