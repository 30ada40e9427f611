/*
 * Draws one placeholder slot, whose position in the watch model is found from the position string
 * passed in. Each draw reads an option code from extras. When the code matches the forecast
 * constant and weather is enabled, the temperature text and a weather icon are drawn. Otherwise
 * the placeholder bitmap keyed by that code is drawn, tinted with the component color.
 * initComponent must run first, since it scales the text, loads the position and creates the slide
 * animator. Sliding moves the slot's X between its origin and the watch width, and each animation
 * update stores the new X and redraws.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.lib.common.Constants;
import com.ixmelia.raldafen.smartdrive.animation.AnimationType;
import com.ixmelia.raldafen.smartdrive.animation.RichObjectAnimator;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.PaintText;
import com.ixmelia.raldafen.smartdrive.common.TranslatePosition;
import com.ixmelia.raldafen.smartdrive.common.WatchModel;
import com.ixmelia.raldafen.smartdrive.common.WatchModelUtil;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;

public class PlaceHolderComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    /**
     * The empty array set here is replaced in the constructor by the caller's map, which is keyed
     * by option code.
     */
    private SparseArray<Bitmap> placeholderImages = new SparseArray<>();
    private SparseArray<Bitmap> weatherIcons;
    private Paint colorBasePaint = new Paint();
    private Paint colorPaint = new Paint();
    private Integer color;
    private String weatherText = null;
    private Bitmap placeHolderBitmap;
    private Bitmap weatherIcon;
    private RichObjectAnimator sliderAnimator = null;
    /**
     * Suffix of the model key: a position of "2" loads the entry "placeHolder2".
     */
    private final String position;
    private CanvasWatchFaceService.Engine engine;
    ConfigData configData;

    PaintText mSmsPaint = new PaintText();

    PaintText mWeatherDigitalPaint = new PaintText();
    PaintText mStepsDigitalPaintLabel = new PaintText();
    PaintText mPaintBattery = new PaintText();
    PaintText mPaintBatteryTel = new PaintText();
    PaintText mPaintBatteryLarge = new PaintText();
    PaintText mPaintBatteryTelLarge = new PaintText();
    PaintText mPaintDate = new PaintText();
    Paint paintBgSmall = new Paint();

    private TranslatePosition placeHolderPos;


    public PlaceHolderComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, Typeface typeface, SparseArray placeHolderImages, boolean useAmbientMode, String position, SparseArray weatherIcons) {
        super(useAmbientMode);
        this.engine = engine;
        this.configData = configData;
        this.placeholderImages = placeHolderImages;
        this.weatherIcons = weatherIcons;
        mSmsPaint.setAntiAlias(true);
        // This unscaled size is replaced by setTextSize once the model is known.
        mSmsPaint.setTextSize(14f);
        mSmsPaint.setTypeface(typeface);
        mWeatherDigitalPaint.setAntiAlias(true);
        mWeatherDigitalPaint.setTypeface(typeface);
        mStepsDigitalPaintLabel.setAntiAlias(true);
        mStepsDigitalPaintLabel.setTypeface(typeface);
        mPaintBattery.setAntiAlias(true);
        mPaintBattery.setTypeface(typeface);
        mPaintBatteryTel.setAntiAlias(true);
        mPaintBatteryTel.setTypeface(typeface);
        mPaintBatteryLarge.setAntiAlias(true);
        mPaintBatteryLarge.setTypeface(typeface);
        mPaintBatteryTelLarge.setAntiAlias(true);
        mPaintBatteryTelLarge.setTypeface(typeface);
        mPaintDate.setAntiAlias(true);
        mPaintDate.setTypeface(typeface);
        mPaintDate.setFakeBoldText(true);

        paintBgSmall.setAntiAlias(true);
        paintBgSmall.setDither(true);
        paintBgSmall.setFilterBitmap(true);
        colorPaint.setAntiAlias(true);
        colorPaint.setDither(true);
        colorPaint.setFilterBitmap(true);
        colorBasePaint.setAntiAlias(true);
        colorBasePaint.setDither(true);
        colorBasePaint.setFilterBitmap(true);
        this.position = position;
    }

    public void setTextSize() {
        mSmsPaint.setTextSize(14F * getWatchModel().getModX());
        // Text sizes scale with modX: at modX 1.2 the weather text is 20.4 px.
        mWeatherDigitalPaint.setTextSize(17F * getWatchModel().getModX());
        mStepsDigitalPaintLabel.setTextSize(13F * getWatchModel().getModX());

        mPaintBattery.setTextSize(14F * getWatchModel().getModX());
        mPaintBatteryTel.setTextSize(14F * getWatchModel().getModX());
        mPaintBatteryLarge.setTextSize(14F * getWatchModel().getModX());
        mPaintBatteryTelLarge.setTextSize(14F * getWatchModel().getModX());

        mPaintDate.setTextSize(15F * getWatchModel().getModX());
    }


    private void loadPositions() {
        placeHolderPos = WatchModelUtil.getPosition(getWatchModel(), "placeHolder" + position);
    }


    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... extras) {
        // Ambient mode draws only in full ambient, and then exactly as interactive mode does.
        if (configData.isFullAmbient()) {
            drawComponentInteractiveMode(canvas, centerX, centerY, extras);
        }
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... extras) {

        // extras[1] must be a numeric String. It is parsed before the weather check, so a
        // non-numeric value throws even when it would not be used.
        String option = (String) extras[1];
        int intOption = Integer.parseInt(option);

        // The forecast check compares the raw string. With weather turned off, a forecast option
        // falls through to the bitmap branch and is used there as an image key.
        if (Constants.FORECAST.equals(option) && configData.isUseWeather()) {
            CurrentWeatherData currentWeatherData = configData.getCurrentWeatherData();
            if (currentWeatherData != null) {
                // The cast drops the fraction toward zero: 21.7 gives 21 and -3.8 gives -3.
                int currentTemp = (int) currentWeatherData.getCurrentTemp();

                // For a temperature of 21 and a unit of "C", the text is "21°C".
                weatherText = String.valueOf(currentTemp).concat("°").concat(currentWeatherData.unit);
                // SparseArray.get returns null for an unknown symbol. The null check below then
                // skips the icon, but the text is still drawn.
                weatherIcon = weatherIcons.get(currentWeatherData.symbol);
            } else {
                // Without weather data, a dash placeholder and the icon at key 0 are shown.
                weatherText = "- -";
                weatherIcon = weatherIcons.get(0);
            }
            // The text sits 60 by 30 scaled units past the slot's translate position, so it
            // follows the slide animation.
            mWeatherDigitalPaint.onDrawText(canvas, weatherText, centerX, centerY, getScaledXSize(placeHolderPos.getTranslateX()) + getScaledXSize(60F), getScaledYSize(placeHolderPos.getTranslateY()) + getScaledYSize(30F));
            if (weatherIcon != null) {
                drawBitmapIcon(canvas, centerX, centerY, weatherIcon, placeHolderPos);
            }
        } else {
            placeHolderBitmap = placeholderImages.get(intOption);
            // Passing true selects colorPaint, so the bitmap takes the tint set by setColor.
            drawBitmapIcon(canvas, centerX, centerY, placeHolderBitmap, placeHolderPos, true);
        }
    }

    @Override
    public void setColor(Integer... color) {
        this.color = color[0];

        // The SMS paint stays red whatever color is passed.
        mSmsPaint.setColor(Color.RED);
        mStepsDigitalPaintLabel.setColor(this.color);
        mWeatherDigitalPaint.setColor(this.color);
        mPaintBattery.setColor(this.color);
        mPaintBatteryTel.setColor(this.color);
        mPaintBatteryLarge.setColor(this.color);

        mPaintBatteryTelLarge.setColor(this.color);

        colorPaint.setColor(this.color);
        // A multiply of 0 replaces each pixel's RGB with the color and keeps its alpha, so
        // placeholder bitmaps become flat shapes in that color.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0, this.color);
        colorPaint.setColorFilter(lightingColorFilter);
    }


    @Override
    public void initComponent(WatchModel model) {
        super.initComponent(model);
        setTextSize();
        loadPositions();
        initAnimations();
    }

    /**
     * The canvas is shifted by the position, with both offsets scaled by modX, and the bitmap's
     * top-left is then placed at centerX, centerY. save and restore keep the shift from reaching
     * later drawing.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition, boolean colored) {
        canvas.save();
        canvas.translate(translatePosition.getTranslateX() * getWatchModel().getModX(), translatePosition.getTranslateY() * getWatchModel().getModX());
        canvas.drawBitmap(bitmap, centerX, centerY, colored ? colorPaint : null);
        canvas.restore();
    }


    @Override
    public void initAnimations() {
        super.initAnimations();
        sliderAnimator = new RichObjectAnimator(AnimationType.SLIDE_HORIZONTAL, null, this);
        sliderAnimator.getObjectAnimator().setDuration(350);
        sliderAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        return new RichObjectAnimator[]{sliderAnimator};
    }

    @Override
    public void slideToRight(boolean startNow) {
        // Moves the slot from its origin X to the watch width. slideToLeft runs the same range
        // back.
        sliderAnimator.slideValueX(placeHolderPos.getOriginX(), getWatchModel().getWidth(), startNow);
    }

    @Override
    public void slideToLeft(boolean startNow) {
        sliderAnimator.slideValueX(getWatchModel().getWidth(), placeHolderPos.getOriginX(), startNow);
    }

    @Override
    public void reverse(boolean startNow) {
        // Starts the same slide as slideToRight, from the origin X to the watch width.
        sliderAnimator.slideValueX(placeHolderPos.getOriginX(), getWatchModel().getWidth(), startNow);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        // Only X changes. Drawing reads getTranslateX, so the icon and weather text move with each
        // update, and invalidate requests the redraw.
        placeHolderPos.setTranslateX((float) animation.getAnimatedValue());
        engine.invalidate();
    }


}
