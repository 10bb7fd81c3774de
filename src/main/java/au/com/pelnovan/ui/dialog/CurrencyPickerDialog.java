/*
 * Bottom sheet with a slide animation that lists currencies in a RecyclerView and hands the user's
 * pick to the listener. showDialog(String) records the current currency before
 * DialogHelper.showDialog runs formatDialog, so each showing builds a fresh adapter that receives
 * that selection.
 */
package au.com.pelnovan.ui.dialog;

import android.content.Context;
import android.view.Gravity;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.adapter.DialogCurrencyAdapter;
import au.com.pelnovan.interfaces.CurrecncySelectedDialogListener;
import au.com.pelnovan.listitem.CurrencyItem;

import java.util.ArrayList;

/**
 * Currency picker dialog pops from the bottom.
 */

public class CurrencyPickerDialog extends DialogHelper {

    private ArrayList<CurrencyItem> items;
    /**
     * Null until showDialog(String) sets it; the inherited no-argument showDialog passes whatever
     * value the last call left.
     */
    private String selectedCurrency;
    private Context context;
    private CurrecncySelectedDialogListener listener;

    public CurrencyPickerDialog(Context context, ArrayList<CurrencyItem> items, CurrecncySelectedDialogListener listener) {
        super(context, Gravity.BOTTOM, true, R.layout.currency_selection_dialog, true, false, R.style.DialogSlideAnim);
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void formatDialog() {
        DialogCurrencyAdapter adapter = new DialogCurrencyAdapter(context, items, listener, selectedCurrency);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.dialog_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void showDialog(String currencyName) {
        selectedCurrency = currencyName;
        super.showDialog();
    }

    /**
     * Lets the owner close the sheet, for example after the listener reports a choice.
     */
    public void dismissDialog() {
        dialog.dismiss();
    }
}
