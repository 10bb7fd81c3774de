/*
 * Callback carrying the first name, last name, reference number and session id for a web check-in.
 */
package au.com.pelnovan.interfaces;

public interface WebCheckinListener {
    void webCheckinClicked(String firstName, String lastName, String referenceNumber, String qbSessionId);
}
