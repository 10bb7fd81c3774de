/*
 * A quick-reply screen showing the most recent stored message, with cancel, view and send actions.
 * At creation it removes the reply notification from the tray and reads the last message from the
 * local database. Send posts the trimmed, emoji-encoded text to the server; on success it stores
 * that text locally as the user's own message and closes. View opens the trip's message screen and
 * finishes this one.
 */
package au.com.pelnovan.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import au.com.pelnovan.R;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.listitem.Message;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.EmojiHandler;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ReplyActivity extends ActivityBase implements View.OnClickListener {

    private View view;
    private Message listItem;
    private RobotoTextView messageContent, show, cancel;
    private RobotoEditText message;
    private ImageView send;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideBar();
        initView();
    }

    private void initView() {
        final String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager notificationManager = (NotificationManager) getSystemService(ns);
        // NotificationManager.cancel only removes a notification posted with this same id, so it
        // must match the id used where the reply notification is posted.
        int replyNotificationId = 24700;
        notificationManager.cancel(replyNotificationId);

        view = getLayoutInflater().inflate(R.layout.reply_activity, null, false);
        inflateContainer(view);
        messageContent = (RobotoTextView) view.findViewById(R.id.message_content);
        show = (RobotoTextView) view.findViewById(R.id.button_view);
        cancel = (RobotoTextView) view.findViewById(R.id.button_cancel);
        message = (RobotoEditText) view.findViewById(R.id.message);
        send = (ImageView) view.findViewById(R.id.send);

        // Read once at creation. This message supplies both the text shown and the trip id that
        // openMessage uses.
        listItem = DBWrapper.getLastMessage();
        messageContent.setText(EmojiHandler.decodeJava(listItem.getMessageContent()));
        cancel.setOnClickListener(this);
        show.setOnClickListener(this);
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base activity handles its shared clicks first, then the three buttons here.
        super.onClick(v);
        if (v == cancel) {
            onBackPressed();

        } else if (v == show) {
            openMessage();

        } else if (v == send) {
            String messageString = message.getText().toString().trim();
            // Blank or whitespace-only input sends nothing and keeps the field as it is.
            if (messageString.isEmpty())
                return;
            // The field is emptied as soon as a request starts, without waiting for the server's
            // answer.
            message.getText().clear();
            callSendChatApi(messageString);
        }
    }

    /**
     * Sends the text with the session's company and user id. The server's reply must contain
     * result.messageid and result.messagetime; if either is missing, the exception is printed and
     * nothing is stored.
     */
    private void callSendChatApi(final String messageString) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("companyid", SessionManager.getCompanyId());
        requestParams.put("userid", SessionManager.getUserId());
        requestParams.put("messagecontent", EmojiHandler.encodeJava(messageString));
        MyAsyncHttpClient.post(this, ApplicationApi.SEND_MESSAGE, requestParams, new ApiResponseListener() {
            @Override
            public void onApiSuccess(JSONObject response) {
                try {
                    JSONObject result = response.getJSONObject("result");
                    String messageId = result.getString("messageid");
                    String messageTimeString = result.getString("messagetime");
                    // The reply is stored as the user's own text message with the server's id and
                    // time, then the screen closes.
                    Message reply = new Message();
                    reply.setMessageId(messageId);
                    reply.setTripId("");
                    reply.setMessageContent(EmojiHandler.encodeJava(messageString));
                    reply.setMessageFileName("");
                    reply.setMessageAdminName("");
                    reply.setMessageTime(messageTimeString);
                    reply.setMessageSender("client");
                    reply.setMessageIsFile("0");
                    reply.setMessageFileType("0");
                    reply.setIsChanged("1");
                    reply.setIsReadStatus("0");
                    reply.setDeliveryStatus("1");
                    reply.setLocalReadStatus("0");
                    DBWrapper.insertNewMessage(reply);
                    onBackPressed();
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

            @Override
            public void onApiFail(String errorMessage) {
                // On failure only the in-memory last message is marked unchanged; no local record
                // is written and the screen stays open.
                listItem.setIsChanged("0");
            }

            @Override
            public void onApiStart() {

            }
        });

    }

    /**
     * Opens trip details on its message view for the last message's trip. This screen then
     * finishes, so back from trip details does not return here.
     */
    private void openMessage() {
        Intent intent = new Intent(this, TripDetailsActivity.class);
        intent.putExtra("destination", "message");
        intent.putExtra("tripid", listItem.getTripId());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        finish();
    }

    /**
     * Back just finishes, with no custom transition.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
