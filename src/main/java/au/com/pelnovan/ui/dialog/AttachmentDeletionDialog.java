/*
 * Centred, cancellable yes/no prompt built on LogoutDialog that asks before deleting a media item
 * and reports the choice through the YesNoListener.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import au.com.pelnovan.interfaces.YesNoListener;

/**
 * Custom dialog with two options
 * Similar to LogoutDialog
 */

public class AttachmentDeletionDialog extends LogoutDialog {


    public AttachmentDeletionDialog(Context context, YesNoListener yesNoListener) {
        super(context, Gravity.CENTER, true, yesNoListener);
    }

    /**
     * Fixed labels; the yes button names the destructive action so the choice is explicit.
     */
    @Override
    protected void changeTexts() {
        yesButton.setText("Yes, Delete");
        noButton.setText("No");
        message.setText("Do you really want to delete this media?");
    }
}
