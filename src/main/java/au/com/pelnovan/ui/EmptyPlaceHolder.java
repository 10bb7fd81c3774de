/*
 * A LinearLayout that inflates an empty-state layout of one icon and two text lines into itself
 * and keeps references to those three views, which callers then fill with updatePlaceHolder after
 * construction.
 */
package au.com.pelnovan.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import au.com.pelnovan.R;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class EmptyPlaceHolder extends LinearLayout {

    ImageView emptyIcon;
    RobotoTextView textView1, textView2;

    public EmptyPlaceHolder(Context context) {
        super(context);

        init(context);
    }

    public EmptyPlaceHolder(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public EmptyPlaceHolder(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init (Context context) {
        // Passing this as the root attaches the inflated children to this view, so the
        // findViewById lookups below search that layout.
        inflate(context, R.layout.empty_placeholder, this);

        emptyIcon = (ImageView) findViewById(R.id.empty_icon);
        textView1 = (RobotoTextView) findViewById(R.id.empty_text_1);
        textView2 = (RobotoTextView) findViewById(R.id.empty_text_2);
    }

    /**
     * Both strings must be non-null. An empty string hides its line with GONE so it takes no
     * space, and any other text shows the line with that text; for example, (icon, "No trips", "")
     * shows only the first line.
     */
    public void updatePlaceHolder (int imageId, String text1, String text2) {
        emptyIcon.setImageResource(imageId);

        if (text1.isEmpty()) {
            textView1.setVisibility(GONE);
        } else {
            textView1.setVisibility(VISIBLE);
            textView1.setText(text1);
        }

        if (text2.isEmpty()) {
            textView2.setVisibility(GONE);
        } else {
            textView2.setVisibility(VISIBLE);
            textView2.setText(text2);
        }
    }

}
