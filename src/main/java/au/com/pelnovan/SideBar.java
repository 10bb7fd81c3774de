/*
 * Draws a column of 27 index labels (A to Z, then #) spread evenly down the view's height, and
 * turns the finger's vertical position into one of them. Touch handling writes chosen, which
 * onDraw reads to paint that label black and the rest grey. Each change of label goes to the
 * listener and into the attached TextView, and lifting or cancelling the touch clears the choice
 * and hides that TextView.
 */
package au.com.pelnovan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** A vertical A-Z index: touching a letter reports it and shows it in the bubble until the touch ends. */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    /**
     * Order fixes position: label i takes the band from i to i+1 cells down the view, so adding a
     * label shrinks every cell.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index into LETTERS of the label under the finger, or -1 while no touch is in progress.
     */
    private int chosen = -1;

    public SideBar(Context context) { super(context); }

    public SideBar(Context context, AttributeSet attrs) { super(context, attrs); }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public void setTextView(TextView textView) { this.textView = textView; }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) { this.listener = listener; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal band; a 540-pixel-high view gives 540 / 27 = 20 pixels per
        // label.
        float cell = getHeight() / (float) LETTERS.length;
        // Text is 80% of the smaller of cell height and view width, so a label fits a narrow bar
        // as well as a short one.
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLACK : Color.GRAY);
            float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
            // The baseline sits at the bottom of band i, so each glyph is drawn inside its own
            // cell rather than below it.
            canvas.drawText(LETTERS[i], x, cell * (i + 1), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Maps y to a band by proportion: y = 105 on a 540-pixel view gives 105 / 540 * 27 = 5.25,
        // truncated to 5, which is F. Truncation goes toward zero, so a finger just above the top
        // still gives 0. Further above, or below the bottom, the index leaves 0..26 and the range
        // check ignores it.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null)
                textView.setVisibility(View.INVISIBLE);
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null)
                listener.onTouchingLetterChanged(LETTERS[index]);
            if (textView != null)
                textView.setText(LETTERS[index]);
        }
        invalidate();
        // Consuming every event keeps the following move, up and cancel events coming to this
        // view.
        return true;
    }
}
