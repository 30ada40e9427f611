/*
 * Checks the face's first frames and two helpers it relies on. A fresh WatchHost is drawn into a
 * TextCanvas and its texts are compared with the current time, date and battery, and a zone set to
 * local midnight checks the hour text in 12h and 24h modes. Positions are read from a watch model,
 * and bitmaps in a SparseArray are scaled in place. The default time zone is restored and the host
 * ended after each test.
 */
package com.ixmelia.raldafen.smartdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.google.android.gms.wearable.DataLayer;
import com.google.android.gms.wearable.DataMap;
import com.ixmelia.raldafen.smartdrive.common.TranslatePosition;
import com.ixmelia.raldafen.smartdrive.common.WatchModel;
import com.ixmelia.raldafen.smartdrive.common.WatchModelUtil;
import com.ixmelia.raldafen.smartdrive.common.util.BitmapUtil;
import com.ixmelia.raldafen.smartdrive.host.WatchHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceStartTest {
    /**
     * Read when JUnit builds the instance for each test, before any test changes it, and restored
     * after each test.
     */
    private final TimeZone defaultZone = TimeZone.getDefault();

    /** Records every text drawn, as the face draws it. */
    static class TextCanvas extends Canvas {
        /**
         * One entry per call of this overload, in drawing order; texts drawn through other
         * drawText overloads are not recorded.
         */
        final List<String> texts = new ArrayList<>();

        TextCanvas() {
            // Backed by a real bitmap so the super call draws as the face would.
            super(Bitmap.createBitmap(WatchHost.SIZE, WatchHost.SIZE, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    /**
     * Draws a single frame of the host into a fresh TextCanvas and returns its texts; the other
     * two test classes use it too.
     */
    static List<String> drawTexts(WatchHost host) {
        TextCanvas canvas = new TextCanvas();
        host.engine.hostDraw(canvas);
        return canvas.texts;
    }

    @Before
    public void resetDataLayer() {
        DataLayer.reset();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(defaultZone);
        WatchHost.end();
    }

    @Test
    public void clockViewDrawsCurrentTimeDateAndBatteries() {
        WatchHost host = new WatchHost();
        Calendar now = Calendar.getInstance();
        List<String> texts = drawTexts(host);
        // Calendar.HOUR runs 0 to 11, so 0 is shown as 12.
        int hour = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
        assertTrue(texts.toString(), texts.contains(String.format("%02d", hour)));
        // The minute may roll over between reading now and drawing; the % 60 lets 59 wrap to 00.
        assertTrue(texts.toString(), texts.contains(String.format("%02d", now.get(Calendar.MINUTE)))
                || texts.contains(String.format("%02d", (now.get(Calendar.MINUTE) + 1) % 60)));
        assertTrue(texts.contains(now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).toUpperCase()));
        assertTrue(texts.toString(), texts.contains(WatchHost.WATCH_BATTERY + "%"));
    }

    /** Sets the default zone so that the local hour is now midnight (0). */
    private static void zoneAtMidnight() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Within two seconds of the next hour, aims at that hour instead, so it has not ended by
        // the time the face draws.
        if (utc.get(Calendar.MINUTE) == 59 && utc.get(Calendar.SECOND) >= 58) {
            utc.add(Calendar.SECOND, 3);
        }
        // An offset of minus the UTC hour puts local time at hour 0: at 14:30 UTC the offset is
        // -14 h and local time is 00:30.
        TimeZone.setDefault(new SimpleTimeZone(-utc.get(Calendar.HOUR_OF_DAY) * 3600000, "Midnight"));
    }

    @Test
    public void midnightShowsTwelveAmIn12hAndZeroZeroIn24h() {
        zoneAtMidnight();
        WatchHost host = new WatchHost();
        List<String> texts = drawTexts(host);
        assertTrue(texts.toString(), texts.contains("12"));
        assertTrue(texts.contains("AM"));

        DataMap config = new DataMap();
        config.putBoolean("smartdrive_use_24h_format", true);
        host.putConfig(config);
        texts = drawTexts(host);
        assertTrue(texts.toString(), texts.contains("00"));
        // No "12" check: the minutes or seconds may read 12.
        assertTrue(!texts.contains("AM"));
    }

    @Test
    public void positionsAreParsedFromWatchModelsWithTheirOrigin() {
        WatchModelUtil.init(RuntimeEnvironment.getApplication());
        WatchModel model = WatchModelUtil.getWatchModel(WatchHost.SIZE, WatchHost.SIZE, true);
        TranslatePosition locker = WatchModelUtil.getPosition(model, "lockerPosition");
        // For a SIZE by SIZE model the locker sits at translate (-100, -20), and its origin is the
        // same point.
        assertEquals(-100f, locker.getTranslateX(), 0f);
        assertEquals(-20f, locker.getTranslateY(), 0f);
        assertEquals(locker.getTranslateX(), locker.getOriginX(), 0f);
        assertEquals(locker.getTranslateY(), locker.getOriginY(), 0f);
        TranslatePosition unknown = WatchModelUtil.getPosition(model, "noSuchPosition");
        // An unknown name must still give a position, with X and Y adding up to 0.
        assertEquals(0f, unknown.getTranslateX() + unknown.getTranslateY(), 0f);
        WatchModelUtil.release();
    }

    @Test
    public void scalingKeepsTheSameSparseArray() {
        SparseArray<Bitmap> bitmaps = new SparseArray<>();
        Bitmap original = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmaps.put(3, original);
        // Each entry is replaced in the same array: 40 by 20 scaled by 1.5 becomes a new 60 by 30
        // bitmap, and a further 0.5 gives 30 wide.
        BitmapUtil.scaleBitmaps(bitmaps, 1.5f);
        assertEquals(1, bitmaps.size());
        assertNotSame(original, bitmaps.get(3));
        assertEquals(60, bitmaps.get(3).getWidth());
        assertEquals(30, bitmaps.get(3).getHeight());
        SparseArray<Bitmap> same = bitmaps;
        BitmapUtil.scaleBitmaps(same, 0.5f);
        assertSame(same, bitmaps);
        assertEquals(30, bitmaps.get(3).getWidth());
    }
}
