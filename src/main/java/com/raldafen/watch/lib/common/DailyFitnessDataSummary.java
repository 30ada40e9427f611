/*
 * Gathers one day's fitness readings into a mutable holder whose parts are filled independently
 * through setters. The four single-value parts start null and stay null unless set, so readers
 * check each one before use. The activity list starts empty, and the summary keeps and returns the
 * list it was given rather than a copy.
 */
package com.raldafen.watch.lib.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The fitness data of one day. Steps, calories, distance and heart rate are null when the day has
 * no such data. The activity list starts empty.
 */
public class DailyFitnessDataSummary {

    /**
     * The start of the day, epoch milliseconds.
     */
    private long startTime;
    private StepsData steps;
    private CaloriesData calories;
    private DistanceData distance;
    private HeartRateData heartRate;
    /**
     * Starts empty so that a new summary can take activities without a setter call; getActivities
     * returns this same list, so adding to it changes the summary.
     */
    private List<ActivitiesData> activities = new ArrayList<>();

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public StepsData getSteps() {
        return steps;
    }

    public void setSteps(StepsData steps) {
        this.steps = steps;
    }

    public CaloriesData getCalories() {
        return calories;
    }

    public void setCalories(CaloriesData calories) {
        this.calories = calories;
    }

    public DistanceData getDistance() {
        return distance;
    }

    public void setDistance(DistanceData distance) {
        this.distance = distance;
    }

    public HeartRateData getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(HeartRateData heartRate) {
        this.heartRate = heartRate;
    }

    public List<ActivitiesData> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitiesData> activities) {
        this.activities = activities;
    }

    /**
     * True only for a list that is neither null nor empty; setActivities can store null, which the
     * empty default alone does not guard against.
     */
    public boolean hasActivities() {
        return activities != null && !activities.isEmpty();
    }

    @Override
    public String toString() {
        // Nested parts print through their own toString, and parts never set print as null.
        return "DailyFitnessDataSummary{" +
                "startTime=" + startTime +
                ", steps=" + steps +
                ", calories=" + calories +
                ", distance=" + distance +
                ", heartRate=" + heartRate +
                ", activities=" + activities +
                '}';
    }
}
