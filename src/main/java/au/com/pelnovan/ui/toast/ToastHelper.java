package au.com.pelnovan.ui.toast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.ToastListener;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.DisplayManager;

/**
 * Toast Helper Class for Displaying all Notifications Toasts and Dialog Boxes
 */
public class ToastHelper {

    public static final int SUCCESS = 0;
    public static final int WARNING = 1;
    public static final int ERROR = 2;
    /**
     * Shared by every call. Each showToastDialog replaces it, while the icon click and the timed
     * dismiss act on the dialog they were created with.
     */
    private static Dialog dialog;
    /**
     * Milliseconds before a shown dialog is dismissed automatically.
     */
    private static final long DELAY_TIME = 3000;

    /**
     * Basic Toast
     *
     * @param context - Context of activity
     * @param message - Message to be displayed
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Basic Toast which fetches message from string resource
     *
     * @param context    - Context of Activity
     * @param resourceId - Resource Id of string from where the message is to be fetched
     */
    public static void showToast(Context context, int resourceId) {
        Toast.makeText(context, resourceId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Show Success Dialog
     *
     * @param context - Context of Activity
     * @param message - Message to be displayed
     */
    public static void showSuccess(Context context, String message) {
        showToastDialog(context, message, ToastHelper.SUCCESS);
    }

    /**
     * Show Error Dialog
     *
     * @param context - Context of Activity
     * @param message - Message to be displayed
     */
    public static void showError(Context context, String message) {
        showToastDialog(context, message, ToastHelper.ERROR);
    }

    /**
     * Show Error Dialog.
     *
     * @param context    - Context of Activity
     * @param resourceId - Resource id of String
     */
    public static void showError(Context context, int resourceId) {
        // The string is resolved before any dialog is built, so an unknown id throws
        // Resources.NotFoundException and nothing is shown.
        showToastDialog(context, context.getResources().getString(resourceId), ToastHelper.ERROR);
    }

    /**
     * Show Warning Dialog
     *
     * @param context - Context of Activity
     * @param message - Message to be displayed
     */
    public static void showWarning(Context context, String message) {
        showToastDialog(context, message, ToastHelper.WARNING);
    }

    /**
     * Show Success Dialog
     *
     * @param context  - Context of Activity
     * @param message  - Message to be displayed
     * @param listener - Listener if any action is needed be performed before and after showing and dismissal of dialog
     */
    public static void showSuccess(Context context, String message, ToastListener listener) {
        showToastDialog(context, message, ToastHelper.SUCCESS, listener);
    }

    /**
     * Show Error Message
     *
     * @param context  - Context of Activity
     * @param message  - Message to be displayed
     * @param listener - Listener if any action is needed be performed before and after showing and dismissal of dialog
     */
    public static void showError(Context context, String message, ToastListener listener) {
        showToastDialog(context, message, ToastHelper.ERROR, listener);
    }

    /**
     * Show Warning Message
     *
     * @param context  - Context of Activity
     * @param message  - Message to be displayed
     * @param listener - Listener if any action is needed be performed before and after showing and dismissal of dialog
     */
    public static void showWarning(Context context, String message, ToastListener listener) {
        showToastDialog(context, message, ToastHelper.WARNING, listener);
    }

    /**
     * Base Dialog for Success, Warning and Error Dialogs
     *
     * @param context - Context of Activity
     * @param message - Message to be displayed
     * @param status  - Type of Dialog to be shown
     */
    private static void showToastDialog(Context context, String message, int status) {
        showToastDialog(context, message, status, null);
    }

    /**
     * Base Dialog for Success, Warning and Error Dialogs
     * Has option of Listener to perform action before and after showing and dismissal of dialog
     *
     * @param context  - Context of Activity
     * @param message  - Message to be displayed
     * @param status   - Type of Dialog to be shown
     * @param listener - Listener if any action is needed be performed before and after showing and dismissal of dialog
     */
    private static void showToastDialog(final Context context, String message, int status, final ToastListener listener) {
        // Builds a fresh dialog on every call; no earlier dialog is dismissed here.
        dialog = new Dialog(context, R.style.DialogAppearAnim);
        final Dialog shownDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.custom_toast_view, null, false);
        // Tapping outside dismisses early, which still fires the dismiss listener below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        DisplayManager displayManager = new DisplayManager(context);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width comes from DisplayManager and the height wraps the message.
        lp.width = displayManager.getPopupWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setGravity(Gravity.CENTER);
        RobotoTextView messageView = (RobotoTextView) dialog.findViewById(R.id.message);
        ImageView iconView = (ImageView) dialog.findViewById(R.id.toast_icon);
        messageView.setText(message);
        // Any status other than SUCCESS, WARNING or ERROR leaves the icon as the layout defines
        // it.
        switch (status) {
            case SUCCESS:
                iconView.setImageResource(R.drawable.success);
                iconView.setBackground(context.getResources().getDrawable(R.drawable.success_icon_bg));
                break;
            case WARNING:
                iconView.setImageResource(R.drawable.warning);
                iconView.setBackground(context.getResources().getDrawable(R.drawable.warning_icon_bg));
                break;
            case ERROR:
                iconView.setImageResource(R.drawable.error);
                iconView.setBackground(context.getResources().getDrawable(R.drawable.error_icon_bg));
                break;
        }
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shownDialog.dismiss();
            }
        });
        // Fires on every kind of dismissal: icon tap, outside tap or the timer. toastDismissed is
        // called once per dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != listener) {
                    listener.toastDismissed();
                }
            }
        });
        dialog.show();
        // toastShown runs after show(), so the dialog is already on screen when the listener
        // reacts.
        if (null != listener) {
            listener.toastShown();
        }

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the main thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The check skips dialogs already closed by a tap. dismiss can still
                            // throw if the activity's window is gone, and that exception is only
                            // printed.
                            if (shownDialog.isShowing()) {
                                shownDialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, DELAY_TIME);
    }
}
