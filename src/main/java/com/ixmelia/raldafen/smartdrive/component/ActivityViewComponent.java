/*
 * For one activity type, shows a bar chart of per-day durations from the configuration's fitness
 * summary, plus a back icon. When the summary is missing or reports no activities, it shows a
 * centered "No activities" line instead. Ambient mode draws nothing. initComponent must run before
 * any drawing or animating: it sizes the text, loads the named positions, creates the fade
 * animator and builds the chart data. reloadData rebuilds the bars from the current summary. Each
 * fade frame copies the animated alpha into the text paint, the icon paint and the chart, then
 * invalidates the engine so the face redraws.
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

import com.raldafen.watch.lib.common.ActivitiesData;
import com.raldafen.watch.lib.common.DailyFitnessDataSummary;
import com.ixmelia.raldafen.smartdrive.animation.AnimationType;
import com.ixmelia.raldafen.smartdrive.animation.RichObjectAnimator;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.PaintText;
import com.ixmelia.raldafen.smartdrive.common.TranslatePosition;
import com.ixmelia.raldafen.smartdrive.common.WatchModel;
import com.ixmelia.raldafen.smartdrive.common.WatchModelUtil;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;
import com.ixmelia.raldafen.smartdrive.common.util.BarData;
import com.ixmelia.raldafen.smartdrive.common.util.TimeUtil;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ActivityViewComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private CanvasWatchFaceService.Engine engine;

    private BarChartView mBarChartView;
    private ConfigData configData;
    private TranslatePosition mBackPos;
    /**
     * Stays null until initAnimations runs, so fadeIn, fadeOut and reverse all need initComponent
     * to have been called first.
     */
    private RichObjectAnimator fadeAnimator = null;

    /**
     * Icons are keyed by integer; the bitmap under key 12 is drawn at mBackPos in every
     * interactive frame.
     */
    SparseArray<Bitmap> controlIcons;
    Integer color;
    Integer color2;
    StringBuilder noValuesString = new StringBuilder("No activities");
    Paint buttonPaint = new Paint();

    private PaintText mNoValuesPaint;

    private TranslatePosition noValueDataPos;
    /**
     * Compared against each ActivitiesData.getType(); only activities with this type add values to
     * the chart.
     */
    private int type;

    public ActivityViewComponent(CanvasWatchFaceService.Engine engine,
                                 ConfigData configData,
                                 SparseArray controlIcons,
                                 Typeface typeface,
                                 boolean useAmbientMode,
                                 int type, String title) {
        super(useAmbientMode);
        this.engine = engine;
        this.type = type;
        mNoValuesPaint = new PaintText();
        mNoValuesPaint.setAntiAlias(true);
        mNoValuesPaint.setColor(Color.WHITE);
        mNoValuesPaint.setTypeface(typeface);
        mNoValuesPaint.setFakeBoldText(true);
        buttonPaint.setAntiAlias(true);
        buttonPaint.setDither(true);
        buttonPaint.setFilterBitmap(true);
        this.configData = configData;
        this.controlIcons = controlIcons;
        mBarChartView = new BarChartView(typeface, title, false);
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... results) {
        // nothing
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... results) {
        // This is the same test initBarChartData uses, so the chart is drawn only when the summary
        // reports activities.
        if (configData.getFitnessDataSummary() != null && configData.getFitnessDataSummary().hasActivities()){
            mBarChartView.onDraw(canvas);
        }else{
            float width = mNoValuesPaint.measureText(noValuesString.toString());
            // The cast applies before the division, so a measured width of 151.6 becomes 151 / 2 =
            // 75. The text then starts 75 px left of centerX and sits centered.
            int moveLeft = (int) width / 2;
            mNoValuesPaint.onDrawText(canvas, noValuesString.toString(), centerX -moveLeft, centerY, noValueDataPos, getWatchModel().getModX());
        }
        // Drawn after either branch, so the back icon shows with or without chart data.
        drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(12), mBackPos, false);
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap sourceBitmap, TranslatePosition translatePosition, boolean colored){
        canvas.save();
        // Both offsets are multiplied by the horizontal factor getModX, including the vertical
        // one.
        canvas.translate(translatePosition.getTranslateX() * getWatchModel().getModX(),
                translatePosition.getTranslateY() * getWatchModel().getModX());
        // The bitmap's top-left corner lands at the center after translation. When colored is
        // false the paint is null, so neither buttonPaint's color filter nor its alpha applies.
        canvas.drawBitmap(sourceBitmap, centerX , centerY ,  colored? buttonPaint : null);
        canvas.restore();
    }

    private void setTextSize() {
        mNoValuesPaint.setTextSize(22f * getWatchModel().getModX());
    }

    private void loadPositions(){
        // Positions are looked up by name in the watch model's layout; the no-data text uses the
        // "mNoSteps" entry.
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
        noValueDataPos = WatchModelUtil.getPosition(getWatchModel(), "mNoSteps");

    }
    @Override
    public void setColor(Integer ... colors){
        // At least two colors must be passed. The first colors the text and the second feeds the
        // icon filter.
        color = colors[0];
        color2 = colors[1];
        mNoValuesPaint.setColor(color);
        // With a multiply of 0 and an add of color2, every pixel's RGB becomes color2 while its
        // alpha is kept, which gives a solid tint.
        LightingColorFilter colorFilter = new LightingColorFilter(0x000000, color2);
        buttonPaint.setColorFilter(colorFilter);
    }

    /**
     * Builds one bar per daily summary in list order. The x value is the running index 0, 1, 2…
     * and the legend is that day's week name.
     */
    private void initBarChartData(float scaleX){
        if (configData.getFitnessDataSummary() != null && configData.getFitnessDataSummary().hasActivities()){
            SparseArray<BarData> data = new SparseArray<>();
            Calendar cal = Calendar.getInstance();
            int idx = 0;
            for (DailyFitnessDataSummary dailyFitnessDataSummary : configData.getFitnessDataSummary().getDataSummaries()) {
                String dayOfWeek = TimeUtil.getWeekName(dailyFitnessDataSummary.getStartTime(), cal);
                float duration = 0;
                String formattedValue = null;
                // If several activities on one day match the type, the last match wins; the values
                // are not summed.
                for (ActivitiesData activitiesData : dailyFitnessDataSummary.getActivities()) {
                    if (activitiesData.getType() == this.type){
                         duration = activitiesData.getValue();
                        formattedValue = formatTimeUnit((long)duration);
                    }
                }
                // A day with no matching activity keeps duration 0 and a null label, so the chart
                // prints its value as "0".
                BarData barData = new BarData(duration, formattedValue, idx, dayOfWeek, "");
                data.put(idx, barData);
                idx++;
            }
            // The configuration's background color becomes the chart's primary color, which is
            // used for the title, axes and last bar.
            mBarChartView.init(data, scaleX, configData.getBackgroundColor());
        }
    }

    public void reloadData(float scaleX) {
        initBarChartData(scaleX);
    }

    /**
     * Reads the value as milliseconds and splits it into hours and the remaining minutes. For
     * example, 5,400,000 ms is 1 h and 90 − 60 = 30 min, giving "01:30". Hours above 23 are not
     * wrapped.
     */
    public static String formatTimeUnit(long millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
        );
    }

    @Override
    public void initComponent(WatchModel watchModel) {
            // Text size, positions and chart data all read getWatchModel(), and the fade animator
            // must exist before any fade call, so these steps follow the base call in this order.
            super.initComponent(watchModel);
            setTextSize();
            loadPositions();
            initAnimations();
            initBarChartData(getWatchModel().getModX());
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
        // Alpha runs 0 → 255 over 400 ms with an accelerating curve.
        fadeAnimator.fade( 0f, 255f, true);
    }

    @Override
    public void fadeOut() {
        super.fadeOut();
        fadeAnimator.fade( 255f, 0f, true);
    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        return new RichObjectAnimator[]{fadeAnimator};
    }

    @Override
    public void reverse(boolean startNow){
        // Always starts right away; the startNow argument is not consulted.
        fadeAnimator.reverse(true);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        // The animated value is a Float alpha; intValue truncates it to a whole 0–255 level.
        Float value = (Float)animation.getAnimatedValue();
        mNoValuesPaint.setAlpha(value.intValue());
        buttonPaint.setAlpha(value.intValue());
        mBarChartView.setAlpha(value.intValue());
        // Each frame asks the engine to redraw so the new alpha shows.
        engine.invalidate();
    }
}
