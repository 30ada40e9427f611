package com.ixmelia.raldafen.smartdrive.animation;

/**
 * The Animation Prev Type
 */
public enum AnimationPrevType {
    /**
     * Each value names the edge the motion starts from, then the edge it ends at.
     */
    FROM_RIGHT_TO_LEFT,
    FROM_LEFT_TO_RIGHT,
    FROM_TOP_TO_BOTTOM,
    FROM_BOTTOM_TO_TOP,
}
