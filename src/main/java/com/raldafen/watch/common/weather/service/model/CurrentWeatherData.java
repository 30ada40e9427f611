package com.raldafen.watch.common.weather.service.model;

import java.util.List;

/**
 * The weather the phone sends to the watch as Gson JSON: the current reading in unit, the weather
 * symbol code (an index into the watch's weather icons), the city name, the day forecasts (always
 * in degrees Celsius) and the hour forecasts.
 */
public class CurrentWeatherData {

    private float currentTemp;
    /**
     * Wind speed in metres per second.
     */
    private float windSpeed;
    public String unit;
    public int symbol;
    public String city;
    public List<DayForecast> dayForecasts;
    /**
     * One entry per hour, in the same shape as a day forecast.
     */
    private List<DayForecast> hourForecasts;

    public CurrentWeatherData(float currentTemp, float windSpeed, String unit, int symbol, String city,
                              List<DayForecast> dayForecasts, List<DayForecast> hourForecasts) {
        this.currentTemp = currentTemp;
        this.windSpeed = windSpeed;
        this.unit = unit;
        this.symbol = symbol;
        this.city = city;
        this.dayForecasts = dayForecasts;
        this.hourForecasts = hourForecasts;
    }

    public float getCurrentTemp() {
        return currentTemp;
    }

    public String getUnit() {
        return unit;
    }

    @Override
    public String toString() {
        return "CurrentWeatherData{" +
                "currentTemp=" + currentTemp +
                ", windSpeed=" + windSpeed +
                ", unit='" + unit + '\'' +
                ", symbol=" + symbol +
                ", city='" + city + '\'' +
                ", dayForecasts=" + dayForecasts +
                ", hourForecasts=" + hourForecasts +
                '}';
    }
}
