/*
 * Interprets one view's touch stream as a small state machine. One finger drags, a second finger
 * switches to pinching, and lifting all fingers ends the gesture. Drag steps and pinch ratios go
 * to the listeners given at construction; these are called without null checks, so all three must
 * be set. A tap is recognised when a drag is released, and two taps close enough in time become a
 * double tap. The mode, the last positions, the distance and the tap time persist between events,
 * so each instance must see one view's events in order.
 */
package au.com.pelnovan.ui.pdfview.util;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import au.com.pelnovan.ui.pdfview.listener.BaseTouchListener;

/**
 * Turns a view's touch events into drag, pinch and double-tap calls. Every event is first handed
 * to the BaseTouchListener, if one is set.
 */
public class DragPinchListener implements View.OnTouchListener {

    public interface OnDragListener {
        void startDrag(float x, float y);

        void onDrag(float dx, float dy);

        void endDrag(float x, float y);
    }

    public interface OnPinchListener {
        /** @param dr the ratio of the new to the previous finger distance */
        void onPinch(float dr, PointF pivot);
    }

    public interface OnDoubleTapListener {
        void onDoubleTap(float x, float y);
    }

    private static final long MAX_CLICK_TIME = 500;
    private static final float MAX_CLICK_DISTANCE = 5;
    private static final long MAX_DOUBLE_CLICK_TIME = 280;
    /**
     * NONE is the state between gestures, DRAG starts with the first finger, and PINCH starts once
     * a second finger is down; the mode returns to NONE only on up or cancel.
     */
    private static final int NONE = 0, DRAG = 1, PINCH = 2;

    private final OnDragListener onDragListener;
    private final OnPinchListener onPinchListener;
    private final OnDoubleTapListener onDoubleTapListener;
    private BaseTouchListener baseTouchListener;
    private int mode = NONE;
    /**
     * downX/downY stay at the touch-down point for the tap test, while lastX/lastY follow the
     * finger so that each onDrag gets the step since the previous move.
     */
    private float downX, downY, lastX, lastY, lastDistance;
    private long lastClickTime;

    public DragPinchListener(OnDragListener onDragListener, OnPinchListener onPinchListener, OnDoubleTapListener onDoubleTapListener) {
        this.onDragListener = onDragListener;
        this.onPinchListener = onPinchListener;
        this.onDoubleTapListener = onDoubleTapListener;
    }

    public void setBaseTouchListener(BaseTouchListener baseTouchListener) {
        this.baseTouchListener = baseTouchListener;
    }

    /** A tap: released within 500 ms of the down event, less than 5 px from where it went down. */
    public static boolean isClick(MotionEvent upEvent, float xDown, float yDown, float xUp, float yUp) {
        // Example: an up 300 ms after the down and 3 px away counts as a tap; 600 ms or 6 px does
        // not.
        return upEvent != null && upEvent.getEventTime() - upEvent.getDownTime() < MAX_CLICK_TIME
                && Math.hypot(xUp - xDown, yUp - yDown) < MAX_CLICK_DISTANCE;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (baseTouchListener != null)
            baseTouchListener.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                onDragListener.startDrag(lastX, lastY);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third finger changes nothing, and the
                // pinch keeps using pointers 0 and 1.
                if (event.getPointerCount() == 2) {
                    // The drag is ended first, so the drag listener never sees a drag and a pinch
                    // at the same time.
                    if (mode == DRAG)
                        onDragListener.endDrag(lastX, lastY);
                    mode = PINCH;
                    lastDistance = distance(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    onDragListener.onDrag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float d = distance(event);
                    // Skipping a zero distance avoids dividing by zero or reporting a ratio of 0.
                    // Example: fingers 100 px apart, then 120 px apart, give dr 1.2, pivoting on
                    // their midpoint.
                    if (lastDistance > 0 && d > 0)
                        onPinchListener.onPinch(d / lastDistance, new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2));
                    lastDistance = d;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG) {
                    onDragListener.endDrag(event.getX(), event.getY());
                    if (isClick(event, downX, downY, event.getX(), event.getY())) {
                        // Measured from the previous tap's up time, so a second tap released
                        // within 280 ms of the first becomes a double tap.
                        if (event.getEventTime() - lastClickTime < MAX_DOUBLE_CLICK_TIME) {
                            onDoubleTapListener.onDoubleTap(event.getX(), event.getY());
                            // Resetting the time makes a third quick tap start a new pair instead
                            // of firing again.
                            lastClickTime = 0;
                        } else {
                            lastClickTime = event.getEventTime();
                        }
                    }
                }
                // A pinch never turns back into a drag, even if one finger stays down; only a new
                // down event starts a drag.
                mode = NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mode == DRAG)
                    onDragListener.endDrag(event.getX(), event.getY());
                mode = NONE;
                break;
        }
        // Returning true keeps the view receiving the rest of each gesture.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
