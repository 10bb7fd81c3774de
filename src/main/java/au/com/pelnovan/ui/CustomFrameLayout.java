/*
 * A FrameLayout that fills its background with the app theme's primary color when built, through
 * any of the three standard view constructors.
 */
package au.com.pelnovan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import au.com.pelnovan.theme.ThemeSettings;

public class CustomFrameLayout extends FrameLayout {
    public CustomFrameLayout(Context context) {
        super(context);
        // In the layout editor preview the theme lookup is skipped, so the default background
        // stays.
        if (isInEditMode())
            return;
        init();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode())
            return;
        init();
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode())
            return;
        init();
    }

    private void init(){
        setBackgroundColor(ThemeSettings.getColorPrimary(getContext()));
    }
}
