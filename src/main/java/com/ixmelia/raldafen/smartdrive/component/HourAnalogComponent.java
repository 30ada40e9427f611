/*
 * Draws an hour hand that turns with the current time around a pivot left of centre, plus one more
 * image at a looked-up position. Draw calls must pass the hour and minute as Integer values in the
 * first two extra parameters. initComponent must run before drawing or sliding: it creates the
 * rotation animator that grows the hand's sweep from zero at start, the two slide animators that
 * move the pivot and the extra image, and loads that image's position. onAnimationUpdate writes
 * slide frames into the shared positions that the interactive draw reads, and every frame triggers
 * a redraw.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.ixmelia.raldafen.smartdrive.animation.AnimationType;
import com.ixmelia.raldafen.smartdrive.animation.RichObjectAnimator;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.TranslatePosition;
import com.ixmelia.raldafen.smartdrive.common.WatchModel;
import com.ixmelia.raldafen.smartdrive.common.WatchModelUtil;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableAnalogComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;

public class HourAnalogComponent extends DrawableAnalogComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    /**
     * Loaded in initComponent; the draw, slide and update code all dereference it, so they need
     * that call first.
     */
    private TranslatePosition additionalPosition3;

    private RichObjectAnimator rotateAnimator = null;

    private RichObjectAnimator sliderAnimator = null;

    private RichObjectAnimator sliderAnimator2 = null;

    private Integer color;

    private CanvasWatchFaceService.Engine engine;

    private Paint paint = new Paint();

    private Paint paintNoColor = new Paint();

    /**
     * Starts 180 unscaled units left of centre; the interactive draw reads its translate X, which
     * the horizontal slide moves between -180 and -220, while the ambient draw reads its origin X.
     */
    private TranslatePosition pivotPosition = new TranslatePosition(-180f, 0f);

    private SparseArray<Bitmap> additionalImages;

    private ConfigData configData;

    public HourAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray<Bitmap> drawableInteractiveMap, boolean useAmbientMode, SparseArray<Bitmap> drawableAmbientMap, SparseArray<Bitmap> additionalImages) {
        super(drawableInteractiveMap, useAmbientMode, drawableAmbientMap);
        this.configData = configData;
        this.engine = engine;
        this.additionalImages = additionalImages;
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        paintNoColor.setAntiAlias(true);
        paintNoColor.setDither(true);
        paintNoColor.setFilterBitmap(true);

        pivotPosition.copyToOrigin();
    }


    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... additionalParameters)   {

        // With full ambient off, ambient mode draws nothing at all.
        if (configData.isFullAmbient()) {
            Integer currentHours = (Integer) additionalParameters[0];
            Integer currentMinutes = (Integer) additionalParameters[1];

            // The angle is -360 × (h/12 + m/720), e.g. 3:30 gives -360 × (0.25 + 0.0417) = -105°;
            // hours past 12 are not folded here, but 15:30 gives -465°, the same position.
            float resultHour = currentHours.floatValue();
            float resultMin = currentMinutes.floatValue();

            canvas.save();

            //adjust the rotation angle
            canvas.rotate(-360f * (resultHour / 12f + resultMin / 60f / 12f),
                    pivotPosition.getOriginX() * getWatchModel().getModX(), centerY);

            //draw indicator
            drawInCanvas(canvas,
                    getdInteractive(configData.getColorPreset()),
                    pivotPosition.getOriginX() * getWatchModel().getModX(), centerY, paintNoColor);
            // Restoring before the extra image keeps that image unrotated.
            canvas.restore();

            // Ambient uses the origin coordinates of additionalPosition3, so a slide in progress
            // does not move the image here.
            drawBitmap(canvas, centerX, centerY, additionalImages.get(12), additionalPosition3.getOriginX(), additionalPosition3.getOriginY(), null);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... additionalParameters)   {

        // Missing or non-Integer parameters make these reads throw.
        Integer currentHours = (Integer) additionalParameters[0];
        Integer currentMinutes = (Integer) additionalParameters[1];

        float resultHour = currentHours.floatValue();
        float resultMin = currentMinutes.floatValue();

        // Only during the start rotation are the values scaled by the animated 0–1 fraction, so
        // the hand sweeps from 0° to its real angle; 15:30 folds to 3 and 30, and at fraction 0.5
        // gives -360 × (0.125 + 0.0208) = -52.5°.
        if (rotateAnimator.isRunning()) {
            // Folding keeps the sweep near one turn; an unfolded 15 would spin the hand 1.25 turns
            // before minutes are added.
            if (resultHour > 12) {
                resultHour -= 12;
            }

            Float current = (Float) rotateAnimator.getObjectAnimator().getAnimatedValue();
            resultHour *= current;
            resultMin *= current;
        }

        // The save confines the rotation to the hand.
        canvas.save();

        //adjust the rotation angle
        canvas.rotate(-360f*(resultHour/12f + resultMin/60f/12f) , pivotPosition.getTranslateX()*getWatchModel().getModX(), centerY);

        //draw indicator

        drawInCanvas(canvas,
                getdInteractive(configData.getColorPreset()),
                pivotPosition.getTranslateX()*getWatchModel().getModX(),
                centerY,
                paintNoColor);
        canvas.restore();

        // This overload takes the TranslatePosition itself, so the slid X applies here.
        drawBitmap(canvas, centerX, centerY, additionalImages.get(12), additionalPosition3, null);
    }

    @Override
    public void setColor(Integer... color) {
        this.color = color[0];
        // The filter replaces RGB with color[0]'s and keeps alpha; it is set on paint, while the
        // hand draws use paintNoColor.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0, color[0]);
        paint.setColorFilter(lightingColorFilter);
    }

    @Override
    public void initComponent(WatchModel watchModel) {
        super.initComponent(watchModel);

        // Both the animators and the lookup rely on the watch model that super.initComponent sets.
        initAnimations();

        additionalPosition3 = WatchModelUtil.getPosition(getWatchModel(), "additionalPosition3");
    }

    @Override
    public void onStartAnimation() {
        rotation();
    }

    @Override
    public void rotation() {
        // The value runs from 0 to 1 over 1500 ms and is read in the interactive draw as a
        // multiplier.
        rotateAnimator.rotate(0f, 1f, true);
    }

    @Override
    public void slideToLeft(boolean startNow) {
        // The pivot moves from -180 to -220 unscaled units, e.g. to -330 px at modX 1.5, while the
        // extra image moves from its origin X to -300.
        sliderAnimator.slideValueX(-180f, -220f, startNow);
        sliderAnimator2.slideValueX(additionalPosition3.getOriginX(), -300f, startNow);
    }

    @Override
    public void slideToRight(boolean startNow) {
        super.slideToRight(startNow);
        sliderAnimator.slideValueX(-220f, -180f, startNow);
        // The return path ends at the origin X passed through getScaledXSize, not the raw origin.
        sliderAnimator2.slideValueX(-300f, getScaledXSize(additionalPosition3.getOriginX()), startNow);
    }

    @Override
    public void reverse(boolean startNow) {
        // Only the two slide animators are reversed; the rotation is untouched and startNow is
        // ignored.
        sliderAnimator.reverse(true);
        sliderAnimator2.reverse(true);
    }

    @Override
    public void initAnimations() {
        rotateAnimator = new RichObjectAnimator(AnimationType.ROTATION, null, this);
        rotateAnimator.getObjectAnimator().setDuration(1500);
        rotateAnimator.getObjectAnimator().setInterpolator(new AccelerateDecelerateInterpolator());
        sliderAnimator = new RichObjectAnimator(AnimationType.SLIDE_HORIZONTAL, pivotPosition, this);
        sliderAnimator.getObjectAnimator().setDuration(500);
        sliderAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
        sliderAnimator2 = new RichObjectAnimator(AnimationType.SLIDE_BOTH_VERTICAL_AND_HORIZONTAL, null, this);
        sliderAnimator2.getObjectAnimator().setDuration(500);
        sliderAnimator2.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }


    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator valueAnimator) {
        // ROTATION frames fall to default because the draw reads rotateAnimator's value directly;
        // only the redraw is needed for them.
        switch (animationType) {
            case SLIDE_HORIZONTAL:
                pivotPosition.setTranslateX((Float) valueAnimator.getAnimatedValue());
                break;
            case SLIDE_BOTH_VERTICAL_AND_HORIZONTAL:
                additionalPosition3.setTranslateX((Float) valueAnimator.getAnimatedValue());
                break;
            default:
                break;
        }
        // Every animator frame, of any type, asks the engine to redraw.
        engine.invalidate();
    }
}
