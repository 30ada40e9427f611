/*
 * Draws a second-hand bitmap from the interactive drawable map, rotated about the given center by
 * the current seconds, and nothing in ambient mode. onStartAnimation starts a 1.5 s decelerating
 * animator whose value, rising from 0 to 1, scales the seconds so the hand sweeps from twelve
 * o'clock to its position; each frame invalidates the engine and the draw reads the value. When
 * the animator stops, the draw clears it with endAnimation and uses the raw seconds. setColor
 * tints the hand through a color filter on its paint.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;

public class SecondsAnalogComponent extends DrawableAnalogComponent implements IRaldaFenComponent, ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator valueAnimator = null;
    ConfigData configData;
    private CanvasWatchFaceService.Engine engine;
    private Paint paint = new Paint();
    private Paint paintShadow = new Paint();

    public SecondsAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray drawableInteractiveMap, boolean ambient, SparseArray drawableAmbientMap) {
        super(drawableInteractiveMap, ambient, drawableAmbientMap);
        this.configData = configData;
        this.engine = engine;

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        paintShadow.setAntiAlias(true);
        paintShadow.setDither(true);
        paintShadow.setFilterBitmap(true);
        paintShadow.setColor(Color.BLACK);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... data) {
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... data) {
        // data[0] must be a Float number of seconds.
        float mSeconds = ((Float) data[0]);

        float resultSec;

        if (valueAnimator != null && valueAnimator.isRunning()) {
            // During the sweep a value of 0.5 at 40 s turns the hand as if it were 20 s.
            resultSec = mSeconds * (float) valueAnimator.getAnimatedValue();
        } else {
            resultSec = mSeconds;
            // Leaves the field null once the animator is done, so later frames skip the animated
            // branch.
            endAnimation();
        }

        canvas.save();
        // 6 degrees per second, so 15 s gives 90 degrees. centerX and centerY serve
        // as the pivot.
        canvas.rotate(resultSec / 60 * 360, centerX, centerY);
        drawInCanvas(canvas, getdInteractive(4), centerX, centerY, paint);
        canvas.restore();

    }


    Integer color;

    @Override
    public void setColor(Integer... colors) {
        // Only the first value is used; the filter replaces the bitmap's RGB with the color and
        // keeps its alpha.
        color = colors[0];

        // Change image color
        LightingColorFilter filter = new LightingColorFilter(0, color);
        paint.setColorFilter(filter);
    }

    @Override
    public void onStartAnimation() {
        // Each call replaces the animator; unlike the arc component, only an update listener is
        // registered.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(this);

        valueAnimator.setInterpolator(new DecelerateInterpolator(1f));

        valueAnimator.setDuration(1500);

        valueAnimator.setFrameDelay(25);
        valueAnimator.start();
    }

    @Override
    public void endAnimation() {
        if(valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        valueAnimator = null;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame only requests a redraw; the draw reads the animated value itself.
        engine.invalidate();
    }
}
