package au.com.pelnovan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.com.pelnovan.R;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.NotificationListener;
import au.com.pelnovan.listitem.Notification;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.DateHelper;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * this class is responsible for creating notification list showing in notification section
 */
public class NotificationAdapter extends BaseAdapter implements View.OnTouchListener {
    private Context context;
    private ArrayList<Notification> notifications;
    private LayoutInflater layoutInflater;
    private Resources resources;
    private NotificationListener listener;

    /**
     * notification adapter constructor
     *
     * @param context
     * @param notifications
     */
    public NotificationAdapter(Context context, ArrayList<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;
        // The context must be an Activity, because it is cast for its layout inflater.
        this.layoutInflater = ((Activity) context).getLayoutInflater();
        this.resources = context.getResources();
    }

    public void setListener(NotificationListener listener) {
        this.listener = listener;
    }

    //return count of notification list
    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they are not stable across insertions or removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        if (convertView == null) {
            holder = new ViewHolder();
            row = layoutInflater.inflate(R.layout.notification_list_item, parent, false);
            holder.notificationTitle = (RobotoTextView) row.findViewById(R.id.notification_title);
            holder.notificationContent = (RobotoTextView) row.findViewById(R.id.notification_content);
            holder.notificationTime = (RobotoTextView) row.findViewById(R.id.notification_time);
            holder.notificationIcon = (ImageView) row.findViewById(R.id.notification_icon);
            holder.unreadIcon = (ImageView) row.findViewById(R.id.unread_notification);
            holder.dateView = (RobotoTextView) row.findViewById(R.id.date_view);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Notification notification = notifications.get(position);
        //this part is to set notification with title,text and time of notification
        holder.notificationContent.setText(notification.getNotificationContent());
        holder.notificationTitle.setText(notification.getNotificationTitle());
        holder.notificationTime.setText(notification.getFormattedDate());

        //picks the icon drawable matching the notification type, falling back to a generic one
        String type = "notification_" + notification.getType().replace(" ", "_").toLowerCase();
        int resourceId = resources.getIdentifier(type, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so unknown types fall back to
        // the generic "others" icon.
        if (resourceId == 0) {
            resourceId = R.drawable.others;
        }

        holder.notificationIcon.setImageResource(resourceId);

        //unread icon is shown only for notifications not yet read locally
        if (notification.isReadLocal()) {
            holder.unreadIcon.setVisibility(View.GONE);
        } else {
            holder.unreadIcon.setVisibility(View.VISIBLE);
        }

        //unread notifications get a transparent background, read ones the touch color
        if (!notification.isReadLocal()) {
            row.setBackgroundColor(Color.TRANSPARENT);
        } else {
            row.setBackgroundColor(resources.getColor(R.color.onTouchColor));
        }

        //assigning the notification date to the date strip
        holder.dateView.setText(DateHelper.getNotificationDateStripMessage(notification.getCreatedOn()));

        //marks the notification as read and passes it to the listener
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The read flag is saved in the database and also set on the in-memory item, so
                // the next bind shows the row as read without a reload. The listener must be set
                // via setListener before any row is tapped.
                DBWrapper.setNotificationReadLocal(notification.getNotificationId());
                notifications.get(position).setReadLocal("1");
                listener.notificationItemSelected(notification);
            }
        });

        //listens touch event of a notification row
        row.setOnTouchListener(this);

        //date strip is shown only for the first notification of each day
        if (position == 0) {
            holder.dateView.setVisibility(View.VISIBLE);
        } else {
            // The strip appears when the day differs from the previous item. This groups by day
            // only if the list is ordered by creation date.
            DateTime old = notifications.get(position - 1).getCreatedOn();
            if (DateHelper.isOfSameDate(notifications.get(position).getCreatedOn(), old)) {
                holder.dateView.setVisibility(View.GONE);
            } else {
                holder.dateView.setVisibility(View.VISIBLE);
            }
        }
        return row;
    }

    /**
     * Always returning false leaves each touch unconsumed, so the row's click listener still
     * fires.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    //Used for assigning all resources ids of viewgroup elements rather than callinng findviewbyid and assigned to converview
    private class ViewHolder {
        private RobotoTextView notificationTitle, notificationContent, notificationTime;
        private ImageView notificationIcon, unreadIcon;
        private RobotoTextView dateView;
    }
}
