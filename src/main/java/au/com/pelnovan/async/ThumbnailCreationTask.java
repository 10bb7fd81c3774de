/*
 * Renders pages of a PDF file to JPEG images in the app's external files folder with Pdfium, on a
 * background thread. Each finished page is reported through publishProgress and onProgressUpdate
 * to the listener, and thumbnailCreated follows in onPostExecute even if rendering stopped with an
 * exception.
 */
package au.com.pelnovan.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.ParcelFileDescriptor;

import au.com.pelnovan.interfaces.ThumbnailJobListener;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.FileOutputStream;

public class ThumbnailCreationTask extends AsyncTask {

    private ThumbnailJobListener listener;
    private File file;
    /**
     * Pages 0 through pageCount - 1 are rendered; the count comes from the caller, not from the
     * document.
     */
    private int pageCount;
    private Context context;
    private byte[] bytes;
    private String fileName;

    public ThumbnailCreationTask(Context context, ThumbnailJobListener listener, File file, int pageCount) {
        this.listener = listener;
        this.file = file;
        this.pageCount = pageCount;
        this.context = context;
        this.fileName = file.getName();
    }

    @Override
    protected Object doInBackground(Object[] params) {

        try {
            ParcelFileDescriptor fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            PdfiumCore core = new PdfiumCore(context);
            PdfDocument pdfDocument = core.newDocument(fileDescriptor);

            // SAVE EACH PAGE AS JPEG
            for (int i = 0; i < pageCount; i++) {
                core.openPage(pdfDocument, i);

                // Page size in points is used directly as pixels, so a 612 by 792 point page gives
                // a 612 by 792 bitmap.
                int width = core.getPageWidthPoint(pdfDocument, i);
                int height = core.getPageHeightPoint(pdfDocument, i);
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                core.renderPageBitmap(pdfDocument, bitmap, i, 0, 0, width, height);

                // Names append the page index to the full file name, e.g. page 2 of guide.pdf
                // becomes guide.pdf2.jpg.
                FileOutputStream stream = new FileOutputStream(context.getExternalFilesDir(null).getAbsolutePath() + "/" + fileName + Integer.toString(i) + ".jpg");

                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                stream.close();
                publishProgress(i);
            }

            core.closeDocument(pdfDocument);
            fileDescriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        super.onProgressUpdate(values);
        // The value is the zero-based page index passed to publishProgress.
        listener.thumbnailProgress((Integer) values[0]);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        listener.thumbnailCreated();
    }
}
