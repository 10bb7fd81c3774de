/*
 * Binds one tile of a currency converter. It shows a converted amount, split into whole and
 * decimal parts, together with the symbol, code, name and flag. A tile whose currency code is null
 * becomes an "add" placeholder instead. The rate table is shared from the adapter at construction.
 * Each bind converts the given amount using the ratio of the two currencies' rates, and a tap
 * sends the bound item to the click listener.
 */
package au.com.pelnovan.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.interfaces.CurrencyItemClickListener;
import au.com.pelnovan.listitem.CurrencyItem;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.webservice.ApplicationApi;

import java.util.Locale;
import java.util.Map;

public class CurrencyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private View view;
    private CurrencyItem item;
    private LinearLayout contentLayout;
    private FrameLayout addLayout;
    private RobotoTextView currencySymbol;
    private RobotoTextView currencyText;
    private RobotoTextView currencyDecimal;
    private RobotoTextView currencyCode;
    private RobotoTextView currencyName;
    private ImageView countryFlag;
    private CurrencyItemClickListener listener;
    /**
     * Maps currency codes to rates. It is read on every bind and must contain every code that
     * setData converts between.
     */
    private Map<String, Float> rateMap;
    private Context context;

    public View getView() {
        return view;
    }

    public CurrencyViewHolder(View itemView, CurrencyItemClickListener listener, Map<String, Float> rateMap) {
        super(itemView);
        this.view = itemView;
        this.listener = listener;
        this.context = itemView.getContext();
        this.rateMap = rateMap;
        initView(itemView);
        itemView.setOnClickListener(this);
    }

    public void setData(CurrencyItem item, float amountInAudToConvert, String selectedCurrencyCode) {
        this.item = item;
        // A null code marks the placeholder tile, which shows only the add layout and skips all
        // conversion.
        if (item.getCountryCurrencyCode() == null) {
            contentLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            currencySymbol.setText(item.getCountryCurrencySymbol());

            // The item's code is the source currency and the selected code is the target.
            String amount = convertCurrency(item.getCountryCurrencyCode(), amountInAudToConvert, selectedCurrencyCode);
            // The amount is split at the point, e.g. "12.35" gives "12" and ".35".
            String amountDecimal = ".00";
            if (amount.contains(".")) {
                int startIndex = amount.indexOf(".");
                amountDecimal = amount.substring(startIndex);
                amount = amount.substring(0, startIndex);

            }

            currencyText.setText(amount);
            currencyDecimal.setText(amountDecimal);
            currencyCode.setText(item.getCountryCurrencyCode());
            currencyName.setText(item.getCountryCurrencyName());
            String url = ApplicationApi.CURRENCY_FLAG + item.getCountryCurrencyCode().toLowerCase() + ".png";
            MainApplication.getInstance().getImageLoader().displayImage(url, countryFlag);
        }
    }

    private String convertCurrency(String fromCode, float amount, String toCode) {
        if (fromCode.equalsIgnoreCase(toCode)) {
            // Locale.US forces "." as the decimal separator, which the split in setData relies on;
            // a locale using "," would leave no point to split at.
            return String.format(Locale.US, "%.2f", amount);
        } else {
            // Both codes must be keys in rateMap, because unboxing a missing rate throws.
            float toCurrencyRate = rateMap.get(toCode);
            toCurrencyRate = 1 / toCurrencyRate;

            float fromCurrencyRate = rateMap.get(fromCode);

            // The amount is scaled by the source rate over the target rate. Amount 10, source rate
            // 2.0 and target rate 4.0 give 10 × (2.0 × 0.25) = 5.0, formatted as "5.00".
            float convertedAmount = amount * (fromCurrencyRate * toCurrencyRate);

            return String.format(Locale.US, "%.2f", convertedAmount);
        }
    }

    private void initView(View itemView) {
        contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
        addLayout = (FrameLayout) itemView.findViewById(R.id.add_layout);

        currencySymbol = (RobotoTextView) itemView.findViewById(R.id.currency_symbol);
        currencyText = (RobotoTextView) itemView.findViewById(R.id.currency_text);
        currencyDecimal = (RobotoTextView) itemView.findViewById(R.id.currency_decimal);
        currencyCode = (RobotoTextView) itemView.findViewById(R.id.currency_code);
        currencyName = (RobotoTextView) itemView.findViewById(R.id.currency_name);
        countryFlag = (ImageView) itemView.findViewById(R.id.country_flag);
    }

    @Override
    public void onClick(View view) {
        // Clicking the placeholder tile also reports its item, whose code is null, so the listener
        // can tell an add request from a currency choice.
        listener.onItemClick(item);
    }
}
