/*
 * A started service that keeps the wearable supplied with the phone's battery level.
 * onStartCommand registers a receiver for ACTION_BATTERY_CHANGED, and each broadcast goes to
 * sendDataToWear. sendDataToWear syncs the level through DataManager to "/smartdrive_battery_data"
 * only when it differs from the last confirmed level. onResult records that level, or resets it on
 * failure. A start intent carrying "smartdrive_update_battery_now" clears the record and rebuilds
 * the client, so that onConnected reads the current battery state and sends it. onDestroy
 * unregisters the receiver and disconnects.
 */
package com.ixmelia.raldafen.smartdrive.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.raldafen.watch.common.manager.DataManager;

public class BatteryStatusService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        ResultCallback<DataApi.DataItemResult>{

    private static final String TAG = "BatteryStatusService";
    private static final boolean DEBUG = false;

    /**
     * Both fields are static, so they outlive a single service instance; onDestroy clears them so
     * the next instance registers a fresh receiver.
     */
    private static boolean isRegistered;
    private static BroadcastReceiver mBatteryLevelReceiver;

    /**
     * Last level confirmed sent by onResult. -1 means nothing is confirmed, which forces the next
     * send. A missing EXTRA_LEVEL also reads as -1, so it is skipped while lastSentLevel is -1.
     */
    private int lastSentLevel = -1;

    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        Log.d(TAG, "onStartCommand");

        // The flag keeps repeated start commands from registering the receiver a second time.
        if(!isRegistered) {

            IntentFilter batIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            if (mBatteryLevelReceiver == null) {
                mBatteryLevelReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent batteryStatus) {
                        onBatteryChanged(batteryStatus);
                    }
                };
            }
            registerReceiver(mBatteryLevelReceiver, batIntentFilter);
            isRegistered = true;
        }

        // START_STICKY restarts may deliver a null intent, hence the null check.
        if( intent != null && intent.getBooleanExtra("smartdrive_update_battery_now", false) ) {
            Log.d(TAG, "Send battery data now!");

            // Resetting to -1 makes the next reading differ from the record, so it is sent even
            // when the level has not changed.
            lastSentLevel = -1;

            // After the disconnect the client is neither connected nor connecting, so the
            // condition below builds a new client, and its onConnected then performs the send.
            disconnectClient();

            if(mGoogleApiClient ==null || (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting())) {
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(Wearable.API)
                        .addConnectionCallbacks(this)
                        .build();

                mGoogleApiClient.connect();
            }

        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        lastSentLevel = -1;

        if(isRegistered) {
            unregisterReceiver(mBatteryLevelReceiver);
            isRegistered = false;
        }
        // The receiver is bound to this instance, so a new one is needed after a restart
        mBatteryLevelReceiver = null;

        disconnectClient();

        super.onDestroy();
    }

    /**
     * This is the entry point used by the registered receiver for each battery broadcast.
     */
    public void onBatteryChanged(Intent batteryStatus){
        sendDataToWear(batteryStatus);
    }

    private void sendDataToWear(Intent batteryStatus){

        Log.d(TAG, " sendDataToWear ");

        // For example, with lastSentLevel at 80 a reading of 80 is skipped and a reading of 79 is
        // sent.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

        boolean sendBatteryInfo = false;
        if(lastSentLevel != level) {
            sendBatteryInfo = true;
        }


        if(sendBatteryInfo){
            DataMap dataMap = new DataMap();
            dataMap.putInt("smartdrive_level", level);
            Log.d(TAG, "Sending battery level  " + level);
            // lastSentLevel is updated only later, in onResult. Until that happens, repeated
            // broadcasts with the same level are all sent.
            DataManager.getInstance().syncDataMap(mGoogleApiClient, dataMap, "/smartdrive_battery_data", false, BatteryStatusService.this);
        } else {
            Log.d(TAG, "Battery level  " + level + " is same as " + lastSentLevel);
        }
    }


    @Override
    public void onConnected(Bundle bundle) {

        Log.d(TAG, "onConnected ");

        // Calling registerReceiver with a null receiver registers nothing and returns the last
        // sticky ACTION_BATTERY_CHANGED intent, so the current level is available without waiting
        // for a broadcast.
        Intent batteryStatus = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        sendDataToWear(batteryStatus);

    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, " onConnectionSuspended ");
    }

    private void disconnectClient(){
        if(mGoogleApiClient != null && (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting()) ) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * On success the level that was actually sent is recorded. On failure lastSentLevel is reset to
     * -1 so the next broadcast sends again.
     */
    @Override
    public void onResult(DataApi.DataItemResult dataItemResult) {
        if (dataItemResult.getStatus().isSuccess()) {

            // The level is read back from the stored data item, so the value recorded is the one
            // the data layer actually holds.
            int level = DataMapItem.fromDataItem(dataItemResult.getDataItem()).getDataMap().getInt("smartdrive_level");

            lastSentLevel = level;

            Log.d(TAG, "Battery level sent successfully " + level);

        } else {
            Log.d(TAG, "Battery level is NOT sent successfully " + lastSentLevel);
            lastSentLevel = -1;
        }

    }

}
