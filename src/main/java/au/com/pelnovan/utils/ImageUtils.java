/*
 * Takes pictures from the camera or the media picker and turns each one into a recompressed JPEG
 * under BASE_PATH, and also builds the shared Universal Image Loader instance. openCamera,
 * openGallery and openGalleryForVideo first record the action in option. Each then either starts
 * the system activity with a request code or shows a permission dialog, whose outcome returns
 * through onRequestPermissionsResult, which reads option to repeat the action. retrieveBitmap
 * takes the activity result, compresses the image, writes it under a counter-based name from
 * getNewFileName and returns the file with its size.
 */
package au.com.pelnovan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.interfaces.PermissionListener;
import au.com.pelnovan.listitem.ImageItem;
import au.com.pelnovan.ui.dialog.PermissionDialog;
import au.com.pelnovan.ui.toast.ToastHelper;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ImageUtils {

    /**
     * Process-wide loader, created by the first initImageLoader call; later calls return it as is
     * and ignore their context argument.
     */
    private static ImageLoader loader = null;

    /**
     * Host activity used to check permissions, start the camera and pickers, reach the content
     * resolver and name new files.
     */
    private ActivityBase activity;

    /**
     * Last action started: 0 is the camera, 1 the image gallery, 2 the gallery with images and
     * videos. Each open method sets it before its permission check, so a permission result
     * arriving later can repeat the same action.
     */
    private int option = 0;

    /**
     * Evaluated once at class load from the application's internal files directory, so
     * MainApplication.getInstance() must already return the application by then. It ends with a
     * slash, which lets callers append names such as temp.jpg directly.
     */
    public static final String BASE_PATH = MainApplication.getInstance().getFilesDir() + "/SmartTrips/";

    // Indicates the source of the captured image.
    public static final int REQUEST_CAPTURE = 1;
    /**
     * Also the request code askForPermission uses for the storage permissions, just as
     * REQUEST_CAPTURE is its code for the camera permission; onRequestPermissionsResult tells the
     * two apart by these values.
     */
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_GALLERY_VIDEO = 4;

    private String fileName;

    public ImageUtils(ActivityBase activity) {
        this.activity = activity;
    }

    /**
     * Configures the loader only on the first call: minimum-priority threads, one cached size per
     * image in memory, disk cache files named by MD5 hash, and LIFO so the newest display request,
     * such as an image just scrolled into view, runs first.
     */
    public static ImageLoader initImageLoader(Context context) {
        if (loader == null) {
            ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                    context);
            config.threadPriority(Thread.MIN_PRIORITY);
            config.denyCacheImageMultipleSizesInMemory();
            config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
            config.tasksProcessingOrder(QueueProcessingType.LIFO);

            // Defaults for every display call that passes no options: the placeholder shows while
            // loading, for an empty URI and on failure, and EXIF orientation is applied. RGB_565
            // stores 2 bytes per pixel instead of 4, so an 800x750 bitmap takes 1.2 MB rather than
            // 2.4 MB.
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.place_holder_image).
                            showImageForEmptyUri(R.drawable.place_holder_image).showImageOnFail(R.drawable.place_holder_image).
                            showImageForEmptyUri(R.drawable.place_holder_image).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            config.defaultDisplayImageOptions(defaultOptions);
            loader = ImageLoader.getInstance();
            loader.init(config.build());
        }
        return loader;
    }

    /**
     * Copies is to os in 1 KiB chunks until read returns -1. Neither stream is closed here. Any
     * exception ends the copy without a signal to the caller, leaving in os whatever bytes were
     * already written.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    return;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * The whole body at url, held in memory. When the Content-Length header is present the buffer
     * is sized from it and readFully reads exactly that many bytes; otherwise the stream is read to
     * its end.
     */
    public static byte[] readBody(URL url) throws IOException {
        // getContentLength gives -1 when the server sends no length, which selects the read-to-end
        // branch. The length comes from this connection, while the body is read from a second one
        // opened by openStream.
        int length = url.openConnection().getContentLength();
        DataInputStream stream = new DataInputStream(url.openStream());
        byte[] buffer;
        if (length >= 0) {
            buffer = new byte[length];
            stream.readFully(buffer);
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int read;
            while ((read = stream.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
            buffer = out.toByteArray();
        }
        stream.close();
        return buffer;
    }

    /**
     * The file path that the media store gives for a picked video, or null when there is no row or
     * no path column.
     */
    public static String getVideoPath(Context context, Uri uri) {
        // DATA is the media store's file-path column. getColumnIndex returns -1 when the provider
        // lacks it, and the check below turns that into a null result instead of an exception.
        String[] filePathColumn = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
        String path = null;
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Writes is into BASE_PATH/targetLocation, replacing any file of that name, and returns that
     * file. Null comes back only when opening or closing the output fails. A failure while copying
     * is swallowed by CopyStream, so a partly written file can still be returned. The input stream
     * is left open for the caller.
     */
    public static File getFile(Context context, String targetLocation,
                               InputStream is) {
        File file = new File(BASE_PATH);
        File file1;
        FileOutputStream out;

        if (!file.exists()) {
            file.mkdirs();
        }
        file1 = new File(file, targetLocation);
        try {
            out = new FileOutputStream(file1);
            CopyStream(is, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file1;
    }

    public String getNewFileName() {
        return getNewFileName(activity);
    }

    /**
     * Pattern: ST-, then the UTC year, month and day, a dash, the hour, minute and second, a dash,
     * the counter, then .jpg. Fields are not zero-padded, so month 1 day 12 and month 11 day 2
     * both render as 112; the counter suffix keeps such names apart.
     */
    public static String getNewFileName(ActivityBase activity) {
        DateTime dt = new DateTime(DateTimeZone.UTC);
        int year = dt.getYear();
        int month = dt.getMonthOfYear();
        int day = dt.getDayOfMonth();
        int hour = dt.getHourOfDay();
        int minute = dt.getMinuteOfHour();
        int second = dt.getSecondOfMinute();
        // Saves the stored counter plus one before building the name, so consecutive calls give 1,
        // 2, 3 and so on; apply makes the new value visible to the next read at once.
        int number = getImageNumber(activity);
        LocalPreferenceManager.storeIntoSharedPreferenceInt("ImageNumber", number);
        String filename = "ST-";
        filename += Integer.toString(year);
        filename += Integer.toString(month);
        filename += Integer.toString(day);
        filename += "-";
        filename += Integer.toString(hour);
        filename += Integer.toString(minute);
        filename += Integer.toString(second);
        filename += "-";
        filename += Integer.toString(number);
        filename += ".jpg";
        return filename;
    }

    private static int getImageNumber(Context context) {
        return LocalPreferenceManager.getPreferenceValInt("ImageNumber") + 1;
    }

    public static void checkForSdCardFolder() {
        File file;
        file = new File(BASE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns the new JPEG file with the compressed bitmap's width and height. The result is null
     * when resultCode is not RESULT_OK, the request code is unknown, a gallery path is not .png,
     * .jpg or .jpeg (after an error toast), or any step throws. REQUEST_GALLERY_VIDEO takes the
     * same image branch, so a picked video ends at the toast.
     */
    public ImageItem retrieveBitmap(int requestCode, int resultCode, Intent data) {
        Bitmap bmp = null;
        ImageItem imageItem = new ImageItem();
        if (resultCode == Activity.RESULT_OK) {
            /* Get image which has been chosen from photo album or just taken */
            if (requestCode == REQUEST_CAPTURE) {
                File out = new File(BASE_PATH + "temp.jpg");
                File outRotate = null;
                try {
                    fileName = out.toString();
                    bmp = ImageCompressionUtility.compressImage(activity, out.getAbsolutePath());
                    outRotate = new File(BASE_PATH, getNewFileName());
                    outRotate.createNewFile();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    byte[] bitmapdata = bos.toByteArray();
                    FileOutputStream fos = new FileOutputStream(outRotate);
                    fos.write(bitmapdata);
                    fos.flush();
                    fos.close();
                    imageItem.setFile(outRotate);
                    imageItem.setHeight(bmp.getHeight());
                    imageItem.setWidth(bmp.getWidth());
                    return imageItem;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == REQUEST_GALLERY
                    || requestCode == REQUEST_GALLERY_VIDEO) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = activity.getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A missing DATA column gives index -1, and a null path fails on toLowerCase;
                    // either throws into the catch below, so the method returns null.
                    String picturePath = cursor.getString(columnIndex).toLowerCase();
                    cursor.close();
                    // The path is lower-cased, so the extension test ignores case.
                    if (!picturePath.endsWith(".png") && !picturePath.endsWith(".jpg") && !picturePath.endsWith(".jpeg")) {
                        ToastHelper.showError(activity, "Please select an image");
                    } else {

                        InputStream is = activity.getContentResolver()
                                .openInputStream(data.getData());
                        // The bytes are read through the content URI rather than from picturePath,
                        // and they always land in temp.png whatever the source format; the next
                        // pick overwrites it. If getFile returns null, getAbsolutePath throws into
                        // the catch below.
                        File newFile = getFile(activity, "temp.png", is);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inSampleSize = 4;
                        bmp = ImageCompressionUtility.compressImage(activity, newFile.getAbsolutePath());

                        File outRotate = new File(BASE_PATH, getNewFileName());
                        outRotate.createNewFile();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        byte[] bitmapdata = bos.toByteArray();
                        FileOutputStream fos = new FileOutputStream(outRotate);
                        fos.write(bitmapdata);
                        fos.flush();
                        fos.close();
                        imageItem.setFile(outRotate);
                        imageItem.setHeight(bmp.getHeight());
                        imageItem.setWidth(bmp.getWidth());
                        return imageItem;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * The camera app writes the full-size photo to BASE_PATH/temp.jpg through a FileProvider URI
     * whose authority is the package name plus .provider. retrieveBitmap reads that same file for
     * REQUEST_CAPTURE.
     */
    public void openCamera() {
        option = 0;
        if (checkPermission(Manifest.permission.CAMERA)) {
            Intent intent = new Intent(
                    android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            String filePath = ImageUtils.BASE_PATH + "temp.jpg";
            File out = new File(filePath);
            Uri uri = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".provider",
                    out);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, ImageUtils.REQUEST_CAPTURE);
        } else
            askForPermission(activity.resources.getString(R.string.camera));
    }


    private boolean checkPermission(String permission) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            granted = ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        else
            return true;// already have permission,automatically granted in lower than version 6.0
        return granted;
    }

    /**
     * On agreement, matches permissionType, ignoring case, against the localized storage, camera,
     * call and location strings. It then requests the matching system permissions with codes
     * REQUEST_GALLERY, REQUEST_CAPTURE, 3 and 4. A type matching none of these requests nothing.
     */
    private void askForPermission(String permissionType) {
        new PermissionDialog(activity, permissionType, new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                if (permissionType.equalsIgnoreCase(activity.getResources().getString(R.string.storage)))
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_GALLERY);
                else if (permissionType.equalsIgnoreCase(activity.getResources().getString(R.string.camera)))
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAPTURE);
                else if (permissionType.equalsIgnoreCase(activity.getResources().getString(R.string.call)))
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, 3);
                else if (permissionType.equalsIgnoreCase(activity.getResources().getString(R.string.location)))
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 4);
            }

            @Override
            public void onPermissionDenied() {
                closeApplication();
            }
        }).showDialog();
    }

    private void closeApplication() {
    }

    public void openGallery() {
        option = 1;
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } else
            askForPermission(activity.resources.getString(R.string.storage));
    }


    /**
     * Shares the storage permission request with openGallery, so its result also arrives under
     * REQUEST_GALLERY; option 2 is what makes onPermissionRequestCompleted reopen this picker.
     */
    public void openGalleryForVideo() {
        option = 2;
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // setType clears the EXTERNAL_CONTENT_URI set in the constructor, so the picker is
            // matched by type alone: any type, narrowed to images and videos by EXTRA_MIME_TYPES.
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
            activity.startActivityForResult(intent, REQUEST_GALLERY_VIDEO);
        } else
            askForPermission(activity.resources.getString(R.string.storage));

    }

    /**
     * Returns true only after repeating the camera or picker action. For example, tapping the
     * gallery without storage permission sets option to 1 and shows the dialog. On agreement the
     * system result arrives with code 2, every entry is granted, and openGallery runs again and
     * now passes its check. A granted code 3 chains on to the location dialog.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_GALLERY) {
            if (verifyPermissions(grantResults)) {
                if (option == 1 || option == 2) {
                    onPermissionRequestCompleted();
                    return true;
                }
            }
            closeApplication();
        } else if (requestCode == REQUEST_CAPTURE) {
            if (verifyPermissions(grantResults)) {
                if (option == 0) {
                    openCamera();
                    return true;
                }
            }
            closeApplication();
        } else if (requestCode == 3) {
            if (verifyPermissions(grantResults))
                askForPermission(activity.resources.getString(R.string.location));
            else
                closeApplication();
        }
        return false;
    }

    /**
     * The system hands back an empty array when the request is interrupted, and that counts as not
     * granted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Repeats whichever of the three actions option last recorded; the repeated call sets option
     * to the same value again.
     */
    private void onPermissionRequestCompleted() {
        if (option == 0) {
            openCamera();
        } else if (option == 1) {
            openGallery();
        } else if (option == 2) {
            openGalleryForVideo();
        }
    }
}
