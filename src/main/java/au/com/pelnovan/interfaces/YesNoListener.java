/*
 * Callback reporting whether the user answered yes or no.
 */
package au.com.pelnovan.interfaces;

public interface YesNoListener {
    void onYesClick();
    void onNoClick();
}
