/*
 * Shows daily step counts from configData as a bar chart, or a centered "No steps data" text when
 * the fitness summary is missing or has no steps, with an untinted back icon drawn in both cases.
 * initComponent must run first: it sizes the text from the model's scale, loads positions, creates
 * the fade animator and builds the chart data. reloadData rebuilds the chart when the summary
 * changes. Fade frames set one alpha on the text paint, the icon paint and the chart together,
 * then invalidate the engine. Ambient mode draws nothing.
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

public class StepsComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private TranslatePosition additionalPosition;
    private TranslatePosition mBackPos;
    private TranslatePosition noStepsPos;

    private RichObjectAnimator fadeAnimator = null;

    SparseArray<Bitmap> controlIcons;

    private ConfigData configData;
    private boolean firstLoad = true;

    StringBuilder noStepsString = new StringBuilder("No steps data");
    PaintText mNoStepsPaint = new PaintText();
    private BarChartView mBarChartView;

    Paint buttonPaint;
    private CanvasWatchFaceService.Engine engine;

    /**
     * The text paint starts white and bold in the given typeface until setColor changes its color.
     */
    public StepsComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray controlIcons, Typeface typeface, boolean useAmbientMode) {
        super(useAmbientMode);
        this.engine = engine;

        this.mNoStepsPaint = new PaintText();
        this.mNoStepsPaint.setAntiAlias(true);
        this.mNoStepsPaint.setColor(Color.WHITE);
        this.mNoStepsPaint.setTypeface(typeface);
        this.mNoStepsPaint.setFakeBoldText(true);
        this.buttonPaint = new Paint();

        buttonPaint.setAntiAlias(true);
        buttonPaint.setDither(true);
        buttonPaint.setFilterBitmap(true);

        this.configData = configData;
        this.controlIcons = controlIcons;

        mBarChartView = new BarChartView(typeface, "Steps", false);
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... data) {

    }


    private Integer color;
    Integer iconColor;

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... data) {
        // Uses the same test as initBarChartData, so the chart is only drawn when step data
        // exists.
        if (configData.getFitnessDataSummary() == null || !configData.getFitnessDataSummary().hasSteps()) {
            float textWidth = mNoStepsPaint.measureText(noStepsString.toString());
            // Half the text width, truncated: 131.6 px gives 65, so the text is centered on
            // centerX.
            int moveLeft = ((int) textWidth / 2);
            // The text's position is shifted by noStepsPos scaled by modX.
            mNoStepsPaint.onDrawText(canvas, noStepsString.toString(), centerX - moveLeft, centerY, noStepsPos, getWatchModel().getModX());
        } else {
            mBarChartView.onDraw(canvas);
        }

        // Drawn with no paint, so neither the icon tint nor the fade alpha applies to the back
        // icon.
        drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(12), mBackPos, false);
    }

    private void setTextSize() {
        // A base size of 22 scaled by the model: modX 1.5 gives 33 px.
        mNoStepsPaint.setTextSize(22 * getWatchModel().getModX());
    }

    private void loadPositions() {
        // Offsets are looked up by string key in the model, so this must run after
        // super.initComponent(model).
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
        noStepsPos = WatchModelUtil.getPosition(getWatchModel(), "mNoSteps");
        additionalPosition = WatchModelUtil.getPosition(getWatchModel(), "additionalPosition3");
    }

    @Override
    public void setColor(Integer... colors) {
        // At least two values are required: colors[0] colors the text, colors[1] tints the icon paint.
        color = colors[0];
        iconColor = colors[1];
        // The text takes colors[0] directly.
        mNoStepsPaint.setColor(color);

        // Change image color
        LightingColorFilter filter = new LightingColorFilter(0, iconColor);
        // Multiply 0 and add iconColor give every pixel the icon color's RGB and keep its alpha,
        // so the icon's shape is unchanged.
        buttonPaint.setColorFilter(filter);
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap icon, TranslatePosition tPos, boolean colored) {
        canvas.save();
        // Both offsets scale by getModX, so (10, 20) with modX 2 shifts by (20, 40).
        canvas.translate(tPos.getTranslateX() * getWatchModel().getModX(), tPos.getTranslateY() * getWatchModel().getModX());
        canvas.drawBitmap(icon, centerX, centerY, colored ? buttonPaint : null);
        canvas.restore();
    }

    /**
     * Leaves the chart as it was when there is no summary or it has no steps.
     */
    private void initBarChartData(float modX) {
        // initialize configuration for bars
        if (configData.getFitnessDataSummary() != null && configData.getFitnessDataSummary().hasSteps()) {
            SparseArray<BarData> dataSparseArray = new SparseArray<BarData>();
            // One Calendar is reused for every day name instead of creating one per day.
            Calendar calendar = Calendar.getInstance();
            int i = 0;
            for (DailyFitnessDataSummary dailyFitnessDataSummary : configData.getFitnessDataSummary().getDataSummaries()) {
                String barName = TimeUtil.getWeekName(dailyFitnessDataSummary.getStartTime(), calendar);
                // A day with no steps entry becomes a bar of 0.
                int stepsCount = dailyFitnessDataSummary.getSteps() != null? dailyFitnessDataSummary.getSteps().getStepsCount() : 0;

                BarData barData = new BarData(stepsCount, null, i , barName, "");
                // Bars are keyed 0, 1, 2 and so on in the order the summaries are returned.
                dataSparseArray.put(i, barData);
                i++;
            }

            mBarChartView.init(dataSparseArray, modX, configData.getBackgroundColor());
        }
    }

    /**
     * Rebuilds the chart from the current summary using the scale the caller passes.
     */
    public void reloadData(float modX) {
        initBarChartData(modX);
    }

    @Override
    public void initComponent(WatchModel model) {
        super.initComponent(model);
        // Text size and positions depend on the model set by super.initComponent.
        setTextSize();

        loadPositions();
        initAnimations();

        initBarChartData(getWatchModel().getModX());
    }

    @Override
    public void initAnimations() {
        super.initAnimations();
        // The animator has no target object; onAnimationUpdate applies each frame to the paints
        // and the chart.
        fadeAnimator = new RichObjectAnimator(AnimationType.FADE, null, this);
        fadeAnimator.getObjectAnimator().setDuration(400L);
        fadeAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void fadeIn() {
        super.fadeIn();
        // 0 to 255 covers the full Paint alpha range.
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
        fadeAnimator.reverse(true);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        // intValue truncates, so 200.9 gives alpha 200 for the text, icon paint and chart alike.
        Float value = (Float) animation.getAnimatedValue();
        mNoStepsPaint.setAlpha(value.intValue());
        buttonPaint.setAlpha(value.intValue());
        mBarChartView.setAlpha(value.intValue());
        engine.invalidate();
    }
}
