package com.ixmelia.raldafen.smartdrive.util;

import com.ixmelia.raldafen.smartdrive.common.ConfigData;

import java.util.concurrent.TimeUnit;

/**
 * Decides when the watch asks the phone for fresh weather. The watch face asks on every frame, so
 * this keeps the time of the last weather update and of the last request.
 */
public class JobTrigger {

    /**
     * While no answer has come, a request is repeated no sooner than this (the two minutes of
     * Constants.CRON_EXPRESSION_2_MIN).
     */
    private static final long RETRY_INTERVAL_MS = TimeUnit.MINUTES.toMillis(2);

    private static JobTrigger instance;

    /**
     * When weather data last arrived, 0 if never.
     */
    private long lastWeatherUpdateTime;

    /**
     * When the last request was allowed, 0 if never.
     */
    private long lastWeatherRequestTime;

    private JobTrigger() {
    }

    public static synchronized JobTrigger get() {
        if (instance == null) {
            instance = new JobTrigger();
        }
        return instance;
    }

    /**
     * Called when a watch face engine is created. Forgets the last request, so a new engine may ask
     * at once if an update is due.
     */
    public synchronized void init() {
        lastWeatherRequestTime = 0;
    }

    /**
     * True when weather is on, the refresh interval (configData.weatherUpdateTime, in minutes)
     * has passed since the last update, and no request was made in the last two minutes. A true
     * answer counts as a request.
     */
    public synchronized boolean shouldTriggerWeatherRequest(ConfigData configData) {
        if (!configData.isUseWeather()) {
            return false;
        }
        long now = System.currentTimeMillis();
        long refreshInterval = TimeUnit.MINUTES.toMillis(configData.weatherUpdateTime);
        if (now - lastWeatherUpdateTime < refreshInterval) {
            return false;
        }
        if (lastWeatherRequestTime != 0 && now - lastWeatherRequestTime < RETRY_INTERVAL_MS) {
            return false;
        }
        lastWeatherRequestTime = now;
        return true;
    }

    /**
     * Called when weather data arrives.
     */
    public synchronized void setLastWeatherUpdateTimeNow() {
        lastWeatherUpdateTime = System.currentTimeMillis();
    }
}
