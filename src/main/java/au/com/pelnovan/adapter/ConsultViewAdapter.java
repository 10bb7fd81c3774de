/*
 * A single-choice list of ViewItem rows that shares one selected index, checkedPosition, across
 * all its holders. bind reads that index to show or hide each row's tick and highlight. A click
 * highlights the tapped row at once, asks the previously chosen row to rebind so it clears itself,
 * and then stores the new index. getSelected and getPosition report the current choice, giving
 * null or -1 before any row has been tapped.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.VersionController;
import au.com.pelnovan.utils.ViewItem;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class ConsultViewAdapter extends RecyclerView.Adapter<ConsultViewAdapter.ViewHolder> {

    Context context;
    List<ViewItem> list;
    /**
     * Index into list of the chosen row, or -1 while nothing is chosen; every ViewHolder reads and
     * writes this one value.
     */
    private int checkedPosition = -1;

    public ConsultViewAdapter(List<ViewItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_consult_view_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Looks up the chosen item by checkedPosition, so the result is null until a row has been
     * clicked.
     */
    public ViewItem getSelected() {
        if (checkedPosition != -1) {
            return list.get(checkedPosition);
        }
        return null;
    }
    /**
     * Both branches return checkedPosition as it stands, so the result is -1 when nothing is
     * chosen.
     */
    public int getPosition(){
        if (checkedPosition != -1) {
            return checkedPosition;
        }
        return -1;
    }
    class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView personal_image;
        RobotoTextView personal_view_txt;
        RobotoTextView personal_app_name;
        ImageView tick;
        RelativeLayout personal_view_rela;
        RelativeLayout prof_initials;
        RobotoTextView initials_txt;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            personal_image = (RoundedImageView) itemView.findViewById(R.id.personal_image);
            personal_view_txt = (RobotoTextView) itemView.findViewById(R.id.personal_view_txt);
            personal_app_name = (RobotoTextView) itemView.findViewById(R.id.personal_app_name);
            tick = (ImageView) itemView.findViewById(R.id.tick);
            personal_view_rela = (RelativeLayout) itemView.findViewById(R.id.personal_view_rela);
            prof_initials = (RelativeLayout) itemView.findViewById(R.id.prof_initials);
            initials_txt = (RobotoTextView) itemView.findViewById(R.id.initials_txt);

            // The app-name colour is the same for every row, so it is set once per holder rather
            // than on each bind.
            personal_app_name.setTextColor(Color.parseColor("#979b9f"));
        }

        /**
         * Holders are recycled, so every visual state (tick, background tint, initials, role
         * label) is set on each bind to clear what an earlier item left behind.
         */
        void bind(ViewItem viewItem) {
            // With nothing chosen, every row is plain; otherwise only the row whose adapter
            // position equals checkedPosition gets the tick and the grey tint.
            if (checkedPosition == -1) {
                tick.setVisibility(View.GONE);
                personal_view_rela.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
            } else {
                if (checkedPosition == getAdapterPosition()) {
                    tick.setVisibility(View.VISIBLE);
                    personal_view_rela.getBackground().setColorFilter(Color.parseColor("#eff1f3"), PorterDuff.Mode.SRC_IN);
                } else {
                    tick.setVisibility(View.GONE);
                    personal_view_rela.getBackground().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
                }
            }
            // The initials badge takes the item's own theme colour string, parsed by
            // Color.parseColor.
            prof_initials.getBackground().setColorFilter(Color.parseColor(viewItem.getThemecolor()), PorterDuff.Mode.SRC_IN);
            try {
                String initials = new VersionController().getInitialsFromFullname(viewItem.getApp_name());
                // Long initials are cut to the first and last letter, so "ABC" becomes "AC"; two
                // or fewer letters are shown unchanged. If the helper throws, the exception is
                // printed and the initials text is not updated.
                if (initials.length() > 2) {
                    // Keep only the first and last initial
                    char[] myArray = initials.toCharArray();
                    initials = "" + myArray[0] + myArray[myArray.length - 1];
                    initials_txt.setText(initials);
                } else {
                    initials_txt.setText(initials);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The role match ignores case, so "Consultant" and "CONSULTANT" both give the
            // consultant label; any other role shows the personal label.
            if (viewItem.getUserRole().equalsIgnoreCase("consultant")) {
                personal_view_txt.setText("Consultant View");
            } else {
                personal_view_txt.setText("Personal View");
            }
            personal_app_name.setText(viewItem.getApp_name());
            // The tapped row is highlighted directly, without waiting for a rebind.
            // notifyItemChanged runs before checkedPosition is reassigned, so the old index is the
            // one refreshed. Tapping the row that is already chosen changes nothing else.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tick.setVisibility(View.VISIBLE);
                    personal_view_rela.getBackground().setColorFilter(Color.parseColor("#eff1f3"), PorterDuff.Mode.SRC_IN);
                    if (checkedPosition != getAdapterPosition()) {
                        notifyItemChanged(checkedPosition);
                        checkedPosition = getAdapterPosition();
                    }
                }
            });
        }
    }
}
