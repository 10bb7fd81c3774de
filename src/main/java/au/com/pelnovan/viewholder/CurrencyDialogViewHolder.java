/*
 * Binds one row of a currency picker dialog, showing code, name, flag and a check box when the row
 * is the selected one. The adapter decides the selection and passes it to setData, while a tap
 * reports the bound CurrencyItem to the dialog listener.
 */
package au.com.pelnovan.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.CurrecncySelectedDialogListener;
import au.com.pelnovan.listitem.CurrencyItem;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.webservice.ApplicationApi;

public class CurrencyDialogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RobotoTextView currencyCode;
    private RobotoTextView currencyName;
    private ImageView countryFlag;
    private ImageView selectionIndicator;
    private CurrencyItem item;
    private CurrecncySelectedDialogListener listener;

    public CurrencyDialogViewHolder(View itemView, CurrecncySelectedDialogListener listener) {
        super(itemView);
        this.listener = listener;
        currencyCode = (RobotoTextView) itemView.findViewById(R.id.currency_code);
        currencyName = (RobotoTextView) itemView.findViewById(R.id.currency_name);
        countryFlag = (ImageView) itemView.findViewById(R.id.country_flag);
        selectionIndicator = (ImageView) itemView.findViewById(R.id.selection_indicator_image);
        // This visible state only lasts until the first setData, which always sets visibility from
        // isSelected.
        selectionIndicator.setVisibility(View.VISIBLE);
        itemView.setOnClickListener(CurrencyDialogViewHolder.this);
    }

    public void setData(CurrencyItem item, boolean isSelected)
    {
        this.item = item;
        currencyCode.setText(item.getCountryCurrencyCode());
        currencyName.setText(item.getCountryCurrencyName());
        // The flag URL is CURRENCY_FLAG plus the lowercased code plus ".png", so "EUR" loads
        // "eur.png".
        String url = ApplicationApi.CURRENCY_FLAG + item.getCountryCurrencyCode().toLowerCase() + ".png";
        MainApplication.getInstance().getImageLoader().displayImage(url, countryFlag);
        if (isSelected)
        {
            selectionIndicator.setVisibility(View.VISIBLE);
            selectionIndicator.setImageResource(R.drawable.ic_check_box);
        }
        else
        {
            // An unselected row keeps the indicator's space as INVISIBLE, so the text columns line
            // up with selected rows.
            selectionIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Reports the item from the most recent setData, so clicks before any bind pass null.
        listener.onSelected(item);
    }
}
