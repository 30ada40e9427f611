/*
 * Drives the weather update service end to end under Robolectric and checks what it produces. Each
 * test sets preferences and a last known GPS fix, starts the service, and lets the WatchHost run
 * the started service and its threads. It then checks the stored weather, the number of
 * "smartdrive_weather_last_update" broadcasts, and the texts the watch face draws. setUp must run
 * before the helpers, since they use the server, host and counter it creates; tearDown stops the
 * server and ends the face.
 */
package com.raldafen.watch.common.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.wearable.DataMap;
import com.ixmelia.raldafen.smartdrive.host.WatchHost;
import com.raldafen.stub.weatherserver.WeatherServer;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateWeatherServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherServer server;
    private WatchHost host;
    /**
     * Counts "smartdrive_weather_last_update" broadcasts seen since setUp; the tests compare it
     * with the number of updates that should have reached the watch.
     */
    private int updates;

    @Before
    public void setUp() throws Exception {
        server = WeatherServer.start(new File(getClass().getResource("/weather-data.json").toURI()), 0);
        PreferencesUtil.savePrefs(app, "smartdrive_server_url", server.url());
        // Creating a host destroys any face still running and settles the main looper before the
        // receiver is registered.
        host = new WatchHost();
        // Broadcasts reach this receiver on the main looper, so the counter only moves when settle
        // or advance runs it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates++;
            }
        }, new IntentFilter("smartdrive_weather_last_update"));
    }

    @After
    public void tearDown() {
        server.stop();
        // Ends the face and destroys the services it created, so static state in them does not
        // carry into the next test.
        WatchHost.end();
    }

    private void locateAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current wall-clock time at the moment of the call.
        location.setTime(System.currentTimeMillis());
        // The Robolectric shadow makes this the GPS provider's last known location; a later call
        // replaces it, which is how one test moves from Berlin to Bergen.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private CurrentWeatherData update() {
        // Starting the service only queues an intent; the next line's settle hands it to
        // onStartCommand and joins the app's worker threads, so the stored data can be read right
        // after.
        UpdateWeatherService.startWeatherDataService(app);
        host.settle();
        // Null when nothing has been stored, as noLocationStoresNothing checks.
        return WeatherUtil.getCurrentWeatherData(app);
    }

    private List<String> drawTexts() {
        final List<String> texts = new ArrayList<>();
        // Only text drawn through the drawText(String, float, float, Paint) overload is collected;
        // text drawn through other overloads or as paths is not.
        host.engine.hostDraw(new Canvas(Bitmap.createBitmap(WatchHost.SIZE, WatchHost.SIZE, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private List<String> forecastPageTexts() {
        // Premium goes in through the data layer config here, the route StartWatchFace refuses for
        // its -Dconfig option.
        DataMap premium = new DataMap();
        premium.putBoolean("smartdrive_premium", true);
        host.putConfig(premium);
        // WatchHost.tap advances the clock 3000 ms after the tap, so the page change has finished
        // before the frame's texts are collected.
        host.tap(248, 66);
        return drawTexts();
    }

    @Test
    public void automaticLocationWeatherReachesTheWatch() {
        PreferencesUtil.savePrefs(app, "smartdrive_weather_provider", "OpenWeatherMap");
        locateAt(59.95, 10.7);
        update();
        assertEquals(1, updates);
        assertTrue(PreferencesUtil.getPrefs(app, "smartdrive_weather_last_update", -1L) > 0);
        assertTrue(drawTexts().contains("25°C"));
        List<String> texts = forecastPageTexts();
        assertTrue(texts.toString(), texts.contains("Oslo") && texts.contains("25°C") && texts.contains("26°") && texts.contains("14°"));
    }

    @Test
    public void selectedCityInFahrenheitReachesTheWatch() {
        PreferencesUtil.savePrefs(app, "smartdrive_location_type", "smartdrive_selected_location");
        PreferencesUtil.savePrefs(app, "smartdrive_selected_city", "Bergen");
        PreferencesUtil.savePrefs(app, "smartdrive_lat", "60.39");
        PreferencesUtil.savePrefs(app, "smartdrive_lng", "5.32");
        PreferencesUtil.savePrefs(app, "smartdrive_weather_unit", "F");
        CurrentWeatherData stored = update();
        // The stored temperature stays in Celsius with unit F; only the drawn value is converted,
        // 10 × 9/5 + 32 = 50°F.
        assertEquals(10f, stored.getCurrentTemp(), 0f);
        assertTrue(drawTexts().contains("50°F"));
        // Tomorrow in Bergen: 9 °C (48 °F) and 4 °C (39 °F).
        List<String> texts = forecastPageTexts();
        assertTrue(texts.toString(), texts.contains("Bergen") && texts.contains("50°F") && texts.contains("48°") && texts.contains("39°"));
    }

    @Test
    public void eachProviderGivesTheNearestCitysWeatherInWatchSymbols() {
        String[] providers = {"OpenWeatherMap", "YR", "Yahoo"};
        for (String provider : providers) {
            PreferencesUtil.savePrefs(app, "smartdrive_weather_provider", provider);
            locateAt(52.4, 13.3);
            CurrentWeatherData berlin = update();
            // YR's data carries no city name, so the city is empty for that provider only.
            assertEquals(provider, "YR".equals(provider) ? "" : "Berlin", berlin.city);
            assertEquals(provider, 15f, berlin.getCurrentTemp(), 0.001f);
            assertEquals(provider, 2, berlin.symbol);
            assertEquals(provider, "[1, 7, 6, 3, 1, 1]", symbols(berlin));
            DayForecast tomorrow = berlin.dayForecasts.get(0);
            assertEquals(provider, 18, tomorrow.max, 0);
            assertEquals(provider, 9, tomorrow.min, 0);
            // The first day forecast is tomorrow, so its timestamp lies ahead of now.
            assertTrue(provider, tomorrow.timestamp > System.currentTimeMillis());

            locateAt(60.3, 5.4);
            CurrentWeatherData bergen = update();
            assertEquals(provider, 6, bergen.symbol);
            assertEquals(provider, "[5, 8, 9, 3, 4, 2]", symbols(bergen));
        }
        // Three providers with two updates each give 3 × 2 = 6 broadcasts.
        assertEquals(6, updates);
    }

    /**
     * Gives the days' icons in forecast order in List.toString form, for example "[1, 7, 6, 3, 1,
     * 1]" for Berlin.
     */
    private static String symbols(CurrentWeatherData data) {
        List<Integer> symbols = new ArrayList<>();
        for (DayForecast dayForecast : data.dayForecasts) {
            symbols.add(dayForecast.symbolIcon);
        }
        return symbols.toString();
    }

    @Test
    public void serverDownKeepsTheStoredWeather() {
        locateAt(59.95, 10.7);
        CurrentWeatherData stored = update();
        String storedJson = WeatherUtil.getCurrentWeatherDataAsJson(app);
        long lastUpdate = PreferencesUtil.getPrefs(app, "smartdrive_weather_last_update", -1L);
        // With the server gone the second update fails; the stored JSON, the last-update time and
        // the broadcast count must all stay as the first update left them.
        server.stop();
        update();
        assertEquals(storedJson, WeatherUtil.getCurrentWeatherDataAsJson(app));
        assertEquals(lastUpdate, PreferencesUtil.getPrefs(app, "smartdrive_weather_last_update", -1L));
        assertEquals(1, updates);
        assertEquals(25f, stored.getCurrentTemp(), 0f);
    }

    @Test
    public void refreshesAgainAfterTheInterval() {
        // H_1 is 60 minutes, so the next update falls due 60 minutes after the first one on the
        // host's clock.
        PreferencesUtil.savePrefs(app, "smartdrive_weather_refresh", WeatherRefreshType.H_1.getRefreshTime());
        locateAt(59.95, 10.7);
        update();
        // At 59 minutes nothing is due yet; one more minute reaches 60 and brings the second
        // update.
        host.advance(TimeUnit.MINUTES.toMillis(59));
        assertEquals(1, updates);
        host.advance(TimeUnit.MINUTES.toMillis(1));
        assertEquals(2, updates);
    }

    @Test
    public void noLocationStoresNothing() {
        // No GPS fix was set, so the update stores nothing and the stored JSON reads "null".
        assertNull(update());
        assertEquals("null", WeatherUtil.getCurrentWeatherDataAsJson(app));
    }
}
