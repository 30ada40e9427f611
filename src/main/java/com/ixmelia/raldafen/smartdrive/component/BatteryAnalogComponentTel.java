/*
 * Draws the phone battery level, taken from the shared configuration rather than from the update
 * arguments, as a horizontal line below the face centre. The geometry mirrors the watch bar:
 * offsets from the centre are scaled by the watch model's X and Y factors, and the line grows
 * rightward from a fixed left start as the percentage rises. Ambient mode reuses the interactive
 * drawing only when full ambient is configured. A 1.5 second animator, started by onStartAnimation
 * and cancelled by endAnimation, forces a redraw on every frame but supplies no value to the
 * drawing.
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
import com.ixmelia.raldafen.smartdrive.common.TranslatePosition;
import com.ixmelia.raldafen.smartdrive.common.WatchModelUtil;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;

public class BatteryAnalogComponentTel extends DrawableAnalogComponent implements IRaldaFenComponent,
        ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener{
    private static final String TAG = "BatteryAnalogComponentTel";
    private boolean firstLoad = true;
    private TranslatePosition mBatteryPaintPos;
    private Paint paintBg;
    private ValueAnimator valueAnimator = null;
    CanvasWatchFaceService.Engine engine;
    private ConfigData configData;
    private int mStroke;
    /**
     * Unscaled offsets: the bar starts 148 left of and 74 below the centre, and a full 100 percent
     * spans 296 units.
     */
    Integer moveXtel = 148;
    Integer moveYtel = 74;
    Integer lineSizeTel = 296;

    private Paint colorPaint = new Paint();
    private final RectF rect = new RectF();
    public BatteryAnalogComponentTel(CanvasWatchFaceService.Engine engine, ConfigData configData, Paint paint, int stroke,
                                     SparseArray<Bitmap> drawableInteractiveMap, boolean useAmbientMode, SparseArray<Bitmap> drawableAmbientMap){
        super(drawableInteractiveMap, useAmbientMode, drawableAmbientMap);
        this.engine = engine;
        this.configData = configData;
        mStroke = stroke;
        // A 4-pixel butt-capped stroke, so the line ends exactly at the computed start and end x
        // values.
        colorPaint.setStrokeWidth(4.0F);
        colorPaint.setAntiAlias(true);
        colorPaint.setStrokeCap(Paint.Cap.BUTT);
        colorPaint.setStyle(Paint.Style.STROKE);



    }
    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... update) {

        // Without full ambient, nothing from this component is drawn in ambient mode.
        if(configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, update);

        }

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... update) {

        // The update arguments are ignored; the level comes from configData, so the bar shows
        // whatever value was last stored there.
        int phoneBatteryLevel = configData.getBatteryLevel();

        // A level of zero or below leaves the bar out entirely. Nothing caps values above 100, so
        // such a value would stretch the line beyond 296 units.
        if(phoneBatteryLevel > 0){
            // horizontal bar below the center whose length is proportional to the phone battery percentage
            float xs = centerX - moveXtel * getWatchModel().getModX();
            float ys = centerY + moveYtel * getWatchModel().getModY() ;
            // With modX 1 and 25 percent, the bar ends at centerX - 148 + 74 = centerX - 74.
            float xp = centerX - moveXtel * getWatchModel().getModX() + lineSizeTel * getWatchModel().getModX() * phoneBatteryLevel / 100;
            float yp = centerY + moveYtel * getWatchModel().getModY() ;
            canvas.save();
            canvas.drawLine(xs, ys,xp, yp,colorPaint);
            canvas.restore();
        }
    }

    @Override
    public void setColor(Integer... color) {
        // The colour arguments are not read; the paint is always given this single fixed colour.
        colorPaint.setColor(Color.parseColor("#4DFFA6"));
    }



    @Override
    public void onStartAnimation() {

        // Runs from 0 to 1 over 1500 ms with deceleration. A second call replaces the reference
        // without cancelling the animator already running.
        valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setInterpolator(new DecelerateInterpolator(1.0F));
        valueAnimator.addListener(this);
        valueAnimator.setDuration(1500);
        // setFrameDelay is static on ValueAnimator, so this 25 ms delay affects all animators in
        // the process.
        valueAnimator.setFrameDelay(25L);
        valueAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {


       // Only a redraw is requested; the animated fraction itself is never used by the drawing.
       engine.invalidate();
    }

    private void loadPositions() {
        // Fetches the position stored under this key for the current watch model into
        // mBatteryPaintPos.
        mBatteryPaintPos = WatchModelUtil.getPosition(getWatchModel(), "mPaintBatteryLeftIndicator");
    }

    /**
     * The listener callbacks here and below satisfy Animator.AnimatorListener and take no action.
     */
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void endAnimation() {

        // Cancels only a running animator, then always clears the reference so a later start
        // creates a new one.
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
