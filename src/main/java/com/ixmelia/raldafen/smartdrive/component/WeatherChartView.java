/*
 * Draws a weather panel for a canvas watch face in interactive mode: the city name, then a chart
 * of the current temperature plus three daily forecasts. The daytime highs and nighttime lows are
 * drawn as two lines, with icons, day labels and degree values. initComponent must run first,
 * because it sets text sizes, loads the named positions, builds the fade animator and fills the
 * slot arrays through reloadData. Each interactive draw either shows the chart through onDraw or
 * shows "No forecasts" when too few forecasts exist. Fade updates write one alpha into every paint
 * and ask the engine to redraw.
 */
package com.ixmelia.raldafen.smartdrive.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;

import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.common.weather.service.model.WeatherUnitType;
import com.ixmelia.raldafen.smartdrive.animation.AnimationType;
import com.ixmelia.raldafen.smartdrive.animation.RichObjectAnimator;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.PaintText;
import com.ixmelia.raldafen.smartdrive.common.TranslatePosition;
import com.ixmelia.raldafen.smartdrive.common.WatchModel;
import com.ixmelia.raldafen.smartdrive.common.WatchModelUtil;
import com.ixmelia.raldafen.smartdrive.common.component.DrawableComponent;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;
import com.ixmelia.raldafen.smartdrive.common.util.TimeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

/**
 * The view with weather forecasts.
 */
public class WeatherChartView extends DrawableComponent implements IRaldaFenComponent, RichObjectAnimator.AnimatorUpdateListener {

    /**
     * Slot 0 holds the current reading and slots 1 to 3 hold the first three day forecasts; every
     * per-slot array below has this length.
     */
    private static final int LENGTH = 4;

    /**
     * mHeight stays 0 until the first onDraw, and onDraw uses that 0 as its signal to compute the
     * layout.
     */
    private float mHeight, halfWidth;

    private Paint mPointPaint, mTextPaint, mLinePaint;
    private float mRadius, mRadiusToday;
    private float mSpace, mTextSpace, mDensity, mTextDaySpace;
    private float mTextSize;
    private int mColorDay, mColorNight;

    private boolean mRendered;
    private float[] mXAxis = new float[LENGTH];
    private float[] mYAxisDay = new float[LENGTH];
    private float[] mYAxisNight = new float[LENGTH];
    private int[] mTempDay = new int[LENGTH];
    private int[] mTempNight = new int[LENGTH];
    private String[] mWeekNames = new String[LENGTH];
    private Bitmap[] mWeatherIcons = new Bitmap[LENGTH];
    /**
     * Scale factor last passed to onDraw; it multiplies every fixed pixel offset in the layout and
     * text code.
     */
    private float mModX = 1;

    private PaintText noForecastPaint;
    private PaintText cityPaint;

    private CanvasWatchFaceService.Engine engine;

    private boolean firstLoad = true;

    private TranslatePosition mNoForecastPos;
    private TranslatePosition mCityPos;
    private TranslatePosition mBackPos;

    SparseArray<Bitmap> controlIcons;
    private SparseArray<Bitmap> weatherIcons;

    private RichObjectAnimator fadeAnimator = null;
    private ConfigData mConfigData;

    public WeatherChartView(CanvasWatchFaceService.Engine engine, ConfigData configData, SparseArray controlIcons, SparseArray<Bitmap> weatherIcons,
                            Typeface typeface, Context context) {
        super(false);
        this.engine = engine;
        init(context, typeface);

        this.mConfigData = configData;
        this.weatherIcons = weatherIcons;

        this.controlIcons = controlIcons;
    }

    /**
     * Dot sizes, gaps and stroke width are given in dp and multiplied by density; at density 2 a
     * point radius is 4 px and the today marker is 8 px. Text sizes are set later, in setTextSize.
     */
    private void init(Context context, Typeface typeface) {
        mTextSize = 26;

        mColorDay = Color.RED;
        mColorNight = Color.BLUE;

        mDensity = context.getResources().getDisplayMetrics().density;
        mRadius = 2 * mDensity;
        mRadiusToday = 4 * mDensity;

        mSpace = 2 * mDensity;
        mTextSpace = 20 * mDensity;
        mTextDaySpace = 12 * mDensity;

        float strokeWidth = 2 * mDensity;

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(strokeWidth);
        mLinePaint.setStyle(Paint.Style.STROKE);

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        cityPaint = new PaintText();
        cityPaint.setAntiAlias(true);
        cityPaint.setColor(Color.WHITE);
        cityPaint.setTextAlign(Paint.Align.CENTER);

        noForecastPaint = new PaintText();
        noForecastPaint.setAntiAlias(true);
        noForecastPaint.setTypeface(typeface);
        noForecastPaint.setColor(Color.WHITE);
        noForecastPaint.setFakeBoldText(true);
    }

    public void onDraw(Canvas canvas, float modX) {
        mModX = modX;

        // Compute and set height, x-axis values.
        if (mHeight == 0) {
            // Height and x positions are computed only on the first draw, using the scale passed
            // then; a later modX changes text and icon offsets but not these.
            setHeightAndXAxis();
        }
        // Y positions are recomputed on every draw, because reloadData can change the temperatures
        // without touching the x layout.
        computeYAxisValues();
        // The day series (type 0) also draws icons, day labels and highs, while the night series
        // (type 1) draws only the lows.
        drawChart(canvas, mColorDay, mTempDay, mYAxisDay, 0);
        drawChart(canvas, mColorNight, mTempNight, mYAxisNight, 1);
    }

    /**
     * Day and night share one min/max, so both lines use a single vertical scale. Slot 0 of the
     * night series is always 0 and not drawn, so it does not count toward the range.
     */
    private void computeYAxisValues() {
        // Find min, max in temp
        int min = mTempDay[0], max = mTempDay[0];
        // The day scan includes slot 0, so the current temperature can widen the range.
        for (int temp : mTempDay) {
            if (temp < min) min = temp;
            if (temp > max) max = temp;
        }

        // The night scan starts at slot 1, skipping the placeholder 0 in slot 0.
        int nightMin = mTempNight[1], nightMax = mTempNight[1];
        for (int i = 1; i < LENGTH; i++) {
            int temp = mTempNight[i];
            if (temp < nightMin) nightMin = temp;
            if (temp > nightMax) nightMax = temp;
        }

        min = (nightMin < min) ? nightMin : min;
        max = (max > nightMax) ? max : nightMax;

        // Example at density 2 and modX 1: space = 4 + 26 + 40 + 4 = 74, and h = 340 - 3.3 * 74 =
        // 95.8.
        float range = max - min;
        float space = mSpace + mTextSize + mTextSpace + mRadius;
        float h = mHeight - 3.3f * space;

        if (range == 0) {
            // All values are the same
            for (int i = 0; i < LENGTH; i++) {
                // Equal temperatures would make k divide by zero, so every point goes to the
                // middle of the band: 266 - 95.8 / 2 = 218.1 in the example above.
                mYAxisDay[i] = mHeight - space - h / 2;
                mYAxisNight[i] = mHeight - space - h / 2;
            }
        } else {
            // k is pixels per degree; with min 10 and max 20, k = 9.58, and 15 degrees maps to 340
            // - 47.9 - 74 = 218.1.
            float k = h / range;

            for (int i = 0; i < LENGTH; i++) {
                // Canvas y grows downward, so subtracting lifts warmer points; min sits at mHeight
                // - space and max sits h higher.
                mYAxisDay[i] = mHeight - k * (mTempDay[i] - min) - space;
                mYAxisNight[i] = mHeight - k * (mTempNight[i] - min) - space;
            }
        }
    }

    /**
     * For the day series, the segment from the current reading to today is dashed; the night
     * series skips slot 0 entirely, so its line, point and label start at slot 1.
     */
    private void drawChart(Canvas canvas, int color, int[] temp, float[] y, int type) {
        mLinePaint.setColor(color);
        mPointPaint.setColor(color);
        // setColor makes the paints opaque again; they keep the fade's alpha, as mTextPaint does.
        mLinePaint.setAlpha(mTextPaint.getAlpha());
        mPointPaint.setAlpha(mTextPaint.getAlpha());

        for (int i = 0; i < LENGTH; i++) {
            if (i < LENGTH - 1) {
                if (i == 0 && type == 0) {
                    // Dashes are 2 dp on and 2 dp off. The effect stays on the shared paint until
                    // the solid branch below resets it to null.
                    mLinePaint.setPathEffect(new DashPathEffect(new float[]{2 * mDensity, 2 * mDensity}, 0));
                    Path p = new Path();
                    p.moveTo(mXAxis[i], y[i]);
                    p.lineTo(mXAxis[i + 1], y[i + 1]);
                    canvas.drawPath(p, mLinePaint);
                } else if (i == 0) {
                    //do nothing
                } else {
                    mLinePaint.setPathEffect(null);
                    canvas.drawLine(mXAxis[i], y[i], mXAxis[i + 1], y[i + 1],
                            mLinePaint);
                }
            }

            // Slot 1 is today and gets the larger marker in both series.
            switch (i) {
                case 1:
                    // Draw circle "today"
                    canvas.drawCircle(mXAxis[i], y[i], mRadiusToday, mPointPaint);
                    break;
                default:
                    if (i == 0 && type == 0) {
                        canvas.drawCircle(mXAxis[i], y[i], mRadius, mPointPaint);
                    } else if (i == 0) {
                        //do nothing
                    } else {
                        canvas.drawCircle(mXAxis[i], y[i], mRadius, mPointPaint);
                    }
                    break;
            }

            if (i == 0 && type == 0) {
                drawText(canvas, i, temp, y, type);
            } else if (i == 0) {
                //do nothing
            } else {
                drawText(canvas, i, temp, y, type);
            }
        }
    }

    /**
     * Only the weather icon follows the point's y. Labels and degrees sit on fixed rows: at modX 1
     * and density 2, the high is at 314 and the low is at 344.
     */
    private void drawText(Canvas canvas, int pos, int[] temp, float[] y, int type) {
        switch (type) {
            case 0:
                if (mWeatherIcons[pos] != null) {
                    // The icon is offset left of the point's x and placed above the point's top
                    // edge, both by amounts scaled with modX.
                    canvas.drawBitmap(mWeatherIcons[pos], mXAxis[pos] - 20 * mModX, y[pos] - mRadius - 40 * mModX, mTextPaint);
                }

                if (pos == 0) {
                    canvas.drawText("NOW", mXAxis[pos], 270 * mModX, mTextPaint);
                } else {
                    canvas.drawText(mWeekNames[pos], mXAxis[pos], 270 * mModX, mTextPaint);
                }

                canvas.drawText(temp[pos] + "°", mXAxis[pos], 290 * mModX + mTextDaySpace,
                        mTextPaint);
                break;
            case 1:
                canvas.drawText(temp[pos] + "°", mXAxis[pos], 320 * mModX + mTextDaySpace,
                        mTextPaint);
                break;
            default:
                break;
        }
    }

    /**
     * At modX 1, w = 400 / 4 = 100 and the first x is 100 + 36 = 136, so the slots land at 136,
     * 206, 276 and 346, 70 px apart.
     */
    private void setHeightAndXAxis() {
        mHeight = 340f * mModX;

        float chartWidth = 400f * mModX;

        float w = chartWidth / mTempDay.length;
        float start = w;

        float width = 70f * mModX;
        halfWidth = 400f * mModX / 2;

        start += 36 * mModX;
        // Set x - axis values
        for (int i = 0; i < mTempDay.length; i++) {
            mXAxis[i] = start;
            start += width;
        }
    }

    /**
     * If the data fails isWeatherDataExists, nothing is written and the arrays keep their previous
     * values.
     */
    public void reloadData(ConfigData configData, Calendar calendar) {
        CurrentWeatherData weatherData = configData.getCurrentWeatherData();
        if (isWeatherDataExists(weatherData)) {
            // The cast truncates toward zero, unlike the forecasts, which go through getRoundTemp.
            mTempDay[0] = (int) weatherData.getCurrentTemp();
            // Placeholder value; computeYAxisValues and drawChart both ignore night slot 0.
            mTempNight[0] = 0;
            mWeatherIcons[0] = weatherIcons.get(weatherData.symbol);
            mWeekNames[0] = TimeUtil.getWeekName(System.currentTimeMillis(), calendar);

            for (int i = 1; i < LENGTH; i++) {
                // Forecast i - 1 fills slot i, so forecasts 0 to 2 become slots 1 to 3.
                DayForecast forecast = weatherData.dayForecasts.get(i - 1);
                mTempDay[i] = getRoundTemp(weatherData.getUnit(), forecast.max);
                mTempNight[i] = getRoundTemp(weatherData.getUnit(), forecast.min);
                mWeatherIcons[i] = weatherIcons.get(forecast.symbolIcon);
                mWeekNames[i] = TimeUtil.getWeekName(forecast.timestamp, calendar);
            }
        }
    }

    /**
     * True only when the data is present and holds at least four forecasts, though only three are
     * read.
     */
    private boolean isWeatherDataExists(CurrentWeatherData weatherData) {
        return weatherData != null && !weatherData.dayForecasts.isEmpty()
                && weatherData.dayForecasts.size() > 3;
    }

    @Override
    protected void drawComponentAmbientMode(Canvas canvas, float centerX, float centerY, Object... extra) {
        // do nothing
    }

    @Override
    protected void drawComponentInteractiveMode(Canvas canvas, float centerX, float centerY, Object... extra) {
        // The chart draws only when reloadData's check would also pass, so the slots it shows were
        // filled at least once.
        if (isWeatherDataExists(mConfigData.getCurrentWeatherData())) {
            if (!TextUtils.isEmpty(mConfigData.getCurrentWeatherData().city)) {
                cityPaint.onDrawText(canvas, mConfigData.getCurrentWeatherData().city, centerX, centerY,
                        0, mCityPos.getTranslateY(),
                        getWatchModel().getModX());
            }

            onDraw(canvas, getWatchModel().getModX());
        } else {
            // To centre the text, the start x shifts left by half its measured width; a 120 px
            // width moves it 60 px.
            float width = noForecastPaint.measureText("No forecasts");
            int moveLeft = (int) width / 2;
            noForecastPaint.onDrawText(canvas, "No forecasts", centerX - moveLeft, centerY, mNoForecastPos, getWatchModel().getModX());
        }


        // The back icon is drawn in both branches, whether or not forecasts exist.
        if (controlIcons.get(4) != null) {
            drawBitmapIcon(canvas, centerX, centerY, controlIcons.get(12), mBackPos);
        }
    }

    /**
     * Sizes scale with the model factor; at modX 1, the city and "No forecasts" text are 22 px and
     * chart text is 24 px.
     */
    private void setTextSize() {
        noForecastPaint.setTextSize(22 * getWatchModel().getModX());

        cityPaint.setTextSize(22 * getWatchModel().getModX());
        mTextPaint.setTextSize(24 * getWatchModel().getModX());
    }

    /**
     * Each position is looked up by a string key for the current watch model, so these keys must
     * match the entries that model defines.
     */
    private void loadPositions() {
        mBackPos = WatchModelUtil.getPosition(getWatchModel(), "mBackPos");
        mNoForecastPos = WatchModelUtil.getPosition(getWatchModel(), "mNoForecast");
        mCityPos = WatchModelUtil.getPosition(getWatchModel(), "mCityPos");
    }

    @Override
    public void setColor(Integer... color) {
        // do nothing
    }

    /**
     * When the unit is not the Celsius code, the input is treated as Celsius and converted: 20
     * becomes 68, and 21.4 becomes 70.52, which rounds to 71. HALF_UP rounds halves away from
     * zero, so 2.5 gives 3 and -2.5 gives -3.
     */
    public static int getRoundTemp(String unit, double temp) {
        BigDecimal roundedVal;
        if (WeatherUnitType.CELSIUS.getCode().equals(unit)) {
            roundedVal = new BigDecimal(temp);
        } else {
            roundedVal = new BigDecimal(32 + 1.8 * temp);
        }
        roundedVal = roundedVal.setScale(0, RoundingMode.HALF_UP);
        return roundedVal.intValue();
    }

    @Override
    public void initComponent(WatchModel watchModel) {
        // super runs first so that getWatchModel serves setTextSize and loadPositions.
        super.initComponent(watchModel);
        setTextSize();
        loadPositions();
        initAnimations();
        reloadData(mConfigData, Calendar.getInstance());
    }

    @Override
    public void initAnimations() {
        super.initAnimations();

        // The animator reports to this object through onAnimationUpdate; it runs for 400 ms and
        // starts slowly.
        fadeAnimator = new RichObjectAnimator(AnimationType.FADE, null, this);
        fadeAnimator.getObjectAnimator().setDuration(400);
        fadeAnimator.getObjectAnimator().setInterpolator(new AccelerateInterpolator());
    }

    @Override
    public void fadeIn() {
        super.fadeIn();
        // Alpha animates from fully transparent to opaque (0 to 255).
        fadeAnimator.fade(0f, 255F, true);
    }

    @Override
    public void fadeOut() {
        super.fadeOut();
        fadeAnimator.fade(255f, 0F, true);
    }

    @Override
    public RichObjectAnimator[] getAnimator() {
        return new RichObjectAnimator[]{fadeAnimator};
    }

    @Override
    public void reverse(boolean startNow) {
        // Reverses the fade at once, whatever startNow says.
        fadeAnimator.reverse(true);
    }

    @Override
    public void onAnimationUpdate(AnimationType animationType, ValueAnimator animation) {
        // The fade animates floats; the value is truncated to an int alpha.
        Float value = (Float) animation.getAnimatedValue();

        noForecastPaint.setAlpha(value.intValue());
        cityPaint.setAlpha(value.intValue());
        mTextPaint.setAlpha(value.intValue());
        mLinePaint.setAlpha(value.intValue());
        // drawChart later copies mTextPaint's alpha back after setColor, so the line and point
        // paints keep this value.
        mPointPaint.setAlpha(value.intValue());

        // Requests a redraw so each animation step becomes visible.
        engine.invalidate();
    }
}
