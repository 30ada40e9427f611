/*
 * Reads the watch face settings from the app's preferences, each with its own default, adds the
 * current weather as a JSON string, and writes them all into a DataMap the caller passes in. Every
 * value read is written back under the same key string it was read from, so a receiver can use one
 * set of names for both sides. The only value that is changed before it is written is the
 * automatic heart rate flag, which depends on the logged-in flag. The provider keeps no state, so
 * the shared instance returns the same result as any other instance would.
 */
package com.ixmelia.raldafen.smartdrive.provider;

import android.content.Context;

import com.google.android.gms.wearable.DataMap;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.HeartRateIntervalsType;
import com.raldafen.watch.lib.common.PreferencesUtil;

public class ConfigDataProvider {

    /**
     * Shared instance, created on the first call to getInstance and reused after that.
     */
    private static ConfigDataProvider instance;

    /**
     * Creates the instance when none exists and otherwise returns the one already stored; because
     * the class has no other fields, which instance is used never changes the result.
     */
    public static ConfigDataProvider getInstance(){
        if(instance == null){
            instance = new ConfigDataProvider();
        }
        return instance;
    }

    /**
     * Fills dataMap in place and returns that same object, so callers may use either the argument
     * or the return value. dataMap must not be null, because every put call is made on it, and an
     * entry already present under one of these keys is replaced.
     */
    public DataMap getDataMap(Context context, DataMap dataMap){

        // Each of the eight place slots falls back to its own Constants default when nothing is
        // stored, so an unset slot still gets a value in the map.
        String placeHolderValue1 = PreferencesUtil.getPrefs(context, "smartdrive_key_place_1", Constants.KEY_PLACEHOLDER_VALUE_1);
        String placeHolderValue2 = PreferencesUtil.getPrefs(context, "smartdrive_key_place_2", Constants.KEY_PLACEHOLDER_VALUE_2);
        String placeHolderValue3 = PreferencesUtil.getPrefs(context, "smartdrive_key_place_3", Constants.KEY_PLACEHOLDER_VALUE_3);
        String placeHolderValue4 = PreferencesUtil.getPrefs(context, "smartdrive_key_place_4", Constants.KEY_PLACEHOLDER_VALUE_4);
        String placeHolderValue5 = PreferencesUtil.getPrefs(context, "smartdrive_key_place_5", Constants.KEY_PLACEHOLDER_VALUE_5);
        String placeHolderValue6 = PreferencesUtil.getPrefs(context, "smartdrive_key_place_6", Constants.KEY_PLACEHOLDER_VALUE_6);
        String placeHolderValue7 = PreferencesUtil.getPrefs(context, "smartdrive_key_place_7", Constants.KEY_PLACEHOLDER_VALUE_7);
        String placeHolderValue8 = PreferencesUtil.getPrefs(context, "smartdrive_key_place_8", Constants.KEY_PLACEHOLDER_VALUE_8);

        // The weather is read when this method is called, so the map carries a snapshot taken at
        // that moment rather than a live value.
        String currentWeatherData = WeatherUtil.getCurrentWeatherDataAsJson(context);

        // Colors are stored and sent as plain ints; where nothing is stored, the defaults come
        // from Constants.
        int bgInteractiveColor = PreferencesUtil.getPrefs(context, "smartdrive_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        int bgAmbientColor = PreferencesUtil.getPrefs(context,"smartdrive_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
        int textColor = PreferencesUtil.getPrefs(context,"smartdrive_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);
        int textAmbientColor = PreferencesUtil.getPrefs(context,"smartdrive_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);

        int borderColor = PreferencesUtil.getPrefs(context,"smartdrive_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);
        int borderAmbientColor = PreferencesUtil.getPrefs(context,"smartdrive_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);

        int screenTime = PreferencesUtil.getPrefs(context, "smartdrive_screen_time", Constants.DEFAULT_SCREEN_TIME);

        // Most flags default to false when unset; use_tap, show_shortcuts, leading_zero,
        // use_preset_colors and automatic_heart_rate default to true.
        boolean use24Format = PreferencesUtil.getPrefs(context, "smartdrive_use_24h_format", false);
        boolean useFullScreenStyleInAmbient = PreferencesUtil.getPrefs(context, "smartdrive_full_ambient", false);

        boolean useAnimation = PreferencesUtil.getPrefs(context, "smartdrive_use_animation", false);
        boolean useInteractive = PreferencesUtil.getPrefs(context, "smartdrive_use_interactive", false);

        boolean useTapIndicator = PreferencesUtil.getPrefs(context, "smartdrive_use_tap", true);

        boolean transparentPeek = PreferencesUtil.getPrefs(context, "smartdrive_transparent_peek", false);
        boolean peekCardClick = PreferencesUtil.getPrefs(context, "smartdrive_ok_center", false);
        boolean smallPeekCard = PreferencesUtil.getPrefs(context, "smartdrive_small_peek_card", false);

        boolean showShortcuts = PreferencesUtil.getPrefs(context, "smartdrive_show_shortcuts", true);
        boolean showAppMusicPlayer = PreferencesUtil.getPrefs(context, "smartdrive_premium", false);

        boolean showLeadingZero = PreferencesUtil.getPrefs(context, "smartdrive_leading_zero", true);
        boolean usePresetColor = PreferencesUtil.getPrefs(context, "smartdrive_use_preset_colors", true);

        int dateFormat = PreferencesUtil.getPrefs(context, "smartdrive_key_date_format", Constants.KEY_DATE_FORMAT_DEFAULT);
        String timeZoneId = PreferencesUtil.getPrefs(context, "smartdrive_key_timezone_id", "");
        // When no interval is stored, the heart rate interval default is taken from
        // HeartRateIntervalsType.H_4 and the weather refresh default from WeatherRefreshType.H_1.
        int intervalTimeForHR = PreferencesUtil.getPrefs(context, "smartdrive_heart_rate_intervals", HeartRateIntervalsType.H_4.getIntervalTime());
        int intervalTimeForFit = PreferencesUtil.getPrefs(context, "smartdrive_google_fit_intervals", Constants.KEY_DEFAULT_GOOGLE_FIT_VALUE);

        boolean useAutomaticHeartRateLogging = PreferencesUtil.getPrefs(context, "smartdrive_automatic_heart_rate", true);
        boolean useGoogleFitIntegration = PreferencesUtil.getPrefs(context, "smartdrive_google_fit_logged_in", false);

        // When no distance unit is stored, "km" is used.
        String distanceUnitOnGoogleFit = PreferencesUtil.getPrefs(context, "smartdrive_distance_unit_on_gf", "km");

        // Automatic heart rate logging is sent only while the logged-in flag is true. For example,
        // a stored value of true with smartdrive_google_fit_logged_in set to false sends false.
        // The stored preference itself is left unchanged.
        if(!useGoogleFitIntegration){
            useAutomaticHeartRateLogging = false;
        }

        int weatherRefresh = PreferencesUtil.getPrefs(context, "smartdrive_weather_refresh", WeatherRefreshType.H_1.getRefreshTime());

        // Write order does not matter, since each key is distinct.
        dataMap.putInt("smartdrive_weather_refresh", weatherRefresh);
        dataMap.putString("smartdrive_weather_data", currentWeatherData);

        dataMap.putString("smartdrive_key_place_1", placeHolderValue1);
        dataMap.putString("smartdrive_key_place_2", placeHolderValue2);
        dataMap.putString("smartdrive_key_place_3", placeHolderValue3);
        dataMap.putString("smartdrive_key_place_4", placeHolderValue4);
        dataMap.putString("smartdrive_key_place_5", placeHolderValue5);
        dataMap.putString("smartdrive_key_place_6", placeHolderValue6);
        dataMap.putString("smartdrive_key_place_7", placeHolderValue7);
        dataMap.putString("smartdrive_key_place_8", placeHolderValue8);

        dataMap.putBoolean("smartdrive_use_24h_format", use24Format);
        dataMap.putBoolean("smartdrive_full_ambient", useFullScreenStyleInAmbient);

        dataMap.putInt("smartdrive_bg_interactive_color", bgInteractiveColor);
        dataMap.putInt("smartdrive_bg_ambient_color", bgAmbientColor);
        dataMap.putInt("smartdrive_text_color", textColor);
        dataMap.putInt("smartdrive_text_ambient_color", textAmbientColor);

        dataMap.putInt("smartdrive_border_color", borderColor);
        dataMap.putInt("smartdrive_border_ambient_color", borderAmbientColor);

        dataMap.putInt("smartdrive_screen_time", screenTime);

        dataMap.putBoolean("smartdrive_use_interactive", useInteractive);

        dataMap.putBoolean("smartdrive_use_tap", useTapIndicator);
        dataMap.putBoolean("smartdrive_ok_center", peekCardClick);
        dataMap.putBoolean("smartdrive_transparent_peek", transparentPeek);
        dataMap.putBoolean("smartdrive_small_peek_card", smallPeekCard);

        dataMap.putBoolean("smartdrive_leading_zero", showLeadingZero);

        dataMap.putInt("smartdrive_key_date_format", dateFormat);
        dataMap.putString("smartdrive_key_timezone_id", timeZoneId);

        // This writes the adjusted value, not the raw stored one.
        dataMap.putBoolean("smartdrive_automatic_heart_rate", useAutomaticHeartRateLogging);
        dataMap.putBoolean("smartdrive_use_preset_colors", usePresetColor);
        dataMap.putInt("smartdrive_heart_rate_intervals", intervalTimeForHR);

        dataMap.putInt("smartdrive_google_fit_intervals", intervalTimeForFit);

        dataMap.putBoolean("smartdrive_google_fit_logged_in", useGoogleFitIntegration);

        dataMap.putString("smartdrive_distance_unit_on_gf", distanceUnitOnGoogleFit);

        // showAppMusicPlayer is read from and written under the key "smartdrive_premium".
        dataMap.putBoolean("smartdrive_premium", showAppMusicPlayer);

        dataMap.putBoolean("smartdrive_show_shortcuts", showShortcuts);

        dataMap.putBoolean("smartdrive_use_animation", useAnimation);

        return dataMap;
    }

}
