/*
 * Lists the animation kinds a RichObjectAnimator passes to its update listeners.
 */
package com.ixmelia.raldafen.smartdrive.animation;

/**
 * The Animation Type definition.
 */
public enum AnimationType {
    RESIZE,
    FADE,
    SLIDE_VERTICAL,
    SLIDE_HORIZONTAL,
    SLIDE_BOTH_VERTICAL_AND_HORIZONTAL,
    ROTATION,
}
