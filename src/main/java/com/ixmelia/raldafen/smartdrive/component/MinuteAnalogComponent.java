/*
 * Draws a minute disc that turns about a pivot to the right of the center. The canvas is rotated
 * by minutes/60 of a full turn counter-clockwise, the interactive image is drawn around the pivot,
 * and then the bitmap at key 13 of additionalImages is drawn unrotated at additionalPosition4.
 * initComponent must run before any drawing or sliding, because it creates the animators and loads
 * additionalPosition4. The rotation animator's value is read at draw time to scale the angle. The
 * two slide animators report through onAnimationUpdate, which moves an x value and redraws.
 * Ambient mode uses only origin values, so slide state has no effect there.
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

public class MinuteAnalogComponent extends DrawableAnalogComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private static final String TAG = "MinuteAnalogComponent";
    private RichObjectAnimator rotateAnimator = null;
    private RichObjectAnimator sliderAnimator = null;
    private RichObjectAnimator additionalSliderAnimator = null;

    private SparseArray<Bitmap> additionalImages;
    private Integer color;
    private Paint paint = new Paint();
    private Paint paintNoColor = new Paint();
    private CanvasWatchFaceService.Engine engine;
    private ConfigData configData;

    /**
     * Pivot x before scaling. The slides move its translate X between 660 and 700, and both draws
     * multiply it by modX, so with modX 0.5 the pivot sits between 330 and 350 px.
     */
    private TranslatePosition translatePosition = new TranslatePosition(660F, 0F);
    private TranslatePosition additionalPosition4;


    public MinuteAnalogComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray drawableInteractiveMap, boolean useAmbientMode,
                                 SparseArray drawableAmbientMap, SparseArray<Bitmap> additionalImages) {
        super(drawableInteractiveMap, useAmbientMode, drawableAmbientMap);
        this.engine = engine;
        this.configData = configData;
        this.additionalImages = additionalImages;
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);

        paintNoColor.setAntiAlias(true);
        paintNoColor.setDither(true);
        paintNoColor.setFilterBitmap(true);

        // Ambient drawing reads only the origin values, while interactive drawing reads the
        // translate values that the slide animation moves.
        translatePosition.copyToOrigin();
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... extras) {
        // Without full ambient, nothing is drawn in ambient mode.
        if (configData.isFullAmbient()) {
            // extras[0] must be an Integer minute count, or the cast throws.
            Integer currentMinutes = (Integer) extras[0];
            float resultMin = currentMinutes;

            canvas.save();
            // A negative angle turns the canvas counter-clockwise: 15 minutes gives -360 * 15 / 60
            // = -90 degrees. The pivot is the scaled x at y = centerY.
            canvas.rotate(-360F * (resultMin / 60F), translatePosition.getOriginX() * getWatchModel().getModX(), centerY);
            drawInCanvas(canvas, getdInteractive(configData.getColorPreset()), translatePosition.getOriginX() * getWatchModel().getModX(), centerY, paintNoColor);
            canvas.restore();

            // This is drawn after restore, so the bitmap is not rotated with the disc.
            drawBitmap(canvas, centerX, centerY, additionalImages.get(13), additionalPosition4.getOriginX(), additionalPosition4.getOriginY(), null);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... extras) {
        Integer currentMinutes = (Integer) extras[0];
        float resultMin = currentMinutes;

        // While the rotation runs, its animated value scales the minutes: at 30 minutes and a
        // value of 0.5 the disc is drawn at 15 minutes, or -90 degrees. When it is not running,
        // the full count is used.
        if (rotateAnimator.isRunning()) {
            resultMin = resultMin * (Float) rotateAnimator.getAnimatedValue();
        }

        canvas.save();
        canvas.rotate(-360F * (resultMin / 60F), translatePosition.getTranslateX() * getWatchModel().getModX(), centerY);
        drawInCanvas(canvas, getdInteractive(configData.getColorPreset()), translatePosition.getTranslateX() * getWatchModel().getModX(), centerY, paintNoColor);
        canvas.restore();

        drawBitmap(canvas, centerX, centerY, additionalImages.get(13), additionalPosition4.getTranslateX(), additionalPosition4.getTranslateY(), null);
    }

    @Override
    public void setColor(Integer... color) {
        this.color = color[0];
        // A multiply of 0 replaces each pixel's RGB with this color's RGB and keeps the pixel's
        // alpha.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0, this.color);
        paint.setColorFilter(lightingColorFilter);
    }


    @Override
    public void initComponent(WatchModel model) {
        // super.initComponent must come first, since it sets the model that getPosition and
        // drawing read.
        super.initComponent(model);
        initAnimations();
        additionalPosition4 = WatchModelUtil.getPosition(getWatchModel(), "additionalPosition4");
    }

    @Override
    public void onStartAnimation() {
        rotation();
    }

    @Override
    public void rotation() {
        if (sliderAnimator != null) {
            // onAnimationUpdate only redraws for ROTATION. The animator's value is read directly
            // in drawComponentInteractiveMode as a factor on the minutes.
            rotateAnimator.rotate(0F, 1F, true);
        } else {
            throw new IllegalArgumentException("Animation is not initialized. Check for initAnimations() method");
        }
    }

    @Override
    public void slideToLeft(boolean startNow) {
        if (sliderAnimator != null) {
            // Both slides start together: the pivot goes from 700 to 660 and the extra bitmap from
            // 280 to its origin x. slideToRight runs the same ranges the other way.
            sliderAnimator.slideValueX(700F, 660F, startNow);
            additionalSliderAnimator.slideValueX(280F, additionalPosition4.getOriginX(), startNow);
        } else {
            throw new IllegalArgumentException("Animation is not initialized. Check for initAnimations() method");
        }
    }

    @Override
    public void slideToRight(boolean startNow) {
        if (sliderAnimator != null) {
            sliderAnimator.slideValueX(660F, 700F, startNow);
            additionalSliderAnimator.slideValueX(additionalPosition4.getOriginX(), 280F, startNow);
        } else {
            throw new IllegalArgumentException("Animation is not initialized. Check for initAnimations() method");
        }
    }

    @Override
    public void reverse(boolean startNow) {
        if (sliderAnimator != null) {
            sliderAnimator.reverse(true);
            additionalSliderAnimator.reverse(true);
        } else {
            throw new IllegalArgumentException("Animation is not initialized. Check for initAnimations() method");
        }
    }

    @Override
    public void initAnimations() {
        // The rotation takes 1500 ms and eases in and out. Both slides take 500 ms and accelerate,
        // so they end together when started together.
        rotateAnimator = new RichObjectAnimator(AnimationType.ROTATION, null, this);
        rotateAnimator.getObjectAnimator().setDuration(1500);
        rotateAnimator.getObjectAnimator().setInterpolator(new AccelerateDecelerateInterpolator());
        sliderAnimator = new RichObjectAnimator(AnimationType.SLIDE_HORIZONTAL, null, this);
        sliderAnimator.getObjectAnimator().setDuration(500);
        sliderAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
        additionalSliderAnimator = new RichObjectAnimator(AnimationType.SLIDE_BOTH_VERTICAL_AND_HORIZONTAL, null, this);
        additionalSliderAnimator.getObjectAnimator().setDuration(500);
        additionalSliderAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        switch (animationType) {

            // Each slide type changes only an X value. A ROTATION update matches no case and only
            // triggers the redraw below.
            case SLIDE_HORIZONTAL:
                translatePosition.setTranslateX((Float) animation.getAnimatedValue());
                break;
            case SLIDE_BOTH_VERTICAL_AND_HORIZONTAL:
                additionalPosition4.setTranslateX((Float) animation.getAnimatedValue());
                break;
        }
        // invalidate asks the engine to redraw, so the new position shows on the next frame.
        engine.invalidate();
    }
}
