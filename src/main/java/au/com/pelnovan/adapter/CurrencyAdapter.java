/*
 * Shows a list of currencies converted from a single entered amount and base code, using a rate
 * map taken from DBWrapper. The same map object is handed to every CurrencyViewHolder when it is
 * created. notifyDataChanged merges freshly read rates into that object rather than replacing it,
 * stores the new amount and base code, and rebinds every row.
 */
package au.com.pelnovan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.CurrencyItemClickListener;
import au.com.pelnovan.listitem.CurrencyItem;
import au.com.pelnovan.viewholder.CurrencyViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows each currency converted from the amount `value` in the currency `selectedValue`. Rates are
 * read when the adapter is built and again on each notifyDataChanged.
 */
public class CurrencyAdapter extends RecyclerView.Adapter<CurrencyViewHolder> {
    private ArrayList<CurrencyItem> currencyItems;
    private Context context;
    private CurrencyItemClickListener listener;
    private View addView;
    /**
     * Starts as an empty map, so it is non-null even if the first database read throws.
     */
    private Map<String, Float> rateMap;
    /**
     * The amount and base code start as 0 and "AUD" until notifyDataChanged supplies values.
     */
    private float value = 0;
    private String selectedValue = "AUD";


    public CurrencyAdapter(ArrayList<CurrencyItem> currencyItems, Context context, CurrencyItemClickListener listener) {
        rateMap = new HashMap<>();
        this.currencyItems = currencyItems;
        this.context = context;
        this.listener = listener;
        try {
            rateMap = DBWrapper.getRateMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public CurrencyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every holder receives this same rateMap reference, which is why later updates change the
        // map's contents instead of assigning a new map.
        return new CurrencyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_currency_conv, parent, false), listener, rateMap);
    }

    @Override
    public void onBindViewHolder(@NonNull CurrencyViewHolder holder, int position) {
        // The item without a currency code is the "add" entry
        if (currencyItems.get(position).getCountryCurrencyCode() == null) addView = holder.getView();
        // Each row is converted from the current amount and base code.
        holder.setData(currencyItems.get(position), value, selectedValue);

    }

    @Override
    public int getItemCount() {
        return currencyItems.size();
    }

    public void notifyDataChanged(float value, String selectedValue) {
        this.value = value;
        this.selectedValue = selectedValue;
        try {
            // putAll overwrites rates for codes that are read again and keeps codes missing from
            // the new read; if the read throws, the old rates stay.
            rateMap.putAll(DBWrapper.getRateMap());
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();
    }

    /**
     * Null until the add row has been bound; after recycling it is the view that most recently
     * bound that row.
     */
    public View getAddView() {
        return addView;
    }
}
