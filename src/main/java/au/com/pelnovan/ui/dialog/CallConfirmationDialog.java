/*
 * Asks the user to confirm calling the emergency contact stored in the session, showing the number
 * in a different typeface and colour inside the question. DialogHelper builds the dialog from the
 * logout_popup layout, and each showDialog call runs formatDialog, which fills the views and
 * registers this object as both click and touch listener on the two buttons. Touch events only
 * swap button backgrounds for press feedback, while clicks forward the answer to the YesNoListener
 * and then close the dialog.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.CustomTypefaceSpan;
import au.com.pelnovan.ui.roboto.Roboto;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class CallConfirmationDialog extends DialogHelper implements View.OnClickListener, View.OnTouchListener {

    private YesNoListener listener;

    public CallConfirmationDialog(Context context, YesNoListener yesNoListener) {
        super(context, Gravity.CENTER, true, R.layout.logout_popup, false, false);
        listener = yesNoListener;
    }

    @Override
    protected void formatDialog() {

        // Must not be null, because indexOf(null) in the span calls below would throw.
        String eMobile = SessionManager.getEmergencyContact();

        RobotoTextView message = (RobotoTextView) dialog.findViewById(R.id.message);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.icon);
        RobotoTextView yesButton = (RobotoTextView) dialog.findViewById(R.id.yes_button);
        RobotoTextView noButton = (RobotoTextView) dialog.findViewById(R.id.no_button);
        imageView.setImageResource(R.drawable.call_conf_2);
        imageView.setColorFilter(ThemeSettings.getColorPrimary(context));
        String mobileNumberMessage = "Do you want to call the number " + eMobile + " ?";
        SpannableString myStrLink = new SpannableString(mobileNumberMessage);
        // The span runs from the number's first index to length - 2, which leaves out the trailing
        // " ?"; for the number 12345 the text is 38 characters long, the number starts at 31, and
        // the span covers 31 up to 36, exactly the digits.
        myStrLink.setSpan(new CustomTypefaceSpan("", Roboto.getRoboto(context, 4)), mobileNumberMessage.indexOf(eMobile), mobileNumberMessage.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        myStrLink.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)), mobileNumberMessage.indexOf(eMobile), mobileNumberMessage.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        message.setText(myStrLink);
        yesButton.setText("YES");
        noButton.setText("NO");
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
        yesButton.setOnTouchListener(this);
        noButton.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.yes_button) {
                v.setBackground(resources.getDrawable(R.drawable.generic_primary_active_bg));
            } else if (v.getId() == R.id.no_button) {
                v.setBackground(resources.getDrawable(R.drawable.blank_stroke_active_bg));
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (v.getId() == R.id.yes_button) {
                v.setBackground(resources.getDrawable(R.drawable.generic_primary_bg));
            } else if (v.getId() == R.id.no_button) {
                v.setBackground(resources.getDrawable(R.drawable.blank_stroke_bg));
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.yes_button) {
            listener.onYesClick();
        } else if (v.getId() == R.id.no_button) {
            listener.onNoClick();
        }
        // Dismissal follows every click, after the listener has been told which button was
        // pressed.
        dialog.dismiss();
    }
}
