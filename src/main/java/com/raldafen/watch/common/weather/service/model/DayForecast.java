package com.raldafen.watch.common.weather.service.model;

/**
 * The forecast of one day: highest and lowest temperature in degrees Celsius, the weather symbol
 * code (an index into the watch's weather icons) and the time of the day, epoch milliseconds.
 */
public class DayForecast {

    public double max;
    public double min;
    public int symbolIcon;
    public long timestamp;

    @Override
    public String toString() {
        return "DayForecast{" +
                "max=" + max +
                ", min=" + min +
                ", symbolIcon=" + symbolIcon +
                ", timestamp=" + timestamp +
                '}';
    }
}
