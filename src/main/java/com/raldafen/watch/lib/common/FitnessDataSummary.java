/*
 * Carries fitness results as a list of per-day entries plus separate month, week and today totals,
 * all filled in through setters. The has* queries scan the daily list and return true on the first
 * entry whose field is non-null, and false for a null or empty list. getTodayData searches that
 * same list by start time. hasTodayData instead checks the separate today total, so the two can
 * disagree.
 */
package com.raldafen.watch.lib.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FitnessDataSummary {

    private static final String TAG = "FitnessDataSummary";

    /**
     * Starts as an empty list, so the queries return false or null until data is set. The setter
     * may later replace it with null, which every scan checks for.
     */
    private List<DailyFitnessDataSummary> dataSummaries = new ArrayList<>();
    private TotalDataSummary monthDataSummary;
    private TotalDataSummary weekDataSummary;
    private TotalDataSummary todayDataSummary;

    public List<DailyFitnessDataSummary> getDataSummaries() {
        return dataSummaries;
    }

    /**
     * Stores the caller's list reference as it is. Changes the caller makes to that list later
     * show up in the queries.
     */
    public void setDataSummaries(List<DailyFitnessDataSummary> dataSummaries) {
        this.dataSummaries = dataSummaries;
    }

    public TotalDataSummary getMonthDataSummary() {
        return monthDataSummary;
    }

    public void setMonthDataSummary(TotalDataSummary monthDataSummary) {
        this.monthDataSummary = monthDataSummary;
    }

    public TotalDataSummary getTodayDataSummary() {
        return todayDataSummary;
    }

    public void setTodayDataSummary(TotalDataSummary todayDataSummary) {
        this.todayDataSummary = todayDataSummary;
    }

    public TotalDataSummary getWeekDataSummary() {
        return weekDataSummary;
    }

    public void setWeekDataSummary(TotalDataSummary weekDataSummary) {
        this.weekDataSummary = weekDataSummary;
    }

    /**
     * Answers true as soon as any single day has non-null steps. One day with steps among many
     * without is enough.
     */
    public boolean hasSteps() {
        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                if (dataSummary.getSteps() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasCalories() {

        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                if (dataSummary.getCalories() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasHeartRates() {
        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                if (dataSummary.getHeartRate() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasDistances() {
        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                if (dataSummary.getDistance() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first entry whose start time DateUtil.isToday accepts, so if two entries are for
     * today, the earlier one in the list wins. It logs only when a non-null list has no match; a
     * null list returns null silently.
     */
    public DailyFitnessDataSummary getTodayData() {
        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                if (DateUtil.isToday(dataSummary.getStartTime())) {
                    return dataSummary;
                }
            }
            Log.d(TAG, "getTodayData: no today data ");
        }
        return null;
    }

    /**
     * Looks only at the todayDataSummary total, not the daily list. It can return false while
     * getTodayData still finds an entry, and the reverse.
     */
    public boolean hasTodayData() {
        return getTodayDataSummary() != null;
    }

    @Override
    public String toString() {
        return "FitnessDataSummary{" +
                "dataSummaries=" + dataSummaries +
                ", monthDataSummary=" + monthDataSummary +
                ", weekDataSummary=" + weekDataSummary +
                ", todayDataSummary=" + todayDataSummary +
                '}';
    }


    /**
     * Delegates to each day's own hasActivities and stops at the first true.
     */
    public boolean hasActivities() {
        if (dataSummaries != null) {
            for (DailyFitnessDataSummary dataSummary : dataSummaries) {
                if (dataSummary.hasActivities()) {
                    return true;
                }
            }
        }
        return false;
    }

}
