/*
 * Reuses the logout dialog, centered and with its yes/no callbacks, to warn that logging in with a
 * different account wipes the old one.
 */
package au.com.pelnovan.ui;

import android.content.Context;
import android.view.Gravity;

import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.ui.dialog.LogoutDialog;

public class LockStatusConfirmationDialog extends LogoutDialog {

    public LockStatusConfirmationDialog(Context context, YesNoListener yesNoListener) {
        super(context, Gravity.CENTER, false, yesNoListener);
    }

    @Override
    protected void changeTexts() {
        // The yes button offers to keep the old account, so onYesClick means staying with it.
        yesButton.setText("No, Use Old Account");
        noButton.setText("Continue");
        message.setText("Your device was logged in with another account but you've used a different account to login. This will wipe old account from this device");
    }
}
