/*
 * Keeps weather data current while the service runs. Each start, and each timer tick on the main
 * handler, reschedules the next tick from the refresh preference and fetches on a new thread. The
 * fetch takes coordinates from the last known location or the saved city, queries the chosen
 * provider over HTTP, and parses the JSON into a CurrentWeatherData in Celsius. It then stores
 * that data, saves and broadcasts the update time, and sends converted JSON to the connected
 * nodes. The parsers map provider conditions onto the watch's icon codes 0 to 9 and keep only
 * forecasts from tomorrow on.
 */
package com.raldafen.watch.common.weather.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.common.weather.service.model.WeatherUnitType;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.DateUtil;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the current weather and the day forecasts for the chosen location from the chosen
 * provider, stores them, tells the settings screen and sends them to the watch; then again after
 * every refresh interval until stopWeatherService. Each start fetches at once.
 */
public class UpdateWeatherService extends Service {
    private static final String TAG = "UpdateWeatherService";
    /**
     * Base URLs passed to PreferencesUtil.getServerUrl as the defaults for each provider.
     */
    private static final String OPEN_WEATHER_MAP_URL = "https://api.openweathermap.org";
    private static final String YR_URL = "https://api.met.no";
    private static final String YAHOO_URL = "https://weather-ydn-yql.media.yahoo.com";
    /**
     * The app's OpenWeatherMap API key: none yet.
     */
    private static final String OPEN_WEATHER_MAP_APP_ID = "";
    /**
     * MET Norway turns away requests without an identifying User-Agent.
     */
    private static final String USER_AGENT = "SmartDrive/1.0 com.ixmelia.raldafen.smartdrive";
    /**
     * One OkHttpClient is shared by every instance and fetch thread, so its connection pool is
     * reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Ticks run on the main looper; refresh only posts and starts a thread there, so no network
     * work runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so that removeCallbacks cancels exactly the pending tick.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };
    private GoogleApiClient googleApiClient;

    public static void startWeatherDataService(Context context) {
        context.startService(new Intent(context, UpdateWeatherService.class));
    }

    public static void stopWeatherService(Context context) {
        context.stopService(new Intent(context, UpdateWeatherService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built without connecting; DataManager connects it on its sending thread when it is first
        // used.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start fetches at once and restarts the timer, so repeated starts do not stack
        // ticks.
        refresh();
        // START_STICKY: if the process is killed, the system recreates the service and calls
        // onStartCommand again, which fetches and reschedules.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Cancels the pending tick so that no fetch is scheduled after the service ends.
        handler.removeCallbacks(refresh);
        googleApiClient.disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Fetches on a thread of its own and schedules the next refresh after the interval (minutes).
     */
    private void refresh() {
        // Removing first keeps at most one tick pending when refresh is called both by a start and
        // by the timer.
        handler.removeCallbacks(refresh);
        // The interval in minutes is read on every tick, so a changed preference takes effect at
        // the next scheduling; the default comes from WeatherRefreshType.H_4.
        int refreshTime = PreferencesUtil.getPrefs(this, "smartdrive_weather_refresh", WeatherRefreshType.H_4.getRefreshTime());
        handler.postDelayed(refresh, TimeUnit.MINUTES.toMillis(refreshTime));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread because OkHttp's execute blocks until the response
                // arrives.
                updateWeather();
            }
        }).start();
    }

    /**
     * The selected city's coordinates are String prefs (Constants.KEY_LATITUDE, KEY_LONGITUDE).
     * A failed fetch leaves the stored weather as it was.
     */
    private void updateWeather() {
        // The provider defaults to YR, and fetchWeather also treats any unrecognised value as YR.
        String provider = PreferencesUtil.getPrefs(this, "smartdrive_weather_provider", "YR");
        String locationType = PreferencesUtil.getPrefs(this, Constants.KEY_LOCATION_TYPE, Constants.AUTOMATIC_LOCATION_TYPE);
        CurrentWeatherData currentWeatherData;
        try {
            if (Constants.AUTOMATIC_LOCATION_TYPE.equals(locationType)) {
                Location location = getLastKnownLocation();
                if (location == null) {
                    // No known location is handled like a failed fetch: it is caught below,
                    // logged, and nothing is stored.
                    throw new IOException("No known location");
                }
                currentWeatherData = fetchWeather(this, provider, location.getLatitude(), location.getLongitude());
            } else {
                // A missing or malformed saved coordinate makes parseDouble throw
                // NumberFormatException, a RuntimeException caught below.
                double latitude = Double.parseDouble(PreferencesUtil.getPrefs(this, Constants.KEY_LATITUDE, ""));
                double longitude = Double.parseDouble(PreferencesUtil.getPrefs(this, Constants.KEY_LONGITUDE, ""));
                currentWeatherData = fetchWeather(this, provider, latitude, longitude);
                // For a chosen city, the saved city name replaces the one from the provider.
                currentWeatherData.city = PreferencesUtil.getPrefs(this, Constants.SELECTED_CITY, "");
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Weather update failed, the stored weather stays", e);
            return;
        }
        // The parsers return the Celsius code; unit is set to the preferred unit after parsing and
        // before storing and converting for the watch.
        currentWeatherData.unit = PreferencesUtil.getPrefs(this, "smartdrive_weather_unit", WeatherUnitType.CELSIUS.getCode());
        WeatherUtil.storeCurrentWeatherData(this, currentWeatherData);
        // The last-update time is saved only after a successful fetch, then announced by
        // broadcast.
        PreferencesUtil.savePrefs(this, "smartdrive_weather_last_update", System.currentTimeMillis());
        sendBroadcast(new Intent("smartdrive_weather_last_update"));

        DataMap dataMap = new DataMap();
        dataMap.putString("smartdrive_weather_data", WeatherUtil.getConvertedCurrentWeatherDataAsJson(this, currentWeatherData));
        // No callback is given, so a failed send is not reported here.
        DataManager.getInstance().sendMessageDataMap(googleApiClient, null, dataMap, "/smartdrive_config_data");
    }

    /**
     * The newest last known location of the enabled providers, or null.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location newest = null;
        // getProviders(true) lists only enabled providers, and the fix with the latest time wins.
        // Without location permission getLastKnownLocation throws SecurityException, which
        // updateWeather catches as a RuntimeException.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * The weather at the coordinates from provider ("OpenWeatherMap", "Yahoo", else YR), in
     * degrees Celsius with unit "C", the provider's city name ("" for YR, which gives none) and
     * the forecasts of the days after today.
     */
    static CurrentWeatherData fetchWeather(Context context, String provider, double latitude, double longitude) throws IOException {
        String lat = String.valueOf(latitude);
        String lon = String.valueOf(longitude);
        if ("OpenWeatherMap".equals(provider)) {
            String baseUrl = PreferencesUtil.getServerUrl(context, OPEN_WEATHER_MAP_URL);
            // Two calls fetch current conditions and a seven-day daily forecast, both metric, so
            // temperatures are Celsius and wind is in metres per second.
            JsonObject current = get(HttpUrl.parse(baseUrl + "/data/2.5/weather").newBuilder()
                    .addQueryParameter("lat", lat).addQueryParameter("lon", lon)
                    .addQueryParameter("units", "metric").addQueryParameter("appid", OPEN_WEATHER_MAP_APP_ID).build());
            JsonObject daily = get(HttpUrl.parse(baseUrl + "/data/2.5/forecast/daily").newBuilder()
                    .addQueryParameter("lat", lat).addQueryParameter("lon", lon).addQueryParameter("cnt", "7")
                    .addQueryParameter("units", "metric").addQueryParameter("appid", OPEN_WEATHER_MAP_APP_ID).build());
            return parseOpenWeatherMap(current, daily);
        } else if ("Yahoo".equals(provider)) {
            // u=c asks for Celsius; parseYahoo converts the wind from km/h to m/s.
            return parseYahoo(get(HttpUrl.parse(PreferencesUtil.getServerUrl(context, YAHOO_URL) + "/forecastrss").newBuilder()
                    .addQueryParameter("lat", lat).addQueryParameter("lon", lon)
                    .addQueryParameter("format", "json").addQueryParameter("u", "c").build()));
        }
        // Any other provider value falls through to MET Norway's compact Locationforecast.
        return parseYr(get(HttpUrl.parse(PreferencesUtil.getServerUrl(context, YR_URL) + "/weatherapi/locationforecast/2.0/compact").newBuilder()
                .addQueryParameter("lat", lat).addQueryParameter("lon", lon).build()));
    }

    private static JsonObject get(HttpUrl url) throws IOException {
        // The User-Agent header is sent with every provider's request.
        Response response = client.newCall(new Request.Builder().url(url).header("User-Agent", USER_AGENT).build()).execute();
        if (!response.isSuccessful()) {
            // The body is closed on failure so the connection can be reused; on success string()
            // reads it and closes it.
            response.body().close();
            throw new IOException(url.encodedPath() + " answered " + response.code());
        }
        // A body that is not a JSON object throws JsonSyntaxException or IllegalStateException,
        // both RuntimeExceptions that updateWeather catches.
        return JsonParser.parseString(response.body().string()).getAsJsonObject();
    }

    /**
     * Current weather (data/2.5/weather) and daily forecast (data/2.5/forecast/daily), metric.
     */
    private static CurrentWeatherData parseOpenWeatherMap(JsonObject current, JsonObject daily) {
        List<DayForecast> dayForecasts = new ArrayList<>();
        // Days are kept from the start of tomorrow onward, so if the list begins with today's
        // entry, seven entries leave six forecasts.
        long tomorrow = DateUtil.startOfDay(System.currentTimeMillis(), 1);
        for (JsonElement element : daily.getAsJsonArray("list")) {
            JsonObject day = element.getAsJsonObject();
            // dt is in Unix seconds.
            long timestamp = TimeUnit.SECONDS.toMillis(day.get("dt").getAsLong());
            if (timestamp >= tomorrow) {
                JsonObject temp = day.getAsJsonObject("temp");
                dayForecasts.add(dayForecast(temp.get("max").getAsDouble(), temp.get("min").getAsDouble(),
                        openWeatherMapSymbol(openWeatherMapId(day)), timestamp));
            }
        }
        return new CurrentWeatherData(current.getAsJsonObject("main").get("temp").getAsFloat(),
                current.getAsJsonObject("wind").get("speed").getAsFloat(), WeatherUnitType.CELSIUS.getCode(),
                openWeatherMapSymbol(openWeatherMapId(current)), current.get("name").getAsString(),
                dayForecasts, new ArrayList<DayForecast>());
    }

    private static int openWeatherMapId(JsonObject weatherOwner) {
        // Only the first weather entry decides the icon, both for a forecast day and for current
        // conditions.
        return weatherOwner.getAsJsonArray("weather").get(0).getAsJsonObject().get("id").getAsInt();
    }

    /**
     * Locationforecast 2.0 compact: the first time step is now; a day's forecast spans its steps'
     * next 6 hours, with the symbol of the step nearest noon.
     */
    private static CurrentWeatherData parseYr(JsonObject forecast) throws IOException {
        JsonArray timeseries = forecast.getAsJsonObject("properties").getAsJsonArray("timeseries");
        JsonObject now = timeseries.get(0).getAsJsonObject().getAsJsonObject("data");
        JsonObject instant = now.getAsJsonObject("instant").getAsJsonObject("details");
        // The current symbol uses the next hour's summary, falling back to the next six hours when
        // the step has no hourly one.
        JsonObject nowPeriod = now.has("next_1_hours") ? now.getAsJsonObject("next_1_hours") : now.getAsJsonObject("next_6_hours");

        Map<Long, DayForecast> days = new LinkedHashMap<>();
        long tomorrow = DateUtil.startOfDay(System.currentTimeMillis(), 1);
        for (JsonElement element : timeseries) {
            JsonObject step = element.getAsJsonObject();
            long time = parseTime(step.get("time").getAsString());
            JsonObject sixHours = step.getAsJsonObject("data").getAsJsonObject("next_6_hours");
            // Steps before tomorrow, and steps with no six-hour summary, are skipped.
            if (time < tomorrow || sixHours == null) {
                continue;
            }
            JsonObject details = sixHours.getAsJsonObject("details");
            int symbol = yrSymbol(sixHours.getAsJsonObject("summary").get("symbol_code").getAsString());
            // Steps are grouped by local day; LinkedHashMap keeps the days in the feed's time
            // order.
            long day = DateUtil.startOfDay(time, 0);
            DayForecast dayForecast = days.get(day);
            if (dayForecast == null) {
                days.put(day, dayForecast(details.get("air_temperature_max").getAsDouble(),
                        details.get("air_temperature_min").getAsDouble(), symbol, time));
            } else {
                // A day's max and min cover all of its six-hour periods, including one that runs
                // past midnight.
                dayForecast.max = Math.max(dayForecast.max, details.get("air_temperature_max").getAsDouble());
                dayForecast.min = Math.min(dayForecast.min, details.get("air_temperature_min").getAsDouble());
                // The symbol and timestamp follow the step whose local hour is nearest noon. For
                // example, steps at hours 6 and 12 are 6 and 0 away, so the 12:00 step wins; on a
                // tie the earlier step stays.
                if (Math.abs(hourOf(time) - 12) < Math.abs(hourOf(dayForecast.timestamp) - 12)) {
                    dayForecast.symbolIcon = symbol;
                    dayForecast.timestamp = time;
                }
            }
        }
        // Temperature and wind_speed come from the first step's instant details, in Celsius and
        // m/s.
        return new CurrentWeatherData(instant.get("air_temperature").getAsFloat(), instant.get("wind_speed").getAsFloat(),
                WeatherUnitType.CELSIUS.getCode(), yrSymbol(nowPeriod.getAsJsonObject("summary").get("symbol_code").getAsString()),
                "", new ArrayList<>(days.values()), new ArrayList<DayForecast>());
    }

    /**
     * forecastrss with format=json and u=c (temperatures in Celsius, wind in km/h).
     */
    private static CurrentWeatherData parseYahoo(JsonObject weather) {
        JsonObject observation = weather.getAsJsonObject("current_observation");
        JsonObject condition = observation.getAsJsonObject("condition");
        List<DayForecast> dayForecasts = new ArrayList<>();
        long tomorrow = DateUtil.startOfDay(System.currentTimeMillis(), 1);
        for (JsonElement element : weather.getAsJsonArray("forecasts")) {
            JsonObject day = element.getAsJsonObject();
            // date is in Unix seconds.
            long timestamp = TimeUnit.SECONDS.toMillis(day.get("date").getAsLong());
            if (timestamp >= tomorrow) {
                dayForecasts.add(dayForecast(day.get("high").getAsDouble(), day.get("low").getAsDouble(),
                        yahooSymbol(day.get("code").getAsInt()), timestamp));
            }
        }
        // Wind is divided by 3.6 to turn km/h into m/s, matching the other providers; for example,
        // 36 km/h becomes 10 m/s.
        return new CurrentWeatherData(condition.get("temperature").getAsFloat(),
                observation.getAsJsonObject("wind").get("speed").getAsFloat() / 3.6f, WeatherUnitType.CELSIUS.getCode(),
                yahooSymbol(condition.get("code").getAsInt()), weather.getAsJsonObject("location").get("city").getAsString(),
                dayForecasts, new ArrayList<DayForecast>());
    }

    private static DayForecast dayForecast(double max, double min, int symbolIcon, long timestamp) {
        DayForecast dayForecast = new DayForecast();
        dayForecast.max = max;
        dayForecast.min = min;
        dayForecast.symbolIcon = symbolIcon;
        dayForecast.timestamp = timestamp;
        return dayForecast;
    }

    /**
     * The hour in the device's default time zone, used for the nearest-noon comparison.
     */
    private static int hourOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * An ISO 8601 UTC time such as "2024-01-15T06:00:00Z".
     */
    private static long parseTime(String time) throws IOException {
        // A new format is built on each call because SimpleDateFormat is not thread-safe; the
        // quoted Z, together with the zone set to UTC, reads the time as UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            // Wrapped as IOException so that updateWeather treats a bad time like a failed fetch.
            throw new IOException("Bad time " + time, e);
        }
    }

    // The watch's weather icons (R.array.weatherIconIds) are codes 0 to 9: 0 unknown, 1 clear,
    // 2 partly cloudy, 3 cloudy, 4 fog, 5 light rain or showers, 6 rain, 7 thunderstorm, 8 sleet,
    // 9 snow. Every provider symbol maps into them.

    /**
     * OpenWeatherMap condition ids: 2xx thunderstorm, 3xx drizzle, 5xx rain, 6xx snow, 7xx
     * atmosphere, 800 clear, 80x clouds.
     */
    static int openWeatherMapSymbol(int id) {
        // The checks run in order, so each later range sees only the ids left over. For example,
        // 501 is not 500, not in 520–599 and not 511, so it reaches the 501–599 branch and gets 6;
        // 611 to 616 get 8 before the 6xx range can give 9.
        if (id >= 200 && id < 300) {
            return 7;
        } else if (id >= 300 && id < 400 || id == 500 || id >= 520 && id < 600) {
            return 5;
        } else if (id == 511 || id >= 611 && id <= 616) {
            return 8;
        } else if (id > 500 && id < 600) {
            return 6;
        } else if (id >= 600 && id < 700) {
            return 9;
        } else if (id >= 700 && id < 800) {
            return 4;
        } else if (id == 800) {
            return 1;
        } else if (id == 801 || id == 802) {
            return 2;
        } else if (id == 803 || id == 804) {
            return 3;
        }
        // Ids outside all the listed ranges, for example above 804, give 0.
        return 0;
    }

    /**
     * MET Norway symbol codes, such as "partlycloudy_day" or "lightrainshowersandthunder_night".
     */
    static int yrSymbol(String symbolCode) {
        // The day, night and polar twilight suffixes are removed so that these variants share one
        // icon.
        String code = symbolCode.replaceAll("_(day|night|polartwilight)$", "");
        // Order matters: thunder wins over rain or snow in combined codes, and sleet wins over
        // snow. Light rain and rain showers are checked before general rain, so "heavyrainshowers"
        // gives 5 and "heavyrain" gives 6.
        if (code.contains("thunder")) {
            return 7;
        } else if (code.contains("sleet")) {
            return 8;
        } else if (code.contains("snow")) {
            return 9;
        } else if (code.equals("lightrain") || code.contains("rainshowers")) {
            return 5;
        } else if (code.contains("rain")) {
            return 6;
        } else if (code.equals("fog")) {
            return 4;
        } else if (code.equals("cloudy")) {
            return 3;
        } else if (code.equals("fair") || code.equals("partlycloudy")) {
            // fair maps to the partly cloudy icon, the nearest one available.
            return 2;
        } else if (code.equals("clearsky")) {
            return 1;
        }
        return 0;
    }

    /**
     * Yahoo condition codes 0 to 47; 3200 and the codes without a sky condition (windy, cold) are
     * unknown.
     */
    static int yahooSymbol(int code) {
        // Each listed code belongs to exactly one case, and any unlisted code returns 0.
        switch (code) {
            case 31: case 32: case 33: case 34: case 36:
                return 1;
            case 29: case 30: case 44:
                return 2;
            case 26: case 27: case 28:
                return 3;
            case 19: case 20: case 21: case 22:
                return 4;
            case 9: case 11: case 40:
                return 5;
            case 12:
                return 6;
            case 0: case 1: case 2: case 3: case 4: case 37: case 38: case 39: case 45: case 47:
                return 7;
            case 5: case 6: case 7: case 8: case 10: case 17: case 18: case 35:
                return 8;
            case 13: case 14: case 15: case 16: case 41: case 42: case 43: case 46:
                return 9;
            default:
                return 0;
        }
    }
}
