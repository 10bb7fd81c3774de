package au.com.pelnovan.ui.pdfview.listener;

import android.graphics.Canvas;

/**
 * Implements this interface to receive events from PDFView
 * when a layer is drawn on a page.
 * It is useful for example to draw links and similar. These
 * will move and scale according to the pdf document.
 */
public interface OnDrawListener {
    /**
     * Invoked when a layer has been drawn
     *
     * @param canvas    the canvas used to draw on
     * @param pageWidth the pageWidth, as currently scaled
     * @param pageHeight the pageHeight, as currently scaled
     * @param displayedPage the page was drawn
     */
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
