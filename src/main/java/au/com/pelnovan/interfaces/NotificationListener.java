/*
 * Callback delivering the notification item that the user selected.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.Notification;

public interface NotificationListener {
    void notificationItemSelected(Notification notification);
}
