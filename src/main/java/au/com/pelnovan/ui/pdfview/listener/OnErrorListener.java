package au.com.pelnovan.ui.pdfview.listener;

/**
 * interface for handling onError callback
 */
public interface OnErrorListener {
    /**
     * Takes any Throwable, so handlers may receive both exceptions and errors.
     */
    void onError(Throwable t);
}
