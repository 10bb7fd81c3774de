/*
 * Shows a currency converter screen: a base currency with its flag, symbol and an amount field
 * above a grid of selected currencies, which the adapter converts the amount into. The base
 * currency code is kept in the session. setData looks that code up in the local database. If the
 * item is missing, it runs a two-step network fetch: rates are stored on a background task, then
 * currency details are saved one by one, and the lookup is retried. onStart wires the sync and
 * keyboard listeners and calls setData. Typing, grid taps and the picker then feed new amounts or
 * base codes back through the adapter. A draw hook chains three tutorial dialogs over the flag,
 * the symbol and the add cell.
 */
package au.com.pelnovan.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.CurrencyAdapter;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.CurrecncySelectedDialogListener;
import au.com.pelnovan.interfaces.CurrencyFetchedListner;
import au.com.pelnovan.interfaces.CurrencyItemClickListener;
import au.com.pelnovan.interfaces.OnKeyboardListener;
import au.com.pelnovan.interfaces.SyncListener;
import au.com.pelnovan.interfaces.TutorialListener;
import au.com.pelnovan.listitem.CurrencyItem;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.MetricsHelper;
import au.com.pelnovan.ui.dialog.CurrencyPickerDialog;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.ui.tutorial.TutorialDialog;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes four kinds of callbacks: grid item clicks, keyboard show and hide, sync completion, and
 * view-tree draws. The draw callback starts the tutorial once widgets have been laid out, so the
 * tutorial can read their positions.
 */
public class CurrencyFragment extends BottomFragment implements CurrencyItemClickListener, OnKeyboardListener, SyncListener, ViewTreeObserver.OnDrawListener {

    private CurrencyPickerDialog pickerDialog;
    private GenericProgressHud progressHud;

    private RobotoTextView fromCountryCurrencyName, fromCountryCurrencyCode;
    private ImageView fromCountryFlag;
    private RobotoEditText currencyEditText;
    private RobotoTextView fromCountryCurrencyIcon;

    /**
     * Root view inflated in onCreateView; initViews looks every widget up through it, so it must
     * be set before onViewCreated runs.
     */
    private View view;
    private AddCurrencyFragment addCurrencyFragment;
    private TutorialDialog tutorialDialog;

    private RecyclerView currencyRecyclerView;
    private CurrencyAdapter adapter;
    /**
     * The adapter built in setupAdapter holds this same list object. fetchLocalDataAndSet
     * therefore clears and refills it in place; assigning a new list would leave the adapter
     * showing the old one.
     */
    private ArrayList<CurrencyItem> currencyItems = new ArrayList<>();
    /**
     * Null until setData finds the session code in the database; while it is null the text watcher
     * skips conversion.
     */
    private CurrencyItem baseCurrencyItem;

    /**
     * Fetches from FETCH_CURRENCY and hands the response to CurrencyRateFetchClass, which stores
     * rates off the main thread, then calls fetchCountryDetails. The listener's onComplete comes
     * from an API failure, a rate-storage error, or the end of fetchCountryDetails.
     */
    public static void getDataFromAPI(final Context context, final CurrencyFetchedListner listner) {
        MyAsyncHttpClient.get(context, ApplicationApi.FETCH_CURRENCY, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject object) {
                try {
                    new CurrencyRateFetchClass(new InternalSyncListener() {
                        @Override
                        public void onSynced() {
                            // Runs on the main thread through onPostExecute, after
                            // saveCurrencyRates returned without throwing.
                            fetchCountryDetails(context, listner);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (listner != null) {
                                listner.onComplete();
                            }
                        }
                    }).execute(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onApiFail(String errorMsg) {
                if (listner != null) {
                    listner.onComplete();
                }
            }
        });

    }

    /**
     * Reads the "result" array and saves each entry as a CurrencyItem. The finally block notifies
     * the listener whether the loop finishes or throws partway; entries before a failing one have
     * already been passed to saveCurrencyItem.
     */
    private static void fetchCountryDetails(Context context, final CurrencyFetchedListner listner) {
        MyAsyncHttpClient.get(context, ApplicationApi.FETCH_CURRENCY, new ApiResponseListener() {
            @Override
            public void onApiStart() {

            }

            @Override
            public void onApiSuccess(JSONObject object) {
                try {
                    JSONArray currencyArray = object.getJSONArray("result");
                    int currencyArrayLength = currencyArray.length();
                    for (int i=0; i < currencyArrayLength; i++) {
                        CurrencyItem currencyItem = getCurrencyItem(currencyArray.getJSONObject(i));
                        // getCurrencyItem throws instead of returning null when a key is missing,
                        // so a malformed entry ends the loop rather than being skipped.
                        if (currencyItem != null) {
                            DBWrapper.saveCurrencyItem(currencyItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (listner != null) {
                        listner.onComplete();
                    }
                }
            }

            @Override
            public void onApiFail(String errorMsg) {
                if (listner != null) {
                    listner.onComplete();
                }
            }
        });
    }

    /**
     * Maps one JSON entry; JSONObject.getString throws JSONException if any of the four keys is
     * absent. The item starts unselected.
     */
    private static CurrencyItem getCurrencyItem(JSONObject currencyObject) throws Exception{
        CurrencyItem currencyItem = new CurrencyItem();
        currencyItem.setSelected(false);
        currencyItem.setCountryCurrencyCode(currencyObject.getString("currency_code"));
        currencyItem.setCountryCurrencyName(currencyObject.getString("currency_name"));
        currencyItem.setCountryCurrencySymbol(currencyObject.getString("currency_symbol"));
        currencyItem.setCountryFlagUrl(currencyObject.getString("flag"));
        return currencyItem;
    }

    /**
     * Guards onDraw, which runs on every frame, so the tutorial chain is started at most once per
     * fragment instance.
     */
    private boolean tutorialShown = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance in onCreate, so the hud and add fragment outlive view
        // recreation.
        progressHud = new GenericProgressHud(baseActivity);
        addCurrencyFragment = new AddCurrencyFragment();
        addDefaultCurrencyToSelectedList();
    }

    /**
     * With no saved base code, marks AUD as selected in the database so the grid has an entry. It
     * does not store AUD as the session code; setData applies the same fallback itself.
     */
    private void addDefaultCurrencyToSelectedList() {
        try {
            String lastBaseCurrencyCode = SessionManager.getLastBaseCurrencyCode();
            if (lastBaseCurrencyCode == null || lastBaseCurrencyCode.isEmpty()) {
                lastBaseCurrencyCode = "AUD";
                DBWrapper.changeCurrencySelectionStatus(lastBaseCurrencyCode, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        view = inflater.inflate(R.layout.fragment_currency, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The draw listener fires on every window draw from here on, which is why handleTutorial
        // checks a flag first.
        view.getViewTreeObserver().addOnDrawListener(this);
        initViews();
    }

    @Override
    public void onDestroyView() {
        // The view is already detached here, so the listener is removed from the window's
        // observer, which it joined when the view was attached.
        baseActivity.getWindow().getDecorView().getViewTreeObserver().removeOnDrawListener(this);
        super.onDestroyView();
    }



    /**
     * setupAdapter runs before addTextWatcher so afterTextChanged always finds a non-null adapter.
     */
    private void initViews() {
        fromCountryCurrencyCode = (RobotoTextView) view.findViewById(R.id.from_country_currency_code);
        fromCountryCurrencyName = (RobotoTextView) view.findViewById(R.id.from_country_currency_name);
        LinearLayout keyboardAnchorLayout = (LinearLayout) view.findViewById(R.id.keyboard_anchor);
        fromCountryCurrencyIcon = (RobotoTextView) view.findViewById(R.id.from_currency_icon);
        fromCountryFlag = (ImageView) view.findViewById(R.id.from_country_flag);
        currencyEditText = (RobotoEditText) view.findViewById(R.id.currency_edit);
        currencyRecyclerView = (RecyclerView) view.findViewById(R.id.currency_recycler);
        LinearLayout currencyAnchor = (LinearLayout) view.findViewById(R.id.currency_anchor);
        FrameLayout parentFrame = (FrameLayout) view.findViewById(R.id.parent_frame);
        parentFrame.setBackgroundColor(ThemeSettings.getColorPrimary(baseActivity));
        setupAdapter();
        addTextWatcher();

        keyboardAnchorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the amount field focus from a larger touch target around it.
                currencyEditText.requestFocus();
            }
        });

        currencyAnchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<CurrencyItem> selectedCurrencyItems = DBWrapper.getSelectedCurrencyItems();
                // Adds the AUD row when nothing is selected, matching fetchLocalDataAndSet, so the
                // picker is built with at least one entry.
                if (selectedCurrencyItems.isEmpty()) {
                    selectedCurrencyItems.add(DBWrapper.getCurrencyItem("AUD"));
                }
                pickerDialog = new CurrencyPickerDialog(baseActivity, selectedCurrencyItems, new CurrecncySelectedDialogListener() {
                    @Override
                    public void onSelected(CurrencyItem currencyItem) {
                        baseCurrencyItem = currencyItem;
                        // The chosen code is saved first because setData reads the base code back
                        // from the session, then re-reads the item from the database and refreshes
                        // the header and grid.
                        SessionManager.setLastBaseCurrencyCode(currencyItem.getCountryCurrencyCode());
                        setData();
                        pickerDialog.dismissDialog();
                    }
                });
                // Dereferences baseCurrencyItem, which setData fills from the database during
                // onStart.
                pickerDialog.showDialog(baseCurrencyItem.getCountryCurrencyCode());
            }
        });
    }

    private void addTextWatcher() {
        currencyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text becomes "0", and text that parseFloat rejects, such as "." or
                // "1.2.3", falls back to 0, so the adapter receives zero rather than keeping the
                // previous amount. For example "12.5" with base "AUD" calls
                // notifyDataChanged(12.5f, "AUD").
                String amountString = s.toString();
                if (amountString.isEmpty()) {
                    amountString = "0";
                }
                float baseAmount;
                try {
                    baseAmount = Float.parseFloat(amountString);
                } catch (NumberFormatException e) {
                    baseAmount = 0;
                }
                if (baseCurrencyItem != null) {
                    adapter.notifyDataChanged(baseAmount, baseCurrencyItem.getCountryCurrencyCode());
                }
            }
        });

    }


    /**
     * Resolves the base code from the session, defaulting to AUD, and loads its item from the
     * database. If the item is missing, it shows the hud, fetches from the network and calls
     * itself again only once the item exists. If the code is still missing after the fetch, the
     * hud closes and no further retry happens, so there is no fetch loop.
     */
    private void setData() {
        try {
            String lastBaseCurrencyCode = SessionManager.getLastBaseCurrencyCode();
            if (lastBaseCurrencyCode == null || lastBaseCurrencyCode.isEmpty()) {
                lastBaseCurrencyCode = "AUD";
            }
            baseCurrencyItem = DBWrapper.getCurrencyItem(lastBaseCurrencyCode);
            if (baseCurrencyItem == null) {
                // Copied into a final local because the anonymous listener captures it and
                // lastBaseCurrencyCode may be reassigned above.
                final String fetchedCode = lastBaseCurrencyCode;
                progressHud.showProgress();
                getDataFromAPI(baseActivity, new CurrencyFetchedListner() {
                    @Override
                    public void onComplete() {
                        progressHud.dismissProgress();
                        if (DBWrapper.getCurrencyItem(fetchedCode) != null) {
                            setData();
                        }
                    }
                });
            } else {
                fromCountryCurrencyCode.setText(baseCurrencyItem.getCountryCurrencyCode());
                fromCountryCurrencyName.setText(baseCurrencyItem.getCountryCurrencyName());
                fromCountryCurrencyIcon.setText(baseCurrencyItem.getCountryCurrencySymbol());
                // The flag URL is built from the lowercased code, e.g. "AUD" gives CURRENCY_FLAG +
                // "aud.png"; the stored flag URL from the API is not read here.
                String url = ApplicationApi.CURRENCY_FLAG + baseCurrencyItem.getCountryCurrencyCode().toLowerCase() + ".png";
                MainApplication.getInstance().getImageLoader().displayImage(url
                        , fromCountryFlag);

                fetchLocalDataAndSet();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the shared list from the database selection, then asks the adapter to convert the
     * current amount from the base code. Two selected currencies give three entries, the last
     * being the add cell.
     */
    private void fetchLocalDataAndSet() {
        try {
            currencyItems.clear();
            currencyItems.addAll(DBWrapper.getSelectedCurrencyItems());
            if (currencyItems.isEmpty()) {
                currencyItems.add(DBWrapper.getCurrencyItem("AUD"));
            }
            // Trailing empty item is the "add currency" cell
            currencyItems.add(new CurrencyItem());
            String amountString = currencyEditText.getText().toString();
            // Applies the same empty-to-"0" rule as the text watcher, so the grid is recalculated
            // with whatever amount is already typed.
            adapter.notifyDataChanged(Float.parseFloat(amountString.isEmpty() ? "0" : amountString), baseCurrencyItem.getCountryCurrencyCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAdapter() {
        adapter = new CurrencyAdapter(currencyItems, baseActivity, this);
        // Four columns on tablets, two otherwise.
        currencyRecyclerView.setLayoutManager(new GridLayoutManager(baseActivity, baseActivity.isTablet() ? 4 : 2));
        currencyRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        // setData runs on every start, so coming back to this fragment, for example from
        // AddCurrencyFragment, reloads the selection from the database.
        super.onStart();
        updateToolbar();
        syncManager.setSyncListener(this);
        baseActivity.setKeyboardListener(this);
        setData();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the keyboard listener so the activity stops calling into a stopped fragment;
        // onStart sets it again.
        baseActivity.setKeyboardListener(null);
    }

    private void updateToolbar() {
        baseActivity.preparePrimaryThemeToolbar();
        baseActivity.setHeaderText("CURRENCY");
        baseActivity.setNavigationIcon(R.drawable.ic_icon_menubar);
        baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
        baseActivity.setToolbarHomeVisibility(true);
        baseActivity.setToolbarTabEmailVisibility(false);
        baseActivity.changeMenuIcon(R.drawable.reload_icon_03);
        baseActivity.changeNotificationVisibility(true);
    }

    /**
     * Intentionally empty: sync results do not refresh this screen.
     */
    @Override
    public void syncCompleted() {
    }

    /**
     * A cell with a code becomes the new base and the screen reloads. A null code, as on the
     * trailing cell, takes the else branch and opens AddCurrencyFragment when the host is a
     * HomeActivity.
     */
    @Override
    public void onItemClick(CurrencyItem currencyItem) {
        if (currencyItem.getCountryCurrencyCode() != null) {
            SessionManager.setLastBaseCurrencyCode(currencyItem.getCountryCurrencyCode());
            setData();
        } else {
            if (baseActivity instanceof HomeActivity) {
                ((HomeActivity) baseActivity).replaceFragment(addCurrencyFragment);
            }
        }
    }

    @Override
    public void keyboardShown() {
        // The bottom panel is hidden while the keyboard is up and shown again when it closes.
        baseActivity.setBottomPanelVisibility(false);
    }

    @Override
    public void keyboardHidden() {
        baseActivity.setBottomPanelVisibility(true);
    }

    /**
     * A static nested class, so it holds no fragment reference. It stores rates on a background
     * thread and reports back on the main thread.
     */
    private static class CurrencyRateFetchClass extends AsyncTask<JSONObject, Void, Void> {

        InternalSyncListener listener;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
         * first finishes, so the value is seen there.
         */
        private Exception error;

        CurrencyRateFetchClass(InternalSyncListener listener) {
            this.listener = listener;
        }

        @Override
        protected Void doInBackground(JSONObject... params) {
            try {
                // params[0] is the single response object passed to execute.
                DBWrapper.saveCurrencyRates(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                error = e;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (error != null) {
                // Exactly one of onError or onSynced is called per task.
                listener.onError(error);
            } else {
                listener.onSynced();
            }
        }
    }

    @Override
    public void onDraw() {
        // Runs on every frame after onViewCreated registered the listener.
        handleTutorial();
    }

    private void handleTutorial() {
        // The cheap field check comes first, so the session is not queried on every frame once the
        // chain has started.
        if (!tutorialShown && isItFirstTime()) {
            showCountryTutorial();
            tutorialShown = true;
        }
    }

    /**
     * Highlights the flag using its on-screen position, with its height used for both dimensions
     * of the highlight. Tapping the flag or dismissing the dialog moves on to the amount step;
     * dismissing also calls invalidateCurrencyTutorial.
     */
    private void showCountryTutorial() {
        tutorialDialog = new TutorialDialog(
                baseActivity,
                MetricsHelper.getRelativeTop(fromCountryFlag),
                MetricsHelper.getRelativeLeft(fromCountryFlag),
                fromCountryFlag.getHeight(),
                fromCountryFlag.getHeight(),
                getTutorialMessage(TutorialDialog.Category.CURRENCY_COUNTRY),
                TutorialDialog.Position.BOTTOM_RIGHT,
                new TutorialListener() {
                    @Override
                    public void onTutorialObjectClicked() {
                        showAmountTutorial();
                    }

                    @Override
                    public void onTutorialDismiss() {
                        showAmountTutorial();
                        SessionManager.invalidateCurrencyTutorial();
                    }
                });

        tutorialDialog.showTutorial();
        tutorialShown = true;
    }

    /**
     * Second step: highlights the currency symbol next to the amount and leads to the add-cell
     * step in the same way as the first step.
     */
    private void showAmountTutorial() {
        tutorialDialog = new TutorialDialog(
                baseActivity,
                MetricsHelper.getRelativeTop(fromCountryCurrencyIcon),
                MetricsHelper.getRelativeLeft(fromCountryCurrencyIcon),
                fromCountryCurrencyIcon.getHeight(),
                fromCountryCurrencyIcon.getHeight(),
                getTutorialMessage(TutorialDialog.Category.CURRENCY_AMOUNT),
                TutorialDialog.Position.BOTTOM_LEFT,
                new TutorialListener() {
                    @Override
                    public void onTutorialObjectClicked() {
                        showAddTutorial();
                    }

                    @Override
                    public void onTutorialDismiss() {
                        showAddTutorial();
                        SessionManager.invalidateCurrencyTutorial();
                    }
                });

        tutorialDialog.showTutorial();
        tutorialShown = true;
    }

    /**
     * Last step: highlights the add cell the adapter exposes through getAddView, which must
     * already be bound. Either action closes the dialog and calls invalidateCurrencyTutorial.
     */
    private void showAddTutorial() {
        tutorialDialog = new TutorialDialog(
                baseActivity,
                MetricsHelper.getRelativeTop(adapter.getAddView()),
                MetricsHelper.getRelativeLeft(adapter.getAddView()),
                adapter.getAddView().getHeight(),
                adapter.getAddView().getHeight(),
                getTutorialMessage(TutorialDialog.Category.CURRENCY_ADD),
                TutorialDialog.Position.BOTTOM_LEFT,
                new TutorialListener() {
                    @Override
                    public void onTutorialObjectClicked() {
                        tutorialDialog.dismissTutorial();
                        SessionManager.invalidateCurrencyTutorial();
                    }

                    @Override
                    public void onTutorialDismiss() {
                        tutorialDialog.dismissTutorial();
                        SessionManager.invalidateCurrencyTutorial();
                    }
                });

        tutorialDialog.showTutorial();
        tutorialShown = true;
    }

    /**
     * Supplies the text for each tutorial step; any other category gets null.
     */
    private String getTutorialMessage(TutorialDialog.Category tutorialType) {
        switch (tutorialType) {
            case CURRENCY_ADD:
                return "Tap to add more country currency for conversion";
            case CURRENCY_AMOUNT:
                return "Enter currency amount";
            case CURRENCY_COUNTRY:
                return "Choose base country";
            default: return null;
        }
    }

    /**
     * Protected so a subclass can change when the tutorial appears; here it depends only on the
     * session flag.
     */
    protected boolean isItFirstTime() {
        return SessionManager.isCurrencyTutorialRequired();
    }

    /**
     * Private callback pair used by CurrencyRateFetchClass to report the result of the rate save
     * back to getDataFromAPI.
     */
    private interface InternalSyncListener {
        void onSynced();
        void onError(Exception e);
    }
}
