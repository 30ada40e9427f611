/*
 * Shows a stopwatch as centred mm:ss:hh text with a play/pause icon and a reset icon, and keeps
 * the elapsed time across runs. play() records startTime and stop() adds the current run to
 * timeSwap. While configData reports the stopwatch running, each interactive draw recomputes the
 * digits from the clock; otherwise the last digits are drawn again. initComponent must run before
 * drawing, because it loads the positions, the text size, the fade animator and the icons. Fade
 * updates set the alpha of the text and icon paints and ask the engine to redraw.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

/**
 *
 * This class is in charge of painting a stopwatch component
 */

public class StopWatchComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private CanvasWatchFaceService.Engine engine;
    private PaintText mStopwatchTextPaint;
    private ConfigData configData;
    private boolean firstLoad = true;
    private TranslatePosition mStopwatchPos,
            componentPlayStopPos,
            componentResetPos;

    /**
     * startTime is the clock reading at the latest play() and timeSwap is the sum of the runs
     * ended by stop(). finalTime is their total, in milliseconds, as of the latest draw made while
     * running.
     */
    private long startTime = 0L, timeInMillis = 0L, timeSwap = 0L, finalTime = 0L;
    SparseArray<Bitmap> stopwatchIcons = new SparseArray<>();
    Bitmap playIcon = null, pauseIcon = null, resetIcon = null;
    int seconds, minutes, hundredths;
    Paint colorBasePaint = new Paint();
    private RichObjectAnimator fadeAnimator = null;

    public StopWatchComponent(CanvasWatchFaceService.Engine engine, Typeface mTypeface, ConfigData configData, boolean ambientMode, SparseArray<Bitmap> mStopwatchIcons) {
        super(ambientMode);
        // Because the clock is read here, a configData that already reports the stopwatch running
        // makes the first draws count from construction.
        startTime = System.currentTimeMillis();
        timeInMillis = 0L;
        timeSwap = 0L;
        finalTime = 0L;
        seconds = 0;
        minutes = 0;
        hundredths = 0;

        this.engine = engine;
        this.configData = configData;
        this.stopwatchIcons = mStopwatchIcons;

        mStopwatchTextPaint = new PaintText();
        mStopwatchTextPaint.setAntiAlias(true);
        mStopwatchTextPaint.setTypeface(mTypeface);
        mStopwatchTextPaint.setColor(Color.WHITE);
    }

    @Override
    public void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... extras) {
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... extras) {
        StringBuilder sb = new StringBuilder();
        if (configData.isStopWatchRunning()) {
            timeInMillis = System.currentTimeMillis() - startTime;
            finalTime = timeSwap + timeInMillis;
            // Worked example: with finalTime 83456 ms, seconds is 83, minutes becomes 1 and
            // seconds then 23. hundredths is 8345 % 100 = 45, so the text is 01:23:45. Minutes are
            // not wrapped, so a run of 100 minutes or more prints three digits.
            seconds = (int) (finalTime / 1000);
            minutes = seconds / 60;
            seconds = seconds % 60;
            hundredths = (int) (finalTime / 10) % 100;
        }
        if (minutes < 10) {
            sb.append("0").append(minutes);
        } else {
            sb.append(minutes);
        }
        if (seconds < 10) {
            sb.append(":").append("0").append(seconds);
        } else {
            sb.append(":").append(seconds);
        }
        if (hundredths < 10) {
            sb.append(":").append("0").append(hundredths);
        } else {
            sb.append(":").append(hundredths);
        }
        // Half the measured width is subtracted from centerX so the text is centred on that anchor
        // before onDrawText applies mStopwatchPos.
        float halfTextWidth = mStopwatchTextPaint.measureText(sb.toString()) / 2;

        mStopwatchTextPaint.onDrawText(canvas, sb.toString(), centerX - halfTextWidth, centerY, mStopwatchPos, getWatchModel().getModY());

        // playstop
        if (playIcon != null) {
            // A non-null playIcon means initComponent has run, so componentPlayStopPos is loaded.
            // Before scaling, the pause icon is shifted 10 left and the play icon 4 right, and
            // both get a Y offset of 60 times modX. The icon shown follows the running flag, so it
            // flips on the next draw after stopOrPlay().
            if (configData.isStopWatchRunning()) {
                drawBitmap(canvas, centerX, centerY, pauseIcon, getScaledXSize(componentPlayStopPos.getTranslateX() - 10), componentPlayStopPos.getTranslateY() + (getWatchModel().getModX() * 60), colorBasePaint);
            } else {
                drawBitmap(canvas, centerX, centerY, playIcon, getScaledXSize(componentPlayStopPos.getTranslateX() + 4), componentPlayStopPos.getTranslateY() + (getWatchModel().getModX() * 60), colorBasePaint);
            }
            // reset icon
            drawBitmapIcon(canvas, centerX, centerY, resetIcon, componentResetPos);
        }
    }

    public void stopOrPlay() {
        if (configData.isStopWatchRunning())
            stop();
        else
            play();
    }

    public void stop() {
        configData.setIsStopWatchRunning(false);
        // Adds the elapsed time of the current run, measured now, to the total carried into the
        // next play().
        timeInMillis = System.currentTimeMillis() - startTime;
        timeSwap += timeInMillis;
    }

    /**
     * Unlike stop(), this discards the added-up total instead of adding to it. The digits keep
     * their last values, but the next play() counts again from zero.
     */
    public void pause() {
        configData.setIsStopWatchRunning(false);
        timeSwap = 0L;
    }

    /**
     * Only startTime is recorded; timeSwap is kept, so play after stop continues the count.
     * Example: 5000 ms added by stop, then play, and a draw 2000 ms later shows 00:07:00.
     */
    public void play() {
        startTime = System.currentTimeMillis();
        configData.setIsStopWatchRunning(true);
    }


    /**
     * startTime is also zeroed, but it is not read again until play() sets it, because the flag is
     * cleared here. The next draw shows 00:00:00.
     */
    public void resetStopWatch() {
        timeInMillis = 0L;
        timeSwap = 0L;
        finalTime = 0L;
        startTime = 0L;
        seconds = 0;
        minutes = 0;
        hundredths = 0;
        configData.setIsStopWatchRunning(false);
    }

    private void resetSize(float scale) {
        mStopwatchTextPaint.setTextSize(60 * scale);
    }

    private void loadPositions() {
        mStopwatchPos = WatchModelUtil.getPosition(getWatchModel(), "mStopwatchPos");
        componentPlayStopPos = WatchModelUtil.getPosition(getWatchModel(), "mTop");
        componentResetPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
    }

    @Override
    public void setColor(Integer... color) {

    }

    /**
     * super.initComponent comes first because every later step reads getWatchModel(). The icons
     * are keys 5 (play), 6 (pause) and 12 (reset) of the array given to the constructor. If key 5
     * is missing, playIcon stays null and both icons are skipped in draws.
     */
    @Override
    public void initComponent(WatchModel watchModel) {
        super.initComponent(watchModel);
        loadPositions();
        initAnimations();
        resetSize(getWatchModel().getModX());
        firstLoad = false;
        playIcon = stopwatchIcons.get(5);
        pauseIcon = stopwatchIcons.get(6);
        resetIcon = stopwatchIcons.get(12);
    }

    /**
     * Creates a 400 ms fade with an accelerating curve. Until this runs, fadeIn, fadeOut and
     * reverse have no animator to work on.
     */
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
        fadeAnimator.fade(0, 255, true);
    }

    @Override
    public void fadeOut() {
        super.fadeOut();
        fadeAnimator.fade(255, 0,true);
    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        return new RichObjectAnimator[]{fadeAnimator};
    }

    @Override
    public void reverse(boolean startNow) {
        fadeAnimator.reverse(true);
    }


    /**
     * The animated value comes as a Float within the 0 to 255 range passed by fadeIn and fadeOut.
     * It is truncated to an int alpha for both paints, and invalidate requests a new frame so the
     * change shows.
     */
    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        Float transparency = (Float) animation.getAnimatedValue();
        colorBasePaint.setAlpha(transparency.intValue());
        mStopwatchTextPaint.setAlpha(transparency.intValue());
        engine.invalidate();
    }
}
