package com.raldafen.watch.common.weather.service.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.WeatherUnitType;
import com.raldafen.watch.lib.common.PreferencesUtil;

/**
 * Keeps the last fetched weather in the preferences and gives it to the watch as JSON. The stored
 * data keeps every temperature in degrees Celsius; its unit says what the watch shows. The JSON for
 * the watch has the current temperature in that unit, while the forecasts stay in Celsius since
 * the watch converts them itself.
 */
public class WeatherUtil {
    private static final String KEY_CURRENT_WEATHER_DATA = "smartdrive_current_weather_data";

    private WeatherUtil() {
    }

    /**
     * The stored weather, or null if none was stored.
     */
    public static CurrentWeatherData getCurrentWeatherData(Context context) {
        String json = PreferencesUtil.getPrefs(context, KEY_CURRENT_WEATHER_DATA, "");
        return json.isEmpty() ? null : new Gson().fromJson(json, CurrentWeatherData.class);
    }

    public static void storeCurrentWeatherData(Context context, CurrentWeatherData currentWeatherData) {
        PreferencesUtil.savePrefs(context, KEY_CURRENT_WEATHER_DATA, new Gson().toJson(currentWeatherData));
    }

    /**
     * The stored weather as JSON for the watch; "null" (which the watch reads as no weather) if
     * none was stored.
     */
    public static String getCurrentWeatherDataAsJson(Context context) {
        CurrentWeatherData currentWeatherData = getCurrentWeatherData(context);
        return currentWeatherData == null ? "null" : getConvertedCurrentWeatherDataAsJson(context, currentWeatherData);
    }

    /**
     * The data as JSON for the watch, with the current temperature converted from Celsius to the
     * data's unit.
     */
    public static String getConvertedCurrentWeatherDataAsJson(Context context, CurrentWeatherData currentWeatherData) {
        Gson gson = new Gson();
        JsonObject json = gson.toJsonTree(currentWeatherData).getAsJsonObject();
        if (!WeatherUnitType.CELSIUS.getCode().equals(currentWeatherData.unit)) {
            json.addProperty("currentTemp", (float) (currentWeatherData.getCurrentTemp() * 1.8 + 32));
        }
        return gson.toJson(json);
    }
}
