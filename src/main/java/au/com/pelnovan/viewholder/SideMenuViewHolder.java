/*
 * Binds one side-menu row to a SideMenuItem and forwards taps on the whole row to an
 * OnSideMenuItemSelected listener. setData stores the item and listener that the click handler
 * later reads, so a tap before the first setData does nothing.
 */
package au.com.pelnovan.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.OnSideMenuItemSelected;
import au.com.pelnovan.listitem.SideMenuItem;
import au.com.pelnovan.ui.roboto.RobotoTextView;

public class SideMenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    SideMenuItem item;
    OnSideMenuItemSelected listener;
    ImageView sideMenuIcon;
    RobotoTextView sideMenuText;
    RobotoTextView poweredByText;
    View view;

    public SideMenuViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        sideMenuIcon = (ImageView) itemView.findViewById(R.id.side_menu_icon);
        sideMenuText = (RobotoTextView) itemView.findViewById(R.id.side_menu_text);
        poweredByText = (RobotoTextView) itemView.findViewById(R.id.map_powered_by);
        itemView.setOnClickListener(this);

    }

    /**
     * Text colour and the powered-by label are reset on every bind because recycled rows keep what
     * the previous item set. The label shows only when the item name equals "Maps" exactly, case
     * included.
     */
    public void setData(SideMenuItem item, OnSideMenuItemSelected listener){
        this.item = item;
        this.listener = listener;
        sideMenuIcon.setImageResource(item.getIcon());
        sideMenuText.setText(item.getName());
        sideMenuText.setTextColor(Color.BLACK);
        if(item.getName().equals("Maps")){
            poweredByText.setVisibility(View.VISIBLE);
        }else{
            poweredByText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        onItemClick();
    }

    public void onItemClick(){
        if(listener!=null){
            listener.onSideMenuItemSelected(item);
        }
    }

}
