/*
 * Runs a Wear OS canvas watch face. Its Engine draws analog hands, a digital time in a second
 * selectable time zone, the date, two battery levels and one switchable view: clock, a menu of six
 * placeholders, stopwatch, media player, weather forecast, or fitness and activity totals. One
 * ConfigData object is shared by the engine and every component. Taps, data-layer config items and
 * the engine's own view switches all write into it, and onDraw reads it each frame to choose what
 * to draw. onCreate builds paints and components and opens the clock view; onSurfaceChanged loads
 * and scales the bitmaps and sizes the components; onVisibilityChanged starts the receivers and
 * the data-layer client. Requests go out as boolean extras to ConfigDataListenerService, and
 * config items on the path /smartdrive_config_data come back through updateUiForConfigDataMap,
 * which stores the config in preferences.
 */
package com.ixmelia.raldafen.smartdrive;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.WindowInsets;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.lib.common.ActivitiesData;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.FitnessDataSummary;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.WatchOption;
import com.ixmelia.raldafen.smartdrive.animation.AnimationUtilSet;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.common.PaintText;
import com.ixmelia.raldafen.smartdrive.common.WatchModel;
import com.ixmelia.raldafen.smartdrive.common.WatchModelUtil;
import com.ixmelia.raldafen.smartdrive.common.component.IRaldaFenComponent;
import com.ixmelia.raldafen.smartdrive.common.service.ConfigDataListenerService;
import com.ixmelia.raldafen.smartdrive.common.util.BitmapUtil;
import com.ixmelia.raldafen.smartdrive.common.util.TapCenterPosition;
import com.ixmelia.raldafen.smartdrive.component.ActivityViewComponent;
import com.ixmelia.raldafen.smartdrive.component.AdditionalImagesComponent;
import com.ixmelia.raldafen.smartdrive.component.BackgroundComponent;
import com.ixmelia.raldafen.smartdrive.component.BatteryDigitalComponent;
import com.ixmelia.raldafen.smartdrive.component.BatteryDigitalComponentTel;
import com.ixmelia.raldafen.smartdrive.component.CaloriesComponent;
import com.ixmelia.raldafen.smartdrive.component.DistanceComponent;
import com.ixmelia.raldafen.smartdrive.component.HourAnalogComponent;
import com.ixmelia.raldafen.smartdrive.component.HourDigitalComponent;
import com.ixmelia.raldafen.smartdrive.component.LockerComponent;
import com.ixmelia.raldafen.smartdrive.component.MenuExitComponent;
import com.ixmelia.raldafen.smartdrive.component.MinuteAnalogComponent;
import com.ixmelia.raldafen.smartdrive.component.MonthDateAndWeekDayDigitalComponent;
import com.ixmelia.raldafen.smartdrive.component.PlaceHolderComponent;
import com.ixmelia.raldafen.smartdrive.component.PlayerComponent;
import com.ixmelia.raldafen.smartdrive.component.StepsComponent;
import com.ixmelia.raldafen.smartdrive.component.StopWatchComponent;
import com.ixmelia.raldafen.smartdrive.component.TotalViewComponent;
import com.ixmelia.raldafen.smartdrive.component.WatchIndicatorComponent;
import com.ixmelia.raldafen.smartdrive.component.WeatherChartView;
import com.ixmelia.raldafen.smartdrive.manager.DigitalWatchFaceUtil;
import com.ixmelia.raldafen.smartdrive.util.JobTrigger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Watch face with analog and digital time plus menu, fitness, weather, player and stopwatch views.
 */
public class DigitalSmartDriveRaldaFenService extends CanvasWatchFaceService {
    private static final String TAG = "DFRaldaFenService";
    /**
     * Update rate in milliseconds for interactive mode.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.SECONDS.toMillis(1);
    /**
     * Frame delay that replaces the one-second tick when smooth seconds are on, or when a running
     * stopwatch is shown. At 80 ms the face redraws about 12.5 times per second.
     */
    private static final long INTERACTIVE_UPDATE_FRAME_MS = 80;
    /**
     * Minimum gap between phone battery requests sent from onDraw. Ten minutes is 600,000 ms,
     * measured from lastBatteryUpdate, which a received battery level also moves forward.
     */
    private static final long TIME_TO_CHECK_PHONE_BATTERY_DATA = TimeUnit.MINUTES.toMillis(10);
    /**
     * Drawn radius of the tap highlight. Scaled by the model's X factor it is also the hit radius
     * for tap targets: with a factor of 0.8 the hit radius is 32 while the highlight stays 40.
     */
    private static final int TOUCH_CIRCLE_RADIUS = 40;

    private static final boolean SHOW_TOAST = true;
    /**
     * Screen-bright wake lock created in onCreate. It is acquired with the configured screen time
     * whenever the face becomes visible or leaves ambient mode, and onDestroy releases it only if
     * it is still held.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Each call builds a new Engine. All drawing, tap and config state lives in that engine, while
     * this outer service keeps only the wake lock and the helpers the engine calls.
     */
    @Override
    public Engine onCreateEngine() {
        Log.d(TAG, "onCreateEngine");
        return new Engine();
    }

    /**
     * Cycles the top or bottom sub view option forwards or backwards and stores the config.
     */
    private void setClockMode(boolean topCommand, boolean rightCommand, ConfigData configData) {
        // Reads the option for the chosen slot: topCommand picks the top sub view option,
        // otherwise the bottom one.
        WatchOption currentWatchOption;
        if (topCommand) {
            currentWatchOption = configData.getSubViewTopOption();
        } else {
            currentWatchOption = configData.getSubViewBottomOption();
        }
        // The top slot cycles through a ring of seven options: STEPS, CALORIES, DISTANCE,
        // ACTIVITY_BIKING, ACTIVITY_RUNNING, ACTIVITY_WALKING, WEATHER. A right command walks the
        // ring backwards and a left command forwards, so STEPS becomes WEATHER going right and
        // CALORIES going left. Any option outside the ring, such as CLOCK or DATE, jumps to
        // WEATHER in either direction.
        WatchOption nextWatchOption;
        if (topCommand) {
            if (rightCommand) {
                switch (currentWatchOption) {
                    case STEPS:
                        nextWatchOption = WatchOption.WEATHER;
                        break;
                    case CALORIES:
                        nextWatchOption = WatchOption.STEPS;
                        break;
                    case DISTANCE:
                        nextWatchOption = WatchOption.CALORIES;
                        break;
                    case ACTIVITY_BIKING:
                        nextWatchOption = WatchOption.DISTANCE;
                        break;
                    case ACTIVITY_RUNNING:
                        nextWatchOption = WatchOption.ACTIVITY_BIKING;
                        break;
                    case ACTIVITY_WALKING:
                        nextWatchOption = WatchOption.ACTIVITY_RUNNING;
                        break;
                    case WEATHER:
                        nextWatchOption = WatchOption.ACTIVITY_WALKING;
                        break;
                    default:
                        nextWatchOption = WatchOption.WEATHER;
                        break;
                }
            } else {
                switch (currentWatchOption) {
                    case STEPS:
                        nextWatchOption = WatchOption.CALORIES;
                        break;
                    case CALORIES:
                        nextWatchOption = WatchOption.DISTANCE;
                        break;
                    case DISTANCE:
                        nextWatchOption = WatchOption.ACTIVITY_BIKING;
                        break;
                    case ACTIVITY_BIKING:
                        nextWatchOption = WatchOption.ACTIVITY_RUNNING;
                        break;
                    case ACTIVITY_RUNNING:
                        nextWatchOption = WatchOption.ACTIVITY_WALKING;
                        break;
                    case ACTIVITY_WALKING:
                        nextWatchOption = WatchOption.WEATHER;
                        break;
                    case WEATHER:
                        nextWatchOption = WatchOption.STEPS;
                        break;
                    default:
                        nextWatchOption = WatchOption.WEATHER;
                        break;
                }
            }
        } else if (rightCommand) {
            switch (currentWatchOption) {
                case CLOCK:
                    nextWatchOption = WatchOption.STOPWATCH;
                    break;
                case STOPWATCH:
                    nextWatchOption = WatchOption.CLOCK;
                    break;
                default:
                    nextWatchOption = WatchOption.CLOCK;
                    break;
            }
        } else {
            switch (currentWatchOption) {
                case CLOCK:
                    nextWatchOption = WatchOption.STOPWATCH;
                    break;
                case STOPWATCH:
                    nextWatchOption = WatchOption.CLOCK;
                    break;
                default:
                    nextWatchOption = WatchOption.CLOCK;
                    break;
            }
        }
        // Each branch above assigns an option, so the slot is always updated. The whole config is
        // then stored in preferences, where onCreate reads it back on the next start.
        if (nextWatchOption != null) {
            if (topCommand) {
                configData.setSubViewTopOption(nextWatchOption);
            } else {
                configData.setSubViewBottomOption(nextWatchOption);
            }
            PreferencesUtil.storeConfigData(this, configData);
        }
    }

    private void showToast(String title) {
        Toast.makeText(this, title, Toast.LENGTH_LONG).show();
    }

    /**
     * Owns all drawing, tap handling and data-layer listening for the face. As a DataListener it
     * receives changes to config items. Its connection callbacks add that listener and fetch the
     * stored config once the client connects. The same configData object is passed to every
     * component in onCreate, so setter calls made here change the object those components were
     * given.
     */
    private class Engine extends CanvasWatchFaceService.Engine implements DataApi.DataListener,
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
        /**
         * The only message the update handler handles. updateTimer removes pending copies before
         * posting a new one, so at most one redraw chain runs.
         */
        static final int MSG_UPDATE_TIME = 0;
        /**
         * Stroke width of the black paint used for the rectangle drawn over the peek card area in
         * ambient mode.
         */
        private static final float BORDER_WIDTH_PX = 3;
        /**
         * Data-layer client. It is connected when the face becomes visible and disconnected when
         * it is hidden. onConnected then adds this engine as data listener and fetches the stored
         * config item.
         */
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(DigitalSmartDriveRaldaFenService.this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Wearable.API)
                .build();
        /**
         * Kept as a field, not built once, because updateUiForConfigDataMap changes single
         * settings on it (indicator gravity, peek mode, peek opacity, tap acceptance) and calls
         * setWatchFaceStyle with a fresh build. Tap events start accepted here, and the premium
         * key can turn them off.
         */
        WatchFaceStyle.Builder builder = new WatchFaceStyle.Builder(DigitalSmartDriveRaldaFenService.this)
                .setAcceptsTapEvents(true)
                .setCardPeekMode(WatchFaceStyle.PEEK_MODE_VARIABLE)
                .setAmbientPeekMode(WatchFaceStyle.AMBIENT_PEEK_MODE_VISIBLE)
                .setPeekOpacityMode(WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT)
                .setCardProgressMode(WatchFaceStyle.PROGRESS_MODE_NONE)
                .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                .setViewProtection(WatchFaceStyle.PROTECT_STATUS_BAR | WatchFaceStyle.PROTECT_HOTWORD_INDICATOR)
                .setHotwordIndicatorGravity(Gravity.LEFT | Gravity.TOP)
                .setStatusBarGravity(Gravity.LEFT | Gravity.TOP)
                .setShowSystemUiTime(false);
        /**
         * Calendar in the watch's own time zone. It drives the analog hands, the date texts, the
         * month day and the seconds value.
         */
        Calendar calendar;
        /**
         * Calendar in the zone from getDualTimeZone. It drives the digital hours, minutes and the
         * AM or PM marker.
         */
        Calendar calendarDual;
        /**
         * Refreshes both calendars when the system zone changes. The dual calendar is resolved
         * again because it falls back to the default zone when no valid id is configured.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                calendar.setTimeZone(TimeZone.getDefault());
                calendarDual.setTimeZone(getDualTimeZone());
            }
        };
        /**
         * Set from the interruption filter. Only a change in value triggers a redraw.
         */
        boolean mMute;
        /**
         * One flag guards both broadcast receivers, so a second register call or an unregister
         * without a register does nothing.
         */
        boolean mRegisteredTimeZoneReceiver = false;
        boolean mIsRound;
        boolean mLowBitAmbient;
        boolean mBurnInProtection;
        boolean firstLoad = true;
        /**
         * Watch battery level from the battery broadcast's level extra. It is 0 until the first
         * broadcast arrives. The phone level is read from configData instead.
         */
        int mBattery;
        int mChinSize;
        /**
         * Last peek card bounds reported by the system. onDraw draws this rectangle with the black
         * border paint in ambient mode.
         */
        private Rect mCardBounds = new Rect();
        private float mCenterX;
        private float mCenterY;
        /**
         * Both start at 480 and are replaced by the real surface size in onSurfaceChanged before
         * they are used to derive mScale and the centers.
         */
        private float mWidth = 480;
        private float mHeight = 480;
        /**
         * Ratio of surface width to the width of the first background bitmap. For example, a
         * 400-pixel surface and a 480-pixel bitmap give about 0.833. Every bitmap set is scaled by
         * it, and fitness and activity views reload their data with it when opened.
         */
        private float mScale;
        /**
         * Background image drawn in interactive and full ambient frames. onDraw picks it lazily,
         * and setBackgroundPalette replaces it directly.
         */
        Bitmap mBackgroundScaledBitmap;
        PaintText mHourDigitalPaint;
        Paint mHourPaint;
        PaintText mHourFormatDigitalPaint;
        float stepCount = 0;
        float heartRates = 0;
        /**
         * Shared settings and state: current view, sub view options, placeholders, colors, lock
         * and premium flags, fitness and weather data. It is loaded from preferences in onCreate
         * and stored again after every updateUiForConfigDataMap call.
         */
        ConfigData configData;
        /**
         * Bitmap sets keyed by their index in a resource array. initImages fills them and
         * onSurfaceChanged scales them. The components receive these same SparseArray objects in
         * onCreate, while the arrays are still empty.
         */
        SparseArray<Bitmap> bgImages = new SparseArray<>();
        SparseArray<Bitmap> weatherIcons = new SparseArray<>();
        SparseArray<Bitmap> additionalImages = new SparseArray<>();
        SparseArray<Bitmap> lockerImages = new SparseArray<>();
        SparseArray<Bitmap> menuExitIconsImages = new SparseArray<>();
        SparseArray<Bitmap> placeholderImages = new SparseArray<>();
        SparseArray<Bitmap> placeholderImagesSmall = new SparseArray<>();
        SparseArray<Bitmap> controlIcons = new SparseArray<>();
        SparseArray<Bitmap> hourImages = new SparseArray<>();
        SparseArray<Bitmap> minuteImages = new SparseArray<>();
        SparseArray<Bitmap> watchBatteryImages = new SparseArray<>();
        SparseArray<Bitmap> phoneBatteryImages = new SparseArray<>();
        /**
         * Named tap targets, searched in list order on each tap. The first matching target whose
         * branch breaks ends the search, so list order decides which of two overlapping targets
         * wins.
         */
        List<TapCenterPosition> componentTapPositions = new ArrayList<>();
        /**
         * Current view transition. onTapCommand drops taps while it runs, and each transition
         * method replaces it with a new set before starting it.
         */
        AnimatorSet animatorSet = new AnimatorSet();
        /**
         * Built once, on the first onSurfaceChanged, from the surface size and roundness. Its X
         * and Y factors are set to mScale, and every component is initialised and drawn against
         * it.
         */
        WatchModel watchModel;
        /**
         * Two date patterns: day-month-year with dashes and month/day/year with slashes, both with
         * two-digit day and month. Both are formatted from the main calendar on every frame.
         */
        SimpleDateFormat longDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat longDateFormatUS = new SimpleDateFormat("MM/dd/yyyy");
        /**
         * View that the back target returns to. It is CLOCK after a sub view is opened from the
         * clock, and MENU after one is opened from the menu or a view reached from it.
         */
        WatchOption prevWatchOption = WatchOption.CLOCK;
        /**
         * Components whose onStartAnimation runs after each surface change and, when animation is
         * enabled, on leaving ambient mode.
         */
        List<IRaldaFenComponent> animatedComponents = new ArrayList<>();
        Paint mBackgroundPaint;
        Paint mSecondPaint;
        /**
         * Times of the last phone battery and fitness requests. Starting at 0 makes the first
         * interactive frame send the battery request at once, and the fitness request too if
         * integration is on.
         */
        private long lastBatteryUpdate = 0;
        private long lastFitDataUpdate = 0;
        Paint mBackgroundAmbientPaint;
        Paint mBackgroundAmbientPaintTransparent;
        Resources resources = getResources();
        Paint mTouchTapPaint;
        PaintText mPaintBattery;
        PaintText mPaintBatteryTel;
        Paint mAmbientPeekCardBorderPaint;
        /**
         * Last touch point and whether the highlight circle is drawn. The flag is cleared on tap,
         * on cancel and on every visibility change.
         */
        private float touchX;
        private float touchY;
        private boolean showTouchCircle;
        PaintText mSecondDigitalPaint;

        IRaldaFenComponent hourDigitalComponent;
        IRaldaFenComponent batteryDigitalComponent;
        IRaldaFenComponent batteryDigitalComponentTel;
        IRaldaFenComponent monthDateAndWeekDayDigitalComponent;
        IRaldaFenComponent placeHolderComponent;
        IRaldaFenComponent placeHolderComponent2;
        IRaldaFenComponent placeHolderComponent3;
        IRaldaFenComponent placeHolderComponent4;
        IRaldaFenComponent placeHolderComponent5;
        IRaldaFenComponent placeHolderComponent6;
        IRaldaFenComponent watchIndicator1;
        IRaldaFenComponent exitOrMenuImagesComponent;
        IRaldaFenComponent hourAnalogComponent;
        IRaldaFenComponent minuteAnalogComponent;
        IRaldaFenComponent additionalImagesComponent;
        IRaldaFenComponent lockerComponent;
        StopWatchComponent stopWatchComponent;
        PlayerComponent playerComponent;
        WeatherChartView forecastChartView;
        StepsComponent stepsComponent;
        CaloriesComponent caloriesComponent;
        DistanceComponent distanceComponent;
        ActivityViewComponent bikingViewComponent;
        ActivityViewComponent walkingViewComponent;
        ActivityViewComponent runningViewComponent;
        TotalViewComponent todayViewComponent;
        TotalViewComponent weekViewComponent;
        TotalViewComponent monthViewComponent;

        /**
         * Handler to update the time periodically in interactive mode.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME:
                        // Redraws first, then schedules the next tick only while visible and
                        // interactive. In ambient mode the chain stops, and onTimeTick drives
                        // redraws.
                        invalidate();
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // Delay to the next whole second, so ticks land on second boundaries.
                            // At a time whose milliseconds end in 678, the delay is 1000 - 678 =
                            // 322 ms.
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            // Smooth seconds replace the aligned delay with the 80 ms frame delay.
                            // The running-stopwatch case is only checked when smooth seconds are
                            // off, and it gives the same 80 ms.
                            if (configData != null && configData.isSmoothSeconds()) {
                                delayMs = INTERACTIVE_UPDATE_FRAME_MS;
                            } else if (WatchOption.STOPWATCH.equals(configData.getViewOption()) && configData.isStopWatchRunning()) {
                                delayMs = INTERACTIVE_UPDATE_FRAME_MS;
                            }
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Loads each resource array of drawables into its SparseArray at the same index. It runs
         * on every surface change, and put overwrites existing indexes, so each set holds what
         * loadBitmaps just returned before onSurfaceChanged scales it.
         */
        private void initImages() {
            Bitmap[] bgImagesBitmaps = BitmapUtil.loadBitmaps(R.array.bgImagesIds, resources);
            for (int i = 0; i < bgImagesBitmaps.length; i++) {
                bgImages.put(i, bgImagesBitmaps[i]);
            }
            Bitmap[] weatherIconBitmaps = BitmapUtil.loadBitmaps(R.array.weatherIconIds, resources);
            for (int i = 0; i < weatherIconBitmaps.length; i++) {
                weatherIcons.put(i, weatherIconBitmaps[i]);
            }
            Bitmap[] additionalImagesBitmaps = BitmapUtil.loadBitmaps(R.array.additionalImagesIds, resources);
            for (int i = 0; i < additionalImagesBitmaps.length; i++) {
                additionalImages.put(i, additionalImagesBitmaps[i]);
            }
            Bitmap[] hourImagesBitmaps = BitmapUtil.loadBitmaps(R.array.hourIds, resources);
            for (int i = 0; i < hourImagesBitmaps.length; i++) {
                hourImages.put(i, hourImagesBitmaps[i]);
            }

            Bitmap[] minuteImagesBitmaps = BitmapUtil.loadBitmaps(R.array.minuteIds, resources);
            for (int i = 0; i < minuteImagesBitmaps.length; i++) {
                minuteImages.put(i, minuteImagesBitmaps[i]);
            }

            Bitmap[] LockerBitmaps = BitmapUtil.loadBitmaps(R.array.lockerIds, resources);
            for (int i = 0; i < LockerBitmaps.length; i++) {
                lockerImages.put(i, LockerBitmaps[i]);
            }
            Bitmap[] menuExitIconsImagesBitmaps = BitmapUtil.loadBitmaps(R.array.menuExitIconsIds, resources);
            for (int i = 0; i < menuExitIconsImagesBitmaps.length; i++) {
                menuExitIconsImages.put(i, menuExitIconsImagesBitmaps[i]);
            }
            Bitmap[] PlaceholderImagesBitmaps = BitmapUtil.loadBitmaps(R.array.placeholderIds, resources);
            for (int i = 0; i < PlaceholderImagesBitmaps.length; i++) {
                placeholderImages.put(i, PlaceholderImagesBitmaps[i]);
            }

            Bitmap[] PlaceholderImagesSmallBitmaps = BitmapUtil.loadBitmaps(R.array.placeholderIdsSmall, resources);
            for (int i = 0; i < PlaceholderImagesSmallBitmaps.length; i++) {
                placeholderImagesSmall.put(i, PlaceholderImagesSmallBitmaps[i]);
            }
            Bitmap[] controlIconsBitmaps = BitmapUtil.loadBitmaps(R.array.controlImagesIds, resources);
            for (int i = 0; i < controlIconsBitmaps.length; i++) {
                controlIcons.put(i, controlIconsBitmaps[i]);
            }
            Bitmap[] watchImagesBitmaps = BitmapUtil.loadBitmaps(R.array.watchBatteryImages, resources);
            for (int i = 0; i < watchImagesBitmaps.length; i++) {
                watchBatteryImages.put(i, watchImagesBitmaps[i]);
            }
            Bitmap[] phoneImagesBitmaps = BitmapUtil.loadBitmaps(R.array.phoneBatteryImages, resources);
            for (int i = 0; i < phoneImagesBitmaps.length; i++) {
                phoneBatteryImages.put(i, phoneImagesBitmaps[i]);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Log.d(TAG, "onSurfaceChanged");
            // Images are loaded before mScale is computed, because the scale divides by the width
            // of background image 0, which must exist.
            initImages();
            mWidth = width;
            mHeight = height;
            // Centers are half the surface size. For a 400 by 400 surface both are 200. Only the
            // stopwatch drawing uses these fields; other draws use centers taken from the draw
            // bounds.
            mCenterX = mWidth / 2f;
            mCenterY = mHeight / 2f;
            mScale = mWidth / bgImages.get(0).getWidth();
            // The model is created only on the first surface change. Later size changes reuse the
            // same model and the factors set then.
            if (watchModel == null) {
                watchModel = WatchModelUtil.getWatchModel(mWidth, mHeight, mIsRound);
                watchModel.setModX(mScale);
                watchModel.setModY(mScale);
                Log.d(TAG, "create watchModel " + watchModel);
            }
            // All sets are scaled by the same factor, so images keep their relative sizes. This
            // happens before the components are initialised against watchModel.
            BitmapUtil.scaleBitmaps(bgImages, mScale);
            BitmapUtil.scaleBitmaps(lockerImages, mScale);
            BitmapUtil.scaleBitmaps(menuExitIconsImages, mScale);
            BitmapUtil.scaleBitmaps(additionalImages, mScale);
            BitmapUtil.scaleBitmaps(placeholderImages, mScale);
            BitmapUtil.scaleBitmaps(placeholderImagesSmall, mScale);
            BitmapUtil.scaleBitmaps(controlIcons, mScale);
            BitmapUtil.scaleBitmaps(weatherIcons, mScale);
            BitmapUtil.scaleBitmaps(watchBatteryImages, mScale);
            BitmapUtil.scaleBitmaps(phoneBatteryImages, mScale);
            BitmapUtil.scaleBitmaps(hourImages, mScale);
            BitmapUtil.scaleBitmaps(minuteImages, mScale);
            // Every component is initialised against the shared model. They were all built in
            // onCreate, which runs before any surface change, so none is null here.
            batteryDigitalComponent.initComponent(watchModel);
            batteryDigitalComponentTel.initComponent(watchModel);
            monthDateAndWeekDayDigitalComponent.initComponent(watchModel);
            hourDigitalComponent.initComponent(watchModel);
            hourAnalogComponent.initComponent(watchModel);
            minuteAnalogComponent.initComponent(watchModel);
            additionalImagesComponent.initComponent(watchModel);
            exitOrMenuImagesComponent.initComponent(watchModel);
            stopWatchComponent.initComponent(watchModel);
            playerComponent.initComponent(watchModel);
            stepsComponent.initComponent(watchModel);
            caloriesComponent.initComponent(watchModel);
            distanceComponent.initComponent(watchModel);
            todayViewComponent.initComponent(watchModel);
            weekViewComponent.initComponent(watchModel);
            monthViewComponent.initComponent(watchModel);
            forecastChartView.initComponent(watchModel);
            bikingViewComponent.initComponent(watchModel);
            runningViewComponent.initComponent(watchModel);
            walkingViewComponent.initComponent(watchModel);
            placeHolderComponent.initComponent(watchModel);
            placeHolderComponent2.initComponent(watchModel);
            placeHolderComponent3.initComponent(watchModel);
            placeHolderComponent4.initComponent(watchModel);
            placeHolderComponent5.initComponent(watchModel);
            placeHolderComponent6.initComponent(watchModel);
            watchIndicator1.initComponent(watchModel);
            lockerComponent.initComponent(watchModel);
            // Animations start only after the components have been initialised with their sizes.
            startAnimations();
        }

        @Override
        public void onApplyWindowInsets(WindowInsets insets) {
            Log.d(TAG, "onApplyWindowInsets");
            super.onApplyWindowInsets(insets);
            // Roundness feeds WatchModelUtil.getWatchModel and the placeholder and indicator draw
            // calls. The bottom inset is stored in mChinSize.
            mIsRound = insets.isRound();
            mChinSize = insets.getSystemWindowInsetBottom();
            // Tells ConfigDataListenerService that the face started. onDestroy sends the matching
            // stop command.
            sendToService("smartdrive_start_watch_face");
        }

        @Override
        public void onCreate(SurfaceHolder holder) {
            Log.d(TAG, "onCreate");
            super.onCreate(holder);
            // JobTrigger is initialised first. onDraw asks it on every frame whether a weather
            // request is due.
            JobTrigger.get().init();
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // A screen-bright wake lock. acquire with a timeout releases it by itself after that
            // many milliseconds, so each acquire keeps the screen lit for
            // configData.getScreenTime.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WatchFaceWakelockTag");
            firstLoad = true;
            calendar = Calendar.getInstance();
            calendarDual = Calendar.getInstance();
            // Must run before onSurfaceChanged calls getWatchModel. onDestroy releases it.
            WatchModelUtil.init(DigitalSmartDriveRaldaFenService.this);
            mAmbientPeekCardBorderPaint = new Paint();
            mAmbientPeekCardBorderPaint.setColor(Color.BLACK);
            mAmbientPeekCardBorderPaint.setStrokeWidth(BORDER_WIDTH_PX);
            // Applies the initial style. Later config keys change the same builder and apply it
            // again.
            setWatchFaceStyle(builder.build());
            // Three typefaces come from bundled font assets. The light and regular ones are loaded
            // from the same file, and the bold one is used for the digital hours and the forecast
            // chart.
            Typeface taTypefaceLight = Typeface.createFromAsset(getAssets(), "fonts/ubuntu_regular.ttf");
            Typeface taTypefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/ubuntu_regular.ttf");
            Typeface taTypefaceBold = Typeface.createFromAsset(getAssets(), "fonts/ubuntu_bold.ttf");
            mBackgroundPaint = new Paint();
            mSecondPaint = new Paint();
            mHourPaint = new Paint();
            mBackgroundAmbientPaint = new Paint();
            // Solid black paint for the plain ambient face circle, which has no background image.
            mBackgroundAmbientPaint.setColor(Color.BLACK);
            mBackgroundAmbientPaintTransparent = new Paint();
            mBackgroundAmbientPaintTransparent.setColor(Color.parseColor("#77000000"));
            // Touch highlight paint, drawn over every interactive view while a finger is down and
            // the tap indicator is enabled.
            mTouchTapPaint = new Paint();
            mTouchTapPaint.setAntiAlias(true);
            mTouchTapPaint.setColor(-R.attr.voiceIcon);
            // Watch and phone battery text paints, opaque white with the regular typeface.
            mPaintBattery = new PaintText();
            mPaintBattery.setARGB(255, 255, 255, 255);
            mPaintBattery.setAntiAlias(true);
            mPaintBattery.setTypeface(taTypefaceRegular);
            mPaintBatteryTel = new PaintText();
            mPaintBatteryTel.setARGB(255, 255, 255, 255);
            mPaintBatteryTel.setAntiAlias(true);
            mPaintBatteryTel.setTypeface(taTypefaceRegular);
            // Digital time paints: the bold one is used for hours, the regular ones for the AM or
            // PM marker and for seconds. All three are passed to hourDigitalComponent below.
            mHourFormatDigitalPaint = new PaintText();
            mHourFormatDigitalPaint.setAntiAlias(true);
            mHourFormatDigitalPaint.setARGB(255, 255, 255, 255);
            mHourFormatDigitalPaint.setTypeface(taTypefaceRegular);
            mHourDigitalPaint = new PaintText();
            mHourDigitalPaint.setAntiAlias(true);
            mHourDigitalPaint.setARGB(255, 255, 255, 255);
            mHourDigitalPaint.setTypeface(taTypefaceBold);
            mSecondDigitalPaint = new PaintText();
            mSecondDigitalPaint.setAntiAlias(true);
            mSecondDigitalPaint.setTypeface(taTypefaceRegular);
            // Preferences hold the config stored by earlier runs. If none is stored, the face
            // starts from ConfigData defaults.
            configData = PreferencesUtil.getConfigData(DigitalSmartDriveRaldaFenService.this, ConfigData.class);
            if (configData == null) {
                configData = new ConfigData();
            }
            // From here on, every component receives the shared configData, so a change made by a
            // tap or a config key is made on the object they were given.
            monthDateAndWeekDayDigitalComponent = new MonthDateAndWeekDayDigitalComponent(this, configData, taTypefaceLight, true);
            batteryDigitalComponent = new BatteryDigitalComponent(this, configData, additionalImages, taTypefaceRegular, true);
            batteryDigitalComponentTel = new BatteryDigitalComponentTel(this, configData, additionalImages, taTypefaceRegular, true);
            hourDigitalComponent = new HourDigitalComponent(this, configData, mHourDigitalPaint, mSecondDigitalPaint, mHourFormatDigitalPaint, true);
            // The six placeholder components differ only in their id string, "0" to "5". onDraw
            // passes each one its own placeholder type from configData.
            placeHolderComponent = new PlaceHolderComponent(this, configData, taTypefaceLight, placeholderImagesSmall, true, "0", weatherIcons);
            placeHolderComponent2 = new PlaceHolderComponent(this, configData, taTypefaceLight, placeholderImagesSmall, true, "1", weatherIcons);
            placeHolderComponent3 = new PlaceHolderComponent(this, configData, taTypefaceLight, placeholderImagesSmall, true, "2", weatherIcons);
            placeHolderComponent4 = new PlaceHolderComponent(this, configData, taTypefaceLight, placeholderImagesSmall, true, "3", weatherIcons);
            placeHolderComponent5 = new PlaceHolderComponent(this, configData, taTypefaceLight, placeholderImagesSmall, true, "4", weatherIcons);
            placeHolderComponent6 = new PlaceHolderComponent(this, configData, taTypefaceLight, placeholderImagesSmall, true, "5", weatherIcons);
            // A single indicator component draws every sub view indicator. onDraw and
            // showClockView pass it a Constants value to choose which one.
            watchIndicator1 = new WatchIndicatorComponent(this, configData, taTypefaceLight, taTypefaceRegular, placeholderImagesSmall, true, "1", weatherIcons);
            lockerComponent = new LockerComponent(this, true, lockerImages, configData);
            exitOrMenuImagesComponent = new MenuExitComponent(configData, menuExitIconsImages, true);
            stopWatchComponent = new StopWatchComponent(this, taTypefaceRegular, configData, true, controlIcons);
            playerComponent = new PlayerComponent(this, true, controlIcons,configData, taTypefaceLight);
            stepsComponent = new StepsComponent(this, configData, controlIcons, taTypefaceLight, false);
            caloriesComponent = new CaloriesComponent(this, configData, controlIcons, taTypefaceLight, false);
            distanceComponent = new DistanceComponent(this, configData, controlIcons, taTypefaceLight, false);

            // One class draws the today, week and month totals. onDraw tells the three instances
            // apart by passing 1, 2 or 3.
            todayViewComponent = new TotalViewComponent(this, configData, additionalImages, controlIcons, taTypefaceLight, "Today", false);
            weekViewComponent = new TotalViewComponent(this, configData, additionalImages, controlIcons, taTypefaceLight, "Week", false);
            monthViewComponent = new TotalViewComponent(this, configData, additionalImages, controlIcons, taTypefaceLight, "Month", false);
            // One activity view per activity. Each gets the string returned by
            // FitnessActivities.zzje for its activity name, plus a display title.
            bikingViewComponent = new ActivityViewComponent(this, configData, controlIcons, taTypefaceLight, false, FitnessActivities.zzje("biking"), "Biking");
            runningViewComponent = new ActivityViewComponent(this, configData, controlIcons, taTypefaceLight, false, FitnessActivities.zzje("running"), "Running");
            walkingViewComponent = new ActivityViewComponent(this, configData, controlIcons, taTypefaceLight, false, FitnessActivities.zzje("walking"), "Walking");
            // The hour and minute images are passed twice, as both image arguments of each analog
            // hand component.
            hourAnalogComponent = new HourAnalogComponent(this, configData, hourImages, true, hourImages, additionalImages);
            minuteAnalogComponent = new MinuteAnalogComponent(this, configData, minuteImages, true, minuteImages, additionalImages);
            additionalImagesComponent = new AdditionalImagesComponent(this, configData, taTypefaceLight, additionalImages, true);
            // Tap targets are an x, y center plus an id. back and bottom sit 12 units apart
            // vertically, so one tap can match both. back is listed first and takes the tap
            // whenever it navigates.
            componentTapPositions.add(new TapCenterPosition(160, 240, "locker"));
            componentTapPositions.add(new TapCenterPosition(248, 66, "top"));
            componentTapPositions.add(new TapCenterPosition(220, 240, "center"));
            componentTapPositions.add(new TapCenterPosition(220, 378, "back"));
            componentTapPositions.add(new TapCenterPosition(220, 390, "bottom"));
            componentTapPositions.add(new TapCenterPosition(93, 240, "left"));
            componentTapPositions.add(new TapCenterPosition(350, 250, "right"));
            componentTapPositions.add(new TapCenterPosition(130, 66, "top_left"));
            componentTapPositions.add(new TapCenterPosition(330, 66, "top_right"));
            componentTapPositions.add(new TapCenterPosition(130, 386, "bottom_left"));
            componentTapPositions.add(new TapCenterPosition(330, 386, "bottom_right"));
            componentTapPositions.add(new TapCenterPosition(100, 290, "player_prev"));
            componentTapPositions.add(new TapCenterPosition(95, 140, "player_ff"));
            componentTapPositions.add(new TapCenterPosition(320, 120, "volume_up"));
            componentTapPositions.add(new TapCenterPosition(130, 120, "volume_down"));
            componentTapPositions.add(new TapCenterPosition(248, 140, "stopwatch"));
            forecastChartView = new WeatherChartView(this, configData, controlIcons, weatherIcons, taTypefaceBold, DigitalSmartDriveRaldaFenService.this);
            // Only the hands and the digital hour are restarted by startAnimations.
            animatedComponents.add(hourAnalogComponent);
            animatedComponents.add(minuteAnalogComponent);
            animatedComponents.add(hourDigitalComponent);
            // Always opens the clock view. This also stores the config and starts the update timer
            // when visible, so every component it touches must exist by now.
            setClockView();
        }

        @Override
        public void onTapCommand(int tapType, int x, int y, long eventTime) {
            // Touch and cancel only move or hide the highlight. All navigation happens on
            // TAP_TYPE_TAP.
            switch (tapType) {
                case TAP_TYPE_TOUCH:
                    // A finger has landed on the screen but hasn't been lifted yet.
                    if (configData.isUseTapIndicator()) {
                        startTapHighlight(x, y);
                    }
                    break;

                case TAP_TYPE_TOUCH_CANCEL:
                    // The user has started a different gesture or otherwise cancelled the tap.
                    if (configData.isUseTapIndicator()) {
                        hideTapHighlight();
                    }
                    break;

                case TAP_TYPE_TAP:
                    Log.d(TAG, "Tap X: " + x + ", Tap Y:" + y);
                    // A finger is no longer on the screen but was previously detected landing on
                    // the screen.
                    if (animatorSet.isRunning()) {
                        Log.d(TAG, "onTapCommand: animation is running");
                        // A tap during a transition is dropped and only the highlight is cleared,
                        // so one transition ends before another can start.
                        hideTapHighlight();
                        return;
                    } else {
                        if (configData.isUseTapIndicator()) {
                            hideTapHighlight();
                        }
                        // Each break inside this loop ends the scan. A branch whose guard fails
                        // because the face is locked or not premium falls through to the next
                        // target. back and bottom only break when they act, so a later overlapping
                        // target can still take the tap.
                        for (TapCenterPosition tapCenterPosition : componentTapPositions) {
                            // Hit test radius is 40 times the model's X factor. The X and Y
                            // factors are also passed to the check.
                            if (tapCenterPosition.isTouchCirclePosition(x, y, TOUCH_CIRCLE_RADIUS * watchModel.getModX(), watchModel.getModX(), watchModel.getModY())) {
                                //on center
                                if (tapCenterPosition.positionComponentId.equals("center") && !configData.isLocked() && configData.isUsePremium()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    // On the clock with preset colors on, the center steps through
                                    // the background presets. Otherwise it acts only when the last
                                    // navigation came from the menu.
                                    if (WatchOption.CLOCK.equals(configData.getViewOption()) && configData.isUsePresetColors()) {
                                        //set background palette
                                        setBackgroundPalette();

                                    } else if (WatchOption.MENU.equals(prevWatchOption)) {
                                        // After a view opened from the menu, the center resets the
                                        // stopwatch, toggles the player, or cycles within a group:
                                        // today, week, month; steps, distance, calories; forecast,
                                        // walking, running, biking, then today.
                                        if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                            stopWatchComponent.resetStopWatch();
                                            break;
                                        } else if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                            sendToService("smartdrive_start_stop_player");
                                            break;
                                        } else if (WatchOption.TODAY_VIEW.equals(configData.getViewOption())) {
                                            setWeekView();
                                            break;
                                        } else if (WatchOption.WEEK_VIEW.equals(configData.getViewOption())) {
                                            setMonthView();
                                            break;
                                        } else if (WatchOption.MONTH_VIEW.equals(configData.getViewOption())) {
                                            setTodayView();
                                            break;
                                        } else if (WatchOption.STEPS.equals(configData.getViewOption())) {
                                            setDistanceView();
                                            break;
                                        } else if (WatchOption.DISTANCE.equals(configData.getViewOption())) {
                                            setCaloriesView();
                                            break;
                                        } else if (WatchOption.CALORIES.equals(configData.getViewOption())) {
                                            setStepsView();
                                            break;
                                        } else if (WatchOption.FORECAST.equals(configData.getViewOption())) {
                                            setWalkingActivityView();
                                            break;
                                        } else if (WatchOption.ACTIVITY_WALKING.equals(configData.getViewOption())) {
                                            setRunningActivityView();
                                            break;
                                        } else if (WatchOption.ACTIVITY_RUNNING.equals(configData.getViewOption())) {
                                            setBikingActivityView();
                                            break;
                                        } else if (WatchOption.ACTIVITY_BIKING.equals(configData.getViewOption())) {
                                            setTodayView();
                                            break;
                                        }
                                    }
                                    break;
                                } else if (tapCenterPosition.positionComponentId.equals("top") && !configData.isLocked() && configData.isUsePremium()) {
                                    //on top
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    // From the clock, top opens the stored top sub option with the
                                    // slide-out animation and records CLOCK as the back target.
                                    if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        //open default sub option page
                                        WatchOption topOption = configData.getSubViewTopOption();
                                        showAnimatedSelectedOptionViewFromClock(topOption);
                                        prevWatchOption = WatchOption.CLOCK;
                                    } else if (WatchOption.MENU.equals(configData.getViewOption())) {
                                        // From the menu or any of these views, top opens whatever
                                        // placeholder 2 holds and records MENU as the back target.
                                        openSelectedOption(configData.getPlaceHolderType2());
                                        prevWatchOption = WatchOption.MENU;
                                    }
                                    else if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType2());
                                        prevWatchOption = WatchOption.MENU;
                                    }
                                    else if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType2());
                                        prevWatchOption = WatchOption.MENU;
                                    }
                                    else if (WatchOption.TODAY_VIEW.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType2());
                                        prevWatchOption = WatchOption.MENU;
                                    }
                                    else if (WatchOption.WEEK_VIEW.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType2());
                                        prevWatchOption = WatchOption.MENU;
                                    }
                                    else if (WatchOption.MONTH_VIEW.equals(configData.getViewOption())) {
                                        openSelectedOption(configData.getPlaceHolderType2());
                                        prevWatchOption = WatchOption.MENU;
                                    }
                                    break;
                                } else if (tapCenterPosition.positionComponentId.equals("stopwatch") && !configData.isLocked() && configData.isUsePremium()) {
                                    //on stopwatch
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    // Only acts in the stopwatch view. Elsewhere the break still
                                    // ends the scan, so the tap is consumed without effect.
                                    if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                        Log.d(TAG, "onTapCommand: bottom reset stopwatch");
                                        //start/stop/play stopwatch
                                        if (configData.isStopWatchRunning()) {
                                            stopWatchComponent.stopOrPlay();
                                        } else {
                                            stopWatchComponent.stopOrPlay();
                                        }
                                    }
                                    break;
                                } else if (tapCenterPosition.positionComponentId.equals("right")) {
                                    //on right
                                    if (!configData.isLocked() && configData.isUsePremium()) {
                                        Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                        // Right toggles between clock and menu with animation, and
                                        // sends the fast-forward command in the player view. Its
                                        // break is unconditional, even when locked.
                                        if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                            showAnimatedMenuViewFromClock();
                                        } else if (WatchOption.MENU.equals(configData.getViewOption())) {
                                            animatedBackFromMenuToClockView();
                                        } else if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                            sendToService("smartdrive_ff_player");
                                        }
                                    }
                                    break;
                                } else if (tapCenterPosition.positionComponentId.equals("left")) {
                                    //on left
                                    if (!configData.isLocked() && configData.isUsePremium()) {
                                        Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                        // Left only sends the rewind command, and only in the
                                        // player view.
                                        if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                            sendToService("smartdrive_rewind_player");
                                        }
                                    }
                                    break;
                                } else if (tapCenterPosition.positionComponentId.equals("top_right")) {
                                    //on top right
                                    if (!configData.isLocked() && configData.isUsePremium()) {
                                        Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                        // On the clock, top right steps the top sub option
                                        // backwards through its ring with no view change. In the
                                        // menu group it opens placeholder 3.
                                        if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                            setClockMode(true, true, configData);
                                        } else if (WatchOption.MENU.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType3());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType3());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType3());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.TODAY_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType3());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.WEEK_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType3());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.MONTH_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType3());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                            stopWatchComponent.resetStopWatch();
                                        } else if (WatchOption.ACTIVITY_WALKING.equals(configData.getViewOption())) {
                                            // Fitness views step forward in a ring: walking,
                                            // running, biking, distance, calories, steps,
                                            // forecast, and back to walking. Leaving steps fades
                                            // the forecast chart in first.
                                            setRunningActivityView();
                                        } else if (WatchOption.ACTIVITY_RUNNING.equals(configData.getViewOption())) {
                                            setBikingActivityView();
                                        } else if (WatchOption.ACTIVITY_BIKING.equals(configData.getViewOption())) {
                                            setDistanceView();
                                        } else if (WatchOption.DISTANCE.equals(configData.getViewOption())) {
                                            setCaloriesView();
                                        } else if (WatchOption.CALORIES.equals(configData.getViewOption())) {
                                            setStepsView();
                                        } else if (WatchOption.STEPS.equals(configData.getViewOption())) {
                                            forecastChartView.fadeIn();
                                            setForecastView();
                                        } else if (WatchOption.FORECAST.equals(configData.getViewOption())) {
                                            setWalkingActivityView();
                                        }
                                    }
                                    break;
                                } else if (tapCenterPosition.positionComponentId.equals("top_left")) {
                                    //on top left
                                    if (!configData.isLocked() && configData.isUsePremium()) {
                                        Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                        if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                            // Top left steps the top sub option forwards. In the
                                            // menu group it opens placeholder 1.
                                            setClockMode(true, false, configData);
                                        } else if (WatchOption.MENU.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType1());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType1());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType1());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.TODAY_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType1());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.WEEK_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType1());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.MONTH_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType1());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                            stopWatchComponent.resetStopWatch();
                                        } else if (WatchOption.ACTIVITY_WALKING.equals(configData.getViewOption())) {
                                            // Fitness views step backwards, the reverse of top
                                            // right: walking to forecast, forecast to steps, steps
                                            // to calories, calories to distance, and so on.
                                            forecastChartView.fadeIn();
                                            setForecastView();
                                        } else if (WatchOption.ACTIVITY_RUNNING.equals(configData.getViewOption())) {
                                            setWalkingActivityView();
                                        } else if (WatchOption.ACTIVITY_BIKING.equals(configData.getViewOption())) {
                                            setRunningActivityView();
                                        } else if (WatchOption.DISTANCE.equals(configData.getViewOption())) {
                                            setBikingActivityView();
                                        } else if (WatchOption.CALORIES.equals(configData.getViewOption())) {
                                            setDistanceView();
                                        } else if (WatchOption.STEPS.equals(configData.getViewOption())) {
                                            setCaloriesView();
                                        } else if (WatchOption.FORECAST.equals(configData.getViewOption())) {
                                            setStepsView();
                                        }
                                    }
                                    break;
                                } else if (tapCenterPosition.positionComponentId.equals("bottom_right")) {
                                    //on bottom right
                                    if (!configData.isLocked() && configData.isUsePremium()) {
                                        Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                        if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                            // On the clock, bottom right resets the stopwatch and
                                            // then toggles the bottom slot between CLOCK and
                                            // STOPWATCH.
                                            stopWatchComponent.resetStopWatch();
                                            setClockMode(false, true, configData);
                                        } else if (WatchOption.MENU.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType6());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        // These are separate ifs, not else-ifs, so the view option
                                        // is read again for each. If an earlier call switched the
                                        // view directly, a later check can match the new view and
                                        // open the placeholder again.
                                        if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType6());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType6());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.TODAY_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType6());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.WEEK_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType6());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.MONTH_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType6());
                                            prevWatchOption = WatchOption.MENU;
                                        }

                                    }
                                    break;
                                } else if (tapCenterPosition.positionComponentId.equals("bottom_left")) {
                                    //on bottom_left
                                    if (!configData.isLocked() && configData.isUsePremium()) {
                                        Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                        // Bottom left has nothing to do on the clock. In the menu
                                        // group it opens placeholder 4, with the same separate ifs
                                        // as bottom right.
                                        if (WatchOption.MENU.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType4());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType4());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType4());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.TODAY_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType4());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.WEEK_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType4());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.MONTH_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType4());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                    }
                                    break;
                                } else if (tapCenterPosition.positionComponentId.equals("back") && !configData.isLocked() && configData.isUsePremium()) {
                                    Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                    // Back needs a recorded origin that differs from the current
                                    // view. Otherwise it does not break and the scan moves on,
                                    // which lets the nearby bottom target take the tap.
                                    if (WatchOption.CLOCK.equals(prevWatchOption) && !WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        //go back to clock
                                        animatedBackFromSelectedTopOptionToClockView();
                                        break;
                                    } else if (WatchOption.MENU.equals(prevWatchOption) && !WatchOption.MENU.equals(configData.getViewOption())) {
                                        //go back to menu
                                        animatedBackFromSelectedOptionToMenuView();
                                        break;
                                    }
                                } else if (tapCenterPosition.positionComponentId.equals("bottom")) {
                                    //on bottom
                                    Log.d(TAG, "onTapCommand: bottom");
                                    // Bottom opens placeholder 5 in the menu group. Its break sits
                                    // inside the guard, so a locked or non-premium face keeps
                                    // scanning past it.
                                    if (!configData.isLocked() && configData.isUsePremium()) {
                                        if (WatchOption.MENU.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType5());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        if (WatchOption.PLAYER.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType5());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        if (WatchOption.STOPWATCH.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType5());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.TODAY_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType5());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.WEEK_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType5());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        else if (WatchOption.MONTH_VIEW.equals(configData.getViewOption())) {
                                            openSelectedOption(configData.getPlaceHolderType5());
                                            prevWatchOption = WatchOption.MENU;
                                        }
                                        break;
                                    }
                                }else if (tapCenterPosition.positionComponentId.equals("volume_down")) {
                                    //on volume down
                                    if (!configData.isLocked() && !WatchOption.MENU.equals(configData.getViewOption())) {
                                        Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                        if(WatchOption.PLAYER.equals(configData.getViewOption())) {
                                            sendToService("/smartdrive_volume_down");
                                        }
                                    }
                                    break;
                                }
                                else if (tapCenterPosition.positionComponentId.equals("volume_up")) {
                                    //on volume up
                                    if (!configData.isLocked() && !WatchOption.MENU.equals(configData.getViewOption())) {
                                        Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                        if(WatchOption.PLAYER.equals(configData.getViewOption())) {
                                            sendToService("/smartdrive_volume_up");
                                        }
                                    }
                                    break;
                                }
                                 else if (tapCenterPosition.positionComponentId.equals("locker") && configData.isUsePremium()) {
                                    //on locker
                                    if (WatchOption.CLOCK.equals(configData.getViewOption())) {
                                        Log.d(TAG, "onTapCommand: found " + tapCenterPosition.positionComponentId);
                                        // Lock toggling ignores the lock state itself, so the same
                                        // target also unlocks the face. It works only on the clock
                                        // view.
                                        setLocker();
                                    }
                                    break;
                                }
                            }
                        }
                        // Leaves the tap case whether or not any target matched.
                        break;
                    }
                default:
                    // Other tap types are passed to the base engine.
                    super.onTapCommand(tapType, x, y, eventTime);
                    break;
            }
        }

        /**
         * Records the touch point, shows the highlight and calls updateTimer, which redraws at
         * once while the face is visible and interactive.
         */
        private void startTapHighlight(int x, int y) {
            touchX = x;
            touchY = y;
            showTouchCircle = true;
            invalidate();
            updateTimer();
        }

        /**
         * Hides the highlight and calls updateTimer, which redraws at once while the face is
         * visible and interactive.
         */
        private void hideTapHighlight() {
            showTouchCircle = false;
            invalidate();
            updateTimer();
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {
            // One timestamp feeds both calendars, so the analog and digital times agree within a
            // frame.
            long now = System.currentTimeMillis();
            calendar.setTimeInMillis(now);
            calendarDual.setTimeInMillis(now);

            final float seconds;
            if (configData.isSmoothSeconds()) {
                final int millis = (int) (now % 1000);
                seconds = calendar.get(Calendar.SECOND) + (millis / 1000f);
            } else {
                seconds = getCurrentSeconds();
            }
            int width = bounds.width();
            int height = bounds.height();
            int batteryTel = configData.getBatteryLevel();
            // Centers come from the draw bounds. For a 400 by 400 surface they are 200 and 200.
            int centerX = width / 2;
            int centerY = height / 2;
            // The first frame picks the background image at the stored preset index.
            if (mBackgroundScaledBitmap == null) {
                // The background is picked from the stored preset only once, when none is set.
                // After that, only setBackgroundPalette changes it. get returns null for a preset
                // with no loaded image.
                mBackgroundScaledBitmap = bgImages.get(configData.getColorPreset());
            }

            // Day and month names come from the default locale and are uppercased. The two numeric
            // dates are uppercased the same way.
            String dayOfWeekLong = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            dayOfWeekLong = dayOfWeekLong.toUpperCase();
            String dayOfWeekShort = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            dayOfWeekShort = dayOfWeekShort.toUpperCase();
            String longMonthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            longMonthName = longMonthName.toUpperCase();
            String longDate = longDateFormat.format(calendar.getTime());
            longDate = longDate.toUpperCase();
            String longDateUs = longDateFormatUS.format(calendar.getTime());
            longDateUs = longDateUs.toUpperCase();

            // Black fill first, so any area outside the face circle is black.
            canvas.drawColor(Color.BLACK);
            if (!isInAmbientMode()) {

                // Face circle in the background color, with radius 240 times the X factor. With a
                // factor of 0.833 that is 200 pixels, half of a 400-pixel surface.
                canvas.drawCircle(centerX, centerY, 240 * watchModel.getModX(), mBackgroundPaint);
                BackgroundComponent.drawInCanvas(canvas, isInAmbientMode(), mBackgroundScaledBitmap, mBackgroundScaledBitmap, 0, 0);
                // The hands are drawn under every interactive view. The hour hand also receives
                // the minutes.
                hourAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getCurrentHours(calendar), getCurrentMinutes(calendar));
                minuteAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getCurrentMinutes(calendar));
                // Each view draws its own set over the background and hands. Fitness and forecast
                // views add the matching indicator and both battery levels. Stopwatch, player and
                // total views keep the six placeholders around their content.
                switch (configData.getViewOption()) {
                    case CLOCK:
                        exitOrMenuImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, true);
                        // The same uppercased month name fills both month parameters of
                        // showClockView.
                        showClockView(canvas, centerX, centerY, dayOfWeekLong, dayOfWeekShort, longMonthName, longMonthName, longDate, longDateUs, batteryTel);
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, true);
                        batteryDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
                        batteryDigitalComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, batteryTel);
                        break;
                    case MENU:
                        exitOrMenuImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, true);
                        showClockView(canvas, centerX, centerY, dayOfWeekLong, dayOfWeekShort, longMonthName, longMonthName, longDate, longDateUs, batteryTel);
                        hourDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getFormattedCurrentHours(calendarDual), getCurrentMinutes(calendarDual), getCurrentSeconds(), getHourFormat(calendarDual));
                        // Menu placeholders draw their stored types. Each type string comes from
                        // the smartdrive_key_place keys handled in updateUiForConfigDataMap.
                        placeHolderComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound,configData.getPlaceHolderType1());
                        placeHolderComponent2.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType2());
                        placeHolderComponent3.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType3());
                        placeHolderComponent4.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType4());
                        placeHolderComponent5.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType5());
                        placeHolderComponent6.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType6());
                        break;
                    case FORECAST:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        forecastChartView.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        // The forecast view uses the shared indicator with the forecast constant,
                        // as the weather sub option does on the clock.
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.FORECAST);
                        batteryDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
                        batteryDigitalComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, batteryTel);
                        break;
                    case STOPWATCH:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        stopWatchComponent.drawComponent(canvas, mCenterX, mCenterY, isInAmbientMode(), watchModel, configData.isStopWatchRunning());
                        placeHolderComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType1());
                        placeHolderComponent2.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType2());
                        placeHolderComponent3.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType3());
                        placeHolderComponent4.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType4());
                        placeHolderComponent5.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType5());
                        placeHolderComponent6.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType6());
                        break;
                    case PLAYER:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        playerComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        placeHolderComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType1());
                        placeHolderComponent2.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType2());
                        placeHolderComponent3.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType3());
                        placeHolderComponent4.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType4());
                        placeHolderComponent5.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType5());
                        placeHolderComponent6.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType6());
                        break;
                    case STEPS:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        stepsComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.STEPS);
                        batteryDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
                        batteryDigitalComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, batteryTel);
                        break;
                    case CALORIES:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        caloriesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.CALORIES);
                        batteryDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
                        batteryDigitalComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, batteryTel);
                        break;
                    case DISTANCE:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        distanceComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.DISTANCE);
                        batteryDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
                        batteryDigitalComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, batteryTel);
                        break;
                    case TODAY_VIEW:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        todayViewComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, 1);
                        placeHolderComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType1());
                        placeHolderComponent2.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType2());
                        placeHolderComponent3.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType3());
                        placeHolderComponent4.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType4());
                        placeHolderComponent5.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType5());
                        placeHolderComponent6.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType6());
                        break;
                    case WEEK_VIEW:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        weekViewComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, 2);
                        placeHolderComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType1());
                        placeHolderComponent2.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType2());
                        placeHolderComponent3.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType3());
                        placeHolderComponent4.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType4());
                        placeHolderComponent5.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType5());
                        placeHolderComponent6.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType6());
                        break;
                    case MONTH_VIEW:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        monthViewComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, 3);
                        placeHolderComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType1());
                        placeHolderComponent2.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType2());
                        placeHolderComponent3.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType3());
                        placeHolderComponent4.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType4());
                        placeHolderComponent5.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType5());
                        placeHolderComponent6.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, configData.getPlaceHolderType6());
                        break;
                    case ACTIVITY_BIKING:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        bikingViewComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.ACTIVITY_BIKING);
                        batteryDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
                        batteryDigitalComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, batteryTel);
                        break;
                    case ACTIVITY_RUNNING:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        runningViewComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.ACTIVITY_RUNNING);
                        batteryDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
                        batteryDigitalComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, batteryTel);
                        break;
                    case ACTIVITY_WALKING:
                        additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, false);
                        walkingViewComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.ACTIVITY_WALKING);
                        batteryDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
                        batteryDigitalComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, batteryTel);
                        break;
                }
                // The highlight is drawn last, so it sits above every view. Its radius is the
                // unscaled 40.
                if (showTouchCircle) {
                    canvas.drawCircle(touchX, touchY, TOUCH_CIRCLE_RADIUS, mTouchTapPaint);
                }
                // Battery refresh at most every ten minutes, and only while interactive. A reply
                // handled under smartdrive_level also moves lastBatteryUpdate forward, delaying
                // the next request.
                if (now - lastBatteryUpdate > TIME_TO_CHECK_PHONE_BATTERY_DATA) {
                    Log.d(TAG, "Check for phone battery data");
                    sendToService("/smartdrive_battery_data");
                    lastBatteryUpdate = now;
                }
                // The fitness interval is stored in minutes, so 15 gives 900,000 ms. It is checked
                // only when integration is on, and a newly received interval resets the timestamp
                // to 0.
                if (configData.isUseGoogleFitIntegration() && now - lastFitDataUpdate > TimeUnit.MINUTES.toMillis(configData.getGoogleFitIntervals())) {
                    Log.d(TAG, "Check for google fit data");
                    sendToService("/smartdrive_check_google_fit_data");
                    lastFitDataUpdate = now;
                }
            } else {
                // Full ambient repeats the clock drawing with the background image and both
                // battery levels. Otherwise only a black circle, date, digital time and hands are
                // drawn.
                if (configData.isFullAmbient()) {
                    canvas.drawCircle(centerX, centerY, 240 * watchModel.getModX(), mBackgroundPaint);
                    BackgroundComponent.drawInCanvas(canvas, isInAmbientMode(), mBackgroundScaledBitmap, mBackgroundScaledBitmap, 0, 0);
                    hourAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getCurrentHours(calendar), getCurrentMinutes(calendar));
                    minuteAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getCurrentMinutes(calendar));
                    batteryDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mBattery);
                    batteryDigitalComponentTel.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, batteryTel);
                    showClockView(canvas, centerX, centerY, dayOfWeekLong, dayOfWeekShort, longMonthName, longMonthName, longDate, longDateUs, batteryTel);
                    exitOrMenuImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, true);
                    additionalImagesComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, true);

                } else {
                    // Plain ambient background circle without the background image.
                    canvas.drawCircle(centerX, centerY, 240 * watchModel.getModX(), mBackgroundAmbientPaint);
                    showClockView(canvas, centerX, centerY, dayOfWeekLong, dayOfWeekShort, longMonthName, longMonthName, longDate, longDateUs, batteryTel);
                    hourAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getCurrentHours(calendar), getCurrentMinutes(calendar));
                    minuteAnalogComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getCurrentMinutes(calendar));
                }

                // The peek card rectangle is drawn only in ambient mode.
                canvas.drawRect(mCardBounds, mAmbientPeekCardBorderPaint);
            }
            // Weather requests are decided by JobTrigger in both modes. Receiving weather data
            // records the update time through JobTrigger.
            if (JobTrigger.get().shouldTriggerWeatherRequest(configData)) {
                sendToService("/smartdrive_update_weather_on_phone");
            }
        }

        /**
         * Draws the date and digital time, then the locker. In plain ambient mode the top sub
         * option is skipped. In full ambient and interactive mode, STEPS through WEATHER pick the
         * matching indicator, DATE draws the date component once more, and any other option adds
         * nothing.
         */
        private void showClockView(Canvas canvas, int centerX, int centerY, String dayOfWeekLong, String dayOfWeekShort, String monthName, String longMonthName, String longDate, String longDateUs, int batteryTel) {
            monthDateAndWeekDayDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, dayOfWeekLong, getCurrentMonthDayAsString(), monthName, longMonthName, longDate, longDateUs, dayOfWeekShort);
            // The digital hours, minutes and marker use the dual-zone calendar, while the seconds
            // come from the main calendar.
            hourDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getFormattedCurrentHours(calendarDual), getCurrentMinutes(calendarDual), getCurrentSeconds(), getHourFormat(calendarDual));

            if (isInAmbientMode() && !configData.isFullAmbient()) {
                monthDateAndWeekDayDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, dayOfWeekLong, getCurrentMonthDayAsString(), monthName, longMonthName, longDate, longDateUs, dayOfWeekShort);
                hourDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, getFormattedCurrentHours(calendarDual), getCurrentMinutes(calendarDual), getCurrentSeconds(), getHourFormat(calendarDual));
            } else {
                WatchOption topOption = configData.getSubViewTopOption();
                switch (topOption) {
                    case STEPS:
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.STEPS);
                        break;
                    case CALORIES:
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.CALORIES);
                        break;
                    case DISTANCE:
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.DISTANCE);
                        break;
                    case ACTIVITY_BIKING:
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.ACTIVITY_BIKING);
                        break;
                    case ACTIVITY_RUNNING:
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.ACTIVITY_RUNNING);
                        break;
                    case ACTIVITY_WALKING:
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.ACTIVITY_WALKING);
                        break;
                    case DATE:
                        monthDateAndWeekDayDigitalComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, dayOfWeekLong, getCurrentMonthDayAsString(), monthName, longMonthName, longDate, longDateUs, dayOfWeekShort);
                        break;
                    case WEATHER:
                        watchIndicator1.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel, mIsRound, Constants.FORECAST);
                        break;
                    default:
                        break;
                }
            }
            lockerComponent.drawComponent(canvas, centerX, centerY, isInAmbientMode(), watchModel);
        }

        /**
         * Starts ConfigDataListenerService with one boolean extra set to true, whose name is the
         * command. A new intent per call means commands never share extras. Some command names
         * start with a slash and others do not; each is sent exactly as written.
         */
        private void sendToService(String key) {
            Intent serviceIntent = new Intent(DigitalSmartDriveRaldaFenService.this, ConfigDataListenerService.class);
            serviceIntent.putExtra(key, true);
            startService(serviceIntent);
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            mLowBitAmbient = properties.getBoolean(
                    WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
            Log.d(TAG, "onPropertiesChanged: low-bit ambient = " + mLowBitAmbient);
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            // Ticks once a minute. In ambient mode this is the only redraw source, because the
            // handler timer stops there.
            invalidate();
        }

        /**
         * Calls onStartAnimation on every component in animatedComponents: the hour hand, the
         * minute hand and the digital hour.
         */
        private void startAnimations() {
            for (IRaldaFenComponent animatedComponent : animatedComponents) {
                animatedComponent.onStartAnimation();
            }
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            Log.d(TAG, "onAmbientModeChanged: ");
            // Leaving ambient relights the screen for the configured time, and restarts the hand
            // animations only if animation is enabled.
            if (!inAmbientMode) {
                wakeLock.acquire(configData.getScreenTime());
                if (configData.isUseAnimation()) {
                    startAnimations();
                }
            }
            // Colors are reapplied on both transitions before the redraw.
            resetColors(configData);
            invalidate();
            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            updateTimer();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            Log.d(TAG, "onVisibilityChanged: " + visible);
            if (visible) {
                // When visible, the receivers, data-layer connection and wake lock start. Both
                // time zones are refreshed because broadcasts are not received while the receivers
                // are unregistered.
                registerReceiver();
                mGoogleApiClient.connect();
                wakeLock.acquire(configData.getScreenTime());
                // Update time zone in case it changed while we weren't visible.
                calendar.setTimeZone(TimeZone.getDefault());
                calendarDual.setTimeZone(getDualTimeZone());
                resetColors(configData);
            } else {
                // When hidden, the data listener is removed before the client disconnects.
                Wearable.DataApi.removeListener(mGoogleApiClient, this);
                unregisterReceiver();
                mGoogleApiClient.disconnect();
            }
            // Whether the timer should be running depends on whether we're visible (as well as
            // whether we're in ambient mode), so we may need to start or stop the timer.
            showTouchCircle = false;
            updateTimer();
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            Log.d(TAG, "onInterruptionFilterChanged");
            super.onInterruptionFilterChanged(interruptionFilter);
            // Mute means the interruption filter blocks everything. A redraw happens only when the
            // mute state actually flips.
            boolean mute = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);
            if (mMute != mute) {
                mMute = mute;
                invalidate();
            }
        }

        @Override
        public void onPeekCardPositionUpdate(Rect bounds) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onPeekCardPositionUpdate: " + bounds);
            }
            super.onPeekCardPositionUpdate(bounds);

            // Redraws only when the card moved. The new bounds are copied into the existing rect
            // that onDraw uses.
            if (!bounds.equals(mCardBounds)) {
                mCardBounds.set(bounds);
                invalidate();
            }
        }

        /**
         * Registers the time-zone and battery receivers together under one flag. The battery
         * broadcast is sticky, so registering delivers the current level at once, and mBattery is
         * filled without waiting for a change.
         */
        private void registerReceiver() {
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            DigitalSmartDriveRaldaFenService.this.registerReceiver(mTimeZoneReceiver, filter);
            IntentFilter batfilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            DigitalSmartDriveRaldaFenService.this.registerReceiver(mBatInfoReceiver, batfilter);
        }

        final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Stores the raw level extra, 0 if it is absent. The value is drawn as given,
                // without dividing by the scale extra.
                mBattery = intent.getIntExtra("level", 0);
            }
        };

        /**
         * Unregisters both receivers. The flag check keeps a second hide from unregistering
         * receivers that are no longer registered.
         */
        private void unregisterReceiver() {
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            DigitalSmartDriveRaldaFenService.this.unregisterReceiver(mTimeZoneReceiver);
            DigitalSmartDriveRaldaFenService.this.unregisterReceiver(mBatInfoReceiver);
        }

        /**
         * Calendar.HOUR gives 0 to 11, the range an analog dial needs, so 12 o'clock reads 0.
         */
        public int getCurrentHours(Calendar calendar) {
            return calendar.get(Calendar.HOUR);
        }

        public int getCurrentMinutes(Calendar calendar) {
            return calendar.get(Calendar.MINUTE);
        }

        /**
         * Seconds always come from the main calendar, which onDraw sets on every frame.
         */
        public int getCurrentSeconds() {
            return calendar.get(Calendar.SECOND);
        }

        /**
         * Day of the month without padding, so the fifth is "5".
         */
        public String getCurrentMonthDayAsString() {
            return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        }

        /**
         * Hour for the digital display: 0 to 23 in 24-hour mode, 1 to 12 otherwise. For example,
         * 00:30 gives 12 and 13:05 gives 1 in 12-hour mode, while 13:05 gives 13 in 24-hour mode.
         */
        private int getFormattedCurrentHours(Calendar calendar) {
            int hours = calendar.get(configData.isUse24hFormat() ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
            // 12h format shows 12 instead of 0
            if (!configData.isUse24hFormat() && hours == 0) {
                hours = 12;
            }
            return hours;
        }

        /**
         * Returns an empty marker in 24-hour mode, otherwise AM or PM from the given calendar, so
         * the marker follows the dual zone.
         */
        private String getHourFormat(Calendar calendar) {
            return configData.isUse24hFormat() ? "" : calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
        }

        private int getFormattedCurrentMinutes(Calendar calendar) {
            return calendar.get(Calendar.MINUTE);
        }

        /**
         * Starts/stops the update timer if necessary.
         */
        private void updateTimer() {
            Log.d(TAG, "updateTimer");
            // Removing pending messages first means repeated calls never stack redraw chains. A
            // new message then runs at once.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * The handler drives frames only while the face is visible and not in ambient mode.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }

        /**
         * Applies configData's background color to the face paint and most components. Digital
         * text, battery, player and hands get white, and the additional images get a fixed grey as
         * their second color. The parameter shadows the field, and every caller passes the field
         * itself.
         */
        private void resetColors(ConfigData configData) {
            if (!isInAmbientMode()) {
                mBackgroundPaint.setColor(configData.getBackgroundColor());
                hourDigitalComponent.setColor(Color.WHITE, configData.getBackgroundColor());
                monthDateAndWeekDayDigitalComponent.setColor(Color.WHITE);
                playerComponent.setColor(Color.WHITE);
                batteryDigitalComponent.setColor(Color.WHITE);
                batteryDigitalComponentTel.setColor(Color.WHITE);
                stopWatchComponent.setColor(configData.getBackgroundColor());
                watchIndicator1.setColor(configData.getBackgroundColor());
                exitOrMenuImagesComponent.setColor(configData.getBackgroundColor());
                additionalImagesComponent.setColor(configData.getBackgroundColor(), Color.parseColor("#555555"));
                hourAnalogComponent.setColor(Color.WHITE);
                minuteAnalogComponent.setColor(Color.WHITE);
                bikingViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                walkingViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                runningViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());

                todayViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                weekViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                monthViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                stepsComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                distanceComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                caloriesComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
            } else {
                mBackgroundPaint.setColor(configData.getBackgroundColor());
                hourDigitalComponent.setColor(Color.WHITE, configData.getBackgroundColor());
                monthDateAndWeekDayDigitalComponent.setColor(Color.WHITE);
                playerComponent.setColor(Color.WHITE);
                batteryDigitalComponent.setColor(Color.WHITE);
                batteryDigitalComponentTel.setColor(Color.WHITE);
                stopWatchComponent.setColor(configData.getBackgroundColor());
                watchIndicator1.setColor(configData.getBackgroundColor());
                exitOrMenuImagesComponent.setColor(configData.getBackgroundColor());
                additionalImagesComponent.setColor(configData.getBackgroundColor(), Color.parseColor("#555555"));
                hourAnalogComponent.setColor(Color.WHITE);
                minuteAnalogComponent.setColor(Color.WHITE);
                bikingViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                walkingViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                runningViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                todayViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                weekViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                monthViewComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                stepsComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                distanceComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
                caloriesComponent.setColor(configData.getBackgroundColor(), configData.getBackgroundColor());
            }
        }

        @Override  // DataApi.DataListener
        public void onDataChanged(DataEventBuffer dataEventBuffer) {
            try {
                for (DataEvent dataEvent : dataEventBuffer) {
                    // Only changed items on the config path are applied. Deleted items and other
                    // paths are skipped.
                    if (dataEvent.getType() != DataEvent.TYPE_CHANGED) {
                        continue;
                    }

                    DataItem dataItem = dataEvent.getDataItem();
                    if (!dataItem.getUri().getPath().equals("/smartdrive_config_data")) {
                        continue;
                    }

                    DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
                    DataMap config = dataMapItem.getDataMap();
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "Config DataItem updated:" + config);
                    }
                    updateUiForConfigDataMap(config);
                }
            } finally {
                // The buffer is closed in finally, so it is freed even if applying a config
                // throws.
                dataEventBuffer.close();
            }
        }

        @Override
        public void onDestroy() {
            Log.d(TAG, "onDestroy");
            // Stops the frame chain first, so no scheduled redraw runs after teardown begins.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            // Released only if still held, since a timed acquire may already have expired.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
            // Bitmap sets are recycled, then the stop command goes to the service, and the model
            // utility is released before the base engine is destroyed.
            BitmapUtil.recycleBitmaps(bgImages);
            BitmapUtil.recycleBitmaps(weatherIcons);
            BitmapUtil.recycleBitmaps(placeholderImages);
            BitmapUtil.recycleBitmaps(lockerImages);
            BitmapUtil.recycleBitmaps(additionalImages);
            BitmapUtil.recycleBitmaps(menuExitIconsImages);
            BitmapUtil.recycleBitmaps(placeholderImagesSmall);
            BitmapUtil.recycleBitmaps(controlIcons);
            sendToService("smartdrive_stop_watch_face");
            WatchModelUtil.release();
            super.onDestroy();
        }

        /**
         * Reads the stored config item at the given path, passes it to
         * overwriteKeysInConfigDataMap for that path, and then applies it locally. This runs on
         * each connect, so the face picks up the stored config every time it becomes visible.
         */
        private void updateConfigDataItemAndUiOnStartup(final String path) {
            DigitalWatchFaceUtil.fetchConfigDataMap(mGoogleApiClient, new DigitalWatchFaceUtil.FetchConfigDataMapCallback() {
                        @Override
                        public void onConfigDataMapFetched(DataMap startupConfig) {
                            DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, startupConfig, path);
                            updateUiForConfigDataMap(startupConfig);
                        }
                    },
                    path);
        }

        /**
         * Flips the lock and runs it through updateUiForConfigDataMap. The smartdrive_locked key
         * matches no branch there, so the call only reapplies colors, redraws and stores the
         * flipped state in preferences.
         */
        private void setLocker() {
            configData.setLocked(!configData.isLocked());
            DataMap dataMap = new DataMap();
            dataMap.putBoolean("smartdrive_locked", configData.isLocked());
            updateUiForConfigDataMap(dataMap);
        }

        /**
         * Clock also becomes the back target after this.
         */
        private void setClockView() {
            updateView(WatchOption.CLOCK);
            prevWatchOption = WatchOption.CLOCK;
        }

        /**
         * Fitness and activity setters reload their data at the current scale and record their
         * view as the top sub option, so a later top tap from the clock reopens it.
         */
        private void setStepsView() {
            stepsComponent.reloadData(mScale);
            configData.setSubViewTopOption(WatchOption.STEPS);
            updateView(WatchOption.STEPS);
        }

        private void setCaloriesView() {
            caloriesComponent.reloadData(mScale);
            configData.setSubViewTopOption(WatchOption.CALORIES);
            updateView(WatchOption.CALORIES);
        }

        private void setDistanceView() {
            distanceComponent.reloadData(mScale);
            configData.setSubViewTopOption(WatchOption.DISTANCE);
            updateView(WatchOption.DISTANCE);
        }

        private void setActiveTimeView() {
            updateView(WatchOption.ACTIVE_TIME);
        }

        private void setTodayView() {
            updateView(WatchOption.TODAY_VIEW);
        }

        private void setWeekView() {
            updateView(WatchOption.WEEK_VIEW);
        }

        private void setMonthView() {
            updateView(WatchOption.MONTH_VIEW);
        }

        private void setStopWatchView() {
            updateView(WatchOption.STOPWATCH);
        }

        private void setPlayerView() {
            updateView(WatchOption.PLAYER);
        }

        private void setPreviousView() {
            updateView(prevWatchOption);
        }

        private void setForecastView() {
            updateView(WatchOption.FORECAST);
        }

        private void setBikingActivityView() {
            configData.setSubViewTopOption(WatchOption.ACTIVITY_BIKING);
            bikingViewComponent.reloadData(mScale);
            updateView(WatchOption.ACTIVITY_BIKING);
        }

        private void setRunningActivityView() {
            runningViewComponent.reloadData(mScale);
            configData.setSubViewTopOption(WatchOption.ACTIVITY_RUNNING);
            updateView(WatchOption.ACTIVITY_RUNNING);
        }

        private void setWalkingActivityView() {
            configData.setSubViewTopOption(WatchOption.ACTIVITY_WALKING);
            walkingViewComponent.reloadData(mScale);
            updateView(WatchOption.ACTIVITY_WALKING);
        }

        private void openForecast() {
            configData.setViewOption(WatchOption.FORECAST);
            updateTimer();
        }

        private void openSteps() {
            configData.setViewOption(WatchOption.STEPS);
            updateTimer();
        }

        private void setMenuView() {
            updateView(WatchOption.MENU);
            prevWatchOption = WatchOption.MENU;
        }

        /**
         * Central view switch. It sets the option, then runs updateUiForConfigDataMap with a
         * smartdrive_watch_option entry holding the enum ordinal. That key matches no branch, so
         * the effect is a color reset, a redraw and a stored config. updateTimer follows, so a
         * running stopwatch gets the 80 ms frame rate at once.
         */
        private void updateView(WatchOption watchOption) {
            Log.d(TAG, "set view " + watchOption);
            configData.setViewOption(watchOption);
            DataMap dataMap = new DataMap();
            dataMap.putInt("smartdrive_watch_option", watchOption.ordinal());
            updateUiForConfigDataMap(dataMap);
            updateTimer();
        }

        private void openStopwatch() {
            configData.setViewOption(WatchOption.STOPWATCH);
            updateTimer();
        }

        private void openPlayer() {
            configData.setViewOption(WatchOption.PLAYER);
            updateTimer();
        }


        /**
         * getLaunchIntentForPackage returns null when the package is not installed. The failure
         * from startActivity is then caught and printed, and the tap does nothing.
         */
        private void openHangout() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.talk");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Alarm activity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The id must not be null, because equals is called on it. Ids 1 to 12 launch other apps.
         * Ids 0, 13, 14, 16, 17 and 19 to 25 switch views inside the face. Any other id does nothing.
         */
        private void openSelectedOption(String selectedOption) {
            // Compares the placeholder type string with each constant in turn. Launcher constants
            // open other apps, and view constants are passed unchanged to
            // showAnimatedSelectedOptionViewFromMenu.
            if (selectedOption.equals(Constants.KEEP)) {
                openKeep();
            } else if (selectedOption.equals(Constants.MAPS)) {
                openMaps();
            } else if (selectedOption.equals(Constants.MUSIC)) {
                openMusic();
            } else if (selectedOption.equals(Constants.TRANSLATE)) {
                openTranslate();
            } else if (selectedOption.equals(Constants.FLASHLIGHT)) {
                openFlashlight();
            } else if (selectedOption.equals(Constants.TIMER)) {
                openTimer();
            } else if (selectedOption.equals(Constants.GOOGLE_FIT)) {
                openGoogleFit();
            } else if (selectedOption.equals(Constants.AGENDA)) {
                openAgenda();
            } else if (selectedOption.equals(Constants.FIND_PHONE)) {
                openFindPhone();
            } else if (selectedOption.equals(Constants.HANGOUT)) {
                openHangout();
            } else if (selectedOption.equals(Constants.ALARM)) {
                openAlarm();
            } else if (selectedOption.equals(Constants.SHAZAM)) {
                openShazam();
            } else if (selectedOption.equals(Constants.PLAYER)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.STOPWATCH)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.FORECAST)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.STEPS)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.CALORIES)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.DISTANCE)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.ACTIVITY_BIKING)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.ACTIVITY_RUNNING)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.ACTIVITY_WALKING)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.MONTH_ACTIVITY_VIEW)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.WEEK_ACTIVITY_VIEW)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            } else if (selectedOption.equals(Constants.TODAY_ACTIVITY_VIEW)) {
                showAnimatedSelectedOptionViewFromMenu(selectedOption);
            }
        }

        /**
         * Fades out the current top sub view, then waits on a set holding only a dummy animator.
         * When it ends, the view becomes CLOCK and the hands, digital time, date and locker come
         * back. Player, stopwatch and total views have no fade-out case here.
         */
        private void animatedBackFromSelectedTopOptionToClockView() {
            WatchOption selectedWatchOption = configData.getViewOption();

            switch (selectedWatchOption) {
                case FORECAST:
                    forecastChartView.fadeOut();
                    break;
                case STEPS:
                    stepsComponent.fadeOut();
                    break;
                case CALORIES:
                    caloriesComponent.fadeOut();
                    break;
                case DISTANCE:
                    distanceComponent.fadeOut();
                    break;
                case ACTIVITY_BIKING:
                    bikingViewComponent.fadeOut();
                    break;
                case ACTIVITY_RUNNING:
                    runningViewComponent.fadeOut();
                    break;
                case ACTIVITY_WALKING:
                    walkingViewComponent.fadeOut();
                    break;

            }
            // A new set every time. onTapCommand checks this field and drops taps until it ends.
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(AnimationUtilSet.dummyAnimator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setClockView();
                    hourAnalogComponent.reverse(true);
                    minuteAnalogComponent.reverse(true);
                    hourDigitalComponent.fadeIn();
                    monthDateAndWeekDayDigitalComponent.fadeIn();
                    lockerComponent.fadeIn();
                }
            });
            animatorSet.start();
        }


        /**
         * From the clock, the hands slide apart and the clock texts fade out. The view switch and
         * the new view's fade-in wait for the dummy animator to end. From any other view the
         * switch is immediate, without fades. A top option outside the seven handled ones sets no
         * view.
         */
        private void showAnimatedSelectedOptionViewFromClock(final WatchOption topOption) {
            WatchOption selectedWatchOption = configData.getViewOption();
            if (WatchOption.CLOCK.equals(selectedWatchOption)) {
                hourAnalogComponent.slideToLeft(true);
                minuteAnalogComponent.slideToRight(true);
                hourDigitalComponent.fadeOut();
                monthDateAndWeekDayDigitalComponent.fadeOut();
                lockerComponent.fadeOut();
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(AnimationUtilSet.dummyAnimator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        switch (topOption) {
                            case STEPS:
                                setStepsView();
                                stepsComponent.fadeIn();
                                break;
                            case CALORIES:
                                setCaloriesView();
                                caloriesComponent.fadeIn();
                                break;
                            case DISTANCE:
                                setDistanceView();
                                distanceComponent.fadeIn();
                                break;
                            case ACTIVITY_BIKING:
                                setBikingActivityView();
                                bikingViewComponent.fadeIn();
                                break;
                            case ACTIVITY_RUNNING:
                                setRunningActivityView();
                                runningViewComponent.fadeIn();
                                break;
                            case ACTIVITY_WALKING:
                                setWalkingActivityView();
                                walkingViewComponent.fadeIn();
                                break;
                            case WEATHER:
                                setForecastView();
                                forecastChartView.fadeIn();
                                break;
                        }
                        Log.d(TAG, "onAnimationEnd: ANIMATION END: " + selectedWatchOption);
                    }
                });
                animatorSet.start();
            } else {
                switch (topOption) {
                    case STEPS:
                        setStepsView();
                        break;
                    case CALORIES:
                        setCaloriesView();
                        break;
                    case DISTANCE:
                        setDistanceView();
                        break;
                    case ACTIVITY_BIKING:
                        setBikingActivityView();
                        break;
                    case ACTIVITY_RUNNING:
                        setRunningActivityView();
                        break;
                    case ACTIVITY_WALKING:
                        setWalkingActivityView();
                        break;
                    case WEATHER:
                        setForecastView();
                        break;
                }
            }
        }

        /**
         * Same pattern as from the clock, keyed by placeholder constant strings. Outside the menu,
         * the string first maps to an action number, -1 when unknown, and that number picks the
         * setter, so an unknown string changes nothing.
         */
        private void showAnimatedSelectedOptionViewFromMenu(final String selectedOption) {
            final WatchOption selectedWatchOption = configData.getViewOption();
            if (WatchOption.MENU.equals(selectedWatchOption)) {
                hourAnalogComponent.slideToLeft(true);
                minuteAnalogComponent.slideToRight(true);
                hourDigitalComponent.fadeOut();
                monthDateAndWeekDayDigitalComponent.fadeOut();
                lockerComponent.fadeOut();
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(AnimationUtilSet.dummyAnimator());
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A switch on a String compares with equals. A selectedOption matching no
                        // case leaves the view as it is.
                        switch (selectedOption) {
                            case Constants.TODAY_ACTIVITY_VIEW:
                                setTodayView();
                                todayViewComponent.fadeIn();
                                break;
                            case Constants.WEEK_ACTIVITY_VIEW:
                                setWeekView();
                                weekViewComponent.fadeIn();
                                break;
                            case Constants.MONTH_ACTIVITY_VIEW:
                                setMonthView();
                                monthViewComponent.fadeIn();
                                break;
                            case Constants.ACTIVITY_WALKING:
                                setWalkingActivityView();
                                walkingViewComponent.fadeIn();
                                break;
                            case Constants.ACTIVITY_BIKING:
                                setBikingActivityView();
                                bikingViewComponent.fadeIn();
                                break;
                            case Constants.ACTIVITY_RUNNING:
                                setRunningActivityView();
                                runningViewComponent.fadeIn();
                                break;
                            case Constants.STEPS:
                                setStepsView();
                                stepsComponent.fadeIn();
                                break;
                            case Constants.CALORIES:
                                setCaloriesView();
                                caloriesComponent.fadeIn();
                                break;
                            case Constants.DISTANCE:
                                setDistanceView();
                                distanceComponent.fadeIn();
                                break;
                            case Constants.PLAYER:
                                setPlayerView();
                                playerComponent.fadeIn();
                                break;
                            case Constants.FORECAST:
                                setForecastView();
                                forecastChartView.fadeIn();
                                break;
                            case Constants.STOPWATCH:
                                setStopWatchView();
                                stopWatchComponent.fadeIn();
                                break;
                        }
                        Log.d(TAG, "onAnimationEnd: ANIMATION END: " + selectedOption);
                    }
                });
                animatorSet.start();
            } else {
                int action = -1;
                switch (selectedOption) {
                    case Constants.TODAY_ACTIVITY_VIEW:
                        action = 0;
                        break;
                    case Constants.WEEK_ACTIVITY_VIEW:
                        action = 1;
                        break;
                    case Constants.MONTH_ACTIVITY_VIEW:
                        action = 2;
                        break;
                    case Constants.ACTIVITY_WALKING:
                        action = 3;
                        break;
                    case Constants.ACTIVITY_BIKING:
                        action = 4;
                        break;
                    case Constants.ACTIVITY_RUNNING:
                        action = 5;
                        break;
                    case Constants.STEPS:
                        action = 6;
                        break;
                    case Constants.CALORIES:
                        action = 7;
                        break;
                    case Constants.DISTANCE:
                        action = 8;
                        break;
                    case Constants.PLAYER:
                        action = 9;
                        break;
                    case Constants.FORECAST:
                        action = 10;
                        break;
                    case Constants.STOPWATCH:
                        action = 11;
                        break;
                }
                switch (action) {
                    case 0:
                        setTodayView();
                        break;
                    case 1:
                        setWeekView();
                        break;
                    case 2:
                        setMonthView();
                        break;
                    case 3:
                        setWalkingActivityView();
                        break;
                    case 4:
                        setBikingActivityView();
                        break;
                    case 5:
                        setRunningActivityView();
                        break;
                    case 6:
                        setStepsView();
                        break;
                    case 7:
                        setCaloriesView();
                        break;
                    case 8:
                        setDistanceView();
                        break;
                    case 9:
                        setPlayerView();
                        break;
                    case 10:
                        setForecastView();
                        break;
                    case 11:
                        setStopWatchView();
                        break;
                }
            }
        }

        /**
         * Reverses the placeholders' slide, fades out any open sub view, and when the dummy
         * animator ends sets CLOCK. It then reverses the battery, additional-image and indicator
         * slides made by showAnimatedMenuViewFromClock.
         */
        private void animatedBackFromMenuToClockView() {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(AnimationUtilSet.dummyAnimator());

            placeHolderComponent.reverse(true);
            placeHolderComponent2.reverse(true);
            placeHolderComponent3.reverse(true);
            placeHolderComponent4.reverse(true);
            placeHolderComponent5.reverse(true);
            placeHolderComponent6.reverse(true);
            WatchOption selectedOption = configData.getViewOption();
            switch (selectedOption) {
                case STOPWATCH:
                    stopWatchComponent.fadeOut();
                    break;
                case PLAYER:
                    playerComponent.fadeOut();
                    break;
                case STEPS:
                    stepsComponent.fadeOut();
                    break;
                case CALORIES:
                    caloriesComponent.fadeOut();
                    break;
                case DISTANCE:
                    distanceComponent.fadeOut();
                    break;
                case TODAY_VIEW:
                    todayViewComponent.fadeOut();
                    break;
                case WEEK_VIEW:
                    weekViewComponent.fadeOut();
                    break;
                case MONTH_VIEW:
                    monthViewComponent.fadeOut();
                    break;
                case ACTIVITY_BIKING:
                    bikingViewComponent.fadeOut();
                    break;
                case ACTIVITY_RUNNING:
                    runningViewComponent.fadeOut();
                    break;
                case ACTIVITY_WALKING:
                    walkingViewComponent.fadeOut();
                    break;
            }
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setClockView();
                    batteryDigitalComponent.reverse(true);
                    batteryDigitalComponentTel.reverse(true);
                    additionalImagesComponent.reverse(true);
                    watchIndicator1.reverse(true);
                    lockerComponent.fadeIn();
                    Log.d(TAG, "onAnimationEnd: ANIMATION END ");
                }

            });
            animatorSet.start();
        }

        /**
         * Slides the battery, indicator and additional images left. The set plays the additional
         * images' own two animators, so the menu view is set only after they end, and the
         * placeholders then slide in.
         */
        private void showAnimatedMenuViewFromClock() {
            animatorSet = new AnimatorSet();
            batteryDigitalComponent.slideToLeft(true);
            batteryDigitalComponentTel.slideToLeft(true);
            watchIndicator1.slideToLeft(true);
            additionalImagesComponent.slideToLeft(false);
            animatorSet.playTogether(additionalImagesComponent.getAnimator()[0].getObjectAnimator(), additionalImagesComponent.getAnimator()[1].getObjectAnimator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setMenuView();
                    placeHolderComponent.slideToLeft(true);
                    placeHolderComponent2.slideToLeft(true);
                    placeHolderComponent3.slideToLeft(true);
                    placeHolderComponent4.slideToLeft(true);
                    placeHolderComponent5.slideToLeft(true);
                    placeHolderComponent6.slideToLeft(true);
                    Log.d(TAG, "onAnimationEnd: ANIMATION END");
                }
            });

            animatorSet.start();
        }

        /**
         * Fades out the open sub view. After the dummy animator ends it sets MENU and brings back
         * the hands, digital time, date and locker.
         */
        private void animatedBackFromSelectedOptionToMenuView() {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(AnimationUtilSet.dummyAnimator());
            WatchOption selectedOption = configData.getViewOption();
            switch (selectedOption) {
                case STOPWATCH:
                    stopWatchComponent.fadeOut();
                    break;
                case PLAYER:
                    playerComponent.fadeOut();
                    break;
                case STEPS:
                    stepsComponent.fadeOut();
                    break;
                case CALORIES:
                    caloriesComponent.fadeOut();
                    break;
                case DISTANCE:
                    distanceComponent.fadeOut();
                    break;
                case TODAY_VIEW:
                    todayViewComponent.fadeOut();
                    break;
                case WEEK_VIEW:
                    weekViewComponent.fadeOut();
                    break;
                case MONTH_VIEW:
                    monthViewComponent.fadeOut();
                    break;
                case ACTIVITY_BIKING:
                    bikingViewComponent.fadeOut();
                    break;
                case ACTIVITY_RUNNING:
                    runningViewComponent.fadeOut();
                    break;
                case ACTIVITY_WALKING:
                    walkingViewComponent.fadeOut();
                    break;
            }
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setMenuView();
                    hourAnalogComponent.reverse(true);
                    minuteAnalogComponent.reverse(true);
                    hourDigitalComponent.fadeIn();
                    monthDateAndWeekDayDigitalComponent.fadeIn();
                    lockerComponent.fadeIn();
                    Log.d(TAG, "onAnimationEnd: ANIMATION END");
                }
            });
            animatorSet.start();
        }

        /**
         * Opens the launch intent of the named package. A missing package gives a null intent, and
         * the exception is swallowed without logging.
         */
        private void openMaps() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.maps");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        private void openMusic() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.music");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        private void openTranslate() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.translate");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        private void openFlashlight() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.clockwork.flashlight");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        /**
         * setClassName sends the launch intent to one activity inside the same package. If the
         * package is missing, the intent is null, setClassName throws, and the catch swallows it.
         */
        private void openTimer() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.deskclock");
                i.setClassName("com.google.android.deskclock", "com.google.android.deskclock.SetTimerActivity");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        private void openShazam() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.shazam.android");
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens the agenda activity of the named package, with the same null handling as the other
         * launchers.
         */
        private void openAgenda() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.wearable.app");
                i.setClassName("com.google.android.wearable.app", "com.google.android.clockwork.home.calendar.AgendaActivity");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        /**
         * Opens a specific activity of the named services package. If it cannot be launched, the
         * exception is swallowed.
         */
        private void openFindPhone() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.gms");
                i.setClassName("com.google.android.gms", "com.google.android.gms.mdm.RingMyPhoneActivity");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Map activity");
                }
            } catch (Exception e) {
            }
        }

        private void openGoogleFit() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.fitness");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Keep activity");
                }
            } catch (Exception e) {
            }
        }


        private void openKeep() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.keep");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Google Keep activity");
                }
            } catch (Exception e) {
            }
        }

        private void openAlarm() {
            try {
                Intent i = getPackageManager().getLaunchIntentForPackage("com.google.android.deskclock");
                startActivity(i);
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, "Open Alarm activity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Always returns true, so every updateUiForConfigDataMap call ends with a redraw.
         */
        private boolean updateUiForKey(ConfigData configData) {
            resetColors(configData);
            return true;
        }

        /**
         * Steps the background preset 0 to 1 to 2 to 3 and back to 0. It swaps in the background
         * image at the new index and sets a matching background color, then writes the color and
         * preset to the config data item. A preset outside 0 to 3 changes nothing locally but is
         * still written out.
         */
        private void setBackgroundPalette() {
            int colorPreset = configData.getColorPreset();
            switch (colorPreset) {
                case 0:
                    // Setting the image here bypasses the lazy pick in onDraw, so the new
                    // background shows on the next frame.
                    mBackgroundScaledBitmap = bgImages.get(1);
                    configData.setBackgroundColor(Color.parseColor("#FA0000"));
                    configData.setColorPreset(1);
                    break;
                case 1:
                    mBackgroundScaledBitmap = bgImages.get(2);
                    configData.setBackgroundColor(Color.parseColor("#00F800"));
                    configData.setColorPreset(2);
                    break;
                case 2:
                    mBackgroundScaledBitmap = bgImages.get(3);
                    configData.setBackgroundColor(Color.parseColor("#FA7D00"));
                    configData.setColorPreset(3);
                    break;
                case 3:
                    mBackgroundScaledBitmap = bgImages.get(0);
                    configData.setBackgroundColor(Color.parseColor("#009BCF"));
                    configData.setColorPreset(0);
                    break;
            }

            DataMap dataMap = new DataMap();
            dataMap.putInt("smartdrive_bg_interactive_color", configData.getBackgroundColor());
            dataMap.putInt("smartdrive_color_preset", configData.getColorPreset());
            DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, dataMap, "/smartdrive_config_data");
        }

        private void setColorPalette() {
            int colorPreset = configData.getColorPreset();
            switch (colorPreset) {
                case 0:
                    //background color
                    configData.setBackgroundColor(Color.parseColor("#000000"));
                    //text color
                    configData.setTextColor(Color.parseColor("#ADA89C"));
                    //border color
                    configData.setBorderColor(Color.parseColor("#FF0000"));
                    configData.setColorPreset(1);
                    break;
                case 1:
                    //background color
                    configData.setBackgroundColor(Color.parseColor("#002040"));
                    //text color
                    configData.setTextColor(Color.parseColor("#BFFFFF"));
                    //border color
                    configData.setBorderColor(Color.parseColor("#FF0000"));
                    configData.setColorPreset(2);
                    break;
                case 2:
                    //background color
                    configData.setBackgroundColor(Color.parseColor("#111111"));
                    //text color
                    configData.setTextColor(Color.parseColor("#8FEDBB"));
                    //border color
                    configData.setBorderColor(Color.parseColor("#FF0000"));
                    configData.setColorPreset(3);
                    break;
                case 3:
                    //background color
                    configData.setBackgroundColor(Color.parseColor("#ACBA96"));
                    //text color
                    configData.setTextColor(Color.parseColor("#222222"));
                    //border color
                    configData.setBorderColor(Color.parseColor("#FF0000"));
                    configData.setColorPreset(4);
                    break;
                case 4:
                    //background color
                    configData.setBackgroundColor(Color.parseColor("#4DD2FF"));
                    //text color
                    configData.setTextColor(Color.parseColor("#222222"));
                    //border color
                    configData.setBorderColor(Color.parseColor("#0040FF"));
                    configData.setColorPreset(5);
                    break;
                case 5:
                    //background color
                    configData.setBackgroundColor(Color.parseColor("#DD807E"));
                    //text color
                    configData.setTextColor(Color.parseColor("#222222"));
                    //border color
                    configData.setBorderColor(Color.parseColor("#DD807E"));
                    configData.setColorPreset(6);
                    break;
                case 6:
                    //background color
                    configData.setBackgroundColor(Color.parseColor("#111111"));
                    //text color
                    configData.setTextColor(Color.parseColor("#FFFF99"));
                    //border color
                    configData.setBorderColor(Color.parseColor("#FF0000"));
                    configData.setColorPreset(7);
                    break;
                case 7:
                    //background color
                    configData.setBackgroundColor(Color.parseColor("#99F2DB"));
                    //text color
                    configData.setTextColor(Color.parseColor("#222222"));
                    //border color
                    configData.setBorderColor(Color.parseColor("#00B285"));
                    configData.setColorPreset(0);
                    break;
            }

            DataMap dataMap = new DataMap();
            dataMap.putInt("smartdrive_bg_interactive_color", configData.getBackgroundColor());
            dataMap.putInt("smartdrive_text_color", configData.getTextColor());
            dataMap.putInt("smartdrive_color_preset", configData.getColorPreset());
            DigitalWatchFaceUtil.putConfigDataItem(mGoogleApiClient, dataMap, "/smartdrive_config_data");
        }

        /**
         * The zone of the digital time: the one chosen on the phone, else the watch's own zone
         * (the phone's first entry, "current time zone", is no zone id).
         */
        private TimeZone getDualTimeZone() {
            String timeZoneId = configData.getTimeZoneId();
            // TimeZone.getTimeZone returns GMT for an unknown id, so comparing the returned id
            // with the requested one rejects unknown ids. For example, America/New_York passes,
            // while an unrecognised label falls back to the default zone.
            if (timeZoneId != null && TimeZone.getTimeZone(timeZoneId).getID().equals(timeZoneId)) {
                return TimeZone.getTimeZone(timeZoneId);
            }
            return TimeZone.getDefault();
        }

        /**
         * Applies each recognised key of a config map to configData, then reapplies colors,
         * redraws and stores the whole config. Keys are handled independently, so a map may carry
         * any subset, and unknown keys are ignored. It is used for data-layer updates, the startup
         * fetch, and local lock and view changes.
         */
        private void updateUiForConfigDataMap(final DataMap config) {
            boolean uiUpdated = false;
            for (String configKey : config.keySet()) {
                if (!config.containsKey(configKey)) {
                    continue;
                }
                // The eight placeholder keys each store a type string. The menu and the
                // placeholder-ringed views draw types 1 to 6, and taps open them.
                if ("smartdrive_key_place_1".equals(configKey)) {
                    String placeHolderType1 = config.getString(configKey);
                    configData.setPlaceHolderType1(placeHolderType1);
                }
                if ("smartdrive_key_place_2".equals(configKey)) {
                    String placeHolderType2 = config.getString(configKey);
                    configData.setPlaceHolderType2(placeHolderType2);
                }
                if ("smartdrive_key_place_3".equals(configKey)) {
                    String placeHolderType3 = config.getString(configKey);
                    configData.setPlaceHolderType3(placeHolderType3);
                }
                if ("smartdrive_key_place_4".equals(configKey)) {
                    String placeHolderType4 = config.getString(configKey);
                    configData.setPlaceHolderType4(placeHolderType4);
                }
                if ("smartdrive_key_place_5".equals(configKey)) {
                    String placeHolderType5 = config.getString(configKey);
                    configData.setPlaceHolderType5(placeHolderType5);
                }
                if ("smartdrive_key_place_6".equals(configKey)) {
                    String placeHolderType6 = config.getString(configKey);
                    configData.setPlaceHolderType6(placeHolderType6);
                }
                if ("smartdrive_key_place_7".equals(configKey)) {
                    String placeHolderType7 = config.getString(configKey);
                    configData.setPlaceHolderType7(placeHolderType7);
                }
                if ("smartdrive_key_place_8".equals(configKey)) {
                    String placeHolderType8 = config.getString(configKey);
                    configData.setPlaceHolderType8(placeHolderType8);
                }
                if ("smartdrive_use_24h_format".equals(configKey)) {
                    boolean use24format = config.getBoolean(configKey);
                    configData.setUse24hFormat(use24format);
                }
                if ("smartdrive_bg_interactive_color".equals(configKey)) {
                    int interactiveBackgroundColor = config.getInt(configKey);
                    configData.setBackgroundColor(interactiveBackgroundColor);
                }
                if ("smartdrive_bg_ambient_color".equals(configKey)) {
                    int ambientBackgroundColor = config.getInt(configKey);
                    configData.setBackgroundAmbientColor(ambientBackgroundColor);
                }
                if ("smartdrive_text_color".equals(configKey)) {
                    int textColor = config.getInt(configKey);
                    configData.setTextColor(textColor);
                }
                if ("smartdrive_text_ambient_color".equals(configKey)) {
                    int textAmbientColor = config.getInt(configKey);
                    configData.setTextColorAmbient(textAmbientColor);
                }
                if ("smartdrive_border_color".equals(configKey)) {
                    int borderColor = config.getInt(configKey);
                    configData.setBorderColor(borderColor);
                }
                if ("smartdrive_border_ambient_color".equals(configKey)) {
                    int borderAmbientColor = config.getInt(configKey);
                    configData.setBorderColorAmbient(borderAmbientColor);
                }
                // Phone battery level. Storing it also restarts the ten-minute request interval.
                if ("smartdrive_level".equals(configKey)) {
                    int batteryLevel = config.getInt(configKey);
                    configData.setBatteryLevel(batteryLevel);
                    lastBatteryUpdate = System.currentTimeMillis();
                }
                // Screen time is used as the wake lock timeout, so it counts in milliseconds.
                if ("smartdrive_screen_time".equals(configKey)) {
                    int screenTime = config.getInt(configKey);
                    configData.setScreenTime(screenTime);
                }
                if ("smartdrive_smooth_seconds".equals(configKey)) {
                    boolean smoothSeconds = config.getBoolean(configKey);
                    configData.setSmoothSeconds(smoothSeconds);
                }
                if ("smartdrive_full_ambient".equals(configKey)) {
                    boolean fullAmbient = config.getBoolean(configKey);
                    configData.setFullAmbient(fullAmbient);
                }
                if ("smartdrive_use_animation".equals(configKey)) {
                    boolean useAnimation = config.getBoolean(configKey);
                    configData.setUseAnimation(useAnimation);
                }
                if ("smartdrive_use_interactive".equals(configKey)) {
                    boolean useInteractive = config.getBoolean(configKey);
                    configData.setUseInteractive(useInteractive);
                }
                if ("smartdrive_use_tap".equals(configKey)) {
                    boolean useTapIndicator = config.getBoolean(configKey);
                    configData.setUseTapIndicator(useTapIndicator);
                }
                if ("smartdrive_ok_center".equals(configKey)) {
                    boolean centerOK = config.getBoolean(configKey);
                    configData.setOkCenter(centerOK);
                    // The status bar and hotword indicator move to center or top, and the style is
                    // applied at once.
                    builder.setStatusBarGravity(centerOK ? Gravity.CENTER : Gravity.TOP);
                    builder.setHotwordIndicatorGravity(centerOK ? Gravity.CENTER : Gravity.TOP);
                    setWatchFaceStyle(builder.build());
                }
                if ("smartdrive_transparent_peek".equals(configKey)) {
                    boolean transparentPeek = config.getBoolean(configKey);
                    configData.setTransparentPeek(transparentPeek);
                    // Translucent or opaque peek cards, applied at once through the shared
                    // builder.
                    builder.setPeekOpacityMode(transparentPeek ? WatchFaceStyle.PEEK_OPACITY_MODE_TRANSLUCENT : WatchFaceStyle.PEEK_OPACITY_MODE_OPAQUE);
                    setWatchFaceStyle(builder.build());
                }

                if ("smartdrive_small_peek_card".equals(configKey)) {
                    boolean smallPeekCard = config.getBoolean(configKey);
                    configData.setSmallPeekCard(smallPeekCard);
                    // A short or variable peek card, applied at once through the shared builder.
                    builder.setCardPeekMode(smallPeekCard ? WatchFaceStyle.PEEK_MODE_SHORT : WatchFaceStyle.PEEK_MODE_VARIABLE);
                    setWatchFaceStyle(builder.build());
                }
                if ("smartdrive_weather_data".equals(configKey)) {
                    String weatherDataJson = config.getString(configKey);
                    // Weather arrives as JSON and is parsed with Gson. The chart reloads against
                    // the main calendar, and JobTrigger records the time.
                    CurrentWeatherData currentWeatherData = new Gson().fromJson(weatherDataJson, CurrentWeatherData.class);
                    configData.setCurrentWeatherData(currentWeatherData);
                    forecastChartView.reloadData(configData, calendar);
                    JobTrigger.get().setLastWeatherUpdateTimeNow();
                }
                if ("smartdrive_weather_refresh".equals(configKey)) {
                    int weatherUpdateTime = config.getInt(configKey);
                    configData.weatherUpdateTime = weatherUpdateTime;
                }
                if ("smartdrive_use_weather".equals(configKey)) {
                    boolean useWeather = config.getBoolean(configKey);
                    configData.setUseWeather(useWeather);
                }
                if ("smartdrive_use_preset_colors".equals(configKey)) {
                    boolean useColorPreset = config.getBoolean(configKey);
                    configData.setUsePresetColors(useColorPreset);
                }
                if ("smartdrive_key_timezone_id".equals(configKey)) {
                    configData.setTimeZoneId(config.getString(configKey));
                    // The dual calendar is resolved again at once. An invalid id makes it use the
                    // default zone.
                    calendarDual.setTimeZone(getDualTimeZone());
                }
                if ("smartdrive_key_date_format".equals(configKey)) {
                    int dateFormatIndex = config.getInt(configKey);
                    configData.setDateFormatSpinner(dateFormatIndex);
                }
                if ("smartdrive_color_preset".equals(configKey)) {
                    int colorPreset = config.getInt(configKey);
                    configData.setColorPreset(colorPreset);
                }
                if ("smartdrive_fitnessData".equals(configKey)) {
                    // Any fitness payload turns integration on and restarts the request interval
                    // before parsing. A null result from Gson leaves the stored fitness values
                    // unchanged.
                    configData.setUseGoogleFitIntegration(true);
                    lastFitDataUpdate = System.currentTimeMillis();
                    String jsonFitnessData = config.getString(configKey);
                    FitnessDataSummary fitnessDataSummary = new Gson().fromJson(jsonFitnessData, FitnessDataSummary.class);
                    if (fitnessDataSummary != null) {
                        if (fitnessDataSummary.hasTodayData()) {
                            if (fitnessDataSummary.getTodayDataSummary().getActivities() != null) {
                                // Each activity type found sets its duration, truncated to a long.
                                // Types missing from today's list are reset to 0, so values from
                                // an earlier payload do not remain.
                                boolean foundTodayBiking = false;
                                boolean foundTodayWalking = false;
                                boolean foundTodayRunning = false;
                                for (ActivitiesData activitiesData : fitnessDataSummary.getTodayDataSummary().getActivities()) {
                                    if (activitiesData.getType() == Constants.BIKING_TYPE) {
                                        foundTodayBiking = true;
                                        // The value is truncated to a long, so 12.9 becomes 12.
                                        configData.setCurrentBikingDuration((long) activitiesData.getValue());

                                    } else if (activitiesData.getType() == Constants.WALKING_TYPE) {
                                        foundTodayWalking = true;
                                        configData.setCurrentWalkingDuration((long) activitiesData.getValue());
                                    } else if (activitiesData.getType() == Constants.RUNNING_TYPE) {
                                        foundTodayRunning = true;
                                        configData.setCurrentRunningDuration((long) activitiesData.getValue());
                                    }
                                }
                                if (!foundTodayBiking) {
                                    configData.setCurrentBikingDuration(0);
                                }
                                if (!foundTodayWalking) {
                                    configData.setCurrentWalkingDuration(0);
                                }
                                if (!foundTodayRunning) {
                                    configData.setCurrentRunningDuration(0);
                                }
                            }
                            configData.setCurrentDuration(fitnessDataSummary.getTodayDataSummary().getDuration());
                            configData.setCurrentDistance(fitnessDataSummary.getTodayDataSummary().getDistance());
                            configData.setCurrentCalories(fitnessDataSummary.getTodayDataSummary().getCalories());
                            configData.setCurrentSteps(fitnessDataSummary.getTodayDataSummary().getSteps());

                        } else {
                            // Without today data, the per-activity durations, calories, distance
                            // and steps are zeroed.
                            configData.setCurrentBikingDuration(0);
                            configData.setCurrentWalkingDuration(0);
                            configData.setCurrentRunningDuration(0);
                            configData.setCurrentCalories(0);
                            configData.setCurrentDistance(0);
                            configData.setCurrentSteps(0);
                        }
                        configData.setFitnessDataSummary(fitnessDataSummary);
                    }
                }
                if ("smartdrive_leading_zero".equals(configKey)) {
                    boolean leadingZero = config.getBoolean(configKey);
                    configData.setLeadingZero(leadingZero);
                }
                if ("smartdrive_show_shortcuts".equals(configKey)) {
                    boolean showShortcuts = config.getBoolean(configKey);
                    configData.setShowShortcuts(showShortcuts);
                }
                if ("smartdrive_google_fit_intervals".equals(configKey)) {
                    int googleFitInterval = config.getInt(configKey);
                    configData.setGoogleFitIntervals(googleFitInterval);
                    // Resetting the timestamp makes the next interactive frame request fitness
                    // data under the new interval.
                    lastFitDataUpdate = 0;
                }
                if ("smartdrive_google_fit_logged_in".equals(configKey)) {
                    boolean googleFit = config.getBoolean(configKey);
                    configData.setUseGoogleFitIntegration(googleFit);
                }
                if ("smartdrive_premium".equals(configKey)) {
                    boolean useInteractive = config.getBoolean(configKey);
                    configData.setUsePremium(useInteractive);
                    // The premium flag controls the style's tap acceptance here, and most tap
                    // targets in onTapCommand also require it.
                    builder.setAcceptsTapEvents(useInteractive);
                    setWatchFaceStyle(builder.build());
                }
                if ("smartdrive_distance_unit_on_gf".equals(configKey)) {
                    String distanceUnit = config.getString(configKey);
                    configData.setDistanceUnit(distanceUnit);
                }
            }
            // Because the result is always true, each call ends with a redraw and a stored config,
            // even for maps without a recognised key.
            if (updateUiForKey(configData)) {
                uiUpdated = true;
            }
            if (uiUpdated) {
                invalidate();
            }
            //We store it
            PreferencesUtil.storeConfigData(DigitalSmartDriveRaldaFenService.this, configData);
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnected: " + connectionHint);
            }
            Log.d(TAG, "onConnected: " + connectionHint);
            // Adds this engine as data listener and then fetches the stored config item once.
            Wearable.DataApi.addListener(mGoogleApiClient, this);

            updateConfigDataItemAndUiOnStartup("/smartdrive_config_data");
        }

        @Override
        public void onConnectionSuspended(int cause) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionSuspended: " + cause);
            }
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onConnectionFailed: " + result);
            }
        }
    }


}
