/*
 * Holds one day's step count in a single mutable int, which is 0 until set; toString prints it for
 * logs.
 */
package com.raldafen.watch.lib.common;

/**
 * The step count of one day.
 */
public class StepsData {

    private int stepsCount;

    public int getStepsCount() {
        return stepsCount;
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }

    @Override
    public String toString() {
        return "StepsData{stepsCount=" + stepsCount + '}';
    }
}
