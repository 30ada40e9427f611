package com.ixmelia.raldafen.smartdrive.location;

import static org.junit.Assert.assertEquals;

import com.ixmelia.raldafen.smartdrive.json.Place;
import com.ixmelia.raldafen.smartdrive.json.PlaceResult;
import com.raldafen.stub.weatherserver.WeatherServer;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilTest {

    /** As the settings screen's loader does: the list is read right after the call. */
    private static List<Place> find(String query) {
        // Declared final so the anonymous listener can add to it; it stays empty when the listener
        // gets no places.
        final List<Place> places = new ArrayList<>();
        LocationUtil.findLocationsAutocomplete(query, new LocationUtil.FoundLocationListener() {
            @Override
            public void onResult(PlaceResult placeResult) {
                places.addAll(placeResult.places);
            }
        });
        return places;
    }

    @Test
    public void aQueryWithoutMatchesGivesAnEmptyList() throws Exception {
        WeatherServer server = WeatherServer.start(new File(getClass().getResource("/weather-data.json").toURI()), 0);
        // The finally block stops the server even when the assertion fails, so a failing test does
        // not leave it running.
        try {
            PreferencesUtil.savePrefs(RuntimeEnvironment.getApplication(), "smartdrive_server_url", server.url());
            assertEquals(0, find("Xanadu").size()); // the server leaves the list out
        } finally {
            server.stop();
        }
    }
}
