/*
 * Shows a centered dialog with a message, an email field and OK / "Don't send" buttons, reusing
 * the logout popup layout and making its email field visible. The field is prefilled from the
 * session email when one exists, and the soft keyboard is opened for it after a short delay. OK
 * passes the typed text to the listener only when the validator accepts it; otherwise an error
 * toast is shown and the dialog stays open. "Don't send" dismisses the dialog and calls the
 * listener's no callback.
 */
package au.com.pelnovan.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.EmailDialogListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.CommonHelper;

/**
 * Dialog asking the user for an email id
 */

public class EmailPickerDialog extends DialogHelper
{
    private EmailDialogListener listener;
    private Context context;
    private String popupMessage;


    public EmailPickerDialog(Context context, String popupMessage, EmailDialogListener listener)
    {
        // The dialog is centered and dimmed, uses the shared logout popup layout, and passes false
        // for the last two flags.
        super(context, Gravity.CENTER, true, R.layout.logout_popup, false, false);
        this.listener = listener;
        this.context = context;
        this.popupMessage = popupMessage;
    }

    @Override
    protected void formatDialog()
    {
        RobotoTextView message = (RobotoTextView) dialog.findViewById(R.id.message);
        ImageView icon = (ImageView) dialog.findViewById(R.id.icon);
        RobotoTextView yesButton = (RobotoTextView) dialog.findViewById(R.id.yes_button);
        RobotoTextView noButton = (RobotoTextView) dialog.findViewById(R.id.no_button);
        // Declared final so the delayed keyboard task and the OK click listener can both read it.
        final RobotoEditText emailId = (RobotoEditText) dialog.findViewById(R.id.email_id);
        emailId.setVisibility(View.VISIBLE);
        //set default color to hint text color of the email text field
        emailId.setHintTextColor(Color.DKGRAY);
        /* if app has logged in user's email id then pre append user's email id to the field  otherwise show hint of email id*/
        if (SessionManager.getUserEmail() != null) {
            String value = SessionManager.getUserEmail();
            emailId.setText(value);
            // Puts the cursor after the last character so the user can keep typing, e.g. a
            // 12-character address puts it at position 12.
            emailId.setSelection(value.length());
        }
        else
            emailId.setHint("Email");

        /* Show the keyboard for the email field shortly after the dialog opens */
        emailId.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // The cast requires the context given to the constructor to be an Activity; any
                // other Context throws ClassCastException when this task runs.
                CommonHelper.showSoftKeyword((Activity) context, emailId);
            }
        }, 100);


        message.setText(popupMessage);
        yesButton.setText("OK");
        noButton.setText("Don't send");
        icon.setImageResource(R.drawable.ic_email);
        icon.setColorFilter(ThemeSettings.getColorPrimary(context));

        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                final String email = emailId.getText().toString();
                // Dismiss runs before the callback, so the listener sees a closed dialog. On
                // invalid input the dialog stays open so the user can correct the address.
                if (CommonHelper.EmailValidator(email)) {
                    dialog.dismiss();
                    listener.onYesClick(email);
                }
                else
                    ToastHelper.showError(context,"Wrong Email Id");
            }
        });

        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                listener.onNoClick();
            }
        });
    }
}
