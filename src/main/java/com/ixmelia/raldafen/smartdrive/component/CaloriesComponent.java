/*
 * Draws a per-day calories bar chart when the config's fitness summary reports calories, and a
 * centred "No calories data" message otherwise, with a fixed icon drawn over either one.
 * initComponent must run first: it reads the watch model's scale and positions, builds the fade
 * animator and fills the chart from the daily summaries, and reloadData refills the chart later.
 * The fade animator feeds alpha values from 0 to 255 into onAnimationUpdate, which applies them to
 * the message paint, the icon paint and the chart, then has the engine redraw. Ambient mode draws
 * nothing.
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

public class CaloriesComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private CanvasWatchFaceService.Engine engine;

    private TranslatePosition mBackPos;

    private TranslatePosition noValueDataPos;

    /**
     * Stays null until initAnimations runs from initComponent; fadeIn, fadeOut, reverse and
     * getAnimator all need it set first.
     */
    private RichObjectAnimator fadeAnimator = null;

    PaintText noValuesPaint = new PaintText();

    private boolean firstLoad = true;

    StringBuilder noValuesString= new StringBuilder("No calories data");

    SparseArray<Bitmap> controlIcons;
    /**
     * Icon paint whose alpha follows the fade and whose colour filter comes from setColor; it only
     * takes effect when drawBitmapIcon is called with colored true.
     */
    Paint buttonPaint = new Paint();

    private ConfigData configData;

    private BarChartView mBarChartView;

    private Integer color;
    Integer color2;

    public CaloriesComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray drawableIcons, Typeface typeFace, boolean useAmbientMode) {
        super(useAmbientMode);

        this.engine = engine;
        noValuesPaint = new PaintText();
        noValuesPaint.setAntiAlias(true);
        noValuesPaint.setColor(Color.WHITE);
        noValuesPaint.setTypeface(typeFace);
        noValuesPaint.setFakeBoldText(true);

        buttonPaint.setAntiAlias(true);
        buttonPaint.setDither(true);
        buttonPaint.setFilterBitmap(true);

        this.configData = configData;
        this.controlIcons = drawableIcons;

        mBarChartView = new BarChartView(typeFace, "Calories", false);
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... additionalParameters) {

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... additionalParameters) {

        // Only a present summary that reports calories shows the chart; anything else falls
        // through to the message, even if the chart was filled earlier.
        if(configData.getFitnessDataSummary() != null && configData.getFitnessDataSummary().hasCalories()) {
            mBarChartView.onDraw(canvas);
        }else{
            // The half width is truncated to an int before shifting. For example, a 151.6 px text
            // gives 75, so the text starts 75 px left of centerX.
            float fwidth = noValuesPaint.measureText(noValuesString.toString());
            int txtLengthBy2 = (int) fwidth / 2;

            noValuesPaint.onDrawText(canvas, noValuesString.toString(), centerX-txtLengthBy2, centerY, noValueDataPos, getWatchModel().getModX());
        }

        // Icon 12 is drawn in both branches with colored false, so it gets a null paint and
        // neither the fade alpha nor the setColor tint applies to it.
        drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(12), mBackPos, false);
    }

    private void setTextSize() {
        // Text size scales with the model's X factor, e.g. a modX of 1.5 gives 22 × 1.5 = 33.
        noValuesPaint.setTextSize(22f * getWatchModel().getModX());
    }

    /**
     * Reads the watch model set by super.initComponent; both positions are looked up by key, and
     * the message reuses the "mNoSteps" entry.
     */
    private void loadPositions() {
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");

        noValueDataPos = WatchModelUtil.getPosition(getWatchModel(), "mNoSteps");
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition, boolean colored) {
        canvas.save();
        // Both offsets are multiplied by the X factor, so (10, -20) at modX 1.2 shifts by (12,
        // -24); save and restore keep this shift out of later drawing.
        canvas.translate(translatePosition.getTranslateX()*getWatchModel().getModX(), translatePosition.getTranslateY()*getWatchModel().getModX());

        // The bitmap's top-left corner lands on the centre point in the shifted coordinates.
        canvas.drawBitmap(bitmap, centerX, centerY, colored ? buttonPaint : null);
        canvas.restore();
    }

    @Override
    public void setColor(Integer... color) {
        // Needs at least two colours: the first tints the message, the second the icon paint.
        this.color = color[0];
        this.color2 = color[1];
        noValuesPaint.setColor(color[0]);

        // A multiply of 0 clears each source channel, so every RGB channel becomes color[1]'s,
        // giving a flat silhouette that keeps the bitmap's alpha.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0, color[1]);
        buttonPaint.setColorFilter(lightingColorFilter);
    }

    private void initBarChartData(float scaleX){
        // Without calories data the chart is left exactly as it was; nothing is cleared.
        if(configData.getFitnessDataSummary() != null && configData.getFitnessDataSummary().hasCalories()) {

            SparseArray<BarData> data = new SparseArray<>();
            BarData barData;

            // Bars are keyed 0, 1, 2… in the order the summaries come back, which sets the day
            // order in the chart.
            int countDay = 0;

            // One Calendar instance is reused for every day-name lookup.
            Calendar calendar = Calendar.getInstance();

            for (DailyFitnessDataSummary dailyFitnessDataSummary : configData.getFitnessDataSummary().getDataSummaries()) {

                String dayName = TimeUtil.getWeekName(dailyFitnessDataSummary.getStartTime(), calendar);

                // A day without a calories entry becomes a zero bar instead of being skipped, so
                // the keys stay contiguous.
                float caloriesNo = dailyFitnessDataSummary.getCalories() != null ? dailyFitnessDataSummary.getCalories().getCalories() : 0f;
                barData = new BarData(caloriesNo, null, countDay, dayName, "");
                data.put(countDay, barData);
                countDay++;
            }

            // The chart also takes the scale and the configured background colour.
            mBarChartView.init(data, scaleX, configData.getBackgroundColor());
        }
    }

    /**
     * Rebuilds the chart from the current config at the given scale; call it after the summary
     * changes.
     */
    public void reloadData(float scaleX) {
        initBarChartData(scaleX);
    }

    @Override
    public void initComponent(WatchModel watchModel) {
        // Must run first, since every following step reads getWatchModel().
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
        // Alpha climbs from 0 to 255 over 400 ms with an accelerating curve.
        fadeAnimator.fade(0f, 255f, true);
    }

    @Override
    public void fadeOut() {
        super.fadeOut();
        fadeAnimator.fade(255f, 0f, true);
    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        return new RichObjectAnimator[]{fadeAnimator};
    }

    @Override
    public void reverse(boolean startNow) {
        // startNow is ignored; the reverse always starts.
        fadeAnimator.reverse(true);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator valueAnimator) {
        // The animated value is a Float; intValue truncates, e.g. 127.8 gives alpha 127.
        Float value = (Float) valueAnimator.getAnimatedValue();
        noValuesPaint.setAlpha(value.intValue());
        buttonPaint.setAlpha(value.intValue());
        mBarChartView.setAlpha(value.intValue());
        // Asking the engine to redraw on every frame is what makes the fade visible.
        engine.invalidate();
    }
}
