/*
 * Frame layout whose click handler hides the soft keyboard through CommonHelper, passing the
 * context it was built with as the Activity.
 */
package au.com.pelnovan.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import au.com.pelnovan.utils.CommonHelper;

public class HideKeyboardFrameLayout extends FrameLayout implements View.OnClickListener{


    private Context context;
    public HideKeyboardFrameLayout(Context context) {

        super(context);
        // In the layout editor the constructor returns early and context stays null.
        if (isInEditMode())
            return;
        this.context = context;

    }

    public HideKeyboardFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;
        this.context = context;
    }

    public HideKeyboardFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode())
            return;
        this.context = context;
    }

    @Override
    public void onClick(View v)
    {
        // The cast requires the construction context to be an Activity; any other Context throws
        // ClassCastException here.
        CommonHelper.hideSoftKeyboard((Activity) context);
    }
}
