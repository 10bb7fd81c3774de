/*
 * A document viewer that hands its close action to an optional FragmentCloseListener instead of
 * DocumentViewFragment's own closeFragment; without a listener, closing does nothing.
 */
package au.com.pelnovan.fragments;

import au.com.pelnovan.interfaces.FragmentCloseListener;

public class NotificationDocumentViewFragment extends DocumentViewFragment {

    private FragmentCloseListener closeListener;

    public void setCloseListener(FragmentCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    protected void closeFragment() {
        if (closeListener != null) {
            closeListener.fragmentClosed();
        }
    }
}
