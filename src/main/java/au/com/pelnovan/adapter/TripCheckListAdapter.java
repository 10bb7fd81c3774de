/*
 * Renders a trip's checklist through a BaseAdapter, recycling row views with a ViewHolder stored
 * in each row's tag. Each row shows the item name and a check-box icon. Checked items get a filled
 * box tinted with the theme's primary colour and struck-through text, while unchecked ones get an
 * empty box in a fixed colour. Tapping a row reports the item's current check state and position
 * to the TripCheckListener. The adapter never changes the item itself, so the caller must update
 * the list and refresh it.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.TripCheckListener;
import au.com.pelnovan.listitem.TripCheckListItem;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoTextView;

import java.util.ArrayList;

public class TripCheckListAdapter extends BaseAdapter {

    private ArrayList<TripCheckListItem> checkListItems;
    private Context context;
    private LayoutInflater layoutInflater;
    private Resources resources;
    private TripCheckListener listener;

    public TripCheckListAdapter(Context context,
                                ArrayList<TripCheckListItem> checkListItems,
                                TripCheckListener listener) {
        this.context = context;
        this.checkListItems = checkListItems;
        this.layoutInflater = LayoutInflater.from(context);
        this.resources = context.getResources();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return checkListItems.size();
    }

    @Override
    public Object getItem(int i) {
        return checkListItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they are not stable when items are added or removed.
        return i;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A null convertView means no recycled row is available. In that case the layout is
        // inflated and its child views are looked up once and cached in the tag, so reused rows
        // skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.check_list_item, parent, false);

            holder.itemName = (RobotoTextView) convertView.findViewById(R.id.item_name);
            holder.checkMark = (ImageView) convertView.findViewById(R.id.check_icon);
            holder.save = (RobotoTextView) convertView.findViewById(R.id.item_save);
            holder.dropShadow = convertView.findViewById(R.id.drop_shadow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TripCheckListItem listItem = checkListItems.get(pos);
        // This is reset on every bind because a recycled row may carry old state; this adapter
        // never shows the save view.
        holder.save.setVisibility(View.GONE);
        if (listItem.isCheckStatus()) {
            holder.checkMark.setImageResource(R.drawable.ic_check_box);
        } else {
            holder.checkMark.setImageResource(R.drawable.ic_check_box_outline_blank);
        }

        if (listItem.isCheckStatus()) {
            String itemName = listItem.getItemName();
            SpannableString strikethrough = new SpannableString(itemName);
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            // The span runs from 0 to the full name length, so the whole label is struck through.
            strikethrough.setSpan(strikethroughSpan, 0, itemName.length(), 0);
            holder.itemName.setText(strikethrough);
            holder.checkMark.setColorFilter(ThemeSettings.getColorPrimary(context));
        } else {
            holder.itemName.setText(listItem.getItemName());
            holder.checkMark.setColorFilter(context.getResources().getColor(R.color.toolbar_light_txt));
        }
        // Only the last row shows the drop shadow; with 5 items, only position 4 does. Setting
        // GONE on the other rows clears the shadow from recycled views.
        holder.dropShadow.setVisibility((pos == getCount() - 1) ? View.VISIBLE : View.GONE);

        // Each bind attaches a new click listener, so a recycled row reports its new item and
        // position. Exceptions from the callback are caught and printed rather than propagated out
        // of the click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.itemChecked(listItem.isCheckStatus(), pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private RobotoTextView itemName;
        private ImageView checkMark;
        private RobotoTextView save;
        private View dropShadow;
    }
}
