package com.ixmelia.raldafen.smartdrive.common;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The paint text class, extending Paint.
 */
public class PaintText extends Paint {

    /**
     * Draws the text on the canvas, moved by the translation of the given position
     * scaled by mod.
     *
     * @param canvas        the canvas
     * @param text          text to draw
     * @param x             the x position
     * @param y             the y position
     * @param translatePosition contains coordinates where to translate text
     * @param mod           multiplier applied to the translation
     */
    public void onDrawText(Canvas canvas, String text, float x, float y, TranslatePosition translatePosition, float mod) {
        // save and restore confine the translation to this one draw, so later drawing on the
        // canvas is not shifted. The text uses this paint's current settings.
        canvas.save();
        // Example: a translate of (10, 20) with mod 0.5 moves the text by (5, 10) canvas units
        // from (x, y).
        canvas.translate(translatePosition.getTranslateX() * mod, translatePosition.getTranslateY() * mod);
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }

    /**
     * Draws the text on the canvas, moved by translateX and translateY scaled by mod.
     *
     * @param canvas        the canvas
     * @param text          text to draw
     * @param x             the x position
     * @param y             the y position
     * @param translateX    translate text by X coordinate
     * @param translateY    translate text by Y coordinate
     * @param mod           multiplier applied to the translation
     */
    public void onDrawText(Canvas canvas, String text, float x, float y, float translateX, float translateY, float mod) {
        // This is the same as the method above, but with raw offsets. A mod of 0 leaves the text
        // at (x, y).
        canvas.save();
        canvas.translate(translateX * mod, translateY * mod);
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }

    /**
     * The offsets are applied unscaled, the same as calling with mod 1.
     */
    public void onDrawText(Canvas canvas, String text, float x, float y, float translateX, float translateY) {
        canvas.save();
        canvas.translate(translateX, translateY );
        canvas.drawText(text, x, y, this);
        canvas.restore();
    }
}
