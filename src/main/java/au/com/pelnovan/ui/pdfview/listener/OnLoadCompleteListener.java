package au.com.pelnovan.ui.pdfview.listener;

/**
 * Implements this interface to receive a callback
 * when a document load is complete.
 */
public interface OnLoadCompleteListener {
    /**
     * Called when document is loaded
     *
     * @param nbPages the number of pages in this document
     */
    void loadComplete(int nbPages);
}
