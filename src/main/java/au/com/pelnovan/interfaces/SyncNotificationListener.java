/*
 * Callback signalling that a notification was added during a sync.
 */
package au.com.pelnovan.interfaces;

public interface SyncNotificationListener {
    void notificationAdded();
}
