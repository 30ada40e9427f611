package com.ixmelia.raldafen.smartdrive.common;

/**
 * An offset in reference pixels from the point a component is drawn around. translateX/Y are the
 * current (possibly animated) values, originX/Y the rest position copied by copyToOrigin().
 * Gson fills translateX and translateY from the watch model JSON.
 */
public class TranslatePosition {

    private float translateX;
    private float translateY;
    private float originX;
    private float originY;

    public TranslatePosition() {
    }

    public TranslatePosition(float translateX, float translateY) {
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public float getTranslateX() {
        return translateX;
    }

    /**
     * Also the setter ObjectAnimator finds for the "translateX" property.
     */
    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getOriginX() {
        return originX;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public float getOriginY() {
        return originY;
    }

    /**
     * Makes the current offset the rest position.
     */
    public void copyToOrigin() {
        originX = translateX;
        originY = translateY;
    }

    @Override
    public String toString() {
        return "TranslatePosition{" +
                "translateX=" + translateX +
                ", translateY=" + translateY +
                ", originX=" + originX +
                ", originY=" + originY +
                '}';
    }
}
