// Stand-in for play-services-iid's InstanceID, which no registry serves; with no GCM service to ask, a
// token request gets a made-up token that stays the same while the app runs.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private static final String TOKEN = "standin-" + UUID.randomUUID();

    public static InstanceID getInstance(Context context) { return new InstanceID(); }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        return TOKEN;
    }
}
