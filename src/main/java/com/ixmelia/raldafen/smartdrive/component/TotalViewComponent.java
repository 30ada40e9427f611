/*
 * Draws a totals page: duration, distance, calories and steps, each as a tinted icon, a value and
 * a unit suffix, under a centred title and with a back button. Each interactive draw chooses its
 * numbers by the code in extras[0]: configData's current values, or its weekly or monthly summary.
 * Distance is converted to km or miles by configData's unit. initComponent loads positions from
 * the watch model and sizes the text by modX, and setColor tints the title and icon paints. The
 * one real animation is a 400 ms fade whose updates set every paint's alpha and redraw through the
 * engine.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;

import com.raldafen.watch.lib.common.TotalDataSummary;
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
 * Component to display total options, this component is common for daily value, weekly value and monthly value
 */

public class TotalViewComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    /**
     * The engine is used only to request a redraw after each fade step.
     */
    private CanvasWatchFaceService.Engine engine;
    private PaintText mTitlePaint, mValuePaint, mSuffixValuePaint;
    private ConfigData configData;

    private TranslatePosition mBackPos, noValuePos;

    private TranslatePosition durationValuePos, distanceValuePos, caloriesValuePos, stepsValuePos, totalTitlePos, additionalPosition;

    private String title = "";
    private SparseArray<Bitmap> additionalIcons;
    private SparseArray<Bitmap> controlIcons;
    /**
     * These are fields rather than locals, so the numbers shown persist from one draw to the next.
     */
    private float duration, distance, calories;
    private int steps;
    private float length = 0;
    private String value = "";
    private StringBuilder valueSb = null;
    private boolean firstLoad = true;

    /**
     * Set only by setColor. Until it runs, buttonPaint and backButtonPaint have no colour filter,
     * so the icons keep their own colours.
     */
    private Integer color, backButtonColor;
    private Paint buttonPaint = new Paint(), backButtonPaint = new Paint();
    PaintText prevnextPaint = new PaintText(), mNoValuePaint = new PaintText();
    private RichObjectAnimator fadeAnimator = null;

    public TotalViewComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray additionalIcons, SparseArray controlIcons, Typeface font, String title, boolean useAmbientMode) {
        super(useAmbientMode);
        this.engine = engine;
        mTitlePaint = new PaintText();
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setColor(Color.WHITE);
        mTitlePaint.setTypeface(font);
        mTitlePaint.setFakeBoldText(true);

        mValuePaint = new PaintText();
        mValuePaint.setAntiAlias(true);
        mValuePaint.setColor(Color.WHITE);
        mValuePaint.setTypeface(font);
        mValuePaint.setFakeBoldText(true);

        mSuffixValuePaint = new PaintText();
        mSuffixValuePaint.setAntiAlias(true);
        mSuffixValuePaint.setColor(Color.WHITE);
        mSuffixValuePaint.setTypeface(font);
        mSuffixValuePaint.setFakeBoldText(true);

        buttonPaint.setAntiAlias(true);
        buttonPaint.setDither(true);
        buttonPaint.setFilterBitmap(true);

        backButtonPaint.setAntiAlias(true);
        backButtonPaint.setDither(true);
        backButtonPaint.setFilterBitmap(true);

        this.configData = configData;

        this.additionalIcons = additionalIcons;
        this.controlIcons = controlIcons;

        this.title = title;

        prevnextPaint.setAntiAlias(true);
        prevnextPaint.setTypeface(font);

        mNoValuePaint.setAntiAlias(true);
        mNoValuePaint.setTypeface(font);

    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... extras) {
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... extras) {

        // extras[0] must be a boxed Integer: 1 reads the current values, 2 the weekly summary, 3
        // the monthly one. Any other number leaves the fields as they were after the previous
        // draw.
        int type = (int) extras[0];
        // Only the exact string "km" selects kilometres; any other unit value, including a
        // different letter case, gives miles.
        boolean isKMchecked = (configData.getDistanceUnit().equals("km") ? true : false);
        switch (type) {
            case 1:
                duration = configData.getCurrentDuration();
                distance = DistanceUtil.convertDistanceInKm(configData.getCurrentDistance());
                distance = isKMchecked ? DistanceUtil.convertDistanceInKm(configData.getCurrentDistance()) : DistanceUtil.convertDistanceInMiles(configData.getCurrentDistance());
                calories = configData.getCurrentCalories();
                steps = configData.getCurrentSteps();
                break;
            case 2:
                // Both the summary and its week part must exist; otherwise nothing is assigned in
                // this draw.
                if (configData.getFitnessDataSummary() != null && configData.getFitnessDataSummary().getWeekDataSummary() != null) {
                    TotalDataSummary totalDataSummary = configData.getFitnessDataSummary().getWeekDataSummary();
                    duration = totalDataSummary.getDuration();
                    distance = isKMchecked ? DistanceUtil.convertDistanceInKm(totalDataSummary.getDistance()) : DistanceUtil.convertDistanceInMiles(totalDataSummary.getDistance());
                    calories = totalDataSummary.getCalories();
                    steps = totalDataSummary.getSteps();
                }
                break;
            case 3:
                if (configData.getFitnessDataSummary() != null && configData.getFitnessDataSummary().getMonthDataSummary() != null) {
                    TotalDataSummary totalDataSummary = configData.getFitnessDataSummary().getMonthDataSummary();
                    duration = totalDataSummary.getDuration();
                    distance = isKMchecked ? DistanceUtil.convertDistanceInKm(totalDataSummary.getDistance()) : DistanceUtil.convertDistanceInMiles(totalDataSummary.getDistance());
                    calories = totalDataSummary.getCalories();
                    steps = totalDataSummary.getSteps();
                }
                break;
            default:
                break;
        }


        // duration
        value = TimeUtil.formatTimeUnit((long) duration);
        // Each row draws the value first, then measures it with the same paint that drew it. That
        // width is what places the unit suffix.
        drawValue(canvas, centerX, centerY, durationValuePos, value);
        length = mValuePaint.measureText(value);
        drawSuffix(canvas, centerX, centerY, length, durationValuePos, " hours");
        // distance
        value = String.valueOf(distance);
        // String.valueOf prints the float's own shortest form, such as 3.25 or 12.0, with no fixed
        // number of decimals.
        drawValue(canvas, centerX, centerY, distanceValuePos, value);
        length = mValuePaint.measureText(value);
        drawSuffix(canvas, centerX, centerY, length, distanceValuePos, isKMchecked ? " km" : " miles");
        // calories
        value = String.format("%.0f", calories);
        // "%.0f" rounds to a whole number using the default locale, so 123.6 is drawn as 124.
        drawValue(canvas, centerX, centerY, caloriesValuePos, value);
        length = mValuePaint.measureText(value);
        drawSuffix(canvas, centerX, centerY, length, caloriesValuePos, " calories");
        // steps
        value = String.valueOf(steps);
        drawValue(canvas, centerX, centerY, stepsValuePos, value);
        length = mValuePaint.measureText(value);
        drawSuffix(canvas, centerX, centerY, length, stepsValuePos, " steps");

        // draw icons
        //duration
        drawBitmapIcon(canvas, centerX, centerY, additionalIcons.get(4), durationValuePos, true);
        //distance
        drawBitmapIcon(canvas, centerX, centerY, additionalIcons.get(5), distanceValuePos, true);
        //calories
        drawBitmapIcon(canvas, centerX, centerY, additionalIcons.get(6), caloriesValuePos, true);
        //steps
        drawBitmapIcon(canvas, centerX, centerY, additionalIcons.get(7), stepsValuePos, true);

        // draw daily, weekly, monthly options
        length = mTitlePaint.measureText(title);
        length = length / 2;
        // centerX serves as the horizontal anchor here, and subtracting half the title width
        // centres the title on it. The X offset passed is 0, so only the Y offset of totalTitlePos
        // moves it.
        mTitlePaint.onDrawText(canvas, title, centerX - length, centerY, 0, getScaledYSize(totalTitlePos.getTranslateY()));

        // back button
        drawBitmapIconBack(canvas, centerX, centerY, controlIcons.get(12), mBackPos, false);
    }

    /**
     * Both offsets are scaled by modX, so X and Y scale alike. With colored true the bitmap takes
     * buttonPaint's tint from setColor and the fade alpha; with false it is drawn with no paint.
     */
    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition, boolean colored) {
        // The translation moves the bitmap away from the centre point, and save/restore keeps that
        // translation from affecting later draws. Example: translateX -50 at modX 1.2 shifts the
        // icon 60 left.
        canvas.save();
        canvas.translate(translatePosition.getTranslateX() * getWatchModel().getModX(), translatePosition.getTranslateY() * getWatchModel().getModX());
        // With a null paint the bitmap is drawn with default settings, so neither the tint nor the
        // fade alpha applies.
        canvas.drawBitmap(bitmap, centerX, centerY, colored ? buttonPaint : null);
        canvas.restore();
    }

    /**
     * Same as drawBitmapIcon, but a coloured draw uses backButtonPaint, which is tinted with the
     * second colour.
     */
    private void drawBitmapIconBack(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition, boolean colored) {
        canvas.save();
        canvas.translate(translatePosition.getTranslateX() * getWatchModel().getModX(), translatePosition.getTranslateY() * getWatchModel().getModX());
        canvas.drawBitmap(bitmap, centerX, centerY, colored ? backButtonPaint : null);
        canvas.restore();
    }

    private void drawSuffix(Canvas canvas, float centerX, float centerY, float length, TranslatePosition translatePosition, String value) {
        // Suffix x is the value x (position plus 70, scaled) plus the measured value width, so the
        // unit follows the number without overlap. It shares the baseline used by drawValue.
        mSuffixValuePaint.onDrawText(canvas, value, centerX, centerY, getScaledXSize(translatePosition.getTranslateX()) + getScaledXSize(70) + length, getScaledYSize(translatePosition.getTranslateY()) + getScaledYSize(40));
    }

    /**
     * The value sits 70 scaled units right of and 40 below the same position the row's icon is
     * translated by, so each number follows its icon.
     */
    private void drawValue(Canvas canvas, float centerX, float centerY, TranslatePosition translatePosition, String value) {
        mValuePaint.onDrawText(canvas, value, centerX, centerY, getScaledXSize(translatePosition.getTranslateX()) + getScaledXSize(70), getScaledYSize(translatePosition.getTranslateY()) + getScaledYSize(40));
    }

    /**
     * At modX 1 the sizes are title 28, value 26, suffix 20 and navigation 16; at modX 1.5 the
     * value text becomes 39.
     */
    private void setTextSize() {
        mTitlePaint.setTextSize(28 * getWatchModel().getModX());
        mValuePaint.setTextSize(26 * getWatchModel().getModX()); //26
        mSuffixValuePaint.setTextSize(20 * getWatchModel().getModX());
        prevnextPaint.setTextSize(16 * getWatchModel().getModX());
    }

    /**
     * The positions are read from the watch model on each initComponent. The draw uses the four
     * row positions, totalTitlePos and mBackPos.
     */
    private void loadPositions() {
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
        noValuePos = WatchModelUtil.getPosition(getWatchModel(), "mNoTotalValuePos");

        durationValuePos = WatchModelUtil.getPosition(getWatchModel(), "durationValuePos");
        distanceValuePos = WatchModelUtil.getPosition(getWatchModel(), "distanceValuePos");
        caloriesValuePos = WatchModelUtil.getPosition(getWatchModel(), "caloriesValuePos");
        stepsValuePos = WatchModelUtil.getPosition(getWatchModel(), "stepsValuePos");

        totalTitlePos = WatchModelUtil.getPosition(getWatchModel(), "totalTitlePos");

        additionalPosition = WatchModelUtil.getPosition(getWatchModel(), "additionalPosition3");
    }

    @Override
    public void setColor(Integer... colors) {
        // colors needs at least two colours. The first tints the title, the navigation text and
        // buttonPaint; the second tints backButtonPaint. Value and suffix paints stay white.
        this.color = colors[0];
        this.backButtonColor = colors[1];
        // Paint.setColor also takes the colour's alpha, so a faded title shows at the colour's own
        // alpha until the next fade update.
        prevnextPaint.setColor(color);
        mTitlePaint.setColor(color);
        // A LightingColorFilter with multiply 0 and add colour replaces every pixel's RGB with
        // that colour and keeps its alpha. Each tinted icon therefore becomes a solid silhouette
        // in the colour.
        ColorFilter filter = new LightingColorFilter(0, color);
        buttonPaint.setColorFilter(filter);
        ColorFilter backButtonFilter = new LightingColorFilter(0, backButtonColor);
        backButtonPaint.setColorFilter(backButtonFilter);
    }

    @Override
    public void onStartAnimation() {
    }

    /**
     * super.initComponent comes first because loadPositions and setTextSize both read
     * getWatchModel().
     */
    @Override
    public void initComponent(WatchModel watchModel) {
        super.initComponent(watchModel);
        loadPositions();
        setTextSize();
        initAnimations();
    }

    /**
     * Creates a 400 ms fade with an accelerating curve. fadeIn and fadeOut depend on it, so
     * initComponent must run before them.
     */
    @Override
    public void initAnimations() {
        super.initAnimations();
        fadeAnimator = new RichObjectAnimator(AnimationType.FADE, null, this);
        fadeAnimator.getObjectAnimator().setDuration(400);
        fadeAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        return new RichObjectAnimator[]{fadeAnimator};
    }

    /**
     * The slide and reverse overrides do nothing, so fadeIn and fadeOut are the only calls that
     * animate this component.
     */
    @Override
    public void slideToRight(boolean startNow) {

    }

    @Override
    public void slideToLeft(boolean startNow) {

    }

    @Override
    public void reverse(boolean startNow) {

    }

    /**
     * fadeIn runs the alpha from 0 to 255 and fadeOut from 255 to 0.
     */
    @Override
    public void fadeIn() {
        super.fadeIn();
        fadeAnimator.fade(0, 255, true);
    }

    @Override
    public void fadeOut() {
        super.fadeOut();
        fadeAnimator.fade(255, 0,true);
    }

    /**
     * The same truncated alpha goes to every text paint and both icon paints. In the draw above,
     * the back button uses no paint, so it stays fully opaque.
     */
    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator valueAnimator) {
        Float transparency = (Float) valueAnimator.getAnimatedValue();
        mNoValuePaint.setAlpha(transparency.intValue());
        prevnextPaint.setAlpha(transparency.intValue());
        mTitlePaint.setAlpha(transparency.intValue());
        mValuePaint.setAlpha(transparency.intValue());
        mSuffixValuePaint.setAlpha(transparency.intValue());

        backButtonPaint.setAlpha(transparency.intValue());
        buttonPaint.setAlpha(transparency.intValue());


        // Requests a new frame so the updated alpha is drawn.
        engine.invalidate();
    }
}
