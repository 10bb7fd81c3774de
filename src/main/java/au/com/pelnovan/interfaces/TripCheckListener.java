/*
 * Callback giving a trip row's position and whether it is now checked.
 */
package au.com.pelnovan.interfaces;

public interface TripCheckListener {
    void itemChecked(boolean checked, int position);
}
