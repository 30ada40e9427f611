/*
 * Runs the phone settings app beside a live watch host and checks each action in three places: the
 * saved prefs, the controls on screen and the ConfigData that holds the watch's settings. A local
 * WeatherServer, started for each test from a JSON resource and reached through the server-URL
 * pref, serves the weather data and the banner page. Billing goes through an installed
 * InAppBillingService that tests replace with PaidBillingService or an anonymous subclass, and
 * tearDown installs a plain one again. Any prefs or billing service a test needs are set before
 * open(), because the screen reads them when it is built.
 */
package com.ixmelia.raldafen.smartdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.InAppBillingService;
import com.github.florent37.materialviewpager.MaterialViewPager;
import com.google.android.gms.wearable.DataLayer;
import com.ixmelia.raldafen.smartdrive.activity.GoogleFitActivity;
import com.ixmelia.raldafen.smartdrive.activity.MainActivity;
import com.ixmelia.raldafen.smartdrive.common.ConfigData;
import com.ixmelia.raldafen.smartdrive.component.CircleButton;
import com.ixmelia.raldafen.smartdrive.fragment.MainFragment;
import com.ixmelia.raldafen.smartdrive.fragment.WatchFacesFragment;
import com.ixmelia.raldafen.smartdrive.host.PhoneHost;
import com.ixmelia.raldafen.smartdrive.host.WatchHost;
import com.ixmelia.raldafen.smartdrive.service.GoogleFitDataService;
import com.raldafen.stub.weatherserver.WeatherServer;
import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The phone app's jobs, each from MainActivity started beside a running watch face. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class PhoneAppTest {
    /**
     * Purchase data as the app parses it, a JSON object whose productId is the premium SKU; it
     * serves both as an owned purchase and as the result of a completed buy.
     */
    private static final String PREMIUM_JSON = "{\"productId\":\"" + MainFragment.SKU_PREMIUM + "\"}";
    private final Application app = RuntimeEnvironment.getApplication();
    private WeatherServer server;
    private PhoneHost phone;

    /** The billing service of an account that bought the upgrade (owned), or can buy it. */
    static class PaidBillingService extends InAppBillingService {
        /**
         * True makes getPurchases report the premium SKU as already bought; false leaves the
         * account able to buy it.
         */
        final boolean owned;

        PaidBillingService(boolean owned) {
            this.owned = owned;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // Starts from the base answer so the response code and the other keys stay as the
            // plain service gives them, and only the purchase list is added.
            Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
            if (owned) {
                answer.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<>(Arrays.asList(PREMIUM_JSON)));
            }
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle answer = new Bundle();
            answer.putInt(RESPONSE_CODE, RESULT_OK);
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; the tests
            // only read the request the app makes with this intent and never fire it.
            answer.putParcelable(BUY_INTENT, PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears data-layer items so a config sent in an earlier test cannot reach this test's
        // watch.
        DataLayer.reset();
        // Each test gets a new server answering from weather-data.json.
        server = WeatherServer.start(new File(getClass().getResource("/weather-data.json").toURI()), 0);
        // Points the app at this server, before open(), so the screen's first requests already go
        // to it.
        PreferencesUtil.savePrefs(app, "smartdrive_server_url", server.url());
    }

    @After
    public void tearDown() {
        WatchHost.end();
        server.stop();
        // Installs a plain service again so that a paid or unavailable one from this test does not
        // carry into the next.
        InAppBillingService.install(new InAppBillingService());
    }

    private void open(boolean premium) {
        // The unlocked flag is saved before the host builds the activity, which reads it at start;
        // an owned purchase can still turn it on, as anOwnedUpgradeUnlocksThePremiumFields shows.
        PreferencesUtil.savePrefs(app, "smartdrive_premium_unlocked", premium);
        phone = new PhoneHost();
    }

    /**
     * Reads the ConfigData kept in prefs, which the tests take as what the watch received and
     * applied.
     */
    private ConfigData watch() {
        return PreferencesUtil.getConfigData(app, ConfigData.class);
    }

    private void select(int spinnerId, int position) {
        ((Spinner) phone.view(spinnerId)).setSelection(position);
        // settle() lets the selection listener run and the resulting config reach the watch before
        // any assert.
        phone.settle();
    }

    private int selected(int spinnerId) {
        return ((Spinner) phone.view(spinnerId)).getSelectedItemPosition();
    }

    private View inLatestDialog(String text) {
        // Searches the whole window of the newest dialog for a view showing the text, so dialog
        // buttons are found by their label.
        return PhoneHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void checkboxesAndSpinnersSaveTheirSettingAndTheWatchAppliesIt() {
        open(true);
        phone.tap(phone.view(R.id.use24HourFormat));
        assertEquals(app.getString(R.string.data_changes_are_sent), ShadowToast.getTextOfLatestToast());
        // Show-shortcuts starts checked, so this tap turns it off, as the false assert below
        // expects.
        phone.tap(phone.view(R.id.showShortcuts));
        phone.tap(phone.view(R.id.displayTransparentPeek));
        // Positions are saved as strings: position 17 of placeholder 3 becomes "17".
        select(R.id.placeHolder3Spinner, 17);
        select(R.id.placeHolder8Spinner, 25);
        // Position 1 of the unit spinner reaches the watch as "F".
        select(R.id.weatherUnitSpinner, 1);
        select(R.id.weatherProviderSpinner, 2);
        // The H_1 position is saved as its refresh time, 60.
        select(R.id.weatherUpdateTimeSpinner, WeatherRefreshType.H_1.ordinal());
        // Position 3 is ScreenTimeType.S_30, so 30000 ms is saved and sent.
        select(R.id.screenTimeSpinner, 3);
        select(R.id.googleFitIntervalSpinner, 2);
        // Position 1 of the distance-unit spinner is "ml", the unit GoogleFitTest shows drawn as "
        // miles".
        select(R.id.googleFitDistanceUnitSpinner, 1);
        select(R.id.dateFormatsSpinner, 1);

        assertTrue(PreferencesUtil.getPrefs(app, "smartdrive_use_24h_format", false));
        assertEquals("17", PreferencesUtil.getPrefs(app, "smartdrive_key_place_3", ""));
        assertEquals("Yahoo", PreferencesUtil.getPrefs(app, "smartdrive_weather_provider", ""));
        assertEquals(60, PreferencesUtil.getPrefs(app, "smartdrive_weather_refresh", 0));
        // Read once after all the changes, so the stored config must hold every one of them
        // together.
        ConfigData watch = watch();
        assertTrue(watch.isUse24hFormat());
        assertFalse(watch.isShowShortcuts());
        assertTrue(watch.isTransparentPeek());
        assertEquals("17", watch.getPlaceHolderType3());
        assertEquals("25", watch.getPlaceHolderType8());
        assertEquals("F", watch.getCurrentWeatherData().unit);
        assertEquals(60, watch.weatherUpdateTime);
        assertEquals(30000, watch.getScreenTime());
        assertEquals(30, watch.getGoogleFitIntervals());
        assertEquals("ml", watch.getDistanceUnit());
        assertEquals(1, watch.getDateFormatSpinner());
    }

    @Test
    public void storedValuesAreShownAtTheirPositionsAndNotSentAgain() {
        // These prefs are saved before open(), so the screen must take its starting positions from
        // them.
        PreferencesUtil.savePrefs(app, "smartdrive_key_place_1", "17");
        PreferencesUtil.savePrefs(app, "smartdrive_key_place_5", "0");
        PreferencesUtil.savePrefs(app, "smartdrive_weather_unit", "F");
        PreferencesUtil.savePrefs(app, "smartdrive_weather_refresh", WeatherRefreshType.H_12.getRefreshTime());
        PreferencesUtil.savePrefs(app, "smartdrive_screen_time", 15000);
        PreferencesUtil.savePrefs(app, "smartdrive_distance_unit_on_gf", "ml");
        open(true);
        assertEquals(17, selected(R.id.placeHolder1Spinner));
        assertEquals(0, selected(R.id.placeHolder5Spinner));
        assertEquals(1, selected(R.id.weatherUnitSpinner));
        assertEquals(WeatherRefreshType.H_12.ordinal(), selected(R.id.weatherUpdateTimeSpinner));
        // getTypePositionByTime maps 15000 to S_15, at position 2.
        assertEquals(2, selected(R.id.screenTimeSpinner));
        assertEquals(1, selected(R.id.googleFitDistanceUnitSpinner));
        // Opening the screen leaves the stored unit unchanged at "ml".
        assertEquals("ml", PreferencesUtil.getPrefs(app, "smartdrive_distance_unit_on_gf", ""));
        // 26 placeholder types give positions 0 to 25, so 25 is the last.
        assertEquals(26, ((Spinner) phone.view(R.id.placeHolder1Spinner)).getCount());
        // One entry for each ScreenTimeType constant.
        assertEquals(4, ((Spinner) phone.view(R.id.screenTimeSpinner)).getCount());
        select(R.id.screenTimeSpinner, 0);
        // Position 0 saves S_5's 5000 ms.
        assertEquals(5000, PreferencesUtil.getPrefs(app, "smartdrive_screen_time", 0));
    }

    @Test
    public void aPickedColourIsSavedShownAndSent() {
        open(true);
        CircleButton button = phone.view(R.id.backgroundColorInteractive);
        phone.tap(button);
        // The colour is picked by its label in the dialog, and picking it also closes the dialog.
        phone.tap(inLatestDialog("#FF0000"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Saved as an ARGB int: #FF0000 with full alpha is 0xFFFF0000, the same value as
        // Color.RED.
        assertEquals(0xFFFF0000, PreferencesUtil.getPrefs(app, "smartdrive_bg_interactive_color", 0));
        // Samples the centre pixel of the drawn button, which must show the picked colour.
        assertEquals(Color.RED, PhoneHost.draw(button).getPixel(button.getWidth() / 2, button.getHeight() / 2));
        assertEquals(0xFFFF0000, watch().getBackgroundColor());
    }

    @Test
    public void resetPutsEveryDefaultBackAndSendsTheFullConfigButCancelChangesNothing() {
        PreferencesUtil.savePrefs(app, "smartdrive_use_24h_format", true);
        PreferencesUtil.savePrefs(app, "smartdrive_key_place_1", "9");
        PreferencesUtil.savePrefs(app, "smartdrive_text_color", Color.BLUE);
        PreferencesUtil.savePrefs(app, "smartdrive_distance_unit_on_gf", "ml");
        open(true);
        phone.tap(phone.view(R.id.resetConfigBtn));
        // Cancel must leave the stored "9" as it was.
        phone.tap(inLatestDialog("Cancel"));
        assertEquals("9", PreferencesUtil.getPrefs(app, "smartdrive_key_place_1", ""));

        phone.tap(phone.view(R.id.resetConfigBtn));
        // Accept writes every default back, so each pref set above returns to its default.
        phone.tap(inLatestDialog("Accept"));
        assertFalse(PreferencesUtil.getPrefs(app, "smartdrive_use_24h_format", true));
        assertEquals("0", PreferencesUtil.getPrefs(app, "smartdrive_key_place_1", ""));
        assertEquals(Constants.DEFAULT_TEXT_COLOR_VALUE, PreferencesUtil.getPrefs(app, "smartdrive_text_color", 0));
        assertEquals("km", PreferencesUtil.getPrefs(app, "smartdrive_distance_unit_on_gf", ""));
        // H_4 is the default refresh; Constants supplies the screen-time and text-colour defaults.
        assertEquals(WeatherRefreshType.H_4.getRefreshTime(), PreferencesUtil.getPrefs(app, "smartdrive_weather_refresh", 0));
        assertEquals(Constants.DEFAULT_SCREEN_TIME, PreferencesUtil.getPrefs(app, "smartdrive_screen_time", 0));
        // The controls on screen follow the reset without the screen being reopened.
        assertFalse(((CheckBox) phone.view(R.id.use24HourFormat)).isChecked());
        assertEquals(0, selected(R.id.placeHolder1Spinner));
        ConfigData watch = watch();
        assertFalse(watch.isUse24hFormat());
        assertEquals("0", watch.getPlaceHolderType1());
        // The full config is sent, including slots not touched above: slot 5 comes back as "13",
        // its own default, unlike slot 1's "0".
        assertEquals("13", watch.getPlaceHolderType5());
        assertEquals(Constants.DEFAULT_TEXT_COLOR_VALUE, watch.getTextColor());
        assertEquals("km", watch.getDistanceUnit());
        // Interactive mode is on in the default config that the reset sends.
        assertTrue(watch.isUseInteractive());
    }

    @Test
    public void withoutPaymentNothingUnlocks() {
        open(false);
        // With the flag off and a plain billing service that adds no purchase list, the premium
        // controls stay disabled.
        assertFalse(phone.view(R.id.placeHolder1Spinner).isEnabled());
        assertFalse(phone.view(R.id.usePremium).isEnabled());
        // With the plain billing service, tapping the first upgrade button unlocks nothing.
        phone.tap(phone.view(R.id.btnPremiumFirst));
        assertFalse(PreferencesUtil.getPrefs(app, "smartdrive_premium_unlocked", false));
        assertFalse(phone.view(R.id.backgroundColorInteractive).isEnabled());
        // The upgrade button stays visible while premium is locked.
        assertEquals(View.VISIBLE, phone.view(R.id.btnPremium).getVisibility());
    }

    @Test
    public void withoutBillingThePremiumFieldsAreLockedToo() {
        // Billing is reported unavailable through isBillingSupported.
        InAppBillingService.install(new InAppBillingService() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return RESULT_BILLING_UNAVAILABLE;
            }
        });
        open(false);
        assertFalse(phone.view(R.id.usePremium).isEnabled());
        assertFalse(phone.view(R.id.placeHolder1Spinner).isEnabled());
        // The watch's premium flag stays false as well.
        assertFalse(watch().isUsePremium());
    }

    @Test
    public void anOwnedUpgradeUnlocksThePremiumFields() {
        // The account already owns the SKU, yet open(false) starts locked, so the app's check of
        // purchases at start must set the flag itself.
        InAppBillingService.install(new PaidBillingService(true));
        open(false);
        assertTrue(PreferencesUtil.getPrefs(app, "smartdrive_premium_unlocked", false));
        assertTrue(phone.view(R.id.placeHolder1Spinner).isEnabled());
        assertTrue(phone.view(R.id.textColorAmbient).isEnabled());
        // Once the upgrade is owned, the first upgrade prompt is removed from the layout.
        assertEquals(View.GONE, phone.view(R.id.btnPremiumFirst).getVisibility());
    }

    @Test
    public void aPaidPurchaseUnlocksAndTurnsPremiumOnOnTheWatch() {
        InAppBillingService.install(new PaidBillingService(false));
        open(false);
        // The tap launches the buy intent for a result; Robolectric records the request instead of
        // running it.
        phone.tap(phone.view(R.id.btnPremium));
        ShadowActivity.IntentSenderRequest request = shadowOf(phone.activity).getLastIntentSenderRequest();
        assertEquals(MainFragment.RC_REQUEST, request.requestCode);
        // Sends back the store's answer by hand: response code 0, which is success, and the
        // purchase data for the premium SKU.
        shadowOf(phone.activity).callOnActivityResult(request.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", PREMIUM_JSON));
        phone.settle();
        assertTrue(PreferencesUtil.getPrefs(app, "smartdrive_premium_unlocked", false));
        assertTrue(phone.view(R.id.placeHolder1Spinner).isEnabled());
        // A new purchase also checks use-premium and turns both premium and interactive mode on in
        // the watch config.
        assertTrue(((CheckBox) phone.view(R.id.usePremium)).isChecked());
        assertTrue(watch().isUsePremium());
        assertTrue(watch().isUseInteractive());
    }

    /** The face's digital time as drawn: its hour and minutes, after the weekday and the date. */
    private static List<String> faceTime(WatchHost watch) {
        // Indices 2 and 3 of the drawn texts are the hour and the minutes; the end index 4 of
        // subList is exclusive.
        return WatchFaceStartTest.drawTexts(watch).subList(2, 4);
    }

    private static List<String> timeIn(TimeZone zone) {
        Calendar now = Calendar.getInstance(zone);
        // Matches a 12-hour face: Calendar.HOUR is 0 at noon and at midnight and is shown as 12,
        // so 00:05 gives "12", "05" and 13:07 gives "01", "07".
        int hour = now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR);
        return Arrays.asList(String.format("%02d", hour), String.format("%02d", now.get(Calendar.MINUTE)));
    }

    @Test
    public void aChosenTimeZoneDrivesTheFacesDigitalTimeAndStaysSelected() {
        // The zone spinner is a premium control, so an owned purchase unlocks it first.
        InAppBillingService.install(new PaidBillingService(true));
        open(false);
        Spinner zones = phone.view(R.id.timeZoneSpinner);
        // The adapter holds zone ids as strings, so the position is looked up instead of
        // hard-coded.
        int kolkata = ((ArrayAdapter<String>) zones.getAdapter()).getPosition("Asia/Kolkata");
        select(R.id.timeZoneSpinner, kolkata);
        // The face's hour and minutes must follow the chosen zone, not the default zone.
        assertEquals(timeIn(TimeZone.getTimeZone("Asia/Kolkata")), faceTime(phone.watch));

        // A second MainActivity must restore the saved zone position.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        phone.settle();
        Spinner again = reopened.findViewById(R.id.timeZoneSpinner);
        assertEquals(kolkata, again.getSelectedItemPosition());
        // Changing the spinner on the reopened screen still reaches the watch, whose time then
        // follows the default zone.
        again.setSelection(0); // the watch's own zone
        phone.settle();
        assertEquals(timeIn(TimeZone.getDefault()), faceTime(phone.watch));
    }

    @Test
    public void updateWeatherShowsTheUpdateTime() {
        open(true);
        TextView time = phone.view(R.id.lastUpdateWeatherTime);
        assertEquals(app.getString(R.string.never), time.getText().toString()); // no location fix yet
        // Sets a chosen location and its coordinates so the update has a place to fetch weather
        // for.
        PreferencesUtil.savePrefs(app, "smartdrive_location_type", "smartdrive_selected_location");
        PreferencesUtil.savePrefs(app, Constants.KEY_LATITUDE, "59.91");
        PreferencesUtil.savePrefs(app, Constants.KEY_LONGITUDE, "10.75");
        phone.view(R.id.updateWeather).performClick();
        // peekNextStartedService checks the started service without taking it off the queue.
        assertEquals(UpdateWeatherService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        phone.settle();
        // After settle the label shows the update time as yyyy-MM-dd HH:mm:ss in place of "never".
        assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void aCityFoundByNameBecomesTheWeatherLocation() {
        open(true);
        phone.tap(phone.view(R.id.textViewLocation));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View view = dialog.getCustomView();
        phone.tap(view.findViewById(R.id.selectedLocationRadioBtn));
        ((EditText) view.findViewById(R.id.location_query)).setText("Ber");
        ListView cities = view.findViewById(android.R.id.list);
        // Waits for the search results, three cities matching "Ber", before one is picked.
        phone.waitFor("the cities", () -> cities.getAdapter().getCount() == 3);
        phone.settle();
        // Picking a city closes the dialog, shows the city's name, saves its latitude as a string
        // and fetches its weather.
        phone.tap(PhoneHost.find(cities, "Berlin, Germany"));
        assertFalse(dialog.isShowing());
        assertEquals("Berlin, Germany", ((TextView) phone.view(R.id.textViewLocation)).getText().toString());
        assertEquals("52.52", PreferencesUtil.getPrefs(app, Constants.KEY_LATITUDE, ""));
        assertEquals(15f, WeatherUtil.getCurrentWeatherData(app).getCurrentTemp(), 0.01f); // Berlin's weather

        phone.tap(phone.view(R.id.textViewLocation));
        // Choosing automatic closes the dialog at once and puts the automatic label back.
        phone.tap(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView().findViewById(R.id.automaticRadioBtn));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.automatic), ((TextView) phone.view(R.id.textViewLocation)).getText().toString());
    }

    @Test
    public void googleFitTextOpensTheSignInAndSyncStartsTheService() {
        open(true);
        TextView fitText = phone.view(R.id.textViewGoogleFit);
        // Starts unconnected because the signed-in flag is not set in this test.
        assertEquals(app.getString(R.string.fit_not_connected), fitText.getText().toString());
        fitText.performClick();
        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertEquals(GoogleFitActivity.class.getName(), signIn.getComponent().getClassName());
        // The main activity is paused and stopped while the sign-in activity runs and is restarted
        // afterwards, so the connected label must be set on the way back through resume.
        phone.controller.pause().stop();
        Robolectric.buildActivity(GoogleFitActivity.class, signIn).setup();
        phone.settle();
        phone.controller.restart().start().resume();
        assertEquals(app.getString(R.string.fit_connected), fitText.getText().toString());
        assertTrue(phone.view(R.id.btnGoogleFitSync).isEnabled());
        // The sign-in also starts the sync service, as GoogleFitTest checks, so the queue is
        // cleared first and the next peek sees the service started by the sync button.
        shadowOf(app).clearStartedServices();
        phone.view(R.id.btnGoogleFitSync).performClick();
        assertEquals(GoogleFitDataService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
    }

    @Test
    public void catalogueRowMoreAndTheBannerCard() throws Exception {
        // With this flag true the banner card is shown; closing the card clears the flag, as
        // checked at the end.
        PreferencesUtil.savePrefs(app, "show_new_watchface", true);
        open(true);
        RecyclerView strip = phone.view(R.id.recyclerView_marketing);
        // Waits until the strip holds three watches before using it.
        phone.waitFor("the catalogue", () -> strip.getAdapter().getItemCount() == 3);
        // "More" moves the pager to its second page; phone.watch.advance(1000) lets a second pass
        // before the page is checked.
        phone.tap(phone.view(R.id.btnMoreWatches));
        phone.watch.advance(1000);
        assertEquals(1, ((MaterialViewPager) phone.view(R.id.materialViewPager)).getViewPager().getCurrentItem());
        RecyclerView all = null;
        // Searches the fragments for the watch-faces list, whose root view is the RecyclerView.
        for (Fragment fragment : phone.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WatchFacesFragment) {
                all = (RecyclerView) fragment.getView();
            }
        }
        // Copied to an effectively final local so the lambda below can use it.
        RecyclerView list = all;
        // The full list holds five watches, more than the strip's three.
        phone.waitFor("the full catalogue", () -> list.getAdapter().getItemCount() == 5);
        // The row is the text view's parent; tapping it opens the store page for that watch's
        // store id.
        phone.tap((View) PhoneHost.find(list, "Cockpit").getParent());
        assertEquals("market://details?id=com.example.watchface.cockpit", shadowOf(app).getNextStartedActivity().getDataString());

        View card = phone.view(R.id.push_card_view);
        assertEquals(View.VISIBLE, card.getVisibility());
        ShadowWebView web = shadowOf((android.webkit.WebView) phone.view(R.id.push_web_view));
        // The banner page comes from the same local server.
        assertEquals(server.url() + "/pushbanner.php", web.getLastLoadedUrl());
        // Fetches the banner page directly to check that it names a watch from the catalogue.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(web.getLastLoadedUrl()).build())
                .execute().body().string().contains("Cockpit"));
        phone.tap(phone.view(R.id.image_close_push_card_view));
        // Closing hides the card and stores the flag as false, so the card stays hidden.
        assertEquals(View.GONE, card.getVisibility());
        assertFalse(PreferencesUtil.getPrefs(app, "show_new_watchface", true));
    }
}
