/*
 * Yes/no confirmation dialog whose position and dimming are chosen by the caller. Either button
 * calls the matching listener method and then dismisses the dialog. Subclasses reuse the same
 * layout and can override changeTexts to relabel the protected message and button views.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.view.View;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.ui.roboto.RobotoTextView;

/**
 * Confirmation by user dialog for logout
 */

public class LogoutDialog extends DialogHelper implements View.OnClickListener
{
    protected RobotoTextView yesButton, noButton, message;
    private YesNoListener listener;

    public LogoutDialog(Context context, int position, boolean isDimEnabled, YesNoListener listener)
    {
        super(context, position, isDimEnabled, R.layout.logout_popup, false, false);
        this.listener = listener;
    }

    @Override
    protected void formatDialog()
    {
        yesButton = (RobotoTextView) dialog.findViewById(R.id.yes_button);
        noButton = (RobotoTextView) dialog.findViewById(R.id.no_button);
        message = (RobotoTextView) dialog.findViewById(R.id.message);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        changeTexts();
    }

    @Override
    public void onClick(View view)
    {
        // Buttons are matched by id rather than by reference.
        if (view.getId() == R.id.yes_button)
            listener.onYesClick();
        else if (view.getId() == R.id.no_button)
            listener.onNoClick();

        dialog.dismiss();
    }

    /**
     * Empty hook that runs at the end of formatDialog, once the three text views are bound and
     * their listeners set.
     */
    protected void changeTexts()
    {

    }
}
