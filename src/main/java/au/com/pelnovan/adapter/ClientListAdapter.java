/*
 * Binds client entries into item_client_list rows of a RecyclerView, creating each holder with the
 * shared selection listener and letting the holder fill itself from a ClientItem. The adapter
 * keeps the caller's list by reference, so the row count follows that list.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.ClientItemSelectionListener;
import au.com.pelnovan.listitem.ClientItem;
import au.com.pelnovan.viewholder.ClientListViewHolder;

import java.util.ArrayList;

public class ClientListAdapter extends RecyclerView.Adapter<ClientListViewHolder> {

    Context context;
    ArrayList<ClientItem> clientItems;
    ClientItemSelectionListener listener;

    public ClientListAdapter(Context context, ArrayList<ClientItem> clientItems, ClientItemSelectionListener listener) {
        this.context = context;
        this.clientItems = clientItems;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ClientListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClientListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_client_list, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull ClientListViewHolder holder, int position) {
        holder.setData(clientItems.get(position));
        // Prints the bound client's last message content to standard output on every bind, and a
        // bind runs each time a row scrolls into view.
        System.out.println("ClientListAdapter.onBindViewHolder"+clientItems.get(position).getLastMessageContent());
    }

    @Override
    public int getItemCount() {
        return clientItems.size();
    }
}
