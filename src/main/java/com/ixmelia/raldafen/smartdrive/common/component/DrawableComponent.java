/*
 * Base for drawable watch-face parts: drawComponent stores the latest WatchModel and sends each
 * frame to the subclass's interactive or ambient hook. Its helpers shift the canvas by an offset
 * scaled with the model's modX and modY before drawing, so initComponent or drawComponent must
 * have set a model first or the helpers throw. The interface's animation and motion methods do
 * nothing here, and getAnimator returns null; setColor is left to subclasses.
 */
package com.ixmelia.raldafen.smartdrive.common.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixmelia.raldafen.smartdrive.animation.RichObjectAnimator;
import com.ixmelia.raldafen.smartdrive.common.TranslatePosition;
import com.ixmelia.raldafen.smartdrive.common.WatchModel;

public abstract class DrawableComponent implements IRaldaFenComponent {

    private WatchModel watchModel;
    private boolean useAmbientMode;

    public DrawableComponent(boolean useAmbientMode) {
        this.useAmbientMode = useAmbientMode;
    }

    /**
     * Centers the bitmap on the given point. The half sizes use integer division, so a bitmap 101
     * pixels wide placed at x 100 starts at 50.
     */
    protected void drawInCanvas(Canvas canvas, Bitmap bitmap, float mCenterX, float mCenterY, Paint paint) {
        canvas.drawBitmap(bitmap, (mCenterX) - (bitmap.getWidth() / 2), (mCenterY) - (bitmap.getHeight() / 2), paint);
    }

    @Override
    public void initComponent(WatchModel watchModel) {
        this.watchModel = watchModel;
    }

    @Override
    public void drawComponent(Canvas canvas, float mCenterX, float mCenterY, boolean ambientMode, WatchModel watchModel, Object... extras) {
        this.watchModel = watchModel;
        // In ambient mode, a component built with useAmbientMode false draws nothing.
        if (!ambientMode) {
            drawComponentInteractiveMode(canvas, mCenterX, mCenterY, extras);
        } else if (useAmbientMode) {
            drawComponentAmbientMode(canvas, mCenterX, mCenterY, extras);
        }
    }

    protected abstract void drawComponentAmbientMode(Canvas canvas, float mCenterX, float mCenterY, Object... extras);

    protected abstract void drawComponentInteractiveMode(Canvas canvas, float mCenterX, float mCenterY, Object... extras);


    public boolean isUseAmbientMode() {
        return useAmbientMode;
    }

    public WatchModel getWatchModel() {
        return watchModel;
    }

    @Override
    public void initAnimations() {

    }

    @Override
    public void onStartAnimation() {
    }

    @Override
    public void endAnimation() {
    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        return null;
    }

    @Override
    public void fadeIn() {
    }

    @Override
    public void fadeOut() {
    }

    @Override
    public void slideToLeft(boolean startNow) {
    }

    @Override
    public void slideToRight(boolean startNow) {
    }

    @Override
    public void slideDown() {
    }

    @Override
    public void slideUp() {
    }

    @Override
    public void reverse(boolean startNow) {
    }

    @Override
    public void rotation() {
    }

    public void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition) {
        // save and restore keep the translation from reaching later draws. With translateX 10 and
        // modX 1.5 the canvas moves 15 pixels, and centerX then becomes the bitmap's left edge
        // rather than its center; no paint is passed.
        canvas.save();
        canvas.translate(translatePosition.getTranslateX() * getWatchModel().getModX(), translatePosition.getTranslateY() * getWatchModel().getModY());
        canvas.drawBitmap(sourceBitmap, centerX, centerY, null);
        canvas.restore();
    }

    public void drawBitmap(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition, Paint paint) {
        canvas.save();
        canvas.translate(translatePosition.getTranslateX() * getWatchModel().getModX(), translatePosition.getTranslateY() * getWatchModel().getModY());
        canvas.drawBitmap(sourceBitmap, centerX, centerY, paint);
        canvas.restore();
    }

    /**
     * Same as above, but takes raw offsets instead of a TranslatePosition.
     */
    public void drawBitmap(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, float translateX, float translateY, Paint paint) {
        canvas.save();
        canvas.translate(getWatchModel().getModX() * translateX, getWatchModel().getModY() * translateY);
        canvas.drawBitmap(sourceBitmap, centerX, centerY, paint);
        canvas.restore();
    }

    /**
     * Scales a length by modX; for example, 12 with modX 2 gives 24.
     */
    public float getScaledXSize(float x) {
        return getWatchModel().getModX() * x;
    }

    public float getScaledYSize(float y) {
        return getWatchModel().getModY() * y;
    }
}
