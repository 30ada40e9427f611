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
 * Draws a day-name line and a month/day line horizontally centered on the passed width, with alpha
 * driven by a fade animation.
 */
public class MonthDateAndWeekDayDigitalComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private RichObjectAnimator fadeAnimator = null;
    private CanvasWatchFaceService.Engine engine;
    ConfigData configData;

    private PaintText mCurrentMonthName;
    private PaintText mCurrentDayName;
    StringBuilder monthDate;
    private Typeface font;

    TranslatePosition dateTranslatePosition;
    TranslatePosition dayTranslatePosition;

    public MonthDateAndWeekDayDigitalComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, Typeface font, boolean useAmbientMode) {
        super(useAmbientMode);
        this.engine = engine;
        this.configData = configData;
        mCurrentMonthName = new PaintText();
        mCurrentDayName = new PaintText();
        mCurrentMonthName.setAntiAlias(true);
        mCurrentMonthName.setTypeface(font);
        mCurrentDayName.setAntiAlias(true);
        mCurrentDayName.setTypeface(font);

        this.font = font;
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, float width, float height, Object... results) {
        // Ambient draws exactly as interactive does, at whatever alpha the last fade left.
        drawComponentInteractiveMode(canvas, width, height, results);
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float width, float height, Object... results) {
        // results must be Strings in the order day name, short day text, day of month, long month
        // name.
        String dayText = (String) results[0];
        String dayTextShort = (String) results[1];
        String dayOfMonth = (String) results[2];
        String longMonthName = (String) results[3];

        monthDate = new StringBuilder();
        // Spinner value 1 puts the short day text first. Every other value, including unknown
        // ones, puts the long month name first.
        switch (configData.getDateFormatSpinner()) {

            case 0: {
                monthDate.append(longMonthName)
                        .append(" ")
                        .append(dayTextShort);
                break;
            }
            case 1: {
                monthDate.append(dayTextShort)
                        .append(" ")
                        .append(longMonthName);
                break;
            }
            default: {
                monthDate.append(longMonthName)
                        .append(" ")
                        .append(dayTextShort);
                break;
            }
        }

        // Half the measured width is subtracted from width. For example, a 120 px string with
        // width 160 gives 100.
        float mTextXOffset = mCurrentDayName.measureText(dayText.toString()) / 2;
        float mDateTextXOffset = mCurrentMonthName.measureText(monthDate.toString()) / 2;
        // The positions are loaded in initComponent, so drawing before it throws.
        mCurrentDayName.onDrawText(canvas, dayText.toString(), width - mTextXOffset, height, 0, getScaledYSize(dayTranslatePosition.getTranslateY()));
        mCurrentMonthName.onDrawText(canvas, monthDate.toString(), width - mDateTextXOffset, height, 0, getScaledYSize(dateTranslatePosition.getTranslateY()));

    }

    @Override
    public void setColor(Integer... color) {
        mCurrentDayName.setColor(color[0]);
        mCurrentMonthName.setColor(color[0]);
    }


    @Override
    public void initComponent(WatchModel model) {
        super.initComponent(model);
        // Text sizes and positions need the watch model that super.initComponent stores, so they
        // must follow it.
        setTextSize();
        loadPositions();
        initAnimations();
    }

    private void setTextSize() {
        mCurrentDayName.setTextSize(34F * getWatchModel().getModX());
        mCurrentMonthName.setTextSize(22F * getWatchModel().getModX());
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
        // 0 to 255 matches the Paint alpha range, and onAnimationUpdate truncates the float to an
        // int.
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
        // startNow is ignored and the reverse always starts immediately.
        fadeAnimator.reverse(true);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        // Every update is treated as an alpha value because fadeAnimator is the only animator this
        // class creates.
        Float value = (Float) animation.getAnimatedValue();
        mCurrentDayName.setAlpha(value.intValue());
        mCurrentMonthName.setAlpha(value.intValue());
        engine.invalidate();
    }
}
