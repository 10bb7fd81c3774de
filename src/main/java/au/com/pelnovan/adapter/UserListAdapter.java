/*
 * Shows a list of ClientItem rows in a RecyclerView, each with the user name, a randomly tinted
 * circle and one or two initials. The constructor keeps the caller's list itself, while updateList
 * swaps in a new copy of the given list and redraws every row. getPositionForSection scans that
 * same list for the first row whose last name starts with a given character. getArrayList returns
 * whichever list is current.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.listitem.ClientItem;
import au.com.pelnovan.ui.roboto.RobotoTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.ViewHolder> {

    Context mContext;
    ArrayList<ClientItem> mClientList;

    public UserListAdapter(Context context, ArrayList<ClientItem> clientList) {
        mContext = context;
        mClientList = clientList;
    }


    @Override
    public UserListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_list_custom_row, parent, false);
        return new UserListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserListAdapter.ViewHolder holder, final int position) {


        try {

            holder.user_name.setText(mClientList.get(position).getUserName());
            holder.user_name.setText(mClientList.get(position).getUserName());


            // A new colour is drawn on every bind, so a row's circle can change colour each time
            // it is rebound during scrolling.
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            // SRC_IN keeps the background's shape and replaces its colour with the opaque random
            // one.
            holder.circle_rela.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);


            // Equal first and last names, ignoring case, give a single initial: "anna"/"Anna"
            // shows "A", while "john"/"smith" shows "JS".
            if (mClientList.get(position).getFirstName().equalsIgnoreCase(mClientList.get(position).getLastName())) {
                char firstNameChar = mClientList.get(position).getFirstName().toUpperCase().charAt(0);
                String stg1 = Character.toString(firstNameChar);


                System.out.println("UserListAdapter.onBindViewHolder" + firstNameChar);
                holder.user_sort_name.setText(stg1);
            } else {


                String firstName = mClientList.get(position).getFirstName();

                String lastName = mClientList.get(position).getLastName();

                // An empty or null name throws here; the catch below only prints it, and the
                // recycled row keeps its previous initials.
                char firstNameChar = firstName.toUpperCase().charAt(0);
                char lastNameChar = lastName.toUpperCase().charAt(0);

                String stg1 = Character.toString(firstNameChar);
                String stg2 = Character.toString(lastNameChar);
                System.out.println("UserListAdapter.onBindViewHolder" + firstNameChar + lastNameChar);


                holder.user_sort_name.setText(stg1 + "" + stg2);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Copying into a new list means later changes to the caller's list are not seen until
     * updateList is called again.
     */
    public void updateList(List<ClientItem> list) {
        mClientList = new ArrayList<>();
        mClientList.addAll(list);
        notifyDataSetChanged();
    }





    @Override
    public int getItemCount() {

        return mClientList.size();
    }

    /**
     * The parameter is compared as a character code, so passing 'S' (83) returns the index of the
     * first row whose last name uppercases to start with S, or -1 if none.
     */
    public int getPositionForSection(int i) {
        for (int j = 0; j < mClientList.size(); j++)
            if (mClientList.get(j).getLastName().toUpperCase().charAt(0) == i)
                return j;

        return -1;
    }

    public ArrayList<ClientItem> getArrayList() {


        return mClientList;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RobotoTextView user_sort_name, user_name;
        RelativeLayout circle_rela;
        public ViewHolder(View view) {
            super(view);
            user_sort_name = (RobotoTextView) view.findViewById(R.id.user_sort_name);
            user_name = (RobotoTextView) view.findViewById(R.id.user_name);
            circle_rela = (RelativeLayout) view.findViewById(R.id.circle_rela);

        }

    }


}
