/*
 * Shows a web page inside a fragment hosted by HomeActivity, taking the page address and the
 * header title from the fragment arguments. onCreate caches the activity and a progress HUD,
 * onCreateView inflates the layout, and onViewCreated calls initView, which finds the views, loads
 * the page and attaches a client that shows the HUD while a page loads. On phones, onStart
 * switches the shared toolbar to a back-arrow mode with the bottom panel hidden and the drawer
 * locked, and onStop restores them, so the two calls must stay paired.
 */
package au.com.pelnovan.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.R;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;

public class WebViewFragment extends Fragment {

    /**
     * Set in onCreate; the cast throws ClassCastException under any other activity, so this
     * fragment works only inside HomeActivity.
     */
    protected HomeActivity baseActivity;
    /**
     * Filled by loadPage from the "url" argument, or an empty string when that argument is absent.
     */
    public String url;
    protected WebView webView;

    public ProgressBar progressBar;
    public TextView textLoading;
    /**
     * Filled by loadPage from the "name" argument, or empty; it picks the header title when no
     * document name is given.
     */
    public String airlineName;
    /**
     * Root view kept from onCreateView so that initView can look up the child views.
     */
    private View view;
    /**
     * Created in onCreate, before any page starts, so the WebViewClient callbacks can show and
     * dismiss it.
     */
    GenericProgressHud progressHud;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (HomeActivity) getActivity();
        progressHud = new GenericProgressHud(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.web_view_fragment, container, false);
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

        // Keyboard and toolbar changes apply only on phones; on tablets the activity's shared
        // chrome is left untouched.
        if(!baseActivity.isTablet())
        {
            baseActivity.setOverRideKeyboardListener(true);
            updateToolbar();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes what onStart and updateToolbar changed, in the same phone-only case, so the next
        // screen gets back the bottom panel, the drawer and the default toolbar.
        if(!baseActivity.isTablet())
        {
            baseActivity.setOverRideKeyboardListener(false);
            baseActivity.setBottomPanelVisibility(true);
            baseActivity.lockDrawer(false);
            rebaseToolbar();
        }
    }

    protected void updateToolbar() {
        baseActivity.preparePrimaryThemeToolbar();
        baseActivity.setBottomPanelVisibility(false);
        baseActivity.lockDrawer(true);

        baseActivity.noMenuIcon();

        baseActivity.setNavigationIcon(R.drawable.ic_back);

        // The back arrow pops this fragment instead of running the activity's default navigation
        // action, which rebaseToolbar puts back.
        baseActivity.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.popFragment();
            }
        });

        baseActivity.setToolbarHomeVisibility(false);
    }

    /**
     * Restores the toolbar parts that updateToolbar replaced; the bottom panel and the drawer are
     * restored separately in onStop.
     */
    protected void rebaseToolbar() {
        baseActivity.showMenuIcon();

        baseActivity.setToolbarHomeVisibility(true);

        baseActivity.setNavigationClickListener(baseActivity.defaultNavigationClickListener);
    }

    private void initView()
    {
        webView = (WebView) view.findViewById(R.id.webview);
        progressBar = (ProgressBar) view.findViewById(R.id.web_view_progress_bar);
        textLoading = (TextView) view.findViewById(R.id.text_loading);
        Log.e("GetColor", ThemeSettings.getColor(getActivity(), 0) + "");
        textLoading.setTextColor(ThemeSettings.getColor(getActivity(), 0));
        // Must come after the findViewById calls above, because loadPage calls webView.loadUrl.
        loadPage();
        WebViewClient webViewClient = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressHud.showProgress();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The check makes a finish with no visible HUD a no-op, so repeated finish
                // callbacks do no harm.
                if(progressHud.isShowing())
                {
                    progressHud.dismissProgress();
                }
                super.onPageFinished(view, url);
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("Android WebView");
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.canGoBackOrForward(5);
    }

    protected void loadPage() {

        // A missing arguments bundle or a missing key yields an empty string, so an absent key
        // never leaves url or airlineName null.
        if (getArguments() != null && getArguments().containsKey("url")) {
            url = getArguments().getString("url");
        } else {
            url = "";
        }

        if (getArguments() != null && getArguments().containsKey("name")) {
            airlineName = getArguments().getString("name");
        } else {
            airlineName = "";
        }
        String documentName = "";
        if (getArguments() != null && getArguments().containsKey("documentname")) {
            documentName = getArguments().getString("documentname");
        }
        // Header priority: a non-empty "documentname" (applied only on phones), then "name", then
        // the fixed "ONLINE CHECKIN". For example, arguments holding only "url" give the header
        // "ONLINE CHECKIN"; on a tablet with a document name the header is not changed at all.
        if(documentName!=null && !documentName.isEmpty()) {
            if(!baseActivity.isTablet()) {
                baseActivity.setHeaderText(documentName);
            }
        }else {
            if(airlineName.isEmpty()) {
                baseActivity.setHeaderText("ONLINE CHECKIN");
            }else {
                baseActivity.setHeaderText(airlineName);
            }
        }
        System.out.println("URL: " + url);

        webView.loadUrl(url);
    }
}
