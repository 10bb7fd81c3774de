/*
 * Takes a user from credentials to the next screen. A login or client-login post returns one
 * account or several. Several go to a picker: a dialog when the companies differ, otherwise an
 * in-page role list. The chosen account then passes an owner check that may wipe another user's
 * local data before start writes it into SessionManager. start fetches the company theme, and
 * onThemeLoaded, whatever the fetch's outcome, registers for push (not on client logins) and, for
 * non-admins, runs a login sync before openNext routes the user on and finishes this activity.
 */
package au.com.pelnovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.BuildConfig;
import au.com.pelnovan.R;
import au.com.pelnovan.adapter.ConsultViewAdapter;
import au.com.pelnovan.constants.StringConstants;
import au.com.pelnovan.gcm.GCMRegistrationListener;
import au.com.pelnovan.gcm.MyInstanceIdManager;
import au.com.pelnovan.interfaces.ApiResponseListener;
import au.com.pelnovan.interfaces.ThemeLoadedListener;
import au.com.pelnovan.interfaces.YesNoListener;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.sync.SyncManager;
import au.com.pelnovan.theme.ThemeSettings;
import au.com.pelnovan.ui.LockStatusConfirmationDialog;
import au.com.pelnovan.ui.dialog.CompanySelectionDialog;
import au.com.pelnovan.ui.progresshud.GenericProgressHud;
import au.com.pelnovan.ui.roboto.RobotoEditText;
import au.com.pelnovan.ui.toast.ToastHelper;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.utils.ViewItem;
import au.com.pelnovan.webservice.ApplicationApi;
import au.com.pelnovan.webservice.MyAsyncHttpClient;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashSet;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.json.JSONArray;
import org.json.JSONObject;

import static au.com.pelnovan.webservice.RequestParameters.*;

/**
 * Sign-in for the company BuildConfig.COMPANY_ID or, with the extras "clientlogin"/"clientloginid",
 * a consultant's sign-in as one of its clients. A stored session skips the form.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, YesNoListener,
        ThemeLoadedListener, GCMRegistrationListener {

    private RobotoEditText email, password;
    private GenericProgressHud progressHud;
    private ConsultViewAdapter viewAdapter;
    /**
     * Set by pick; view_continue indexes it with the adapter's position, so it must be the list
     * the adapter was built from.
     */
    private JSONArray accounts;
    /**
     * Account held while the wipe question is open; onNoClick signs in with it after clearing
     * data.
     */
    private JSONObject pending;
    /**
     * Fixed from the intent at creation; a client login skips the owner check, the data-owner
     * update and push registration.
     */
    private boolean isClientLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The background is looked up at run time by the name in BuildConfig; a name with no
        // drawable gives 0, which leaves no background.
        findViewById(R.id.login_root).setBackgroundResource(
                getResources().getIdentifier(BuildConfig.LOGIN_BG_IMAGE, "drawable", getPackageName()));
        progressHud = new GenericProgressHud(this);
        email = findViewById(R.id.login_email);
        password = findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(this);
        findViewById(R.id.forgot_password).setOnClickListener(this);
        findViewById(R.id.view_continue).setOnClickListener(this);

        isClientLogin = getIntent().getBooleanExtra(CLIENT_LOGIN, false);
        // A client login signs in at once with the company id already in the session, without
        // using the form; a stored session goes straight on without a fresh sync or countdown.
        if (isClientLogin)
            login(ApplicationApi.ADMIN_CLIENT_LOGIN, new RequestParams(CLIENT_LOGIN_ID,
                    getIntent().getStringExtra(CLIENT_LOGIN_ID), COMPANY_ID, SessionManager.getCompanyId()));
        else if (SessionManager.isLoggedIn())
            openNext(false);
    }

    @Override
    public void onClick(View v) {
        // Read before branching, so an empty email stops both the password reset and the login,
        // but not view_continue.
        String mail = email.getText().toString().trim();
        // Checked first, so choosing a view works whatever the email field holds.
        if (v.getId() == R.id.view_continue) {
            if (viewAdapter.getSelected() == null)
                ToastHelper.showError(this, R.string.select_view);
            else
                onAccount(accounts.optJSONObject(viewAdapter.getPosition()));
        } else if (mail.isEmpty()) {
            ToastHelper.showError(this, R.string.enter_email);
        } else if (v.getId() == R.id.forgot_password) {
            // Password reset needs only the email and always uses the build's company id.
            MyAsyncHttpClient.post(this, ApplicationApi.FORGOT_PASSWORD_LINK,
                    new RequestParams(EMAIL, mail, COMPANY_ID, BuildConfig.COMPANY_ID), new Call() {
                        @Override
                        void done(JSONObject json) {
                            ToastHelper.showSuccess(LoginActivity.this, json.optString(DESC));
                        }
                    });
        } else if (password.getText().toString().isEmpty()) {
            ToastHelper.showError(this, R.string.enter_password);
        } else {
            // Normal sign-in always targets the build's company; only a client login uses the
            // session's company.
            login(ApplicationApi.LOGIN, new RequestParams(EMAIL, mail, PASSWORD, password.getText().toString(),
                    COMPANY_ID, BuildConfig.COMPANY_ID));
        }
    }

    private void login(String url, RequestParams params) {
        MyAsyncHttpClient.post(this, url, params, new Call() {
            @Override
            void done(JSONObject json) {
                // RESULT may be an array or a single object: an array of 2 goes to pick, an array
                // of 1 is treated as its element 0.
                Object result = json.opt(RESULT);
                if (result instanceof JSONArray && ((JSONArray) result).length() > 1)
                    pick((JSONArray) result);
                else
                    onAccount(result instanceof JSONArray ? ((JSONArray) result).optJSONObject(0) : (JSONObject) result);
            }
        });
    }

    /** One email with accounts in several companies, or several roles in one: the user picks one. */
    private void pick(final JSONArray list) {
        accounts = list;
        // Distinct company ids decide the picker: accounts in two companies open the dialog,
        // several roles in one company show the in-page list.
        HashSet<String> companies = new HashSet<>();
        ArrayList<ViewItem> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject account = list.optJSONObject(i);
            companies.add(account.optString(COMPANY_ID));
            ViewItem item = new ViewItem(account.optString(LOGO_IMAGE), account.optString(COMPANY_NAME));
            item.setUserRole(account.optString(ROLE));
            // Falls back to the build's primary color when an account has none, so every row has a
            // color.
            item.setThemecolor(account.optString(PRIMARY_COLOR, BuildConfig.THEME_COLOR_PRIMARY));
            item.setUsername(account.optString(USER_NAME));
            items.add(item);
        }
        if (companies.size() > 1) {
            // The dialog's index is lowered by one before use, so index 1 selects the first
            // account.
            new CompanySelectionDialog(this, list, index -> onAccount(list.optJSONObject(index - 1))).showDialog();
            return;
        }
        viewAdapter = new ConsultViewAdapter(items, this);
        RecyclerView recyclerView = findViewById(R.id.view_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(viewAdapter);
        // The list stays shown until view_continue picks a row.
        findViewById(R.id.view_picker).setVisibility(View.VISIBLE);
    }

    /** The device still holds another account's trips and files: ask before they are wiped. */
    private void onAccount(JSONObject account) {
        // The owner is the last user, outside client logins, whose data this device holds; null
        // means none yet.
        String owner = SessionManager.getDataOwner();
        pending = account;
        // Asks only when a different user would take over that data; the same user, a first
        // sign-in or a client login goes straight on.
        if (!isClientLogin && owner != null && !owner.equals(account.optString(USER_ID)))
            new LockStatusConfirmationDialog(this, this).showDialog();
        else
            start(account);
    }

    /** "No, Use Old Account": stay on the form. */
    @Override
    public void onYesClick() {
    }

    /** "Continue": wipe the old account, then sign in. */
    @Override
    public void onNoClick() {
        // Cleared before start writes the new session, so the new values are not wiped with the
        // old ones.
        SessionManager.clearData(this);
        start(pending);
    }

    private void start(JSONObject account) {
        ImageUtils.checkForSdCardFolder();
        // Every field is written even when the key is missing, so nothing from an earlier session
        // survives; optString then gives an empty string, except ADMIN_ID, which gives null.
        SessionManager.setUserId(account.optString(USER_ID));
        SessionManager.setCompanyId(account.optString(COMPANY_ID));
        SessionManager.setCompanyName(account.optString(COMPANY_NAME));
        SessionManager.setAPIKey(account.optString(API_KEY));
        SessionManager.setAdminId(account.optString(ADMIN_ID, null));
        SessionManager.setUserName(account.optString(USER_NAME));
        SessionManager.setUserEmail(account.optString(EMAIL));
        SessionManager.setEmergencyContact(account.optString(EMERGENCY_CONTACT));
        SessionManager.setRole(account.optString(ROLE));
        SessionManager.setAdminClientLoggedIn(isClientLogin);
        // Working hours are stored only when both ends are present; a missing TIME_ZONE counts as
        // UTC.
        if (account.has(STARTING_HOUR) && account.has(ENDING_HOUR)) {
            DateTimeZone zone = DateTimeZone.forID(account.optString(TIME_ZONE, "UTC"));
            SessionManager.setCompanyWorkingHour(utc(account.optString(STARTING_HOUR), zone), utc(account.optString(ENDING_HOUR), zone));
        }
        // These flags make the next screens run a full sync and countdown for the new session.
        SessionManager.setSyncNeeded(true);
        SessionManager.setCountDownNeeded(true);
        LocalPreferenceManager.storeIntoSharedPreferenceBool("isMessageFirstTime", true);
        // Only a user's own sign-in claims the device's data, so a client session never leads to
        // the wipe question later.
        if (!isClientLogin)
            SessionManager.setDataOwner(account.optString(USER_ID));
        // Set before the theme fetch, so a later launch takes the stored-session path in onCreate.
        SessionManager.setLoggedIn(true);

        // A theme failure is not fatal: both outcomes go on to onThemeLoaded, the failure without
        // storing a theme.
        MyAsyncHttpClient.post(this, ApplicationApi.FETCH_THEME_SETTINGS,
                new RequestParams(COMPANY_ID, SessionManager.getCompanyId()), new ApiResponseListener() {
                    @Override
                    public void onApiSuccess(JSONObject json) {
                        ThemeSettings.storeTheme(json.optJSONObject(RESULT));
                        onThemeLoaded();
                    }

                    @Override
                    public void onApiFail(String error) {
                        onThemeLoaded();
                    }

                    @Override
                    public void onApiStart() {
                    }
                });
    }

    /** The company's opening hour "HH:mm[:ss]" in its time zone, as "HH:mm:ss" UTC. */
    private static String utc(String time, DateTimeZone zone) {
        // Uses today's date in the zone, so today's offset applies: with Asia/Tokyo (UTC+9),
        // "09:00" becomes "00:00:00".
        return LocalTime.parse(time).toDateTimeToday(zone).withZone(DateTimeZone.UTC).toString("HH:mm:ss");
    }

    @Override
    public void onThemeLoaded() {
        if (!isClientLogin)
            new MyInstanceIdManager(this, this).execute();
        // Admins open the next screen straight away, skipping the login sync.
        if (StringConstants.ADMIN.equals(SessionManager.getRole())) {
            openNext(true);
        } else {
            progressHud.showProgress();
            // The sync's callback opens the next screen, which dismisses the spinner shown just
            // before.
            new SyncManager(this, true).loginSync(() -> openNext(true));
        }
    }

    /** A consultant goes to its clients, everyone else to the trips. */
    private void openNext(boolean fresh) {
        // Closes the spinner left from the login sync before leaving this screen.
        progressHud.dismissProgress();
        // The role stored in the session decides the screen: ADMIN goes to the client list, every
        // other role to HomeActivity.
        Intent intent = new Intent(this, StringConstants.ADMIN.equals(SessionManager.getRole())
                ? ClientListActivity.class : HomeActivity.class);
        // fresh is true after a new sign-in and false for a stored session, so only a new sign-in
        // asks the next screen to sync and count down.
        intent.putExtra("needSync", fresh);
        intent.putExtra("needCountDown", fresh);
        intent.putExtra("isAdminLogin", SessionManager.getAdminClientLoggedIn());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        // Finishing removes this screen, so Back from the next one does not return to the login
        // form.
        finish();
    }

    @Override
    public void GCMRegistrationComplete() {
    }

    @Override
    public void GCMRegistrationFail() {
    }

    /** A call with the spinner; a failure shows the server's message and keeps the form. */
    private abstract class Call implements ApiResponseListener {
        /**
         * Gets the server's JSON only on success, after the spinner is gone.
         */
        abstract void done(JSONObject json);

        @Override
        public void onApiSuccess(JSONObject json) {
            progressHud.dismissProgress();
            done(json);
        }

        @Override
        public void onApiFail(String error) {
            progressHud.dismissProgress();
            ToastHelper.showError(LoginActivity.this, error);
        }

        @Override
        public void onApiStart() {
            progressHud.showProgress();
        }
    }
}
