/*
 * Callback asking the listener to close the countdown.
 */
package au.com.pelnovan.interfaces;

public interface CountDownCloseListener {
    void closeCountDown();
}
