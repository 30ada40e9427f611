/*
 * Draws the hours and minutes as two stacked digital strings, plus seconds and an hour-format
 * label in interactive mode, using three caller-supplied PaintText objects. Both draw methods read
 * hours, minutes, seconds and the format string from the results array, pad them, centre them on
 * centerX and offset each by a TranslatePosition. initComponent must run before drawing or
 * animating: it sizes the text, loads the positions and creates the fade animator. Fade progress
 * arrives in onAnimationUpdate, which sets the alpha on all three paints and asks the engine to
 * redraw.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class HourDigitalComponent extends DrawableComponent implements
        IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private ConfigData configData;
    private CanvasWatchFaceService.Engine engine;

    private PaintText mHourDigitalPaint;
    private PaintText mSecondDigitalPaint;
    private PaintText mHourFormatDigitalPaint;

    /**
     * Assigned as "HH:MM" in ambient mode only; no method shown reads it.
     */
    String hourText;
    /**
     * The padded strings are kept in fields and overwritten on each draw.
     */
    String currentHoursWrite="";
    String currentMinutesWrite="";
    String currentSecondsWrite="";

    private TranslatePosition mHourFormatDigitalPos;
    private TranslatePosition mSecondDigitalPos;
    private TranslatePosition mHourDigitalPos;
    private TranslatePosition mMinuteDigitalPos;

    private RichObjectAnimator fadeAnimator = null;

    public HourDigitalComponent(CanvasWatchFaceService.Engine engine,
                                ConfigData configData,
                                PaintText mHourDigitalPaint,
                                PaintText mSecondDigitalPaint,
                                PaintText mHourFormatDigitalPaint,
                                boolean useAmbientMode) {
        super(useAmbientMode);
        this.engine = engine;
        this.configData = configData;
        this.mHourDigitalPaint = mHourDigitalPaint;
        this.mSecondDigitalPaint = mSecondDigitalPaint;
        this.mHourFormatDigitalPaint = mHourFormatDigitalPaint;
        // This white stays until setColor runs, which gives the label color[0] instead.
        this.mHourFormatDigitalPaint.setColor(Color.WHITE);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float
            centerY, Object... results) {

        // results must hold at least four entries, in the order Integer hours, Integer minutes,
        // Integer seconds, String format label; a shorter array or other types throw at these
        // casts.
        Integer currentHours = (Integer) results[0];
        Integer currentMinutes = (Integer) results[1];
        Integer currentSeconds = (Integer) results[2];
        String hourFormatValue = (String) results[3];

        // In 24-hour or leading-zero mode a single-digit hour gets a zero, so 7 becomes "07";
        // otherwise it gets a space, so 7 becomes " 7". Hours of 10 or more are used as they are.
        if (configData.isUse24hFormat() || configData.isLeadingZero()) {
            if (currentHours < 10) {
                currentHoursWrite = "0" + currentHours;
            } else {
                currentHoursWrite = String.valueOf(currentHours);
            }
        } else {
            if (currentHours < 10) {
                currentHoursWrite = " " + currentHours;
            } else {
                currentHoursWrite = String.valueOf(currentHours);
            }
        }

        if (currentMinutes < 10) {
            // String.format with "%02d" pads a single digit, so 5 becomes "05".
            currentMinutesWrite = formatTwoDigitNumber(currentMinutes);
        } else {
            currentMinutesWrite = String.valueOf(currentMinutes);
        }

        hourText = currentHoursWrite.concat(":").concat(currentMinutesWrite);

        // Create an offset so the text will be centered.
        float hourTextLen = mHourDigitalPaint.measureText(currentHoursWrite) / 2f;
        // Half of each measured width is subtracted from centerX so the string is centred
        // horizontally; for example, a width of 100 draws it at centerX - 50.
        float minutesTextLen = mHourDigitalPaint.measureText(currentMinutesWrite) / 2f;
        float secondsTextLen = mSecondDigitalPaint.measureText(currentSecondsWrite) / 2f;

        // Hours and minutes use the same paint and x offset of 0, so only their positions' Y
        // translation keeps them apart vertically. The getModX factor passed here is the same one
        // that scales the text sizes.
        mHourDigitalPaint.onDrawText(canvas, currentHoursWrite, centerX - hourTextLen, centerY, 0f, mHourDigitalPos.getTranslateY(), this.getWatchModel().getModX());
        mHourDigitalPaint.onDrawText(canvas, currentMinutesWrite, centerX - minutesTextLen, centerY, 0f, mMinuteDigitalPos.getTranslateY(),this.getWatchModel().getModX());
        // The format label is not centred by its own width; its place comes only from its
        // position's X and Y translation.
        mHourFormatDigitalPaint.onDrawText(canvas, hourFormatValue, centerX, centerY, mHourFormatDigitalPos.getTranslateX(), mHourFormatDigitalPos.getTranslateY(), this.getWatchModel().getModX());
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... results) {

        Integer currentHours = (Integer) results[0];
        Integer currentMinutes = (Integer) results[1];
        Integer currentSeconds = (Integer) results[2];
        String hourFormatValue = (String) results[3];

        // Hours and minutes are padded the same way as in ambient mode.
        if (configData.isUse24hFormat() || configData.isLeadingZero()) {
            if (currentHours < 10) {
                currentHoursWrite = "0" + currentHours;
            } else {
                currentHoursWrite = String.valueOf(currentHours);
            }
        } else {
            if (currentHours < 10) {
                currentHoursWrite = " " + currentHours;
            } else {
                currentHoursWrite = String.valueOf(currentHours);
            }
        }

        if (currentMinutes < 10) {
            currentMinutesWrite = formatTwoDigitNumber(currentMinutes);
        } else {
            currentMinutesWrite = String.valueOf(currentMinutes);
        }

        // Seconds are padded only in this mode, so in ambient mode they are neither updated nor
        // drawn.
        if (currentSeconds < 10) {
            currentSecondsWrite = formatTwoDigitNumber(currentSeconds);
        } else {
            currentSecondsWrite = String.valueOf(currentSeconds);
        }

        // Create an offset so the text will be centered.
        float hourTextLen = mHourDigitalPaint.measureText(currentHoursWrite) / 2f;
        float minutesTextLen = mHourDigitalPaint.measureText(currentMinutesWrite) / 2f;
        float secondsTextLen = mSecondDigitalPaint.measureText(currentSecondsWrite) / 2f;

        mHourDigitalPaint.onDrawText(canvas, currentHoursWrite, centerX - hourTextLen, centerY, 0f, mHourDigitalPos.getTranslateY(), this.getWatchModel().getModX());
        mHourDigitalPaint.onDrawText(canvas, currentMinutesWrite, centerX - minutesTextLen, centerY, 0f, mMinuteDigitalPos.getTranslateY(),this.getWatchModel().getModX());

        // Seconds use their own smaller paint, centred on their own width and then offset by both
        // X and Y translation.
        mSecondDigitalPaint.onDrawText(canvas, currentSecondsWrite, centerX - secondsTextLen, centerY, mSecondDigitalPos.getTranslateX(), mSecondDigitalPos.getTranslateY(),this.getWatchModel().getModX());
        mHourFormatDigitalPaint.onDrawText(canvas, hourFormatValue, centerX, centerY, mHourFormatDigitalPos.getTranslateX(), mHourFormatDigitalPos.getTranslateY(), this.getWatchModel().getModX());
    }

    private String formatTwoDigitNumber(int number) {
        return String.format("%02d", number);
    }

    @Override
    public void setColor(Integer... color) {
        mHourDigitalPaint.setColor(color[0]);
        mSecondDigitalPaint.setColor(color[1]);
        mHourFormatDigitalPaint.setColor(color[0]);
    }

    @Override
    public void initComponent(WatchModel watchModel) {
        // super runs first because setTextSize and loadPositions both read getWatchModel().
        super.initComponent(watchModel);
        setTextSize();
        loadPositions();
        initAnimations();
    }

    @Override
    public void onStartAnimation() {


    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        // The only element is null until initAnimations has run.
        return new RichObjectAnimator[]{fadeAnimator};
    }

    private void setTextSize() {
        // Base sizes of 80, 20 and 34 are scaled by the model factor; for example, a factor of 1.5
        // gives an hour size of 120.
        mHourDigitalPaint.setTextSize(80 * this.getWatchModel().getModX());
        mHourFormatDigitalPaint.setTextSize(20 * this.getWatchModel().getModX());
        mSecondDigitalPaint.setTextSize(34 * this.getWatchModel().getModX());
    }

    private void loadPositions() {
        // Each position is looked up by a string key for the current watch model, and some keys
        // match the paint field names.
        mHourFormatDigitalPos = WatchModelUtil.getPosition(this.getWatchModel(),"mHourFormatDigitalPaint");
        mSecondDigitalPos = WatchModelUtil.getPosition(this.getWatchModel(),"mSecondDigitalPaint");
        mHourDigitalPos = WatchModelUtil.getPosition(this.getWatchModel(),"mHourDigitalPaint");
        mMinuteDigitalPos = WatchModelUtil.getPosition(this.getWatchModel(),"mMinuteDigitalPaint");
    }

    @Override
    public void reverse(boolean startNow) {
        super.reverse(startNow);
        // This and the fade methods below dereference fadeAnimator, so calling them before
        // initComponent throws a NullPointerException.
        fadeAnimator.reverse(true);
    }

    @Override
    public void fadeIn() {
        super.fadeIn();
        // Alpha runs from 0 to 255, the full range for Paint alpha.
        fadeAnimator.fade(0F, 255F, true);
    }

    @Override
    public void fadeOut() {
        super.fadeOut();
        fadeAnimator.fade(255F, 0F, true);
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        fadeAnimator = new RichObjectAnimator(AnimationType.FADE,null, this);
        // The fade lasts 800 ms, and the accelerate interpolator makes it start slowly and speed
        // up.
        fadeAnimator.getObjectAnimator().setDuration(800);
        fadeAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        Float value = (Float)animation.getAnimatedValue();
        // The animated Float is truncated to int, so 127.6 becomes alpha 127, and it is applied to
        // all three paints so the whole readout fades together.
        mHourDigitalPaint.setAlpha(value.intValue());
        mHourFormatDigitalPaint.setAlpha(value.intValue());
        mSecondDigitalPaint.setAlpha(value.intValue());
        // Invalidating on each update makes the engine redraw every frame of the fade.
        engine.invalidate();
    }
}
