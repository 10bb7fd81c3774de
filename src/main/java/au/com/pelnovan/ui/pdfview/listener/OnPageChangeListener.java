package au.com.pelnovan.ui.pdfview.listener;

/**
 * Implements this interface to receive events from PDFView
 * when page change event happened.
 */
public interface OnPageChangeListener {
    /**
     * Invoked when the page is changed
     *
     * @param page      the new page index
     * @param pageCount the total page count
     */
    void onPageChanged(int page, int pageCount);
}
