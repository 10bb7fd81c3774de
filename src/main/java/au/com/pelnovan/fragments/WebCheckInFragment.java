/*
 * Lists the web check-in entries stored locally, with an optional search field that filters them
 * through the database. onCreate keeps the hosting HomeActivity and onViewCreated builds the
 * adapter and its click handling. Each onStart sets up the activity's toolbar, drawer and bottom
 * panel, reloads the list on a background thread and, when isWebCheckin returns true, sets up the
 * search bar. Tapping an entry opens a URL without "https" in an outside app, and any other URL in
 * a WebViewFragment after a short delay. onStop turns off the keyboard-listener override that
 * onStart may turn on.
 */
package au.com.pelnovan.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.adapter.WebCheckinAdapter;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.CheckinClickListener;
import au.com.pelnovan.listitem.WebCheckinItem;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.CommonHelper;
import au.com.pelnovan.webservice.WebHelper;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class WebCheckInFragment extends Fragment {

    /*The hosting activity, set in onCreate*/
    protected HomeActivity baseActivity;

    /**
     * Built over checkinItems, which is refilled in place on the main thread after each load.
     */
    protected WebCheckinAdapter checkinAdapter;
    protected ArrayList<WebCheckinItem> checkinItems = new ArrayList<>();
    protected GenericProgressHud genericProgressHud;

    private ImageButton navigationButton;
    private RobotoTextView textView;
    private RobotoTextView defaultText;
    private View view;
    private BlankFragment blankFragment;
    private String prevText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*Only Home activity can contain this fragment */
        baseActivity = (HomeActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initView and setupSearchBar look up child views from it.
        view = inflater.inflate(R.layout.webcheckin, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateToolbar();

        // The drawer is locked and the bottom panel hidden while this screen shows; onStop
        // restores only the keyboard override.
        baseActivity.lockDrawer(true);
        baseActivity.setBottomPanelVisibility(false);

        // The keyboard-listener override is turned on only on phones.
        if(!baseActivity.isTablet())
            baseActivity.setOverRideKeyboardListener(true);

        /*Checks for local web checkin items and populates into the listview
         * */
        loadWebCheckinFromLocal();
        if (isWebCheckin()) {
            /*Initialize search bar for filtering*/
            setupSearchBar();
        }

    }

    /**
     * Needs initView to have run, since defaultText is null until onViewCreated. The text view is
     * made visible if it was hidden.
     */
    public void setDefaultText(String value) {
        if (this.defaultText.getVisibility() == View.INVISIBLE || this.defaultText.getVisibility() == View.GONE) {
            this.defaultText.setVisibility(View.VISIBLE);
        }
        this.defaultText.setText(value);
    }

    private void initView() {
        genericProgressHud = new GenericProgressHud(baseActivity);

        ImageView searchIcon = view.findViewById(R.id.search_icon);
        // The background must be a GradientDrawable for this cast; it is tinted with the theme's
        // primary color.
        GradientDrawable shape = (GradientDrawable) searchIcon.getBackground().getCurrent();
        shape.setColor(ThemeSettings.getColorPrimary(baseActivity));

        checkinAdapter = new WebCheckinAdapter(baseActivity, checkinItems);
        checkinAdapter.isCheckinVisible(false);
        ListView webCheckinList = (ListView) view.findViewById(R.id.webcheckinlist);
        defaultText = (RobotoTextView) view.findViewById(R.id.default_text);
        webCheckinList.setAdapter(checkinAdapter);
        checkinAdapter.setCheckinClickListener(new CheckinClickListener() {
            @Override
            public void checkinClicked(String url, String title) {
                // The test finds "https" anywhere in the URL. A plain "http" address goes to an
                // outside app, while an address containing "https", even only in its query, opens
                // in the in-app web view.
                if (!url.contains("https")) {
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // A new task is requested for the outside app that handles the view intent.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                } else {
                    /*Opens the webview fragment and loads the checkin url on to the
                     * webview*/
                    openPage(url, title);
                }
            }
        });
    }

    private void setupSearchBar() {
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.checkin_search_frame);
        RobotoEditText searchEdittext = (RobotoEditText) view.findViewById(R.id.checkin_search);
        searchEdittext.setHintTextColor(Color.GRAY);
        searchEdittext.setTextColor(ThemeSettings.getColorMainText());
        searchEdittext.setHint("Search airlines");
        searchEdittext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdittext.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter only hides the keyboard. Both branches return false, so the key still
                // reaches the EditText's own handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    CommonHelper.hideSoftKeyboard(baseActivity);
                    return false;
                }
                return false;
            }
        });
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.setBackgroundColor(ThemeSettings.getColorPrimary(baseActivity));
        searchEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change starts a new database load with the trimmed text as the search
                // string.
                String text = s.toString().trim();
                loadWebCheckinFromLocal(text);
            }
        });
    }

    protected void loadWebCheckinFromLocal() {
        // Loads with a null search string, whatever text the search field holds.
        loadWebCheckinFromLocal(null);
    }

    /**
     * The query runs on an io thread, and the list is refilled and the adapter notified on the main
     * thread. If the query fails, the list is cleared, so an empty list is shown instead of stale
     * rows.
     */
    protected void loadWebCheckinFromLocal(final String searchString) {
        // A fresh list is used for each call. It is filled on the io thread and copied into
        // checkinItems only on the main thread, so the adapter's list is never changed off the
        // main thread.
        final ArrayList<WebCheckinItem> loadedItems = new ArrayList<>();
        Completable completable = Completable.create(
                new CompletableOnSubscribe() {
                    @Override
                    public void subscribe(CompletableEmitter emitter) {
                        try {
                            loadedItems.addAll(DBWrapper.getWebCheckinItems(searchString));
                            emitter.onComplete();
                        } catch (Exception e) {
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }
                }
        );
        CompletableObserver observer = new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onComplete() {
                checkinItems.clear();
                checkinItems.addAll(loadedItems);
                checkinAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                checkinItems.clear();
                checkinAdapter.notifyDataSetChanged();
            }
        };

        // The database query runs on an io thread; onComplete and onError run on the main thread.
        completable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    protected void updateToolbar() {
        baseActivity.setHeaderText("ONLINE CHECKIN");
        baseActivity.preparePrimaryThemeToolbar();
        baseActivity.setToolbarHomeVisibility(false);
        baseActivity.setNavigationIcon(R.drawable.ic_back);
        // The back icon pops this fragment off the activity's stack.
        baseActivity.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { baseActivity.popFragment(); }
        });
        baseActivity.changeMenuIconVisibility(false);
        baseActivity.changeNotificationVisibility(false);
    }

    private void openPage(final String url, final String title) {
        // The keyboard is hidden first. After 100 ms, connectivity is checked before the web view
        // is opened; with no connection, an error toast is shown instead.
        CommonHelper.hideSoftKeyboard(baseActivity);
        // A Handler built without a looper uses the calling thread's, which here is the main
        // thread running the click.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WebHelper.isConnected(baseActivity)) {
                    Fragment fragment = new WebViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("name", title);
                    fragment.setArguments(bundle);
                    baseActivity.replaceFragment(fragment);
                } else {
                    ToastHelper.showError(baseActivity, baseActivity.resources.getString(R.string.no_internet_message));
                }
            }
        }, 100);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the keyboard-listener override set in onStart. Calling it on tablets, where it
        // was never turned on, just sets it false again.
        baseActivity.setOverRideKeyboardListener(false);
    }

    protected String getDefaultText() {
        return "No Airline selected";
    }

    /**
     * The base class always sets up the search bar; a subclass can return false to skip it.
     */
    protected boolean isWebCheckin() {
        return true;
    }
}
