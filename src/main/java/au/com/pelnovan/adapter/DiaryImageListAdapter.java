/*
 * Shows diary image attachments, each in one of three states: downloaded (image and delete
 * button), downloading (progress bar) or pending (download button). Pressing a download button or
 * calling downloadAllImages marks the item as downloading and starts an ImageDownloadTask. The
 * task's callback stores the new path in the item and the database, clears the downloading flag
 * and rebinds on the UI thread. checkCompletion runs one background poller that tells
 * completionListener when every image is downloaded, or stops once nothing is downloading. Delete
 * goes through a confirmation dialog to deleteListener, and tapping an image opens the preview
 * with every file name.
 */
package au.com.pelnovan.adapter;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.activities.ImagePreviewActivity;
import au.com.pelnovan.async.ImageDownloadTask;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.DownloadCompletionListener;
import au.com.pelnovan.interfaces.GalleryImageDeleteListener;
import au.com.pelnovan.interfaces.ImageDownloadListener;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.listitem.ImageListItem;
import au.com.pelnovan.ui.dialog.AttachmentDeletionDialog;
import au.com.pelnovan.utils.DisplayManager;
import au.com.pelnovan.viewholder.GalleryViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DiaryImageListAdapter extends RecyclerView.Adapter {
    private ArrayList<ImageListItem> imageListItems;
    /**
     * Tasks started since the poller last stopped; the poller clears this list when it shuts down.
     */
    private ArrayList<ImageDownloadTask> imageDownloadTasks = new ArrayList<>();
    private int noOfItems;
    private ActivityBase context;
    private DisplayManager displayManager;
    private int imageMargin;
    private Resources resources;
    private DownloadCompletionListener completionListener;
    /**
     * The completion poller currently in use, if any; checkCompletion replaces it only after it
     * has terminated.
     */
    private ScheduledExecutorService service;
    private GalleryImageDeleteListener deleteListener;
    private LayoutInflater layoutInflater;


    public DiaryImageListAdapter(ArrayList<ImageListItem> imageListItemsIn, ActivityBase contextIn, int noOfItemsIn) {
        imageListItems = imageListItemsIn;
        context = contextIn;
        layoutInflater = LayoutInflater.from(contextIn);
        displayManager = new DisplayManager(context);
        resources = context.getResources();
        noOfItems = noOfItemsIn;
        imageMargin = resources.getDimensionPixelSize(R.dimen.padding_twodp);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayout = layoutInflater.inflate(R.layout.image_list_item, parent, false);
        GalleryViewHolder holder = new GalleryViewHolder(itemLayout);
        return holder;
    }

    public void setDeleteListener(GalleryImageDeleteListener deleteListenerIn) {
        deleteListener = deleteListenerIn;
    }


    public void setCompletionListener(DownloadCompletionListener completionListenerIn) {
        completionListener = completionListenerIn;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            final GalleryViewHolder viewHolder = (GalleryViewHolder) holder;
            ImageListItem imageListItem = imageListItems.get(position);
            // Downloaded is checked before downloading, so an item flagged as both is shown as
            // downloaded.
            if (imageListItem.isDownloaded()) {
                File imageFile = new File(imageListItem.getFileName());
                // If the item is marked downloaded but its file is missing, no image is loaded,
                // and the view is left empty.
                if (imageFile.exists()) {
                    String imageUri = Uri.fromFile(imageFile).toString();
                    MainApplication.getInstance().getImageLoader().displayImage(imageUri, viewHolder.imageView);
                } else {
                    // Clearing the drawable stops a recycled holder from showing the previous
                    // item's picture.
                    viewHolder.imageView.setImageDrawable(null);
                }
                viewHolder.deleteImage.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
            } else if (imageListItem.isDownloading()) {
                viewHolder.imageView.setImageDrawable(null);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.deleteImage.setVisibility(View.GONE);
            } else {
                viewHolder.imageView.setImageDrawable(null);
                viewHolder.deleteImage.setVisibility(View.GONE);
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
            }

            // On HomeActivity this overrides the visibility set above: delete is hidden for an
            // admin client login and shown otherwise, whatever the download state.
            if (context instanceof HomeActivity) {
                HomeActivity homeActivity = (HomeActivity) context;
                if (homeActivity.isAdminClientLogin) {
                    viewHolder.deleteImage.setVisibility(View.GONE);
                } else {
                    viewHolder.deleteImage.setVisibility(View.VISIBLE);
                }
            }
            // The click listeners capture the position from this bind; each notifyDataSetChanged
            // rebinds and refreshes them.
            viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteImageFromList(position);
                }
            });
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openImagePreview(position);
                }
            });

            viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is flagged and the list rebound before the task starts, so the
                    // spinner replaces the button right away.
                    imageListItems.get(position).setDownloading(true);
                    notifyDataSetChanged();
                    callImageDownloader(position);

                }
            });
            // Swaps the button background on press and on release or cancel; returning false lets
            // the click listener still receive the tap.
            viewHolder.downloadButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        viewHolder.downloadButton.setBackground(resources.getDrawable(R.drawable.download_background_active));

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        viewHolder.downloadButton.setBackground(resources.getDrawable(R.drawable.download_background));
                    }

                    return false;
                }
            });

            if (imageListItem.isSynced()) {
                viewHolder.syncIndicator.setVisibility(View.VISIBLE);
            } else {
                viewHolder.syncIndicator.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts one download for the item at position, using the table name from getTableName for
     * both the task and the database update.
     */
    private void callImageDownloader(final int position) {
        ImageDownloadTask imageDownloadTask = new ImageDownloadTask(getTableName(), imageListItems.get(position), context, new ImageDownloadListener() {
            @Override
            public void imageDownloadComplete(boolean isSuccess, String oldPath, String newPath) {
                try {
                    // On success the new path becomes both the local path and the file name, and
                    // the database row is found by the old path. On failure only the downloading
                    // flag is reset, so the row returns to showing its download button.
                    if (isSuccess) {
                        imageListItems.get(position).setLocalFilePath(newPath);
                        imageListItems.get(position).setFileName(newPath);
                        imageListItems.get(position).setDownloaded("1");
                        DBWrapper.updateLocalFilePath(getTableName(), oldPath, newPath);
                    }
                    imageListItems.get(position).setDownloading(false);
                    // The rebind is posted to the UI thread so that view changes happen there,
                    // whichever thread delivers the callback.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        imageDownloadTasks.add(imageDownloadTask);
        imageDownloadTask.execute();
        // Called once per started download; only the first call creates a poller while one is
        // still active.
        checkCompletion();
    }

    // Polls once a second until every image is downloaded, then notifies the listener, or until
    // no download is still running
    private void checkCompletion() {
        // Only one poller runs at a time. A new executor is created only when none exists or the
        // previous one has shut down.
        if (service == null || (service.isShutdown() && service.isTerminated())) {
            // The task first runs with no delay and then every second until shutdown.
            service = Executors.newSingleThreadScheduledExecutor();
            service.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // isAllImagesDownloaded counts an empty list as complete, so the listener
                    // fires at once in that case.
                    if (isAllImagesDownloaded()) {
                        completionListener.downloadCompleted();
                        imageDownloadTasks.clear();
                        service.shutdown();
                    } else if (!isAnyImageDownloading()) {
                        imageDownloadTasks.clear();
                        service.shutdown();
                    }
                }
            }, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * Returns true as soon as one item is flagged as downloading.
     */
    private boolean isAnyImageDownloading() {
        for (ImageListItem imageListItem : imageListItems) {
            if (imageListItem.isDownloading()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The adapter does not remove the item itself; after a Yes it only passes the position to
     * deleteListener, when one is set.
     */
    private void deleteImageFromList(final int position) {
        new AttachmentDeletionDialog(context, new YesNoListener() {
            @Override
            public void onYesClick() {
                if (deleteListener != null) deleteListener.onImageDelete(position);
            }

            @Override
            public void onNoClick() {
            }
        }).showDialog();
    }

    /**
     * Every item's file name is sent, downloaded or not, so the passed position indexes the same
     * entry the user tapped.
     */
    private void openImagePreview(int position) {
        ArrayList<String> imagePaths = getImagePaths();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imageList", imagePaths);
        bundle.putInt("position", position);
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.zoom_in, android.R.anim.fade_out);
    }

    private ArrayList<String> getImagePaths() {
        ArrayList<String> imagePaths = new ArrayList<String>();
        for (ImageListItem imageListItem : imageListItems) {
            imagePaths.add(imageListItem.getFileName());
        }
        return imagePaths;
    }

    /**
     * Ids are simply positions, so an item's id changes whenever items ahead of it are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return imageListItems.size();
    }

    /**
     * Each item not yet downloaded is flagged and given a task, then a single rebind shows all the
     * progress bars.
     */
    public void downloadAllImages() {
        int size = imageListItems.size();
        for (int i = 0; i < size; i++) {
            if (!imageListItems.get(i).isDownloaded()) {
                imageListItems.get(i).setDownloading(true);
                callImageDownloader(i);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * Returns true for an empty list; otherwise it returns false at the first item that is not
     * downloaded.
     */
    public boolean isAllImagesDownloaded() {
        boolean isAllDownloaded = true;
        if (imageListItems.size() == 0) {
            return true;
        } else {
            for (ImageListItem imageListItem : imageListItems) {
                if (!imageListItem.isDownloaded()) {
                    isAllDownloaded = false;
                    break;
                }
            }
            return isAllDownloaded;
        }
    }

    /**
     * The table name is used for both the download task and the database path update; a subclass
     * can override it to use another table.
     */
    protected String getTableName() {
        return "diaryfiles";
    }
}
