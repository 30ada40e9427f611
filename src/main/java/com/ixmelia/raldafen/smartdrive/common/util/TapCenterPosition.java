/*
 * Holds a tap target's unscaled center and its component id, and tests whether a touch lies inside
 * a circle around that center once the center is scaled.
 */
package com.ixmelia.raldafen.smartdrive.common.util;

public class TapCenterPosition {
    public float tapX;
    public float tapY;
    public String positionComponentId;

    public TapCenterPosition(float tapX, float tapY, String positionComponentId) {
        this.tapX = tapX;
        this.tapY = tapY;
        this.positionComponentId = positionComponentId;
    }

    /*
    (x - center_x)^2 + (y - center_y)^2 <= radius^2
      */
    public boolean isTouchCirclePosition(float xTouch, float yTouch, float radius, float scaleX, float scaleY) {
        // Comparing squared distances avoids a square root. Only the center is scaled, not the
        // radius: center (100,50), scale 2, touch (210,100), radius 10 gives 10²+0² = 100 ≤ 100, a
        // hit.
        double leftSide = Math.pow(xTouch - tapX * scaleX, 2) + Math.pow(yTouch - tapY * scaleY, 2);
        double rightSide = Math.pow(radius, 2);
        return leftSide <= rightSide;
    }
}
