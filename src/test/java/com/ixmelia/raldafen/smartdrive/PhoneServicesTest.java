/*
 * Runs the phone-side services against a real watch face in one Robolectric process and checks
 * what the phone does in response. Most tests call start(), which saves the premium flag and
 * builds a WatchHost, then act as the watch through taps at the positions declared in
 * WatchFaceJobsTest, config maps, data items or lifecycle calls. Effects are read back from
 * Robolectric shadows and the data layer: services the host started, stopped services, media key
 * events and stream volume, drawn texts, saved preferences and UPDATE_COLORS broadcasts. The data
 * layer is reset before each test and the host is ended after it.
 */
package com.ixmelia.raldafen.smartdrive;

import static com.ixmelia.raldafen.smartdrive.WatchFaceJobsTest.BOTTOM;
import static com.ixmelia.raldafen.smartdrive.WatchFaceJobsTest.CENTER;
import static com.ixmelia.raldafen.smartdrive.WatchFaceJobsTest.LEFT;
import static com.ixmelia.raldafen.smartdrive.WatchFaceJobsTest.RIGHT;
import static com.ixmelia.raldafen.smartdrive.WatchFaceJobsTest.VOLUME_DOWN;
import static com.ixmelia.raldafen.smartdrive.WatchFaceJobsTest.VOLUME_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.service.ConfigDataListenerService;
import com.ixmelia.raldafen.smartdrive.host.WatchHost;
import com.ixmelia.raldafen.smartdrive.service.BatteryStatusService;
import com.ixmelia.raldafen.smartdrive.service.DataListenerService;
import com.ixmelia.raldafen.smartdrive.service.GoogleFitDataService;
import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The phone's jobs, each from the watch face through ConfigDataListenerService, the data layer
 * and DataListenerService to the effect on the host; both sides run in this one process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Its Robolectric shadow records dispatched media key events and lets the music-active flag be
     * set by hand.
     */
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private WatchHost host;

    @Before
    public void reset() {
        // Tests read items back by path and switch the peer connection, so anything left from an
        // earlier test would change the result.
        DataLayer.reset();
    }

    @After
    public void end() {
        WatchHost.end();
    }

    /** Starts the face with the phone's premium setting on; the start's stops are forgotten. */
    private void start() {
        // Saved before the host is built so the face starts with premium already on; without it
        // the face ignores taps, as WatchFaceJobsTest shows.
        PreferencesUtil.savePrefs(app, "smartdrive_premium", true);
        host = new WatchHost();
        // Each intent returned by getNextStoppedService leaves the shadow's queue, so calling
        // stopped() here drops those stops and later calls return only stops the test itself
        // caused.
        stopped();
    }

    private void tap(int[] position) {
        host.tap(position[0], position[1]);
    }

    private List<Intent> started(Class<?> service) {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent : host.startedServices) {
            // Matches on the component's class name and keeps the order of host.startedServices,
            // so get(0) is the first start of that service.
            if (intent.getComponent().getClassName().equals(service.getName())) {
                intents.add(intent);
            }
        }
        return intents;
    }

    private List<String> stopped() {
        List<String> names = new ArrayList<>();
        Intent intent;
        // The shadow returns null once its queue is empty, and each call consumes what it returns.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    private void battery(int level) {
        // With scale 100 the level reads as a percentage; the broadcast is sticky, so a receiver
        // registered afterwards can still read the last level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
    }

    private int drawn(String text) {
        // Counts exact matches among the texts of one freshly drawn frame, so a level shown for
        // both the watch and the phone counts 2.
        return Collections.frequency(WatchFaceStartTest.drawTexts(host), text);
    }

    private int colourBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Counts every broadcast recorded since the last clearBroadcastIntents, so the colour
            // tests clear first.
            count += "UPDATE_COLORS".equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    private static GoogleApiClient client() {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        client.blockingConnect(0, null);
        return client;
    }

    private static void putLevel(int level) {
        PutDataMapRequest request = PutDataMapRequest.create("/smartdrive_battery_data");
        // Overwrites the item at the battery path, as a stale or reset level on the watch side
        // would.
        request.getDataMap().putInt("smartdrive_level", level);
        Wearable.DataApi.putDataItem(client(), request.asPutDataRequest());
    }

    private static int sentLevel() {
        // Reads back the current item at the same path, so it shows what was put last, whether by
        // putLevel or by the service.
        return DataMapItem.fromDataItem(Wearable.DataApi.getDataItem(client(),
                PutDataMapRequest.create("/smartdrive_battery_data").getUri()).await().getDataItem()).getDataMap().getInt("smartdrive_level");
    }

    @Test
    public void startSendsThePhoneConfigAndStartsTheServices() {
        // Saved on the phone before start; the test expects start to carry it into the ConfigData
        // stored for the face.
        PreferencesUtil.savePrefs(app, "smartdrive_key_place_1", "19");
        start();
        assertEquals("19", PreferencesUtil.getConfigData(app, ConfigData.class).getPlaceHolderType1());
        // The first battery start asks for an immediate update, and the Fit start carries an empty
        // request option.
        assertTrue(started(BatteryStatusService.class).get(0).getBooleanExtra("smartdrive_update_battery_now", false));
        assertFalse(started(UpdateWeatherService.class).isEmpty());
        assertEquals("", started(GoogleFitDataService.class).get(0).getStringExtra("request_option"));
    }

    @Test
    public void destroyedFaceStopsBatteryAndWeather() {
        start();
        // The host is settled before stopped() is read; comparing lists also fixes the order,
        // battery before weather.
        host.engine.onDestroy();
        host.settle();
        assertEquals(List.of(BatteryStatusService.class.getName(), UpdateWeatherService.class.getName()), stopped());
    }

    @Test
    public void disconnectedWatchStopsTheServicesButTheCloudDoesNot() {
        start();
        DataListenerService phone = host.service(DataListenerService.class.getName());
        // A disconnect from the node with id "cloud" must stop nothing; only the data layer losing
        // its peer stops battery and then weather.
        phone.onPeerDisconnected(new Node("cloud", "Cloud"));
        assertTrue(stopped().isEmpty());
        DataLayer.setPeerConnected(false);
        host.settle();
        assertEquals(List.of(BatteryStatusService.class.getName(), UpdateWeatherService.class.getName()), stopped());
    }

    @Test
    public void playerPageDrivesThePlayerWithMediaKeys() {
        start();
        // RIGHT then BOTTOM opens the player page, as WatchFaceJobsTest asserts.
        tap(RIGHT);
        tap(BOTTOM);
        // With music inactive the centre tap is expected to send play; once the shadow reports
        // music active the same tap sends pause, then RIGHT sends next and LEFT previous.
        tap(CENTER);
        shadowOf(audio).setIsMusicActive(true);
        tap(CENTER);
        tap(RIGHT);
        tap(LEFT);
        int[] keys = {KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS};
        List<KeyEvent> events = shadowOf(audio).getDispatchedMediaKeyEvents();
        // Each key goes out as a down then an up event, hence two events per key: event i holds
        // keys[i / 2] and is a down when i is even, so event 5 is the up of NEXT.
        assertEquals(2 * keys.length, events.size());
        for (int i = 0; i < events.size(); i++) {
            assertEquals(keys[i / 2], events.get(i).getKeyCode());
            assertEquals(i % 2 == 0 ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, events.get(i).getAction());
        }
    }

    @Test
    public void volumeTapsRaiseAndLowerTheMusicStream() {
        start();
        tap(RIGHT);
        tap(BOTTOM);
        // Starting from 7 shows one step per tap: one up gives 8, two downs give 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        tap(VOLUME_UP);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        tap(VOLUME_DOWN);
        tap(VOLUME_DOWN);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void phoneBatteryIsDrawnOnTheFace() {
        start();
        // The watch's own battery and the phone's: one device battery in this one process.
        assertEquals(2, drawn(WatchHost.WATCH_BATTERY + "%"));
        // The sticky broadcast changes the one device battery, so both readings become 40%.
        battery(40);
        host.settle();
        assertEquals(2, drawn("40%"));

        // A stale level on the watch; its request (as a frame sends it) makes the phone send again.
        putLevel(10);
        // The stale level replaces one of the two readings, so 10% is drawn once.
        host.settle();
        assertEquals(1, drawn("10%"));
        app.startService(new Intent(app, ConfigDataListenerService.class).putExtra("/smartdrive_battery_data", true));
        host.settle();
        assertEquals(2, drawn("40%"));
    }

    @Test
    public void batteryLevelConfirmedSentIsSkippedAndAFailureResendsIt() {
        // Sent before the service is built; being sticky, it can still be read by a receiver the
        // service registers later.
        battery(50);
        BatteryStatusService service = Robolectric.buildService(BatteryStatusService.class).create().get();
        try {
            service.onStartCommand(new Intent(app, BatteryStatusService.class), 0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(50, sentLevel());
            // The item is zeroed behind the service; a repeated 50 is expected to be skipped as
            // already sent, so the item stays 0, while 51 is new and is sent.
            putLevel(0);
            battery(50);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, sentLevel());
            battery(51);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(51, sentLevel());

            putLevel(0);
            // A result with status code 17, which the test treats as a failed send, must make the
            // service send 51 again although 51 was the last level.
            service.onResult(new DataApi.DataItemResult(new Status(17), null));
            battery(51);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(51, sentLevel());
        } finally {
            // Destroyed in finally so its teardown runs even when an assertion fails.
            service.onDestroy();
        }
    }

    @Test
    public void fitAndWeatherRequestsFromAFrameStartTheirServices() {
        start();
        DataMap config = new DataMap();
        // With Fit logged in and a zero weather refresh value, one frame is expected to start Fit
        // with an empty option and weather exactly once.
        config.putBoolean("smartdrive_google_fit_logged_in", true);
        config.putInt("smartdrive_weather_refresh", 0);
        host.putConfig(config);
        // Cleared so only starts caused by the single frame drawn next are counted.
        host.startedServices.clear();
        host.draw();
        assertEquals("", started(GoogleFitDataService.class).get(0).getStringExtra("request_option"));
        assertEquals(1, started(UpdateWeatherService.class).size());
    }

    @Test
    public void coloursChosenOnTheWatchAreSavedAndAnnounced() {
        start();
        shadowOf(app).clearBroadcastIntents();
        // Centre on the clock moves to the next background preset; its colour must reach the
        // phone's preferences with one UPDATE_COLORS broadcast.
        tap(CENTER);
        assertEquals(0xFFFA0000, PreferencesUtil.getPrefs(app, "smartdrive_bg_interactive_color", 0));
        assertEquals(1, colourBroadcasts());
    }

    @Test
    public void onlyTheTwoColourKeysAreKept() {
        start();
        shadowOf(app).clearBroadcastIntents();
        DataMap config = new DataMap();
        config.putInt("smartdrive_bg_interactive_color", 0xFF000011);
        config.putInt("smartdrive_text_color", 0xFF000022);
        config.putInt("smartdrive_border_color", 0xFF000033);
        // The background and text colours are saved; the border colour is dropped, leaving the
        // default 0, and the whole map yields one broadcast.
        host.putConfig(config);
        assertEquals(0xFF000011, PreferencesUtil.getPrefs(app, "smartdrive_bg_interactive_color", 0));
        assertEquals(0xFF000022, PreferencesUtil.getPrefs(app, "smartdrive_text_color", 0));
        assertEquals(0, PreferencesUtil.getPrefs(app, "smartdrive_border_color", 0));
        assertEquals(1, colourBroadcasts());

        config = new DataMap();
        config.putInt("smartdrive_border_color", 0xFF000044);
        // A map holding only the unkept key saves nothing and adds no broadcast, so the count
        // stays 1.
        host.putConfig(config);
        assertEquals(1, colourBroadcasts());
    }
}
