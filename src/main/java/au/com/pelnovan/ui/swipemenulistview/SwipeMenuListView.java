/*
 * Wraps every adapter row in a Row that holds the caller's view plus a button strip laid out just
 * past its right edge; scrolling the Row horizontally reveals the strip. On a down event, the list
 * records the point and the Row under it and closes any other open Row. A sideways move then
 * becomes a swipe: later moves scroll the touched Row within 0 to the menu width, and on release
 * the Row animates open or closed. touchRow, openRow, swiping and downX are shared between the
 * intercept, touch and Row code, so they follow each gesture from one down event to its end.
 */
package au.com.pelnovan.ui.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows slide left under the finger to show the buttons the SwipeMenuCreator
 * made. A row opens when dragged past half its menu; opening one closes the other. A button click
 * reports the row position and the button index, and the row closes unless the listener returns
 * true.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Return true to keep the row open after the click; false lets it slide closed.
     */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    /**
     * The distance in scaled pixels a finger must move before a sideways move counts as a swipe.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * The Row's scroll offset when the swipe began, so an already open row is dragged from its
     * open position rather than from 0.
     */
    private int startScroll;
    private boolean swiping;
    /**
     * touchRow is the Row under the current gesture, or null; openRow is the Row last settled
     * open, and opening another clears it.
     */
    private Row touchRow, openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter stays null, since there are no rows to wrap.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            int position = pointToPosition((int) downX, (int) downY);
            // pointToPosition gives an adapter position, while getChildAt counts from the first
            // visible row, hence the subtraction.
            View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
            touchRow = child instanceof Row ? (Row) child : null;
            // A touch anywhere else, including empty space where touchRow is null, closes the open
            // row.
            if (openRow != null && openRow != touchRow) {
                openRow.settle(false);
            }
        } else if (action == MotionEvent.ACTION_MOVE && !swiping && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // startSwipe is also tried here because, when no child took the down event, moves arrive
        // directly without passing through the intercept branch.
        if (action == MotionEvent.ACTION_MOVE && (swiping || startSwipe(ev))) {
            int menuWidth = touchRow.menuView.getWidth();
            // Example: menu 200 px, startScroll 0, downX 300; a finger at 180 scrolls by 120, and
            // a finger right of 300 clamps to 0.
            touchRow.scrollTo((int) Math.max(0, Math.min(menuWidth, startScroll + downX - ev.getX())), 0);
            return true;
        }
        if (swiping && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            swiping = false;
            // Example: with a 200 px menu, a scroll of 120 (more than 100) opens the row and a
            // scroll of 90 closes it.
            touchRow.settle(touchRow.getScrollX() > touchRow.menuView.getWidth() / 2);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** A mostly sideways move past the touch slop on a row with a menu starts a swipe. */
    private boolean startSwipe(MotionEvent ev) {
        // A swipe needs a row with a menu and swiping enabled, a sideways travel of at least the
        // touch slop, and at least as much sideways travel as vertical.
        float dx = ev.getX() - downX;
        if (touchRow == null || !touchRow.swipeEnabled || touchRow.menu == null
                || Math.abs(dx) < touchSlop || Math.abs(dx) < Math.abs(ev.getY() - downY)) {
            return false;
        }
        swiping = true;
        // Re-basing downX here keeps the slop distance from appearing as a jump in the scroll.
        downX = ev.getX();
        // Stopping a running settle animation before reading getScrollX keeps it from fighting the
        // finger, and it captures the mid-animation position.
        touchRow.stop();
        startScroll = touchRow.getScrollX();
        // Keeps an enclosing scrolling parent from taking over the sideways gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        // The list must not take the gesture as a press, click or scroll.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /** The row: the adapter's view filling the width, the menu to its right, shown by scrolling. */
    private class Row extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;
        boolean swipeEnabled;
        private ValueAnimator animator;

        /**
         * The content is added as child 0 and the menu as child 1; onLayout places them side by
         * side.
         */
        Row(View content) {
            super(SwipeMenuListView.this.getContext());
            this.content = content;
            menuView = new LinearLayout(getContext());
            addView(content);
            addView(menuView);
        }

        void bind(int position, ListAdapter adapter) {
            this.position = position;
            // Adapters that are not a BaseSwipListAdapter allow swiping on every row.
            swipeEnabled = !(adapter instanceof BaseSwipListAdapter)
                    || ((BaseSwipListAdapter) adapter).getSwipEnableByPosition(position);
            // The menu is built once per Row and kept through recycling; the creator receives no
            // position, so the rows' menus differ only if the creator itself varies them.
            if (menu == null && menuCreator != null) {
                buildMenu();
            }
            // A recycled Row may now show another item, so it is snapped closed and no longer
            // counted as the open row.
            stop();
            scrollTo(0, 0);
            if (openRow == this) {
                openRow = null;
            }
        }

        private void buildMenu() {
            menu = new SwipeMenu();
            menuCreator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setText(item.title);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(item.titleSize);
                button.setTextColor(item.titleColor);
                button.setBackground(item.background);
                final int index = i;
                // The lambda reads the Row's position field at click time, so a recycled Row
                // reports the item it currently shows.
                button.setOnClickListener(v -> {
                    if (menuItemClickListener == null
                            || !menuItemClickListener.onMenuItemClick(position, menu, index)) {
                        settle(false);
                    }
                });
                // Each button takes its item's width in pixels and the full height of the strip.
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
        }

        void stop() {
            if (animator != null) {
                animator.cancel();
            }
        }

        void settle(boolean open) {
            stop();
            if (open) {
                openRow = this;
            } else if (openRow == this) {
                openRow = null;
            }
            // Starts from the current scroll so a partial drag continues smoothly, and runs for
            // 200 ms to either the menu width or 0.
            animator = ValueAnimator.ofInt(getScrollX(), open ? menuView.getWidth() : 0).setDuration(200);
            animator.addUpdateListener(a -> scrollTo((Integer) a.getAnimatedValue(), 0));
            animator.start();
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            LayoutParams lp = content.getLayoutParams();
            // The content is forced to the list's width unless that width is unspecified; its
            // height follows its own layout params, or wrap_content when it has none.
            content.measure(MeasureSpec.getMode(widthSpec) == MeasureSpec.UNSPECIFIED ? widthSpec
                            : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthSpec), MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightSpec, 0, lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = content.getMeasuredHeight();
            // The strip's width is left unconstrained so it sums its buttons' widths, and its
            // height is forced to the content's height.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The Row is as wide as its content only, so the strip lies outside its bounds until
            // the Row scrolls.
            setMeasuredDimension(content.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            content.layout(0, 0, width, b - t);
            // The strip starts at the Row's right edge, so a scroll of its full width shows it
            // completely.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), b - t);
        }
    }

    /** Hands the list the caller's rows wrapped in swipe rows. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter returns is a Row, so any convertView the list hands back can
            // be cast.
            Row row = (Row) convertView;
            // The inner view is recycled through the caller's adapter, not the Row itself.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // If the caller's adapter built a fresh view instead of reusing the one offered, a new
            // Row wraps it.
            if (row == null || row.content != content) {
                row = new Row(content);
            }
            row.bind(position, adapter);
            return row;
        }

        @Override public ListAdapter getWrappedAdapter() { return adapter; }
        @Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
        @Override public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }
        @Override public int getCount() { return adapter.getCount(); }
        @Override public Object getItem(int position) { return adapter.getItem(position); }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }
        @Override public boolean hasStableIds() { return adapter.hasStableIds(); }
        /**
         * View types pass through unchanged, so the list only recycles Rows whose content has a
         * matching type.
         */
        @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
        @Override public boolean isEmpty() { return adapter.isEmpty(); }
    }
}
