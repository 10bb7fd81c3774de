/*
 * Shows a paged list of Guide entries in the shared document row layout, reduced to a category
 * icon and the guide name. Child views are looked up once per inflated row, and the sections this
 * list never fills are hidden at that point. Each bind then sets the selection background, the
 * icon, the name and the trailing full-width divider. The guide list is shared with the paging
 * base class, which receives it in the constructor.
 */
package au.com.pelnovan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.pelnovan.R;
import au.com.pelnovan.listitem.Guide;
import au.com.pelnovan.ui.paginglistview.PagingBaseAdapter;
import au.com.pelnovan.ui.roboto.RobotoTextView;

import java.util.ArrayList;

public class GuideListAdapter extends PagingBaseAdapter {
    private Context context;
    private ArrayList<Guide> guides;
    private int layoutResourceId;
    private LayoutInflater layoutInflater;
    private Resources resources;

    @Override
    public int getCount() {
        return guides.size();
    }

    public GuideListAdapter(Context context, ArrayList<Guide> guides) {
        // The same list object goes to the paging base class and is also kept here, so both read
        // it live.
        super(guides);
        this.context = context;
        this.guides = guides;
        this.layoutResourceId = R.layout.row_document_item;
        // The context must be an Activity, because the cast to get its inflater fails for any
        // other context.
        this.layoutInflater = ((Activity) context).getLayoutInflater();
        this.resources = context.getResources();
    }

    @Override
    public Object getItem(int position) {
        return guides.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = layoutInflater.inflate(layoutResourceId, parent, false);

            viewHolder.documentIcon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.documentName = (RobotoTextView) convertView.findViewById(R.id.item_name);

            viewHolder.documentPlaceName = (RobotoTextView) convertView.findViewById(R.id.item_date);
            // The pin and clock drawables are set once at inflation, but every bind hides these
            // two views.
            viewHolder.documentPlaceName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.map_pin, 0, 0, 0);
            viewHolder.documentTime = (RobotoTextView) convertView.findViewById(R.id.item_time);
            viewHolder.documentTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time, 0, 0, 0);
            viewHolder.rightSection = (LinearLayout) convertView.findViewById(R.id.item_right_section);
            // The right section and the short divider are hidden at inflation, and no bind shows
            // them again. The full-width divider starts visible.
            viewHolder.rightSection.setVisibility(View.GONE);
            viewHolder.dividerLine = convertView.findViewById(R.id.item_divider);
            viewHolder.dividerLine.setVisibility(View.GONE);
            viewHolder.dividerLineFull = convertView.findViewById(R.id.item_divider_full);
            viewHolder.dividerLineFull.setVisibility(View.VISIBLE);
            viewHolder.dateView = (RobotoTextView) convertView.findViewById(R.id.date_view);
            viewHolder.checkinButton = (RobotoTextView) convertView.findViewById(R.id.checin_button);
            viewHolder.importantDocumentSection = (RobotoTextView) convertView.findViewById(R.id.important_text);
            viewHolder.voucherDetailSection = (LinearLayout) convertView.findViewById(R.id.voucher_detail_section);
            viewHolder.dateViewContainer = (FrameLayout) convertView.findViewById(R.id.date_view_container);
            viewHolder.itemBaseLayout = (LinearLayout) convertView.findViewById(R.id.item_base_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Guide guide = guides.get(position);
        // Selection colours the inner base layout rather than the row view, and is reset on every
        // bind for recycled rows.
        if (guide.isSelected()) {
            viewHolder.itemBaseLayout.setBackgroundColor(resources.getColor(R.color.onTouchColor));
        } else {
            viewHolder.itemBaseLayout.setBackgroundColor(Color.WHITE);
        }
        // Icon drawable named after the guide category, falling back to a generic one
        String iconResName = guide.getCategoryName().replace(" ", "_");
        // For example, a category "Food And Drink" becomes "food_and_drink". getIdentifier returns
        // 0 when no drawable has that name, and the icon then falls back to others.
        iconResName = iconResName.toLowerCase();

        int iconRes;
        iconRes = resources.getIdentifier(iconResName, "drawable", context.getPackageName());
        if (iconRes == 0) iconRes = R.drawable.others;
        viewHolder.documentIcon.setImageResource(iconRes);
        viewHolder.documentName.setText(guide.getGuideName());
        // Place, time and the date container are hidden on every bind, leaving only the icon and
        // the name.
        viewHolder.documentPlaceName.setVisibility(View.GONE);
        viewHolder.documentTime.setVisibility(View.GONE);

        viewHolder.dateViewContainer.setVisibility(View.GONE);

        // Only the last row drops its full-width divider. For example, with 6 guides, only
        // position 5 has none.
        if (position == getCount() - 1) {
            viewHolder.dividerLineFull.setVisibility(View.GONE);
        } else {
            viewHolder.dividerLineFull.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    /**
     * Views of one row_document_item row, kept in the row's tag so lookups run only when the row
     * is inflated.
     */
    private class ViewHolder {
        ImageView documentIcon;
        RobotoTextView documentName;
        RobotoTextView documentPlaceName;
        RobotoTextView documentTime;
        LinearLayout rightSection;
        View dividerLine;
        View dividerLineFull;
        RobotoTextView dateView;
        RobotoTextView checkinButton;
        RobotoTextView importantDocumentSection;
        FrameLayout dateViewContainer;
        LinearLayout voucherDetailSection;
        LinearLayout itemBaseLayout;
    }
}
