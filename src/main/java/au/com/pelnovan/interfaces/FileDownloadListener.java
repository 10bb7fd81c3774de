/*
 * Reports a file download starting, its current and total bytes with a completion value, and its
 * end.
 */
package au.com.pelnovan.interfaces;

public interface FileDownloadListener {
    void downloadStart();
    void downloadProgress(int cuurentBytes, int totalBytes, int completion);
    void downloadComplete();
}
