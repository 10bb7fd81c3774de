/*
 * Copies a bundled asset into the app cache directory so that it can be used as an ordinary file.
 * The copy streams the data through a fixed buffer and closes both streams, even when reading or
 * writing fails.
 */
package au.com.pelnovan.ui.pdfview.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private FileUtils(){}

    public static File fileFromAsset(Context context, String assetName) throws IOException {
        // FileOutputStream truncates an existing file, so repeated calls for one asset overwrite
        // the same cache path.
        File outFile = new File(context.getCacheDir(), assetName + "-pdfview.pdf");
        copy(context.getAssets().open(assetName), outFile);
        return outFile;
    }

    public static void copy(InputStream inputStream, File output) throws IOException {
        OutputStream out = null;

        try {
            out = new FileOutputStream(output);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // The nested finally still closes the output stream when closing the input stream
            // throws.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

}
