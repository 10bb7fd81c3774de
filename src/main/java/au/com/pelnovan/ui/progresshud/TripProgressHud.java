/*
 * Shows a full-screen, non-cancelable sync progress dialog with a frame animation and text for the
 * trip, document and count. The constructor builds every view once, and later calls only show,
 * update or dismiss that dialog. A cancel request first asks the user to confirm in a separate
 * dialog. The answer is reported to the SyncCancelListener, and the progress dialog is either
 * closed or shown again.
 */
package au.com.pelnovan.ui.progresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.SyncCancelListener;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.listitem.NewFileDownloadUpdate;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.dialog.AppCloseDialog;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class TripProgressHud {


    private Context context;
    private LayoutInflater inflater;
    private View view;
    private Dialog dialog;
    private RobotoTextView progress;
    private RobotoTextView tripName;
    private RobotoTextView documentCount;
    private AnimationDrawable mLoaderAnimation;
    private ImageView mLoadingAnimIv;
    private FrameLayout mLoadingAnimFrame;
    private AppCloseDialog closeDialog;
    private boolean cancelled;
    private SyncCancelListener listener;

    /**
     * The dialog is built here but stays hidden until showProgress is called.
     */
    public TripProgressHud(Context context, SyncCancelListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initProgressHud();
    }

    /**
     * The frame list is set again on every call, and the drawable is kept so that hideLoader can
     * stop it.
     */
    private void showLoader() {
        mLoadingAnimFrame.setVisibility(View.VISIBLE);
        mLoadingAnimIv.setBackgroundResource(R.drawable.frame_list);
        mLoaderAnimation = (AnimationDrawable) mLoadingAnimIv
                .getBackground();
        mLoaderAnimation.start();
    }

    private void initProgressHud() {

        dialog = new Dialog(context, R.style.trip_progress_dialog);

        // Inflated without a parent, so the size comes from the window layout set further down.
        view = inflater.inflate(R.layout.progress_hud, null, false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mLoadingAnimFrame = (FrameLayout) view.findViewById(R.id.loading_frame);
        mLoadingAnimIv = (ImageView) view.findViewById(R.id.loading_anim_iv);
        progress = (RobotoTextView) view.findViewById(R.id.progress);
        tripName = (RobotoTextView) view.findViewById(R.id.trip_name);
        documentCount = (RobotoTextView) view.findViewById(R.id.document_count);

        ImageView circle = (ImageView) view.findViewById(R.id.bg_circle);

        // Tint the circle background with the theme's primary colour
        LayerDrawable background = (LayerDrawable) circle.getBackground().getCurrent();
        // The circle's current background must be a layer list whose first layer is a
        // GradientDrawable, or the casts throw during construction.
        Drawable shape = background.getDrawable(0);
        int color = ThemeSettings.getColorPrimary(context);

        ((GradientDrawable) shape).setColor(color);

        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Back presses and outside touches cannot close the dialog, so it closes only through
        // dismissProgress.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

    }

    public void showProgress() {
        // Any exception from showing the dialog or starting the animation is printed and
        // swallowed, and the caller gets no signal.
        try {
            dialog.show();
            showLoader();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void updateProgress(NewFileDownloadUpdate progressUpdate) {

        // A null generic message selects the detailed view. For example, trip Paris, type PDF, 40
        // percent, item 3 of 10 shows "Syncing Paris", "Processing PDF..(40%)" and "3/10", where
        // %% prints a literal percent sign.
        if (progressUpdate.getGenericMessage() == null) {
            if (progressUpdate.getTripName().isEmpty()) {
                tripName.setText("");
            } else {
                tripName.setText(String.format("Syncing %s",progressUpdate.getTripName()));
            }
            progress.setVisibility(View.VISIBLE);
            progress.setText(String.format("Processing %s..(%d%%)",progressUpdate.getDocumentType(),progressUpdate.getPercent()));
            documentCount.setVisibility(View.VISIBLE);
            documentCount.setText(String.format("%d/%d",progressUpdate.getCurrentIndex(),progressUpdate.getTotalCount()));
        } else {
            // A non-empty message gets ".." appended, while an empty one leaves the trip line
            // blank. Both cases hide the progress and count lines.
            if (!progressUpdate.getGenericMessage().isEmpty()) {
                tripName.setText(String.format("%s..",progressUpdate.getGenericMessage()));
                progress.setVisibility(View.GONE);
                documentCount.setVisibility(View.GONE);
            } else {
                tripName.setText(String.format("%s",progressUpdate.getGenericMessage()));
                progress.setVisibility(View.GONE);
                documentCount.setVisibility(View.GONE);
            }
        }

    }

    public void dismissProgress() {
        dismissProgress(false);
    }

    private void hideLoader() {
        // The null check lets this run more than once without failing.
        if (mLoaderAnimation != null) {
            mLoaderAnimation.stop();
            mLoaderAnimation = null;
        }
    }

    public void dismissProgress(boolean isCancelAction) {

        if (isCancelAction) {
            cancelled = true;
            // The confirmation dialog is created on the first cancel and reused after that.
            if (closeDialog == null) {
                closeDialog = new AppCloseDialog(context, "Do you want to cancel sync?", new YesNoListener() {
                    @Override
                    public void onYesClick() {
                        // Confirming stops the animation, closes the dialog and reports true to
                        // the listener.
                        hideLoader();
                        dismiss();
                        cancelled = true;
                        listener.onCancel(true);
                    }

                    @Override
                    public void onNoClick() {
                        // Declining shows the dialog again, restarts the animation through
                        // showProgress and reports false.
                        cancelled = false;
                        showProgress();
                        listener.onCancel(false);
                    }
                });
            }
            closeDialog.showDialog();
        } else {
            // Without a cancel request the dialog closes at once, with no confirmation and no
            // listener call.
            dismiss();
        }

    }

    private void dismiss() {

        // Exceptions from dismissing are printed and swallowed, like those in showProgress.
        try {
            dialog.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
}
