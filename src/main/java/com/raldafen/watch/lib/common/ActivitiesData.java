package com.raldafen.watch.lib.common;

/**
 * The time spent in one Google Fit activity type (1 biking, 7 walking, 8 running, as in
 * Constants) within a day or period. The value is a duration in milliseconds.
 */
public class ActivitiesData {

    private int type;
    private float value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "ActivitiesData{" +
                "type=" + type +
                ", value=" + value +
                '}';
    }
}
