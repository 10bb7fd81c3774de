/*
 * Shows a list of currency items in a RecyclerView, inflating one add_currency_item row per entry
 * and giving each holder the shared selection listener and the context. The adapter keeps the
 * caller's list by reference, so any change to that list shows only after the owner notifies the
 * adapter.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.CurrencySelectionStatusChangeListener;
import au.com.pelnovan.listitem.CurrencyItem;
import au.com.pelnovan.viewholder.AddCurrencyViewHolder;

import java.util.ArrayList;

public class AddCurrencyAdapter extends RecyclerView.Adapter<AddCurrencyViewHolder>{

    Context context;
    ArrayList<CurrencyItem> items;
    CurrencySelectionStatusChangeListener listener;

    public AddCurrencyAdapter(Context context, ArrayList<CurrencyItem> items, CurrencySelectionStatusChangeListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AddCurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddCurrencyViewHolder(LayoutInflater.from(context).inflate(R.layout.add_currency_item, parent, false), listener, context);
    }

    @Override
    public void onBindViewHolder(@NonNull AddCurrencyViewHolder holder, int position) {
          // The holder gets the bind-time position along with the item, so a row always matches
          // items.get(position) for the current list.
          holder.setItem(items.get(position),position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
