/*
 * Holds one day's burned calories as a float, which reads 0 until set; DailyFitnessDataSummary
 * holds one or leaves it null.
 */
package com.raldafen.watch.lib.common;

/**
 * The calories (kcal) burned in one day.
 */
public class CaloriesData {

    private float calories;

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    @Override
    public String toString() {
        return "CaloriesData{calories=" + calories + '}';
    }
}
