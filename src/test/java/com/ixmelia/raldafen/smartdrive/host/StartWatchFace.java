package com.ixmelia.raldafen.smartdrive.host;

import com.google.android.gms.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command for the watch face (not part of the test run):
 * mvn test -Dtest=StartWatchFace [-Dconfig=key=value,...] [-Dtaps="x,y x,y"] [-Dambient=true] [-Dout=target/watchface.png]
 * A config value is a boolean (true/false), an int, or a string ("s:" in front keeps digits a string).
 * Each tap is delivered as TAP_TYPE_TAP; a frame is written after the start and after each tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWatchFace {

    @Test
    public void start() throws Exception {
        String out = System.getProperty("out", "");
        File file = new File(out.isEmpty() ? "target/watchface.png" : out);
        WatchHost host = new WatchHost();
        String config = System.getProperty("config", "");
        if (!config.isEmpty()) {
            host.putConfig(parseConfig(config));
        }
        host.advance(3000);
        WatchHost.writePng(host.draw(), file);
        int frame = 0;
        for (String tap : System.getProperty("taps", "").trim().split("[ ;]+")) {
            if (tap.isEmpty()) {
                continue;
            }
            String[] xy = tap.split(",");
            host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
            WatchHost.writePng(host.draw(), new File(file.getPath().replace(".png", "-tap" + (++frame) + ".png")));
        }
        if (Boolean.parseBoolean(System.getProperty("ambient", ""))) {
            host.engine.hostSetAmbientMode(true);
            host.settle();
            WatchHost.writePng(host.draw(), new File(file.getPath().replace(".png", "-ambient.png")));
        }
        System.out.println("Frames written next to " + file.getAbsolutePath());
    }

    static DataMap parseConfig(String config) {
        DataMap map = new DataMap();
        for (String entry : config.split(",")) {
            String[] keyValue = entry.split("=", 2);
            String key = keyValue[0].trim();
            String value = keyValue[1].trim();
            if (key.equals("smartdrive_premium")) {
                throw new IllegalArgumentException("smartdrive_premium comes from the phone app after a purchase, not from -Dconfig");
            }
            if (value.equals("true") || value.equals("false")) {
                map.putBoolean(key, Boolean.parseBoolean(value));
            } else if (value.startsWith("s:")) {
                map.putString(key, value.substring(2));
            } else if (value.matches("-?\\d+")) {
                map.putInt(key, Integer.parseInt(value));
            } else {
                map.putString(key, value);
            }
        }
        return map;
    }
}
