/*
 * Checks the fitness sync end to end and the rules it uses to sum data. Each test writes raw
 * points into the history API through one connected client. It then either runs
 * GoogleFitDataService and reads what a premium watch face draws, or calls readSummary directly
 * with a fixed read time in a fixed zone. The reset in connect, and the zone restore and host end
 * after each test, keep tests from seeing each other's data, zone or watch.
 */
package com.ixmelia.raldafen.smartdrive;

import static com.ixmelia.raldafen.smartdrive.WatchFaceJobsTest.CENTER;
import static com.ixmelia.raldafen.smartdrive.WatchFaceJobsTest.RIGHT;
import static com.ixmelia.raldafen.smartdrive.WatchFaceJobsTest.TOP;
import static com.ixmelia.raldafen.smartdrive.WatchFaceJobsTest.TOP_LEFT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.DataMap;
import com.ixmelia.raldafen.smartdrive.activity.GoogleFitActivity;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.host.WatchHost;
import com.ixmelia.raldafen.smartdrive.service.GoogleFitDataService;
import com.raldafen.watch.lib.common.DateUtil;
import com.raldafen.watch.lib.common.ActivitiesData;
import com.raldafen.watch.lib.common.DailyFitnessDataSummary;
import com.raldafen.watch.lib.common.FitnessDataSummary;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.TotalDataSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleFitTest {
    /**
     * Declared long so that HOUR, and every product with it in may(), is computed in long
     * arithmetic.
     */
    private static final long MIN = 60000;
    private static final long HOUR = 60 * MIN;
    /**
     * Captured at construction so restoreZone can undo the GMT+02:00 default that may15Summary
     * sets.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private GoogleApiClient client;

    @Before
    public void connect() {
        // Clears stored history and data-layer items before each test, so points inserted by one
        // test never enter another's sums.
        Fitness.HistoryApi.reset();
        DataLayer.reset();
        client = new GoogleApiClient.Builder(app).addApi(Fitness.HISTORY_API).build();
        // Connects synchronously, so every helper below can use the client straight away.
        client.blockingConnect(0, null);
    }

    @After
    public void restoreZone() {
        // The default zone is process-wide and later tests compute local midnights from it, so the
        // zone set by may15Summary must not outlive its test.
        TimeZone.setDefault(defaultZone);
        // Ends the watch host that premiumWatch starts.
        WatchHost.end();
    }

    /**
     * Writes one raw point of the given type over [start, end] in milliseconds and fails the test
     * unless the history API accepts it. The value is a float so that one helper serves integer
     * steps and activities as well as float distance and calories.
     */
    private void insert(DataType type, Field field, long start, long end, float value) {
        DataSet set = DataSet.create(new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW).build());
        DataPoint point = set.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
        // Step counts and activity types are INT32 fields, so the float is truncated by the cast,
        // while distance and calories keep their fraction, e.g. 1609.34 metres.
        if (field.getFormat() == Field.FORMAT_INT32) {
            point.getValue(field).setInt((int) value);
        } else {
            point.getValue(field).setFloat(value);
        }
        set.add(point);
        // await() blocks until the insert finishes, so the point is stored before any sync or read
        // starts.
        assertTrue(Fitness.HistoryApi.insertData(client, set).await().isSuccess());
    }

    private void steps(long start, int steps) {
        // The nine-minute span keeps each point inside one local day: a point starting at 23:50
        // ends at 23:59, so day sums never depend on splitting steps.
        insert(DataType.TYPE_STEP_COUNT_DELTA, Field.FIELD_STEPS, start, start + 9 * MIN, steps);
    }

    private void activity(long start, long end, int fitActivity) {
        // fitActivity is the stored activity constant; the comments in may15Summary give the ones
        // used: 7 walking, 8 running, 16 road biking, 3 still.
        insert(DataType.TYPE_ACTIVITY_SEGMENT, Field.FIELD_ACTIVITY, start, end, fitActivity);
    }

    /** Local midnight, days from today. */
    private static long midnight(int days) {
        // Negative offsets reach into the past, so midnight(-1) is the start of yesterday in
        // whatever default zone is set at the call.
        return DateUtil.startOfDay(System.currentTimeMillis(), days);
    }

    /** The settings screen's sync button (DataListenerService passes "request_option" = ""). */
    private void sync(WatchHost host) {
        // settle() lets the service finish and the watch take in what it sent, so the taps and
        // draws that follow see the synced data.
        app.startService(new Intent(app, GoogleFitDataService.class).putExtra("request_option", ""));
        host.settle();
    }

    /**
     * Builds a watch host with the premium flag on and the given placeholder-2 type, which is how
     * these tests reach the fitness pages.
     */
    private WatchHost premiumWatch(String placeHolder2) {
        WatchHost host = new WatchHost();
        DataMap config = new DataMap();
        config.putBoolean("smartdrive_premium", true);
        config.putString("smartdrive_key_place_2", placeHolder2);
        host.putConfig(config);
        return host;
    }

    @Test
    public void syncedDaysAreDrawnOnTheStepsIndicatorAndStepsPage() {
        // Steps are placed today, yesterday and three days back, and two days back is left empty,
        // so the seven-day page must draw bars for days other than today.
        long today = midnight(0);
        steps(today + HOUR, 4321);
        steps(midnight(-1) + 10 * HOUR, 8000);
        steps(midnight(-3) + 10 * HOUR, 1500);
        insert(DataType.TYPE_DISTANCE_DELTA, Field.FIELD_DISTANCE, today + HOUR, today + 2 * HOUR, 2500);
        PreferencesUtil.savePrefs(app, "smartdrive_google_fit_logged_in", true);
        WatchHost host = premiumWatch("1");
        sync(host);
        host.tap(TOP_LEFT[0], TOP_LEFT[1]); // top left: the clock's top indicator goes from weather to steps
        assertTrue(WatchFaceStartTest.drawTexts(host).contains("4321"));
        host.tap(TOP[0], TOP[1]); // top: the Steps page, a bar a day for the last seven days
        List<String> texts = WatchFaceStartTest.drawTexts(host);
        // containsAll checks only that the values are present, not the order of the bars; passing
        // texts.toString() as the message makes a failure print every drawn string.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Steps", "1500", "8000", "4321")));
    }

    @Test
    public void todayWeekAndMonthPagesDrawTheTotalsInTheChosenUnit() {
        long today = midnight(0);
        steps(today + HOUR, 3000);
        // Forty days back lies outside any week or month that contains today, so 9999 may appear
        // in no total.
        steps(midnight(-40) + HOUR, 9999); // in neither this week nor this month
        // 1609.34 metres is one mile, drawn as "1.0" because the distance-unit pref below is "ml".
        insert(DataType.TYPE_DISTANCE_DELTA, Field.FIELD_DISTANCE, today + HOUR, today + 2 * HOUR, 1609.34f);
        insert(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, today + HOUR, today + 2 * HOUR, 250);
        // 30 minutes of walking plus 15 of running give the "00:45" active time.
        activity(today + HOUR, today + HOUR + 30 * MIN, 7);
        activity(today + 2 * HOUR, today + 2 * HOUR + 15 * MIN, 8);
        PreferencesUtil.savePrefs(app, "smartdrive_google_fit_logged_in", true);
        PreferencesUtil.savePrefs(app, "smartdrive_distance_unit_on_gf", "ml");
        WatchHost host = premiumWatch("0");
        sync(host);
        host.tap(RIGHT[0], RIGHT[1]); // right: the menu
        host.tap(TOP[0], TOP[1]); // top: placeholder 2, the Today page
        // All three pages show the same numbers because every counted point lies today.
        for (String page : Arrays.asList("Today", "Week", "Month")) {
            List<String> texts = WatchFaceStartTest.drawTexts(host);
            assertTrue(page + texts, texts.containsAll(Arrays.asList(page, "00:45", "1.0", " miles", "250", "3000")));
            // The steps icon takes the page's colour, as the title does.
            assertEquals(PreferencesUtil.getConfigData(app, ConfigData.class).getBackgroundColor(), host.draw().getPixel(138, 315));
            // Each centre tap moves to the next page, so the list must keep the order in which the
            // pages appear.
            host.tap(CENTER[0], CENTER[1]); // center: the next page
        }
    }

    @Test
    public void todayWithoutDataZeroesTodaysValues() {
        // Steps exist for today and yesterday, but the first sync below runs before the signed-in
        // flag is saved.
        steps(midnight(0) + HOUR, 4321);
        steps(midnight(-1) + HOUR, 8000);
        WatchHost host = premiumWatch("1");
        sync(host); // not signed in: nothing is read or sent
        host.tap(TOP_LEFT[0], TOP_LEFT[1]);
        assertFalse(WatchFaceStartTest.drawTexts(host).contains("4321"));
        PreferencesUtil.savePrefs(app, "smartdrive_google_fit_logged_in", true);
        sync(host);
        assertTrue(WatchFaceStartTest.drawTexts(host).contains("4321"));
        // Removes every point and then puts back only yesterday's, so the third sync finds nothing
        // for today.
        Fitness.HistoryApi.reset();
        steps(midnight(-1) + HOUR, 8000);
        sync(host);
        List<String> texts = WatchFaceStartTest.drawTexts(host);
        // Today's value must drop to "0" instead of keeping the 4321 from the previous sync.
        assertTrue(texts.toString(), texts.contains("0") && !texts.contains("4321"));
    }

    @Test
    public void connectingSavesTheSignInAndStartsTheSync() {
        GoogleFitActivity activity = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        // Runs the work posted to the main thread so that the saved flag and the started service
        // are in place before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferencesUtil.getPrefs(app, "smartdrive_google_fit_logged_in", false));
        // getNextStartedService takes the first service the activity started off the queue, and
        // that service must be the sync service.
        assertEquals(GoogleFitDataService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    // Rules, on Wednesday 15 May 2024, 15:00 at UTC+2 (no Sundays used, so either first day of week).

    private static final long MAY_1 = 1714514400000L; // 2024-05-01 00:00 +02:00

    private static long may(int day, int hour, int minute) {
        // Example: may(15, 15, 0) is MAY_1 plus 14 days and 15 hours, the read time used below;
        // with an int HOUR, may(26, 0, 0) would already exceed the int range.
        return MAY_1 + (day - 1) * 24 * HOUR + hour * HOUR + minute * MIN;
    }

    private FitnessDataSummary may15Summary() {
        // The summary is cut into local days, so the zone is fixed to +02:00 to match MAY_1.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
        steps(may(13, 23, 50), 100);
        steps(may(14, 0, 1), 200);
        // Spans the midnight between the may(13) and may(14) days, 30 minutes on each side, to
        // check how a segment is split.
        activity(may(13, 23, 30), may(14, 0, 30), 7); // walking across midnight
        activity(may(14, 10, 0), may(14, 10, 20), 8); // running
        activity(may(15, 8, 0), may(15, 8, 40), 16); // road biking
        // Two hours of still time that counts in no total, as the asserts below expect.
        activity(may(15, 9, 0), may(15, 11, 0), 3); // still
        insert(DataType.TYPE_DISTANCE_DELTA, Field.FIELD_DISTANCE, may(15, 8, 0), may(15, 8, 40), 1000);
        insert(DataType.TYPE_CALORIES_EXPENDED, Field.FIELD_CALORIES, may(15, 8, 0), may(15, 8, 40), 300);
        // Day 10 and day 2 fall in the month but before the week; the last point sits one hour
        // before MAY_1 and so falls in neither.
        steps(may(10, 12, 0), 700);
        steps(may(2, 12, 0), 1000);
        steps(may(1, 0, 0) - HOUR, 5000); // 30 April
        // With now at 15:00 on day 15, today is day 15, the seven days run from day 9, and both
        // the week and the month contain today.
        return GoogleFitDataService.readSummary(client, may(15, 15, 0));
    }

    /**
     * Maps each activity type to its duration in milliseconds; a repeated type keeps its last
     * entry, so the asserts rely on one entry per type.
     */
    private static Map<Integer, Long> durations(List<ActivitiesData> activities) {
        Map<Integer, Long> durations = new HashMap<>();
        for (ActivitiesData activity : activities) {
            durations.put(activity.getType(), (long) activity.getValue());
        }
        return durations;
    }

    @Test
    public void daysAreSummedPerLocalDayAcrossMidnight() {
        // Seven daily entries end with the read day, each starting at local midnight: index 0 is
        // day 9 and index 6 is day 15.
        List<DailyFitnessDataSummary> days = may15Summary().getDataSummaries();
        assertEquals(7, days.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(may(9 + i, 0, 0), days.get(i).getStartTime());
        }
        // A day with no step points has a null steps object, not a zero count.
        assertNull(days.get(0).getSteps());
        assertEquals(700, days.get(1).getSteps().getStepsCount());
        assertEquals(100, days.get(4).getSteps().getStepsCount());
        assertEquals(200, days.get(5).getSteps().getStepsCount());
        // The walk from 23:30 to 00:30 gives 30 minutes to each of the two days it spans.
        assertEquals(30 * MIN, (long) durations(days.get(4).getActivities()).get(7));
        assertEquals(30 * MIN, (long) durations(days.get(5).getActivities()).get(7));
        assertEquals(1000, days.get(6).getDistance().getDistance(), 0.01);
    }

    @Test
    public void weekAndMonthTotalTheirDays() {
        FitnessDataSummary summary = may15Summary();
        TotalDataSummary today = summary.getTodayDataSummary();
        // No step point lies on the read day, so steps are 0; the 40 minutes are the bike ride
        // alone, because the two hours of still time are left out.
        assertEquals(0, today.getSteps());
        assertEquals(40 * MIN, today.getDuration());
        assertEquals(300, today.getCalories(), 0.01);
        TotalDataSummary week = summary.getWeekDataSummary();
        // 300 = 100 + 200 from days 13 and 14; day 10's 700 lies before the week whichever weekday
        // starts it.
        assertEquals(300, week.getSteps());
        // 120 minutes = 60 walking + 20 running + 40 biking, with the still segment excluded.
        assertEquals(120 * MIN, week.getDuration());
        assertEquals(1000, week.getDistance(), 0.01);
        TotalDataSummary month = summary.getMonthDataSummary();
        // 2000 = 100 + 200 + 700 + 1000; the 5000 from the hour before MAY_1 is left out.
        assertEquals(2000, month.getSteps());
        // The month's duration equals the week's because every activity lies within the week.
        assertEquals(120 * MIN, month.getDuration());
    }

    @Test
    public void activitiesMapToBiking1Walking7Running8() {
        Map<Integer, Long> week = durations(may15Summary().getWeekDataSummary().getActivities());
        // Exactly three types remain: road biking (16) is counted as biking (1), and still (3) is
        // dropped.
        assertEquals(3, week.size());
        assertEquals(40 * MIN, (long) week.get(1));
        // The 60 minutes of walking are the two 30-minute halves of the walk across midnight.
        assertEquals(60 * MIN, (long) week.get(7));
        assertEquals(20 * MIN, (long) week.get(8));
    }
}
