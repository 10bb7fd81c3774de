/*
 * Callback signalling that a sync has completed.
 */
package au.com.pelnovan.interfaces;

public interface SyncListener {
    void syncCompleted();
}
