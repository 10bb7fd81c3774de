/*
 * Decodes an image file in two passes: a bounds-only pass picks a power-of-two sample size, then a
 * real decode runs at that size. An exact scale and the EXIF rotation are then applied together in
 * one Bitmap.createBitmap call. IOException follows when the file does not decode or its EXIF
 * cannot be read.
 */
package au.com.pelnovan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/** Loads a photo scaled down for upload (longer side at most MAX_SIDE) and turned upright per its EXIF. */
public class ImageCompressionUtility {
    private static final int MAX_SIDE = 1280;

    public static Bitmap compressImage(Context context, String filePath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        // Doubles the sample while one more halving would still leave the longer side at least
        // MAX_SIDE. For example, a 4000 px side passes 4000/2 = 2000, giving 2, then stops at
        // 4000/4 = 1000, so about 2000 px are decoded.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE)
            sample *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null)
            throw new IOException("Not an image: " + filePath);
        // Capped at 1, so small images are never enlarged; a 2000 px side gives 0.64, landing on
        // 1280.
        float scale = Math.min(1f, MAX_SIDE / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // A missing orientation counts as normal, and only the three plain rotations change the
        // matrix.
        switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90: matrix.postRotate(90); break;
            case ExifInterface.ORIENTATION_ROTATE_180: matrix.postRotate(180); break;
            case ExifInterface.ORIENTATION_ROTATE_270: matrix.postRotate(270); break;
            default: break;
        }
        // Filtering is on for smoother scaling; a 90 or 270 rotation swaps the output's width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
