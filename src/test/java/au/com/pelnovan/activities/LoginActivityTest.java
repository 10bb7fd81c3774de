package au.com.pelnovan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.UserListFragment;
import au.com.pelnovan.listitem.Trip;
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

import java.util.ArrayList;

/** Login against the stub server, the consultant's client view, logout, lock and wipe. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private static LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Runs the app until it opens an activity, and returns what it opened. */
    private Intent next() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null)
                return intent;
        }
        throw new AssertionError("nothing opened");
    }

    /** Runs the app until a dialog (toast or question) shows, and returns its message. */
    private static String shown() throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.message) != null)
                return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        }
        throw new AssertionError("no dialog");
    }

    private static ArrayList<String> tripNames() {
        ArrayList<String> names = new ArrayList<>();
        for (Trip trip : DBWrapper.getAllTrips())
            names.add(trip.getTripName());
        return names;
    }

    private static void push(String type) throws Exception {
        OneSignal.openedHandler.notificationOpened(new OSNotificationOpenedResult(new OSNotification(new JSONObject().put("type", type))));
    }

    @Test
    public void aGoodPasswordLandsOnHomeWithTheTravellersTrips() throws Exception {
        login("jane@pelnovan.example", "travel123");
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("needSync", false) && home.getBooleanExtra("needCountDown", false));
        assertFalse(home.getBooleanExtra("isAdminLogin", true));
        assertTrue(tripNames().contains("Tokyo in spring"));
        assertEquals(3, tripNames().size());
        DateTimeZone.setDefault(DateTimeZone.forID("Australia/Sydney"));
        assertEquals("09:00 - 17:30", SessionManager.getCompanyWorkingHour());
        // a stored session skips the form
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
    }
}
