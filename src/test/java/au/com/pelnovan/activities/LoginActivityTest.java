/*
 * Drives the login screen end to end against the stub server and checks where each outcome leads:
 * the next started activity, its extras, the stored session and the local trip table. login()
 * fills in and submits the form, and the await-based helpers then run the app until an activity
 * starts or a message dialog shows. Message dialogs are dismissed as they are read, so each later
 * wait only sees a newer one. The lock and wipe tests fake a push by calling OneSignal's opened
 * handler with a payload that holds only a type.
 */
package au.com.pelnovan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.UserListFragment;
import au.com.pelnovan.session.SessionManager;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Login against the stub server, the consultant's side, logout, lock and wipe. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a fresh LoginActivity through its whole setup, then types and clicks as a user would;
     * the outcome arrives later, so callers follow with next() or toast().
     */
    private static LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Runs the app until it opens an activity; the intent it opened. */
    private Intent next() throws InterruptedException {
        // The one-element array lets the lambda store the intent, since captured locals must be
        // effectively final; getNextStartedActivity removes the intent it returns, so the stored
        // copy is the only one.
        Intent[] next = {null};
        StubServerRule.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String opened(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Runs the app until a message dialog (toast or question) shows. */
    private static Dialog dialog() throws InterruptedException {
        // Only a dialog that is the latest, is showing and has a message view passes, so toast and
        // question dialogs qualify and other dialogs do not.
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() throws InterruptedException {
        Dialog toast = dialog();
        // Dismissing before reading keeps this dialog from satisfying the next dialog() call at
        // once.
        toast.dismiss();
        return ((TextView) toast.findViewById(R.id.message)).getText().toString();
    }

    private static int trips() {
        return DBWrapper.getAllTrips().size();
    }

    private static void push(String type) throws Exception {
        OneSignal.openedHandler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(new JSONObject().put("type", type))));
    }

    /**
     * Depth-first search, children in index order, for the first TextView whose text equals the
     * string; returns null when nothing matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void aGoodPasswordLandsOnHomeWithTheTravellersTrips() throws Exception {
        login("jane@pelnovan.example", "travel123");
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), opened(home));
        // Both needSync and needCountDown must be set; the isAdminLogin default is true here, so a
        // missing extra fails the check as well.
        assertTrue(home.getBooleanExtra("needSync", false) && home.getBooleanExtra("needCountDown", false));
        assertFalse(home.getBooleanExtra("isAdminLogin", true));
        // Login stores the account's three trips locally.
        assertEquals(3, trips());
        assertEquals("Tokyo in spring", DBWrapper.getAllTrips().get(0).getTripName());
        DateTimeZone zone = DateTimeZone.getDefault();
        // The expected working hours hold in Sydney's zone, so the default zone is pinned and then
        // restored in finally, keeping later tests on the original zone.
        DateTimeZone.setDefault(DateTimeZone.forID("Australia/Sydney"));
        try {
            assertEquals("09:00 - 17:30", SessionManager.getCompanyWorkingHour());
        } finally {
            DateTimeZone.setDefault(zone);
        }

        // A second launch with the session kept goes straight to Home without the form.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), opened(next()));
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordShowsItsErrorAndStays() throws Exception {
        // Each empty field gets its own message.
        login("", "travel123");
        assertEquals("Please enter your email", toast());
        login("jane@pelnovan.example", "");
        assertEquals("Please enter your password", toast());
        LoginActivity wrong = login("jane@pelnovan.example", "wrong");
        assertEquals("Invalid email or password", toast());
        // A wrong password leaves the screen open, starts nothing and stores no session.
        assertFalse(wrong.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(SessionManager.isLoggedIn());
    }

    @Test
    public void anEmailWithTwoRolesPicksItsViewBeforeSigningIn() throws Exception {
        LoginActivity login = login("ben@pelnovan.example", "travel456");
        RecyclerView views = login.findViewById(R.id.view_list);
        // An email with two roles lists two views to choose from.
        StubServerRule.await(() -> views.getChildCount() == 2);
        login.findViewById(R.id.view_continue).performClick();
        // Continuing with nothing chosen only shows a prompt.
        assertEquals("Please select a view", toast());
        View row = withText(views, "Personal View");
        // Climbs from the matching text up to the list's direct child, the row's item view, and
        // clicks that row.
        while (row.getParent() != views)
            row = (View) row.getParent();
        row.performClick();
        login.findViewById(R.id.view_continue).performClick();
        assertEquals(HomeActivity.class.getName(), opened(next()));
        // The personal view signs in as user 102.
        assertEquals("102", SessionManager.getUserId());
    }

    @Test
    public void aConsultantReachesItsClientsAndOpensAClientsView() throws Exception {
        login("sam@pelnovan.example", "consult123");
        Intent clients = next();
        // A consultant lands on the client list, which must host a UserListFragment.
        assertEquals(ClientListActivity.class.getName(), opened(clients));
        ClientListActivity list = Robolectric.buildActivity(ClientListActivity.class, clients).setup().get();
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserListFragment);

        // Opens a chat with client 101 and taps its menu item; the intent this starts is fed to a
        // new LoginActivity, which signs in as that client.
        Intent chat = new Intent(app, AdminMessageActivity.class).putExtra("clientid", "101").putExtra("clientname", "jane");
        Robolectric.buildActivity(AdminMessageActivity.class, chat).setup().get().findViewById(R.id.text_menu).performClick();
        Intent asClient = next();
        Robolectric.buildActivity(LoginActivity.class, asClient).setup();
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), opened(home));
        // Here the default is false, so a missing isAdminLogin extra fails.
        assertTrue(home.getBooleanExtra("isAdminLogin", false));
        assertEquals("101", SessionManager.getUserId());
        assertTrue(SessionManager.getAdminClientLoggedIn());
        // The client's own three trips are loaded.
        assertEquals(3, trips());
    }

    @Test
    public void logoutFromTheSideMenuReturnsToLoginWithTheSessionCleared() throws Exception {
        login("jane@pelnovan.example", "travel123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next()).setup().visible().get();
        RecyclerView menu = home.findViewById(R.id.side_menu_list);
        // Scrolls to the last item and idles so the RecyclerView lays out the Logout row before
        // withText searches for it.
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        View row = withText(menu, "Logout");
        while (row.getParent() != menu)
            row = (View) row.getParent();
        row.performClick();
        // Logout asks first; the yes button confirms.
        dialog().findViewById(R.id.yes_button).performClick();
        assertEquals(LoginActivity.class.getName(), opened(next()));
        // The session flag, the API key and the local trips are all cleared.
        assertFalse(SessionManager.isLoggedIn());
        assertNull(SessionManager.getAPIKey());
        assertEquals(0, trips());
    }

    @Test
    public void aLockPushSignsOutAndAnotherAccountWipesTheLockedData() throws Exception {
        login("jane@pelnovan.example", "travel123");
        next();
        push("lockapp");
        assertEquals(LoginActivity.class.getName(), opened(next()));
        assertFalse(SessionManager.isLoggedIn());
        // A lock signs out but keeps the three trips stored.
        assertEquals(3, trips());

        login("sam@pelnovan.example", "consult123");
        // A different account logging in then gets a question; answering no still ends on the
        // client list, with the locked account's trips deleted.
        dialog().findViewById(R.id.no_button).performClick();
        assertEquals(ClientListActivity.class.getName(), opened(next()));
        assertEquals(0, trips());
    }

    @Test
    public void aWipePushClearsTheSessionAndTheTrips() throws Exception {
        login("jane@pelnovan.example", "travel123");
        next();
        push("wipeapp");
        assertEquals(LoginActivity.class.getName(), opened(next()));
        // A wipe clears the stored user id as well as every trip.
        assertNull(SessionManager.getUserId());
        assertEquals(0, trips());
    }
}
