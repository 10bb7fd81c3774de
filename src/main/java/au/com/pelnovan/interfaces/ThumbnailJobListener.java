/*
 * Reports thumbnail creation progress as a percent, then its completion.
 */
package au.com.pelnovan.interfaces;

public interface ThumbnailJobListener {
    void thumbnailProgress(int percent);
    void thumbnailCreated();
}
