/*
 * Checks the launch path without a server. The package manager's launch intent must name
 * HelpScreenActivity under MainApplication, and the next button must move from the first help page
 * to the second. Each link must record the right activity to start. Started intents are read from
 * the shadow rather than launched, and each getNextStartedActivity call takes the next one
 * recorded, in order.
 */
package au.com.pelnovan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import au.com.pelnovan.MainApplication;
import au.com.pelnovan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: the launcher shows the help pages, which lead on to login or the terms. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartsAtTheHelpPagesAndContinuesToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Compares class names, so a different launcher activity fails here before anything else.
        assertEquals(HelpScreenActivity.class.getName(), launch.getComponent().getClassName());

        HelpScreenActivity help = Robolectric.buildActivity(HelpScreenActivity.class, launch).setup().get();
        assertEquals(app.getString(R.string.t1), text(help, R.id.header_text));
        // Next changes the header and footer texts in place, on the same activity.
        help.findViewById(R.id.next_button).performClick();
        assertEquals(app.getString(R.string.t2), text(help, R.id.header_text));
        assertEquals(app.getString(R.string.f2), text(help, R.id.footer_text));

        help.findViewById(R.id.terms_of_service).performClick();
        Intent terms = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpScreenContentActivity.class.getName(), terms.getComponent().getClassName());
        // The content screen is told its section by this exact string, the same one
        // HelpScreenContentActivityTest opens it with.
        assertEquals("Terms of Service", terms.getStringExtra("section"));
        help.findViewById(R.id.privacy_policy).performClick();
        assertEquals("Privacy Policy", shadowOf(help).getNextStartedActivity().getStringExtra("section"));

        // Leaving for login also finishes the help screen, so it is not left in the back stack.
        help.findViewById(R.id.continue_to_login).performClick();
        assertEquals("au.com.pelnovan.activities.LoginActivity", shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        assertTrue(help.isFinishing());
    }
}
