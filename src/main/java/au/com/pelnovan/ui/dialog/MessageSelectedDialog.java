/*
 * Builds its own transparent, untitled, centered Dialog holding a single copy option for a
 * message. Tapping the option puts the message on the clipboard as plain text and dismisses the
 * dialog; tapping elsewhere in the popup or outside it also dismisses. The dialog is created in
 * the constructor, so showDialog and dismissDialog can be called right away, and each checks the
 * current showing state first.
 */
package au.com.pelnovan.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import au.com.pelnovan.R;
import au.com.pelnovan.ui.roboto.RobotoTextView;

/**
 * Message option dialog offering to copy the message text
 */

public class MessageSelectedDialog
{
    private Dialog dialog;
    private RobotoTextView copy;
    private Context context;
    private String message;
    private int touchX, touchY;

    public MessageSelectedDialog(Context context, String message, int touchX, int touchY)
    {
        this.message = message;
        this.context = context;
        this.touchX = touchX;
        this.touchY = touchY;
        initDialog();
    }

    private void initDialog()
    {
        dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the inflated popup visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View localView = inflater.inflate(R.layout.message_selected_popup, null, false);
        // A tap on the popup's root closes it; the copy item has its own listener below.
        localView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        WindowManager.LayoutParams paras = dialog.getWindow().getAttributes();
        // The window is sized to wrap the popup's content.
        paras.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        paras.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        // setContentView must come before formatDialog, because findViewById there searches this
        // content.
        dialog.setContentView(localView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        formatDialog();
    }

    private void formatDialog()
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = touchY;
        layoutParams.topMargin = touchX;

        copy = (RobotoTextView) dialog.findViewById(R.id.copy_text);
        copy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The label is empty, so the clip holds only the message text.
                ClipData clip = ClipData.newPlainText("", message);
                clipboard.setPrimaryClip(clip);
                dialog.dismiss();
            }
        });

    }

    public void showDialog()
    {
        // Each method checks the showing state so repeated calls do nothing extra.
        if (!dialog.isShowing())
            dialog.show();
    }

    public void dismissDialog()
    {
        if (dialog.isShowing())
            dialog.dismiss();
    }
}
