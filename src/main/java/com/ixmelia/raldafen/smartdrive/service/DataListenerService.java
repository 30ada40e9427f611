/*
 * The phone-side wearable listener, which turns messages from the watch into actions. A start
 * message connects a client; when it connects, the current settings from ConfigDataProvider go
 * back to the watch on "/smartdrive_config_data", and sendingResult then disconnects. The same
 * start message also starts the battery, weather and fit services. A destroy message, or the loss
 * of any peer other than "cloud", stops the battery and weather services. Other paths control
 * music playback and volume. Data changes on the config path save two colors to preferences and
 * announce them with a single "UPDATE_COLORS" broadcast.
 */
package com.ixmelia.raldafen.smartdrive.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.manager.SendMessageCallback;
import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.ixmelia.raldafen.smartdrive.activity.MainActivity;
import com.ixmelia.raldafen.smartdrive.provider.ConfigDataProvider;
import com.ixmelia.raldafen.smartdrive.util.MusicPlayUtil;

public class DataListenerService extends WearableListenerService implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        SendMessageCallback{

    private static final String TAG = "DataListenerService";

    /**
     * These constants build music service command intents through createPlayCommandIntent; the
     * player methods in this class go through MusicPlayUtil instead.
     */
    public final static String SERVICECMD = "com.android.music.musicservicecommand";
    public final static String CMDNAME = "command";
    public final static String CMDTOGGLEPAUSE = "togglepause";
    public final static String CMDSTOP = "stop";
    public final static String CMDPAUSE = "pause";
    public final static String CMDPREVIOUS = "previous";
    public final static String CMDNEXT = "next";

    /**
     * A new client is built for each start message and disconnected when the send result arrives
     * or when the service is destroyed.
     */
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {

        Log.d(TAG, " onCreate ");

        super.onCreate();

    }

    /**
     * The client is built on the application context, and this class serves as both its connection
     * and its failure listener, so onConnected triggers the config send.
     */
    private void makeConnection() {
        mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, " onDestroy ");

        disconnectClient();

        super.onDestroy();
    }

    @Override
    public void onPeerConnected(Node peer) {
        super.onPeerConnected(peer);
        if(MainActivity.DEBUG) {
            Toast.makeText(this, " onPeerConnected", Toast.LENGTH_SHORT).show();
        }
        Log.d(TAG, " onPeerConnected " + peer);
    }

    @Override
    public void onPeerDisconnected(Node peer) {
        Log.d(TAG, " onPeerDisconnected " + peer);

        // A disconnect from the peer with id "cloud" is ignored; losing any other peer stops the
        // services.
        if(!peer.getId().equals("cloud")) {
            stopAllServices();
            if (MainActivity.DEBUG) {
                Toast.makeText(this, " onPeerDisconnected stopping services " + peer.getId(), Toast.LENGTH_SHORT).show();
            }
        }

        super.onPeerDisconnected(peer);
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        Log.d(TAG, " onMessageReceived - received msg from wearable " + messageEvent.getPath());

        if(MainActivity.DEBUG) {
            Toast.makeText(this, " onMessageReceived - received msg from wearable " + messageEvent.getPath(), Toast.LENGTH_SHORT).show();
        }

        // Paths are matched exactly, and any path not listed here is passed to the superclass.
        if(messageEvent.getPath().equals("/smartdrive_start_watch_face")){

            // The connection runs asynchronously, so the services start right away and the config
            // is sent later, from onConnected.
            makeConnection();

            startServices();

        } else if(messageEvent.getPath().equals("/smartdrive_destroy_watch_face")){

            Log.d(TAG, " onMessageReceived - stopping services");

            stopAllServices();

        } else if(messageEvent.getPath().equals("/smartdrive_command_player_start_stop")){

            Log.d(TAG, " onMessageReceived - start stop player");

            startStopPlayer();

        } else if(messageEvent.getPath().equals("/smartdrive_command_player_rewind")){

            Log.d(TAG, " onMessageReceived - rewind player");

            rewindPlayer();

        } else if(messageEvent.getPath().equals("/smartdrive_command_player_ff")){

            Log.d(TAG, " onMessageReceived - ff player");

            ffPlayer();

        } else if(messageEvent.getPath().equals("/smartdrive_volume_up")){

            Log.d(TAG, " onMessageReceived - volume up");

            volumeUp();

        }  else if(messageEvent.getPath().equals("/smartdrive_volume_down")){

            Log.d(TAG, " onMessageReceived - volume down");

            volumeDown();

        } else if(messageEvent.getPath().equals("/smartdrive_battery_data")){

            Log.d(TAG, " onMessageReceived - start battery service");

            // The extra makes BatteryStatusService resend the level even when it has not changed.
            Intent batteryStatusServiceIntent = new Intent(this, BatteryStatusService.class);
            batteryStatusServiceIntent.putExtra("smartdrive_update_battery_now", true);
            startService(batteryStatusServiceIntent);

        } else if(messageEvent.getPath().equals("/smartdrive_check_google_fit_data")){

            Log.d(TAG, " onMessageReceived - PATH_SUMMARY_GOOGLE_FIT_DATA");

            startGoogleFitService("");

        } else if(messageEvent.getPath().equals("/smartdrive_update_weather_on_phone")){

            Log.d(TAG, " onMessageReceived - PATH_UPDATE_WEATHER_ON_PHONE");

            startWeatherService();

        } else {
            super.onMessageReceived(messageEvent);
        }
    }

    private void ffPlayer(){

        MusicPlayUtil.nextMusicPlay(this);

    }

    private void rewindPlayer(){

        MusicPlayUtil.prevMusicPlay(this);

    }

    private void startStopPlayer(){

        // isMusicActive decides between pausing and starting; any exception from the audio service
        // or the player is logged and does not reach the message handler.
        try {
            AudioManager am = (AudioManager) getSystemService (Context.AUDIO_SERVICE);

            if(am.isMusicActive()){

                Log.d(TAG, "startStopPlayer: music is playing. Pausing ...");

                MusicPlayUtil.stopMusicPlay(this);

            } else {

                Log.d(TAG, "startStopPlayer: music is stopped. Starting ...");

                MusicPlayUtil.startMusicPlay(this);
            }

        } catch(Exception e) {
            Log.e(TAG, "startStopPlayer: ", e);
        }

    }

    private void volumeUp() {
        AudioManager am = (AudioManager) getSystemService (Context.AUDIO_SERVICE);
        // Each message moves the music stream one step, and FLAG_SHOW_UI displays the system
        // volume panel on the phone.
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI);

    }

    private void volumeDown() {
        AudioManager am = (AudioManager) getSystemService (Context.AUDIO_SERVICE);
        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }

    /**
     * For example, createPlayCommandIntent(CMDNEXT) returns an intent with action SERVICECMD and
     * the extra "command" set to "next".
     */
    public Intent createPlayCommandIntent(String cmd) {
        Intent i = new Intent(SERVICECMD);
        i.putExtra(CMDNAME, cmd);
        return i;
    }


    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        // Because the flag collects results across every event in the buffer, at most one
        // broadcast goes out per call.
        boolean isChanged = false;
        try {
            for (DataEvent event : dataEventBuffer) {

                if (event.getType() == com.google.android.gms.wearable.DataEvent.TYPE_CHANGED) {
                    // DataItem changed
                    DataItem item = event.getDataItem();
                    // Only items on the config path are read, and for each of them only two keys
                    // are saved.
                    if (item.getUri().getPath().equals("/smartdrive_config_data")) {
                        DataMap config = DataMapItem.fromDataItem(item).getDataMap();
                        if (Log.isLoggable(TAG, Log.DEBUG)) {
                            Log.d(TAG, "Config DataItem updated:" + config);
                        }
                        if(config.containsKey("smartdrive_bg_interactive_color")) {
                            // config.get is generic and is unboxed to int here, so the stored
                            // value must be an int.
                            int interactiveBgColor = config.get("smartdrive_bg_interactive_color");
                            PreferencesUtil.savePrefs(this, "smartdrive_bg_interactive_color", interactiveBgColor);
                            isChanged = true;
                        }
                        if(config.containsKey("smartdrive_text_color")) {
                            int textColor = config.get("smartdrive_text_color");
                            PreferencesUtil.savePrefs(this, "smartdrive_text_color", textColor);
                            isChanged = true;
                        }
                    }
                }
            }
            // The broadcast is sent only if at least one of the two color keys was present and
            // saved.
            if(isChanged) {
                sendBroadcast(new Intent("UPDATE_COLORS"));
            }
        }
        finally {
            // The buffer is closed in the finally block even if saving a preference throws an
            // exception.
            dataEventBuffer.close();
        }

        super.onDataChanged(dataEventBuffer);
    }

    /**
     * The settings go out as a message rather than a data item; passing this as the callback makes
     * sendingResult run when the send finishes.
     */
    private void sendBackConfigData(){

        DataMap dataMap = new DataMap();
        // fillConfigDataMap fills the map in place and returns that same map.
        dataMap = fillConfigDataMap(dataMap);

        DataManager.getInstance().sendMessageDataMap(mGoogleApiClient, this, dataMap, "/smartdrive_config_data");
    }

    private void stopAllServices(){

        Log.d(TAG, " stopAllServices ");

        if(MainActivity.DEBUG) {
            Toast.makeText(this, "Stopping services", Toast.LENGTH_SHORT).show();
        }

        // Only the battery and weather services are stopped here.
        stopService(new Intent(this, BatteryStatusService.class));

        stopWeatherService();
    }

    private void startWeatherService(){

        Log.d(TAG, " startWeatherService ");

        UpdateWeatherService.startWeatherDataService(this);
    }

    private void stopWeatherService(){

        Log.d(TAG, " stopWeatherService ");

        UpdateWeatherService.stopWeatherService(this);
    }


    /**
     * Services start in this order: battery with a forced send, then weather, then the fit
     * service.
     */
    private void startServices(){

        Log.d(TAG, " startServices ");

        if(MainActivity.DEBUG) {
            Toast.makeText(this, "Starting services", Toast.LENGTH_SHORT).show();
        }

        Intent batteryStatusServiceIntent = new Intent(this, BatteryStatusService.class);
        batteryStatusServiceIntent.putExtra("smartdrive_update_battery_now", true);
        startService(batteryStatusServiceIntent);

        startWeatherService();

        startGoogleFitService("");
    }

    /**
     * The option travels to GoogleFitDataService as the "request_option" extra.
     */
    private void startGoogleFitService(String option){
        Intent googleFitServiceIntent = new Intent(this, GoogleFitDataService.class);
        googleFitServiceIntent.putExtra("request_option", option);
        startService(googleFitServiceIntent);
    }

    /**
     * Returns the same map it was given, now filled by ConfigDataProvider.
     */
    private DataMap fillConfigDataMap(DataMap dataMap) {
        ConfigDataProvider.getInstance().getDataMap(this, dataMap);

        return dataMap;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, " onConnected - sendBackConfigData");
        sendBackConfigData();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, " onConnectionSuspended ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, " onConnectionFailed ");
    }

    @Override
    public void sendingResult(boolean result) {
        disconnectClient();
    }

    private void disconnectClient(){
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected() | mGoogleApiClient.isConnecting() ) {

            Log.d(TAG, " disconnect client ");

            mGoogleApiClient.disconnect();
        }
    }


}
