package com.raldafen.watch.common.weather.service.model;

/**
 * The weather refresh intervals offered in the phone settings, in spinner order. The refresh time
 * is in minutes, as the watch's JobTrigger reads it.
 */
public enum WeatherRefreshType {
    H_1("1 hour", 60),
    H_2("2 hours", 120),
    H_4("4 hours", 240),
    H_8("8 hours", 480),
    H_12("12 hours", 720);

    private final String title;
    private final int refreshTime;

    WeatherRefreshType(String title, int refreshTime) {
        this.title = title;
        this.refreshTime = refreshTime;
    }

    public String getTitle() {
        return title;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    /**
     * The position in values() of the type with this refresh time, or that of H_4 (the settings'
     * default) if none has it.
     */
    public static int getTypePositionByTime(int refreshTime) {
        for (WeatherRefreshType type : values()) {
            if (type.refreshTime == refreshTime) {
                return type.ordinal();
            }
        }
        return H_4.ordinal();
    }
}
