/*
 * Shows a searchable list of currency items from the database, lets the user toggle each item's
 * selection, and writes the selections back when the save button is pressed. The host HomeActivity
 * is captured in onCreate, and initViews then wires the search box, adapter and save button before
 * loading the full list. Each search edit reloads the shared items list, adapter callbacks change
 * entries in that same list, and saving persists it and pops the fragment. onStart reconfigures
 * the host toolbar for this screen and onStop puts back the host's default toolbar, menu and
 * drawer state.
 */
package au.com.pelnovan.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.AddCurrencyAdapter;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.CurrencySelectionStatusChangeListener;
import au.com.pelnovan.listitem.CurrencyItem;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.utils.CommonHelper;

import java.util.ArrayList;

public class AddCurrencyFragment extends Fragment implements CurrencySelectionStatusChangeListener, View.OnClickListener {

    /**
     * Shared with the adapter by reference, so reloads must refill this list in place rather than
     * assign a new one.
     */
    ArrayList<CurrencyItem> items = new ArrayList<>();
    HomeActivity baseActivity;
    AddCurrencyAdapter adapter;
    View view;
    RecyclerView recyclerView;
    ImageView searchIcon;
    private RobotoTextView saveButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeActivity or this cast throws; every toolbar and navigation call
        // below goes through this reference.
        baseActivity = (HomeActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initViews looks up its child views from it.
        view = inflater.inflate(R.layout.fragment_add_currency, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        recyclerView = view.findViewById(R.id.recycler_view);
        RobotoEditText editText = view.findViewById(R.id.checkin_search);
        saveButton = view.findViewById(R.id.save_selection);
        searchIcon = view.findViewById(R.id.search_icon);
        ((GradientDrawable) searchIcon.getBackground().getCurrent()).setColor(ThemeSettings.getColorPrimary(baseActivity));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a query of only spaces load the same full list as setData().
                String query = s.toString().trim();
                setData(query);
            }
        });
        // The adapter must exist before setData runs, because setData calls
        // adapter.notifyDataSetChanged.
        setAdapter();
        setData();
        saveButton.setOnClickListener(this);
    }

    private void setData() {
        setData("");
    }

    private void setData(String query) {
        try {
            // Clearing and re-adding keeps the adapter bound to the same list; any exception from
            // the query or refresh is only printed.
            items.clear();
            items.addAll(DBWrapper.getAllCurrencyItems(query));
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAdapter() {
        adapter = new AddCurrencyAdapter(baseActivity, items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));
        recyclerView.setAdapter(adapter);
    }

    private void updateToolbar() {
        baseActivity.preparePrimaryThemeToolbar();
        baseActivity.setHeaderText("SELECT CURRENCY");
        baseActivity.setNavigationVisibility(true);
        baseActivity.setNavigationIcon(R.drawable.back_icon_02);
        baseActivity.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.popFragment();
            }
        });
        baseActivity.noMenuIcon();
        baseActivity.changeHomeIconVisibility(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateToolbar();
        // Replaces the navigation icon that updateToolbar just set.
        baseActivity.setNavigationIcon(R.drawable.ic_back);
        baseActivity.setBottomPanelVisibility(false);
        baseActivity.lockDrawer(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores the host's default navigation, menu and panel state so screens shown after this
        // one don't keep the selection toolbar.
        baseActivity.changeNotificationVisibility(true);
        baseActivity.changeMenuIcon(R.drawable.reload_icon_03);
        baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
        CommonHelper.hideSoftKeyboard(baseActivity);
        baseActivity.setNavigationIcon(R.drawable.menu_icon_01);
        baseActivity.setBottomPanelVisibility(true);
        baseActivity.setMenuClickListener(baseActivity.menuOnClickListener);
        baseActivity.lockDrawer(false);
        baseActivity.showMenuIcon();
        baseActivity.changeHomeIconVisibility(true);
    }

    @Override
    public void onSelectionChange(int position, boolean selected) {
        try {
            // Selection is stored as the string "1" or "0"; an out-of-range position throws and is
            // only printed.
            items.get(position).setSelected(selected ? "1" : "0");
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled; clicks from any other view are ignored.
        if (v == saveButton) {
            try {
                // Writes the whole list, changed or not; the fragment is popped only if the write
                // doesn't throw.
                DBWrapper.updateCurrencySelection(items);
                baseActivity.popFragment();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
