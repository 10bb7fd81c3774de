/*
 * Two-option toggle built from two text views, with one option highlighted at a time. The active
 * option gets the selected_bg_active background tinted to the theme's primary color and white
 * text; the other gets selected_bg and black text. setOptions must come first, because
 * setSelection throws until both option strings are set, and an empty second option hides its
 * view. A tap on either text view calls setSelection and then notifies the listener, if one is
 * set, with true for the first option and false for the second.
 */
package au.com.pelnovan.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.SelectionListener;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class ThemedSelectableTag extends FrameLayout implements View.OnClickListener
{
    /**
     * True means the first option is active; this starting value reaches the views only once
     * setOptions or setSelection runs.
     */
    private boolean selection = true;
    private Context context;
    private SelectionListener listener;
    private Drawable selected;
    private Drawable unseleted;

    RobotoTextView optionTxt2;
    RobotoTextView optionTxt1;

    String option1, option2;

    public ThemedSelectableTag(@NonNull Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public ThemedSelectableTag(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ThemedSelectableTag(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }


    private void init()
    {
        inflate(context, R.layout.selectable_tags, this);

        optionTxt2 = findViewById(R.id.option_txt_2);
        optionTxt1 = findViewById(R.id.option_txt_1);

        optionTxt1.setOnClickListener(this);
        optionTxt2.setOnClickListener(this);

    }

    public void setOptions(String opt1, String opt2)
    {
        option1 = opt1;
        optionTxt1.setText(option1);

        // opt2 must not be null, since isEmpty is called on it; an empty string still counts as
        // set for setSelection.
        if(opt2.isEmpty())
        {
            option2 = "";
            optionTxt2.setVisibility(GONE);
        }
        else
        {
            option2 = opt2;
            optionTxt2.setText(option2);
        }
        // Each call to setOptions resets the toggle to the first option.
        setSelection(true);
    }

    public void setListener(SelectionListener listener)
    {
        this.listener = listener;
    }

    public void setSelection(boolean selection)
    {
        if(option1 == null || option2 == null)
            throw new IllegalStateException("Call the set options method first");

        // Does not notify the listener; only taps do that.
        this.selection = selection;

        if(selection)
        {
            optionTxt1.setBackground(context.getResources().getDrawable(R.drawable.selected_bg_active));
            optionTxt2.setBackground(context.getResources().getDrawable(R.drawable.selected_bg));

            optionTxt1.setTextColor(Color.WHITE);
            optionTxt2.setTextColor(Color.BLACK);

        }
        else
        {
            optionTxt2.setBackground(context.getResources().getDrawable(R.drawable.selected_bg_active));
            optionTxt1.setBackground(context.getResources().getDrawable(R.drawable.selected_bg));

            optionTxt2.setTextColor(Color.WHITE);
            optionTxt1.setTextColor(Color.BLACK);
        }

        updateThemeColor(selection);
    }

    // Tints the active option's background with the theme's primary color
    private void updateThemeColor(boolean s)
    {
       RobotoTextView robotoTextView = s ? optionTxt1 : optionTxt2;

        // getCurrent gives the drawable for the current state of a stateful background, and the
        // cast requires selected_bg_active to resolve to a GradientDrawable, or it throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable) robotoTextView.getBackground().getCurrent();

        // Runs after setBackground, so the tint lands on the new active background rather than on
        // the one it replaced.
        drawable.setColor(ThemeSettings.getColorPrimary(getContext()));
    }

    public boolean getSelection()
    {
        return selection;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.option_txt_1:
                setSelection(true);
                if(listener != null)
                    listener.onSelection(true);
                break;

            case R.id.option_txt_2:
                setSelection(false);
                if(listener != null)
                     listener.onSelection(false);
                break;
        }
    }
}
