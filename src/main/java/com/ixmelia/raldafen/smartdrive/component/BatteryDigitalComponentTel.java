/*
 * Draws the phone battery percentage, read from the shared configuration, as text beside an
 * optional icon. It mirrors the watch battery text but uses its own position key and icon key.
 * Drawing needs initComponent first, which stores the watch model, sizes the text, loads the
 * position and then builds the animator. Slides change only the position's translate X between
 * -300 and the origin. The update listener writes each frame's value there and invalidates the
 * engine, so interactive drawing follows the slide while full-ambient drawing stays at the origin.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

public class BatteryDigitalComponentTel extends DrawableComponent implements IRaldaFenComponent ,RichObjectAnimator.AnimatorUpdateListener{

    private PaintText mBatteryDigitalPaint;
    private RichObjectAnimator sliderAnimator = null;
    private TranslatePosition mBatteryDigitalPaintPos;
    private Integer color;
    private Bitmap mBatteryLevelIcon;
    private boolean firstLoad = true;
    private Paint iconColor = new Paint();
    private CanvasWatchFaceService.Engine engine;
    private SparseArray<Bitmap> additionalImages;
    private ConfigData configData;

    public BatteryDigitalComponentTel(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray<Bitmap> additionalImages, Typeface paintTypeface,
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
            // There is no level check here, so a stored level of 0 still shows "0%". The fixed
            // origin is used, so slide offsets have no effect in ambient mode.
            mBatteryDigitalPaint.onDrawText(canvas, configData.getBatteryLevel() + "%", centerX, centerY, getScaledXSize(mBatteryDigitalPaintPos.getOriginX())
                    + getScaledXSize(36), getScaledYSize(mBatteryDigitalPaintPos.getOriginY()) + getScaledYSize(14.0F));
            // The icon is taken from key 0, while the watch text uses key 1; a missing bitmap
            // leaves only the text.
            mBatteryLevelIcon = additionalImages.get(0);
            if (mBatteryLevelIcon != null) {
                drawBitmap(canvas, centerX, centerY, mBatteryLevelIcon, mBatteryDigitalPaintPos.getOriginX(), mBatteryDigitalPaintPos.getOriginY(), null);
            }
        }
    }
    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY,Object... update) {

        // The update arguments are not used. The translate position lets the slide animation carry
        // the text and icon horizontally.
        mBatteryDigitalPaint.onDrawText(canvas, configData.getBatteryLevel() + "%", centerX, centerY, getScaledXSize(mBatteryDigitalPaintPos.getTranslateX())
                + getScaledXSize(36), getScaledYSize(mBatteryDigitalPaintPos.getTranslateY()) + getScaledYSize(14.0F));
        mBatteryLevelIcon = additionalImages.get(0);
        if (mBatteryLevelIcon != null) {
            drawBitmapIcon(canvas, centerX, centerY, mBatteryLevelIcon, mBatteryDigitalPaintPos );
        }
    }

    private void setTextSize() {
        // The base size of 22 is multiplied by the model's X factor; for example, modX 2 gives 44.
        mBatteryDigitalPaint.setTextSize((getWatchModel()).getModX() * 22);
    }

    private void loadPositions() {
        // The position comes from this model's entry under the phone-specific key, so it is
        // separate from the watch battery text.
        mBatteryDigitalPaintPos = WatchModelUtil.getPosition(getWatchModel(), "mPaintBatteryTel");

    }

    @Override
    public void initComponent(WatchModel watchModel) {
        // super must run first so that getWatchModel returns this model inside setTextSize and
        // loadPositions.
        super.initComponent(watchModel);
        setTextSize();
        loadPositions();
        initAnimations();
    }


    @Override
    public void setColor(Integer... color) {
        // Only the first colour is used. An empty call throws, and a null element fails on
        // unboxing.
        this.color = color[0];
        this.mBatteryDigitalPaint.setColor(this.color);
    }

    @Override
    public void onStartAnimation() {}

    @Override
    public RichObjectAnimator[] getAnimator() {
        return new RichObjectAnimator[] { sliderAnimator };
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        // The animator is given no position object; movement reaches the drawing only through
        // onAnimationUpdate writing translate X.
        sliderAnimator = new RichObjectAnimator(AnimationType.SLIDE_HORIZONTAL, null, this);
        sliderAnimator.getObjectAnimator().setDuration(400L);
        sliderAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void slideToRight(boolean startNow) {
        // Moves translate X from -300 back to the origin X; slideToLeft below runs the same span
        // in reverse.
        sliderAnimator.slideValueX(-300f, mBatteryDigitalPaintPos.getOriginX(), startNow);
    }

    @Override
    public void slideToLeft(boolean startNow) {
        sliderAnimator.slideValueX(mBatteryDigitalPaintPos.getOriginX(), -300f, startNow);
    }

    @Override
    public void reverse(boolean startNow) {
        sliderAnimator.reverse(true);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
       // The cast unboxes the animated value, so it throws if that value is null or is not a
       // Float.
       mBatteryDigitalPaintPos.setTranslateX((float)animation.getAnimatedValue());
       engine.invalidate();
    }
}
