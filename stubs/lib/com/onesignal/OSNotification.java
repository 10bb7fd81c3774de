// Stand-in for OneSignal's OSNotification (4.x API), which no registry serves.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {
    private final JSONObject additionalData;

    public OSNotification(JSONObject additionalData) { this.additionalData = additionalData; }

    public JSONObject getAdditionalData() { return additionalData; }
}
