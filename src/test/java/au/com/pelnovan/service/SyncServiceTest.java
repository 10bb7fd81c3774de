/*
 * Checks SyncService against the stub server: checklist items made offline are uploaded, and a
 * foreground push leads to a message notification whose tap opens the trip shell. Each test logs
 * in first, because the rule's post sends the session's keys as headers. Syncs are started with
 * Robolectric and waited on with StubServerRule.await, which runs the main looper until a
 * condition holds, then the service is destroyed.
 */
package au.com.pelnovan.service;

import static au.com.pelnovan.StubServerRule.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import au.com.pelnovan.R;
import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.activities.TripDetailsActivity;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.fragments.FragmentBase;
import au.com.pelnovan.fragments.TripCheckListFragmentTest;
import au.com.pelnovan.utils.ImageUtils;
import au.com.pelnovan.utils.LocalPreferenceManager;
import au.com.pelnovan.webservice.ApplicationApi;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Fetches trip 1 for company 43 and user 101 and returns the whole JSON as text, so a contains
     * check finds a title anywhere in the answer.
     */
    private static String serverTrip() throws Exception {
        return StubServerRule.post(ApplicationApi.GET_SINGLE_TRIP_DATA, "companyid", "43", "userid", "101", "tripid", "1").toString();
    }

    /**
     * Waits until the local database has no checklist item left pending; the lambda wraps checked
     * exceptions because a BooleanSupplier cannot throw them.
     */
    private static void syncUntilNoChecklistItemIsPending() throws Exception {
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        StubServerRule.await(() -> {
            try {
                return DBWrapper.getPendingChecklistItems().isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        service.destroy();
    }

    @Test
    public void aChecklistItemMadeOfflineIsUploaded() throws Exception {
        StubServerRule.login("jane@pelnovan.example", "travel123");
        DBWrapper.addNewCheckListItem("1", "Pack the rail pass");
        // Without this check the later assertion would not show that the sync did the upload.
        assertFalse(serverTrip().contains("Pack the rail pass"));

        syncUntilNoChecklistItemIsPending();
        assertTrue(serverTrip().contains("Pack the rail pass"));
    }

    @Test
    public void aDiaryPhotoWhoseFileIsGoneDoesNotHoldBackTheRestOfTheSync() throws Exception {
        StubServerRule.login("jane@pelnovan.example", "travel123");
        // No file is written at the path saved for this diary, so the sync meets a diary photo it
        // cannot read before it reaches the checklist item.
        String diaryId = DBWrapper.saveDiaryDocument("1", "Temples of Kyoto", "x", "01 Jan, 2020~09:00 AM");
        DBWrapper.saveDiaryFile(diaryId, ImageUtils.BASE_PATH + "gone.jpg", 10, 10);
        DBWrapper.addNewCheckListItem("1", "Pack the walking shoes");

        syncUntilNoChecklistItemIsPending();
        assertTrue(serverTrip().contains("Pack the walking shoes"));
    }

    @Test
    public void aConsultantsMessageNotificationOpensTheShellOfItsTrip() throws Exception {
        TripCheckListFragmentTest.signIn();
        LocalPreferenceManager.storeIntoSharedPreferenceBool("isMessageFirstTime", true);
        // The service must be running before the push, since the push only flags a new
        // notification for the next sync.
        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        OneSignal.foregroundHandler.notificationWillShowInForeground(new OSNotificationReceivedEvent(new OSNotification(new JSONObject())));
        // The first push must have run its sync and cleared the flag set above before the
        // consultant sends the message.
        StubServerRule.await(() -> !LocalPreferenceManager.getPreferenceValBool("isMessageFirstTime"));
        // The consultant sends to client 101, then the client's session is stored again so the
        // sync fetches as the client.
        StubServerRule.login("sam@pelnovan.example", "consult123");
        StubServerRule.post(ApplicationApi.SEND_MESSAGE_ADMIN, "clientid", "101", "messagecontent", "Your rail pass is booked");
        StubServerRule.login("jane@pelnovan.example", "travel123");
        OneSignal.foregroundHandler.notificationWillShowInForeground(new OSNotificationReceivedEvent(new OSNotification(new JSONObject())));
        NotificationManager shown = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 24700 may exist before its text is set, so the wait checks both.
        StubServerRule.await(() -> shadowOf(shown).getNotification(24700) != null
                && "Your rail pass is booked".contentEquals(shadowOf(shadowOf(shown).getNotification(24700)).getContentText()));
        service.destroy();

        // The notification's saved intent carries the tripid and destination extras that openTrip
        // turns into the shell's arguments.
        Intent open = shadowOf(shadowOf(shown).getNotification(24700).contentIntent).getSavedIntent();
        TripDetailsActivity trip = Robolectric.buildActivity(TripDetailsActivity.class, open).setup().visible().get();
        View screen = trip.findViewById(R.id.container_for_fragment);
        FragmentBase shell = (FragmentBase) trip.getSupportFragmentManager().findFragmentById(R.id.container_for_fragment);
        shell.tabDocs.performClick();
        // texts ends every TextView with '|', so "Tokyo in spring|" matches a whole text, not a
        // longer title starting with it.
        StubServerRule.await(() -> texts(screen).contains("Tokyo in spring|"));
        // setBottomPanelVisibility hides home's panel whenever the shell is the screen shown.
        assertEquals(View.GONE, trip.bottomPanel.getVisibility());
        shell.tabInfo.performClick();
        ShadowLooper.idleMainLooper();
        trip.findViewById(R.id.about).performClick();
        ShadowLooper.idleMainLooper();
        // With the shell shown, Back goes to the shell first, so it leaves the about screen and
        // returns to the Info tab rather than closing the trip.
        trip.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(texts(screen).contains("|About Wanderway Tours|"));
    }
}
