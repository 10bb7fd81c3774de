/*
 * Presents a bottom sheet with camera and gallery choices that slides in using a dialog animation
 * style. While a finger is down, the touch handler resizes the pressed option's icon to the active
 * size, and on release or cancel it restores the normal size. The click handler then reports which
 * option was chosen to the listener and dismisses the dialog. Both handlers compare the incoming
 * view with the layouts looked up in formatDialog, so those fields must be set before any touch
 * arrives.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.ImagePickerListener;

public class ImagePickerDialog extends DialogHelper implements View.OnClickListener, View.OnTouchListener
{
    private int activeDimen;
    private int normalDimen;
    private ImagePickerListener imagePickerListener;
    private ImageView cameraIcon, galleryIcon;
    private LinearLayout camera, gallery;
    private Resources resources;


    public ImagePickerDialog(Context context, ImagePickerListener imagePickerListener)
    {
        super(context, Gravity.BOTTOM, true, R.layout.image_picker_dialog, true, false, R.style.DialogSlideAnim);
        resources = context.getResources();
        this.imagePickerListener = imagePickerListener;
        // activeDimen is the square icon size used while an option is pressed, and normalDimen is
        // the size at rest, both read once in pixels.
        activeDimen = resources.getDimensionPixelSize(R.dimen.padding_fourtydp);
        normalDimen = resources.getDimensionPixelSize(R.dimen.padding_fiftydp);
    }

    @Override
    protected void formatDialog()
    {
        cameraIcon = (ImageView) dialog.findViewById(R.id.camera_icon);
        galleryIcon = (ImageView) dialog.findViewById(R.id.gallery_icon);
        camera = (LinearLayout) dialog.findViewById(R.id.camera);
        gallery = (LinearLayout) dialog.findViewById(R.id.gallery);

        camera.setOnTouchListener(this);
        gallery.setOnTouchListener(this);
        camera.setOnClickListener(this);
        gallery.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (view == camera) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(activeDimen, activeDimen);
                // Gravity centers the pressed icon within its frame. The params used on release
                // set no gravity, so the icon takes the frame's default position.
                lp.gravity = Gravity.CENTER;
                cameraIcon.setLayoutParams(lp);
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(normalDimen, normalDimen);
                cameraIcon.setLayoutParams(lp);
            }
        }
        else if (view == gallery) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(activeDimen, activeDimen);
                lp.gravity = Gravity.CENTER;
                galleryIcon.setLayoutParams(lp);
            }
            else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(normalDimen, normalDimen);
                galleryIcon.setLayoutParams(lp);
            }
        }
        // Returning false leaves the event unconsumed, so the click listener still fires on
        // ACTION_UP.
        return false;
    }

    @Override
    public void onClick(View view)
    {
        // Any other view skips the listener and only dismisses.
        if (view == camera)
            imagePickerListener.onSelectCamera();
        else if (view == gallery)
            imagePickerListener.onSelectGallery();

        // Dismisses after the listener runs, whichever option was tapped.
        dialog.dismiss();
    }
}
