/*
 * Callback signalling that locally stored notifications have changed.
 */
package au.com.pelnovan.interfaces;

public interface NotificationLocalListener {
    void notificationChanged();
}
