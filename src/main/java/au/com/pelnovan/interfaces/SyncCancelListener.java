/*
 * Callback reporting whether a sync was cancelled.
 */
package au.com.pelnovan.interfaces;

public interface SyncCancelListener {
    void onCancel(boolean cancelled);
}
