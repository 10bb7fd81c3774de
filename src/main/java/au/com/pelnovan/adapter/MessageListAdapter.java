/*
 * Builds each row of a chat message list. For one Message, getView inflates a row or reuses one,
 * shows either the sent or the received bubble, and fills it with text, a thumbnail or a file
 * icon. The first http or www link in the text is coloured and made tappable. Each row gets
 * handlers for resend, opening a file or image, copying on long press and opening a link; these
 * call the two listeners stored through the setters and the private helpers openLinkInBrowser and
 * messageSelected. A date header appears wherever a message's date differs from the row above, and
 * an info strip appears at a position kept in the session for one day.
 */
package au.com.pelnovan.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.MessageImageClickListener;
import au.com.pelnovan.interfaces.ResendClickListener;
import au.com.pelnovan.listitem.Message;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.DateHelper;
import au.com.pelnovan.utils.EmojiHandler;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * this class consist of all codes required for generating messages
 */
public class MessageListAdapter extends BaseAdapter {
    /**
     * Length of the buzz, in milliseconds, given on a long press just before the text is copied.
     */
    private static final int VIBRATION_DURATION = 100;
    private Context context;
    /**
     * The same list object the caller passed in. getCount, getItem and getView all read it
     * directly, and getView also reads the previous entry to decide on the date header.
     */
    private ArrayList<Message> messages;
    private int layoutResourceId;
    private LayoutInflater layoutInflater;
    private Resources resources;
    private Vibrator vibrator;
    private MessageImageClickListener onMessageImageClickListener;
    private ResendClickListener resendClickListener;

    /**
     * Position of the last finger-down on any sent bubble. All rows share these fields, so each
     * new press overwrites them.
     */
    private int touchX, touchY;
    boolean check=false;

    /**
     * message list adapter constructor
     *
     * @param context
     * @param messages
     */
    public MessageListAdapter(Context context, ArrayList<Message> messages) {
        this.context = context;
        this.layoutResourceId = R.layout.message_list_item;
        this.messages = messages;
        // The cast means the context passed in has to be an Activity; any other Context throws
        // ClassCastException here.
        this.layoutInflater = ((Activity) context).getLayoutInflater();
        this.resources = context.getResources();
        vibrator = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);


    }

    public void setResendClickListener(ResendClickListener resendClickListener) {
        this.resendClickListener = resendClickListener;
    }


    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The ListView calls this for each visible position. A recycled row still holds the previous
     * message's state, so every property that differs between messages is set again on each call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //create viewholder object to store resource ids of each element and assigned to a convertView
        //convertView is used as a recycle
        //Viewholder is used as a ViewGroup element for each item
        ViewHolder holder;
        View row = convertView;
        // Only a new row looks up its child views. A recycled row gets the same holder back from
        // the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it to the parent; the ListView adds it itself.
            row = layoutInflater.inflate(layoutResourceId, parent, false);
            holder.receivedFrame = (FrameLayout) row.findViewById(R.id.received_frame);
            holder.receivedMessage = (RobotoTextView) row.findViewById(R.id.received_message);
            holder.receivedSender = (RobotoTextView) row.findViewById(R.id.received_name);
            holder.receivedTime = (RobotoTextView) row.findViewById(R.id.received_time);
            holder.receivedBlob = (LinearLayout) row.findViewById(R.id.received_blob);
            holder.receivedTail = (ImageView) row.findViewById(R.id.received_tail);
            holder.sentImage = (RoundedImageView) row.findViewById(R.id.sent_image);
            holder.receivedImage = (RoundedImageView) row.findViewById(R.id.received_image);
            holder.recvd=(FrameLayout) row.findViewById(R.id.received__f);
            holder.sent=(FrameLayout) row.findViewById(R.id.sent__f);
            holder.receivedFileFrame = (FrameLayout) row.findViewById(R.id.recvd_fle);
            holder.receivedFileImage = (ImageView) row.findViewById(R.id.received_file);
            holder.receivedAdminName = (RobotoTextView) row.findViewById(R.id.received_admin_name);
            holder.sentFrame = (FrameLayout) row.findViewById(R.id.sent_frame);
            holder.sentMessage = (RobotoTextView) row.findViewById(R.id.sent_message);
            holder.sentSender = (RobotoTextView) row.findViewById(R.id.sent_name);
            holder.sentTime = (RobotoTextView) row.findViewById(R.id.sent_time);
            holder.sentBlob = (LinearLayout) row.findViewById(R.id.sent_blob);
            holder.sentTail = (ImageView) row.findViewById(R.id.sent_tail);
            holder.deliveryStatusIndicator = (RobotoTextView) row.findViewById(R.id.delivery_status_indicator);
            holder.sentFileFrame = (FrameLayout) row.findViewById(R.id.sent_fle);
            holder.sentFileImage = (ImageView) row.findViewById(R.id.sent_file);
            holder.message_info_frame = (FrameLayout) row.findViewById(R.id.message_info_frame);
            holder.info_txt = (RobotoTextView) row.findViewById(R.id.info_txt);
            // Set once when the row is created, because this colour does not depend on the
            // message.
            holder.info_txt.setTextColor(Color.parseColor("#7e4f06"));
            holder.resend = (RobotoTextView) row.findViewById(R.id.resend_button);
            holder.messageListHeader = (RobotoTextView) row.findViewById(R.id.message_header_time);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //for each position gets one messagecontent
        final Message message = messages.get(position);
        // The decoded text is used three ways: it is displayed, it is searched for a link, and it
        // is tested by the sent bubble's click handler.
        final String messageContent = EmojiHandler.decodeJava(message.getMessageContent());
        //is used to set text
        SpannableString string_msg = new SpannableString(messageContent);
        // A pending message shows the resend button instead of its time and delivery status.
        // Otherwise resend is hidden, and the time and status take the theme's text colour.
        if (message.isPending()) {
            holder.resend.setVisibility(View.VISIBLE);
            holder.sentTime.setVisibility(View.GONE);
            holder.deliveryStatusIndicator.setVisibility(View.GONE);
        } else {
            holder.sentTime.setVisibility(View.VISIBLE);
            holder.sentTime.setTextColor((ThemeSettings.getMessageUserTxColor()));
            holder.resend.setVisibility(View.GONE);
            holder.deliveryStatusIndicator.setTextColor((ThemeSettings.getMessageUserTxColor()));

        }
        final int startIndex;
        final int endIndex;
        //checks whether the message content contains http or www as link starts with http or www
        if (messageContent.contains("http")) {
            startIndex = messageContent.indexOf("http");
            // The contains check only says the text has a space somewhere. The indexOf from
            // startIndex finds the first space after the link start, and -1 means the link runs to
            // the end of the text.
            if (messageContent.contains(" ")) {
                int spaceIndex = messageContent.indexOf(" ", startIndex);
                endIndex = spaceIndex != -1 ? spaceIndex : messageContent.length();
            } else {
                endIndex = messageContent.length();
            }
        } else if (messageContent.contains("www")) {
            startIndex = messageContent.indexOf("www");
            if (messageContent.contains(" ")) {
                int spaceIndex = messageContent.indexOf(" ", startIndex);
                endIndex = spaceIndex != -1 ? spaceIndex : messageContent.length();
            } else {
                endIndex = messageContent.length();
            }
        } else {
            startIndex = -1;
            endIndex = -1;
        }
        // The colour span and the click span cover the same range. A link found by the www branch
        // has no scheme, and openLinkInBrowser adds one.
        if (startIndex != -1 && endIndex != -1) {
            final String link = messageContent.substring(startIndex, endIndex);
            string_msg.setSpan(new ForegroundColorSpan(resources.getColor(R.color.colorPrimaryDark)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            string_msg.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    openLinkInBrowser(link);
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // The movement method hands a tap on the link to its ClickableSpan. It takes every touch
        // on the text, so a text without a link has none and its long press still reaches the bubble.
        holder.receivedMessage.setMovementMethod(startIndex != -1 ? LinkMovementMethod.getInstance() : null);
        holder.sentMessage.setMovementMethod(startIndex != -1 ? LinkMovementMethod.getInstance() : null);
        // Each branch shows one side's frame and hides the other, so a recycled row never shows
        // both bubbles.
        if (message.isMyMessage()) {
            holder.sentFrame.setVisibility(View.VISIBLE);
            holder.receivedFrame.setVisibility(View.GONE);
            holder.sentTime.setText(message.getDurationMessage());
            // getCurrent returns the drawable the background is using now. It is cast to
            // GradientDrawable, so the background of sent__f has to resolve to a shape drawable.
            // It is recoloured to the theme's primary colour on every bind.
            GradientDrawable circle=(GradientDrawable) holder.sent.getBackground().getCurrent();
            circle.setColor(ThemeSettings.getColorPrimary(context));
            holder.sentMessage.setTextColor(Color.WHITE);
            // These flags and codes are compared as strings, so a null value throws here. When the
            // flag is not "1", the text is shown. Otherwise the file type picks the view: "3"
            // shows the play icon, "1" loads the thumbnail from getS3ThumbUrl, and any other type
            // ("2" a PDF, or e.g. a text file) shows the document icon.
            if (!message.getMessageIsFile().equalsIgnoreCase("1")) {
                holder.sentMessage.setVisibility(View.VISIBLE);
                holder.sentImage.setVisibility(View.GONE);
                holder.sentFileFrame.setVisibility(View.GONE);
                holder.sentMessage.setText(string_msg);


            } else if (message.getMessageFileType().equalsIgnoreCase("3")) {
                holder.sentImage.setVisibility(View.GONE);
                holder.sentMessage.setVisibility(View.GONE);
                holder.sentFileFrame.setVisibility(View.VISIBLE);
                holder.sentFileImage.setImageResource(R.drawable.play_icon);
            } else if (message.getMessageFileType().equalsIgnoreCase("1")) {
                holder.sentMessage.setVisibility(View.GONE);
                holder.sentImage.setVisibility(View.VISIBLE);
                holder.sentFileFrame.setVisibility(View.GONE);
                MainApplication.getInstance().getImageLoader().displayImage(message.getS3ThumbUrl(), holder.sentImage);
            } else {
                holder.sentImage.setVisibility(View.GONE);
                holder.sentMessage.setVisibility(View.GONE);
                holder.sentFileFrame.setVisibility(View.VISIBLE);
                holder.sentFileImage.setImageResource(R.drawable.document_icon);
            }
            // Hidden first so a recycled row drops any old mark. The read check runs after the
            // delivered check, so a message with both flags set to "1" ends up showing R.
            holder.deliveryStatusIndicator.setVisibility(View.GONE);
            if (message.getDeliveryStatus().equalsIgnoreCase("1")) {
                holder.deliveryStatusIndicator.setVisibility(View.VISIBLE);
                holder.deliveryStatusIndicator.setText("D");
            }
            if (message.getIsReadStatus().equalsIgnoreCase("1")) {
                holder.deliveryStatusIndicator.setVisibility(View.VISIBLE);
                holder.deliveryStatusIndicator.setText("R");
            }

        } else {
            holder.sentFrame.setVisibility(View.GONE);
            holder.receivedFrame.setVisibility(View.VISIBLE);
            holder.receivedMessage.setTextColor(ThemeSettings.getMessageAdminTxColor());
            holder.receivedTime.setText(message.getDurationMessage());
            // Every received bubble carries the company name from the session as sender, and the
            // admin name comes from the message.
            holder.receivedSender.setText(SessionManager.getCompanyName());
            holder.receivedAdminName.setText(message.getMessageAdminName());
            // Makes the same choice as the sent side, but in a different order. Any type other
            // than "3" and "1" is caught before "1", so the last branch runs only for type "1" and
            // shows the thumbnail from getS3ThumbUrl.
            if (!message.getMessageIsFile().equalsIgnoreCase("1")) {
                holder.receivedMessage.setVisibility(View.VISIBLE);
                holder.receivedImage.setVisibility(View.GONE);
                holder.receivedFileFrame.setVisibility(View.GONE);
                holder.receivedMessage.setText(string_msg);
            } else if (message.getMessageFileType().equalsIgnoreCase("3")) {
                holder.receivedMessage.setVisibility(View.GONE);
                holder.receivedImage.setVisibility(View.GONE);
                holder.receivedFileFrame.setVisibility(View.VISIBLE);
                holder.receivedFileImage.setImageResource(R.drawable.play_icon);
            } else if (!message.getMessageFileType().equalsIgnoreCase("1")) {
                holder.receivedMessage.setVisibility(View.GONE);
                holder.receivedImage.setVisibility(View.GONE);
                holder.receivedFileFrame.setVisibility(View.VISIBLE);
                holder.receivedFileImage.setImageResource(R.drawable.document_icon);
            } else if (message.getMessageFileType().equalsIgnoreCase("1")) {
                holder.receivedMessage.setVisibility(View.GONE);
                holder.receivedImage.setVisibility(View.VISIBLE);
                holder.receivedFileFrame.setVisibility(View.GONE);
                MainApplication.getInstance().getImageLoader().displayImage(message.getS3ThumbUrl(), holder.receivedImage);
            }
        }
        // Listeners are set again on each bind so that the message and position they capture match
        // the item now in this row, not an earlier one.
        holder.resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendClickListener.onResendClick(message, position);
            }
        });
        //click listeners of all file frames and images in the sent and received sections
        holder.sentFileFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMessageImageClickListener.onMessageClick(message);
            }
        });
        holder.receivedFileFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMessageImageClickListener.onMessageClick(message);
            }
        });
        // All four image and file-frame handlers, on both sides, pass the bound message to the
        // listener stored by setOnMessageImageClickListener.
        holder.receivedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMessageImageClickListener.onMessageClick(message);
            }
        });
        holder.sentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMessageImageClickListener.onMessageClick(message);
            }
        });
        // Returning false leaves the long press unconsumed. The copied text is decoded again from
        // the message rather than taken from string_msg.
        holder.receivedBlob.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                vibrator.vibrate(VIBRATION_DURATION);
                messageSelected(EmojiHandler.decodeJava(message.getMessageContent()));
                return false;
            }
        });
        //if the sent message is a valid url the link is opened in the browser
        holder.sentBlob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole decoded text has to pass URLUtil.isValidUrl. A message that only
                // contains a link inside a sentence does not pass, and its link opens only through
                // the span.
                if (URLUtil.isValidUrl(messageContent) && startIndex != -1) {
                    String link = messageContent.substring(startIndex, endIndex);
                    openLinkInBrowser(link);
                }
            }
        });
        holder.sentBlob.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                vibrator.vibrate(VIBRATION_DURATION);
                messageSelected(EmojiHandler.decodeJava(message.getMessageContent()));
                return false;
            }
        });
        // Records where the press landed and returns false, so the click and long-click listeners
        // on the same blob still get the event.
        holder.sentBlob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) motionEvent.getX();
                    touchY = (int) motionEvent.getY();
                }
                return false;
            }
        });

        // The info strip is changed only when both stored session values are non-empty strings.
        if (messages.size() > 0) {
            if (SessionManager.getLastInfoDate() != null && !SessionManager.getLastInfoDate().isEmpty() && SessionManager.getLastInfoPosition() != null && !SessionManager.getLastInfoPosition().isEmpty()) {
                // The stored date is read as epoch milliseconds, so dividing the difference by
                // 1000 gives seconds, which are compared with 86400, one day. If the value was
                // stored 90000 seconds ago, the strip is hidden at every position; if it was
                // stored an hour ago, it shows only at the stored position. A value that is not a
                // number throws NumberFormatException.
                long pt = (System.currentTimeMillis() - Long.valueOf(SessionManager.getLastInfoDate())) / 1000;
                if (pt >= 24 * 60 * 60) {
                    holder.message_info_frame.setVisibility(View.GONE);
                } else if (position == Integer.parseInt(SessionManager.getLastInfoPosition())) {
                    holder.message_info_frame.setVisibility(View.VISIBLE);
                } else {
                    holder.message_info_frame.setVisibility(View.GONE);
                }
            }
            // The first row always has a header. Later rows compare their date with the row above,
            // so a header shows wherever the date changes. This gives one header per day only when
            // the list is in date order.
            if (position == 0) {
                holder.messageListHeader.setVisibility(View.VISIBLE);
                holder.messageListHeader.setText(DateHelper.getHeaderTimeMessage(message.getMessageTime()));
            } else {
                int pos = position - 1;
                if (pos >= 0 && pos < messages.size()) {

                    DateTime old = messages.get(pos).getMessageTime();
                    DateTime current = message.getMessageTime();
                    boolean isSameDate = DateHelper.isOfSameDate(old, current);

                    if (isSameDate) {
                        holder.messageListHeader.setVisibility(View.GONE);
                    } else {
                        holder.messageListHeader.setVisibility(View.VISIBLE);
                        String date = DateHelper.getHeaderTimeMessage(current);
                        holder.messageListHeader.setText(date);
                    }
                }
            }
        }
        return row;
    }

    private void openLinkInBrowser(String link) {
        Uri uri = Uri.parse(link);
        if (uri.getScheme() == null) {
            uri = Uri.parse("http://" + link);
        }
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(i);
    }

    //message is copied to clipboard
    private void messageSelected(String message) {
        // Puts the text on the system clipboard as plain text with an empty label, then shows a
        // short confirmation toast.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", message);
        cm.setPrimaryClip(clip);
        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    /**
     * Set this before the user can tap an image or file frame, since those handlers call the
     * listener directly.
     */
    public void setOnMessageImageClickListener(MessageImageClickListener onMessageImageClickListener) {
        this.onMessageImageClickListener = onMessageImageClickListener;
    }

    //Used for assigning all resources ids of viewgroup elements rather than callinng findviewbyid and assigned to converview
    //done for preventing call every time to find resource id of the viewgroup elements by goingg through all the xml file
    private class ViewHolder {
        /**
         * Cached child views for one row, kept in the row's tag. Fields for both sides are filled,
         * because the same row can later show either side.
         */
        private FrameLayout receivedFrame, sentFrame;
        private RoundedImageView sentImage, receivedImage;
        /**
         * Of these two containers, getView reads only sent, whose background is recoloured for
         * each sent message.
         */
        private FrameLayout recvd,sent;
        private ImageView sentFileImage, receivedFileImage;
        private FrameLayout receivedFileFrame, sentFileFrame;
        private RobotoTextView receivedAdminName;
        private RobotoTextView receivedMessage, receivedSender, receivedTime, deliveryStatusIndicator;
        private LinearLayout receivedBlob;
        private ImageView receivedTail;
        private RobotoTextView sentMessage, sentSender, sentTime, resend;
        private LinearLayout sentBlob;
        private ImageView sentTail;
        private RobotoTextView messageListHeader;
        private RobotoTextView info_txt;
        private FrameLayout message_info_frame;
    }
}
