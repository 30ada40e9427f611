/*
 * Holds a watch screen's width, height and round flag, the per-axis scale factors modX and modY,
 * and a map of named TranslatePosition offsets. Equality looks only at width, height and round, so
 * two models that differ in scale or positions still compare equal. The scale factors start at 1
 * and change only through their setters.
 */
package com.ixmelia.raldafen.smartdrive.common;

import java.util.HashMap;
import java.util.Map;

public class WatchModel {
    /**
     * DrawableComponent's drawing helpers multiply X offsets and sizes by this value; the default
     * of 1 leaves them unscaled.
     */
    private float modX = 1;
    private float modY = 1;
    private Map<String, TranslatePosition> positions = new HashMap<>();
    private float width;
    private float height;

    private boolean round;

    public WatchModel(float fWidth, float fHeight, boolean bRound, Map<String, TranslatePosition> newPositions) {
        this.width = fWidth;
        this.height = fHeight;

        this.round = bRound;
        // Stores the caller's map reference itself, so the models built by
        // WatchModelUtil.getWatchModel all share one map.
        this.positions = newPositions;
    }

    public Map<String, TranslatePosition> getPositions() {
        return this.positions;
    }

    public void setPositions(Map<String, TranslatePosition> positions) {
        this.positions = positions;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public boolean isRound() {
        return this.round;
    }

    public boolean equals(Object o) {
        boolean result = true;
        if (this != o) {
            if (!(o instanceof WatchModel)) {
                result = false;
            } else {
                WatchModel watchModel = (WatchModel) o;
                // Widening to double does not change the result, but a NaN height makes two
                // distinct models unequal even when every field matches.
                if ((double) this.height != (double) watchModel.height) {
                    result = false;
                } else if (this.round != watchModel.round) {
                    result = false;
                } else if ((double) this.width != (double) watchModel.width) {
                    result = false;
                }
            }
        }

        return result;
    }

    public String toString() {
        return "WatchModel{width=" + this.width + ", height=" + this.height + ", round=" + this.round + ", modX=" + this.modX + ", modY=" + this.modY + ", positions=" + this.positions + '}';
    }

    public float getModX() {
        return this.modX;
    }

    public void setModX(float modX) {
        this.modX = modX;
    }

    public float getModY() {
        return this.modY;
    }

    public void setModY(float modY) {
        this.modY = modY;
    }
}
