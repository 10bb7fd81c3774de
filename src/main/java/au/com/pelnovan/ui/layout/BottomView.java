/*
 * Shows one bottom menu item as an icon with a label and handles taps on it. A tap goes first to
 * the owning BottomPanelLayout, which marks this view selected and each sibling unselected through
 * onSelectedMenu, and then to the listener along with this view's item.
 */
package au.com.pelnovan.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.BottomMenuItemClickListener;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.BottomMenuItem;

public class BottomView extends FrameLayout implements View.OnClickListener
{

    private Context context;

    private BottomMenuItem menuItem;

    ImageView bottomViewIcon;

    RobotoTextView bottomViewText;

    BottomMenuItemClickListener listener;

    BottomPanelLayout parentLayout;

    public BottomView(Context context, BottomMenuItem menuItem, BottomMenuItemClickListener listener, BottomPanelLayout parentLayout)
    {
        super(context);
        this.context = context;
        this.menuItem = menuItem;
        this.listener = listener;
        this.parentLayout = parentLayout;
        init();
    }

    private void init()
    {
        inflate(context, R.layout.item_bottom, this);

        bottomViewIcon = findViewById(R.id.bottom_view_icon);
        bottomViewText = findViewById(R.id.bottom_view_text);

        bottomViewText.setText(menuItem.getName());
        bottomViewIcon.setImageResource(menuItem.getIcon());

        setOnClickListener(this);

        // Every view starts unselected; the panel decides which one becomes selected.
        onSelectedMenu(false);

    }

    /**
     * Swaps between the item's selected icon and its normal icon, and tints the icon and text with
     * ThemeSettings.getColor or getTextColor, both called with 0 as the second argument.
     */
    public void onSelectedMenu(boolean isThisOneSelected)
    {
        if(isThisOneSelected)
        {
            bottomViewIcon.setImageResource(menuItem.getSelectedIcon());
            bottomViewIcon.setColorFilter(ThemeSettings.getColor(context,0));
            bottomViewText.setTextColor(ThemeSettings.getColor(context, 0));
        }
        else
        {
            bottomViewIcon.setImageResource(menuItem.getIcon());
            bottomViewIcon.setColorFilter(ThemeSettings.getTextColor(context,0));
            bottomViewText.setTextColor(ThemeSettings.getTextColor(context, 0));
        }
    }

    @Override
    public void onClick(View v)
    {
       onItemClick();
    }

    public void onItemClick()
    {
        // The parent restyles first, so the views already show the new selection by the time the
        // listener runs.
        parentLayout.onItemClick(this);
        listener.onBottomItemClick(menuItem);
    }
}
