/*
 * Callback carrying the last name and reference number entered for a check-in.
 */
package au.com.pelnovan.interfaces;

public interface CheckinClickListener {
    void checkinClicked(String lastName, String referenceNumber);
}
