package au.com.pelnovan.interfaces;

/**
 * Listener to abstract external permission result to our library
 */

public interface PermissionListener {
    /**
     * Both callbacks take no arguments, so the permission is not identified.
     */
    void onPermissionGranted();

    void onPermissionDenied();
}
