package com.raldafen.watch.lib.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/**
 * Reads and writes values in the default SharedPreferences with their native types. A config
 * object is kept as Gson JSON under Constants.KEY_CONFIG_DATA.
 */
public class PreferencesUtil {

    private PreferencesUtil() {
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns the stored config parsed as clazz, or null if none was stored.
     */
    public static <T extends IConfigData> T getConfigData(Context context, Class<T> clazz) {
        String json = getSharedPreferences(context).getString(Constants.KEY_CONFIG_DATA, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }

    public static void storeConfigData(Context context, IConfigData configData) {
        String json = new Gson().toJson(configData);
        getSharedPreferences(context).edit().putString(Constants.KEY_CONFIG_DATA, json).apply();
    }

    public static String getPrefs(Context context, String key, String defValue) {
        return getSharedPreferences(context).getString(key, defValue);
    }

    public static int getPrefs(Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static long getPrefs(Context context, String key, long defValue) {
        return getSharedPreferences(context).getLong(key, defValue);
    }

    public static boolean getPrefs(Context context, String key, boolean defValue) {
        return getSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void savePrefs(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void savePrefs(Context context, String key, int value) {
        getSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void savePrefs(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static void savePrefs(Context context, String key, boolean value) {
        getSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The base address (scheme://host[:port], no trailing slash) of an outside server whose real
     * one is realBaseUrl: the "smartdrive_server_url" setting when it is set, so that runs and
     * tests point every outside server at a stand-in, else realBaseUrl.
     */
    public static String getServerUrl(Context context, String realBaseUrl) {
        String serverUrl = getPrefs(context, "smartdrive_server_url", "");
        return serverUrl.isEmpty() ? realBaseUrl : serverUrl;
    }
}
