/*
 * Callback asking to sync the single trip with the given id.
 */
package au.com.pelnovan.interfaces;

public interface SingleTripSyncListener {
    void singleTripSync(String tripId);
}
