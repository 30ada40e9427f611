package com.ixmelia.raldafen.smartdrive.host;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixmelia.raldafen.smartdrive.R;
import com.raldafen.stub.weatherserver.WeatherServer;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command for the phone app (not part of the test run):
 * mvn test -Dtest=StartPhoneApp [-Dout=target/phone.png]
 * Starts the stand-in server (weather, cities, catalogue, banner) and the watch face, opens
 * MainActivity on a 360x740dp phone and writes the settings screen as the window shows it, the
 * whole settings page (…-settings.png) and the "More watch faces" page (…-more.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartPhoneApp {

    @Test
    public void start() throws Exception {
        String out = System.getProperty("out", "");
        File file = new File(out.isEmpty() ? "target/phone.png" : out);
        Application app = RuntimeEnvironment.getApplication();
        WeatherServer server = WeatherServer.start(new File(getClass().getResource("/weather-data.json").toURI()), 0);
        try {
            PreferencesUtil.savePrefs(app, "smartdrive_server_url", server.url());
            PhoneHost phone = new PhoneHost();
            RecyclerView strip = phone.view(R.id.recyclerView_marketing);
            phone.waitFor("the catalogue", () -> strip.getAdapter().getItemCount() > 0);
            phone.settle();
            View window = phone.activity.getWindow().getDecorView();
            window.jumpDrawablesToCurrentState(); // state changes drawn as after their animations
            WatchHost.writePng(PhoneHost.draw(window), file);
            View settings = phone.view(R.id.scrollView);
            WatchHost.writePng(PhoneHost.draw(((android.view.ViewGroup) settings).getChildAt(0)),
                    new File(file.getPath().replace(".png", "-settings.png")));
            phone.activity.showMarketingTab();
            phone.watch.advance(1000); // the pager's scroll to the page
            WatchHost.writePng(PhoneHost.draw(window), new File(file.getPath().replace(".png", "-more.png")));
            System.out.println("Screens written next to " + file.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
