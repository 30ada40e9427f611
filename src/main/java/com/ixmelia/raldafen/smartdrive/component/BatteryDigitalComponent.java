/*
 * Draws the watch battery percentage as text beside an optional icon, at a position looked up for
 * each watch model and scaled to the screen. initComponent must run before any drawing: it stores
 * the watch model, sizes the text from the model's X scale, loads the position and builds a slide
 * animator on it. slideToRight and slideToLeft move the position's translate X between -300 and
 * its origin, and each frame writes the new X back and invalidates the engine. Interactive drawing
 * follows that translated X, while ambient drawing, shown only in full ambient, stays at the fixed
 * origin.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.Log;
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

public class BatteryDigitalComponent extends DrawableComponent implements IRaldaFenComponent ,RichObjectAnimator.AnimatorUpdateListener{
    private boolean firstLoad = true;
    private PaintText mBatteryDigitalPaint;
    private RichObjectAnimator sliderAnimator = null;
    private TranslatePosition mBatteryDigitalPaintPos;
    private Integer color;
    private Bitmap mBatteryLevelIcon;
    private CanvasWatchFaceService.Engine engine;
    private SparseArray<Bitmap> additionalImages;
    private ConfigData configData;

    public BatteryDigitalComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray<Bitmap> additionalImages, Typeface paintTypeface,
                                   boolean useAmbientMode ){

        super(useAmbientMode);
        this.engine = engine;
        mBatteryDigitalPaint = new PaintText();
        mBatteryDigitalPaint.setAntiAlias(true);
        mBatteryDigitalPaint.setTypeface(paintTypeface);
        this.configData = configData;
        this.additionalImages = additionalImages;
    }
    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... update) {

        if(configData.isFullAmbient()) {
            // The level is the first update argument; a missing or non-Integer value throws, and a
            // null one is printed as "null%".
            Integer batteryLevel = ((Integer) update[0]);

            // The text is offset by 36 in x and 14 in y from the icon's origin, both scaled; with
            // origin (20, 40) and no scaling it is passed x 56 and y 54.
            mBatteryDigitalPaint.onDrawText(canvas, batteryLevel + "%", centerX, centerY, getScaledXSize(mBatteryDigitalPaintPos.getOriginX())
                    + getScaledXSize(36), getScaledYSize(mBatteryDigitalPaintPos.getOriginY()) + getScaledYSize(14.0F));
            // The icon is the bitmap under key 1; when that entry is absent only the text is
            // drawn.
            mBatteryLevelIcon = additionalImages.get(1);
            if (mBatteryLevelIcon != null) {
                drawBitmap(canvas, centerX, centerY, mBatteryLevelIcon, mBatteryDigitalPaintPos.getOriginX(), mBatteryDigitalPaintPos.getOriginY(), null);
            }
        }
    }
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... update) {
        // Unlike ambient mode, this uses the translate coordinates, so the text moves with the
        // slide animation.
        Integer batteryLevel = ((Integer) update[0]);
        mBatteryDigitalPaint.onDrawText(canvas, batteryLevel + "%", centerX, centerY, getScaledXSize(mBatteryDigitalPaintPos.getTranslateX())
                + getScaledXSize(36), getScaledYSize(mBatteryDigitalPaintPos.getTranslateY()) + getScaledYSize(14.0F));
        mBatteryLevelIcon = additionalImages.get(1);
        if (mBatteryLevelIcon != null) {
            drawBitmapIcon(canvas, centerX, centerY, mBatteryLevelIcon, mBatteryDigitalPaintPos);
        }
    }
    @Override
    public void initComponent(WatchModel watchModel) {
        // Order matters: super stores the watch model that setTextSize and loadPositions read, and
        // the position must exist before initAnimations hands it to the animator.
        super.initComponent(watchModel);
        setTextSize();
        loadPositions();
        initAnimations();
    }
    private void setTextSize() {
        // The base size of 22 is scaled by the model's X factor; with modX 1.5 the text size is
        // 33.
        mBatteryDigitalPaint.setTextSize((getWatchModel()).getModX() * 22);
    }
    private void loadPositions() {
        mBatteryDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(), "mPaintBattery");
        // Logs the loaded position so the per-model lookup can be checked in logcat.
        Log.d("BatteryDigitalComponent", "loadPositions: " + mBatteryDigitalPaintPos);
    }


    @Override
    public void setColor(Integer... color) {
        // Only the first colour is used. An empty call throws, and a null element fails on
        // unboxing.
        this.color = color[0];
        this.mBatteryDigitalPaint.setColor(this.color);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        // The animator is built around the loaded position object, so loadPositions must have run
        // first.
        sliderAnimator = new RichObjectAnimator(AnimationType.FADE, mBatteryDigitalPaintPos, this);
        sliderAnimator.getObjectAnimator().setDuration(400L);
        sliderAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void onStartAnimation() {}

    @Override
    public void slideToRight(boolean startNow) {
        // Animates translate X from -300 back to the origin X; slideToLeft runs the same path in
        // the opposite direction.
        sliderAnimator.slideValueX(-300F, mBatteryDigitalPaintPos.getOriginX(), startNow);
    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        // A new one-element array is made on each call; its element is null until initAnimations
        // has run.
        return new RichObjectAnimator[] { sliderAnimator };
    }

    @Override
    public void slideToLeft(boolean startNow) {
        sliderAnimator.slideValueX(mBatteryDigitalPaintPos.getOriginX(), -300F, startNow);
    }

    @Override
    public void reverse(boolean startNow) {
        sliderAnimator.reverse(true);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        // The animated value is cast to Float, so the animator must produce floats. Storing it in
        // translate X is what moves the interactive text and icon.
        this.mBatteryDigitalPaintPos.setTranslateX((Float) animation.getAnimatedValue());
        engine.invalidate();
    }
}
