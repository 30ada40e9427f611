/*
 * Declares a BroadcastReceiver subclass whose onReceive returns without reading the context or the
 * intent.
 */
package com.ixmelia.raldafen.smartdrive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
