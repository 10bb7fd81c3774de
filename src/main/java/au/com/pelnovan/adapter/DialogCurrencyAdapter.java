/*
 * Lists the currencies in the picker dialog and marks the one whose code matches the code passed
 * in. Each row's holder gets the shared selection listener.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.CurrecncySelectedDialogListener;
import au.com.pelnovan.listitem.CurrencyItem;
import au.com.pelnovan.viewholder.CurrencyDialogViewHolder;

import java.util.ArrayList;

public class DialogCurrencyAdapter extends RecyclerView.Adapter<CurrencyDialogViewHolder> {
    private ArrayList<CurrencyItem> items;
    private Context context;
    private String selectedCurrencyCode;
    CurrecncySelectedDialogListener listener;

    public DialogCurrencyAdapter(Context context, ArrayList<CurrencyItem> items, CurrecncySelectedDialogListener listener, String selectedCurrencyCode) {
        this.context = context;
        this.items = items;
        this.selectedCurrencyCode = selectedCurrencyCode;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CurrencyDialogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CurrencyDialogViewHolder(LayoutInflater.from(context).inflate(R.layout.add_currency_item, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyDialogViewHolder holder, int position) {
        // The match is exact and case-sensitive; a null selectedCurrencyCode marks no row.
        holder.setData(items.get(position), items.get(position).getCountryCurrencyCode().equals(selectedCurrencyCode));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
