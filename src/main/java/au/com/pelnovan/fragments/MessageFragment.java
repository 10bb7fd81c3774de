/*
 * Shows the chat thread for the current trip and lets the client send text, photos and videos, and
 * call an emergency contact after a confirmation. The shared messages list backs the adapter:
 * onStart reloads it from the database, sending appends a local message, and the send API reply or
 * a database MESSAGE_SENT callback then updates it. When the arguments mark an admin message,
 * calling, sending, reloading and the database listener are all skipped. A call runs through the
 * confirmation dialog, makeCall, an explanatory permission dialog and a system request with code
 * 3, whose result returns through onPermissionsResult back to makeCall.
 */
package au.com.pelnovan.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.MessageListAdapter;
import au.com.pelnovan.db.DBOperations;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.db.MyDBHelper;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.DataBaseOperationListener;
import au.com.pelnovan.interfaces.ImagePickerListener;
import au.com.pelnovan.interfaces.MessageImageClickListener;
import au.com.pelnovan.interfaces.MyFragmentLifeCycle;
import au.com.pelnovan.interfaces.OnKeyboardListener;
import au.com.pelnovan.interfaces.PermissionListener;
import au.com.pelnovan.interfaces.ResendClickListener;
import au.com.pelnovan.interfaces.SyncListener;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.listitem.ImageItem;
import au.com.pelnovan.listitem.Message;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.dialog.CallConfirmationDialog;
import au.com.pelnovan.ui.dialog.ImagePickerDialog;
import au.com.pelnovan.ui.dialog.MessageImagePreviewDialog;
import au.com.pelnovan.ui.dialog.PermissionDialog;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.CommonHelper;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.EmojiHandler;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The fragment registers itself as the listener for the adapter, picker dialog, database wrapper,
 * sync manager and keyboard, so each of these interfaces is fed by callbacks into this one object.
 */
public class MessageFragment extends BottomFragment implements MyFragmentLifeCycle, View.OnClickListener, ImagePickerListener, ResendClickListener, View.OnTouchListener, DataBaseOperationListener, SyncListener, OnKeyboardListener, MessageImageClickListener {

    /**
     * Root view inflated in onCreateView; initView looks up every child through it, so initView
     * can only run after onCreateView has assigned it.
     */
    private View view;

    /**
     * Rows shown by the adapter, oldest first; the UI-side changes here are each followed by
     * notifyDataSetChanged so the ListView redraws.
     */
    public ArrayList<Message> messages = new ArrayList<>();

    private ListView listView;
    private MessageListAdapter messageListAdapter;

    private EditText messageContent;
    private ImageView sendButton;

    private RobotoTextView workingHour;
    private ImageView offlineIndicator;

    private ImageView callAnchor;

    private String clientId = "";
    /**
     * When true, the call anchor gets no listener, no text or file is sent, the list is not
     * reloaded and the database listener is not registered.
     */
    private boolean isAdminMessage = false;
    private ImageView addFileButton;

    private RobotoTextView defaultMessage;
    private LinearLayout parentLayout;
    private LinearLayout sendBox;
    private RobotoTextView blockMessage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle go = this.getArguments();
        // Both keys must be present; if either is missing the fragment keeps the non-admin
        // defaults.
        if (go != null && go.containsKey("is_admin_message") && go.containsKey("clientid")) {
            clientId = go.getString("clientid");
            isAdminMessage = go.getBoolean("is_admin_message");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.message_view, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        listView = view.findViewById(R.id.message_list_view);
        messageContent = view.findViewById(R.id.message);
        sendButton = view.findViewById(R.id.send);
        workingHour = view.findViewById(R.id.working_hour);
        defaultMessage = view.findViewById(R.id.default_message);
        offlineIndicator = view.findViewById(R.id.offline_indicator);
        callAnchor = view.findViewById(R.id.call_anchor);
        addFileButton = view.findViewById(R.id.add_file);
        sendBox = view.findViewById(R.id.send_message_box);
        blockMessage = view.findViewById(R.id.block_message_layout);
        parentLayout = view.findViewById(R.id.parent_layout);

        // Tapping empty space in the layout dismisses the soft keyboard.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonHelper.hideSoftKeyboard(baseActivity);
            }
        });

        callAnchor.setColorFilter(ThemeSettings.getColor(baseActivity, 0));
        messageContent.setHintTextColor(Color.GRAY);
        sendButton.setColorFilter(ThemeSettings.getColorPrimary(baseActivity));
        sendButton.setOnClickListener(this);
        addFileButton.setColorFilter(ThemeSettings.getColorPrimary(baseActivity));
        addFileButton.setOnClickListener(this);

        // In admin mode the anchor has no click listener, so tapping it does nothing.
        if (!isAdminMessage)
            setupCall();

        // INVISIBLE rather than GONE keeps the send box's space in the layout while the block
        // notice shows. If the host is not a HomeActivity, both keep their layout defaults.
        if (baseActivity instanceof HomeActivity) {
            if (((HomeActivity) baseActivity).isAdminClientLogin) {
                blockMessage.setVisibility(View.VISIBLE);
                sendBox.setVisibility(View.INVISIBLE);
            } else {
                blockMessage.setVisibility(View.INVISIBLE);
                sendBox.setVisibility(View.VISIBLE);
            }
        }

        // The adapter is built only once per fragment instance, so when the view is rebuilt the
        // same adapter and its listeners are reused.
        if (messageListAdapter == null) {
            messageListAdapter = new MessageListAdapter(baseActivity, messages);
            messageListAdapter.setResendClickListener(this);
            messageListAdapter.notifyDataSetChanged();
            messageListAdapter.setOnMessageImageClickListener(this);
        }

        // The adapter is attached 200 ms later and the list jumps to the newest row; with 5
        // messages the selection is index 4.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setAdapter(messageListAdapter);
                listView.setSelection(messages.size() - 1);
            }
        }, 200);
    }

    private void setupCall() {
        callAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CallConfirmationDialog(baseActivity, new YesNoListener() {
                    @Override
                    public void onYesClick() {
                        makeCall();
                    }

                    @Override
                    public void onNoClick() {

                    }
                }).showDialog();
            }
        });
    }

    /**
     * Runs twice in the permission flow: first from the confirmation dialog, and again from
     * onPermissionsResult once CALL_PHONE is granted.
     */
    private void makeCall() {
        if (checkPermissionProvided()) {
            // The dial URI is "tel:" followed by the stored emergency contact number.
            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + SessionManager.getEmergencyContact()));
            try {
                // A missing CALL_PHONE grant here returns silently without a call or a toast.
                if (ActivityCompat.checkSelfPermission(baseActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Any exception from starting the call, such as no app handling ACTION_CALL, is
                // caught and shown as an error toast.
                baseActivity.startActivity(callIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastHelper.showError(baseActivity, "Call can not be sent from your device");
            }
        } else {
            askForPermission();
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the method returns true there
     * without checking.
     */
    private boolean checkPermissionProvided() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (baseActivity.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    private void askForPermission() {
        // An explanatory dialog is shown first; only if the user agrees is the system asked, with
        // request code 3. Declining does nothing.
        new PermissionDialog(baseActivity, baseActivity.resources.getString(R.string.call), new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                ActivityCompat.requestPermissions(baseActivity, new String[]{Manifest.permission.CALL_PHONE}, 3);
            }

            @Override
            public void onPermissionDenied() {

            }
        }).showDialog();
    }

    /**
     * Returns true whenever the code is 3, granted or not, so the caller can tell this fragment
     * consumed the result; any other code returns false.
     */
    public boolean onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 3) {
            if (verifyPermissions(grantResults)) {
                makeCall();
            }
            return true;
        }

        return false;
    }

    /**
     * For example [GRANTED] gives true, [GRANTED, DENIED] gives false, and the empty array Android
     * delivers when the request is cancelled gives false.
     */
    public boolean verifyPermissions(int[] grantResults) {
        // at least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Despite its name it changes no visibility: it only scrolls to the newest row when the list
     * is not empty.
     */
    private void updateEmptyMessageVisibility() {
        if (messages.size() != 0) {
            // Posting delays the selection until the ListView has processed the data change that
            // preceded this call.
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(messageListAdapter.getCount() - 1);
                }
            });
        }
    }

    /**
     * Called from onStart, so the shared toolbar is set up for this screen each time it becomes
     * visible.
     */
    private void updateToolbar() {
        baseActivity.preparePrimaryThemeToolbar();
        baseActivity.setHeaderText("MESSAGES");
        baseActivity.changeMenuIcon(R.drawable.reload_icon_03);
        baseActivity.setToolbarTabEmailVisibility(false);
        baseActivity.changeNotificationVisibility(true);
        baseActivity.setNavigationIcon(R.drawable.ic_icon_menubar);
        baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
        baseActivity.setToolbarHomeVisibility(true);

        workingHour.setVisibility(View.VISIBLE);
        offlineIndicator.setVisibility(View.VISIBLE);

        setupWorkingHour();

    }

    private void setupWorkingHour() {
        // After 200 ms the operating-hours text is filled in and the indicator shows online or
        // offline according to SessionManager.isInWorkingHour.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                workingHour.setText(String.format("Operating Times %s - Your Time.", SessionManager.getCompanyWorkingHour()));
                if (SessionManager.isInWorkingHour())
                    offlineIndicator.setImageResource(R.drawable.online_icon);
                else
                    offlineIndicator.setImageResource(R.drawable.offline_icon);

            }
        }, 200);
    }

    @Override
    public void onPauseFragment() {
        // Runs on an io thread and is subscribed without an observer; it clears the silent-push
        // flag and the message-screen flag set by onResumeFragment.
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                deactivateSilentPushForMessage();
                SessionManager.setMessageScreen(false);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private void deactivateSilentPushForMessage() {
        // Written false when the screen leaves view and true in activateSilentPushForMessage when
        // it returns, so the flag tracks whether messages are on screen.
        LocalPreferenceManager.storeIntoSharedPreferenceBool("silentPushMessage", false);
    }

    @Override
    public void onResumeFragment() {
        // The database read runs on an io thread; the list is refilled and the adapter notified on
        // the main thread. In admin mode the list is not reloaded.
        final ArrayList<Message> stored = new ArrayList<>();
        Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                // These flags are the counterpart of what onPauseFragment clears.
                SessionManager.setMessageScreen(true);
                activateSilentPushForMessage();

                if (!isAdminMessage) {
                    // Loads every stored message for the current trip.
                    stored.addAll(DBWrapper.getAllMessages(tripId));
                    System.out.println("MessageFragment.subscribe=============");
                    if (messages != null) {
                        messages.size();
                    }
                }
                // Without this completion the observer's onComplete never runs and the list is
                // never refreshed.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                // In admin mode the list keeps its contents but the adapter is still notified and
                // the list scrolled.
                if (!isAdminMessage) {
                    messages.clear();
                    messages.addAll(stored);
                }
                messageListAdapter.notifyDataSetChanged();
                updateEmptyMessageVisibility();
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void activateSilentPushForMessage() {
        LocalPreferenceManager.storeIntoSharedPreferenceBool("silentPushMessage", true);
    }

    /**
     * Replaced by a new dialog on every image tap in onMessageClick.
     */
    MessageImagePreviewDialog imagePreviewDialog;

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by object identity, since both share this listener.
        if (v == sendButton) {
            try {
                String msg = messageContent.getText().toString().trim();
                // A message that is empty after trimming is never sent, and nothing happens.
                if (msg.isEmpty()) {
                    return;
                }
                // In admin mode a non-empty message is neither stored nor sent, and the text stays
                // in the field.
                if (!isAdminMessage) {
                    Message message = new Message();
                    // The local id comes from the database's next primary key; the server id stays
                    // "0" until the send API replies.
                    message.setMessageLocalId(MyDBHelper.getNewPrimaryKey("messages"));
                    message.setMessageId("0");
                    message.setTripId(tripId);
                    // The list and database hold the encoded text, while the raw trimmed text goes
                    // to callSendChatApi, which encodes it for the request.
                    message.setMessageContent(EmojiHandler.encodeJava(msg));
                    message.setMessageFileName("");
                    message.setMessageAdminName("");
                    message.setMessageTime(DateHelper.getCurrentTime());
                    message.setMessageSender("client");
                    message.setMessageIsFile("0");
                    message.setMessageFileType("0");
                    message.setIsChanged("1");
                    message.setIsReadStatus("0");
                    message.setLocalReadStatus("0");
                    message.setDeliveryStatus("1");
                    System.out.println("MessageFragment.onClick check " + message.getMessageTime() + " and " + DateHelper.getHeaderTimeMessage(message.getMessageTime()));
                    // Keeps a day marker of a date and a list position. Example: a stored date
                    // 90,000,000 ms old gives 90,000 s, at least 86,400, so the date is reset to
                    // now and the position to the last existing message. At 36,000 s nothing
                    // changes. With an empty list the position is "0".
                    if (messages.size() > 0) {
                        if (SessionManager.getLastInfoDate() != null && !SessionManager.getLastInfoDate().isEmpty() && SessionManager.getLastInfoPosition() != null && !SessionManager.getLastInfoPosition().isEmpty()) {
                            // A stored date that is not a number throws here; the outer catch then
                            // ends the click before the message is stored or sent.
                            long diff = System.currentTimeMillis() - Long.valueOf(SessionManager.getLastInfoDate());
                            long dayInSecond = diff / 1000;
                            if (dayInSecond >= 86400) {
                                SessionManager.setLastInfoDate(String.valueOf(System.currentTimeMillis()));
                                SessionManager.setLastInfoPosition(String.valueOf(messages.size() - 1));
                            }
                        } else {
                            SessionManager.setLastInfoDate(String.valueOf(System.currentTimeMillis()));
                            SessionManager.setLastInfoPosition(String.valueOf(messages.size() - 1));
                        }
                    } else {
                        SessionManager.setLastInfoDate(String.valueOf(System.currentTimeMillis()));
                        SessionManager.setLastInfoPosition("0");
                    }

                    // Stored first, then appended, so messages.size() - 1 below is the index of
                    // this new message.
                    DBWrapper.insertNewMessageTemporary(message);
                    messages.add(message);
                    messageListAdapter.notifyDataSetChanged();
                    listView.smoothScrollToPosition(messages.size() - 1);
                    messageContent.getText().clear();
                    if (messages.size() > 0)
                        view.findViewById(R.id.default_message).setVisibility(View.GONE);
                    callSendChatApi(msg, messages.size() - 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == addFileButton) {
            try {
                // The picker dialog is created on first use and reused afterwards.
                if (imagePickerDialog == null) {
                    imagePickerDialog = new ImagePickerDialog(baseActivity, this);
                }
                imagePickerDialog.showDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The position is used only to read the local id before the request; replies are matched by
     * that id because the list can be reordered before the reply arrives.
     */
    private void callSendChatApi(String msg, final int position) {
        if (!isAdminMessage) {
            RequestParams params = new RequestParams();
            params.put("companyid", SessionManager.getCompanyId());
            params.put("userid", SessionManager.getUserId());
            params.put("tripid", tripId);
            params.put("messagecontent", EmojiHandler.encodeJava(msg));
            final String localId = messages.get(position).getMessageLocalId();
            MyAsyncHttpClient.post(baseActivity, ApplicationApi.SEND_MESSAGE, params, new ApiResponseListener() {

                @Override
                public void onApiStart() {
                }

                @Override
                public void onApiSuccess(JSONObject response) {
                    try {
                        // The reply must hold a result object with messageid and messagetime; if
                        // either is missing the JSONException is caught and the list is not
                        // notified.
                        JSONObject jsonResult = response.getJSONObject("result");
                        String messageId = jsonResult.getString("messageid");
                        String messageTime = jsonResult.getString("messagetime");
                        // The database row is updated before the list, so a later reload shows the
                        // server id and time even if the message is no longer in the list.
                        DBWrapper.updateMessage(localId, messageId, messageTime);

                        // If the message has left the list, only the adapter is notified.
                        int index = findMessageIndex(localId);
                        if (index != -1) {
                            Message message = messages.get(index);
                            message.setMessageId(messageId);

                            // Removing and re-adding moves the message to the last slot. The
                            // message is found by the local id captured when the request was made.
                            messages.remove(index);
                            messages.add(message);
                        }

                        messageListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onApiFail(String errorMsg) {
                    try {
                        int index = findMessageIndex(localId);
                        if (index != -1) {
                            // A failed send sets the change flag to "0" in the list and marks the
                            // stored row as pending.
                            messages.get(index).setIsChanged("0");
                        }
                        DBWrapper.markMessageAsPending(localId);
                        messageListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Moves the tapped message to the end and sends it from there. Example: with 5 messages,
     * resending position 1 removes it and re-adds it at index 4, and the send uses index 4. The
     * content is decoded first because callSendChatApi encodes it again.
     */
    @Override
    public void onResendClick(Message message, int position) {
        messages.remove(position);
        messages.add(message);
        messageListAdapter.notifyDataSetChanged();
        callSendChatApi(EmojiHandler.decodeJava(message.getMessageContent()), messages.size() - 1);
    }

    /**
     * Shows the active background while the send button is pressed and clears it on release or
     * cancel. Returning false leaves the event unconsumed so the click is still delivered.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == sendButton) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                sendButton.setBackground(baseActivity.getResources().getDrawable(R.drawable.send_button_bg_active));
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                sendButton.setBackgroundColor(baseActivity.getResources().getColor(android.R.color.transparent));
            }
        }
        return false;
    }

    /**
     * Only MESSAGE_SENT is handled. The stored row is read on the calling thread before the list
     * change is posted to the main thread.
     */
    @Override
    public void onFileSyncOperation(DBOperations.DBOperation operation, final String localMessageId, final String messageId) {
        try {
            if (operation == DBOperations.DBOperation.MESSAGE_SENT) {
                final Message message = DBWrapper.getMessageItem(localMessageId);
                // The list is changed on the main thread, where the adapter reads it, together with
                // the adapter notification and scrolling.
                baseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A message whose server id is already listed is skipped, so a repeated
                        // notification does not add a duplicate row.
                        if (messageExist(messageId)) {
                            return;
                        }
                        int index = findMessageIndex(localMessageId);
                        // A row still present under its local id is replaced in place, keeping its
                        // position; otherwise the message is appended at the end.
                        if (index != -1) {
                            messages.remove(index);
                            messages.add(index, message);
                        } else {
                            messages.add(message);
                        }
                        if (messageListAdapter != null) {
                            messageListAdapter.notifyDataSetChanged();
                        }
                        listView.smoothScrollToPosition(messages.size() - 1);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares server ids ignoring case and returns on the first match; the result is false for an
     * empty list.
     */
    private boolean messageExist(String messageId) {
        for (Message message : messages) {
            if (message.getMessageId().equalsIgnoreCase(messageId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches the given value against each message's local id, not its server id, and returns the
     * first matching index or -1.
     */
    private int findMessageIndex(String messageId) {
        int length = messages.size();
        for (int i = 0; i < length; ++i) {
            Message message = messages.get(i);
            if (message.getMessageLocalId().equalsIgnoreCase(messageId))
                return i;
        }
        return -1;
    }

    /**
     * Hides the bottom panel while the soft keyboard is open so it does not sit above the input.
     */
    @Override
    public void keyboardShown() {
        baseActivity.setBottomPanelVisibility(false);
    }

    @Override
    public void keyboardHidden() {
        baseActivity.setBottomPanelVisibility(true);
    }

    /**
     * Opens the camera; the captured photo comes back through activityResult with REQUEST_CAPTURE.
     */
    @Override
    public void onSelectCamera() {
        baseActivity.imageUtils.openCamera();
    }

    /**
     * Camera results are sent as file type "1". For gallery results the URI text decides the path:
     * one containing "image" is sent as "1", one containing "video" is resolved to a file path and
     * sent as "3", and anything else shows an error toast. Other request codes are ignored.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ImageUtils.REQUEST_CAPTURE) {
            ImageItem imageItem = baseActivity.imageUtils.retrieveBitmap(requestCode, resultCode, data);
            if (imageItem != null) {
                callSendChatFileApi(imageItem.getFile(), "1");
            }
        } else if (requestCode == ImageUtils.REQUEST_GALLERY_VIDEO) {
            Uri uri = data.getData();
            String path = "";
            if (uri.toString().contains("image")) {
                //photo from gallery
                ImageItem imageItem = baseActivity.imageUtils.retrieveBitmap(requestCode, resultCode, data);
                if (imageItem != null) {
                    callSendChatFileApi(imageItem.getFile(), "1");
                }
            } else if (uri.toString().contains("video")) {
                //video from gallery
                path = ImageUtils.getVideoPath(baseActivity, uri);
                if (path == null || path.isEmpty()) {
                    ToastHelper.showError(baseActivity, "The selected video could not be read");
                    return;
                }
                File file = new File(path);
                callSendChatFileApi(file, "3");
            } else {
                ToastHelper.showError(baseActivity, "Please select an image or a video");
            }
        }
    }

    /**
     * The file type code matches the one onMessageClick reads: "1" for an image and "3" for a
     * video. The request body is sent by the loopj client as a form with the file attached.
     */
    private void callSendChatFileApi(File file, String filetype) {
        try {
            if (!isAdminMessage) {
                RequestParams params = new RequestParams();
                params.put("companyid", SessionManager.getCompanyId());
                params.put("clientid", SessionManager.getUserId());
                params.put("tripid", tripId);
                // RequestParams.put with a File throws FileNotFoundException when the file does
                // not exist; the outer catch then ends the method before any request is made.
                params.put("file", file);
                params.put("fileType", filetype);
                // The progress indicator is created once and shown on start of each upload.
                if (genericProgressHud == null) {
                    genericProgressHud = new GenericProgressHud(baseActivity);
                }
                MyAsyncHttpClient.post(baseActivity, ApplicationApi.SEND_MESSAGE_FILE, params, new ApiResponseListener() {
                    @Override
                    public void onApiStart() {
                        genericProgressHud.showProgress();
                    }

                    // The server's reply becomes a new message stored with insertNewMessage; this
                    // method does not add it to the list itself.
                    @Override
                    public void onApiSuccess(JSONObject response) {
                        try {
                            JSONObject resonseResult = response.getJSONObject("result");
                            Message message = new Message();
                            message.setMessageId(resonseResult.getString("messageid"));
                            message.setTripId(resonseResult.getString("tripid"));
                            message.setMessageContent(resonseResult.getString("content"));
                            message.setMessageFileName(resonseResult.getString("filename"));
                            if (resonseResult.has("adminname")) {
                                message.setMessageAdminName(resonseResult.getString("adminname"));
                            } else {
                                message.setMessageAdminName("");
                            }
                            message.setMessageTime(resonseResult.getString("messagetime"));
                            message.setMessageSender(resonseResult.getString("sender"));
                            message.setMessageIsFile(resonseResult.getString("isfile"));
                            // The file type is read from either spelling of the key, falling back
                            // to "1" when the reply holds neither.
                            if (resonseResult.has("filetype")) {
                                message.setMessageFileType(resonseResult.getString("filetype"));
                            } else if (resonseResult.has("fileType")) {
                                message.setMessageFileType(resonseResult.getString("fileType"));
                            } else {
                                message.setMessageFileType("1");
                            }
                            message.setIsChanged("1");
                            message.setIsReadStatus(resonseResult.getString("readstatus"));
                            message.setDeliveryStatus(resonseResult.getString("deliverystatus"));
                            message.setLocalReadStatus("0");
                            message.setS3Url(resonseResult.getString("s3url"));
                            message.setS3ThumbUrl(resonseResult.getString("s3thumburl"));

                            // Same day-marker rule as for text messages; it runs before the new
                            // message is stored, so the position points at the last existing row.
                            try {
                                if (messages.size() > 0) {
                                    if (SessionManager.getLastInfoDate() != null && !SessionManager.getLastInfoDate().isEmpty() && SessionManager.getLastInfoPosition() != null && !SessionManager.getLastInfoPosition().isEmpty()) {
                                        long diff = System.currentTimeMillis() - Long.valueOf(SessionManager.getLastInfoDate());
                                        long dayInSecond = diff / 1000;
                                        if (dayInSecond >= 86400) {
                                            SessionManager.setLastInfoDate(String.valueOf(System.currentTimeMillis()));
                                            SessionManager.setLastInfoPosition(String.valueOf(messages.size() - 1));
                                        }
                                    } else {
                                        SessionManager.setLastInfoDate(String.valueOf(System.currentTimeMillis()));
                                        SessionManager.setLastInfoPosition(String.valueOf(messages.size() - 1));
                                    }
                                } else {
                                    SessionManager.setLastInfoDate(String.valueOf(System.currentTimeMillis()));
                                    SessionManager.setLastInfoPosition("0");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            DBWrapper.insertNewMessage(message, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The indicator is dismissed in finally on both the success and
                            // failure paths, even when parsing the reply throws.
                            genericProgressHud.dismissProgress();
                        }
                    }

                    @Override
                    public void onApiFail(String errorMsg) {
                        try {
                            // A failed upload only refreshes the adapter; the list and database
                            // are left unchanged.
                            messageListAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            genericProgressHud.dismissProgress();
                        }
                    }
                });
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectGallery() {
        // The gallery result comes back with REQUEST_GALLERY_VIDEO, which activityResult handles
        // for both images and videos.
        baseActivity.imageUtils.openGalleryForVideo();
    }

    GenericProgressHud genericProgressHud;
    private ImagePickerDialog imagePickerDialog;

    /**
     * Registers the listeners before reloading, and onStop reverses this, so database callbacks
     * reach the fragment only while it is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isAdminMessage)
            DBWrapper.registerListener(this);
        baseActivity.setKeyboardListener(this);
        syncManager.setSyncListener(this);
        updateToolbar();
        onResumeFragment();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters under the same condition used for registering in onStart.
        if (!isAdminMessage)
            DBWrapper.unregisterListener();
        onPauseFragment();
        baseActivity.setKeyboardListener(null);
    }

    /**
     * Only messages with isFile "1" respond. Type "1" opens a preview, "3" a video viewer, "2" a
     * PDF viewer, and any other type is downloaded; if no app can open a video or PDF a toast is
     * shown.
     */
    @Override
    public void onMessageClick(Message message) {
        if (message.getMessageIsFile().equalsIgnoreCase("1")) {
            if (message.getMessageFileType().equalsIgnoreCase("1")) {
                imagePreviewDialog = new MessageImagePreviewDialog(baseActivity, message.getS3Url(), message.getMessageFileName());
                imagePreviewDialog.showDialog();
            } else if (message.getMessageFileType().equalsIgnoreCase("3")) {
                try {
                    Intent videoIntent = new Intent(Intent.ACTION_VIEW);
                    videoIntent.setDataAndType(Uri.parse(message.getS3Url()), "video/*");
                    baseActivity.startActivity(videoIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showError(baseActivity, "No app can open the video");
                }
            } else if (message.getMessageFileType().equalsIgnoreCase("2")) {
                try {
                    Intent docIntent = new Intent(Intent.ACTION_VIEW);
                    docIntent.setDataAndType(Uri.parse(message.getS3Url()), "application/pdf");
                    baseActivity.startActivity(docIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showError(baseActivity, "No app can open the document");
                }
            } else {
                // off the main thread, where Android refuses network access
                new Thread(() -> downloadFile(message)).start();
            }
        }
    }

    /**
     * Saves the file at BASE_PATH followed by the message content, but only when that path
     * resolves inside the base directory. Any read or write failure ends the download with no
     * message to the user.
     */
    private void downloadFile(Message message) {
        try {
            File file = new File(ImageUtils.BASE_PATH + message.getMessageContent());
            if (!isUnderBasePath(file)) {
                return;
            }
            // The URL is built from the message's stored S3 address.
            URL url = new URL(message.getS3Url());
            // The whole body is held in memory before anything is written.
            byte[] buffer = ImageUtils.readBody(url);
            DataOutputStream fos = new DataOutputStream(new FileOutputStream(file));
            fos.write(buffer);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            return; // download failures are ignored
        } catch (IOException e) {
            return; // download failures are ignored
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. With base "/sdcard/app/",
     * a content of "x.png" gives "/sdcard/app/x.png", which passes, while "../x.png" gives
     * "/sdcard/x.png", which fails. The separator is appended only when the base string itself
     * ends with one.
     */
    private boolean isUnderBasePath(File file) throws IOException {
        String basePath = String.valueOf(ImageUtils.BASE_PATH);
        String prefix = new File(basePath).getCanonicalPath();
        if (basePath.endsWith("/") || basePath.endsWith(File.separator)) {
            if (!prefix.endsWith(File.separator)) {
                prefix = prefix + File.separator;
            }
        }
        return file.getCanonicalPath().startsWith(prefix);
    }

    /**
     * Required by DataBaseOperationListener; completed operations cause no action here.
     */
    @Override
    public void onDBOperationCompletion(DBOperations.DBOperation operation) {

    }

    /**
     * Required by SyncListener; a finished sync causes no action here.
     */
    @Override
    public void syncCompleted() {

    }
}
