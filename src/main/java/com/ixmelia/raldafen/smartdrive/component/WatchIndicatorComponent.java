/*
 * Draws one configurable indicator slot on a canvas watch face. A code string picks either a live
 * reading (weather, steps, distance, active time, calories, or biking, walking or running time)
 * drawn as a tinted icon plus text, or a plain tinted placeholder bitmap. initComponent loads the
 * slot's TranslatePosition, scales the text sizes and builds the slide animator. The draw methods
 * and the animator callback share indicatorPos: each animation frame writes its translateX and
 * asks the engine to redraw, and each interactive draw reads it back, while ambient drawing uses
 * the origin X. setColor tints the text paints and the icon paint from one color.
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
import com.ixmelia.raldafen.smartdrive.common.util.DistanceUtil;
import com.ixmelia.raldafen.smartdrive.common.util.TimeUtil;

/**
 * Registers itself as the animator's update listener, so slide animation frames move this
 * indicator directly.
 */
public class WatchIndicatorComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private static final String TAG = WatchIndicatorComponent.class.getSimpleName();
    PaintText mWeatherDigitalPaint = new PaintText();
    PaintText mIndicatorPaintLabel = new PaintText();
    PaintText mPaintBattery = new PaintText();
    PaintText mPaintBatteryTel = new PaintText();
    PaintText mPaintBatteryLarge = new PaintText();
    PaintText mPaintBatteryTelLarge = new PaintText();
    PaintText mHeartLarge = new PaintText();
    Paint paintBgSmall = new Paint();
    /**
     * Looked up per slot in loadPositions. translateX is the live horizontal offset that the slide
     * animator overwrites, and originX is the resting X used in ambient mode and as a slide
     * endpoint.
     */
    TranslatePosition indicatorPos;
    String tempValue = null;
    /**
     * Text of the reading being drawn. showWatchIndicatorData assigns it before drawValueWithIcon
     * and getWidth measure and draw it.
     */
    String watchIndicatorValue = null;
    private Bitmap watchIndicatorBitmap;
    Bitmap weatherIcon;
    /**
     * Keyed by the parsed indicator code. The constructor replaces this empty array with the
     * caller's array.
     */
    private SparseArray<Bitmap> placeholderImages = new SparseArray<>();
    ConfigData configData;
    SparseArray<Bitmap> weatherIcons;
    Paint colorBasePaint = new Paint();
    Paint colorPaint = new Paint();
    Integer color;
    private RichObjectAnimator sliderAnimator = null;
    private CanvasWatchFaceService.Engine engine;
    /**
     * Suffix appended to "watchIndicator" to select this slot's layout entry.
     */
    private final String position;


    /**
     * The raw SparseArray arguments are stored in Bitmap-typed fields without a check, so any
     * non-Bitmap entry fails with ClassCastException only when it is read during drawing.
     */
    public WatchIndicatorComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, Typeface normalType, Typeface boldType, SparseArray placeholderImages, boolean useAmbientMode, String position
            , SparseArray weatherIcons) {
        super(useAmbientMode);
        this.engine = engine;
        this.configData = configData;
        this.placeholderImages = placeholderImages;
        this.weatherIcons = weatherIcons;
        mWeatherDigitalPaint.setAntiAlias(true);
        mWeatherDigitalPaint.setTypeface(boldType);
        mIndicatorPaintLabel.setAntiAlias(true);
        mIndicatorPaintLabel.setTypeface(boldType);
        mPaintBattery.setAntiAlias(true);
        mPaintBattery.setTypeface(normalType);
        mPaintBatteryTel.setAntiAlias(true);
        mPaintBatteryTel.setTypeface(normalType);
        mPaintBatteryLarge.setAntiAlias(true);
        mPaintBatteryLarge.setTypeface(normalType);
        mPaintBatteryTelLarge.setAntiAlias(true);
        mPaintBatteryTelLarge.setTypeface(normalType);
        mHeartLarge.setAntiAlias(true);
        mHeartLarge.setTypeface(boldType);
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


    /**
     * Each size is a base pixel value times the model's X scale. For example, modX 1.5 gives 42
     * for the label and weather paints, 24 for the battery paints and 63 for the heart paint.
     */
    public void setTextSize() {
        mWeatherDigitalPaint.setTextSize((28) * getWatchModel().getModX());
        mIndicatorPaintLabel.setTextSize((28) * getWatchModel().getModX());
        mPaintBattery.setTextSize((16) * getWatchModel().getModX());
        mPaintBatteryTel.setTextSize((16) * getWatchModel().getModX());
        mPaintBatteryLarge.setTextSize((16) * getWatchModel().getModX());
        mPaintBatteryTelLarge.setTextSize((16) * getWatchModel().getModX());
        mHeartLarge.setTextSize((42) * getWatchModel().getModX());

    }


    private void loadPositions() {
        indicatorPos = WatchModelUtil.getPosition(getWatchModel(), "watchIndicator" + position);
    }


    @Override
    public void initComponent(WatchModel watchModel) {
        // loadPositions and setTextSize both read getWatchModel(), so they follow the superclass
        // call that receives the model. initAnimations runs last.
        super.initComponent(watchModel);
        loadPositions();
        setTextSize();
        initAnimations();

    }


    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float mXCenter, float mYCenter, Object... watchValue) {
        // When full ambient is off, nothing is drawn in ambient mode and the slot stays blank.
        if (configData.isFullAmbient()) {
            showWatchIndicatorData(canvas, mXCenter, mYCenter, true, watchValue);
        }

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float mXCenter, float mYCenter, Object... watchValue) {
        showWatchIndicatorData(canvas, mXCenter, mYCenter, false, watchValue);

    }

    /**
     * The value in watchValue[1] must be a String holding an integer, since Integer.parseInt runs
     * before any branch and throws on anything else. The int is the key into placeholderImages.
     */
    private void showWatchIndicatorData(Canvas canvas, float mXCenter, float mYCenter, boolean ambient, Object... watchValue) {
        // Index 1 carries the indicator code. Index 0 is not read here.
        String value = (String) watchValue[1];
        int number = Integer.parseInt(value);
        if (Constants.FORECAST.equals(value)) {
            CurrentWeatherData weatherData = configData.getCurrentWeatherData();
            if (weatherData != null) {
                // The cast truncates toward zero, so 21.7 gives "21°" and -3.6 gives "-3°" before
                // the unit is appended.
                int currentTemp = (int) weatherData.getCurrentTemp();
                watchIndicatorValue = String.valueOf(currentTemp).concat("°").concat(weatherData.unit);
                weatherIcon = weatherIcons.get(weatherData.symbol);
            } else {
                // With no weather data yet, a dash is shown next to the icon stored under key 0.
                watchIndicatorValue = "-";
                weatherIcon = weatherIcons.get(0);
            }
            // This is half the combined text and icon width. Subtracting it from the slot X
            // centres the pair: with text 60 and icon 40, width is 50, so a slot X of 100 puts the
            // icon at 50 and the text at 90 plus 3 scaled units.
            float width = (mWeatherDigitalPaint.measureText(watchIndicatorValue) + weatherIcon.getWidth()) / 2;
            float translateX = ((getScaledXSize(ambient ? indicatorPos.getOriginX() : indicatorPos.getTranslateX())) - width);
            float textTranslateX = weatherIcon.getWidth() + translateX + getScaledXSize(3);
            mWeatherDigitalPaint.onDrawText(canvas, watchIndicatorValue, mXCenter, mYCenter, textTranslateX, getScaledYSize(indicatorPos.getTranslateY()) + getScaledYSize(16));
            // The icon's top is raised 12 unscaled units above the slot Y, while the text baseline
            // sits 16 below it.
            drawBitmapIcon(canvas, mXCenter, mYCenter, weatherIcon, translateX, getScaledYSize(indicatorPos.getTranslateY() - 12), true);
        } else if (Constants.STEPS.equals(value)) {
            watchIndicatorValue = configData.getCurrentSteps() + "";
            drawValueWithIcon(canvas, mXCenter, mYCenter, ambient, number);
        } else if (Constants.DISTANCE.equals(value)) {
            watchIndicatorValue = DistanceUtil.convertDistanceInKm(configData.getCurrentDistance()) + " km";
            drawValueWithIcon(canvas, mXCenter, mYCenter, ambient, number);
        } else if (Constants.ACTIVE_TIME.equals(value)) {
            watchIndicatorValue = TimeUtil.formatTimeUnit(configData.getCurrentDuration());
            drawValueWithIcon(canvas, mXCenter, mYCenter, ambient, number);
        } else if (Constants.CALORIES.equals(value)) {
            watchIndicatorValue = String.format("%.0f", configData.getCurrentCalories());
            drawValueWithIcon(canvas, mXCenter, mYCenter, ambient, number);
        } else if (Constants.ACTIVITY_BIKING.equals(value)) {
            watchIndicatorValue = TimeUtil.formatTimeUnit(configData.getCurrentBikingDuration());
            drawValueWithIcon(canvas, mXCenter, mYCenter, ambient, number);
        } else if (Constants.ACTIVITY_WALKING.equals(value)) {
            watchIndicatorValue = TimeUtil.formatTimeUnit(configData.getCurrentWalkingDuration());
            drawValueWithIcon(canvas, mXCenter, mYCenter, ambient, number);
        } else if (Constants.ACTIVITY_RUNNING.equals(value)) {
            watchIndicatorValue = TimeUtil.formatTimeUnit(configData.getCurrentRunningDuration());
            drawValueWithIcon(canvas, mXCenter, mYCenter, ambient, number);
        } else {
            // Any other code draws only its placeholder bitmap through the tinted colorPaint. Here
            // the raw position values are passed to the superclass drawBitmap rather than scaled
            // ones.
            watchIndicatorBitmap = placeholderImages.get(number);
            drawBitmap(canvas, mXCenter, mYCenter, watchIndicatorBitmap, ambient ? indicatorPos.getOriginX() : indicatorPos.getTranslateX(), indicatorPos.getTranslateY(), colorPaint);
        }
    }


    /**
     * Centres the icon and the label on the slot X. The text starts 10 scaled units before the
     * icon's right edge, and the icon sits 28 units above the slot Y. With label 80 and icon 40 at
     * a slot X of 200 and scale 1, elementsWidth is 120, translateX is 140 and the text starts at
     * 170.
     */
    private void drawValueWithIcon(Canvas canvas, float mXCenter, float mYCenter, boolean ambient, int number) {
        watchIndicatorBitmap = placeholderImages.get(number);
        // getWidth reads watchIndicatorBitmap, so the bitmap must be assigned on the line above
        // first.
        float elementsWidth = getWidth();
        float translateX = ((getScaledXSize(ambient ? indicatorPos.getOriginX() : indicatorPos.getTranslateX())) - elementsWidth / 2);
        float textTranslateX = (translateX + watchIndicatorBitmap.getWidth()) - getScaledXSize(10);
        mIndicatorPaintLabel.onDrawText(canvas, watchIndicatorValue, mXCenter, mYCenter, textTranslateX, getScaledYSize(indicatorPos.getTranslateY()) + getScaledYSize(16));
        drawBitmapIcon(canvas, mXCenter, mYCenter, watchIndicatorBitmap, translateX, getScaledYSize(indicatorPos.getTranslateY() - 28), true);
    }


    private float getWidth() {
        // Uses the label paint even on the weather path, which measures its own text with
        // mWeatherDigitalPaint instead.
        return mIndicatorPaintLabel.measureText(watchIndicatorValue) + watchIndicatorBitmap.getWidth();
    }

    @Override
    public void setColor(Integer... color) {
        // Only the first argument is used, and an empty call throws
        // ArrayIndexOutOfBoundsException.
        this.color = color[0];
        mIndicatorPaintLabel.setColor(this.color);
        mWeatherDigitalPaint.setColor(this.color);
        mPaintBattery.setColor(this.color);
        mPaintBatteryTel.setColor(this.color);
        mPaintBatteryLarge.setColor(this.color);
        mPaintBatteryTelLarge.setColor(this.color);
        mHeartLarge.setColor(this.color);
        // With a multiplier of zero and the color as the additive term, every pixel's RGB becomes
        // the chosen color while its alpha is kept. Icons drawn with colorPaint therefore render
        // as solid silhouettes in that color.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0x000000, this.color);
        colorPaint.setColorFilter(lightingColorFilter);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        // The animator has a null target, so values reach this component only through
        // onAnimationUpdate.
        sliderAnimator = new RichObjectAnimator(AnimationType.SLIDE_HORIZONTAL, null, this);
        // A 400 ms slide that starts slowly and speeds up.
        sliderAnimator.getObjectAnimator().setDuration(400);
        sliderAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }


    private void drawBitmapIcon(Canvas canvas, float mXCenter, float mYCenter, Bitmap bitmap, float translateX, float translateY, boolean colored) {
        // save and restore keep the translation from leaking into later drawing. The bitmap's
        // top-left ends up at the centre point plus the offset.
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.drawBitmap(bitmap, mXCenter, mYCenter, colored ? colorPaint : null);
        canvas.restore();
    }


    @Override
    public RichObjectAnimator[] getAnimator() {
        // Exposes the single slide animator to callers that drive component animations.
        return new RichObjectAnimator[]{sliderAnimator};
    }


    @Override
    public void slideToRight(boolean startNow) {
        this.sliderAnimator.slideObjectX(300, true);
    }

    @Override
    public void slideToLeft(boolean startNow) {
        // Slides from the resting X to minus the full watch width, which moves the indicator
        // completely past the left edge.
        this.sliderAnimator.slideValueX(this.indicatorPos.getOriginX(), -this.getWatchModel().getWidth(), startNow);
    }

    @Override
    public void reverse(boolean startNow) {
        // Plays the left slide backwards, returning the indicator from off-screen to its resting
        // X.
        this.sliderAnimator.slideValueX(-this.getWatchModel().getWidth(), this.indicatorPos.getOriginX(), startNow);

    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        // The cast assumes the animator yields Float values. Each frame overwrites translateX and
        // invalidates the engine, so the next interactive draw shows the new offset.
        this.indicatorPos.setTranslateX((float) animation.getAnimatedValue());
        this.engine.invalidate();
    }


}
