package com.raldafen.watch.lib.common;

/**
 * The heart rate of one day, in beats per minute.
 */
public class HeartRateData {

    private float heartRate;

    public float getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(float heartRate) {
        this.heartRate = heartRate;
    }

    @Override
    public String toString() {
        return "HeartRateData{heartRate=" + heartRate + '}';
    }
}
