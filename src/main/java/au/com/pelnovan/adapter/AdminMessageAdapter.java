/*
 * Builds the rows of a chat list view for the admin side, where every row holds both a sent and a
 * received bubble and one of them is hidden depending on whether the message is the admin's own.
 * getView reuses rows through a holder stored in the view tag, decodes the text, makes the first
 * http or www link coloured and tappable, and picks text, thumbnail, play icon or document icon
 * from the file flags. It also shows a date header whenever the day differs from the previous
 * message. Taps on images and files go to a listener the owner sets, long presses copy the text to
 * the clipboard, and link taps open a browser through the context.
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
import android.text.SpannableString;
import android.text.Spanned;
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

public class AdminMessageAdapter extends BaseAdapter {

    /**
     * Length in milliseconds of the buzz given on a long press, just before the text is copied.
     */
    private static final int VIBRATION_DURATION = 100;
    private int layoutResourceId;
    private ArrayList<Message> messages;
    private LayoutInflater layoutInflater;
    private Context context;
    private Resources resources;
    /**
     * Set through setOnMessageImageClickListener; the image and file click handlers call it
     * directly, so it has to be set before the user can tap one.
     */
    private MessageImageClickListener onMessageImageClickListener;
    private ResendClickListener resendClickListener;
    private Vibrator vibrator;
    /**
     * Position of the last finger-down on a sent bubble, written by that bubble's touch listener;
     * all rows share these two fields, so only the latest touch is kept.
     */
    private int touchX;
    private int touchY;

    /**
     * The context must be an Activity because the inflater is taken from it by a cast. The
     * messages list is kept by reference, so getCount and the date header check always read its
     * current contents.
     */
    public AdminMessageAdapter(Context context, ArrayList<Message> messages) {

        this.context = context;

        //set layout resource
        layoutResourceId = R.layout.message_list_item;

        this.messages = messages;

        layoutInflater = ((Activity) context).getLayoutInflater();
        resources = context.getResources();

        // Fetched once and reused by both long-press handlers.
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
    public Object getItem(int location) {
        return messages.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when messages are inserted ahead of
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final ViewHolder holder;
        // A null convertView means a fresh row: it is inflated and every child view is looked up
        // once, and the holder then rides on the view's tag so recycled rows skip findViewById.
        if (convertView == null) {

            //make new object
            holder = new ViewHolder();

            //get a new view and inflate
            view = layoutInflater.inflate(layoutResourceId, parent, false);

            //get received message text view
            holder.receivedFrame = (FrameLayout) view.findViewById(R.id.received_frame);
            holder.receivedMessage = (RobotoTextView) view.findViewById(R.id.received_message);
            holder.receivedSender = (RobotoTextView) view.findViewById(R.id.received_name);
            holder.receivedTime = (RobotoTextView) view.findViewById(R.id.received_time);
            holder.receivedBlob = (LinearLayout) view.findViewById(R.id.received_blob);
            holder.receivedTail = (ImageView) view.findViewById(R.id.received_tail);
            holder.sentImage = (RoundedImageView) view.findViewById(R.id.sent_image);
            holder.receivedImage = (RoundedImageView) view.findViewById(R.id.received_image);
            holder.recvd = (FrameLayout) view.findViewById(R.id.received__f);
            holder.sent = (FrameLayout) view.findViewById(R.id.sent__f);
            holder.receivedFileFrame = (FrameLayout) view.findViewById(R.id.recvd_fle);
            holder.receivedFileImage = (ImageView) view.findViewById(R.id.received_file);
            holder.recvedAdminName = (RobotoTextView) view.findViewById(R.id.received_admin_name);

            //get sent message text view
            holder.sentFrame = (FrameLayout) view.findViewById(R.id.sent_frame);
            holder.sentMessage = (RobotoTextView) view.findViewById(R.id.sent_message);
            holder.sentSender = (RobotoTextView) view.findViewById(R.id.sent_name);
            holder.sentTime = (RobotoTextView) view.findViewById(R.id.sent_time);
            holder.sentBlob = (LinearLayout) view.findViewById(R.id.sent_blob);
            holder.sentTail = (ImageView) view.findViewById(R.id.sent_tail);
            holder.sentFileFrame = (FrameLayout) view.findViewById(R.id.sent_fle);
            holder.sentFileImage = (ImageView) view.findViewById(R.id.sent_file);
            holder.deliveryStatusIndicator = (RobotoTextView) view.findViewById(R.id.delivery_status_indicator);
            holder.sentAdminName = (RobotoTextView) view.findViewById(R.id.sent_admin_name);
            holder.resend = (RobotoTextView) view.findViewById(R.id.resend_button);
            holder.messageListHeader = (RobotoTextView) view.findViewById(R.id.message_header_time);

            //store the holder with the view
            view.setTag(holder);
        } else {
            // A recycled view still shows the previous message's state, so the steps below set
            // visibility explicitly instead of relying on layout defaults.
            holder = (ViewHolder) convertView.getTag();
        }

        Message message = messages.get(position);

        // The stored content is decoded by EmojiHandler before display; both the link search and
        // the copy on long press work on this decoded text.
        String message_content = EmojiHandler.decodeJava(message.getMessageContent());
        SpannableString ss = new SpannableString(message_content);

        // Pending messages show the resend text in place of the time and the delivery mark; others
        // show the time in the user text colour. This runs for every row, though the views it
        // touches sit in the sent bubble.
        if (message.isPending("admin")) {
            holder.resend.setVisibility(View.VISIBLE);
            holder.sentTime.setVisibility(View.GONE);
            holder.deliveryStatusIndicator.setVisibility(View.GONE);
        } else {
            holder.sentTime.setVisibility(View.VISIBLE);
            holder.sentTime.setTextColor(ThemeSettings.getMessageUserTxColor());
            holder.resend.setVisibility(View.GONE);
            holder.deliveryStatusIndicator.setTextColor(ThemeSettings.getMessageUserTxColor());

        }

        int startOfInterest = -1;
        int endOfInterest = -1;
        if (message_content.contains("http")) {

            startOfInterest = message_content.indexOf("http");
            if (message_content.contains(" ")) {
                endOfInterest = message_content.indexOf(" ", startOfInterest);
            } else {
                endOfInterest = message_content.length();
            }
        } else if (message_content.contains("www")) {
            startOfInterest = message_content.indexOf("www");
            if (message_content.contains(" ")) {
                endOfInterest = message_content.indexOf(" ", startOfInterest);
            } else {
                endOfInterest = message_content.length();
            }
        }
        // link runs to the end of the text when no space follows it
        if (startOfInterest != -1 && endOfInterest == -1) {
            endOfInterest = message_content.length();
        }
        final String link;
        // Both spans cover start up to end, with end excluded; SPAN_EXCLUSIVE_INCLUSIVE lets text
        // added at the end join the span. The link string is captured for the click handler.
        if (startOfInterest != -1 && endOfInterest != -1) {
            link = message_content.substring(startOfInterest, endOfInterest);
            ss.setSpan(new ForegroundColorSpan(resources.getColor(R.color.colorPrimaryDark)), startOfInterest, endOfInterest, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // The ClickableSpan only gets taps while the text view uses LinkMovementMethod, which
            // is set just below.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    openLinkInBrowser(link);
                }
            }, startOfInterest, endOfInterest, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        }
        // The movement method hands a tap on the link to its ClickableSpan; a text without a link
        // has none, so its long press still reaches the bubble.
        holder.receivedMessage.setMovementMethod(startOfInterest != -1 ? LinkMovementMethod.getInstance() : null);
        holder.sentMessage.setMovementMethod(startOfInterest != -1 ? LinkMovementMethod.getInstance() : null);

        // isMyMessage("admin") chooses the sent side; the other bubble is set to GONE so it takes
        // no space in the row.
        if (message.isMyMessage("admin")) {

            //show the sent message panel
            holder.sentFrame.setVisibility(View.VISIBLE);

            //hide received message panel
            holder.receivedFrame.setVisibility(View.GONE);

            //add content to message
            holder.sentTime.setText(message.getDurationMessage());

            holder.sentAdminName.setVisibility(View.VISIBLE);
            holder.sentAdminName.setTextColor(ThemeSettings.getMessageUserTxColor());
            holder.sentAdminName.setText(message.getMessageAdminName());

            // getCurrent() returns the drawable the background is showing now, and the cast needs
            // that to be a GradientDrawable. Its fill is reset to the theme's primary colour on
            // every bind, so a recycled row never keeps an older colour.
            GradientDrawable messageBodyDrawable = (GradientDrawable) holder.sent.getBackground().getCurrent();
            messageBodyDrawable.setColor(ThemeSettings.getColorPrimary(context));
            holder.sentMessage.setTextColor(Color.WHITE);

            // Only a file flag of "1" counts as a file. File type "1" shows the thumbnail, "3" the
            // play icon and any other ("2" a PDF, or e.g. a text file) the document icon.
            if (!message.getMessageIsFile().equalsIgnoreCase("1")) {
                holder.sentMessage.setVisibility(View.VISIBLE);
                holder.sentImage.setVisibility(View.GONE);
                holder.sentFileFrame.setVisibility(View.GONE);

                holder.sentMessage.setText(ss);
            } else {
                if (message.getMessageFileType().equalsIgnoreCase("3")) {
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
            }

            // The mark is hidden first, then each flag may set it in turn. A read message
            // therefore shows "R" even if it is also delivered, and a message with neither flag
            // shows no mark.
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

            //hide sent message panel
            holder.sentFrame.setVisibility(View.GONE);

            //show received message panel
            holder.receivedFrame.setVisibility(View.VISIBLE);

            //add content to message
            holder.receivedMessage.setTextColor(ThemeSettings.getMessageAdminTxColor());
            // Received rows always show the company name from SessionManager as the sender and
            // hide the admin name.
            holder.receivedTime.setText(message.getDurationMessage());
            holder.receivedSender.setText(SessionManager.getCompanyName());
            holder.recvedAdminName.setVisibility(View.GONE);

            // Same file rules as the sent side, with the branches in a different order: play icon
            // for type "3", document icon for any type but "1", and the thumbnail only for "1".
            if (!message.getMessageIsFile().equalsIgnoreCase("1")) {
                holder.receivedMessage.setVisibility(View.VISIBLE);
                holder.receivedImage.setVisibility(View.GONE);
                holder.receivedFileFrame.setVisibility(View.GONE);

                holder.receivedMessage.setText(ss);
            } else {
                if (message.getMessageFileType().equalsIgnoreCase("3")) {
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
                    // Loading the thumbnail is handed to the application's shared image loader,
                    // using the message's S3 thumbnail URL.
                    MainApplication.getInstance().getImageLoader().displayImage(message.getS3ThumbUrl(), holder.receivedImage);

                }
            }
        }

        // Click handlers are replaced on every bind so they capture this row's message. The images
        // and file frames on both sides report that same message to the owner's listener.
        holder.receivedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageImageClickListener.onMessageClick(message);
            }
        });
        holder.sentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageImageClickListener.onMessageClick(message);
            }
        });
        holder.sentFileFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageImageClickListener.onMessageClick(message);
            }
        });
        holder.receivedFileFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMessageImageClickListener.onMessageClick(message);
            }
        });

        // A long press on the received bubble buzzes and copies the decoded text; returning false
        // leaves the event unconsumed.
        holder.receivedBlob.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        vibrator.vibrate(VIBRATION_DURATION);
                        messageSelected(EmojiHandler.decodeJava(message.getMessageContent()));
                        return false;
                    }
                }
        );

        // startOfInterest and endOfInterest are reassigned above, so they are not effectively
        // final and the anonymous class cannot capture them; these final copies can be captured.
        final int finalStartOfInterest = startOfInterest;
        final int finalEndOfInterest = endOfInterest;
        final String finalMessage_content = message_content;
        holder.sentBlob.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (URLUtil.isValidUrl(finalMessage_content) && finalStartOfInterest != -1) {
                            String link = finalMessage_content.substring(finalStartOfInterest, finalEndOfInterest);
                            openLinkInBrowser(link);

                        }
                    }
                }
        );


        holder.sentBlob.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        vibrator.vibrate(VIBRATION_DURATION);
                        messageSelected(EmojiHandler.decodeJava(message.getMessageContent()));
                        return false;
                    }
                }
        );


        // Records where a touch on the sent bubble starts; returning false passes the event on, so
        // the click and long-click handlers still receive it.
        holder.sentBlob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                }
                return false;
            }
        });


        //////////////////////////HEADER DATE////////////////////////

        if (messages.size() > 0) {
            if (position == 0) {
                //show header
                holder.messageListHeader.setVisibility(View.VISIBLE);
                //set header content
                holder.messageListHeader.setText(DateHelper.getHeaderTimeMessage(message.getMessageTime()));
            } else {
                int previousIndex = position - 1;
                if (previousIndex >= 0 && previousIndex < messages.size()) {
                    DateTime previousObject_dateTime = messages.get(previousIndex).getMessageTime();
                    DateTime currentObject_dateTime = message.getMessageTime();
                    //check is of same date
                    if (DateHelper.isOfSameDate(previousObject_dateTime, currentObject_dateTime)) {
                        //hide header if of same date as previous message
                        holder.messageListHeader.setVisibility(View.GONE);
                    } else {
                        //show header if not of same date as previous message
                        holder.messageListHeader.setVisibility(View.VISIBLE);
                        holder.messageListHeader.setText(DateHelper.getHeaderTimeMessage(currentObject_dateTime));
                    }
                }

            }
        }
        return view;
    }

    private void openLinkInBrowser(String link) {
        // links found by "www" carry no scheme
        if (!link.startsWith("http")) {
            link = "http://" + link;
        }
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        context.startActivity(browse);
    }

    /**
     * Puts the text on the system clipboard as plain text with an empty label, replacing whatever
     * was there, then confirms with a short toast.
     */
    private void messageSelected(String message_text) {

        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("", message_text);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }

    public void setOnMessageImageClickListener(MessageImageClickListener onMessageImageClickListener) {
        this.onMessageImageClickListener = onMessageImageClickListener;
    }

    /**
     * Holds the views of both bubbles and the date header for one row, looked up once when the row
     * is inflated and reused through the view tag.
     */
    private class ViewHolder {

        //received message view holders
        FrameLayout receivedFrame;
        RobotoTextView receivedMessage;
        RobotoTextView receivedSender;
        ImageView receivedTail;
        RobotoTextView receivedTime;
        RoundedImageView sentImage;
        RoundedImageView receivedImage;
        FrameLayout recvd;
        FrameLayout sent;
        FrameLayout receivedFileFrame;
        ImageView receivedFileImage;
        RobotoTextView recvedAdminName;
        LinearLayout receivedBlob;

        //sent message view holders
        FrameLayout sentFrame;
        RobotoTextView sentMessage;
        RobotoTextView sentSender;
        RobotoTextView sentTime;
        LinearLayout sentBlob;
        ImageView sentTail;
        FrameLayout sentFileFrame;
        ImageView sentFileImage;
        RobotoTextView deliveryStatusIndicator;
        RobotoTextView sentAdminName;
        RobotoTextView resend;

        //date header
        RobotoTextView messageListHeader;
    }
}
