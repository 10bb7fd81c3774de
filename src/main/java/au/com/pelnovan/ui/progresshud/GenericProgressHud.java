/*
 * Wraps a title-less, non-cancellable Dialog whose only content is a ProgressBar, and shows or
 * hides it on request.
 */
package au.com.pelnovan.ui.progresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

import au.com.pelnovan.R;

/** A plain spinner over the screen while a request runs; it can't be cancelled by the user. */
public class GenericProgressHud {
    private final Dialog dialog;

    public GenericProgressHud(Context context) {
        dialog = new Dialog(context, R.style.trip_progress_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // The transparent window background leaves only the spinner visible over the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
    }

    public void showProgress() {
        // The isShowing checks make repeated show or dismiss calls harmless.
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismissProgress() {
        if (dialog.isShowing())
            dialog.dismiss();
    }

    public boolean isShowing() { return dialog.isShowing(); }
}
