/*
 * Checks weather rules that need no Android runtime. It covers converting only the current
 * temperature when data is sent in Fahrenheit, the refresh types' minute values and the lookup
 * from minutes back to a type's position, and the mapping of OpenWeatherMap, Yahoo and YR symbols
 * onto the watch's icons 0 to 9.
 */
package com.raldafen.watch.common.weather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

public class WeatherRulesTest {

    /**
     * Builds data with one day forecast whose max is 20. It sends the data through the conversion
     * into JSON and reads the JSON back with Gson, so each check sees what the watch would
     * receive.
     */
    private static CurrentWeatherData sent(float celsius, String unit) {
        DayForecast day = new DayForecast();
        day.max = 20;
        CurrentWeatherData data = new CurrentWeatherData(celsius, 3f, unit, 1, "Oslo",
                new ArrayList<>(Collections.singletonList(day)), new ArrayList<DayForecast>());
        return new Gson().fromJson(WeatherUtil.getConvertedCurrentWeatherDataAsJson(null, data), CurrentWeatherData.class);
    }

    @Test
    public void onlyTheCurrentTemperatureIsConvertedToTheUnit() {
        // 25 × 9/5 + 32 = 77, and −20 × 9/5 + 32 = −36 + 32 = −4.
        assertEquals(77f, sent(25f, "F").getCurrentTemp(), 1e-4f);
        assertEquals(-4f, sent(-20f, "F").getCurrentTemp(), 1e-4f);
        // The day's max stays 20 rather than becoming 68, so day forecasts keep their Celsius
        // values.
        assertEquals(20, sent(25f, "F").dayForecasts.get(0).max, 0);
        assertEquals("F", sent(25f, "F").unit);
        assertEquals(25f, sent(25f, "C").getCurrentTemp(), 0f);
    }

    @Test
    public void refreshTimesAreMinutesAndFindTheirPosition() {
        assertEquals(60, WeatherRefreshType.H_1.getRefreshTime());
        assertEquals(240, WeatherRefreshType.H_4.getRefreshTime());
        for (WeatherRefreshType type : WeatherRefreshType.values()) {
            // Each type's minutes lead back to its own ordinal, so no two types share a refresh
            // time.
            assertEquals(type.ordinal(), WeatherRefreshType.getTypePositionByTime(type.getRefreshTime()));
        }
        // By the loop above, 7 minutes matches no type's time, and such a time yields H_4's
        // position.
        assertEquals(WeatherRefreshType.H_4.ordinal(), WeatherRefreshType.getTypePositionByTime(7));
    }

    /** The watch has icons 0 to 9 only; any other symbol crashes it. */
    @Test
    public void everyProviderSymbolIsAWatchIcon() {
        // Every id from 0 to 999 must give a valid icon for both providers, not only the ids with
        // a known meaning.
        for (int id = 0; id < 1000; id++) {
            assertTrue(isIcon(UpdateWeatherService.openWeatherMapSymbol(id)));
            assertTrue(isIcon(UpdateWeatherService.yahooSymbol(id)));
        }
        assertEquals(7, UpdateWeatherService.openWeatherMapSymbol(211));
        assertEquals(5, UpdateWeatherService.openWeatherMapSymbol(500));
        assertEquals(6, UpdateWeatherService.openWeatherMapSymbol(502));
        assertEquals(8, UpdateWeatherService.openWeatherMapSymbol(511));
        assertEquals(9, UpdateWeatherService.openWeatherMapSymbol(600));
        assertEquals(3, UpdateWeatherService.openWeatherMapSymbol(804));
        // Yahoo's 3200 gives icon 0, the same icon YR's "unknown" gets below.
        assertEquals(0, UpdateWeatherService.yahooSymbol(3200));
        assertEquals(1, UpdateWeatherService.yahooSymbol(32));
        assertEquals(8, UpdateWeatherService.yahooSymbol(5));
        assertEquals(9, UpdateWeatherService.yahooSymbol(41));
        // YR names with day, night or polar-twilight suffixes map like their base weather; for
        // example, partlycloudy_polartwilight gives 2, as fair_day does.
        String[] yr = {"clearsky_night", "fair_day", "partlycloudy_polartwilight", "cloudy", "fog", "lightrain",
                "heavyrainshowers_day", "heavyrain", "lightssnowshowersandthunder_night", "lightsleet", "heavysnowshowers_day", "unknown"};
        int[] icons = {1, 2, 2, 3, 4, 5, 5, 6, 7, 8, 9, 0};
        for (int i = 0; i < yr.length; i++) {
            assertEquals(yr[i], icons[i], UpdateWeatherService.yrSymbol(yr[i]));
        }
    }

    /**
     * Icons 0 through 9 inclusive are the watch's whole range.
     */
    private static boolean isIcon(int symbol) {
        return symbol >= 0 && symbol <= 9;
    }
}
