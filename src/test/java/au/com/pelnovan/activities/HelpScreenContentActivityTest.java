/*
 * Opens the content screen for a given section with no network and reads its heading and body
 * texts. Wi-Fi and mobile network info are cleared before each method. The second method first
 * stores a text in the database, then checks that this stored copy is shown in place of the
 * built-in one, with the HTML markup gone.
 */
package au.com.pelnovan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import au.com.pelnovan.R;
import au.com.pelnovan.constants.InformationText;
import au.com.pelnovan.db.DBWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The terms and privacy links of the help screens, before anyone has logged in. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenContentActivityTest {

    @Before
    public void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting null info for both network types makes connectivity checks report offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    private HelpScreenContentActivity open(String section) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpScreenContentActivity.class)
                .putExtra("section", section);
        HelpScreenContentActivity activity = Robolectric.buildActivity(HelpScreenContentActivity.class, intent).setup().get();
        // Lets work posted during setup finish before the texts are read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String shown(HelpScreenContentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void termsAndPrivacyShowTheirTexts() {
        HelpScreenContentActivity terms = open("Terms of Service");
        // The heading is the section name in upper case.
        assertEquals("TERMS OF SERVICE", shown(terms, R.id.toolbar_heading));
        assertTrue(shown(terms, R.id.info_text).startsWith("Terms of Usage"));

        HelpScreenContentActivity privacy = open("Privacy Policy");
        assertEquals("PRIVACY POLICY", shown(privacy, R.id.toolbar_heading));
        assertTrue(shown(privacy, R.id.info_text).startsWith("Privacy Policy"));

        privacy.findViewById(R.id.toolbar_nav).performClick();
        // The toolbar's navigation button finishes the screen.
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void aTextKeptFromTheServerWinsOverTheBuiltInOne() {
        // Stored before the screen opens, so the screen finds it when it is created.
        DBWrapper.storeInformationText(RuntimeEnvironment.getApplication(),
                InformationText.InfoText.TERMS_OF_USAGE, "<p>Terms as the agency last sent them</p>", "");
        // The paragraph tags do not appear; trim drops the whitespace left around the converted
        // paragraph.
        assertEquals("Terms as the agency last sent them", shown(open("Terms of Service"), R.id.info_text).trim());
    }
}
