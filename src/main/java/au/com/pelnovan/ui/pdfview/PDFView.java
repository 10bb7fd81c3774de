/*
 * All pdfium work runs on one HandlerThread, and results come back through a main-thread Handler.
 * Each task captures loadId, so recycle or a new load voids every task still queued. Fitted
 * bitmaps cover only the current page and its neighbours, while a view-sized bitmap holds the
 * visible part at the current zoom. DragPinchListener feeds offsetX, offsetY and zoom, which
 * clampOffsets bounds before render and invalidate. A document goes through fromFile or fromAsset,
 * the Configurator setters, then load().
 */
package au.com.pelnovan.ui.pdfview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;

import au.com.pelnovan.ui.pdfview.exception.FileNotFoundException;
import au.com.pelnovan.ui.pdfview.listener.BaseTouchListener;
import au.com.pelnovan.ui.pdfview.listener.OnDrawListener;
import au.com.pelnovan.ui.pdfview.listener.OnErrorListener;
import au.com.pelnovan.ui.pdfview.listener.OnLoadCompleteListener;
import au.com.pelnovan.ui.pdfview.listener.OnPageChangeListener;
import au.com.pelnovan.ui.pdfview.util.DragPinchListener;
import au.com.pelnovan.ui.pdfview.util.FileUtils;
import au.com.pelnovan.ui.pdfview.util.NumberUtils;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF one page at a time, fitted to the view. pdfium opens and renders on a worker thread:
 * the current page and its neighbours fitted, and while zoomed the visible part of the current
 * page. A swipe past a quarter of the view turns the page; double tap and pinch zoom.
 * jumpTo takes a 1-based page, getCurrentPage returns a 0-based one, and OnPageChangeListener gets
 * a 1-based one.
 */
public class PDFView extends View implements DragPinchListener.OnDragListener, DragPinchListener.OnPinchListener,
        DragPinchListener.OnDoubleTapListener {

    /**
     * Zoom 1 is the fitted page; double tap steps 1 → 1.75 → 3 → 1, and pinch stays between 1 and
     * 3.
     */
    private static final float MIN_ZOOM = 1f, MID_ZOOM = 1.75f, MAX_ZOOM = 3f;

    private final DragPinchListener dragPinchListener = new DragPinchListener(this, this, this);
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint blankPaint = new Paint();
    private HandlerThread renderThread;
    private Handler renderHandler;

    /** Grows on each load and recycle; worker results of an older value are dropped. */
    private volatile int loadId;
    /**
     * Counts zoom renders so a queued one is skipped once a newer exists; volatile because the
     * worker reads it.
     */
    private volatile int zoomRequest;
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    private ParcelFileDescriptor fileDescriptor;
    private int pageCount, currentPage;
    private float[] pageRatios;
    /**
     * Fitted renders by page index; pendingPages marks pages already queued so render does not
     * queue them twice.
     */
    private final SparseArray<Bitmap> pageBitmaps = new SparseArray<>();
    private final SparseBooleanArray pendingPages = new SparseBooleanArray();
    private Bitmap zoomBitmap;
    private int zoomBitmapPage;
    /**
     * The zoom and rounded offsets the zoom bitmap was rendered at, used to scale and shift it to
     * the current ones.
     */
    private float zoomBitmapZoom, zoomBitmapX, zoomBitmapY;
    /** Zoom relative to the fitted page, and where the current page's top left corner is. */
    private float zoom = MIN_ZOOM, offsetX, offsetY;

    private boolean swipeEnabled = true, doubleTapEnabled = true, swipeVertical;
    private OnLoadCompleteListener onLoadCompleteListener;
    private OnPageChangeListener onPageChangeListener;
    private OnDrawListener onDrawListener;
    private OnErrorListener onErrorListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        blankPaint.setColor(Color.WHITE);
        setOnTouchListener(dragPinchListener);
    }

    public Configurator fromFile(File file) {
        // The exception is unchecked and is thrown before any view state changes.
        if (!file.exists())
            throw new FileNotFoundException(file.getAbsolutePath() + " does not exist.");
        return new Configurator(file);
    }

    public Configurator fromAsset(String assetName) {
        try {
            return fromFile(FileUtils.fileFromAsset(getContext(), assetName));
        } catch (IOException e) {
            throw new FileNotFoundException(assetName + " does not exist.", e);
        }
    }

    public class Configurator {
        private final File file;
        private boolean enableSwipe = true, enableDoubletap = true, vertical;
        private OnLoadCompleteListener onLoad;
        private OnPageChangeListener onPageChange;
        private OnDrawListener onDraw;
        private OnErrorListener onError;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator enableSwipe(boolean enableSwipe) {
            this.enableSwipe = enableSwipe;
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            this.enableDoubletap = enableDoubletap;
            return this;
        }

        /** No overview map is drawn; callers only turn it off. */
        public Configurator showMinimap(boolean showMinimap) {
            return this;
        }

        public Configurator swipeVertical(boolean swipeVertical) {
            this.vertical = swipeVertical;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoad) {
            this.onLoad = onLoad;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener onPageChange) {
            this.onPageChange = onPageChange;
            return this;
        }

        public Configurator onDraw(OnDrawListener onDraw) {
            this.onDraw = onDraw;
            return this;
        }

        public Configurator onError(OnErrorListener onError) {
            this.onError = onError;
            return this;
        }

        /** Closes any document shown before, then opens this one. */
        public void load() {
            // Runs first so tasks of the previous document are voided before the new settings and
            // file take effect.
            recycle();
            swipeEnabled = enableSwipe;
            doubleTapEnabled = enableDoubletap;
            swipeVertical = vertical;
            onLoadCompleteListener = onLoad;
            onPageChangeListener = onPageChange;
            onDrawListener = onDraw;
            onErrorListener = onError;
            PDFView.this.load(file);
        }
    }

    private void load(final File file) {
        // Captured now; a result that returns after another load or recycle has changed loadId is
        // discarded.
        final int id = loadId;
        if (renderThread == null) {
            renderThread = new HandlerThread("PDFView");
            renderThread.start();
            renderHandler = new Handler(renderThread.getLooper());
        }
        final Context context = getContext();
        // Opening and reading page sizes happen off the main thread; each page is opened once to
        // read its size.
        renderHandler.post(() -> {
            try {
                PdfiumCore core = new PdfiumCore(context);
                ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                PdfDocument doc = core.newDocument(fd);
                float[] ratios = new float[core.getPageCount(doc)];
                for (int i = 0; i < ratios.length; i++) {
                    core.openPage(doc, i);
                    // Height over width: an A4 portrait page gives about 1.414.
                    ratios[i] = (float) core.getPageHeight(doc, i) / core.getPageWidth(doc, i);
                }
                uiHandler.post(() -> loaded(id, core, fd, doc, ratios));
            } catch (Exception e) {
                uiHandler.post(() -> {
                    if (id != loadId) return;
                    if (onErrorListener != null) onErrorListener.onError(e);
                    else Log.e("PDFView", "load failed", e);
                });
            }
        });
    }

    private void loaded(int id, PdfiumCore core, ParcelFileDescriptor fd, PdfDocument doc, float[] ratios) {
        if (id != loadId) {
            // The view moved on while this opened, so the new document is closed at once instead
            // of shown.
            close(core, doc, fd);
            return;
        }
        pdfiumCore = core;
        pdfDocument = doc;
        fileDescriptor = fd;
        pageRatios = ratios;
        pageCount = ratios.length;
        showPage(0);
        if (onLoadCompleteListener != null)
            onLoadCompleteListener.loadComplete(pageCount);
    }

    private static void close(PdfiumCore core, PdfDocument doc, ParcelFileDescriptor fd) {
        core.closeDocument(doc);
        try {
            fd.close();
        } catch (IOException ignored) {
        }
    }

    /** Closes the document; the view shows nothing until the next load. */
    public void recycle() {
        // Raising loadId first means queued renders see a changed id and return without touching
        // the document.
        loadId++;
        if (pdfDocument != null) {
            final PdfiumCore core = pdfiumCore;
            final PdfDocument doc = pdfDocument;
            final ParcelFileDescriptor fd = fileDescriptor;
            // Close goes on the worker queue behind any render already queued, so it never runs
            // while pdfium is rendering this document.
            renderHandler.post(() -> close(core, doc, fd));
        }
        pdfiumCore = null;
        pdfDocument = null;
        fileDescriptor = null;
        pageCount = 0;
        currentPage = 0;
        pageBitmaps.clear();
        pendingPages.clear();
        zoomBitmap = null;
        zoom = MIN_ZOOM;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        if (renderThread != null) {
            // quitSafely still runs messages already due, including the close posted by recycle
            // just before.
            renderThread.quitSafely();
            renderThread = null;
        }
        super.onDetachedFromWindow();
    }

    public void setBaseTouchListener(BaseTouchListener baseTouchListener) {
        dragPinchListener.setBaseTouchListener(baseTouchListener);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        // page is 1-based: jumpTo(1) shows index 0, and other numbers are limited to the valid
        // range by NumberUtils.limit.
        if (pageCount > 0)
            showPage(NumberUtils.limit(page - 1, 0, pageCount - 1));
    }

    private void showPage(int page) {
        currentPage = page;
        // A page change always starts at the fitted size, and bitmaps of pages more than one away
        // are dropped.
        zoom = MIN_ZOOM;
        zoomBitmap = null;
        for (int i = pageBitmaps.size() - 1; i >= 0; i--)
            if (Math.abs(pageBitmaps.keyAt(i) - page) > 1)
                pageBitmaps.removeAt(i);
        // At zoom 1 the page is never larger than the view, so this centres it and drops any swipe
        // shift.
        clampOffsets();
        render();
        invalidate();
        if (onPageChangeListener != null)
            onPageChangeListener.onPageChanged(page + 1, pageCount);
    }

    private float fitWidth(int page) {
        // The largest width at which the whole page fits. Example: a 1080×1920 view and ratio
        // 1.414 give min(1080, 1358) = 1080, height about 1527.
        return Math.min(getWidth(), getHeight() / pageRatios[page]);
    }

    private float fitHeight(int page) {
        return fitWidth(page) * pageRatios[page];
    }

    /** Centres a page that is smaller than the view, else keeps the view inside the page. */
    private void clampOffsets() {
        if (pageCount == 0) return;
        float w = fitWidth(currentPage) * zoom, h = fitHeight(currentPage) * zoom;
        // Example: zoom 2 on a 1080 px wide fitted page makes w 2160, so offsetX is limited to the
        // range -1080 to 0 and no gap shows at either edge.
        offsetX = w <= getWidth() ? (getWidth() - w) / 2 : NumberUtils.limit(Math.round(offsetX), Math.round(getWidth() - w), 0);
        offsetY = h <= getHeight() ? (getHeight() - h) / 2 : NumberUtils.limit(Math.round(offsetY), Math.round(getHeight() - h), 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Fitted sizes depend on the view size, so every bitmap and pending mark is dropped and
        // pages render again.
        pageBitmaps.clear();
        pendingPages.clear();
        zoomBitmap = null;
        clampOffsets();
        render();
    }

    /** Asks the worker for the missing fitted pages around the current one and, when zoomed, the visible part. */
    private void render() {
        if (pdfDocument == null || getWidth() == 0 || getHeight() == 0) return;
        final int id = loadId;
        // Core and document are captured so the worker renders the document of this load even if
        // the fields change.
        final PdfiumCore core = pdfiumCore;
        final PdfDocument doc = pdfDocument;
        for (int i = Math.max(0, currentPage - 1); i <= Math.min(pageCount - 1, currentPage + 1); i++) {
            if (pageBitmaps.get(i) != null || pendingPages.get(i)) continue;
            pendingPages.put(i, true);
            final int page = i, w = Math.round(fitWidth(i)), h = Math.round(fitHeight(i));
            renderHandler.post(() -> {
                if (id != loadId) return;
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                core.renderPageBitmap(doc, bitmap, page, 0, 0, w, h);
                uiHandler.post(() -> {
                    // Besides the load, the fitted size must still match; a render for an older
                    // view size is dropped and leaves the page pending for the newer request.
                    if (id != loadId || w != Math.round(fitWidth(page)) || h != Math.round(fitHeight(page))) return;
                    pendingPages.delete(page);
                    pageBitmaps.put(page, bitmap);
                    invalidate();
                });
            });
        }
        if (zoom == MIN_ZOOM) return;
        // ++zoomRequest voids any zoom render still queued, so a run of drags or pinches renders
        // only its last state.
        final int request = ++zoomRequest, page = currentPage, vw = getWidth(), vh = getHeight();
        final float z = zoom, x = offsetX, y = offsetY, w = fitWidth(page) * z, h = fitHeight(page) * z;
        renderHandler.post(() -> {
            if (id != loadId || request != zoomRequest) return;
            Bitmap bitmap = Bitmap.createBitmap(vw, vh, Bitmap.Config.ARGB_8888);
            // pdfium lays the page out w×h with its corner at (x, y) and fills only the view-sized
            // bitmap, giving the visible part at full zoom detail.
            core.renderPageBitmap(doc, bitmap, page, Math.round(x), Math.round(y), Math.round(w), Math.round(h));
            uiHandler.post(() -> {
                if (id != loadId || request != zoomRequest) return;
                zoomBitmap = bitmap;
                zoomBitmapPage = page;
                zoomBitmapZoom = z;
                zoomBitmapX = Math.round(x);
                zoomBitmapY = Math.round(y);
                invalidate();
            });
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) return;
        // shift is how far the current page is dragged from its centred place. Example: a 1080 px
        // view dragged 300 px left gives shiftX -300, so the next page sits 780 px right of its
        // own centred place.
        if (zoom == MIN_ZOOM) {
            // neighbours sit one view length away along the swipe axis, shifted with the current page
            float shiftX = offsetX - (getWidth() - fitWidth(currentPage)) / 2;
            float shiftY = offsetY - (getHeight() - fitHeight(currentPage)) / 2;
            for (int i = Math.max(0, currentPage - 1); i <= Math.min(pageCount - 1, currentPage + 1); i++) {
                if (i == currentPage) continue;
                float d = (i - currentPage) * (swipeVertical ? getHeight() : getWidth());
                drawPage(canvas, i, (getWidth() - fitWidth(i)) / 2 + shiftX + (swipeVertical ? 0 : d),
                        (getHeight() - fitHeight(i)) / 2 + shiftY + (swipeVertical ? d : 0));
            }
        }
        drawPage(canvas, currentPage, offsetX, offsetY);
        if (zoom > MIN_ZOOM && zoomBitmap != null && zoomBitmapPage == currentPage) {
            // Scales and moves the zoom bitmap from the state it was rendered for to the current
            // one, so it follows pinches and drags until a newer render arrives. Example: rendered
            // at zoom 2 and x -500, now zoom 2 and offsetX -600, it is drawn 100 px further left.
            float s = zoom / zoomBitmapZoom;
            canvas.save();
            canvas.translate(offsetX - zoomBitmapX * s, offsetY - zoomBitmapY * s);
            canvas.scale(s, s);
            canvas.drawBitmap(zoomBitmap, 0, 0, paint);
            canvas.restore();
        }
        if (onDrawListener != null) {
            canvas.save();
            canvas.translate(offsetX, offsetY);
            // The listener draws in page coordinates: origin at the current page's corner, with
            // its zoomed size.
            onDrawListener.onLayerDrawn(canvas, fitWidth(currentPage) * zoom, fitHeight(currentPage) * zoom, currentPage);
            canvas.restore();
        }
    }

    /** Draws the fitted page bitmap, scaled to the zoom if it is the current page, or white while it renders. */
    private void drawPage(Canvas canvas, int page, float x, float y) {
        // Neighbours are drawn only at zoom 1, so only the current page takes the zoom; its fitted
        // bitmap is stretched beneath the sharper zoom bitmap.
        float scale = page == currentPage ? zoom : MIN_ZOOM;
        canvas.save();
        canvas.translate(x, y);
        canvas.scale(scale, scale);
        Bitmap bitmap = pageBitmaps.get(page);
        if (bitmap != null)
            canvas.drawBitmap(bitmap, 0, 0, paint);
        else
            canvas.drawRect(0, 0, fitWidth(page), fitHeight(page), blankPaint);
        canvas.restore();
    }

    @Override
    public void startDrag(float x, float y) {
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (pageCount == 0) return;
        // Zoomed, a drag pans and asks for a new zoom render; at zoom 1 it only shifts along the
        // swipe axis and endDrag decides the page.
        if (zoom > MIN_ZOOM) {
            offsetX += dx;
            offsetY += dy;
            clampOffsets();
            render();
        } else if (swipeEnabled) {
            if (swipeVertical) offsetY += dy;
            else offsetX += dx;
        }
        invalidate();
    }

    @Override
    public void endDrag(float x, float y) {
        if (pageCount == 0 || zoom > MIN_ZOOM) return;
        // The drag from the centred place along the swipe axis.
        float shift = swipeVertical ? offsetY - (getHeight() - fitHeight(currentPage)) / 2 : offsetX - (getWidth() - fitWidth(currentPage)) / 2;
        float limit = (swipeVertical ? getHeight() : getWidth()) / 4f;
        // Past a quarter of the view turns the page: with a 1080 px view the limit is 270, so a
        // 300 px drag left (shift -300) goes to the next page.
        int page = shift < -limit ? currentPage + 1 : shift > limit ? currentPage - 1 : currentPage;
        if (page != currentPage && page >= 0 && page < pageCount) {
            showPage(page);
        } else {
            // Below the limit, or before the first or after the last page, the page springs back
            // to its centred place.
            clampOffsets();
            invalidate();
        }
    }

    @Override
    public void onPinch(float dr, PointF pivot) {
        // dr multiplies the current zoom, about the pinch's pivot.
        zoomTo(zoom * dr, pivot.x, pivot.y);
    }

    @Override
    public void onDoubleTap(float x, float y) {
        if (doubleTapEnabled)
            zoomTo(zoom < MID_ZOOM ? MID_ZOOM : zoom < MAX_ZOOM ? MAX_ZOOM : MIN_ZOOM, x, y);
    }

    /** Zooms about (px, py), which stays on the same point of the page. */
    private void zoomTo(float newZoom, float px, float py) {
        if (pageCount == 0) return;
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        float s = newZoom / zoom;
        // Keeps the page point under (px, py) fixed. Example: zoom 1 → 2 at px 540 with offsetX 0
        // gives offsetX 540 - 540 × 2 = -540.
        offsetX = px - (px - offsetX) * s;
        offsetY = py - (py - offsetY) * s;
        zoom = newZoom;
        // Back at the fitted size the zoom bitmap is dropped, so an old one is not drawn on the
        // next zoom.
        if (zoom == MIN_ZOOM) zoomBitmap = null;
        clampOffsets();
        render();
        invalidate();
    }
}
