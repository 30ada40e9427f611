/*
 * Runs as a started service that, for each accepted start, connects to the Google Fit History API
 * on a worker thread. It reads one aggregated bucket per local day, from the earliest of the
 * chart, week and month starts through today, and folds those days into a chart list and today,
 * week and month totals. The summary goes as Gson JSON, with the distance unit preference, in a
 * DataMap that DataManager sends as a message to every connected node. Each branch ends in
 * stopSelf(startId): not signed in, an unknown option, a failed connect or read, or when the send
 * callback fires.
 */
package com.ixmelia.raldafen.smartdrive.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.manager.SendMessageCallback;
import com.raldafen.watch.lib.common.ActivitiesData;
import com.raldafen.watch.lib.common.CaloriesData;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.DailyFitnessDataSummary;
import com.raldafen.watch.lib.common.DistanceData;
import com.raldafen.watch.lib.common.DateUtil;
import com.raldafen.watch.lib.common.FitnessDataSummary;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.StepsData;
import com.raldafen.watch.lib.common.TotalDataSummary;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google Fit history (steps, distance, calories, biking/walking/running time) per local
 * day, builds the FitnessDataSummary the watch draws and sends it to the watch on
 * "/smartdrive_config_data", then stops. Started by the settings screen (no extras) and by
 * DataListenerService ("request_option" = ""); both ask for the full summary. Does nothing unless
 * the user is signed in to Google Fit ("smartdrive_google_fit_logged_in").
 */
public class GoogleFitDataService extends Service {

    private static final String TAG = "GoogleFitDataService";

    /** Days in the per-day list: the bar charts draw one bar a day, today's last. */
    static final int CHART_DAYS = 7;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent and an absent extra both give a null option, which is handled like an
        // empty one, so both lead to a full sync.
        String option = intent != null ? intent.getStringExtra(Constants.REQUEST_FIT_OPTION) : null;
        // The sign-in flag defaults to false, so a device that never signed in stops here before
        // any client is built.
        if (!PreferencesUtil.getPrefs(this, "smartdrive_google_fit_logged_in", false)) {
            Log.d(TAG, "Not signed in to Google Fit");
            stopSelf(startId);
        } else if (option != null && !option.isEmpty()) {
            Log.w(TAG, "Unknown request option " + option);
            stopSelf(startId);
        } else {
            // The reads block (await), so they run on a thread of their own.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // startId is passed along so that this start is the one stopSelf ends;
                    // stopSelf(int) stops the service only if startId is still the latest start.
                    syncSummary(startId);
                }
            }).start();
        }
        // START_NOT_STICKY: if the process is killed during a sync, the system does not restart
        // the service, and the next request comes as a new start.
        return START_NOT_STICKY;
    }

    private void syncSummary(final int startId) {
        // Only the History API is added; the location read scope covers the distance data type,
        // and the activity scope covers steps, calories and activity segments.
        GoogleApiClient fitClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addScope(Fitness.SCOPE_ACTIVITY_READ)
                .addScope(Fitness.SCOPE_LOCATION_READ)
                .build();
        // blockingConnect may not be called on the main thread, which is why syncSummary runs on
        // its own thread; it waits at most 30 seconds.
        ConnectionResult connection = fitClient.blockingConnect(30, TimeUnit.SECONDS);
        // readSummary is skipped when the connection fails, so a null summary means either a
        // failed connect or a failed day read.
        FitnessDataSummary summary = connection.isSuccess() ? readSummary(fitClient, System.currentTimeMillis()) : null;
        // The Fit client is released before sending, whatever the outcome; the send uses a
        // separate Wearable client.
        fitClient.disconnect();
        if (summary == null) {
            // connection is logged in both failure cases; a successful connection in this log
            // means a day read failed.
            Log.e(TAG, "Google Fit history could not be read: " + connection);
            stopSelf(startId);
            return;
        }
        DataMap dataMap = new DataMap();
        // The whole summary travels as a single JSON string, with the distance unit preference
        // (kilometres by default) beside it.
        dataMap.putString(Constants.KEY_FITNESS_DATA, new Gson().toJson(summary));
        dataMap.putString(Constants.KEY_DISTANCE_UNIT_ON_GF, PreferencesUtil.getPrefs(this, Constants.KEY_DISTANCE_UNIT_ON_GF, Constants.KEY_DISTANCE_UNIT_KM));
        final GoogleApiClient wearClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        // sendMessageDataMap connects wearClient itself on its own thread. The callback
        // disconnects it and stops the service whether or not every node received the message.
        DataManager.getInstance().sendMessageDataMap(wearClient, new SendMessageCallback() {
            @Override
            public void sendingResult(boolean result) {
                Log.d(TAG, "Fitness summary sent: " + result);
                wearClient.disconnect();
                stopSelf(startId);
            }
        }, dataMap, "/smartdrive_config_data");
    }

    /**
     * The summary as of now: the last CHART_DAYS days, and today's, this week's and this month's
     * totals (default time zone and first day of week). Today's total is null when today has no
     * data. Null if a read fails.
     */
    public static FitnessDataSummary readSummary(GoogleApiClient client, long now) {
        // today and chartStart come from DateUtil.startOfDay with day offsets 0 and 1 -
        // CHART_DAYS. With CHART_DAYS 7 the chart covers the six days before today plus today.
        long today = DateUtil.startOfDay(now, 0);
        long chartStart = DateUtil.startOfDay(now, 1 - CHART_DAYS);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(today);
        // Steps back from today until the day of week matches the calendar's first day of week,
        // which depends on the locale, taking at most six steps. For example, with Monday first
        // and today a Thursday, weekStart is three days back.
        while (day.get(Calendar.DAY_OF_WEEK) != day.getFirstDayOfWeek()) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        long weekStart = day.getTimeInMillis();
        day.setTimeInMillis(today);
        // Only the day field changes, so monthStart keeps today's time of day and is day 1 of the
        // current month.
        day.set(Calendar.DAY_OF_MONTH, 1);
        long monthStart = day.getTimeInMillis();

        // Reading starts at the earliest of the three starts, so one pass of reads serves the
        // chart, the week and the month. For example, on the 3rd of a month the chart start (six
        // days back) is earliest, while on the 20th the month start is.
        day.setTimeInMillis(Math.min(chartStart, Math.min(weekStart, monthStart)));
        List<DailyFitnessDataSummary> days = new ArrayList<>();
        // Each pass reads [start, next day's start). Calendar.add keeps local days whole across
        // daylight saving changes, so a day may be 23 or 25 hours. chartStart is never after
        // today, so at least one day is read and the last one is today.
        while (day.getTimeInMillis() <= today) {
            long start = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            DailyFitnessDataSummary daily = readDay(client, start, day.getTimeInMillis());
            if (daily == null) {
                // One failed day discards the whole summary rather than sending partial totals.
                return null;
            }
            days.add(daily);
        }

        FitnessDataSummary summary = new FitnessDataSummary();
        List<DailyFitnessDataSummary> chartDays = new ArrayList<>();
        for (DailyFitnessDataSummary daily : days) {
            // Only the last CHART_DAYS days go into the chart list, oldest first, because days
            // were read in order.
            if (daily.getStartTime() >= chartStart) {
                chartDays.add(daily);
            }
        }
        summary.setDataSummaries(chartDays);
        // The last element is today because the loop ends after the day that starts at today.
        DailyFitnessDataSummary todayData = days.get(days.size() - 1);
        // Today counts as having data if readDay created any holder or recorded an activity; a
        // steps data point of 0 still creates a holder.
        boolean todayHasData = todayData.getSteps() != null || todayData.getDistance() != null
                || todayData.getCalories() != null || todayData.hasActivities();
        // Week and month totals are always objects, possibly all zeros; only today's can be null.
        summary.setTodayDataSummary(todayHasData ? total(days, today) : null);
        summary.setWeekDataSummary(total(days, weekStart));
        summary.setMonthDataSummary(total(days, monthStart));
        return summary;
    }

    /** One local day [start, end) in one bucket; the holders stay null for types without data. */
    private static DailyFitnessDataSummary readDay(GoogleApiClient client, long start, long end) {
        // A bucket exactly one day long over exactly that range gives a single bucket per request.
        // The int cast holds because even a 25-hour day (90,000,000 ms) is far below
        // Integer.MAX_VALUE.
        DataReadRequest request = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .aggregate(DataType.TYPE_DISTANCE_DELTA, DataType.AGGREGATE_DISTANCE_DELTA)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED, DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_ACTIVITY_SEGMENT, DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .bucketByTime((int) (end - start), TimeUnit.MILLISECONDS)
                .setTimeRange(start, end, TimeUnit.MILLISECONDS)
                .build();
        // Blocks the worker thread for up to one minute per day read; a timed-out or failed read
        // has a non-success status and yields null.
        DataReadResult result = Fitness.HistoryApi.readData(client, request).await(1, TimeUnit.MINUTES);
        if (!result.getStatus().isSuccess()) {
            return null;
        }
        // The start time is kept so that readSummary and total can select days by their start.
        DailyFitnessDataSummary daily = new DailyFitnessDataSummary();
        daily.setStartTime(start);
        for (Bucket bucket : result.getBuckets()) {
            for (DataPoint point : bucket.getDataSet(DataType.AGGREGATE_STEP_COUNT_DELTA).getDataPoints()) {
                // A holder is created only on the first data point, so a type without points stays
                // null, which readSummary and total read as no data.
                StepsData steps = daily.getSteps() != null ? daily.getSteps() : new StepsData();
                steps.setStepsCount(steps.getStepsCount() + point.getValue(Field.FIELD_STEPS).asInt());
                daily.setSteps(steps);
            }
            for (DataPoint point : bucket.getDataSet(DataType.AGGREGATE_DISTANCE_DELTA).getDataPoints()) {
                DistanceData distance = daily.getDistance() != null ? daily.getDistance() : new DistanceData();
                distance.setDistance(distance.getDistance() + point.getValue(Field.FIELD_DISTANCE).asFloat());
                daily.setDistance(distance);
            }
            for (DataPoint point : bucket.getDataSet(DataType.AGGREGATE_CALORIES_EXPENDED).getDataPoints()) {
                CaloriesData calories = daily.getCalories() != null ? daily.getCalories() : new CaloriesData();
                calories.setCalories(calories.getCalories() + point.getValue(Field.FIELD_CALORIES).asFloat());
                daily.setCalories(calories);
            }
            for (DataPoint point : bucket.getDataSet(DataType.AGGREGATE_ACTIVITY_SUMMARY).getDataPoints()) {
                // Activity segments that do not map to biking, walking or running are dropped.
                int type = watchActivityType(point.getValue(Field.FIELD_ACTIVITY).asInt());
                if (type != 0) {
                    // FIELD_DURATION of the activity summary is that activity's summed time in
                    // milliseconds within the bucket.
                    addActivity(daily.getActivities(), type, point.getValue(Field.FIELD_DURATION).asInt());
                }
            }
        }
        return daily;
    }

    /**
     * The watch's activity type (Constants: 1 biking, 7 walking, 8 running) of a Google Fit
     * activity, its kinds included (e.g. road biking, jogging); 0 for the activities it doesn't
     * show.
     */
    private static int watchActivityType(int fitActivity) {
        // Google Fit activity ids are grouped by the watch type they fold into; any id not listed
        // returns 0, which readDay skips.
        switch (fitActivity) {
            case 1: case 14: case 15: case 16: case 17: case 18: case 19:
                return Constants.BIKING_TYPE;
            case 7: case 93: case 94: case 95:
                return Constants.WALKING_TYPE;
            case 8: case 56: case 57: case 58:
                return Constants.RUNNING_TYPE;
            default:
                return 0;
        }
    }

    /**
     * Merges by type: an entry of the same type gets the duration added, otherwise a new entry is
     * appended, so a list built only through here holds each type at most once. For example,
     * walking 600000 then walking 300000 gives one walking entry of 900000.
     */
    private static void addActivity(List<ActivitiesData> activities, int type, float durationMillis) {
        for (ActivitiesData activity : activities) {
            if (activity.getType() == type) {
                activity.setValue(activity.getValue() + durationMillis);
                return;
            }
        }
        ActivitiesData activity = new ActivitiesData();
        activity.setType(type);
        activity.setValue(durationMillis);
        activities.add(activity);
    }

    /** The totals of the days from the day starting at from; the duration is the activities' time. */
    private static TotalDataSummary total(List<DailyFitnessDataSummary> days, long from) {
        TotalDataSummary total = new TotalDataSummary();
        List<ActivitiesData> activities = new ArrayList<>();
        for (DailyFitnessDataSummary daily : days) {
            // from is a day start, so this keeps whole days from that day through today, the last
            // day read.
            if (daily.getStartTime() < from) {
                continue;
            }
            if (daily.getSteps() != null) {
                total.setSteps(total.getSteps() + daily.getSteps().getStepsCount());
            }
            if (daily.getDistance() != null) {
                total.setDistance(total.getDistance() + daily.getDistance().getDistance());
            }
            if (daily.getCalories() != null) {
                total.setCalories(total.getCalories() + daily.getCalories().getCalories());
            }
            for (ActivitiesData activity : daily.getActivities()) {
                // Activities merge by type across days, and duration adds up every activity's
                // time, truncated to whole milliseconds. For example, biking 1200000 on one day
                // and walking 600000 on another give a duration of 1800000.
                addActivity(activities, activity.getType(), activity.getValue());
                total.setDuration(total.getDuration() + (long) activity.getValue());
            }
        }
        total.setActivities(activities);
        return total;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only ever started.
        return null;
    }
}
