/*
 * Centred, cancellable yes/no prompt built on LogoutDialog that shows caller-supplied text and
 * reports the answer through the YesNoListener.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import au.com.pelnovan.interfaces.YesNoListener;

/**
 * Custom dialog with two options
 * Similar to LogoutDialog
 */

public class ConfirmationDialog extends LogoutDialog {

    private String messageText;

    public ConfirmationDialog(Context context, String messsage, YesNoListener yesNoListener) {
        super(context, Gravity.CENTER, true, yesNoListener);
        messageText = messsage;
    }

    /**
     * The buttons always read YES and NO; only the message varies per instance.
     */
    @Override
    protected void changeTexts() {
        yesButton.setText("YES");
        noButton.setText("NO");
        message.setText(messageText);
    }
}
