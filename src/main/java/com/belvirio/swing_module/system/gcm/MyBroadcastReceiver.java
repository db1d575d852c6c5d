/*
 * Does no work of its own: each received intent goes with its context to GCMIntentService, which
 * takes over its handling.
 */
package com.belvirio.swing_module.system.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver of the push service's intents: each goes on to GCMIntentService.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GCMIntentService.runIntentInService(context, intent);
    }
}
