package com.ixmelia.raldafen.smartdrive.common.util;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Time helpers for the components.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The angle of a seconds hand: 6 degrees per second.
     */
    public static float getSecondDegrees(float seconds) {
        return seconds * 6;
    }

    /**
     * Formats a duration as hours:minutes, dropping seconds, with hours not capped at 24. For
     * example, 5,400,000 ms gives "01:30".
     */
    public static String formatTimeUnit(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
        );
    }

    /**
     * Sets calendar to timeMillis and returns the short weekday name in the default locale, for
     * example "Mon".
     */
    public static String getWeekName(long timeMillis, Calendar calendar) {
        calendar.setTimeInMillis(timeMillis);
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }
}
