// Stand-in for play-services-gcm's GcmReceiver, which no registry serves: hands each message broadcast on to the
// app's own service that handles the same action (its GcmListenerService in the manifest).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(intent.getAction()).putExtras(intent).setPackage(context.getPackageName()));
    }
}
