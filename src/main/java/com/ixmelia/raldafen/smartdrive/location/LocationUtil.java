package com.ixmelia.raldafen.smartdrive.location;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.ixmelia.raldafen.smartdrive.json.PlaceResult;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;

/**
 * City search by name on the Open-Meteo geocoding server.
 */
public class LocationUtil {
    private static final String TAG = "LocationUtil";
    private static final String SEARCH_SERVER_URL = "https://geocoding-api.open-meteo.com";
    private static final OkHttpClient client = new OkHttpClient();

    public interface FoundLocationListener {
        void onResult(PlaceResult placeResult);
    }

    private LocationUtil() {
    }

    /**
     * Searches the cities whose name matches query and calls the listener before returning, so
     * it blocks: call it off the main thread. The result's list is empty when nothing matches or
     * the query is empty; the listener gets null when the search fails.
     */
    public static void findLocationsAutocomplete(String query, FoundLocationListener listener) {
        PlaceResult placeResult = new PlaceResult();
        if (query != null && !query.trim().isEmpty()) {
            try {
                HttpUrl url = HttpUrl.parse(PreferencesUtil.getServerUrl(getApplicationContext(), SEARCH_SERVER_URL) + "/v1/search")
                        .newBuilder()
                        .addQueryParameter("name", query.trim())
                        .addQueryParameter("count", "10")
                        .addQueryParameter("format", "json")
                        .build();
                Response response = client.newCall(new Request.Builder().url(url).build()).execute();
                if (!response.isSuccessful()) {
                    throw new IOException("City search answered " + response.code());
                }
                placeResult = new Gson().fromJson(response.body().string(), PlaceResult.class);
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "City search failed", e);
                listener.onResult(null);
                return;
            }
        }
        if (placeResult.places == null) {
            // The server leaves the list out when nothing matches.
            placeResult.places = new ArrayList<>();
        }
        listener.onResult(placeResult);
    }

    /**
     * The callers pass no context, so the setting is read through the process's application
     * (ActivityThread.currentApplication(), a hidden but long-standing method).
     */
    private static Context getApplicationContext() throws IOException {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IOException("No application context", e);
        }
    }
}
