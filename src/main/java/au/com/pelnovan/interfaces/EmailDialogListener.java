/*
 * Callback for an email dialog: yes with the entered address, or no.
 */
package au.com.pelnovan.interfaces;

public interface EmailDialogListener {
    void onYesClick(String email);
    void onNoClick();
}
