package au.com.pelnovan.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import au.com.pelnovan.R;
import au.com.pelnovan.utils.DisplayManager;

/**
 * Basic DialogHelper class
 */

public class DialogHelper {

    protected Context context;
    // Layout Inflater
    protected LayoutInflater layoutInflater;
    protected Dialog dialog;
    protected DisplayManager displayManager;
    protected Resources resources;

    private int gravity;
    private boolean isCancellable;
    private int layoutResourceId;
    private int themeResourceId;

    /**
     * The short constructor uses custom_toast_view, the popup width and a wrapped height.
     */
    public DialogHelper(Context context, int gravity, boolean isCancellable) {

        initDialog(context, gravity, isCancellable, R.layout.custom_toast_view, false, false, R.style.DialogAppearAnim);
    }

    /**
     * Constructor to initialize the dialog
     *
     * @param context             - activity from where it is called
     * @param gravity             - location of the dialog
     * @param iscancellable       - can be cancelled by pressing back button
     * @param layoutResourceId    - resource id of the dialog layout
     * @param widthMatchParent    -sets whether width is matchparent or wrap_content
     * @param contentHeightNeeded -sets whether height is wrap_content or match_parent
     */

    public DialogHelper(Context context, int gravity, boolean iscancellable, int layoutResourceId, boolean widthMatchParent, boolean contentHeightNeeded) {

        initDialog(context, gravity, iscancellable, layoutResourceId, widthMatchParent, contentHeightNeeded, R.style.DialogAppearAnim);
    }

    public DialogHelper(Context context, int gravity, boolean isCancellable, int layoutResourceId, boolean widthMatchParent, boolean contentHeightNeeded, int themeId) {

        initDialog(context, gravity, isCancellable, layoutResourceId, widthMatchParent, contentHeightNeeded, themeId);
    }


    protected void formatDialog() {

    }

    /**
     * Runs inside the constructor, before any subclass fields are assigned. Subclass setup
     * therefore belongs in formatDialog, which runs only at show time.
     */
    private void initDialog(Context context, int gravity, boolean iscancellable, int layoutResourceId, boolean widthMatchParent, boolean contentHeightNeeded, int themeId) {

        this.context = context;
        this.gravity = gravity;
        this.isCancellable = iscancellable;
        this.layoutResourceId = layoutResourceId;
        this.themeResourceId = themeId;
        displayManager = new DisplayManager(context);
        resources = context.getResources();
        // The context must be an Activity; any other Context throws ClassCastException here.
        layoutInflater = ((Activity) context).getLayoutInflater();
        prepareDialog(widthMatchParent, contentHeightNeeded);
    }


    /**
     * Sets the layout and modify its attributes
     *
     * @param widthMatchParent    - sets whether width is match_parent or wrap_content
     * @param contentHeightNeeded - sets whether height is match_parent or wrap_content
     */

    private void prepareDialog(boolean widthMatchParent, boolean contentHeightNeeded) {

        // The given style is applied as the dialog's theme.
        dialog = new Dialog(context, themeResourceId);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background leaves only the inflated layout visible, without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutResourceId, null, false);
        // One flag controls both the back button and touches outside the dialog.
        dialog.setCanceledOnTouchOutside(isCancellable);
        dialog.setCancelable(isCancellable);
        dialog.setContentView(layout);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        if (widthMatchParent) {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = displayManager.getPopupWidth();
        }
        // When true, the height is MATCH_PARENT; when false, it wraps the content.
        if (contentHeightNeeded) {
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        dialog.getWindow().setGravity(gravity);
    }

    /**
     * formatDialog runs on every call, so views are looked up and listeners attached again each
     * time the dialog is shown.
     */
    public void showDialog() {
        formatDialog();
        dialog.show();
    }

}
