/*
 * Lays out two text lines, a day name and a month-with-day string, each centered on centerX at a Y
 * offset taken from the watch model's positions. initComponent must run before drawing: it sizes
 * the text by the model's modX, loads those positions and builds a 400 ms fade animator. The fade
 * sets both paints' alpha through onAnimationUpdate and then redraws. Ambient mode draws exactly
 * as interactive mode does.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.wearable.watchface.CanvasWatchFaceService;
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

/**
 * Draws a day-name line and a month/day line horizontally centered on the passed centerX, with alpha
 * driven by a fade animation.
 */
public class MonthDateAndWeekDayDigitalComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    /**
     * This is the only animator of this component. It is created in initAnimations and is the sole
     * entry returned by getAnimator.
     */
    private RichObjectAnimator fadeAnimator = null;
    private CanvasWatchFaceService.Engine engine;
    ConfigData configData;

    private PaintText mMonthDatePaint;
    private PaintText mDayNamePaint;
    /**
     * Rebuilt from scratch on each draw, so text from an earlier frame never carries over.
     */
    StringBuilder monthDate;
    private Typeface font;

    /**
     * Loaded from the model's "mPaintDate" and "mDateDay" entries. Only their Y values are used,
     * scaled by getScaledYSize.
     */
    TranslatePosition dateTranslatePosition;
    TranslatePosition dayTranslatePosition;

    public MonthDateAndWeekDayDigitalComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, Typeface font, boolean useAmbientMode) {
        super(useAmbientMode);
        this.engine = engine;
        this.configData = configData;
        mMonthDatePaint = new PaintText();
        mDayNamePaint = new PaintText();
        mMonthDatePaint.setAntiAlias(true);
        mMonthDatePaint.setTypeface(font);
        mDayNamePaint.setAntiAlias(true);
        mDayNamePaint.setTypeface(font);

        this.font = font;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... extras) {
        // Uses the same inputs and layout as interactive mode, with no full-ambient check.
        drawComponentInteractiveMode(canvas, centerX, centerY, extras);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... extras) {
        // extras must be Strings in the order day name, day of month, month name, long month
        // name.
        String dayText = (String) extras[0];
        String dayOfMonth = (String) extras[1];
        String monthName = (String) extras[2];
        String longMonthName = (String) extras[3];

        monthDate = new StringBuilder();
        // Spinner value 1 puts the day of month first. Every other value, including unknown
        // ones, puts the long month name first.
        switch (configData.getDateFormatSpinner()) {

            // Case 0 and the default branch build the same text, for example "March 5", while case
            // 1 gives "5 March".
            case 0: {
                monthDate.append(longMonthName)
                        .append(" ")
                        .append(dayOfMonth);
                break;
            }
            case 1: {
                monthDate.append(dayOfMonth)
                        .append(" ")
                        .append(longMonthName);
                break;
            }
            default: {
                monthDate.append(longMonthName)
                        .append(" ")
                        .append(dayOfMonth);
                break;
            }
        }

        // Half the measured width is subtracted from centerX. For example, a 120 px string with
        // centerX 160 gives 100.
        float mTextXOffset = mDayNamePaint.measureText(dayText.toString()) / 2;
        float mDateTextXOffset = mMonthDatePaint.measureText(monthDate.toString()) / 2;
        // Both lines share centerX and centerY. They differ only in text size and in the scaled Y
        // offset from their positions.
        mDayNamePaint.onDrawText(canvas, dayText.toString(), centerX - mTextXOffset, centerY, 0, getScaledYSize(dayTranslatePosition.getTranslateY()));
        mMonthDatePaint.onDrawText(canvas, monthDate.toString(), centerX - mDateTextXOffset, centerY, 0, getScaledYSize(dateTranslatePosition.getTranslateY()));

    }

    @Override
    public void setColor(Integer... color) {
        mDayNamePaint.setColor(color[0]);
        mMonthDatePaint.setColor(color[0]);
    }


    @Override
    public void initComponent(WatchModel model) {
        super.initComponent(model);
        // The order matters: super sets the model that setTextSize and loadPositions read.
        setTextSize();
        loadPositions();
        initAnimations();
    }

    private void setTextSize() {
        // Sizes scale with the model's modX: at modX 1.5 the day name is 51 px and the date 33 px.
        mDayNamePaint.setTextSize(34F * getWatchModel().getModX());
        mMonthDatePaint.setTextSize(22F * getWatchModel().getModX());
    }

    private void loadPositions() {
        dateTranslatePosition = WatchModelUtil.getPosition(getWatchModel(), "mPaintDate");
        dayTranslatePosition = WatchModelUtil.getPosition(getWatchModel(), "mDateDay");
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        fadeAnimator = new RichObjectAnimator(AnimationType.FADE, null, this);
        fadeAnimator.getObjectAnimator().setDuration(400);
        fadeAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void fadeIn() {
        super.fadeIn();
        // Alpha runs over the Paint range 0 to 255, ending opaque for fadeIn and transparent for
        // fadeOut.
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
        // intValue truncates, so an animated 127.8 gives alpha 127. The same alpha goes to both
        // lines.
        Float value = (Float) animation.getAnimatedValue();
        mDayNamePaint.setAlpha(value.intValue());
        mMonthDatePaint.setAlpha(value.intValue());
        // Requests a redraw so the new alpha shows.
        engine.invalidate();
    }
}
