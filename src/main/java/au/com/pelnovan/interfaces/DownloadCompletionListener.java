/*
 * Callback signalling that a download has finished.
 */
package au.com.pelnovan.interfaces;

public interface DownloadCompletionListener {
    void downloadCompleted();
}
