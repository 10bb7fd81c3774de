package au.com.pelnovan.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.pelnovan.StubServerRule;
import au.com.pelnovan.db.DBWrapper;
import au.com.pelnovan.webservice.ApplicationApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private static String serverTrip() throws Exception {
        return StubServerRule.post(ApplicationApi.GET_SINGLE_TRIP_DATA, "companyid", "43", "userid", "101", "tripid", "1").toString();
    }

    @Test
    public void aChecklistItemMadeOfflineIsUploaded() throws Exception {
        StubServerRule.login("jane@pelnovan.example", "travel123");
        DBWrapper.addNewCheckListItem("1", "Pack the rail pass");
        assertFalse(serverTrip().contains("Pack the rail pass"));

        ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        StubServerRule.await(() -> {
            try {
                return DBWrapper.getPendingChecklistItems().isEmpty();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        service.destroy();
        assertTrue(serverTrip().contains("Pack the rail pass"));
    }
}
