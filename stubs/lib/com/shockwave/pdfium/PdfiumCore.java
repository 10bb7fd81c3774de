// Stand-in for pdfium-android's PdfiumCore, whose native library does not load on a desktop JVM;
// only the members the app calls, rendering with Apache PDFBox into android.graphics.Bitmap.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

public class PdfiumCore {
    private final int currentDpi;

    public PdfiumCore(Context ctx) {
        currentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    /** Reads the document from the descriptor's current position; the caller closes the descriptor. */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        return new PdfDocument(PDDocument.load(new FileInputStream(fd.getFileDescriptor())));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        doc.pages.put(pageIndex, doc.document.getPage(pageIndex));
        return pageIndex;
    }

    /** Size of an opened page as shown (crop box, rotation applied); 0 if the page is not open. */
    private float size(PdfDocument doc, int pageIndex, boolean width) {
        PDPage page = doc.pages.get(pageIndex);
        if (page == null) return 0;
        PDRectangle box = page.getCropBox();
        return width == (page.getRotation() % 180 == 0) ? box.getWidth() : box.getHeight();
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return (int) size(doc, index, true);
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return (int) size(doc, index, false);
    }

    public int getPageWidth(PdfDocument doc, int index) {
        return (int) (size(doc, index, true) * currentDpi / 72);
    }

    public int getPageHeight(PdfDocument doc, int index) {
        return (int) (size(doc, index, false) * currentDpi / 72);
    }

    /** Draws the opened page scaled to drawSizeX x drawSizeY with its corner at (startX, startY) of the bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        if (!doc.pages.containsKey(pageIndex)) throw new IllegalStateException("Page " + pageIndex + " is not open");
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setBackground(Color.WHITE);
        g.translate(startX, startY);
        try {
            doc.renderer.renderPageToGraphics(pageIndex, g, drawSizeX / size(doc, pageIndex, true), drawSizeY / size(doc, pageIndex, false));
        } catch (IOException e) {
            Log.e("PdfiumCore", "render page " + pageIndex, e);
        }
        g.dispose();
        bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException e) {
            Log.e("PdfiumCore", "close", e);
        }
    }
}
