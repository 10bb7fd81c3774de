/*
 * Callback signalling that a fragment has been closed.
 */
package au.com.pelnovan.interfaces;

public interface FragmentCloseListener {
    void fragmentClosed();
}
