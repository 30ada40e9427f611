package com.raldafen.watch.lib.common;

import java.util.List;

/**
 * The totals of a period (today, week or month): active time in milliseconds, distance in metres,
 * calories and steps, plus the time per activity type (may be null).
 */
public class TotalDataSummary {

    private long duration;
    private float distance;
    private float calories;
    private int steps;
    private List<ActivitiesData> activities;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public List<ActivitiesData> getActivities() {
        return activities;
    }

    public void setActivities(List<ActivitiesData> activities) {
        this.activities = activities;
    }

    @Override
    public String toString() {
        return "TotalDataSummary{" +
                "duration=" + duration +
                ", distance=" + distance +
                ", calories=" + calories +
                ", steps=" + steps +
                ", activities=" + activities +
                '}';
    }
}
