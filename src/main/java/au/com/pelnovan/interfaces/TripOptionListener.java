/*
 * Callback reporting the share, sync or select action chosen for a trip.
 */
package au.com.pelnovan.interfaces;

import au.com.pelnovan.listitem.Trip;

public interface TripOptionListener {
    enum Action {
        SHARE,
        SYNC,
        SELECT
    }

    void onTripAction(Trip trip, Action action);
}
