/*
 * Centred, cancellable yes/no prompt built on LogoutDialog for confirming a removal; without
 * caller text it asks about removing Weather, and the answer goes to the YesNoListener.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import au.com.pelnovan.interfaces.YesNoListener;

/**
 * Custom dialog with two options
 * Similar to LogoutDialog
 */

public class DataDeleteDialog extends LogoutDialog {

    String msg;

    public DataDeleteDialog(Context context, String msg, YesNoListener yesNoListener) {
        super(context, Gravity.CENTER, true, yesNoListener);
        this.msg = msg;
    }

    public DataDeleteDialog(Context context, YesNoListener yesNoListener) {
        super(context, Gravity.CENTER, true, yesNoListener);
        msg = "Do you want to remove Weather?";
    }

    /**
     * msg is set by either constructor; the button labels stay fixed.
     */
    @Override
    protected void changeTexts() {
        yesButton.setText("YES");
        noButton.setText("NO");
        message.setText(msg);
    }
}
