// Stand-in for play-services-iid's InstanceID, which no registry serves; with no GCM service reachable a
// token request fails as the real one does offline.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    public static InstanceID getInstance(Context context) { return new InstanceID(); }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
