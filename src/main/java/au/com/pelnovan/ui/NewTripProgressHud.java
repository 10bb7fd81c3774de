/*
 * A full-area overlay that shows a frame animation and sync status text while trips download.
 * Callers show it with showProgress, push status through updateProgress or setStatusMessage, and
 * hide it with dismissProgress. Tapping the overlay opens a reusable close dialog that asks
 * whether to cancel, and the answer goes to the SyncCancelListener set with setListener.
 */
package au.com.pelnovan.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.SyncCancelListener;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.listitem.NewFileDownloadUpdate;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.dialog.AppCloseDialog;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class NewTripProgressHud extends RelativeLayout {

    private Context context;

    private FrameLayout mLoadingAnimFrame;
    private ImageView mLoadingAnimIv;
    private AnimationDrawable mLoaderAnimation;
    private RobotoTextView progress, tripName, documentCount;
    private AppCloseDialog closeDialog;
    /**
     * Becomes true when a cancel is asked for or confirmed, and goes back to false if the user
     * chooses to keep syncing.
     */
    private boolean cancelled;
    private SyncCancelListener listener;

    public NewTripProgressHud(Context context) {
        super(context);
        this.context = context;
        initProgressHud();
    }

    public NewTripProgressHud(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initProgressHud();
    }

    public NewTripProgressHud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initProgressHud();
    }

    public void setListener(SyncCancelListener listener) {
        this.listener = listener;
    }

    public void updateProgress (NewFileDownloadUpdate fileDownloadUpdate) {
        // A null generic message selects the detailed view. For trip "Perth", type "Invoice", 45
        // percent and index 3 of 10, it shows "Syncing Perth", "Processing Invoice..(45%)" and
        // "3/10", where %% prints a literal percent sign.
        if (fileDownloadUpdate.getGenericMessage() == null) {
            if (fileDownloadUpdate.getTripName().isEmpty()) {
                tripName.setText("");
            } else {
                tripName.setText(String.format("Syncing %s",fileDownloadUpdate.getTripName()));
            }
            progress.setVisibility(VISIBLE);
            progress.setText(String.format("Processing %s..(%d%%)", fileDownloadUpdate.getDocumentType(), fileDownloadUpdate.getPercent()));
            documentCount.setVisibility(VISIBLE);
            documentCount.setText(String.format("%d/%d", fileDownloadUpdate.getCurrentIndex(), fileDownloadUpdate.getTotalCount()));
        } else {
            tripName.setText(String.format("%s..", fileDownloadUpdate.getGenericMessage()));
            progress.setVisibility(GONE);
            documentCount.setVisibility(GONE);
        }
    }

    private void initProgressHud() {
        // Inflation runs before the edit-mode check so the layout preview still shows the layout,
        // while view lookups and theming run only on a device.
        inflate(context, R.layout.new_progress_hud, this);

        if (isInEditMode())
            return;

        mLoadingAnimFrame = (FrameLayout) findViewById(R.id.loading_frame);
        mLoadingAnimIv = (ImageView) findViewById(R.id.loading_anim_iv);

        progress = (RobotoTextView) findViewById(R.id.progress);
        tripName = (RobotoTextView) findViewById(R.id.trip_name);
        documentCount = (RobotoTextView) findViewById(R.id.document_count);

        // A tap reports a cancel request at once and then opens the confirmation dialog, so
        // listener must already be set by then.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(true);
                dismissProgress(true);
            }
        });

        // bg_circle's background must resolve to a LayerDrawable whose first layer is a
        // GradientDrawable, or these casts throw; that layer is tinted with the theme primary
        // color.
        LayerDrawable progressDrawable = (LayerDrawable) ((ImageView) findViewById(R.id.bg_circle)).getBackground().getCurrent();
        GradientDrawable shape = (GradientDrawable) progressDrawable.getDrawable(0);
        shape.setColor(ThemeSettings.getColorPrimary(context));
    }

    public void showProgress () {
        try {
            setVisibility(VISIBLE);
            showLoader();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoader () {
        mLoadingAnimFrame.setVisibility(View.VISIBLE);
        // The cast below holds only while frame_list is an animation-list drawable.
        mLoadingAnimIv.setBackgroundResource(R.drawable.frame_list);
        mLoaderAnimation = ((AnimationDrawable) this.mLoadingAnimIv
                .getBackground());
        mLoaderAnimation.start();
    }

    private void hideLoader(){
        // The reference is cleared after the stop, so a second call does nothing.
        if (mLoaderAnimation != null) {
            mLoaderAnimation.stop();
            mLoaderAnimation = null;
        }
    }

    public void dismissProgress () {
        dismissProgress(false);
    }

    /**
     * With askQuestion false the overlay just hides. With true it marks the sync cancelled and
     * shows a confirmation dialog that is built once and reused on later calls.
     */
    public void dismissProgress(boolean askQuestion) {
        if (askQuestion) {
            cancelled = true;
            if (closeDialog == null) {
                closeDialog = new AppCloseDialog(context, "Do you want to cancel sync?", new YesNoListener() {
                    @Override
                    public void onYesClick() {
                        hideLoader();
                        dismiss();
                        cancelled = true;
                        listener.onCancel(true);
                    }

                    @Override
                    public void onNoClick() {
                        cancelled = false;
                        showProgress();
                        listener.onCancel(false);
                    }
                });
            }
            closeDialog.showDialog();
        } else {
            dismiss();
        }
    }

    private void dismiss() {
        try {
            setVisibility(GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        // INVISIBLE and GONE both count as not showing.
        return getVisibility() == View.VISIBLE;
    }

    public void setStatusMessage(String msg){
        // Wraps msg in a NewFileDownloadUpdate and shows it through updateProgress.
        updateProgress(new NewFileDownloadUpdate(msg));
    }

    public void setHudStatusMessage(String msg) {

    }

}
