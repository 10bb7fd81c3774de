/*
 * Relative layout that acts as its own touch listener and, on each touch event reaching it, hides
 * the soft keyboard through CommonHelper with the construction context cast to Activity.
 */
package au.com.pelnovan.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import au.com.pelnovan.utils.CommonHelper;

public class HideKeyboardRelativeLayout extends RelativeLayout implements View.OnTouchListener{



    Context context;

    public HideKeyboardRelativeLayout(Context context) {
        super(context);
        // Skipped in the layout editor, so there the layout neither stores a context nor listens
        // for touches.
        if (isInEditMode())
            return;
        init(context);
    }

    public HideKeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;
        init(context);
    }

    public HideKeyboardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode())
            return;
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        setOnTouchListener(this);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every event of a gesture, such as down, move and up, so the hide call can
        // repeat several times for one touch.
        CommonHelper.hideSoftKeyboard((Activity)context);
        // Consuming the event keeps this layout's own onTouchEvent from running.
        return true;
    }

}
