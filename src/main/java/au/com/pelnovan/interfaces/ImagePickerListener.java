/*
 * Callback reporting whether the user chose the camera or the gallery.
 */
package au.com.pelnovan.interfaces;

public interface ImagePickerListener {
    void onSelectCamera();
    void onSelectGallery();
}
