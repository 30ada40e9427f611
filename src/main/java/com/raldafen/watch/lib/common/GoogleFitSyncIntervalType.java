package com.raldafen.watch.lib.common;

/**
 * The Google Fit sync intervals offered in the phone settings, in spinner order. The interval is
 * in minutes.
 */
public enum GoogleFitSyncIntervalType {
    M_10("10 minutes", 10),
    M_15("15 minutes", 15),
    M_30("30 minutes", 30),
    H_1("1 hour", 60),
    H_2("2 hours", 120);

    private final String title;
    private final int intervalTime;

    GoogleFitSyncIntervalType(String title, int intervalTime) {
        this.title = title;
        this.intervalTime = intervalTime;
    }

    public String getTitle() {
        return title;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    /**
     * The position in values() of the type with this interval, or that of M_10 if none has it.
     */
    public static int getTypePositionByTime(int intervalTime) {
        for (GoogleFitSyncIntervalType type : values()) {
            if (type.intervalTime == intervalTime) {
                return type.ordinal();
            }
        }
        return M_10.ordinal();
    }
}
