/*
 * Wear listener service that relays commands to every connected node as Wearable messages and
 * forwards configuration data to DigitalWatchFaceUtil.putConfigDataItem. onStartCommand turns
 * boolean intent extras into message paths, and onPeerConnected reports whether
 * DigitalSmartDriveRaldaFenService is running. onMessageReceived forwards config payloads unless a
 * stored flag marks the face as stopped, and onDataChanged forwards battery data items under the
 * config path. All of them share one GoogleApiClient, which onCreate creates and connects, and
 * which handlers and worker threads rebuild lazily when it is null.
 */
package com.ixmelia.raldafen.smartdrive.common.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.ixmelia.raldafen.smartdrive.DigitalSmartDriveRaldaFenService;
import com.ixmelia.raldafen.smartdrive.manager.DigitalWatchFaceUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class ConfigDataListenerService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "CDListenerService";

    /**
     * Both the service callbacks and the threads started in sendMessageToDevice and
     * syncDataWithPhoneDevice read and write this field.
     */
    GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // connect returns at once; onMessageReceived waits for the connection itself when it is
        // not yet done.
        mGoogleApiClient.connect();
    }

    @Override
    public void onPeerConnected(Node peer) {
        Log.d(TAG, " onPeerConnected ");
        super.onPeerConnected(peer);
        // Tells the peer to start the face when the watch face service is running, and to destroy
        // it otherwise.
        if (isServiceRunning(this, DigitalSmartDriveRaldaFenService.class)) {
            Log.d(TAG, " sending start watch face ");
            sendMessageToDevice("/smartdrive_start_watch_face");
        } else {
            sendMessageToDevice("/smartdrive_destroy_watch_face");
        }
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        Log.d(TAG, "onPeerDisconnected ");
        super.onPeerDisconnected(peer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each command is a boolean extra keyed by its name. Only the first true one in the chain
        // below is acted on, so an intent that sets both the start and stop extras sends only the
        // start message.
        boolean startWatchFace = checkAction(intent, "smartdrive_start_watch_face");
        // The stop extra maps to the destroy message path.
        boolean destroyWatchFace = checkAction(intent, "smartdrive_stop_watch_face");
        boolean startPausePlayer = checkAction(intent, "smartdrive_start_stop_player");
        boolean rewindPlayer = checkAction(intent, "smartdrive_rewind_player");
        boolean ffPlayer = checkAction(intent, "smartdrive_ff_player");
        boolean batteryData = checkAction(intent, "/smartdrive_battery_data");
        boolean checkGoogleFitData = checkAction(intent, "/smartdrive_check_google_fit_data");
        boolean volumeUp = checkAction(intent, "/smartdrive_volume_up");
        boolean volumeDown = checkAction(intent, "/smartdrive_volume_down");
        boolean updateWeather = checkAction(intent, "/smartdrive_update_weather_on_phone");

        if (startWatchFace) {
            //start watch face
            PreferencesUtil.savePrefs(this, "smartdrive_stop_watch_face", false);
            sendMessageToDevice("/smartdrive_start_watch_face");
        } else if (destroyWatchFace) {
            //destroy watch face
            PreferencesUtil.savePrefs(this, "smartdrive_stop_watch_face", true);
            sendMessageToDevice("/smartdrive_destroy_watch_face");
        } else if (startPausePlayer) {
            sendMessageToDevice("/smartdrive_command_player_start_stop");
        } else if (rewindPlayer) {
            sendMessageToDevice("/smartdrive_command_player_rewind");
        } else if (ffPlayer) {
            sendMessageToDevice("/smartdrive_command_player_ff");
        } else if (batteryData) {
            sendMessageToDevice("/smartdrive_battery_data");
        } else if (checkGoogleFitData) {
            sendMessageToDevice("/smartdrive_check_google_fit_data");
        } else if (volumeUp) {
            sendMessageToDevice("/smartdrive_volume_up");
        } else if (volumeDown) {
            sendMessageToDevice("/smartdrive_volume_down");
        } else if (updateWeather) {
            sendMessageToDevice("/smartdrive_update_weather_on_phone");
        }
        // Every path ends in the superclass result, whether or not a message was sent.
        return super.onStartCommand(intent, flags, startId);
    }

    private static boolean checkAction(Intent intent, String actionName) {
        // A null intent counts as no command, so nothing is sent.
        return intent != null && intent.getBooleanExtra(actionName, false);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {

        // While the flag is set, every incoming message, whatever its path, is answered with a
        // destroy message and otherwise ignored.
        boolean weAreDestroyed = PreferencesUtil.getPrefs(this, "smartdrive_stop_watch_face", false);
        if (weAreDestroyed) {
            sendMessageToDevice("/smartdrive_destroy_watch_face");
            Log.d(TAG, "Watch face already destroyed.");
        } else {

            String path = messageEvent.getPath();
            Log.d(TAG, "Message received on path " + path);

            // onCreate normally sets the client, so this rebuild runs only if the field is null;
            // the client is not connected until the check below.
            if (mGoogleApiClient == null)
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(Wearable.API)
                        .build();

            // Blocks the listener's thread for up to 30 seconds; if the connection fails, the
            // message is logged and dropped.
            if (!mGoogleApiClient.isConnected()) {
                ConnectionResult connectionResult = mGoogleApiClient
                        .blockingConnect(30, TimeUnit.SECONDS);
                if (!connectionResult.isSuccess()) {
                    Log.e(TAG, "Failed connect to Google Api client.");
                    return;
                }
            }
            if ("/smartdrive_config_data".equals(path)) {

                // The payload is decoded as a DataMap and passed on together with the config path.
                DataMap dataMap = DataMap.fromByteArray(messageEvent.getData());
                Log.d(TAG, "Message has data " + dataMap);
                DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, dataMap, path);

            } else {
                // Other paths go to the superclass handler without further processing.
                super.onMessageReceived(messageEvent);
            }
        }
    }

    @Override   // DataListener
    public void onDataChanged(DataEventBuffer dataEvents) {
        try {
            for (DataEvent event : dataEvents) {
                // Deleted items are skipped; only changed ones are examined.
                if (event.getType() == DataEvent.TYPE_CHANGED) {
                    DataItem dataItem = event.getDataItem();
                    Log.d(TAG, "path: " + dataItem.getUri().getPath());
                    // Only battery data items are handled, and their map is republished under the
                    // config path instead of their own.
                    if (dataItem.getUri().getPath().equals("/smartdrive_battery_data")) {
                        DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                        DataMap config = dataMapItem.getDataMap();
                        // The updated map is logged only when debug logging is enabled for the
                        // tag.
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Config DataItem updated:" + config);
                        }
                        DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, config, "/smartdrive_config_data");
                    }
                }
            }
        } finally {
            // Closing in finally releases the buffer even when forwarding throws.
            dataEvents.close();
        }
    }

    @Override
    public void onDestroy() {
        // Ends the connection opened in onCreate.
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "onConnected: " + connectionHint);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended: " + cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "onConnectionFailed: " + result);
    }

    /**
     * Each call starts a new thread, which waits for the list of connected nodes and then sends
     * the path with no payload to each node in turn. A failed send is only logged and not retried;
     * with no connected nodes, nothing is sent.
     */
    private void sendMessageToDevice(final String path) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (mGoogleApiClient == null)
                    mGoogleApiClient = new GoogleApiClient.Builder(ConfigDataListenerService.this)
                            .addConnectionCallbacks(ConfigDataListenerService.this)
                            .addOnConnectionFailedListener(ConfigDataListenerService.this)
                            .addApi(Wearable.API)
                            .build();

                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                if (nodes != null && nodes.getNodes() != null) {
                    for (Node node : nodes.getNodes()) {
                        MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(
                                mGoogleApiClient, node.getId(), path, null).await();
                        // await blocks this worker thread, so the nodes are messaged one after
                        // another.
                        if (!result.getStatus().isSuccess())
                            Log.e(TAG, "Error during sending message");
                        else
                            Log.i(TAG, "Success!! sent to: " + node.getDisplayName());
                    }
                }
            }
        }).start();
    }

    /**
     * On a new thread, puts a data item at the given path holding the destroyed flag and the
     * current time, once for each connected node. The time gives each put new content, so
     * repeating the same flag still changes the item; each result is only logged.
     */
    private void syncDataWithPhoneDevice(final String path, final boolean destroyedWatchface) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (mGoogleApiClient == null) {
                    mGoogleApiClient = new GoogleApiClient.Builder(ConfigDataListenerService.this)
                            .addConnectionCallbacks(ConfigDataListenerService.this)
                            .addOnConnectionFailedListener(ConfigDataListenerService.this)
                            .addApi(Wearable.API)
                            .build();
                }

                NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                if (nodes != null && nodes.getNodes() != null) {
                    for (Node node : nodes.getNodes()) {
                        DataMap dataMap = new DataMap();
                        dataMap.putBoolean("destroyed_watchface", destroyedWatchface);
                        dataMap.putLong("time", new Date().getTime());

                        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);
                        //noinspection unchecked
                        putDataMapRequest.getDataMap().putAll(dataMap);
                        PutDataRequest request = putDataMapRequest.asPutDataRequest();

                        DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleApiClient, request).await();
                        if (result.getStatus().isSuccess()) {
                            Log.v(TAG, "DataMap: " + dataMap + " sent to: " + path + " " + node.getDisplayName());
                        } else {
                            Log.v(TAG, "ERROR: failed to send DataMap");
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Scans ActivityManager's running services with no limit on count and matches them by class
     * name; returns false when none match.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
