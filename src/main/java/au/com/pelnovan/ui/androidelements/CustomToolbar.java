package au.com.pelnovan.ui.androidelements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The transparent toolbar laid over a document; its title and navigation are children in the layout. */
public class CustomToolbar extends FrameLayout {

    public CustomToolbar(Context context) { super(context); }

    public CustomToolbar(Context context, AttributeSet attrs) { super(context, attrs); }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
