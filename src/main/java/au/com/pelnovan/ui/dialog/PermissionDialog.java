/*
 * Shows a non-cancelable, undimmed explanation screen for a permission. The icon, header
 * background and text are looked up by name from drawable and string resources built from the
 * permission name. The two buttons report the user's choice to the listener and then dismiss the
 * dialog. While a button is pressed, its text color changes to the dark primary color.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.PermissionListener;
import au.com.pelnovan.ui.roboto.RobotoTextView;

/**
 * Dialog to show permission request screen
 */

public class PermissionDialog extends DialogHelper implements View.OnClickListener, View.OnTouchListener
{
    private String permissionName;
    private ImageView icon;
    private FrameLayout topSection;
    private RobotoTextView permissionText, declineButton, acceptButton;
    private Context context;
    private PermissionListener listener;

    public PermissionDialog(Context context, String permissionName, PermissionListener listener)
    {
        super(context, Gravity.CENTER, false, R.layout.permission_screen, false, false);
        this.context = context;
        this.permissionName = permissionName;
        this.listener = listener;
    }

    @Override
    protected void formatDialog()
    {
        icon = (ImageView) dialog.findViewById(R.id.permission_icon);
        topSection = (FrameLayout) dialog.findViewById(R.id.permission_top_section);

        permissionText = (RobotoTextView) dialog.findViewById(R.id.permission_text);
        declineButton = (RobotoTextView) dialog.findViewById(R.id.permission_not_now);
        acceptButton = (RobotoTextView) dialog.findViewById(R.id.permission_continue);

        // Resource names are built from the lowercased permission name, e.g. "CAMERA" gives
        // drawable permission_camera, drawable permission_bg_camera and string permission_camera.
        // getIdentifier returns 0 when no resource has that name. resources comes from the base
        // class.
        int identifier = resources.getIdentifier("permission_" + permissionName.toLowerCase(), "drawable", context.getPackageName());
        icon.setImageResource(identifier);
        identifier = resources.getIdentifier("permission_bg_" + permissionName.toLowerCase(), "drawable", context.getPackageName());
        topSection.setBackgroundResource(identifier);
        identifier = resources.getIdentifier("permission_" + permissionName.toLowerCase(), "string", context.getPackageName());
        permissionText.setText(identifier);

        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);

        acceptButton.setOnTouchListener(this);
        declineButton.setOnTouchListener(this);
        // Non-cancelable, so back presses and outside taps do not close it; only a button does.
        dialog.setCancelable(false);
    }

    @Override
    public void onClick(View view)
    {
        // Any other view skips the listener and only dismisses.
        if (view == declineButton)
            listener.onPermissionDenied();
        else if (view == acceptButton)
            listener.onPermissionGranted();

        dialog.dismiss();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        // The cast relies on this listener being attached only to the two text buttons, which are
        // the only two registrations above.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
            ((RobotoTextView) view).setTextColor(resources.getColor(R.color.colorPrimaryDark));
        else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP)
            ((RobotoTextView) view).setTextColor(resources.getColor(R.color.colorPrimary));
        // Returning false keeps the event unconsumed so onClick still runs.
        return false;
    }
}
