package com.raldafen.watch.lib.common;

/**
 * How long the watch screen stays on after leaving ambient mode, in the order of the
 * R.array.screenTimes labels. The time is in milliseconds.
 */
public enum ScreenTimeType {
    S_5(5000),
    S_10(10000),
    S_15(15000),
    S_30(30000);

    private final int screenTime;

    ScreenTimeType(int screenTime) {
        this.screenTime = screenTime;
    }

    public int getScreenTime() {
        return screenTime;
    }

    /**
     * The position in values() of the type with this time, or that of S_5 if none has it.
     */
    public static int getTypePositionByTime(int screenTime) {
        for (ScreenTimeType type : values()) {
            if (type.screenTime == screenTime) {
                return type.ordinal();
            }
        }
        return S_5.ordinal();
    }
}
