/*
 * Draws two extra bitmaps, stored under keys 8 and 9, at two named layout positions. In
 * interactive mode they always draw; in ambient mode they draw only when the configuration asks
 * for full ambient. Two slide animators move the images horizontally off the left edge and back.
 * Each animation frame writes the animated value into the matching position's translateX and
 * invalidates the engine. initComponent must run first, since it loads the positions and creates
 * the animators that the slide methods use.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;

import com.ixmelia.raldafen.smartdrive.animation.AnimationType;
import com.ixmelia.raldafen.smartdrive.animation.RichObjectAnimator;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.PaintText;
import com.ixmelia.raldafen.smartdrive.common.TranslatePosition;
import com.ixmelia.raldafen.smartdrive.common.WatchModel;
import com.ixmelia.raldafen.smartdrive.common.WatchModelUtil;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;

public class AdditionalImagesComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private static final String TAG = "AdditionalImagesCompone";
    private CanvasWatchFaceService.Engine engine;
    private ConfigData configData;
    /**
     * Loaded in initComponent; their translateX is rewritten on every slide frame, while originX
     * keeps the resting place.
     */
    private TranslatePosition additionalPosition1, additionalPosition2;
    private Integer color;
    private Integer color2;
    private Paint paint = new Paint();
    /**
     * Used to draw both bitmaps, so the color filter set in setColor tints both images.
     */
    private PaintText prevnextPaint = new PaintText();
    private RichObjectAnimator sliderAnimator = null;
    private RichObjectAnimator sliderAnimator2= null;

    private Paint imagePaint;
    /**
     * Only keys 8 and 9 are read; a missing key yields a null bitmap.
     */
    private SparseArray<Bitmap> additionalImages;

    public AdditionalImagesComponent(CanvasWatchFaceService.Engine engine, ConfigData configData,
                                     Typeface typeface, SparseArray additionalImages,
                                     boolean useAmbientMode) {
        super(useAmbientMode);
        this.engine = engine;
        this.configData = configData;
        imagePaint = new Paint();
        this.additionalImages = additionalImages;
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        prevnextPaint.setAntiAlias(true);
        prevnextPaint.setTypeface(typeface);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... results) {
        // Without full ambient, nothing is drawn in ambient mode.
        if (configData.isFullAmbient()){
            drawActionIcons(canvas, centerX, centerY, true);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... results) {
        drawActionIcons(canvas, centerX, centerY, false);
    }

    private void drawActionIcons(Canvas canvas, float centerX, float centerY, boolean ambientMode) {
        // Ambient mode uses originX, so any slide offset is ignored; interactive mode uses the
        // current, possibly animated, translateX.
        drawBitmap(canvas, centerX, centerY, additionalImages.get(8),
                ambientMode? additionalPosition1.getOriginX() : additionalPosition1.getTranslateX(),
                additionalPosition1.getTranslateY(), prevnextPaint);

        drawBitmap(canvas, centerX, centerY, additionalImages.get(9),
                ambientMode? additionalPosition2.getOriginX() : additionalPosition2.getTranslateX(),
                additionalPosition2.getTranslateY(), prevnextPaint);
    }



    private void setTextSize() {
        prevnextPaint.setTextSize(16f * getWatchModel().getModX());
    }

    @Override
    public void initComponent(WatchModel watchModel) {
        super.initComponent(watchModel);
        setTextSize();
        loadPositions();
        initAnimations();
    }

    private void loadPositions(){
        additionalPosition1 = WatchModelUtil.getPosition(getWatchModel(), "additionalPosition1");
        additionalPosition2 = WatchModelUtil.getPosition(getWatchModel(), "additionalPosition2");
    }

    @Override
    public void setColor(Integer ... colors){
        // Two colors are required. colors[0] is stored, but only colors[1] is applied, both as the
        // paint color and as the tint.
        color = colors[0];
        color2 = colors[1];
        prevnextPaint.setColor(color2);
        // A multiply of 0 plus an add of color2 replaces each pixel's RGB with color2 and keeps
        // its alpha.
        LightingColorFilter colorFilter = new LightingColorFilter(0x000000, color2);
        prevnextPaint.setColorFilter(colorFilter);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        // Both animators report to this object, and their types decide which position a frame
        // updates: SLIDE_HORIZONTAL moves image one, the other moves image two.
        sliderAnimator = new RichObjectAnimator(AnimationType.SLIDE_HORIZONTAL, null, this);
        sliderAnimator.getObjectAnimator().setDuration(400);
        sliderAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
        sliderAnimator2 = new RichObjectAnimator(AnimationType.SLIDE_BOTH_VERTICAL_AND_HORIZONTAL, null, this);
        sliderAnimator2.getObjectAnimator().setDuration(400);
        sliderAnimator2.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void onStartAnimation(){

    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        return new RichObjectAnimator[]{sliderAnimator, sliderAnimator2};
    }

    @Override
    public void slideToRight(boolean startNow){
        // Both images slide toward the watch width and start at once; startNow is not consulted.
        sliderAnimator.slideObjectX(getWatchModel().getWidth(), true);
        sliderAnimator2.slideObjectX(getWatchModel().getWidth(), true);
    }

    @Override
    public void slideToLeft(boolean startNow){
        // Slides each image from its resting x to minus the screen width, fully past the left
        // edge.
        sliderAnimator.slideValueX(additionalPosition1.getOriginX(), -getWatchModel().getWidth(), startNow);
        sliderAnimator2.slideValueX(additionalPosition2.getOriginX(), -getWatchModel().getWidth(), startNow);
    }

    @Override
    public void reverse(boolean startNow){
        // Runs the left slide backwards, from minus the width back to each image's origin.
        sliderAnimator.slideValueX(-getWatchModel().getWidth(), additionalPosition1.getOriginX(), startNow);
        sliderAnimator2.slideValueX(-getWatchModel().getWidth(), additionalPosition2.getOriginX(), startNow);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        switch (animationType){
            case SLIDE_BOTH_VERTICAL_AND_HORIZONTAL:
                // Only the horizontal translate of the second position changes, even though the
                // type's name mentions both axes.
                additionalPosition2.setTranslateX((Float) animation.getAnimatedValue());
                break;
            case SLIDE_HORIZONTAL:
                additionalPosition1.setTranslateX((Float) animation.getAnimatedValue());
                break;
            default:
                break;
        }
        // Redraws after every frame, including frames of unmatched types.
        engine.invalidate();
    }
}
