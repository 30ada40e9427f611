/*
 * Draws the menu or exit button bitmap, choosing it by the current view option and premium flag.
 * Positions load lazily on the first draw in either mode, through the firstLoad flag, because this
 * class does not override initComponent. The clock view draws bitmap 0 tinted for premium users
 * and bitmap 3 untinted otherwise, and any other view draws bitmap 4 untinted at a separate
 * position. Ambient mode draws only the tinted bitmap 0, and only when full ambient is on.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.SparseArray;

import com.raldafen.watch.lib.common.WatchOption;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.TranslatePosition;
import com.ixmelia.raldafen.smartdrive.common.WatchModelUtil;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;

public class MenuExitComponent  extends DrawableComponent implements IRaldaFenComponent {

    private Integer color;
    private ConfigData configData;
    private SparseArray<Bitmap> menuExitBitmaps;
    /**
     * Stays true until the first draw loads the positions, so the watch model must be set before
     * any draw.
     */
    private boolean firstLoad = true;

    private Paint imagePaint;
    private TranslatePosition mMenuExitPos;
    private TranslatePosition menuImagePos;
    private TranslatePosition exitImagePos;


    public MenuExitComponent(ConfigData configData, SparseArray<Bitmap> menuExitBitmaps, boolean useAmbientMode){
        super(useAmbientMode);
        this.configData = configData;
        this.menuExitBitmaps = menuExitBitmaps;
        this.imagePaint = new Paint();
        // Anti-aliasing, dither and bitmap filtering smooth the icon when it is drawn.
        this.imagePaint.setAntiAlias(true);
        this.imagePaint.setDither(true);
        this.imagePaint.setFilterBitmap(true);

    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... extras) {
        if(configData.isFullAmbient()){
            if(firstLoad){
                loadPositions();
                firstLoad = false;
            }
            // In full ambient the tinted menu bitmap is drawn whatever the view option or premium
            // state.
            drawBitmapIcon(canvas, centerX, centerY, menuExitBitmaps.get(0), menuImagePos,true);

        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... extras) {
        if(firstLoad){
            loadPositions();
            firstLoad = false;
        }
        // Each chosen key must be present in menuExitBitmaps, because the bitmap goes to
        // drawBitmapIcon without a null check.
        if(WatchOption.CLOCK.equals(configData.getViewOption())){
            if(configData.isUsePremium()){
                drawBitmapIcon(canvas, centerX, centerY, menuExitBitmaps.get(0), menuImagePos,true);
            }else{
                drawBitmapIcon(canvas,centerX,centerY,menuExitBitmaps.get(3),menuImagePos,false);
            }
        }else{
            drawBitmapIcon(canvas,centerX,centerY,menuExitBitmaps.get(4),mMenuExitPos,false);
        }
    }

    private void loadPositions(){
        mMenuExitPos = WatchModelUtil.getPosition(this.getWatchModel(),"mMenuExitPos");
        menuImagePos = WatchModelUtil.getPosition(this.getWatchModel(),"menuImagePos");
        exitImagePos = WatchModelUtil.getPosition(this.getWatchModel(),"exitImagePos");
    }

    @Override
    public void setColor(Integer... color) {
        this.color = color[0];
        // The multiply of 0 and add of the colour recolour every opaque pixel to the colour and
        // keep its alpha. This only affects draws that pass colored as true.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0, this.color);
        imagePaint.setColorFilter(lightingColorFilter);
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition, boolean colored) {
        canvas.save();
        // The translation is scaled by the model factor, and save and restore keep it local to
        // this icon.
        canvas.translate(translatePosition.getTranslateX()*getWatchModel().getModX(), translatePosition.getTranslateY()*getWatchModel().getModX());
        canvas.drawBitmap(sourceBitmap, centerX, centerY, colored?imagePaint:null);
        canvas.restore();
    }

}
