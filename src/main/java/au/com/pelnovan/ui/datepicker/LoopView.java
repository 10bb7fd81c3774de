package au.com.pelnovan.ui.datepicker;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * The wheel picker of the date and time windows, under their older name for setting the items.
 */
public class LoopView extends au.com.pelnovan.ui.loopview.LoopView {

    public LoopView(Context context) {
        super(context);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArrayList(ArrayList<String> items) {
        setItems(items);
    }
}
