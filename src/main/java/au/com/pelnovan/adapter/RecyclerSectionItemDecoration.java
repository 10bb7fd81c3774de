/*
 * Draws section header strips for a RecyclerView, using a callback that says which adapter
 * positions start a section and what their titles are. getItemOffsets opens a gap of headerHeight
 * above each section start. onDrawOver paints the strips into those gaps after the rows, so they
 * sit on top. In sticky mode the first visible child always gets a strip, pinned at the top until
 * the next section's strip meets it.
 */
package au.com.pelnovan.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a header strip with the section title above the first row of each section. When sticky,
 * the header of the top row's section stays pinned at the top of the list until the next one
 * pushes it away.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    public interface SectionCallback {
        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }

    private final int headerHeight;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, @NonNull SectionCallback sectionCallback) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        background.setColor(0xFFEEEEEE);
        text.setColor(0xFF555555);
        // Text size follows strip height: a 40 px strip gives 18 px text.
        text.setTextSize(headerHeight * 0.45f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            boolean section = sectionCallback.isSection(position);
            if (sticky && i == 0) {
                // The top row's strip stays at its own place while that is below the list top,
                // else at 0; a row that starts no section gets a pinned strip at 0, titled by the
                // callback for its position.
                int top = section ? Math.max(0, child.getTop() - headerHeight) : 0;
                // The next section's header pushes the pinned one up as it reaches it.
                View next = parent.getChildAt(1);
                int nextPosition = next == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(next);
                if (nextPosition != RecyclerView.NO_POSITION && sectionCallback.isSection(nextPosition)) {
                    // Example with headerHeight 40: when the next section's row top is at 60, its
                    // strip spans 20 to 60, so the pinned strip moves to min(0, 60 - 80) = -20 and
                    // ends exactly at 20.
                    top = Math.min(top, next.getTop() - 2 * headerHeight);
                }
                drawHeader(c, parent, top, sectionCallback.getSectionHeader(position));
            } else if (section) {
                drawHeader(c, parent, child.getTop() - headerHeight, sectionCallback.getSectionHeader(position));
            }
        }
    }

    private void drawHeader(Canvas c, RecyclerView parent, int top, CharSequence title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + headerHeight, background);
        // Text starts a third of the strip height in from the left padding; since ascent is
        // negative, the baseline offset (headerHeight - ascent - descent) / 2 centres the glyphs
        // vertically.
        c.drawText(title, 0, title.length(), parent.getPaddingLeft() + headerHeight / 3f,
                top + (headerHeight - text.ascent() - text.descent()) / 2, text);
    }
}
