/*
 * Nineteen constants with no fields or methods; ordinal() and values() follow this declaration
 * order.
 */
package com.raldafen.watch.lib.common;

public enum WatchOption {
    CLOCK,
    STOPWATCH,
    FORECAST,
    PLAYER,
    COMPASS,
    MENU,
    ACTIVE_TIME,
    STEPS,
    CALORIES,
    HEART_RATE,
    DISTANCE,
    ACTIVITY_RUNNING,
    ACTIVITY_BIKING,
    ACTIVITY_WALKING,
    MONTH_VIEW,
    WEEK_VIEW,
    TODAY_VIEW,
    DATE,
    WEATHER
}
