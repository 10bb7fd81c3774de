/*
 * Centred, cancellable yes/no prompt built on LogoutDialog whose message defaults to a quit
 * question unless the caller supplies its own text; the answer goes to the YesNoListener.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import au.com.pelnovan.interfaces.YesNoListener;

/**
 * Custom dialog with two options
 * Similar to LogoutDialog
 */

public class AppCloseDialog extends LogoutDialog {

    String msg;

    public AppCloseDialog(Context context, String msg, YesNoListener yesNoListener) {
        super(context, Gravity.CENTER, true, yesNoListener);
        this.msg = msg;
    }

    public AppCloseDialog(Context context, YesNoListener yesNoListener) {
        super(context, Gravity.CENTER, true, yesNoListener);
        msg = "Do you want to quit?";
    }

    /**
     * Fills the button and message views inherited from LogoutDialog; msg holds whichever text the
     * constructor that ran assigned.
     */
    @Override
    protected void changeTexts() {
        yesButton.setText("YES");
        noButton.setText("NO");
        message.setText(msg);
    }
}
