/*
 * Builds a full-screen dialog that outlines a target view with a box and places an arrow and an
 * instruction text around it. Where the arrow and text go depends on a Position. The constructor
 * stores the target's geometry and reads the needed dimensions, then builds the dialog once
 * through initTutorial. showTutorial and dismissTutorial then act on that same dialog. A tap on
 * the box reports onTutorialObjectClicked to the listener, while every other dismissal reports
 * onTutorialDismiss.
 */
package au.com.pelnovan.ui.tutorial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.TutorialListener;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.DisplayManager;

/**
 * Tutorial Dialog for highlighting views and showing message
 */
public class TutorialDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Created once in initTutorial and reused by showTutorial, dismissTutorial and the click and
     * touch handlers.
     */
    private Dialog dialog;
    private int width;
    private int height;
    /**
     * Target position in pixels. The layout code casts it to int, so fractions are dropped.
     */
    private float top;
    private float left;
    private String message;
    private RobotoTextView instruction;
    private ImageView object;
    private Context context;
    private ImageView arrow;
    private TutorialListener listener;
    private DisplayManager displayManager;
    private Resources resources;
    private LayoutInflater layoutInflater;

    /**
     * Padding added around the target. Half of it goes on each side of the box, and most arrow and
     * text offsets add margin/2 to reach the box edge.
     */
    private int margin;
    private int arrowHeight;
    private int arrowWidth;
    private int textHeight;
    /**
     * Stays 0 when the platform status_bar_height dimen is not found. It is subtracted only from
     * top-anchored margins, not from the bottom-anchored TOP_MIDDLE ones.
     */
    private int statusBarHeight = 0;
    private int screenHeight;
    private int screenWidth;

    /**
     * top is the vertical screen coordinate of the target and left the horizontal one. Context
     * must be an Activity (cast below).
     */
    public TutorialDialog(Context mActivity, float top, float left, int height, int width, String instructions, Position position, TutorialListener listener) {
        this.top = top;
        this.left = left;
        this.height = height;
        this.width = width;
        message = instructions;
        context = mActivity;
        this.listener = listener;
        displayManager = new DisplayManager(mActivity);
        resources = context.getResources();
        // The cast throws ClassCastException for a non-Activity context, before any dialog exists.
        layoutInflater = ((Activity) context).getLayoutInflater();
        margin = resources.getDimensionPixelSize(R.dimen.padding_tendp);
        arrowHeight = resources.getDimensionPixelSize(R.dimen.arrow_height);
        arrowWidth = resources.getDimensionPixelOffset(R.dimen.arrow_width);
        textHeight = resources.getDimensionPixelSize(R.dimen.toolbar_text_size) * 2;
        // getIdentifier returns 0 when no such resource exists, which the check below relies on.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        screenHeight = displayManager.getScreenHeight();
        screenWidth = displayManager.getScreenWidth();
        // Must come last, because initTutorial reads every field assigned above.
        initTutorial(position);
    }

    /**
     * Init Tutorial Dialog and configure
     */
    private void initTutorial(Position position) {
        dialog = new Dialog(context, R.style.TutorialAppearAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View layout = layoutInflater.inflate(R.layout.tutorial, null, false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setGravity(Gravity.CENTER);
        // The views are looked up in the inflated layout, so the ids must exist in
        // R.layout.tutorial or the calls below throw NullPointerException.
        arrow = (ImageView) layout.findViewById(R.id.arrow);
        object = (ImageView) layout.findViewById(R.id.element);
        instruction = (RobotoTextView) layout.findViewById(R.id.text);
        System.out.println("top: " + top + ", left: " + left);
        // The highlight box is the target grown by margin, shifted by margin/2 so the target sits
        // centred in it. With margin 20, left 100, top 300 and a status bar of 24, the left margin
        // is 90 and the top margin is 266.
        RelativeLayout.LayoutParams objectParams = new RelativeLayout.LayoutParams(width + margin, height + margin);
        objectParams.leftMargin = (int) left - (margin / 2);
        objectParams.topMargin = (int) top - (margin / 2) - statusBarHeight;

        object.setLayoutParams(objectParams);
        RelativeLayout.LayoutParams arrowParams;
        RelativeLayout.LayoutParams textParams;
        switch (position) {
            case BOTTOM:
                arrowParams = new RelativeLayout.LayoutParams(arrowWidth, arrowHeight);
                // This is the box's bottom edge (top - margin/2 - statusBar + height + margin).
                // scaleY -1 flips the arrow to point up at it.
                arrowParams.topMargin = (int) top + (margin / 2) + height - statusBarHeight;
                arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                arrow.setScaleX(1);
                arrow.setScaleY(-1);
                arrow.setLayoutParams(arrowParams);
                textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Places the text directly under the arrow, whose top is top + margin/2 + height -
                // statusBar. With top 300, height 100, margin 20, status bar 24 and arrowHeight
                // 40, the arrow top is 386 and the text top is 426.
                textParams.topMargin = (int) top - statusBarHeight + arrowHeight + height + (margin / 2);
                textParams.rightMargin = margin;
                textParams.leftMargin = margin;
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                instruction.setLayoutParams(textParams);
                break;
            case TOP_MIDDLE:
                arrowParams = new RelativeLayout.LayoutParams(arrowWidth, arrowHeight);
                arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                arrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Anchored to the parent bottom: screenHeight - top + margin/2 puts the arrow's
                // bottom at the box top. With screenHeight 1920, top 800 and margin 20, the bottom
                // margin is 1130.
                arrowParams.bottomMargin = (screenHeight - (int) top) + (margin / 2);
                arrow.setLayoutParams(arrowParams);
                arrow.setScaleX(1);
                arrow.setScaleY(1);
                textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // The arrow's bottom margin plus arrowHeight plus a gap of margin, so the text
                // sits above the arrow. Continuing the example above with arrowHeight 40, the
                // bottom margin is 1130 + 40 + 20 = 1190.
                textParams.bottomMargin = (screenHeight - (int) top) + (margin / 2) + arrowHeight + margin;
                textParams.leftMargin = margin;
                textParams.rightMargin = margin;
                instruction.setLayoutParams(textParams);
                break;
            case BOTTOM_LEFT:
                arrowParams = new RelativeLayout.LayoutParams(arrowWidth, arrowHeight);
                // Ends the arrow at the box's left edge, so it sits just left of the box. With
                // left 100, margin 20 and arrowWidth 30, the arrow's left margin is 60.
                arrowParams.leftMargin = (int) left - (margin / 2) - arrowWidth;
                arrowParams.topMargin = (int) top + (margin / 2) + height - statusBarHeight;
                arrow.setScaleX(1);
                arrow.setScaleY(-1);
                arrow.setLayoutParams(arrowParams);
                textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Compared with BOTTOM, this uses a full margin instead of margin/2, leaving a gap
                // of margin/2 between the arrow and the text.
                textParams.topMargin = (int) top + arrowHeight + height + margin - statusBarHeight;
                textParams.leftMargin = margin;
                textParams.rightMargin = margin;
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                instruction.setLayoutParams(textParams);
                break;
            case BOTTOM_RIGHT:
                arrowParams = new RelativeLayout.LayoutParams(arrowWidth, arrowHeight);
                // left + margin/2 + width is the box's right edge, so the arrow starts there.
                // scaleX -1 mirrors it horizontally to point back toward the box.
                arrowParams.leftMargin = (int) left + (margin / 2) + width;
                arrowParams.topMargin = (int) top + (margin / 2) + height - statusBarHeight;
                arrow.setScaleX(-1);
                arrow.setScaleY(-1);
                arrow.setLayoutParams(arrowParams);
                textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                textParams.topMargin = (int) top + arrowHeight + height + margin - statusBarHeight;
                textParams.leftMargin = margin;
                textParams.rightMargin = margin;
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                instruction.setLayoutParams(textParams);
                break;
            case TOP_RIGHT:
                // The size wraps the drawable instead of using the arrow dimensions. Its position
                // and flip repeat BOTTOM_LEFT.
                arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                arrowParams.leftMargin = (int) left - (margin / 2) - arrowWidth;
                arrowParams.topMargin = (int) top + (margin / 2) + height - statusBarHeight;
                arrow.setScaleX(1);
                arrow.setScaleY(-1);
                arrow.setLayoutParams(arrowParams);
                textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Unlike the other bottom cases, this offset has no status bar or margin term, and
                // the text gets no side margins.
                textParams.topMargin = (int) top + arrowHeight + height;
                textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                instruction.setLayoutParams(textParams);
                break;
            // Only the highlight box is placed, so the arrow and text keep the params from the
            // layout XML.
            case MIDDLE:
                break;
        }
        // Loads the font from the app assets on each construction and applies it to the message.
        instruction.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/LOTTSERG.TTF"));
        instruction.setText(message);
        object.setOnClickListener(this);
        dialog.setOnDismissListener(this);

        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch-down that reaches the layout closes the dialog. Returning false leaves
                // the event unconsumed.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * The guard prevents a second show of the already visible dialog. After a dismissal, the same
     * dialog can be shown again.
     */
    public void showTutorial() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Goes through the dismiss listener, so it reports onTutorialDismiss unless onClick cleared
     * that listener first.
     */
    public void dismissTutorial() {
        dialog.dismiss();
    }

    /**
     * Listener for Tutorial Dialog
     *
     * @param view - View object interacting with tutorial
     */
    @Override
    public void onClick(View view) {
        // A tap on the highlight reports only onTutorialObjectClicked: its dismiss does not also
        // report onTutorialDismiss, as both open the next step.
        if (view.getId() == R.id.element) {
            dialog.setOnDismissListener(null);
            listener.onTutorialObjectClicked();
        }
        // Reached for any view using this listener. Only the element path has removed the dismiss
        // listener beforehand.
        dialog.dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Fires on every dismissal while this object is still registered, including
        // dismissTutorial, the layout touch and a dialog cancel.
        listener.onTutorialDismiss();
    }

    /**
     * Picks one of the switch cases in initTutorial. MIDDLE sets only the highlight box.
     */
    public enum Position {
        BOTTOM_RIGHT, TOP_RIGHT, MIDDLE, BOTTOM, BOTTOM_LEFT, TOP_MIDDLE
    }

    /**
     * Tutorial Categories
     */
    public enum Category {
        ADD_CONTENT, DATE, TIME, TITLE, DESCRIPTION, ATTACHMENT, SAVE, DEFAULT, CURRENCY_AMOUNT, CURRENCY_COUNTRY, CURRENCY_ADD
    }
}
