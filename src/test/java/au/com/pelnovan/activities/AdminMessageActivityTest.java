/*
 * Opens the consultant chat for client 101 as a logged-in admin, then checks sending, polling, the
 * hand-over to the client's view and the image preview. Each method gets a fresh activity from the
 * setup method, and the teardown method destroys it. chat() advances the main looper one second of
 * fake time, so polls and answers land before the list's texts are read. Messages pass between the
 * two sides only through the stub server.
 */
package au.com.pelnovan.activities;

import static au.com.pelnovan.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.fragments.MessageFragmentTest;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.ui.dialog.MessageImagePreviewDialog;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.webservice.ApplicationApi;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AdminMessageActivityTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<AdminMessageActivity> controller;
    private AdminMessageActivity screen;

    @Before
    public void openJanesChat() throws Exception {
        consultant();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdminMessageActivity.class)
                .putExtra("clientid", "101").putExtra("clientname", "jane");
        // setup runs create, start and resume, which starts the polling that close() later stops.
        controller = Robolectric.buildActivity(AdminMessageActivity.class, intent).setup().visible();
        screen = controller.get();
    }

    /** Stops the chat's 2 s polling. */
    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    private static void consultant() throws Exception {
        // Logs in as the sample consultant and also stores the adminid from the login result in
        // the session.
        SessionManager.setAdminId(StubServerRule.login("sam@pelnovan.example", "consult123").getString("adminid"));
    }

    private String chat() {
        // Each call moves the looper's clock one second, so repeated calls inside await carry the
        // 2 s polling forward.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return StubServerRule.texts(screen.findViewById(R.id.message_list_view));
    }

    @Test
    public void aMessageGoesToTheClientAndTheClientsReplyIsPolled() throws Exception {
        // A seeded message appearing shows the first load has finished.
        await(() -> chat().contains("Welcome aboard! Your Tokyo documents are ready.|"));
        ((EditText) screen.findViewById(R.id.message)).setText("Tickets attached \uD83D\uDE00");
        screen.findViewById(R.id.send).performClick();
        await(() -> chat().contains("Tickets attached \uD83D\uDE00|"));
        // The screen shows the emoji decoded, while the server's copy holds its escaped UTF-16
        // halves, so the send path encoded it.
        assertTrue(MessageFragmentTest.serverChat("101").contains("|Tickets attached \\uD83D\\uDE00|"));

        // Switches the session to the client and posts a reply straight to the server, then
        // restores the consultant session so that the screen's polling, as the admin, picks up the
        // reply.
        StubServerRule.login("jane@pelnovan.example", "travel123");
        StubServerRule.post(ApplicationApi.SEND_MESSAGE, "companyid", "43", "userid", "101", "messagecontent", "Thank you!");
        consultant();
        await(() -> chat().contains("Thank you!|"));
    }

    @Test
    public void theTextMenuOpensTheClientsView() {
        screen.findViewById(R.id.text_menu).performClick();
        // Robolectric records the started intent instead of launching it.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("clientlogin", false));
        assertEquals("101", login.getStringExtra("clientloginid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aChatImageOpensDownloadedInTheZoomablePreview() throws Exception {
        // Prepared first so the dialog's download has its folder.
        ImageUtils.checkForSdCardFolder();
        new MessageImagePreviewDialog(screen, StubServerRule.baseUrl() + "uploads/tokyo.jpg", "tokyo.jpg").showDialog();
        SubsamplingScaleImageView preview = ShadowDialog.getLatestDialog().findViewById(R.id.main_image);
        // A source width of 16 shows that the stub server's image was downloaded and decoded into
        // the zoomable view; await keeps the looper running until then.
        await(() -> preview.getSWidth() == 16);
    }
}
