/*
 * Shows one information page as clickable HTML text. Subclasses pick the page by overriding
 * getHeaderText, getInfoTextType and getPageType. The view shows the stored or built-in text at
 * once. fetchText then asks the server and, on a non-empty answer, stores the new text through
 * DBWrapper and shows it. Offline, or when the request fails, the local text stays.
 */
package au.com.pelnovan.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import au.com.pelnovan.BuildConfig;
import au.com.pelnovan.R;
import au.com.pelnovan.activities.ActivityBase;
import au.com.pelnovan.constants.InformationText;
import au.com.pelnovan.constants.LocalDataStorage;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.roboto.RobotoTextView;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;
import au.com.pelnovan.webservice.RequestParameters;
import au.com.pelnovan.webservice.WebHelper;

import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * An information page (About; subclasses: Disclaimer, Terms of Service, Privacy Policy) shown as HTML.
 * It shows the last text kept from the server (else the built-in one) at once, and the server's
 * current text when it arrives, which is then kept.
 */
public class AboutFragment extends Fragment {

    /**
     * The host activity, cast in onCreate; the fragment needs an ActivityBase host for the header
     * and the network calls.
     */
    protected ActivityBase baseActivity;
    private RobotoTextView infoText;

    protected String getHeaderText() {
        return BuildConfig.ABOUT_TEXT.toUpperCase();
    }

    protected InformationText.InfoText getInfoTextType() {
        return InformationText.InfoText.ABOUT;
    }

    protected int getPageType() {
        // Page number sent to the server with the request; 1 here, and each subclass returns its
        // own.
        return 1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseActivity = (ActivityBase) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_fragment, container, false);
        infoText = view.findViewById(R.id.info_text);
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        // The local text is shown before the request starts, so the page has content while the
        // request runs.
        showText(getLocalText());
        fetchText();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so the header is restored when this page comes back from the back
        // stack.
        baseActivity.setHeaderText(getHeaderText());
    }

    private String getLocalText() {
        // Server text stored earlier wins; only without it does the built-in text for the type
        // apply, and a type with no built-in text gives an empty page.
        if (DBWrapper.isLocalDataExists(getInfoTextType()))
            return DBWrapper.getInformationText(getInfoTextType());
        switch (getInfoTextType()) {
            case PRIVACY_POLICY: return LocalDataStorage.PRIVACY_POLICY;
            case TERMS_OF_USAGE: return LocalDataStorage.TERMS_OF_USAGE;
            case ABOUT: return "<p><a href=\"" + BuildConfig.ABOUT_URL + "\">" + BuildConfig.ABOUT_URL + "</a></p>";
            default: return "";
        }
    }

    private void showText(String html) {
        infoText.setText(Html.fromHtml(html));
    }

    /** Asks the server for this page's text (company id and page type); no session is needed. */
    private void fetchText() {
        if (!WebHelper.isConnected(baseActivity))
            return;
        String companyId = SessionManager.getCompanyId();
        RequestParams params = new RequestParams();
        // Without a company id in the session, the build's default company is asked.
        params.put(RequestParameters.COMPANY_ID, companyId != null ? companyId : BuildConfig.COMPANY_ID);
        params.put(RequestParameters.PAGE_TYPE, Integer.toString(getPageType()));
        MyAsyncHttpClient.post(baseActivity, ApplicationApi.INFORMATION_TEXT, params, new ApiResponseListener() {
            @Override
            public void onApiSuccess(JSONObject jsonObject) {
                JSONObject result = jsonObject.optJSONObject(RequestParameters.RESULT);
                String text = result == null ? null : result.optString(InformationText.getColumnName(getInfoTextType()), null);
                // A missing result object, a missing column or an empty string keeps the text
                // already shown and stores nothing.
                if (text == null || text.isEmpty())
                    return;
                DBWrapper.storeInformationText(baseActivity, getInfoTextType(), text, jsonObject.toString());
                // The text is stored even if the fragment has left the screen; it is shown only
                // while the fragment is still attached, since its view may be gone.
                if (isAdded())
                    showText(text);
            }

            @Override
            public void onApiFail(String error) {
            }

            @Override
            public void onApiStart() {
            }
        });
    }
}
