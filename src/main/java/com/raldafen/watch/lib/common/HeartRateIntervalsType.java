package com.raldafen.watch.lib.common;

/**
 * The heart rate measuring intervals offered in the phone settings, in spinner order. The interval
 * is in minutes.
 */
public enum HeartRateIntervalsType {
    M_30("30 minutes", 30),
    H_1("1 hour", 60),
    H_2("2 hours", 120),
    H_4("4 hours", 240);

    private final String title;
    private final int intervalTime;

    HeartRateIntervalsType(String title, int intervalTime) {
        this.title = title;
        this.intervalTime = intervalTime;
    }

    public String getTitle() {
        return title;
    }

    public int getIntervalTime() {
        return intervalTime;
    }
}
