/*
 * The state is one float, position: touch gestures move it, a ValueAnimator rolls it to a whole
 * index, and onDraw places rows by their distance from it. A GestureDetector handles touch: down
 * stops any roll, scroll moves position, and fling and tap call settle. A release the detector did
 * not take snaps to the nearest row. Looping indexes wrap with mod; otherwise clamp holds position
 * between 0 and the last index.
 */
package au.com.pelnovan.ui.loopview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: the items roll under the finger, a fling coasts on, a tap rolls to the tapped
 * item, and the wheel always comes to rest on one item between the two lines, which the listener
 * is then told. It wraps round unless setNotLoop() was called.
 */
public class LoopView extends View {
    /**
     * Rows the measured height asks for; more are drawn if the view is taller.
     */
    private static final int VISIBLE_ITEMS = 7;
    private static final int CENTER_COLOR = 0xFF313131;
    private static final int OUTER_COLOR = 0xFFAFAFAF;
    private static final int DIVIDER_COLOR = 0xFFD5D5D5;

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    private float lineSpacingMultiplier = 2f;
    private boolean loop = true;
    // Index of the item at the centre; fractional while the wheel turns.
    private float position;
    private ValueAnimator animator;
    private OnItemSelectedListener listener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stop();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is positive when the finger moves up, which brings later items to the centre.
                // Example: with rows 96 px high, 48 px up moves half a row.
                position = clamp(position + dy / itemHeight());
                invalidate();
                return true;
            }

            // Example: rows 96 px high and a downward fling of 2880 px/s give 2880 / 96 / 3 = 10
            // rows back.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Coasts about a third of a second's travel at the release speed.
                settle(position - vy / itemHeight() / 3);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap one row below the centre targets the next item, one row above the
                // previous.
                settle(position + (e.getY() - getHeight() / 2f) / itemHeight());
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        this.items.clear();
        this.items.addAll(items);
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
        invalidate();
    }

    /** A negative position (an item not found in the list) shows the first item. */
    public void setInitPosition(int initPosition) {
        // Stops a running roll so its updates cannot overwrite the new position.
        stop();
        position = Math.max(0, initPosition);
        invalidate();
    }

    /** In sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        this.lineSpacingMultiplier = lineSpacingMultiplier;
        requestLayout();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedItem() {
        // mod maps a wrapped position back into the list. Example: 5 items at position -1 gives 4.
        return items.isEmpty() ? 0 : mod(Math.round(clamp(position)), items.size());
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    private float clamp(float p) {
        return loop ? p : Math.max(0, Math.min(items.size() - 1, p));
    }

    private static int mod(int i, int n) {
        // Java's % keeps the sign of i, so n is added before a second %.
        return ((i % n) + n) % n;
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /** Rolls to the item nearest the target, then reports it. */
    private void settle(float target) {
        stop();
        final int index = Math.round(clamp(target));
        animator = ValueAnimator.ofFloat(position, index);
        // 60 ms per row on top of 150, capped at 600: 3 rows take 330 ms, 10 rows 600.
        animator.setDuration((long) Math.min(600, 150 + 60 * Math.abs(index - position)));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            position = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                // cancel() also calls onAnimationEnd; the flag keeps a cancelled roll from
                // snapping or reporting.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (cancelled) {
                    return;
                }
                // Turns a wrapped position such as 12 in 5 items into 2, so it does not grow
                // without bound while looping.
                position = getSelectedItem();
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(getSelectedItem());
                }
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!gestureDetector.onTouchEvent(event)
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // The detector returns false for a release that was no fling or tap, such as the end
            // of a slow drag; the wheel then rolls to the nearest row.
            settle(position);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float widest = 0;
        for (String item : items) {
            widest = Math.max(widest, paint.measureText(item));
        }
        // Width follows the widest item, which is why setItems and setTextSize request layout.
        setMeasuredDimension(resolveSize((int) widest + getPaddingLeft() + getPaddingRight(), widthSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = items.size();
        if (n == 0) {
            return;
        }
        float itemHeight = itemHeight(), centerY = getHeight() / 2f, p = clamp(position);
        paint.setColor(DIVIDER_COLOR);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Moves the baseline so the text's middle sits on each row's centre line.
        float baseline = -(fm.ascent + fm.descent) / 2;
        // Example: a 672 px view with 96 px rows gives half = 4, so 9 rows are drawn.
        int half = (int) Math.ceil(getHeight() / itemHeight / 2);
        for (int i = Math.round(p) - half; i <= Math.round(p) + half; i++) {
            if (!loop && (i < 0 || i >= n)) {
                continue;
            }
            float distance = i - p;
            paint.setColor(Math.abs(distance) < 0.5f ? CENTER_COLOR : OUTER_COLOR);
            // Set after setColor, which resets alpha from the opaque colour. Alpha falls to 0 at
            // half + 1 rows away: 2 rows away with half = 4 gives 255 × 0.6 = 153.
            paint.setAlpha((int) (255 * Math.max(0, 1 - Math.abs(distance) / (half + 1))));
            canvas.drawText(items.get(mod(i, n)), getWidth() / 2f, centerY + distance * itemHeight + baseline, paint);
        }
    }
}
