/*
 * Builds a horizontal bottom menu from a list of items, one BottomView per item, and keeps one of
 * them styled as selected. A listener must be set before setMenuItems, because each BottomView
 * receives the listener when it is created. A tap then flows from a BottomView back to onItemClick
 * here, which restyles every view, and on to the listener. The views list follows the children of
 * the inner layout in item order, so the indexes given to the select methods match item positions.
 */
package au.com.pelnovan.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.BottomMenuItemClickListener;
import au.com.pelnovan.utils.BottomMenuItem;

import java.util.ArrayList;

public class BottomPanelLayout extends LinearLayout
{

    private BottomMenuItemClickListener listener;
    private ArrayList<BottomMenuItem> menuItems;
    private LinearLayout mainLinearLayout;
    private Context context;
    private ArrayList<BottomView> views = new ArrayList<>();

    public BottomPanelLayout(Context context)
    {
        super(context);
        this.context = context;
        init();
    }

    public BottomPanelLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BottomPanelLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public void setListener(BottomMenuItemClickListener listener)
    {
        this.listener = listener;
    }

    private void init()
    {
        // Inflates bottom_layout into this view; the inner main_linear_layout, not this layout
        // itself, holds the item views.
        inflate(getContext(), R.layout.bottom_layout, this);

        mainLinearLayout = findViewById(R.id.main_linear_layout);
        mainLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    public boolean isInitiated()
    {
        // Returns false both before setMenuItems has run and after it was given an empty list.
        if(menuItems == null)
            return false;
        if(menuItems.isEmpty())
            return false;
        return true;
    }

    public void setMenuItems(ArrayList<BottomMenuItem> menuItems)
    {
        // Checked here because createBottomViews hands the current listener to each new
        // BottomView, and a later setListener does not reach views that are already built.
        if(listener == null)
            throw new IllegalStateException("set listener first");

        this.menuItems = menuItems;
        createBottomViews();
    }

    private void createBottomViews()
    {
        // Clearing both the children and the list lets setMenuItems be called again without
        // leaving duplicate views.
        mainLinearLayout.removeAllViews();
        views.clear();

        for(int i = 0; i < menuItems.size(); i++)
        {
            BottomView bottomView = new BottomView(context, menuItems.get(i), listener, this);
            // Zero width with weight 1 splits the row evenly, so four items each get a quarter of
            // the width.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            layoutParams.gravity = Gravity.CENTER;
            bottomView.setLayoutParams(layoutParams);
            mainLinearLayout.addView(bottomView);
            views.add(bottomView);
        }
    }

    public void onItemClick(BottomView bottomView)
    {
        for(BottomView v : views)
            v.onSelectedMenu(v == bottomView);
    }

    /**
     * Goes through BottomView.onItemClick, so the listener is notified as well as the selection
     * restyled.
     */
    public void selectFirstItem(){
        if(views.isEmpty())
            return;
        views.get(0).onItemClick();
    }

    public void selectItemAtIndexPath(int index)
    {
        if(index < 0 || index >= views.size())
            return;
        views.get(index).onItemClick();
    }

    /**
     * Only restyles and does not notify the listener; unlike selectItemAtIndexPath, an index
     * outside the list throws from views.get instead of being ignored.
     */
    public void updateSelection(int index)
    {
        for(BottomView v : views)
            v.onSelectedMenu(v == views.get(index));
    }
}
