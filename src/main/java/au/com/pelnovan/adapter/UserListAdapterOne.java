/*
 * Shows a list of ClientItem rows in a RecyclerView, each with the user name, a randomly tinted
 * circle and one or two initials from the first and last names. The constructor keeps the caller's
 * list, while updateList replaces it with a new copy and redraws all rows. Unlike the initials,
 * getPositionForSection matches on the user name, returning the first row whose user name starts
 * with the given character.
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

public class UserListAdapterOne extends RecyclerView.Adapter<UserListAdapterOne.ViewHolder> {

    Context mContext;
    ArrayList<ClientItem> mClientList;

    public UserListAdapterOne(Context context, ArrayList<ClientItem> clientList) {
        mContext = context;
        mClientList = clientList;
    }


    @Override
    public UserListAdapterOne.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_list_custom_row, parent, false);
        return new UserListAdapterOne.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserListAdapterOne.ViewHolder holder, final int position) {


        try {

            holder.user_name.setText(mClientList.get(position).getUserName());

            // Each bind picks a fresh opaque colour, so a rebound row may show a different circle
            // colour.
            Random rnd = new Random();
            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
            holder.circle_rela.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);



            // Matching names, ignoring case, show one initial; otherwise both, so "mary"/"jones"
            // gives "MJ".
            if(mClientList.get(position).getFirstName().equalsIgnoreCase(mClientList.get(position).getLastName())){

                char firstNameChar = mClientList.get(position).getFirstName().toUpperCase().charAt(0);

                holder.user_sort_name.setText(String.valueOf(firstNameChar));
            }else {

                // An empty or null name throws, and the catch only prints the trace, leaving the
                // holder's earlier initials in place.
                char firstNameChar = mClientList.get(position).getFirstName().toUpperCase().charAt(0);
                char lastNameChar = mClientList.get(position).getLastName().toUpperCase().charAt(0);


                holder.user_sort_name.setText(String.valueOf(firstNameChar)+""+String.valueOf(lastNameChar));

            }




        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The adapter stops sharing the caller's list here; later edits to the passed list need
     * another call.
     */
    public void updateList(List<ClientItem> list) {
        mClientList = new ArrayList<>();
        mClientList.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * The parameter is a character code: 'K' (75) finds the first user name whose uppercase form
     * starts with K, and -1 means no row matched.
     */
    public int getPositionForSection(int i) {

        for (int i1 = 0; i1 < mClientList.size(); i1++)
            if (mClientList.get(i1).getUserName().toUpperCase().charAt(0) == i)

                return i1;

        return -1;

    }

    public ArrayList<ClientItem> getArrayList() {


        return mClientList;
    }

    @Override
    public int getItemCount() {

        return mClientList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RobotoTextView user_sort_name,user_name;
        RelativeLayout circle_rela;
        public ViewHolder(View view) {
            super(view);
            user_sort_name = (RobotoTextView) view.findViewById(R.id.user_sort_name);
            user_name = (RobotoTextView) view.findViewById(R.id.user_name);
            circle_rela = (RelativeLayout) view.findViewById(R.id.circle_rela);

        }

    }


}
