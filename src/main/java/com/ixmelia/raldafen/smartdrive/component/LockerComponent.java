/*
 * Draws one of two lock-state icons, using the bitmap under key 1 when ConfigData reports locked
 * and key 0 otherwise. The icon is tinted with a single colour and offset by a per-model
 * TranslatePosition. In ambient mode it is drawn only when full ambient is enabled. A fade
 * animator changes the paint alpha and asks the engine to redraw, and it only exists after
 * initComponent.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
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

public class LockerComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private Integer color;
    private Bitmap mIcon;
    /**
     * This empty map is replaced by the one passed to the constructor.
     */
    private SparseArray<Bitmap> mIconsMap = new SparseArray<>();
    private Paint imagePaint;
    private TranslatePosition translatePosition;
    private ConfigData configData;
    private RichObjectAnimator fadeAnimator = null;
    private CanvasWatchFaceService.Engine engine;

    public LockerComponent(CanvasWatchFaceService.Engine engine , boolean useAmbientMode, SparseArray<Bitmap> mIconsMap, ConfigData configData){
        super(useAmbientMode);
        this.engine = engine;
        this.mIconsMap = mIconsMap;
        this.configData = configData;
        this.imagePaint = new Paint();
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... results) {
        if(configData.isFullAmbient()){
            // Full ambient reuses the interactive path unchanged; otherwise nothing is drawn in
            // ambient mode.
            this.drawComponentInteractiveMode(canvas, centerX, centerY, results);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... results) {
        boolean locked = configData.isLocked();
        if (!locked) {
            mIcon = mIconsMap.get(0);
        } else {
            mIcon = mIconsMap.get(1);
        }

        // If the map lacks the selected key, get returns null and the icon is skipped.
        if (mIcon != null) {
            drawBitmapIcon(canvas, centerX, centerY, mIcon, translatePosition,true);
        }
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition,boolean colored) {
        // save and restore keep the translation from affecting anything drawn on the canvas
        // afterwards.
        canvas.save();
        // The offset is scaled by the model factor; for example, a translation of (-20, 10) with a
        // factor of 2 shifts the icon by (-40, 20). The bitmap's top-left corner is then placed at
        // the centre point.
        canvas.translate(translatePosition.getTranslateX()*getWatchModel().getModX(), translatePosition.getTranslateY()*getWatchModel().getModX());
        // With colored false a null paint is used, so neither the tint nor the fade alpha applies.
        canvas.drawBitmap(sourceBitmap, centerX, centerY, colored?imagePaint:null);
        canvas.restore();
    }

    private void loadPositions(){
        translatePosition = WatchModelUtil.getPosition(this.getWatchModel(),"lockerPosition");
    }

    @Override
    public void setColor(Integer... color) {
        this.color = color[0];
        // A multiply of 0 removes the bitmap's own RGB, and the added colour replaces it. Every
        // pixel becomes the chosen colour while its original alpha is kept, which gives a solid
        // silhouette.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0, this.color);
        imagePaint.setColorFilter(lightingColorFilter);
    }

    @Override
    public void initComponent(WatchModel watchModel) {
        super.initComponent(watchModel);
        // Positions depend on the watch model that super.initComponent stores.
        loadPositions();
        initAnimations();
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        fadeAnimator = new RichObjectAnimator(AnimationType.FADE,null, this);
        // This fade lasts 400 ms, half as long as the hour readout's.
        fadeAnimator.getObjectAnimator().setDuration(400);
        fadeAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void fadeIn() {
        super.fadeIn();
        fadeAnimator.fade(0F, 255F, true);

    }

    @Override
    public void fadeOut() {
        super.fadeOut();
        fadeAnimator.fade(255F, 0F, true);
    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        return new RichObjectAnimator[]{fadeAnimator};
    }

    @Override
    public void reverse(boolean startNow) {
        fadeAnimator.reverse(true);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        Float value = (Float)animation.getAnimatedValue();
        // Only imagePaint carries the alpha, which affects the icon because the draw path always
        // passes colored as true.
        imagePaint.setAlpha(value.intValue());
        engine.invalidate();
    }
}
