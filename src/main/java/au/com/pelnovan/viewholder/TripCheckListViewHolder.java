/*
 * Renders one checklist entry: a checked or unchecked icon tinted with the theme's light primary
 * colour, the item name struck through when checked, and an optional group header. Taps on the row
 * report the item's current check state and its bound position to the TripCheckListener given at
 * construction. setData must run first so that this state and position exist.
 */
package au.com.pelnovan.viewholder;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.TripCheckListener;
import au.com.pelnovan.listitem.TripCheckListItem;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class TripCheckListViewHolder extends RecyclerView.ViewHolder{

    private Context context;
    private RobotoTextView itemName;
    private ImageView checkMark;
    private RobotoTextView save;
    private TripCheckListItem data;
    private View dropShadow;
    private TripCheckListener listener;
    private RobotoTextView groupName;
    private int position;
    private LinearLayout sectionLayout;

    public TripCheckListViewHolder(View itemView, final TripCheckListener listener) {
        super(itemView);
        context = itemView.getContext();
        this.listener = listener;
        itemName = (RobotoTextView) itemView.findViewById(R.id.item_name);
        checkMark = (ImageView) itemView.findViewById(R.id.check_icon);
        save = (RobotoTextView) itemView.findViewById(R.id.item_save);
        dropShadow = (View) itemView.findViewById(R.id.drop_shadow);
        groupName = (RobotoTextView) itemView.findViewById(R.id.group_name);
        sectionLayout = (LinearLayout) itemView.findViewById(R.id.section_layout);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClicked();
            }
        });
    }

    /**
     * Sends the state before the tap, not a toggled one, so the listener decides the new value;
     * position is the one recorded at the last setData. Any exception, such as data still being
     * null, is printed and swallowed.
     */
    private void onItemClicked() {
        try {
            listener.itemChecked(data.isCheckStatus(), position);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setData(TripCheckListItem data, int position){
        this.data = data;
        this.position = position;


        if(data.isCheckStatus()){
            checkMark.setImageResource(R.drawable.checked);
        }else{
            checkMark.setImageResource(R.drawable.unchecked);
        }
        checkMark.setColorFilter(ThemeSettings.getColorPrimaryLight(context));
        if(data.isCheckStatus()){
            String str = data.getItemName();
            SpannableString str1= new SpannableString(str);
            // The span runs from 0 to str.length(), so every character of the name is struck
            // through; an empty name gets an empty span.
            str1.setSpan(new StrikethroughSpan(), 0, str.length(), 0);
            itemName.setText(str1);
        }else{
            itemName.setText(data.getItemName());
        }

        // Both branches set visibility because a recycled holder would otherwise keep the header
        // state of an earlier item.
        if(data.isShouldShow()){
            sectionLayout.setVisibility(View.VISIBLE);
            groupName.setText(data.getGroupName());
        }else{
            sectionLayout.setVisibility(View.GONE);
        }

    }

}
