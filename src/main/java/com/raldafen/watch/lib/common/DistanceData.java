package com.raldafen.watch.lib.common;

/**
 * The distance covered in one day, in metres.
 */
public class DistanceData {

    private float distance;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "DistanceData{distance=" + distance + '}';
    }
}
