/*
 * Callback signalling that the trip images have finished downloading.
 */
package au.com.pelnovan.interfaces;

public interface TripImageDownloadListener {

    void onTripImageDownloadComplete();
}
