/*
 * Drives the watch face alone through its real engine and checks each job the face does. Setup
 * disables the phone app's DataListenerService, creates Phone to record the message paths that
 * would reach the phone, and builds a fresh WatchHost, which is ended after each test. Tests act
 * through taps at the fixed positions declared here, config maps, messages sent with DataManager,
 * data items and lifecycle calls. They then read the ConfigData stored in preferences, texts and
 * pixels of drawn frames, data items fetched by path, and Phone.paths. Most taps only work after
 * premium() has turned premium on.
 */
package com.ixmelia.raldafen.smartdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.wearable.watchface.WatchFaceService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.google.gson.Gson;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.host.WatchHost;
import com.ixmelia.raldafen.smartdrive.service.DataListenerService;
import com.ixmelia.raldafen.smartdrive.util.JobTrigger;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.WatchOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The watch face's jobs, each through the real engine, its components and
 * ConfigDataListenerService, with taps at the positions the engine lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceJobsTest {
    /**
     * Tap positions as {x, y} in face pixels, shared with PhoneServicesTest; what a position does
     * depends on the page, so CENTER cycles the background preset on the clock, steps to the next
     * page on a page opened from the menu, and sends start/stop on the player page.
     */
    static final int[] LOCKER = {160, 240}, TOP = {248, 66}, CENTER = {220, 240}, BACK = {220, 378},
            BOTTOM = {220, 390}, LEFT = {93, 240}, RIGHT = {350, 250}, TOP_LEFT = {130, 66},
            TOP_RIGHT = {330, 66}, BOTTOM_RIGHT = {330, 386}, VOLUME_UP = {320, 120},
            VOLUME_DOWN = {130, 120}, STOPWATCH = {248, 140};

    /** The phone as seen from the data layer: it records the messages that reach it. */
    public static class Phone extends WearableListenerService {
        /**
         * Static because the tests keep no reference to the instance built in setup; it outlives
         * each test, so setup clears it and checks clear it before the action they look at.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public void onMessageReceived(MessageEvent messageEvent) {
            // Keeps only the path, in arrival order.
            paths.add(messageEvent.getPath());
        }
    }

    private final Application application = RuntimeEnvironment.getApplication();
    private WatchHost host;

    @Before
    public void startFace() {
        DataLayer.reset();
        Phone.paths.clear();
        // The watch alone: the phone app's listener is off, Phone stands for the phone.
        application.getPackageManager().setComponentEnabledSetting(new ComponentName(application, DataListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        // Created before the host so it records the start message the face sends while starting,
        // which framesAndLifecycleSendTheirRequestsToThePhone expects without further action.
        Robolectric.buildService(Phone.class).create();
        host = new WatchHost();
    }

    @After
    public void endFace() {
        WatchHost.end();
    }

    private void premium() {
        // Premium is pushed as config like any other key; without it taps do nothing.
        config("smartdrive_premium", true);
    }

    private void config(String key, Object value) {
        DataMap map = new DataMap();
        // Picks the DataMap setter by the value's runtime type; anything not Boolean or Integer is
        // cast to String, so other types throw ClassCastException.
        if (value instanceof Boolean) {
            map.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            map.putInt(key, (Integer) value);
        } else {
            map.putString(key, (String) value);
        }
        host.putConfig(map);
    }

    private void tap(int[] position) {
        host.tap(position[0], position[1]);
    }

    private ConfigData stored() {
        // Reads the saved config afresh on each call, so asserts see what the face stored after
        // the last action.
        return PreferencesUtil.getConfigData(application, ConfigData.class);
    }

    private WatchOption view() {
        return stored().getViewOption();
    }

    private List<String> texts() {
        return WatchFaceStartTest.drawTexts(host);
    }

    private static DataMap item(String path) {
        GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication()).addApi(Wearable.API).build();
        client.blockingConnect(0, null);
        // Fetches the current data item at the path through a fresh, connected client.
        return DataMapItem.fromDataItem(Wearable.DataApi.getDataItem(client,
                PutDataMapRequest.create(path).getUri()).await().getDataItem()).getDataMap();
    }

    @Test
    public void configMessageFromThePhoneIsAppliedStoredAndRestored() {
        DataMap map = new DataMap();
        map.putBoolean("smartdrive_use_24h_format", true);
        map.putInt("smartdrive_level", 55);
        map.putString("smartdrive_key_place_1", "19");
        GoogleApiClient phone = new GoogleApiClient.Builder(application).addApi(Wearable.API).build();
        // Sent from the phone's side with a null node; the host is settled before drawing so the
        // message has been handled.
        DataManager.getInstance().sendMessageDataMap(phone, null, map, "/smartdrive_config_data");
        host.settle();
        // The level shows on the face, and the placeholder and 24h flag are stored in preferences.
        assertTrue(texts().contains("55%"));
        assertEquals("19", stored().getPlaceHolderType1());
        assertTrue(stored().isUse24hFormat());

        // A second host built afterwards draws 55% with no new message, so the level survives in
        // what was stored.
        WatchHost restarted = new WatchHost();
        assertTrue(WatchFaceStartTest.drawTexts(restarted).contains("55%"));
    }

    @Test
    public void storedItemIsFetchedWhenTheFaceConnects() {
        // While the face is hidden the pushed item is not drawn; making it visible again is
        // expected to fetch the stored item and draw 42%.
        host.engine.hostSetVisible(false);
        host.settle();
        DataMap stored = new DataMap();
        stored.putInt("smartdrive_level", 42);
        host.putConfig(stored);
        assertFalse(texts().contains("42%"));
        host.engine.hostSetVisible(true);
        host.settle();
        assertTrue(texts().contains("42%"));
    }

    @Test
    public void touchShowsTheTapHighlightAndCancelHidesIt() {
        premium();
        int before = host.draw().getPixel(400, 160);
        // A touch at (400, 160) must change the pixel under it, and a cancel at the same point
        // must bring back the earlier colour exactly.
        host.engine.hostTap(WatchFaceService.TAP_TYPE_TOUCH, 400, 160, 0);
        assertNotEquals(before, host.draw().getPixel(400, 160));
        host.engine.hostTap(WatchFaceService.TAP_TYPE_TOUCH_CANCEL, 400, 160, 0);
        assertEquals(before, host.draw().getPixel(400, 160));
    }

    @Test
    public void withoutPremiumTapsDoNothing() {
        // Without premium none of these change anything: the view stays CLOCK, the face unlocked
        // and the top sub view at its default WEATHER.
        tap(RIGHT);
        tap(LOCKER);
        tap(TOP_RIGHT);
        assertEquals(WatchOption.CLOCK, view());
        assertFalse(stored().isLocked());
        assertEquals(WatchOption.WEATHER, stored().getSubViewTopOption());
    }

    @Test
    public void rightOpensTheMenuWithItsPlaceholdersAndRightReturns() {
        premium();
        Bitmap clock = host.draw();
        // RIGHT toggles between the clock and the menu.
        tap(RIGHT);
        assertEquals(WatchOption.MENU, view());
        // The first slot (today view, code 0) is drawn under top-left, where the clock has none.
        assertNotEquals(clock.getPixel(136, 72), host.draw().getPixel(136, 72));
        tap(RIGHT);
        assertEquals(WatchOption.CLOCK, view());
    }

    @Test
    public void menuSlotsOpenTheirPagesOrAppsAndBackReturns() {
        premium();
        Bitmap clock = host.draw();
        // Slot 1 is set to code 19, which the test expects to open the calories page under
        // TOP_LEFT.
        config("smartdrive_key_place_1", "19");
        tap(RIGHT);
        tap(TOP_LEFT);
        assertEquals(WatchOption.CALORIES, view());
        assertTrue(texts().toString(), texts().contains("No calories data"));
        // "center" on a page opened from the menu steps on as listed: calories -> steps.
        tap(CENTER);
        assertEquals(WatchOption.STEPS, view());
        tap(BACK);
        assertEquals(WatchOption.MENU, view());

        // Code 1 (the default second slot) launches Maps through the package manager.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.apps.maps.Main");
        // Registers a Maps activity with a MAIN/LAUNCHER filter in the shadow package manager so a
        // launch intent for the package can resolve.
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(maps, launcher);
        // TOP is the second slot; the activity starts and the menu stays open.
        tap(TOP);
        assertEquals(maps, shadowOf(application).getNextStartedActivity().getComponent());
        assertEquals(WatchOption.MENU, view());

        // Code 18 has no page: the menu stays as it was, and leaving it shows the whole clock.
        config("smartdrive_key_place_1", "18");
        Bitmap menu = host.draw();
        tap(TOP_LEFT);
        assertEquals(WatchOption.MENU, view());
        // sameAs compares every pixel, so the tap on a slot with no page must not change the frame
        // at all.
        assertTrue(menu.sameAs(host.draw()));
        tap(RIGHT);
        Bitmap back = host.draw();
        for (int x : new int[] {60, 100, 420}) { // the side hands and the left arrow
            assertEquals(clock.getPixel(x, 240), back.getPixel(x, 240));
        }
    }

    @Test
    public void topOpensTheTopSubViewAndTheCornersCycleIt() {
        premium();
        // On the clock TOP_RIGHT only moves the stored top option; TOP then opens it as a page,
        // where TOP_RIGHT moves page and stored option together, and BACK returns to the clock
        // keeping the last one.
        tap(TOP_RIGHT);
        assertEquals(WatchOption.ACTIVITY_WALKING, stored().getSubViewTopOption());
        tap(TOP);
        assertEquals(WatchOption.ACTIVITY_WALKING, view());
        assertTrue(texts().contains("No activities"));
        tap(TOP_RIGHT);
        assertEquals(WatchOption.ACTIVITY_RUNNING, view());
        tap(BACK);
        assertEquals(WatchOption.CLOCK, view());
        assertEquals(WatchOption.ACTIVITY_RUNNING, stored().getSubViewTopOption());
    }

    @Test
    public void setClockModeCyclesTheTopOptionBothWays() {
        premium();
        // Seven right taps pass through all options and wrap to the default WEATHER.
        WatchOption[] right = {WatchOption.ACTIVITY_WALKING, WatchOption.ACTIVITY_RUNNING, WatchOption.ACTIVITY_BIKING,
                WatchOption.DISTANCE, WatchOption.CALORIES, WatchOption.STEPS, WatchOption.WEATHER};
        for (WatchOption expected : right) {
            tap(TOP_RIGHT);
            assertEquals(expected, stored().getSubViewTopOption());
        }
        // Seven left taps run back: i from 5 down to 0 gives STEPS to ACTIVITY_WALKING, and i = -1
        // wraps to WEATHER.
        for (int i = right.length - 2; i >= -1; i--) {
            tap(TOP_LEFT);
            assertEquals(i < 0 ? WatchOption.WEATHER : right[i], stored().getSubViewTopOption());
        }
        // The bottom option only toggles between STOPWATCH and CLOCK.
        tap(BOTTOM_RIGHT);
        assertEquals(WatchOption.STOPWATCH, stored().getSubViewBottomOption());
        tap(BOTTOM_RIGHT);
        assertEquals(WatchOption.CLOCK, stored().getSubViewBottomOption());
    }

    @Test
    public void stopwatchRunsPausesAndResets() throws InterruptedException {
        premium();
        tap(RIGHT);
        // RIGHT then BOTTOM_RIGHT opens the stopwatch page from the menu.
        tap(BOTTOM_RIGHT);
        assertEquals(WatchOption.STOPWATCH, view());
        assertTrue(texts().contains("00:00:00"));
        tap(STOPWATCH);
        Thread.sleep(1100);
        // The first text drawn is taken as the stopwatch reading.
        String running = texts().get(0);
        // compareTo is lexicographic, so this passes only when the first five characters are at
        // least 00:01: 00:01:10 passes, 00:00:99 fails.
        assertTrue(running, running.matches("\\d\\d:\\d\\d:\\d\\d") && running.compareTo("00:01") > 0);
        tap(STOPWATCH);
        String paused = texts().get(0);
        // A paused reading must stay the same across 300 ms.
        Thread.sleep(300);
        assertEquals(paused, texts().get(0));
        // CENTER resets the stopwatch to zero.
        tap(CENTER);
        assertTrue(texts().contains("00:00:00"));
        // A run stopped before any frame still counts.
        tap(STOPWATCH);
        Thread.sleep(1100);
        tap(STOPWATCH);
        // Start, pause and resume with no frame drawn in between; the reading must still pass
        // 00:01.
        tap(STOPWATCH);
        String again = texts().get(0);
        assertTrue(again, again.compareTo("00:01") > 0);
    }

    @Test
    public void playerPageSendsItsCommandsToThePhone() {
        premium();
        tap(RIGHT);
        tap(BOTTOM);
        assertEquals(WatchOption.PLAYER, view());
        assertEquals(Color.WHITE, host.draw().getPixel(218, 240)); // play, in the player's colour
        // Cleared so only this tap's message is compared, as an exact list.
        Phone.paths.clear();
        tap(CENTER); // each command's effect on the phone: PhoneServicesTest
        assertEquals(List.of("/smartdrive_command_player_start_stop"), Phone.paths);
        // The same corners on the clock send nothing.
        tap(BACK);
        tap(RIGHT);
        Phone.paths.clear();
        tap(LEFT);
        assertTrue(Phone.paths.isEmpty());
    }

    /** The heights of the forecast chart's day (red) and night (blue) points, for temperatures moved by shift. */
    private List<Float> forecastPoints(int shift) {
        // Four days of max and min; every temperature, including the current 20, is moved by
        // shift.
        List<DayForecast> forecasts = new ArrayList<>();
        for (int[] day : new int[][] {{25, 15}, {24, 14}, {26, 16}, {22, 12}}) {
            DayForecast forecast = new DayForecast();
            forecast.max = day[0] + shift;
            forecast.min = day[1] + shift;
            forecasts.add(forecast);
        }
        // Weather arrives as Gson JSON under a config key, like any other setting.
        config("smartdrive_weather_data", new Gson().toJson(new CurrentWeatherData(20 + shift, 0, "C", 0, "Oslo", forecasts, null)));
        final List<Float> points = new ArrayList<>();
        // The canvas overrides drawCircle without calling super, so circles are not painted; it
        // records the y of pure red or blue points, with alpha masked off, in draw order.
        host.engine.hostDraw(new Canvas(Bitmap.createBitmap(WatchHost.SIZE, WatchHost.SIZE, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                int rgb = paint.getColor() & 0xFFFFFF;
                if (rgb == 0xFF0000 || rgb == 0x0000FF) {
                    points.add(cy);
                }
            }
        });
        return points;
    }

    @Test
    public void forecastCurvesSpanTheShownTemperaturesOnly() {
        premium();
        tap(TOP);
        assertEquals(WatchOption.FORECAST, view());
        // TOP from the clock opens the forecast; the first call's heights are the reference.
        List<Float> mild = forecastPoints(0);
        assertEquals(7, mild.size());
        // The unshown night value of "now" is 0; it must not stretch the scale.
        assertEquals(mild, forecastPoints(-40));
    }

    @Test
    public void lockerBlocksTheOtherTapsUntilUnlocked() {
        premium();
        // The pixel sampled at LOCKER must change once locked.
        int open = host.draw().getPixel(160, 240);
        tap(LOCKER);
        assertTrue(stored().isLocked());
        assertNotEquals(open, host.draw().getPixel(160, 240));
        // While locked, RIGHT and TOP_RIGHT change neither the view nor the top option; the locker
        // tap itself still works and unlocks.
        tap(RIGHT);
        tap(TOP_RIGHT);
        assertEquals(WatchOption.CLOCK, view());
        assertEquals(WatchOption.WEATHER, stored().getSubViewTopOption());
        tap(LOCKER);
        assertFalse(stored().isLocked());
        tap(RIGHT);
        assertEquals(WatchOption.MENU, view());
    }

    @Test
    public void centerCyclesTheBackgroundPresetIntoTheConfigItem() {
        premium();
        int[] colours = {0xFFFA0000, 0xFF00F800, 0xFFFA7D00, 0xFF009BCF};
        // Presets run 1, 2, 3 and wrap to 0 on the fourth tap, each paired with its listed colour
        // and written both to the config data item and to preferences, so the fourth tap gives
        // preset 0 with 0xFF009BCF.
        for (int preset = 1; preset <= 4; preset++) {
            tap(CENTER);
            assertEquals(preset % 4, item("/smartdrive_config_data").getInt("smartdrive_color_preset"));
            assertEquals(colours[preset - 1], item("/smartdrive_config_data").getInt("smartdrive_bg_interactive_color"));
            assertEquals(preset % 4, stored().getColorPreset());
        }
    }

    @Test
    public void framesAndLifecycleSendTheirRequestsToThePhone() {
        // The start message was already sent while the host was built in setup.
        assertTrue(Phone.paths.contains("/smartdrive_start_watch_face"));
        Phone.paths.clear();
        host.draw();
        // The first frame sends the battery and weather requests; a second frame right after sends
        // nothing.
        assertTrue(Phone.paths.containsAll(List.of("/smartdrive_battery_data", "/smartdrive_update_weather_on_phone")));
        Phone.paths.clear();
        host.draw();
        assertTrue(Phone.paths.isEmpty());
        // Once Fit is logged in, the next frame also asks the phone to check Fit data.
        config("smartdrive_google_fit_logged_in", true);
        Phone.paths.clear();
        host.draw();
        assertTrue(Phone.paths.contains("/smartdrive_check_google_fit_data"));
        // Destroying the engine sends the destroy message once the host settles.
        host.engine.onDestroy();
        host.settle();
        assertTrue(Phone.paths.contains("/smartdrive_destroy_watch_face"));
    }

    @Test
    public void listenerServiceRelaysBatteryAndAnswersWhileStopped() {
        DataMap battery = new DataMap();
        battery.putInt("smartdrive_level", 63);
        // A battery item put on the watch side is copied into the config item and drawn.
        host.putItem("/smartdrive_battery_data", battery);
        assertEquals(63, item("/smartdrive_config_data").getInt("smartdrive_level"));
        assertTrue(texts().contains("63%"));

        // With the stop flag saved, a config message from the phone is answered with the destroy
        // message.
        PreferencesUtil.savePrefs(application, "smartdrive_stop_watch_face", true);
        Phone.paths.clear();
        GoogleApiClient phone = new GoogleApiClient.Builder(application).addApi(Wearable.API).build();
        DataManager.getInstance().sendMessageDataMap(phone, null, new DataMap(), "/smartdrive_config_data");
        host.settle();
        assertTrue(Phone.paths.contains("/smartdrive_destroy_watch_face"));
    }

    @Test
    public void peerConnectTellsWhetherTheFaceRuns() {
        // Marks the peer connected and settles; the face is running, so the start path is expected
        // among the recorded messages.
        DataLayer.setPeerConnected(true);
        host.settle();
        assertTrue(Phone.paths.contains("/smartdrive_start_watch_face"));
    }

    @Test
    public void weatherRequestsWaitForTheRefreshIntervalAndRetryLimit() {
        ConfigData config = new ConfigData();
        config.weatherUpdateTime = 60;
        JobTrigger trigger = JobTrigger.get();
        // init resets the trigger; right after setLastWeatherUpdateTimeNow a 60 interval blocks
        // the request, while 0 allows one.
        trigger.init();
        trigger.setLastWeatherUpdateTimeNow();
        assertFalse(trigger.shouldTriggerWeatherRequest(config));
        config.weatherUpdateTime = 0;
        assertTrue(trigger.shouldTriggerWeatherRequest(config));
        // A second call at once is refused, until init resets the count.
        assertFalse(trigger.shouldTriggerWeatherRequest(config));
        trigger.init();
        assertTrue(trigger.shouldTriggerWeatherRequest(config));
        // With weather off no request is allowed, even after init.
        config.setUseWeather(false);
        trigger.init();
        assertFalse(trigger.shouldTriggerWeatherRequest(config));
    }
}
