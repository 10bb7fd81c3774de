/*
 * Callback giving the position of the gallery image to delete.
 */
package au.com.pelnovan.interfaces;

public interface GalleryImageDeleteListener {
    void onImageDelete(int position);
}
