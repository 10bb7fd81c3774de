/*
 * Callbacks fired when a toast is shown and when it is dismissed.
 */
package au.com.pelnovan.interfaces;

public interface ToastListener {
    void toastShown();
    void toastDismissed();
}
