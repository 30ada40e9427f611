/*
 * Draws the watch battery level as a horizontal line above the face centre, with its length
 * growing with the percentage passed as the first update argument. Every coordinate is an offset
 * from the centre multiplied by the watch model's X or Y scale factor, so one set of constants
 * serves each screen size. Ambient mode reuses the interactive drawing only when the configuration
 * asks for full ambient. onStartAnimation starts a 1.5 second animator whose frames only
 * invalidate the engine, and endAnimation cancels it and drops the reference.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;

public class BatteryAnalogComponent extends DrawableAnalogComponent implements IRaldaFenComponent,
        ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener{
    private static final String TAG = "BatteryAnalogComponent";
    private ValueAnimator valueAnimator = null;
    private CanvasWatchFaceService.Engine engine;
    private ConfigData configData;
    private int mStroke;
    /**
     * Offsets in unscaled units: the bar starts 148 left of and 74 above the centre, and a full
     * 100 percent spans 296 units, ending 148 right of the centre.
     */
    Integer moveX = 148;
    Integer moveY = 74;
    Integer lineSize = 296;
    private Paint colorPaint = new Paint();
    private final RectF rect = new RectF();
    public BatteryAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, Paint paint, int stroke,
                                  SparseArray<Bitmap> drawableInteractiveMap, boolean useAmbientMode, SparseArray<Bitmap> drawableAmbientMap){
        super(drawableInteractiveMap, useAmbientMode, drawableAmbientMap);
        this.engine = engine;
        this.configData = configData;
        mStroke = stroke;
        // A 4-pixel stroke with butt caps, so each end of the line stops exactly at the computed x
        // coordinate instead of extending past it.
        colorPaint.setStrokeWidth(4.0F);
        colorPaint.setAntiAlias(true);
        colorPaint.setStrokeCap(Paint.Cap.BUTT);
        colorPaint.setStyle(Paint.Style.STROKE);

    }
    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... update) {
        // Outside full ambient this component draws nothing at all in ambient mode.
        if(configData.isFullAmbient()){
            drawComponentInteractiveMode(canvas, centerX, centerY, update);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... update) {

        // The level must be the first update argument; a missing or non-Integer value throws here,
        // and a null one throws on unboxing in the check below.
        Integer batteryLevel = ((Integer) update[0] );

        // A level of zero or below leaves the bar out. Values above 100 are not clamped, so the
        // line would run past its 296-unit span.
        if(batteryLevel > 0){
            // horizontal bar whose length is proportional to the battery percentage
            float xs = centerX - moveX * getWatchModel().getModX();
            float ys = centerY - moveY * getWatchModel().getModY() ;
            // With modX 1 and 75 percent, the bar ends at centerX - 148 + 222 = centerX + 74.
            float xp = centerX - moveX * getWatchModel().getModX() + lineSize * getWatchModel().getModX() * batteryLevel / 100;
            float yp = centerY - moveY * getWatchModel().getModY() ;
            canvas.save();
            canvas.drawLine(xs, ys,xp, yp,colorPaint);
            canvas.restore();
        }
    }

    @Override
    public void setColor(Integer... color) {
        // The colour arguments are not read; the paint always receives this one fixed colour.
        colorPaint.setColor(Color.parseColor("#4DFFA6"));
    }



    @Override
    public void onStartAnimation() {
        // Runs from 0 to 1 over 1500 ms on a decelerating curve. Calling this again replaces the
        // reference without cancelling an earlier animator.
        valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.0F));
        valueAnimator.addListener(this);
        valueAnimator.setDuration(1500);
        // setFrameDelay is a static ValueAnimator method, so the 25 ms delay applies to every
        // animator in the process, not just this one.
        valueAnimator.setFrameDelay(25L);
        valueAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
       // The animated value is never read; each frame only requests a redraw, so the face
       // refreshes for the length of the animation.
       engine.invalidate();
    }


    /**
     * The listener callbacks here and below are required by Animator.AnimatorListener and do
     * nothing.
     */
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void endAnimation() {

        // Only a running animator is cancelled, but the reference is cleared either way, so the
        // next onStartAnimation builds a fresh one.
        if(valueAnimator != null && valueAnimator.isRunning())
            valueAnimator.cancel();
        valueAnimator = null;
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
}
