/*
 * Callbacks reporting that the on-screen keyboard was shown or hidden.
 */
package au.com.pelnovan.interfaces;

public interface OnKeyboardListener {
    void keyboardShown();
    void keyboardHidden();
}
