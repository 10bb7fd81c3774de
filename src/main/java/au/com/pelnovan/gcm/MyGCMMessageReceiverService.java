/*
 * Receives GCM push messages, prints the payload, hands it to the base listener service and then
 * records in the session that a new notification arrived.
 */
package au.com.pelnovan.gcm;

import android.os.Bundle;

import au.com.pelnovan.session.SessionManager;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGCMMessageReceiverService extends GcmListenerService {

	public static final int NOTIFICATION_ID = 24700;

	@Override
	public void onMessageReceived(String from, Bundle data) {
		getApplicationContext();

        System.out.println("PUSH RECEIVED: " + data);

		super.onMessageReceived(from, data);
		SessionManager.setNewNotificationArrived(true);
	}

}
