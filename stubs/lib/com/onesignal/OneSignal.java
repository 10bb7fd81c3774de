// Stand-in for OneSignal's push SDK (4.x API), which no registry serves; keeps the handlers the app sets and
// delivers nothing, as no push service is reachable here.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public enum LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    public interface OSNotificationOpenedHandler { void notificationOpened(OSNotificationOpenedResult result); }

    public interface OSNotificationWillShowInForegroundHandler { void notificationWillShowInForeground(OSNotificationReceivedEvent event); }

    public interface PromptForPushNotificationPermissionResponseHandler { void response(boolean accepted); }

    public static String appId;
    public static OSNotificationOpenedHandler openedHandler;
    public static OSNotificationWillShowInForegroundHandler foregroundHandler;

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLevel) { }

    public static void setAppId(String id) { appId = id; }

    public static void initWithContext(Context context) { }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) { }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) { openedHandler = handler; }

    public static void setNotificationWillShowInForegroundHandler(OSNotificationWillShowInForegroundHandler handler) { foregroundHandler = handler; }

    /** No prompt can be shown without the service: answers "not accepted". */
    public static void promptForPushNotifications(boolean fallbackToSettings, PromptForPushNotificationPermissionResponseHandler handler) {
        if (handler != null) handler.response(false);
    }
}
