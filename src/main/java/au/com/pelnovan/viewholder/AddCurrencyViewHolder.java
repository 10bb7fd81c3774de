/*
 * Binds one currency row in a list where the user adds or removes currencies, showing code, name,
 * a flag image and an Add/Remove label. The holder remembers its item and adapter position, and a
 * tap on the row reports that position with the opposite of the current selection to the listener,
 * which owns the actual list change.
 */
package au.com.pelnovan.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.CurrencySelectionStatusChangeListener;
import au.com.pelnovan.listitem.CurrencyItem;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.webservice.ApplicationApi;

public class AddCurrencyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RobotoTextView currencyCode;
    private RobotoTextView currencyName;
    private ImageView countryFlag;
    private RobotoTextView selectionIndicator;
    private CurrencyItem item;
    private CurrencySelectionStatusChangeListener listener;
    /**
     * The adapter position is stored at bind time and passed back on click, so it is only correct
     * until the list is rebound.
     */
    private int position;
    private Context context;

    public AddCurrencyViewHolder(View itemView, CurrencySelectionStatusChangeListener listener, Context context) {
        super(itemView);
        this.listener = listener;
        this.context = context;
        initViews(itemView);
    }

    private void initViews(View itemView){
        currencyCode = (RobotoTextView) itemView.findViewById(R.id.currency_code);
        currencyName = (RobotoTextView) itemView.findViewById(R.id.currency_name);
        countryFlag = (ImageView) itemView.findViewById(R.id.country_flag);
        selectionIndicator = (RobotoTextView) itemView.findViewById(R.id.selection_indicator);
        // The whole row is the click target, not just the Add/Remove label.
        itemView.setOnClickListener(AddCurrencyViewHolder.this);
    }

    public void setItem(CurrencyItem item, int position)
    {
        this.item = item;
        this.position = position;
        currencyCode.setText(item.getCountryCurrencyCode());
        currencyName.setText(item.getCountryCurrencyName());
        // The flag URL is CURRENCY_FLAG plus the lowercased code plus ".png", so "USD" loads
        // "usd.png".
        String url = ApplicationApi.CURRENCY_FLAG + item.getCountryCurrencyCode().toLowerCase() + ".png";
        MainApplication.getInstance().getImageLoader().displayImage(url, countryFlag);
        // The label shows the action a tap will perform: a selected currency offers "Remove" in
        // the muted body colour, and an unselected one offers "Add" in the theme's primary colour.
        if (item.getSelected())
        {
            selectionIndicator.setText("Remove");
            selectionIndicator.setTextColor(context.getResources().getColor(R.color.subBodyTextColor));
        }
        else
        {
            selectionIndicator.setText("Add");
            selectionIndicator.setTextColor(ThemeSettings.getColorPrimary(context));
        }
        // The AUD row hides its label but keeps its space. The row itself still receives clicks
        // and reports a toggle like any other.
        if (item.getCountryCurrencyCode().equalsIgnoreCase("AUD")){
            selectionIndicator.setVisibility(View.INVISIBLE);
        }else{
            selectionIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The listener receives the desired new state, so a selected item reports false and an
        // unselected one reports true.
        listener.onSelectionChange(position, !item.getSelected());
    }
}
