package au.com.pelnovan.ui.pdfview.listener;

import android.view.MotionEvent;

/**
 * callback interface for touch/onTouch event in pdf document
 *
 */
public interface BaseTouchListener {
    /**
     * Gets the raw MotionEvent, so checking its action type is up to the implementer.
     */
    public void onTouchEvent(MotionEvent event);
}
