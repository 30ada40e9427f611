/*
 * Draws a per-day distance bar chart, in kilometres or miles as the config's distance unit
 * selects, when the fitness summary reports distances, and a centred "No distance data" message
 * otherwise, with a fixed icon on top. initComponent must run before drawing or animating: it sets
 * the scaled text size, looks up positions, builds the fade animator and fills the chart, while
 * reloadData refills it later. Fade frames carry alpha from 0 to 255 into onAnimationUpdate, which
 * sets it on the message paint, the icon paint and the chart and redraws through the engine.
 * Nothing is drawn in ambient mode.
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
import com.ixmelia.raldafen.smartdrive.common.util.DistanceUtil;
import com.ixmelia.raldafen.smartdrive.common.util.TimeUtil;

import java.util.Calendar;

public class DistanceComponent extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    private static final String TAG = "DistanceComponent";
    private CanvasWatchFaceService.Engine engine;

    private TranslatePosition mBackPos;

    private TranslatePosition noValueDataPos;

    /**
     * Null until initAnimations runs from initComponent; fadeIn, fadeOut, reverse and getAnimator
     * all depend on it being set.
     */
    private RichObjectAnimator fadeAnimator = null;


    PaintText noValuesPaint = new PaintText();

    StringBuilder noValuesString= new StringBuilder("No distance data");

    SparseArray<Bitmap> controlIcons;
    Paint buttonPaint = new Paint();

    private ConfigData configData;

    private BarChartView mBarChartView;

    private Integer color;
    Integer color2;

    public DistanceComponent(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray drawableIcons, Typeface typeFace, boolean useAmbientMode) {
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

        // This title is replaced through setTitle each time the chart is filled, so it only stands
        // until distance data first loads.
        mBarChartView = new BarChartView(typeFace, "Distance in km", true);
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... additionalParameters) {

    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... additionalParameters) {

        // Any summary without distances shows the message, even when the chart was filled earlier.
        if (configData.getFitnessDataSummary() != null && configData.getFitnessDataSummary().hasDistances()) {
            mBarChartView.onDraw(canvas);
        } else {
            // The half width is truncated to an int. For example, a 180.4 px text gives 90,
            // centring the text on centerX.
            float fwidth = noValuesPaint.measureText(noValuesString.toString());
            int txtLengthBy2 = (int) fwidth / 2;

            noValuesPaint.onDrawText(canvas, noValuesString.toString(), centerX-txtLengthBy2, centerY, noValueDataPos, getWatchModel().getModX());
        }

        // Icon 12 gets a null paint because colored is false, so the fade alpha and the setColor
        // tint leave it unchanged.
        drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(12), mBackPos, false);
    }

    private void setTextSize() {
        // The size scales with the X factor, e.g. a modX of 0.8 gives 22 × 0.8 = 17.6.
        noValuesPaint.setTextSize(22f * getWatchModel().getModX());
    }

    private void loadPositions() {
        // Both positions come from the watch model by key; the message reuses the "mNoSteps"
        // entry.
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");

        noValueDataPos = WatchModelUtil.getPosition(getWatchModel(), "mNoSteps");
    }

    private void drawBitmapIcon(Canvas canvas, float centerX, float centerY, Bitmap bitmap, TranslatePosition translatePosition, boolean colored) {
        canvas.save();
        // Both offsets use the X factor, so (-15, 40) at modX 2 shifts by (-30, 80); save and
        // restore confine the shift to this icon.
        canvas.translate(translatePosition.getTranslateX()*getWatchModel().getModX(), translatePosition.getTranslateY()*getWatchModel().getModX());

        canvas.drawBitmap(bitmap, centerX, centerY, colored ? buttonPaint : null);
        canvas.restore();
    }

    @Override
    public void setColor(Integer... color) {
        this.color = color[0];
        this.color2 = color[1];
        noValuesPaint.setColor(color[0]);

        // With a multiply of 0 every RGB channel takes color[1]'s value while the bitmap's alpha
        // is kept, giving a flat tinted silhouette.
        LightingColorFilter lightingColorFilter = new LightingColorFilter(0, color[1]);
        buttonPaint.setColorFilter(lightingColorFilter);
    }

    private void initBarChartData(float scaleX){
        // Without distance data the chart and its title stay as they were.
        if (configData.getFitnessDataSummary() != null && configData.getFitnessDataSummary().hasDistances()) {

            SparseArray<BarData> data = new SparseArray<>();
            BarData barData;

            int countDay = 0;
            float distanceInUnit;

            Calendar calendar = Calendar.getInstance();

            // Only the exact string "km" selects kilometres; any other value, such as "KM" or
            // "mi", selects miles, and a null unit throws a NullPointerException from equals.
            boolean isInKm = configData.getDistanceUnit().equals("km");
            // The title follows the same choice on every reload, so switching units and reloading
            // updates both labels and bars.
            mBarChartView.setTitle("Distance in " + (isInKm ? "km" : "miles"));

            for (DailyFitnessDataSummary dailyFitnessDataSummary : configData.getFitnessDataSummary().getDataSummaries()) {

                String dayName = TimeUtil.getWeekName(dailyFitnessDataSummary.getStartTime(), calendar);

                // A day without a distance entry counts as 0; it is still converted and charted as
                // a zero bar, which keeps the keys contiguous.
                float distanceNoMeters = (dailyFitnessDataSummary.getDistance() != null ? dailyFitnessDataSummary.getDistance().getDistance() : 0f);

                // Each day is converted before it is stored, so the chart only ever receives
                // values in the chosen unit.
                if (isInKm) {
                    distanceInUnit = DistanceUtil.convertDistanceInKm(distanceNoMeters);
                } else {
                    distanceInUnit = DistanceUtil.convertDistanceInMiles(distanceNoMeters);
                }

                barData = new BarData(distanceInUnit, null, countDay, dayName, "");
                // Keys run 0 to n-1 in the order the summaries are returned, which sets the day
                // order.
                data.put(countDay, barData);
                countDay++;
            }
            mBarChartView.init(data, scaleX, configData.getBackgroundColor());
        }
    }

    /**
     * Call after the unit or the summary changes; both title and bars are rebuilt at the given
     * scale.
     */
    public void reloadData(float scaleX) {
        initBarChartData(scaleX);
    }

    @Override
    public void initComponent(WatchModel watchModel) {
        // Must come first because the steps below read getWatchModel().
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
        // Alpha rises from 0 to 255 over 400 ms with an accelerating curve; fadeOut runs the
        // opposite range.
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
        // startNow is ignored; the reverse always starts at once.
        fadeAnimator.reverse(true);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator valueAnimator) {
        // intValue truncates the Float, e.g. 63.9 gives alpha 63.
        Float value = (Float) valueAnimator.getAnimatedValue();
        noValuesPaint.setAlpha(value.intValue());
        buttonPaint.setAlpha(value.intValue());
        mBarChartView.setAlpha(value.intValue());
        // Redrawing on each frame is what makes the alpha change visible.
        engine.invalidate();
    }
}
