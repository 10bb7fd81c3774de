/*
 * Binds client entries into item_client_list rows with no selection listener: each row shows the
 * user name, a coloured circle with initials, and the last message or a label for its file type.
 * updateList swaps in a copy of a new list and redraws every row. getPositionForSection finds the
 * first row whose name starts with a given letter, and getArrayList hands the current list to the
 * owner.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.listitem.ClientItem;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.EmojiHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ClientListAdapterOne extends RecyclerView.Adapter<ClientListAdapterOne.ViewHolder> {

    Context mContext;
    ArrayList<ClientItem> mClientList;

    public ClientListAdapterOne(Context context, ArrayList<ClientItem> clientList) {
        this.mContext = context;
        this.mClientList = clientList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_client_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any exception while binding is printed and the rest of that row's binding is skipped, so
        // fields not yet set keep what the recycled view last showed.
        try {
            holder.client_name.setText(mClientList.get(position).getUserName());
            // A new opaque random colour is drawn on each bind, so the same client's circle
            // changes colour whenever its row is rebound. SRC_IN tints the circle background's
            // shape with that colour.
            Random rnd = new Random();
            int userName_color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            holder.circle.getBackground().setColorFilter(userName_color, PorterDuff.Mode.SRC_IN);


            // Initials: one letter when first and last name match ignoring case, otherwise the
            // first letter of each. E.g. "sam" and "Sam" give "S", while "anna" and "lee" give
            // "AL".
            if (mClientList.get(position).getFirstName().equalsIgnoreCase(mClientList.get(position).getLastName())) {
                char uName = mClientList.get(position).getFirstName().toUpperCase().charAt(0);
                String s = Character.toString(uName);
                System.out.println("UserListAdapter.onBindViewHolder" + uName);
                holder.message_sort_name.setText(s);
            } else {
                String userName, userNamelast;
                userName = mClientList.get(position).getFirstName();
                userNamelast = mClientList.get(position).getLastName();

                char firstInitial = userName.toUpperCase().charAt(0);
                char lastInitial = userNamelast.toUpperCase().charAt(0);
                String s = Character.toString(firstInitial);
                String ss = Character.toString(lastInitial);


                System.out.println("UserListAdapter.onBindViewHolder" + firstInitial + lastInitial);
                holder.message_sort_name.setText(s + ss);
            }


            // A file flag of "0" shows the decoded last message. Any other flag picks a label by
            // file type, with "0" clearing the text; a type outside "0" to "3" leaves the text the
            // recycled view already had.
            if (mClientList.get(position).getIsFile().equalsIgnoreCase("0")) {
                holder.last_message.setText(EmojiHandler.decodeJava(mClientList.get(position).getLastMessageContent()));
            } else {
                switch (mClientList.get(position).getFileType()) {
                    case "0":
                        holder.last_message.setText("");

                        break;
                    case "1":
                        holder.last_message.setText("Has sent an image");

                        break;
                    case "2":
                        holder.last_message.setText("Has sent a document");

                        break;
                    case "3":
                        holder.last_message.setText("Has sent a video");

                        break;
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The new entries are copied into a fresh ArrayList, so later changes to the argument do not
     * reach the adapter. The whole list is then redrawn.
     */
    public void updateList(List<ClientItem> list) {

        mClientList = new ArrayList<>();
        mClientList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Returns the index of the first client whose upper-cased name starts with the character whose
     * code is section, or -1 if none does. E.g. section 'B' (66) matches "bob" or "Bea".
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mClientList.size(); i++) {
            String item = mClientList.get(i).getUserName();
            if (item.toUpperCase().charAt(0) == section)
                return i;
        }
        return -1;
    }

    /**
     * Returns the adapter's own list, not a copy, so edits to it change what is shown once the
     * adapter is notified.
     */
    public ArrayList<ClientItem> getArrayList() {
        return mClientList;
    }

    @Override
    public int getItemCount() {
        return mClientList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        RobotoTextView
                message_sort_name,
                client_name,
                last_message;
        RelativeLayout circle;
        LinearLayout parent_item;

        public ViewHolder(View itemView) {
            super(itemView);
            message_sort_name = (RobotoTextView) itemView.findViewById(R.id.message_sort_name);
            client_name = (RobotoTextView) itemView.findViewById(R.id.client_name);
            last_message = (RobotoTextView) itemView.findViewById(R.id.last_message);
            circle = (RelativeLayout) itemView.findViewById(R.id.circle);
            parent_item = (LinearLayout) itemView.findViewById(R.id.parent_item);

        }
    }

}
