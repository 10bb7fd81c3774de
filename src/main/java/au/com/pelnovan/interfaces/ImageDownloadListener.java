/*
 * Reports whether an image download succeeded, with its file name and URL.
 */
package au.com.pelnovan.interfaces;

public interface ImageDownloadListener {
    void imageDownloadComplete(boolean success, String imagFileName, String url);
}
