package au.com.pelnovan.service;

import au.com.pelnovan.session.SessionManager;

import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

/** Push arriving while the app is open: flags it for the next sync and lets it show as usual. */
public class MyNotificationExtenderService implements OneSignal.OSNotificationWillShowInForegroundHandler {

    @Override
    public void notificationWillShowInForeground(OSNotificationReceivedEvent event) {
        SessionManager.setNewNotificationArrived(true);
        event.complete(event.getNotification());
    }
}
