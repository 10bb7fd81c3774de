// Stand-in for OneSignal's OSNotificationReceivedEvent (4.x API), which no registry serves; complete() records
// the notification to show (null: none).
package com.onesignal;

public class OSNotificationReceivedEvent {
    private final OSNotification notification;
    public OSNotification shown;
    public boolean completed;

    public OSNotificationReceivedEvent(OSNotification notification) { this.notification = notification; }

    public OSNotification getNotification() { return notification; }

    public void complete(OSNotification toShow) { shown = toShow; completed = true; }
}
