// Stand-in for com.google.android.gms.wearable.WearableListenerService (play-services-wearable, not
// served by any registry). While created (onCreate .. onDestroy) it is live in DataLayer and gets
// data events, messages and peer events, posted on the main looper. Nothing starts it on demand:
// the host creates the service.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        DataLayer.addService(this);
    }

    @Override
    public void onDestroy() {
        DataLayer.removeService(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onPeerConnected(Node peer) {
    }

    public void onPeerDisconnected(Node peer) {
    }
}
