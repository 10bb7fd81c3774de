/*
 * Robolectric tests of the trip chat against a stub server: sending, resending after a lost
 * connection, receiving agency messages through SyncService, notifications, and downloading an
 * attached file. openChat builds HomeActivity and swaps in a MessageFragment for trip 1 inside
 * StubServerRule.loadInPlace. The tests then type and send through the chat's views and read the
 * rendered list with chatTexts. They compare that list with serverChat, which asks the stub server
 * for the traveller's messages. startSync and stopSync run SyncService by hand, and close tears
 * the service and screen down after each test. agencyWrites briefly logs in as the consultant to
 * post a message, then logs the traveller back in.
 */
package au.com.pelnovan.fragments;

import static au.com.pelnovan.StubServerRule.texts;

import static au.com.pelnovan.StubServerRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.activities.HomeActivity;
import au.com.pelnovan.activities.ReplyActivity;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.listitem.Message;
import au.com.pelnovan.service.SyncService;
import au.com.pelnovan.session.SessionManager;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.webservice.ApplicationApi;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MessageFragmentTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ServiceController<SyncService> sync;
    private ActivityController<HomeActivity> screen;
    private HomeActivity home;

    private void startSync() {
        // Creates the service and delivers one start command (flags 0, start id 1), which begins
        // its polling.
        sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
    }

    private void stopSync() {
        sync.destroy();
        // Clearing the field keeps close from destroying the same service a second time.
        sync = null;
    }

    /** Stops the sync service and the chat (which then leaves the database listener). */
    @After
    public void close() {
        if (sync != null)
            sync.destroy();
        if (screen != null)
            screen.pause().stop().destroy();
    }

    @Before
    public void login() throws Exception {
        StubServerRule.login("jane@pelnovan.example", "travel123");
        // The company name appears in the notification title "A message from Pelnovan Travel".
        SessionManager.setCompanyName("Pelnovan Travel");
    }

    /** The Message tab of trip 1, as HomeFragment opens it, with its stored messages loaded (a later load would replace the list). */
    private MessageFragment openChat() {
        MessageFragment chat = new MessageFragment();
        StubServerRule.loadInPlace(() -> {
            screen = Robolectric.buildActivity(HomeActivity.class).setup().visible();
            home = screen.get();
            Bundle args = new Bundle();
            args.putString("tripid", "1");
            chat.setArguments(args);
            home.replaceFragment(chat);
            // Idles the main looper for a second inside loadInPlace, so the fragment's first load
            // of stored messages finishes before the test acts.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        });
        return chat;
    }

    private void send(String text) {
        ((EditText) home.findViewById(R.id.message)).setText(text);
        home.findViewById(R.id.send).performClick();
    }

    private String chatTexts() {
        // Runs a second of main-looper work first, so posted list updates are drawn before the
        // texts are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return texts(home.findViewById(R.id.message_list_view));
    }


    /** The contents of the traveller's chat on the server. */
    public static String serverChat(String userId) {
        try {
            // Timestamp "0" asks for the whole chat of company 43 with the given user.
            JSONArray list = StubServerRule.post(ApplicationApi.FETCH_CHAT_LIST, "companyid", "43", "userid", userId, "timestamp", "0").getJSONArray("result");
            // The leading '|' and a '|' after each entry let a test match one whole message; for
            // example, contents "Hi" and "Ok" give "|Hi|Ok|".
            StringBuilder all = new StringBuilder("|");
            for (int i = 0; i < list.length(); i++)
                all.append(list.getJSONObject(i).getString("content")).append('|');
            return all.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void aSentTextReachesTheServerAndShowsDelivered() throws Exception {
        openChat();
        // A whitespace-only text must not be sent, so no "D" delivered marker appears.
        send("   ");
        assertFalse(chatTexts().contains("D|"));

        send("See you at the airport \uD83D\uDE00");
        await(() -> serverChat().contains("|See you at the airport \\uD83D\\uDE00|"));
        await(() -> chatTexts().contains("See you at the airport \uD83D\uDE00|"));
        assertTrue(chatTexts().contains("D|"));
        assertFalse(chatTexts().contains("Resend|"));
    }

    private static String serverChat() {
        return serverChat("101");
    }

    @Test
    public void theGalleryOffersVideosAsWellAsPhotos() throws Exception {
        openChat();
        // Granting the storage permission lets the gallery choice start the picker directly.
        shadowOf(home).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home.findViewById(R.id.add_file).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        for (String type : new String[]{"image/*", "video/*"})
            assertTrue(type, new IntentFilter(Intent.ACTION_PICK, type).match(home.getContentResolver(), pick, false, "gallery") >= 0);
    }

    @Test
    public void aTextThatFailedToSendIsResent() throws Exception {
        openChat();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE));
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With both the Wi-Fi and mobile network info cleared, the app sees no connection, so the
        // send fails and offers Resend.
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        send("Running late");
        assertTrue(chatTexts().contains("Resend|"));

        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        network.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        clickText(home.findViewById(R.id.message_list_view), "Resend");
        await(() -> serverChat().contains("|Running late|"));
        await(() -> !chatTexts().contains("Resend|"));
    }

    private static void clickText(View view, String text) {
        // Searches the whole view tree depth first and clicks every TextView whose text equals the
        // given string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            view.performClick();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                clickText(((ViewGroup) view).getChildAt(i), text);
    }

    @Test
    public void anAgencyMessageShowsInTheOpenChatAfterPolling() throws Exception {
        // The agency message is posted before the chat opens, so only the service's polling can
        // bring it in.
        agencyWrites("Your train leaves at 9");
        openChat();
        startSync();
        await(() -> chatTexts().contains("Your train leaves at 9|"));
        stopSync();
        // no system notification while the chat is open
        assertNull(shadowOf(notifications()).getNotification(24700));
    }

    /** The consultant writes to Jane; the session is Jane's again afterwards. */
    private void agencyWrites(String text) throws Exception {
        StubServerRule.login("sam@pelnovan.example", "consult123");
        StubServerRule.post(ApplicationApi.SEND_MESSAGE_ADMIN, "adminid", "201", "companyid", "43", "clientid", "101", "messagecontent", text);
        // Logging in again restores the traveller's session and company name for the rest of the
        // test.
        login();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theFirstAgencyMessageAfterTheLoginsChatSyncIsNotified() throws Exception {
        LocalPreferenceManager.storeIntoSharedPreferenceBool("isMessageFirstTime", true);
        // With isMessageFirstTime set, this runs the login's first chat sync, which records a
        // timestamp.
        Robolectric.buildActivity(HomeActivity.class).setup().get().homeFragment.startSyncing(false);
        await(() -> SessionManager.getTimeStamp() > 0);
        agencyWrites("Your transfer is booked");
        // Only messages after that timestamp are new, and the flag is set so the service will
        // raise a notification.
        SessionManager.setNewNotificationArrived(true);
        startSync();
        await(() -> shadowOf(notifications()).getNotification(24700) != null);
        assertEquals("Your transfer is booked", shadowOf(shadowOf(notifications()).getNotification(24700)).getContentText());
    }

    @Test
    public void outsideTheChatAMessageIsNotifiedAndCanBeAnswered() throws Exception {
        // the sample's one agency message (trip 1) is the newest
        StubServerRule.restart();
        login();
        SessionManager.setNewNotificationArrived(true);
        startSync();
        await(() -> shadowOf(notifications()).getNotification(24700) != null);
        stopSync();
        Notification notification = shadowOf(notifications()).getNotification(24700);
        assertEquals("A message from Pelnovan Travel", shadowOf(notification).getContentTitle());
        assertTrue(shadowOf(notification).getContentText().toString().startsWith("Welcome aboard!"));

        // The tap intent opens TripDetailsActivity on the message destination of trip 1.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TripDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("message", open.getStringExtra("destination"));
        assertEquals("1", open.getStringExtra("tripid"));

        // The first action carries the reply intent, which here drives a real ReplyActivity.
        Intent reply = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        ReplyActivity replyScreen = Robolectric.buildActivity(ReplyActivity.class, reply).setup().visible().get();
        assertTrue(texts(replyScreen.findViewById(R.id.message_content)).startsWith("Welcome aboard!"));
        ((EditText) replyScreen.findViewById(R.id.message)).setText("On my way");
        replyScreen.findViewById(R.id.send).performClick();
        // The reply screen finishes after sending, so the server check follows only then.
        await(replyScreen::isFinishing);
        assertTrue(serverChat().contains("|On my way|"));

        openChat();
        await(() -> chatTexts().contains("On my way|"));
    }

    @Test
    public void twoTextsSentBeforeTheFirstReplyEachKeepTheirOwnServerId() throws Exception {
        openChat();
        send("First of two");
        send("Second of two");
        // storedId returns "0" while no stored message has that content, so the wait covers both a
        // missing row and one still without an id.
        await(() -> !storedId("First of two").equals("0") && !storedId("Second of two").equals("0"));
        assertFalse(storedId("First of two").equals(storedId("Second of two")));
        StubServerRule.restart();
    }

    private static String storedId(String content) {
        for (Message message : DBWrapper.getAllMessages("1"))
            if (message.getMessageContent().equals(content))
                return message.getMessageId();
        return "0";
    }

    @Test
    public void aFileServedWithoutALengthIsDownloaded() throws Exception {
        // Port 0 binds a free ephemeral port on the loopback address, which the URL below reads
        // back.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // length 0: the body is sent chunked, without a Content-Length header
        files.createContext("/ticket.txt", x -> {
            x.sendResponseHeaders(200, 0);
            try (OutputStream out = x.getResponseBody()) {
                out.write("Boarding pass".getBytes(StandardCharsets.UTF_8));
            }
        });
        files.start();
        try {
            MessageFragment chat = openChat();
            Message ticket = new Message();
            ticket.setMessageIsFile("1");
            ticket.setMessageFileType("4");
            ticket.setMessageContent("ticket.txt");
            ticket.setS3Url("http://127.0.0.1:" + files.getAddress().getPort() + "/ticket.txt");
            File saved = new File(ImageUtils.BASE_PATH + "ticket.txt");
            saved.getParentFile().mkdirs();
            // Deleting any earlier file makes the length check reflect only this download.
            saved.delete();
            chat.onMessageClick(ticket);
            // "Boarding pass" is 13 bytes in UTF-8, so the length reaches 13 only once the whole
            // body is saved.
            await(() -> saved.length() == 13);
            assertEquals("Boarding pass", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            // Stopping in finally with no delay frees the port even when an assertion fails.
            files.stop(0);
        }
    }
}
