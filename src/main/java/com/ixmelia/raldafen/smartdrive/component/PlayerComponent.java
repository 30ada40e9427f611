/*
 * Draws a row of media and volume control bitmaps plus an optional back icon in interactive mode,
 * and nothing in ambient mode. initComponent must run before any draw: it loads each icon's offset
 * from the watch model, creates the fade animator and picks the icons out of the shared
 * controlIcons array by integer key. setColor and the fade animator both write to the one
 * buttonPaint, so every tinted icon shares the same color and alpha. Each fade frame sets that
 * alpha and invalidates the engine so the next draw shows it.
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
import com.ixmelia.raldafen.smartdrive.common.TranslatePosition;
import com.ixmelia.raldafen.smartdrive.common.WatchModel;
import com.ixmelia.raldafen.smartdrive.common.WatchModelUtil;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;

public class PlayerComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private TranslatePosition mNextPos;
    private TranslatePosition mPrevPos;
    private TranslatePosition mPlayPos;
    private TranslatePosition mPausePos;
    private TranslatePosition mBackPos;
    private Paint buttonPaint;
    private Bitmap nextIcon;
    private Bitmap prevIcon;
    private Bitmap playIcon;
    private Bitmap volumeDown;
    private Bitmap volumeUp;

    private Bitmap pauseIcon;
    /**
     * Replaced by the constructor's array; icons are read from it by integer key in initComponent
     * and again on every draw for the back icon.
     */
    private SparseArray<Bitmap> controlIcons = new SparseArray<Bitmap>();
    private RichObjectAnimator fadeAnimator = null;

    private CanvasWatchFaceService.Engine engine;

    private TranslatePosition mVolumeUpPos;
    private TranslatePosition mVolumeDownPos;

    /**
     * Keeps the engine so animation frames can request a redraw; bitmap filtering on the paint
     * smooths icons when they are scaled.
     */
    public PlayerComponent(CanvasWatchFaceService.Engine engine, boolean useAmbientMode, SparseArray<Bitmap> controlIcons, ConfigData configData, Typeface typeface) {
        super(useAmbientMode);

        this.engine = engine;
        this.controlIcons = controlIcons;

        buttonPaint = new Paint();
        buttonPaint.setAntiAlias(true);
        buttonPaint.setDither(true);
        buttonPaint.setFilterBitmap(true);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... data) {

    }


    Integer color;



    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... data) {
        // Uses the icons and positions set in initComponent; these five always go through
        // buttonPaint, so they follow both the tint and the fade alpha.
        drawBitmapIcon(canvas, centerX, centerY, prevIcon, mPrevPos, true);
        drawBitmapIcon(canvas, centerX, centerY, playIcon, mPlayPos, true);
        drawBitmapIcon(canvas, centerX, centerY, nextIcon, mNextPos, true);

        drawBitmapIcon(canvas, centerX, centerY, volumeUp, mVolumeUpPos, true);
        drawBitmapIcon(canvas, centerX, centerY, volumeDown, mVolumeDownPos, true);

        // The back icon is optional and is drawn with no paint, so it keeps its own colors and
        // stays fully opaque during fades.
        if (controlIcons.get(12) != null) {
            drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(12), mBackPos,false);
        }
    }

    /**
     * Looks each offset up by string key in the current watch model; initComponent calls this
     * right after super.initComponent(model).
     */
    private void loadPositions() {
        mPrevPos = WatchModelUtil.getPosition(getWatchModel(), "mPrevPos");
        mPlayPos = WatchModelUtil.getPosition(getWatchModel(), "mPlayPos");
        mNextPos = WatchModelUtil.getPosition(getWatchModel(), "mNextPos");
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
        mVolumeUpPos = WatchModelUtil.getPosition(getWatchModel(), "mVolumeUpPos");
        mVolumeDownPos = WatchModelUtil.getPosition(getWatchModel(), "mVolumeDownPos");
    }

    @Override
    public void setColor(Integer... colors) {
        // Only the first value is used, and calling with no values throws
        // ArrayIndexOutOfBoundsException.
        color = colors[0];

        // Change image color
        LightingColorFilter filter = new LightingColorFilter(0, color);
        // With multiply 0 and add color, every pixel's RGB becomes the color's RGB while its alpha
        // is kept, so the icon's shape survives and only its color changes.
        buttonPaint.setColorFilter(filter);
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap icon, TranslatePosition tPos, boolean colored) {
        canvas.save();
        // Both offsets are scaled by getModX, so a position of (10, 20) with modX 1.5 shifts the
        // canvas by (15, 30); save and restore keep the shift from leaking into the next icon.
        canvas.translate(tPos.getTranslateX() * getWatchModel().getModX(), tPos.getTranslateY() * getWatchModel().getModX());
        // centerX and centerY are the bitmap's left and top inside the translated
        // canvas. With colored false there is neither tint nor fade alpha.
        canvas.drawBitmap(icon, centerX, centerY, colored ? buttonPaint : null);
        canvas.restore();
    }

    @Override
    public void initComponent(WatchModel model) {
        super.initComponent(model);

        loadPositions();
        initAnimations();

        prevIcon = controlIcons.get(3);
        playIcon = controlIcons.get(0);
        nextIcon = controlIcons.get(2);
        volumeUp = controlIcons.get(9);
        volumeDown = controlIcons.get(10);

    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        // The animator has no target object; this component receives every frame through
        // onAnimationUpdate and applies it to the paint itself.
        fadeAnimator = new RichObjectAnimator(AnimationType.FADE, null, this);
        fadeAnimator.getObjectAnimator().setDuration(400L);
        fadeAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void fadeIn() {
        super.fadeIn();
        // Animates from 0 to 255, the full Paint alpha range; fadeOut runs the same range
        // backwards.
        fadeAnimator.fade(0f, 255f, true);
    }

    @Override
    public void fadeOut() {
        super.fadeOut();
        fadeAnimator.fade(255f, 0f, true);
    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        // Builds a new one-element array on each call.
        return new RichObjectAnimator[]{fadeAnimator};
    }

    @Override
    public void reverse(boolean startNow) {
        fadeAnimator.reverse(true);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        // The value is a Float between 0 and 255; intValue truncates it, so 127.8 becomes alpha
        // 127.
        Float value = (Float) animation.getAnimatedValue();
        buttonPaint.setAlpha(value.intValue());
        engine.invalidate();
    }
}
