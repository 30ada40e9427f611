/*
 * Draws seconds progress as a stroked arc just inside the watch bounds, starting at twelve
 * o'clock. onStartAnimation starts a 1.5 s decelerating animator whose value, rising from 0 to 1,
 * scales the seconds so the arc sweeps in; every animator frame invalidates the engine and the
 * draw reads the current value. Once the animator is no longer running, the draw calls
 * endAnimation, which clears it, so later frames use the raw seconds. In ambient mode the arc is
 * drawn the same way only when configData reports full ambient.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;
import com.ixmelia.raldafen.smartdrive.common.util.TimeUtil;

public class SecondCircleComponent extends DrawableComponent implements IRaldaFenComponent, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    private static final String TAG = "SecondCircleComponent";

    private ValueAnimator valueAnimator = null;
    private ConfigData configData;
    /**
     * The arc paint is a butt-capped stroke of width mStroke; its color is set only by setColor.
     */
    private Paint colorPaint = new Paint();
    private Paint paintBg;
    private int mStroke;

    /**
     * Reused on every draw so no RectF is allocated per frame.
     */
    private final RectF rect = new RectF();

    CanvasWatchFaceService.Engine engine;

    public SecondCircleComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, Paint colorPaint, int mStroke) {
        super(true);
        this.engine = engine;
        this.configData = configData;
        this.mStroke = mStroke;

        this.colorPaint.setStrokeWidth(mStroke);
        this.colorPaint.setAntiAlias(true);
        this.colorPaint.setStrokeCap(Paint.Cap.BUTT);
        this.colorPaint.setStyle(Paint.Style.STROKE);

        this.paintBg = new Paint();
        paintBg.setColor(Color.BLACK);
        paintBg.setAntiAlias(true);
        paintBg.setStrokeWidth(mStroke);
        paintBg.setStrokeCap(Paint.Cap.BUTT);
        paintBg.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... data) {
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, data);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... data) {

        // data[0] must be a Float number of seconds; 0.1 is added, so 30 s becomes 30.1 s.
        float currentSeconds = ((Float)data[0]) + 0.1f;

        // Check if ValueAnimator is running for second circle
        float resultSec;
        
        if (valueAnimator != null && valueAnimator.isRunning()) {
            // During the sweep the value goes from 0 to 1, so a value of 0.5 at 30.1 s draws the
            // arc for 15.05 s.
            resultSec = currentSeconds * (float) valueAnimator.getAnimatedValue();
        } else {
            resultSec = currentSeconds;
            // Clears a finished animator, leaving the field null so the next frames take this
            // branch without calling isRunning on it.
            endAnimation();
        }

        float width = getWatchModel().getWidth();
        float height = getWatchModel().getHeight();

        // Draw second circle
        canvas.save();

        float inset = 4;
        // With a 400 x 400 model the oval spans 4 to 396 on both axes.
        rect.set(inset, inset, width - inset, height - inset);
        // Android measures angles clockwise from three o'clock, so -90 starts the arc at the top;
        // useCenter false draws only the rim, not a wedge.
        canvas.drawArc(rect, -90, TimeUtil.getSecondDegrees(resultSec), false, colorPaint);
        canvas.restore();

    }

    /**
     * Sets the color of the second arc
     *
     * @param color first color
     */
    @Override
    public void setColor(Integer... color) {
        // Only the first value is used.
        colorPaint.setColor(color[0]);
    }

    @Override
    public void onStartAnimation() {
        // Each call builds a new animator and replaces the field.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(this);

        valueAnimator.setInterpolator(new DecelerateInterpolator(1f));

        valueAnimator.addListener(this);

        valueAnimator.setDuration(1500);

        // setFrameDelay is static in ValueAnimator, so the 25 ms frame delay applies to all
        // animators in the process.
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
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame only requests a redraw; the draw method reads the animated value itself.
        engine.invalidate();
    }
}
