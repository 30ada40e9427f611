/*
 * Runs the phone-side settings screen for a watch face. Checkboxes, spinners and colour buttons
 * are bound to stored preferences, and each change is saved locally and then sent to the watch as
 * a DataMap over the wearable data layer. loadPrefs fills the widgets first, and only then are the
 * spinner listeners attached. Each listener compares the new selection with a position cached in
 * that spinner's tag, so only real changes are saved and sent. A premium purchase flow gates most
 * controls through updateUi, four receivers registered between onStart and onStop refresh parts of
 * the screen, and the location dialog debounces typed queries into a loader that searches for
 * places.
 */
package com.ixmelia.raldafen.smartdrive.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ButtonRectangle;
import com.gc.materialdesign.widgets.Dialog;
import com.github.florent37.materialviewpager.MaterialViewPagerAnimator;
import com.github.florent37.materialviewpager.MaterialViewPagerHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.weather.service.UpdateWeatherService;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.WeatherRefreshType;
import com.raldafen.watch.common.weather.service.model.WeatherUnitType;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.GoogleFitSyncIntervalType;
import com.raldafen.watch.lib.common.HeartRateIntervalsType;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.ScreenTimeType;
import com.raldafen.watch.lib.common.Watch;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.ixmelia.raldafen.smartdrive.R;
import com.ixmelia.raldafen.smartdrive.activity.GoogleFitActivity;
import com.ixmelia.raldafen.smartdrive.activity.MainActivity;
import com.ixmelia.raldafen.smartdrive.adapter.CityAdapter;
import com.ixmelia.raldafen.smartdrive.adapter.RaldaFenAdapter;
import com.ixmelia.raldafen.smartdrive.component.CircleButton;
import com.ixmelia.raldafen.smartdrive.component.ColorPickerComponent;
import com.ixmelia.raldafen.smartdrive.component.ColorPickerDialog;
import com.ixmelia.raldafen.smartdrive.json.Place;
import com.ixmelia.raldafen.smartdrive.json.PlaceResult;
import com.ixmelia.raldafen.smartdrive.location.LocationUtil;
import com.ixmelia.raldafen.smartdrive.provider.ConfigDataProvider;
import com.ixmelia.raldafen.smartdrive.service.GoogleFitDataService;
import com.ixmelia.raldafen.smartdrive.util.IabHelper;
import com.ixmelia.raldafen.smartdrive.util.IabResult;
import com.ixmelia.raldafen.smartdrive.util.Purchase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements the checkbox click listener, the Google API client callbacks for the wearable
 * connection, the colour picker callback and the place-search loader callbacks, so this one object
 * is passed as the listener to each of them.
 */
public class MainFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ColorPickerDialog.OnSelectColorPickerListener,
        LoaderManager.LoaderCallbacks<List<Place>> {

    // Update what type of location update was chosen
    public static final String UPDATE_LOCATION_TYPE = "com.ixmelia.raldafen.smartdrive.fragment.MainFragment.UPDATE_LOCATION_TYPE";
    private static final String TAG = "MainFragment";
    /**
     * Delay in milliseconds between the first keystroke in the location search field and the
     * loader restart. Keystrokes that arrive inside that window only update mQuery and schedule
     * nothing new.
     */
    private static final int QUERY_DELAY_MILLIS = 500;
    /**
     * Passed to launchPurchaseFlow together with SKU_PREMIUM so that this purchase request can be
     * told apart from other activity results.
     */
    public static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
    private static final boolean DEBUG_IN_APP = false;
    // is there a mResolvingError going on?
    private boolean mResolvingError = false;
    // Request code to use when launching the resolution activity
    private static final int REQUEST_RESOLVE_ERROR = 1000;
    /**
     * Six colour swatches, one per colour preference. Each opens a ColorPickerDialog tagged with
     * its own ColorPickerComponent and shows the colour currently saved under its key.
     */
    private CircleButton backgroundColorInteractiveBtn;
    private CircleButton backgroundColorAmbientBtn;
    private CircleButton borderColorAmbientBtn;
    private CircleButton textColorAmbientBtn;
    private CircleButton textColorBtn;
    private CircleButton borderColorBtn;
    private CheckBox showShortcuts;

    /**
     * All of these checkboxes share this fragment's onClick, which maps each view id to one
     * boolean preference key that is saved and, for all but enableNotification, sent to the watch.
     */
    private CheckBox use24HourFormat;
    private CheckBox enableNotification;
    private CheckBox fullAmbient;
    private CheckBox useInteractive;
    private CheckBox usePresetColors;
    private CheckBox usePremium;
    private CheckBox mLeadingZero;
    private CheckBox useTapIndicator;
    private CheckBox useAnimation;
    private CheckBox transparentPeek;
    private CheckBox smallPeekCard;
    private CheckBox centerOk;

    /**
     * Eight slot spinners that share one adapter built from R.array.placeHolderOptions. The
     * selected position is stored as a string under smartdrive_key_place_1 through
     * smartdrive_key_place_8.
     */
    private Spinner placeHolder1Spinner;
    private Spinner placeHolder2Spinner;
    private Spinner placeHolder3Spinner;
    private Spinner placeHolder4Spinner;

    private Spinner placeHolder5Spinner;
    private Spinner placeHolder6Spinner;
    private Spinner placeHolder7Spinner;
    private Spinner placeHolder8Spinner;

    /**
     * Each of these spinners keeps its last applied value in a view tag (wuPos, wrPos, stPos,
     * wpPos, gfPos, disPos, tzPos, datePos), and spinnerDataAction compares new selections against
     * that tag.
     */
    private Spinner weatherUnitSpinner;
    private Spinner weatherRefreshSpinner;
    private Spinner screenTimesSpinner;
    private Spinner weatherProviderSpinner;
    private Spinner fitDataIntervalsSpinner;
    private Spinner fitDistanceUnitSpinner;
    private Spinner dateFormatSpinner;
    private Spinner timeZoneSpinner;

    /**
     * Provider names in spinner order. A spinner position indexes this list, and loadPrefs uses
     * indexOf to map a stored name back to a position, so stored names must match these entries
     * exactly.
     */
    private List<String> weatherProviders = new ArrayList<>();

    /**
     * Index 0 holds the localized label for the current time zone, followed by every id from
     * TimeZone.getAvailableIDs(). Positions in timeZoneSpinner index this list directly.
     */
    private List<String> timeZoneIds = new ArrayList<>();
    private ButtonRectangle premiumBtn;
    private TextView lastUpdateWeatherTime;
    private ButtonRectangle updateWeatherBtn;
    private ButtonRectangle resetConfigBtn;
    private ButtonRectangle btnPremiumFirst;
    private RecyclerView recyclerViewMarketing;

    private ObservableScrollView observableScrollView;

    private ButtonRectangle btnUpdateGoogleFit;

    private Button btnShowMore;

    private TextView locationTextView;
    private TextView googleFitTextView;

    /* Client used to interact with Google APIs. */
    private GoogleApiClient mGoogleApiClient;

    // Main Activity
    private MainActivity mainActivity;

    /**
     * Adapter for the horizontal watch-face strip. It starts empty and later receives at most
     * three items from DownloadWatchFacesTask.
     */
    private RaldaFenAdapter raldaFenAdapter;

    /**
     * Latest text typed into the location search field. The TextWatcher writes it, and
     * mRestartLoaderHandler reads it when it fires, so the loader always searches the newest text.
     */
    private String mQuery;

    /**
     * Created anew each time the location dialog opens. The loader callbacks replace its place
     * list with search results or clear it on reset.
     */
    private CityAdapter cityAdapter;

    // SKUs for our products: the premium upgrade (non-consumable)
    public static final String SKU_PREMIUM = "unlock_premium_smartdrive";

    /**
     * Shows a modal message whose single OK button only closes the dialog. It is used to thank the
     * user after the premium purchase succeeds.
     */
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Receives the result of launchPurchaseFlow. A failed result is only logged. A successful
     * purchase of SKU_PREMIUM records the unlock flag, and updateUi(true) then also switches the
     * premium options on and sends them to the watch. A successful purchase of any other SKU still
     * refreshes the UI, but with firstLoad false.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (MainActivity.mHelper == null) return;

            if (result.isFailure()) {
                Log.d(TAG, "Purchase failed: " + result + ", purchase: " + purchase);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            boolean firstLoad = false;
            // The flag saved in this branch, smartdrive_premium_unlocked, is the one updateUi
            // reads to decide which controls to enable.
            if (purchase.getSku().equals(SKU_PREMIUM) ) {
                // bought the premium upgrade!
                Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                alert("Thank you for upgrading to premium!");
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_premium_unlocked", true);
                firstLoad = true;
            }

            updateUi(firstLoad);
        }
    };

    /**
     * Reads the unlock flag, hides both upgrade buttons once the user has unlocked, and enables or
     * disables every premium-only control to match. With firstLoad true, which happens right after
     * a purchase, it also checks usePremium and saves and sends smartdrive_premium and
     * smartdrive_use_interactive as true. Example: unlocked false shows both upgrade buttons and
     * disables every gated control listed below.
     */
    public void updateUi(boolean firstLoad) {
        boolean mIsPremium = PreferencesUtil.getPrefs(getActivity(), "smartdrive_premium_unlocked", false);
        showInAppToast("Updating UI for Premium. Unlocked is " + mIsPremium);
        premiumBtn.setVisibility(mIsPremium ? View.GONE : View.VISIBLE);
        btnPremiumFirst.setVisibility(!mIsPremium ? View.VISIBLE : View.GONE);

        if (firstLoad) {
            usePremium.setChecked(true);
            // The watch receives both flags in one message, and the same values are saved so that
            // loadPrefs shows them the next time the screen is built.
            DataMap dataMap = new DataMap();
            dataMap.putBoolean("smartdrive_premium", true);
            dataMap.putBoolean("smartdrive_use_interactive", true);
            sendConfigData(dataMap);
            PreferencesUtil.savePrefs(getActivity(), "smartdrive_premium", true);
            PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_interactive", true);
        }

        usePremium.setEnabled(mIsPremium);
        useInteractive.setEnabled(mIsPremium);

        googleFitTextView.setEnabled(mIsPremium);

        fitDataIntervalsSpinner.setEnabled(mIsPremium);
        // The distance-unit spinner and the Fit sync button are also set in onResume from the Fit
        // login flag, so whichever of the two methods runs last decides their enabled state.
        fitDistanceUnitSpinner.setEnabled(mIsPremium);
        btnUpdateGoogleFit.setEnabled(mIsPremium);

        placeHolder1Spinner.setEnabled(mIsPremium);
        placeHolder2Spinner.setEnabled(mIsPremium);
        placeHolder3Spinner.setEnabled(mIsPremium);
        placeHolder4Spinner.setEnabled(mIsPremium);
        placeHolder5Spinner.setEnabled(mIsPremium);
        placeHolder6Spinner.setEnabled(mIsPremium);
        placeHolder7Spinner.setEnabled(mIsPremium);
        placeHolder8Spinner.setEnabled(mIsPremium);

        backgroundColorAmbientBtn.setEnabled(mIsPremium);
        backgroundColorInteractiveBtn.setEnabled(mIsPremium);

        textColorAmbientBtn.setEnabled(mIsPremium);
        textColorBtn.setEnabled(mIsPremium);

        borderColorBtn.setEnabled(mIsPremium);
        borderColorAmbientBtn.setEnabled(mIsPremium);

        fullAmbient.setEnabled(mIsPremium);
        usePresetColors.setEnabled(mIsPremium);
        dateFormatSpinner.setEnabled(mIsPremium);
        timeZoneSpinner.setEnabled(mIsPremium);

        useTapIndicator.setEnabled(mIsPremium);

        locationTextView.setEnabled(mIsPremium);
        enableNotification.setEnabled(mIsPremium);
    }

    /**
     * Shows the last weather update time in the device's local zone. A stored -1 means no update
     * has been recorded, and the label is then left unchanged. Example: a stored 0 is shown as
     * 1970-01-01 00:00:00 on a device set to UTC.
     */
    private void updateWeatherTimeText() {
        long lastUpdateTime = PreferencesUtil.getPrefs(getActivity(), "smartdrive_weather_last_update", -1L);
        if (lastUpdateTime > -1L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastUpdateTime);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            lastUpdateWeatherTime.setText(dateFormat.format(calendar.getTime()));
        }
    }

    /**
     * Reapplies all six saved colours to the swatch buttons, falling back to the shared default
     * for any key that was never written. updateColorsReceiver calls it when colours change
     * elsewhere.
     */
    public void reloadColors() {
        int backgroundInteractiveColor = PreferencesUtil.getPrefs(getActivity(), "smartdrive_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        int backgroundAmbientColor = PreferencesUtil.getPrefs(getActivity(), "smartdrive_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
        int textColor = PreferencesUtil.getPrefs(getActivity(), "smartdrive_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);
        int textAmbientColor = PreferencesUtil.getPrefs(getActivity(), "smartdrive_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);
        int borderColor = PreferencesUtil.getPrefs(getActivity(), "smartdrive_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);
        int borderAmbientColor = PreferencesUtil.getPrefs(getActivity(), "smartdrive_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);

        backgroundColorInteractiveBtn.setColor(backgroundInteractiveColor);
        backgroundColorAmbientBtn.setColor(backgroundAmbientColor);
        textColorBtn.setColor(textColor);
        textColorAmbientBtn.setColor(textAmbientColor);
        borderColorBtn.setColor(borderColor);
        borderColorAmbientBtn.setColor(borderAmbientColor);
    }

    /**
     * Only inflates the layout. All view lookup and wiring happens in onViewCreated, after this
     * view exists.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    /**
     * mainActivity is set only when the host is a MainActivity. The more-watches button calls it
     * to switch tabs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    /**
     * Looks up and wires every view, fills the spinner adapters, loads the saved values with
     * loadPrefs and attaches the spinner listeners only after that. loadPrefs sets each spinner's
     * tag to the loaded position, so when a spinner reports its initial selection, the listener
     * sees no change and sends nothing.
     */
    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        recyclerViewMarketing = (RecyclerView) rootView.findViewById(R.id.recyclerView_marketing);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMarketing.setLayoutManager(layoutManager);

        // The adapter starts with an empty list. DownloadWatchFacesTask fills it once its network
        // call returns.
        raldaFenAdapter = new RaldaFenAdapter(new ArrayList<Watch>(), true);
        recyclerViewMarketing.setAdapter(raldaFenAdapter);

        // Runs the watch-face download off the main thread. The result is applied in onPostExecute
        // back on the main thread.
        new DownloadWatchFacesTask().execute();

        observableScrollView = (ObservableScrollView) rootView.findViewById(R.id.scrollView);

        WebView webView = (WebView) rootView.findViewById(R.id.push_web_view);
        // Loads the banner page from the server base URL that PreferencesUtil returns, with
        // JavaScript enabled for that page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {});
        webView.loadUrl(PreferencesUtil.getServerUrl(getContext(), "https://www.watchfaces.example") + "/pushbanner.php");

        final CardView cardView = (CardView) rootView.findViewById(R.id.push_card_view);
        // The card is shown only while show_new_watchface is true. Closing it writes false, so it
        // stays hidden on later visits until something sets the flag again.
        if (PreferencesUtil.getPrefs(getContext(), "show_new_watchface", false)) {
            cardView.setVisibility(View.VISIBLE);
        } else {
            cardView.setVisibility(View.GONE);
        }

        ImageView imageViewCloseCard = (ImageView) rootView.findViewById(R.id.image_close_push_card_view);
        imageViewCloseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesUtil.savePrefs(getContext(), "show_new_watchface", false);
                cardView.setVisibility(View.GONE);
            }
        });

        backgroundColorInteractiveBtn = (CircleButton) rootView.findViewById(R.id.backgroundColorInteractive);
        // Each colour button opens the picker preloaded with the colour saved under its key and
        // tagged with its component, so onSelectColorPicker knows which preference and swatch to
        // update.
        backgroundColorInteractiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int backgroundColor = sp.getInt("smartdrive_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
                new ColorPickerDialog(getActivity(), backgroundColor, R.string.background_color_picker, ColorPickerComponent.WATCH_INTERACTIVE,
                        MainFragment.this).show();
            }
        });
        backgroundColorAmbientBtn = (CircleButton) rootView.findViewById(R.id.backgroundColorAmbient);
        backgroundColorAmbientBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int backgroundColor = sp.getInt("smartdrive_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
                new ColorPickerDialog(getActivity(), backgroundColor, R.string.background_color_picker, ColorPickerComponent.WATCH_AMBIENT,
                        MainFragment.this).show();
            }
        });
        textColorBtn = (CircleButton) rootView.findViewById(R.id.textColor);
        textColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int textColor = sp.getInt("smartdrive_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);
                new ColorPickerDialog(getActivity(), textColor, R.string.background_color_picker, ColorPickerComponent.TEXT,
                        MainFragment.this).show();
            }
        });
        textColorAmbientBtn = (CircleButton) rootView.findViewById(R.id.textColorAmbient);
        textColorAmbientBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int textColor = sp.getInt("smartdrive_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);
                new ColorPickerDialog(getActivity(), textColor, R.string.background_color_picker, ColorPickerComponent.TEXT_AMBIENT,
                        MainFragment.this).show();
            }
        });
        borderColorBtn = (CircleButton) rootView.findViewById(R.id.borderColor);
        borderColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int borderColor = sp.getInt("smartdrive_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);
                new ColorPickerDialog(getActivity(), borderColor, R.string.color_picker, ColorPickerComponent.BORDER,
                        MainFragment.this).show();
            }
        });
        borderColorAmbientBtn = (CircleButton) rootView.findViewById(R.id.borderColorAmbient);
        borderColorAmbientBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int borderColor = sp.getInt("smartdrive_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);
                new ColorPickerDialog(getActivity(), borderColor, R.string.color_picker, ColorPickerComponent.BORDER_AMBIENT,
                        MainFragment.this).show();
            }
        });

        premiumBtn = (ButtonRectangle) rootView.findViewById(R.id.btnPremium);
        // Both upgrade buttons start the same purchase flow, and updateUi shows them only while
        // premium is locked.
        premiumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeAppButtonClicked();
            }
        });
        btnPremiumFirst = (ButtonRectangle) rootView.findViewById(R.id.btnPremiumFirst);
        btnPremiumFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpgradeAppButtonClicked();
            }
        });

        locationTextView = (TextView) rootView.findViewById(R.id.textViewLocation);
        locationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFindLocationDialog();
            }
        });

        googleFitTextView = (TextView) rootView.findViewById(R.id.textViewGoogleFit);
        googleFitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoogleFitDialog();
            }
        });

        btnUpdateGoogleFit = (ButtonRectangle) rootView.findViewById(R.id.btnGoogleFitSync);
        btnUpdateGoogleFit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts GoogleFitDataService for an immediate sync. onResume enables this button
                // only while the Fit login flag is true.
                getContext().startService(new Intent(getContext(), GoogleFitDataService.class));
            }
        });

        btnShowMore = (Button) rootView.findViewById(R.id.btnMoreWatches);
        btnShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on mainActivity, which onAttach sets only for a MainActivity host.
                mainActivity.showMarketingTab();
            }
        });

        lastUpdateWeatherTime = (TextView) rootView.findViewById(R.id.lastUpdateWeatherTime);

        // Uses the same formatting as updateWeatherTimeText: the last update time is shown unless
        // none is recorded, which is marked by -1.
        long lastUpdateTime = PreferencesUtil.getPrefs(getActivity(), "smartdrive_weather_last_update", -1L);
        if (lastUpdateTime > -1L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastUpdateTime);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            lastUpdateWeatherTime.setText(dateFormat.format(calendar.getTime()));
        }
        updateWeatherBtn = (ButtonRectangle) rootView.findViewById(R.id.updateWeather);
        updateWeatherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests an immediate weather refresh from UpdateWeatherService.
                UpdateWeatherService.startWeatherDataService(getActivity());
            }
        });

        showShortcuts = (CheckBox) rootView.findViewById(R.id.showShortcuts);
        // Every checkbox routes to this fragment's onClick, which switches on the view id to pick
        // the preference key.
        showShortcuts.setOnClickListener(this);

        fullAmbient = (CheckBox) rootView.findViewById(R.id.fullAmbient);
        fullAmbient.setOnClickListener(this);

        use24HourFormat = (CheckBox) rootView.findViewById(R.id.use24HourFormat);
        use24HourFormat.setOnClickListener(this);

        usePresetColors = (CheckBox) rootView.findViewById(R.id.usePresetColors);
        usePresetColors.setOnClickListener(this);

        usePremium = (CheckBox) rootView.findViewById(R.id.usePremium);
        usePremium.setOnClickListener(this);

        useInteractive = (CheckBox) rootView.findViewById(R.id.useInteractive);
        useInteractive.setOnClickListener(this);

        useAnimation = (CheckBox) rootView.findViewById(R.id.useAnimation);
        useAnimation.setOnClickListener(this);

        useTapIndicator = (CheckBox) rootView.findViewById(R.id.useTapIndicator);
        useTapIndicator.setOnClickListener(this);

        mLeadingZero = (CheckBox) rootView.findViewById(R.id.leadingZero);
        mLeadingZero.setOnClickListener(this);

        enableNotification = (CheckBox) rootView.findViewById(R.id.enableNotification);
        enableNotification.setOnClickListener(this);

        resetConfigBtn = (ButtonRectangle) rootView.findViewById(R.id.resetConfigBtn);
        resetConfigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDataDialog();
            }
        });

        // One adapter instance serves all eight slot spinners, so their option lists and positions
        // are identical and a stored position means the same option in every slot.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.placeHolderOptions, R.layout.spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        placeHolder1Spinner = (Spinner) rootView.findViewById(R.id.placeHolder1Spinner);
        placeHolder2Spinner = (Spinner) rootView.findViewById(R.id.placeHolder2Spinner);
        placeHolder3Spinner = (Spinner) rootView.findViewById(R.id.placeHolder3Spinner);
        placeHolder4Spinner = (Spinner) rootView.findViewById(R.id.placeHolder4Spinner);
        placeHolder5Spinner = (Spinner) rootView.findViewById(R.id.placeHolder5Spinner);
        placeHolder6Spinner = (Spinner) rootView.findViewById(R.id.placeHolder6Spinner);
        placeHolder7Spinner = (Spinner) rootView.findViewById(R.id.placeHolder7Spinner);
        placeHolder8Spinner = (Spinner) rootView.findViewById(R.id.placeHolder8Spinner);

        placeHolder1Spinner.setAdapter(adapter);
        placeHolder2Spinner.setAdapter(adapter);
        placeHolder3Spinner.setAdapter(adapter);
        placeHolder4Spinner.setAdapter(adapter);
        placeHolder5Spinner.setAdapter(adapter);
        placeHolder6Spinner.setAdapter(adapter);
        placeHolder7Spinner.setAdapter(adapter);
        placeHolder8Spinner.setAdapter(adapter);

        // Position 0 is Celsius and position 1 is Fahrenheit in both loadPrefs and
        // spinnerDataAction, so R.array.weatherUnits must list them in that order.
        ArrayAdapter<CharSequence> weatherAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.weatherUnits, R.layout.spinner_item);
        weatherAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherUnitSpinner = (Spinner) rootView.findViewById(R.id.weatherUnitSpinner);
        weatherUnitSpinner.setAdapter(weatherAdapter);

        List<String> weatherUpdateTimes = new ArrayList<>();

        // Titles are added in enum order, so a spinner position equals the WeatherRefreshType
        // ordinal that spinnerDataAction looks up with values()[position].
        for (WeatherRefreshType weatherRefreshTypeItem: WeatherRefreshType.values()) {
            weatherUpdateTimes.add(weatherRefreshTypeItem.getTitle());
        }

        weatherRefreshSpinner = (Spinner) rootView.findViewById(R.id.weatherUpdateTimeSpinner);
        ArrayAdapter<String> weatherUpdateAdapter =new ArrayAdapter<>(getActivity(), R.layout.spinner_item, weatherUpdateTimes);
        weatherUpdateAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherRefreshSpinner.setAdapter(weatherUpdateAdapter);

        // Cleared first because onViewCreated runs again whenever the view is recreated, while the
        // fragment instance and this list survive. Without the clear, the entries would be added
        // twice.
        weatherProviders.clear();
        weatherProviders.add("OpenWeatherMap");
        weatherProviders.add("YR");
        weatherProviders.add("Yahoo");

        weatherProviderSpinner = (Spinner) rootView.findViewById(R.id.weatherProviderSpinner);
        ArrayAdapter<String> weatherProviderAdapter =new ArrayAdapter<>(getActivity(), R.layout.spinner_item, weatherProviders);
        weatherProviderAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        weatherProviderSpinner.setAdapter(weatherProviderAdapter);

        // spinnerDataAction uses the selected position directly as the ScreenTimeType ordinal, so
        // the entries of R.array.screenTimes must follow the enum's order.
        ArrayAdapter<CharSequence> adapterScreenSeconds = ArrayAdapter.createFromResource(getActivity(), R.array.screenTimes, R.layout.spinner_item);
        adapterScreenSeconds.setDropDownViewResource(R.layout.spinner_dropdown_item);
        screenTimesSpinner = (Spinner) rootView.findViewById(R.id.screenTimeSpinner);
        screenTimesSpinner.setAdapter(adapterScreenSeconds);

        // Cleared for the same reason as weatherProviders, because a rebuilt view would otherwise
        // append every zone id again.
        timeZoneIds.clear();
        timeZoneIds.add(getString(R.string.current_time_zone));
        // Example: with the current-zone label at index 0, the first id returned by
        // getAvailableIDs ends up at spinner position 1.
        for (String timeZoneId: TimeZone.getAvailableIDs()) {
            timeZoneIds.add(timeZoneId);
        }

        ArrayAdapter<String> adapterTimeZones = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, timeZoneIds);
        adapterTimeZones.setDropDownViewResource(R.layout.spinner_dropdown_item);
        timeZoneSpinner = (Spinner) rootView.findViewById(R.id.timeZoneSpinner);
        timeZoneSpinner.setAdapter(adapterTimeZones);

        List<String> heartRateIntervals = new ArrayList<>();

        for (HeartRateIntervalsType heartRateIntervalsTypeItem: HeartRateIntervalsType.values()) {
            heartRateIntervals.add(heartRateIntervalsTypeItem.getTitle());
        }

        ArrayAdapter<String> heartRateIntervalsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_2, heartRateIntervals);
        heartRateIntervalsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        List<String> googleFitDataIntervals = new ArrayList<>();

        // Built in enum order like the refresh list, so a position equals the
        // GoogleFitSyncIntervalType ordinal used in spinnerDataAction.
        for (GoogleFitSyncIntervalType googleFitSyncIntervalType : GoogleFitSyncIntervalType.values()) {
            googleFitDataIntervals.add(googleFitSyncIntervalType.getTitle());
        }

        ArrayAdapter<String> googleFitIntervalsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_2, googleFitDataIntervals);
        googleFitIntervalsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        fitDataIntervalsSpinner = (Spinner) rootView.findViewById(R.id.googleFitIntervalSpinner);
        fitDataIntervalsSpinner.setAdapter(googleFitIntervalsAdapter);

        // Position 0 maps to km and any other position to ml, in both loadPrefs and
        // spinnerDataAction.
        ArrayAdapter<CharSequence> googleFitDistanceUnitAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.distanceUnits, R.layout.spinner_item);
        googleFitDistanceUnitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        fitDistanceUnitSpinner = (Spinner) rootView.findViewById(R.id.googleFitDistanceUnitSpinner);
        fitDistanceUnitSpinner.setAdapter(googleFitDistanceUnitAdapter);

        dateFormatSpinner = (Spinner) rootView.findViewById(R.id.dateFormatsSpinner);
        // The spinner position is itself the stored date-format value, so the entries of
        // R.array.dateList must keep their order.
        ArrayAdapter<CharSequence> adapterDateFormat = ArrayAdapter.createFromResource(getActivity(), R.array.dateList, R.layout.spinner_item);
        adapterDateFormat.setDropDownViewResource(R.layout.spinner_dropdown_item);
        dateFormatSpinner.setAdapter(adapterDateFormat);

        transparentPeek = (CheckBox) rootView.findViewById(R.id.displayTransparentPeek);
        transparentPeek.setOnClickListener(this);

        centerOk = (CheckBox) rootView.findViewById(R.id.centerOk);
        centerOk.setOnClickListener(this);

        smallPeekCard = (CheckBox) rootView.findViewById(R.id.smallPeekCard);
        smallPeekCard.setOnClickListener(this);

        // Load prefs
        loadPrefs();

        // IMPORTANT: add listener after binding config data
        setUpPickerListener(R.id.placeHolder1Spinner, "smartdrive_key_place_1", rootView);
        setUpPickerListener(R.id.placeHolder2Spinner, "smartdrive_key_place_2", rootView);
        setUpPickerListener(R.id.placeHolder3Spinner, "smartdrive_key_place_3", rootView);
        setUpPickerListener(R.id.placeHolder4Spinner, "smartdrive_key_place_4", rootView);
        setUpPickerListener(R.id.placeHolder5Spinner, "smartdrive_key_place_5", rootView);
        setUpPickerListener(R.id.placeHolder6Spinner, "smartdrive_key_place_6", rootView);
        setUpPickerListener(R.id.placeHolder7Spinner, "smartdrive_key_place_7", rootView);
        setUpPickerListener(R.id.placeHolder8Spinner, "smartdrive_key_place_8", rootView);
        // The weather-provider listener only saves the choice and refreshes the weather. Every
        // other key registered here also sends its new value to the watch.
        setUpPickerListener(R.id.weatherProviderSpinner, "smartdrive_weather_provider", rootView);
        setUpPickerListener(R.id.weatherUnitSpinner, "smartdrive_weather_unit", rootView);
        setUpPickerListener(R.id.weatherUpdateTimeSpinner, "smartdrive_weather_refresh", rootView);
        setUpPickerListener(R.id.screenTimeSpinner, "smartdrive_screen_time", rootView);
        setUpPickerListener(R.id.googleFitIntervalSpinner, "smartdrive_google_fit_intervals", rootView);
        setUpPickerListener(R.id.timeZoneSpinner, "smartdrive_key_timezone_id", rootView);
        setUpPickerListener(R.id.dateFormatsSpinner, "smartdrive_key_date_format", rootView);
        setUpPickerListener(R.id.googleFitDistanceUnitSpinner, "smartdrive_distance_unit_on_gf", rootView);

        // Lets the material view pager header react to scrolling of this fragment's scroll view.
        MaterialViewPagerHelper.registerScrollView(getActivity(), observableScrollView, null);

        MaterialViewPagerHelper.getAnimator(getContext());
        MaterialViewPagerAnimator.ENABLE_LOG = false;
    }

    /**
     * The client is only built here, with this fragment as both callback listeners. onStart
     * connects it and onStop disconnects it, so it is live only while the fragment is started.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Connect to Google Services
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    /**
     * On accept, writes every default, sends the full config to the watch and then reloads the
     * widgets with loadPrefs. Cancel only logs.
     */
    private void showResetDataDialog() {
        Dialog dialog = new Dialog(getActivity(),
                getResources().getString(R.string.reset_to_default_options_label),
                getResources().getString(R.string.reset_to_default_options));
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset all saved preferences
                resetAllConfigData();

                // Reloading also resets each spinner tag to its default position before the
                // spinners report the new selection, so the reset values are not sent a second
                // time, once per spinner.
                loadPrefs();
            }
        });
        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Reset canceled");
            }
        });

        dialog.addCancelButton("Cancel");

        dialog.show();
    }

    /**
     * Google Fit login and settings are handled in GoogleFitActivity. When this screen returns,
     * onResume rereads the Fit login flag and updates the label and controls.
     */
    private void showGoogleFitDialog() {
        Intent fitIntent = new Intent(getActivity(), GoogleFitActivity.class);
        startActivity(fitIntent);
    }

    /**
     * Overwrites every setting shown on this screen with its default, including the six colours,
     * and then sends the whole config in one message instead of key by key. The location type,
     * selected city and the smartdrive_premium_unlocked purchase flag are not written, so a reset
     * never relocks premium. smartdrive_premium, however, goes back to false.
     */
    private void resetAllConfigData() {
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_1", Constants.KEY_PLACEHOLDER_VALUE_1);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_2", Constants.KEY_PLACEHOLDER_VALUE_2);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_3", Constants.KEY_PLACEHOLDER_VALUE_3);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_4", Constants.KEY_PLACEHOLDER_VALUE_4);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_5", Constants.KEY_PLACEHOLDER_VALUE_5);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_6", Constants.KEY_PLACEHOLDER_VALUE_6);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_7", Constants.KEY_PLACEHOLDER_VALUE_7);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_8", Constants.KEY_PLACEHOLDER_VALUE_8);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_weather_unit", WeatherUnitType.CELSIUS.getCode());
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_weather_refresh", WeatherRefreshType.H_4.getRefreshTime());
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_weather_provider", "YR");
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_screen_time", ScreenTimeType.S_5.getScreenTime());
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_24h_format", false);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_compass", false);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_smooth_seconds", false);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_full_ambient", false);

        PreferencesUtil.savePrefs(getActivity(), "smartdrive_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);

        PreferencesUtil.savePrefs(getActivity(), "smartdrive_bg", 0);

        PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_animation", false);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_interactive", true);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_tap", true);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_premium", false);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_weather_provider", "YR");
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_leading_zero", true);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_date_format", Constants.KEY_DATE_FORMAT_DEFAULT);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_transparent_peek", false);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_heart_rate_intervals", HeartRateIntervalsType.H_4.getIntervalTime());
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_google_fit_intervals", Constants.KEY_DEFAULT_GOOGLE_FIT_VALUE);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_automatic_heart_rate", true);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_preset_colors", true);
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_distance_unit_on_gf", "km");
        PreferencesUtil.savePrefs(getActivity(), "smartdrive_show_shortcuts", true);
        PreferencesUtil.savePrefs(getActivity(), "enable_push", true);

        // Sends the full config that ConfigDataProvider builds from storage, not only the keys
        // written above.
        sendConfigData();
    }

    /**
     * Reads every displayed setting with the same defaults used elsewhere and pushes the values
     * into the widgets. For each spinner it also stores the applied value in a tag that
     * spinnerDataAction compares against. Slot values are stored as strings of positions. Example:
     * a stored "3" both selects and tags position 3.
     */
    private void loadPrefs() {

        String placeHolderValue1 = PreferencesUtil.getPrefs(getActivity(), "smartdrive_key_place_1", Constants.KEY_PLACEHOLDER_VALUE_1);
        String placeHolderValue2 = PreferencesUtil.getPrefs(getActivity(), "smartdrive_key_place_2", Constants.KEY_PLACEHOLDER_VALUE_2);
        String placeHolderValue3 = PreferencesUtil.getPrefs(getActivity(), "smartdrive_key_place_3", Constants.KEY_PLACEHOLDER_VALUE_3);
        String placeHolderValue4 = PreferencesUtil.getPrefs(getActivity(), "smartdrive_key_place_4", Constants.KEY_PLACEHOLDER_VALUE_4);
        String placeHolderValue5 = PreferencesUtil.getPrefs(getActivity(), "smartdrive_key_place_5", Constants.KEY_PLACEHOLDER_VALUE_5);
        String placeHolderValue6 = PreferencesUtil.getPrefs(getActivity(), "smartdrive_key_place_6", Constants.KEY_PLACEHOLDER_VALUE_6);
        String placeHolderValue7 = PreferencesUtil.getPrefs(getActivity(), "smartdrive_key_place_7", Constants.KEY_PLACEHOLDER_VALUE_7);
        String placeHolderValue8 = PreferencesUtil.getPrefs(getActivity(), "smartdrive_key_place_8", Constants.KEY_PLACEHOLDER_VALUE_8);
        // Defaults to the device's current zone id. That id sits somewhere after the label entry
        // in timeZoneIds and is found with indexOf.
        String timeZoneId = PreferencesUtil.getPrefs(getActivity(), "smartdrive_key_timezone_id", TimeZone.getDefault().getID());

        String weatherUnit = PreferencesUtil.getPrefs(getActivity(), "smartdrive_weather_unit", WeatherUnitType.CELSIUS.getCode());
        String distanceUnit = PreferencesUtil.getPrefs(getActivity(), "smartdrive_distance_unit_on_gf", "km");
        int weatherRefreshTime = PreferencesUtil.getPrefs(getActivity(), "smartdrive_weather_refresh", WeatherRefreshType.H_4.getRefreshTime());
        int screenTime = PreferencesUtil.getPrefs(getActivity(), "smartdrive_screen_time", ScreenTimeType.S_5.getScreenTime());
        int backgroundInteractiveColor = PreferencesUtil.getPrefs(getActivity(), "smartdrive_bg_interactive_color", Constants.DEFAULT_BG_INTERACTIVE_COLOR_VALUE);
        int backgroundAmbientColor = PreferencesUtil.getPrefs(getActivity(), "smartdrive_bg_ambient_color", Constants.DEFAULT_BG_AMBIENT_COLOR_VALUE);
        int textColor = PreferencesUtil.getPrefs(getActivity(), "smartdrive_text_color", Constants.DEFAULT_TEXT_COLOR_VALUE);
        int textColorAmbient = PreferencesUtil.getPrefs(getActivity(), "smartdrive_text_ambient_color", Constants.DEFAULT_TEXT_AMBIENT_COLOR_VALUE);
        int borderColor = PreferencesUtil.getPrefs(getActivity(), "smartdrive_border_color", Constants.DEFAULT_BORDER_COLOR_VALUE);
        int borderColorAmbient = PreferencesUtil.getPrefs(getActivity(), "smartdrive_border_ambient_color", Constants.DEFAULT_BORDER_AMBIENT_COLOR_VALUE);
        boolean use24hFormat = PreferencesUtil.getPrefs(getActivity(), "smartdrive_use_24h_format", false);
        // Values read here without being assigned have no effect on any widget on this screen.
        PreferencesUtil.getPrefs(getActivity(), "smartdrive_smooth_seconds", false);
        boolean fullAmbientFlag = PreferencesUtil.getPrefs(getActivity(), "smartdrive_full_ambient", false);
        boolean useAnim = PreferencesUtil.getPrefs(getActivity(), "smartdrive_use_animation", false);
        boolean useInteractiveFlag = PreferencesUtil.getPrefs(getActivity(), "smartdrive_use_interactive", false);
        boolean useTap = PreferencesUtil.getPrefs(getActivity(), "smartdrive_use_tap", true);
        String weatherProvider = PreferencesUtil.getPrefs(getActivity(), "smartdrive_weather_provider", "YR");
        boolean transparentPeekCh = PreferencesUtil.getPrefs(getActivity(), "smartdrive_transparent_peek", false);
        boolean centerOkCh = PreferencesUtil.getPrefs(getActivity(), "smartdrive_ok_center", false);
        boolean smallPeekCardCh = PreferencesUtil.getPrefs(getActivity(), "smartdrive_small_peek_card", false);
        boolean leadingZero = PreferencesUtil.getPrefs(getActivity(), "smartdrive_leading_zero", true);
        int dateFormatValue = PreferencesUtil.getPrefs(getActivity(), "smartdrive_key_date_format", Constants.KEY_DATE_FORMAT_DEFAULT);
        PreferencesUtil.getPrefs(getActivity(), "smartdrive_heart_rate_intervals", HeartRateIntervalsType.H_4.getIntervalTime());
        int googleFitInterval = PreferencesUtil.getPrefs(getActivity(), "smartdrive_google_fit_intervals", Constants.KEY_DEFAULT_GOOGLE_FIT_VALUE);
        PreferencesUtil.getPrefs(getActivity(), "smartdrive_automatic_heart_rate", true);
        boolean usePresetColorsFlag = PreferencesUtil.getPrefs(getActivity(), "smartdrive_use_preset_colors", true);
        boolean usePremiumCh = PreferencesUtil.getPrefs(getActivity(), "smartdrive_premium", false);
        boolean showShortcutsCH = PreferencesUtil.getPrefs(getActivity(), "smartdrive_show_shortcuts", true);
        boolean enableNotificationFlag = PreferencesUtil.getPrefs(getActivity(), "enable_push", true);

        // The tag and the selection use the same parsed position, so the first selection callback
        // for this spinner finds no change.
        placeHolder1Spinner.setSelection(Integer.parseInt(placeHolderValue1));
        placeHolder1Spinner.setTag(R.id.cPos, Integer.valueOf(placeHolderValue1));

        placeHolder2Spinner.setSelection(Integer.parseInt(placeHolderValue2));
        placeHolder2Spinner.setTag(R.id.cPos, Integer.valueOf(placeHolderValue2));

        placeHolder3Spinner.setSelection(Integer.parseInt(placeHolderValue3));
        placeHolder3Spinner.setTag(R.id.cPos, Integer.valueOf(placeHolderValue3));

        placeHolder4Spinner.setSelection(Integer.parseInt(placeHolderValue4));
        placeHolder4Spinner.setTag(R.id.cPos, Integer.valueOf(placeHolderValue4));

        placeHolder5Spinner.setSelection(Integer.parseInt(placeHolderValue5));
        placeHolder5Spinner.setTag(R.id.cPos, Integer.valueOf(placeHolderValue5));

        placeHolder6Spinner.setSelection(Integer.parseInt(placeHolderValue6));
        placeHolder6Spinner.setTag(R.id.cPos, Integer.valueOf(placeHolderValue6));

        placeHolder7Spinner.setSelection(Integer.parseInt(placeHolderValue7));
        placeHolder7Spinner.setTag(R.id.cPos, Integer.valueOf(placeHolderValue7));

        placeHolder8Spinner.setSelection(Integer.parseInt(placeHolderValue8));
        placeHolder8Spinner.setTag(R.id.cPos, Integer.valueOf(placeHolderValue8));

        // This tag holds the zone id string rather than a position, and spinnerDataAction compares
        // ids with equals.
        timeZoneSpinner.setTag(R.id.tzPos, timeZoneId);
        timeZoneSpinner.setSelection(timeZoneIds.indexOf(timeZoneId));

        // Any stored unit other than the Celsius code maps to position 1.
        if (weatherUnit.equals(WeatherUnitType.CELSIUS.getCode())) {
            weatherUnitSpinner.setTag(R.id.wuPos, 0);
            weatherUnitSpinner.setSelection(0);
        } else {
            weatherUnitSpinner.setTag(R.id.wuPos, 1);
            weatherUnitSpinner.setSelection(1);
        }

        // Any stored distance unit other than km maps to position 1.
        if (distanceUnit.equals("km")) {
            fitDistanceUnitSpinner.setTag(R.id.disPos, 0);
            fitDistanceUnitSpinner.setSelection(0);
        } else {
            fitDistanceUnitSpinner.setTag(R.id.disPos, 1);
            fitDistanceUnitSpinner.setSelection(1);
        }

        // The stored refresh time is mapped back to a spinner position by WeatherRefreshType, and
        // that one mapping fills both the tag and the selection.
        weatherRefreshSpinner.setTag(R.id.wrPos, WeatherRefreshType.getTypePositionByTime(weatherRefreshTime));
        weatherRefreshSpinner.setSelection(WeatherRefreshType.getTypePositionByTime(weatherRefreshTime));

        fitDataIntervalsSpinner.setTag(R.id.gfPos, GoogleFitSyncIntervalType.getTypePositionByTime(googleFitInterval));
        fitDataIntervalsSpinner.setSelection(GoogleFitSyncIntervalType.getTypePositionByTime(googleFitInterval));

        screenTimesSpinner.setTag(R.id.stPos, ScreenTimeType.getTypePositionByTime(screenTime));
        screenTimesSpinner.setSelection(ScreenTimeType.getTypePositionByTime(screenTime));

        // Maps a stored provider name to its index in weatherProviders.
        weatherProviderSpinner.setTag(R.id.wpPos, weatherProviders.indexOf(weatherProvider));
        weatherProviderSpinner.setSelection(weatherProviders.indexOf(weatherProvider));

        // The date format is stored as the spinner position itself, so no mapping is needed.
        dateFormatSpinner.setSelection(dateFormatValue);
        dateFormatSpinner.setTag(R.id.datePos, dateFormatValue);

        smallPeekCard.setChecked(smallPeekCardCh);
        centerOk.setChecked(centerOkCh);
        transparentPeek.setChecked(transparentPeekCh);
        mLeadingZero.setChecked(leadingZero);
        usePremium.setChecked(usePremiumCh);
        showShortcuts.setChecked(showShortcutsCH);


        use24HourFormat.setChecked(use24hFormat);
        usePresetColors.setChecked(usePresetColorsFlag);
        fullAmbient.setChecked(fullAmbientFlag);
        useAnimation.setChecked(useAnim);
        useInteractive.setChecked(useInteractiveFlag);
        useTapIndicator.setChecked(useTap);

        backgroundColorInteractiveBtn.setColor(backgroundInteractiveColor);
        backgroundColorAmbientBtn.setColor(backgroundAmbientColor);

        textColorBtn.setColor(textColor);
        textColorAmbientBtn.setColor(textColorAmbient);

        borderColorBtn.setColor(borderColor);
        borderColorAmbientBtn.setColor(borderColorAmbient);

        enableNotification.setChecked(enableNotificationFlag);
    }

    /**
     * Saves the clicked checkbox's state under its key and puts the same key and value into a
     * DataMap. It then always sends the map and shows a toast. enableNotification is the only case
     * saved without being added to the map, so for it an empty map is sent.
     */
    @Override
    public void onClick(View v) {
        DataMap dataMap = new DataMap();
        switch (v.getId()) {
            case R.id.use24HourFormat:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_24h_format", use24HourFormat.isChecked());
                dataMap.putBoolean("smartdrive_use_24h_format", use24HourFormat.isChecked());
                break;
            case R.id.useAnimation:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_animation", useAnimation.isChecked());
                dataMap.putBoolean("smartdrive_use_animation", useAnimation.isChecked());
                break;
            case R.id.centerOk:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_ok_center", centerOk.isChecked());
                dataMap.putBoolean("smartdrive_ok_center", centerOk.isChecked());
                break;
            case R.id.enableNotification:
                PreferencesUtil.savePrefs(getActivity(), "enable_push", enableNotification.isChecked());
                break;
            case R.id.fullAmbient:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_full_ambient", fullAmbient.isChecked());
                dataMap.putBoolean("smartdrive_full_ambient", fullAmbient.isChecked());
                break;
            case R.id.useInteractive:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_interactive", useInteractive.isChecked());
                dataMap.putBoolean("smartdrive_use_interactive", useInteractive.isChecked());
                break;
            case R.id.leadingZero:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_leading_zero", mLeadingZero.isChecked());
                dataMap.putBoolean("smartdrive_leading_zero", mLeadingZero.isChecked());
                break;

            case R.id.showShortcuts:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_show_shortcuts", showShortcuts.isChecked());
                dataMap.putBoolean("smartdrive_show_shortcuts", showShortcuts.isChecked());
                break;

            case R.id.smallPeekCard:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_small_peek_card", smallPeekCard.isChecked());
                dataMap.putBoolean("smartdrive_small_peek_card", smallPeekCard.isChecked());
                break;
            case R.id.useTapIndicator:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_tap", useTapIndicator.isChecked());
                dataMap.putBoolean("smartdrive_use_tap", useTapIndicator.isChecked());
                break;
            case R.id.displayTransparentPeek:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_transparent_peek", transparentPeek.isChecked());
                dataMap.putBoolean("smartdrive_transparent_peek", transparentPeek.isChecked());
                break;
            case R.id.usePremium:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_premium", usePremium.isChecked());
                dataMap.putBoolean("smartdrive_premium", usePremium.isChecked());
                break;
            case R.id.usePresetColors:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_use_preset_colors", usePresetColors.isChecked());
                dataMap.putBoolean("smartdrive_use_preset_colors", usePresetColors.isChecked());
                break;
            default:
                break;
        }
        // Sent for every click, including view ids that match no case.
        sendConfigData(dataMap);
        Toast.makeText(getActivity(), R.string.data_changes_are_sent, Toast.LENGTH_SHORT).show();
    }

    /**
     * Connects the wearable client unless a resolution activity is in progress, then registers
     * four receivers. Each registration here is matched by an unregister in onStop, so the
     * receivers react only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!mResolvingError) {
            mGoogleApiClient.connect();
        }
        getActivity().registerReceiver(updateWeatherTimeReceiver, new IntentFilter("smartdrive_weather_last_update"));
        getActivity().registerReceiver(updateColorsReceiver, new IntentFilter("UPDATE_COLORS"));
        getActivity().registerReceiver(updatePremiumFields, new IntentFilter("UPDATE_PREMIUM_FIELDS"));
        getActivity().registerReceiver(selectedLocationOptionReceiver, new IntentFilter(UPDATE_LOCATION_TYPE));
    }

    @Override
    public void onStop() {
        if (!mResolvingError) {
            mGoogleApiClient.disconnect();
        }
        getActivity().unregisterReceiver(updateWeatherTimeReceiver);
        getActivity().unregisterReceiver(updateColorsReceiver);
        getActivity().unregisterReceiver(updatePremiumFields);
        getActivity().unregisterReceiver(selectedLocationOptionReceiver);
        super.onStop();
    }

    /**
     * Sent when premium state may have changed elsewhere. It refreshes the enabled states without
     * sending values to the watch, because firstLoad is false.
     */
    final BroadcastReceiver updatePremiumFields = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUi(false);
        }
    };

    /**
     * Listens for the smartdrive_weather_last_update action and refreshes the last-update label
     * from preferences.
     */
    final BroadcastReceiver updateWeatherTimeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateWeatherTimeText();
        }
    };

    /**
     * Reloads the six colour swatches from preferences when the UPDATE_COLORS action arrives.
     */
    final BroadcastReceiver updateColorsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Updating colors");
            reloadColors();
        }
    };

    /**
     * Fired by the location dialog's automatic option. It refreshes the location label and starts
     * a weather update.
     */
    final BroadcastReceiver selectedLocationOptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Updating colors");
            updateLocationData();
        }
    };

    /**
     * Refreshes the last weather update time, the Fit status and the location label each time the
     * screen returns, for example after GoogleFitActivity closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        long lastUpdateTime = PreferencesUtil.getPrefs(getActivity(), "smartdrive_weather_last_update", -1L);
        if (lastUpdateTime > -1L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastUpdateTime);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            lastUpdateWeatherTime.setText(dateFormat.format(calendar.getTime()));
        }

        // Update google fit status
        if (PreferencesUtil.getPrefs(getActivity(), "smartdrive_google_fit_logged_in", false)) {
            // When Fit is logged in, this enables the distance-unit spinner and the sync button
            // regardless of premium. updateUi may later set them again from the premium state.
            googleFitTextView.setText(R.string.fit_connected);
            fitDistanceUnitSpinner.setEnabled(true);
            btnUpdateGoogleFit.setEnabled(true);
        } else {
            googleFitTextView.setText(R.string.fit_not_connected);
            fitDistanceUnitSpinner.setEnabled(false);
            btnUpdateGoogleFit.setEnabled(false);
        }

        // Update location data
        updateLocationData();
    }

    /**
     * Clears the resolution flag and sends the Fit login and automatic heart-rate flags, so the
     * watch gets both values on every successful connect.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Google API Client was connected");
        mResolvingError = false;
        DataMap dataMap = new DataMap();
        dataMap.putBoolean("smartdrive_google_fit_logged_in", PreferencesUtil.getPrefs(getActivity(), "smartdrive_google_fit_logged_in", false));
        dataMap.putBoolean("smartdrive_automatic_heart_rate", PreferencesUtil.getPrefs(getActivity(), "smartdrive_automatic_heart_rate", false));
        sendConfigData(dataMap);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Starts the Play services resolution activity when one exists and sets mResolvingError, so
     * onStart and onStop leave the client alone meanwhile. If the resolution intent cannot be
     * sent, it tries connect again. Without a resolution it only logs. Further failures while a
     * resolution is running are ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!mResolvingError) {
            if (connectionResult.hasResolution()) {
                try {
                    mResolvingError = true;
                    connectionResult.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
                } catch (IntentSender.SendIntentException e) {
                    mGoogleApiClient.connect();
                }
            } else {
                Log.e(TAG, "Connection to Google API client has failed");
                mResolvingError = false;
            }
        }
    }

    /**
     * Builds a DataMap of the full current config through ConfigDataProvider and sends it.
     * resetAllConfigData uses it after writing the defaults.
     */
    private void sendConfigData() {
        Log.d(TAG, "Sync data");
        DataMap dataMap = ConfigDataProvider.getInstance().getDataMap(getActivity(), new DataMap());
        sendConfigData(dataMap);
    }

    /**
     * The single send path: every change on this screen reaches the watch as a message on
     * /smartdrive_config_data through DataManager, using this fragment's client.
     */
    private void sendConfigData(DataMap dataMap) {
        Log.d(TAG, "Sending data: " + dataMap);
        DataManager.getInstance().sendMessageDataMap(mGoogleApiClient, null, dataMap, "/smartdrive_config_data");
    }

    /**
     * Looks the spinner up by id and forwards each selection together with the preference key it
     * controls. spinnerDataAction picks its branch by that key.
     */
    private void setUpPickerListener(int spinnerId, final String configKey, View viewRoot) {
        Spinner spinner = ((Spinner) viewRoot.findViewById(spinnerId));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                spinnerDataAction(pos, configKey);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                //Do nothing
            }
        });
    }

    /**
     * Dispatches on configKey. Each branch acts only when the new selection differs from the value
     * cached in that spinner's tag, and then updates the tag. Most branches save the preference
     * and send only the changed key to the watch. The provider branch instead saves and refreshes
     * the weather, and the unit branch sends converted weather data rather than the unit itself.
     */
    private void spinnerDataAction(Integer position, String configKey) {
        DataMap dataMap = new DataMap();
        // Slot positions are saved as strings, matching how loadPrefs reads them back with
        // parseInt. Example: choosing position 4 saves and sends "4" under smartdrive_key_place_1.
        if ("smartdrive_key_place_1".equals(configKey) && placeHolder1Spinner.getTag(R.id.cPos) != position) {
            if (position != null) {
                String posResult = String.valueOf(position);
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_1", posResult);
                dataMap.putString("smartdrive_key_place_1", posResult);
                sendConfigData(dataMap);
            }
            // The tag is updated after sending, so a repeated callback with the same position is
            // skipped.
            placeHolder1Spinner.setTag(R.id.cPos, position);
        }

        if ("smartdrive_key_place_2".equals(configKey) && placeHolder2Spinner.getTag(R.id.cPos) != position) {
            if (position != null) {
                String posResult = String.valueOf(position);
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_2", posResult);
                dataMap.putString("smartdrive_key_place_2", posResult);
                sendConfigData(dataMap);
            }
            placeHolder2Spinner.setTag(R.id.cPos, position);
        }

        if ("smartdrive_key_place_3".equals(configKey) && placeHolder3Spinner.getTag(R.id.cPos) != position) {
            if (position != null) {
                String posResult = String.valueOf(position);
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_3", posResult);
                dataMap.putString("smartdrive_key_place_3", posResult);
                sendConfigData(dataMap);
            }
            placeHolder3Spinner.setTag(R.id.cPos, position);
        }

        if ("smartdrive_key_place_4".equals(configKey) && placeHolder4Spinner.getTag(R.id.cPos) != position) {
            if (position != null) {
                String posResult = String.valueOf(position);
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_4", posResult);
                dataMap.putString("smartdrive_key_place_4", posResult);
                sendConfigData(dataMap);
            }
            placeHolder4Spinner.setTag(R.id.cPos, position);
        }

        if ("smartdrive_key_place_5".equals(configKey) && placeHolder5Spinner.getTag(R.id.cPos) != position) {
            if (position != null) {
                String posResult = String.valueOf(position);
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_5", posResult);
                dataMap.putString("smartdrive_key_place_5", posResult);
                sendConfigData(dataMap);
            }
            placeHolder5Spinner.setTag(R.id.cPos, position);
        }

        if ("smartdrive_key_place_6".equals(configKey) && placeHolder6Spinner.getTag(R.id.cPos) != position) {
            if (position != null) {
                String posResult = String.valueOf(position);
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_6", posResult);
                dataMap.putString("smartdrive_key_place_6", posResult);
                sendConfigData(dataMap);
            }
            placeHolder6Spinner.setTag(R.id.cPos, position);
        }

        if ("smartdrive_key_place_7".equals(configKey) && placeHolder7Spinner.getTag(R.id.cPos) != position) {
            if (position != null) {
                String posResult = String.valueOf(position);
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_7", posResult);
                dataMap.putString("smartdrive_key_place_7", posResult);
                sendConfigData(dataMap);
            }
            placeHolder7Spinner.setTag(R.id.cPos, position);
        }

        if ("smartdrive_key_place_8".equals(configKey) && placeHolder8Spinner.getTag(R.id.cPos) != position) {
            if (position != null) {
                String posResult = String.valueOf(position);
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_place_8", posResult);
                dataMap.putString("smartdrive_key_place_8", posResult);
                sendConfigData(dataMap);
            }
            placeHolder8Spinner.setTag(R.id.cPos, position);
        }

        if ("smartdrive_distance_unit_on_gf".equals(configKey)) {
            String distanceUnit;
            // Position 0 gives km and any other position gives ml. The early return leaves the
            // method when nothing changed, and no later branch handles this key anyway.
            if (fitDistanceUnitSpinner.getTag(R.id.disPos) != position) {
                if (position == 0) {
                    distanceUnit = "km";
                    fitDistanceUnitSpinner.setTag(R.id.disPos, 0);
                } else {
                    distanceUnit = "ml";
                    fitDistanceUnitSpinner.setTag(R.id.disPos, 1);
                }
            } else {
                return; // the stored unit is selected: nothing changed
            }
            PreferencesUtil.savePrefs(getActivity(), "smartdrive_distance_unit_on_gf", distanceUnit);
            dataMap.putString("smartdrive_distance_unit_on_gf", distanceUnit);
            sendConfigData(dataMap);
        }

        // Saving the unit alone is not what reaches the watch. The stored current weather is
        // relabelled with the new unit, saved again and sent as converted JSON under
        // smartdrive_weather_data.
        if ("smartdrive_weather_unit".equals(configKey) && weatherUnitSpinner.getTag(R.id.wuPos) != position) {
            String weatherUnit;
            if (position == 0) {
                weatherUnit = WeatherUnitType.CELSIUS.getCode();
                weatherUnitSpinner.setTag(R.id.wuPos, 0);
            } else {
                weatherUnit = WeatherUnitType.FAHRENHEIT.getCode();
                weatherUnitSpinner.setTag(R.id.wuPos, 1);
            }
            PreferencesUtil.savePrefs(getActivity(), "smartdrive_weather_unit", weatherUnit);

            CurrentWeatherData currentWeatherData = WeatherUtil.getCurrentWeatherData(getActivity());
            // When no weather has been stored yet, an empty record with zero temperatures and no
            // items is created, so the unit change can still be stored and sent.
            if (currentWeatherData == null) {
                currentWeatherData = new CurrentWeatherData(0.0F, 0.0F, "C", 0, "", new ArrayList<>(), new ArrayList<>());
            }

            currentWeatherData.unit = weatherUnit;
            WeatherUtil.storeCurrentWeatherData(getActivity(), currentWeatherData);
            String currentWeatherDataJson = WeatherUtil.getConvertedCurrentWeatherDataAsJson(getActivity(), currentWeatherData);

            dataMap.putString("smartdrive_weather_data", currentWeatherDataJson);
            sendConfigData(dataMap);
        }

        // Restarting the weather service applies the newly saved provider. Nothing is sent to the
        // watch from this branch.
        if ("smartdrive_weather_provider".equals(configKey) && weatherProviderSpinner.getTag(R.id.wpPos) != position) {
            String weatherProvider = weatherProviders.get(position);
            PreferencesUtil.savePrefs(getActivity(), "smartdrive_weather_provider", weatherProvider);
            weatherProviderSpinner.setTag(R.id.wpPos, position);
            UpdateWeatherService.startWeatherDataService(getActivity());
        }

        if ("smartdrive_weather_refresh".equals(configKey) && weatherRefreshSpinner.getTag(R.id.wrPos) != position) {
            // The position indexes the enum values directly, since the spinner list was built from
            // values() in order. Example: position 0 is the first WeatherRefreshType, and its
            // refresh time is saved and sent.
            WeatherRefreshType refreshType = WeatherRefreshType.values()[position];
            PreferencesUtil.savePrefs(getActivity(), "smartdrive_weather_refresh", refreshType.getRefreshTime());
            weatherRefreshSpinner.setTag(R.id.wrPos, position);
            UpdateWeatherService.startWeatherDataService(getActivity());
            dataMap.putInt("smartdrive_weather_refresh", refreshType.getRefreshTime());
            sendConfigData(dataMap);
        }

        if ("smartdrive_google_fit_intervals".equals(configKey) && fitDataIntervalsSpinner.getTag(R.id.gfPos) != position) {
            // The same ordinal rule as the refresh branch: the position selects the
            // GoogleFitSyncIntervalType, whose interval time is saved and sent.
            GoogleFitSyncIntervalType intervalsType = GoogleFitSyncIntervalType.values()[position];
            PreferencesUtil.savePrefs(getActivity(), "smartdrive_google_fit_intervals", intervalsType.getIntervalTime());
            fitDataIntervalsSpinner.setTag(R.id.gfPos, position);
            dataMap.putInt("smartdrive_google_fit_intervals", intervalsType.getIntervalTime());
            sendConfigData(dataMap);
        }

        if ("smartdrive_screen_time".equals(configKey) && screenTimesSpinner.getTag(R.id.stPos) != position) {
            // The position is used as the ScreenTimeType ordinal, and the resulting screen time is
            // saved and sent.
            ScreenTimeType screenTimeType = ScreenTimeType.values()[position];
            PreferencesUtil.savePrefs(getActivity(), "smartdrive_screen_time", screenTimeType.getScreenTime());
            screenTimesSpinner.setTag(R.id.stPos, position);
            dataMap.putInt("smartdrive_screen_time", screenTimeType.getScreenTime());
            sendConfigData(dataMap);
        }

        // Compared by zone id string. Position 0 yields the current-zone label text, which is then
        // saved and sent like any other id.
        if ("smartdrive_key_timezone_id".equals(configKey) && !timeZoneIds.get(position).equals(timeZoneSpinner.getTag(R.id.tzPos))) {
            String timeZoneId = timeZoneIds.get(position);
            PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_timezone_id", timeZoneId);
            dataMap.putString("smartdrive_key_timezone_id", timeZoneId);
            sendConfigData(dataMap);
            timeZoneSpinner.setTag(R.id.tzPos, timeZoneId);
        }

        // The date format is saved and sent as the raw spinner position.
        if ("smartdrive_key_date_format".equals(configKey) && dateFormatSpinner.getTag(R.id.datePos) != position) {
            PreferencesUtil.savePrefs(getActivity(), "smartdrive_key_date_format", position);
            dataMap.putInt("smartdrive_key_date_format", position);
            sendConfigData(dataMap);
            dateFormatSpinner.setTag(R.id.datePos, position);
        }
    }

    /**
     * Called by ColorPickerDialog with the chosen colour and the component it was opened for. It
     * saves the colour under that component's key and repaints the matching swatch, then sends
     * that one key to the watch and shows a toast.
     */
    @Override
    public void onSelectColorPicker(int colorId, ColorPickerComponent colorPickerComponent) {
        String prefKey = "";
        switch (colorPickerComponent) {
            case WATCH_INTERACTIVE:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_bg_interactive_color", colorId);
                backgroundColorInteractiveBtn.setColor(colorId);
                prefKey = "smartdrive_bg_interactive_color";
                break;
            case WATCH_AMBIENT:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_bg_ambient_color", colorId);
                backgroundColorAmbientBtn.setColor(colorId);
                prefKey = "smartdrive_bg_ambient_color";
                break;
            case TEXT:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_text_color", colorId);
                textColorBtn.setColor(colorId);
                prefKey = "smartdrive_text_color";
                break;
            case TEXT_AMBIENT:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_text_ambient_color", colorId);
                textColorAmbientBtn.setColor(colorId);
                prefKey = "smartdrive_text_ambient_color";
                break;
            case BORDER:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_border_color", colorId);
                borderColorBtn.setColor(colorId);
                prefKey = "smartdrive_border_color";
                break;
            case BORDER_AMBIENT:
                PreferencesUtil.savePrefs(getActivity(), "smartdrive_border_ambient_color", colorId);
                borderColorAmbientBtn.setColor(colorId);
                prefKey = "smartdrive_border_ambient_color";
                break;
            default:
                //Do nothing
                break;
        }
        DataMap dataMap = new DataMap();
        dataMap.putInt(prefKey, colorId);
        sendConfigData(dataMap);
        Toast.makeText(getActivity(), R.string.data_changes_are_sent, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the in-app purchase of SKU_PREMIUM through the activity's shared IabHelper, and the
     * outcome arrives in mPurchaseFinishedListener. If the helper is missing or throws
     * IllegalStateException, the user is instead asked to reopen the app.
     */
    public void onUpgradeAppButtonClicked() {
        Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
        // A fixed developer payload passed along with the purchase request.
        String payload = "9wd4awd4aw65d4a94dwa65d1wa59d4wa9d4";

        if (MainActivity.mHelper != null) {
            try {
                MainActivity.mHelper.launchPurchaseFlow(getActivity(), SKU_PREMIUM, RC_REQUEST,
                        mPurchaseFinishedListener, payload);
            }
            catch (IllegalStateException ex)
            {
                Log.d(TAG, "Error trying to upgrade to premium: " + ex);
                Toast.makeText(getActivity(), "Please, reopen the application and try it again.", Toast.LENGTH_SHORT).show();
            }
        }
        else
        {
            Toast.makeText(getActivity(), "Please, reopen the application and try it again.", Toast.LENGTH_SHORT).show();
        }
    }

    public void showInAppToast(String message) {
    }

    /**
     * Opens the location chooser with the soft keyboard forced up. The saved location type picks
     * the initial radio button and decides whether the search field and result list are visible.
     * Choosing automatic saves it, refreshes the weather, hides the keyboard, broadcasts
     * UPDATE_LOCATION_TYPE and closes the dialog. Choosing manual only saves the type and reveals
     * the search. Typed text is debounced into loader restarts whose results fill cityAdapter.
     */
    public void showFindLocationDialog() {
        boolean wrapInScrollView = false;
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Find a location")
                .customView(R.layout.dialog_weather_location_chooser, wrapInScrollView)
                .show();

        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Forces the keyboard open. Choosing the automatic option later sets the window to
            // keep the keyboard hidden.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }

        View view = dialog.getCustomView();

        final EditText findLocationEdit = (EditText) view.findViewById(R.id.location_query);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.locationTypeRadioGroup);
        RadioButton automaticRadioButton = (RadioButton) view.findViewById(R.id.automaticRadioBtn);
        final RadioButton manualLocationRadioButton = (RadioButton) view.findViewById(R.id.selectedLocationRadioBtn);
        ListView citiesResult = (ListView) view.findViewById(android.R.id.list);

        // Falls back to automatic when no location type has ever been saved.
        String locationType = PreferencesUtil.getPrefs(getActivity(), "smartdrive_location_type", "smartdrive_automatic");
        if ("smartdrive_automatic".equals(locationType)) {
            radioGroup.check(R.id.automaticRadioBtn);
            findLocationEdit.setVisibility(View.INVISIBLE);
            citiesResult.setVisibility(View.INVISIBLE);
        } else {
            radioGroup.check(R.id.selectedLocationRadioBtn);
            findLocationEdit.setVisibility(View.VISIBLE);
            citiesResult.setVisibility(View.VISIBLE);
        }

        automaticRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtil.savePrefs(getContext(), "smartdrive_location_type", "smartdrive_automatic");
                    UpdateWeatherService.startWeatherDataService(getContext());

                    getActivity().getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    // Caught by selectedLocationOptionReceiver in this fragment, which updates the
                    // label and starts a weather update.
                    getActivity().sendBroadcast(new Intent(UPDATE_LOCATION_TYPE));

                    dialog.dismiss();
                }
            }
        });

        manualLocationRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferencesUtil.savePrefs(getContext(), "smartdrive_location_type", "smartdrive_selected_location");
                    findLocationEdit.setVisibility(View.VISIBLE);
                    findLocationEdit.setFocusable(true);
                    citiesResult.setVisibility(View.VISIBLE);
                }
            }
        });

        // The adapter also receives the dialog. Its list starts empty until the loader delivers
        // places.
        cityAdapter = new CityAdapter(getActivity(), dialog, new ArrayList<Place>());
        citiesResult.setAdapter(cityAdapter);

        findLocationEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only the first keystroke in a quiet period schedules a restart, and later ones
                // just overwrite mQuery. Example: typing P at 0 ms, Pa at 200 ms and Par at 400 ms
                // causes one restart at about 500 ms, which searches Par.
                mQuery = charSequence.toString();
                // Delay restarting the loader in any case
                if (!mRestartLoaderHandler.hasMessages(0)) {
                    mRestartLoaderHandler.sendMessageDelayed(
                            mRestartLoaderHandler.obtainMessage(0), QUERY_DELAY_MILLIS);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty
            }
        });
    }

    /**
     * Shows either the automatic label or the saved city name, then always starts a weather
     * update, so every resume and every location broadcast triggers one. When no city is saved,
     * the fallback key string itself is shown as the text.
     */
    private void updateLocationData() {
        String locationType = PreferencesUtil.getPrefs(getActivity(), "smartdrive_location_type", "smartdrive_automatic");
        if ("smartdrive_automatic".equals(locationType)) {
            locationTextView.setText(R.string.automatic);
        } else {
            String selectedCityLocation = PreferencesUtil.getPrefs(getActivity(), "smartdrive_selected_city", "smartdrive_automatic");
            locationTextView.setText(selectedCityLocation);
        }

        UpdateWeatherService.startWeatherDataService(getContext());
    }

    /**
     * Builds a ResultsLoader for the query in args. Only mRestartLoaderHandler restarts this
     * loader, and it always passes a bundle containing the query.
     */
    @Override
    public Loader<List<Place>> onCreateLoader(int id, Bundle args) {
        String query = args.getString("query");
        return new ResultsLoader(query, getActivity());
    }

    /**
     * Replaces the dialog's list with the places found for the latest query.
     */
    @Override
    public void onLoadFinished(Loader<List<Place>> loader, List<Place> data) {
        cityAdapter.setPlaceList(data);
    }

    /**
     * Clears the list when the loader is reset.
     */
    @Override
    public void onLoaderReset(Loader<List<Place>> loader) {
        cityAdapter.setPlaceList(null);
    }

    /**
     * Fetches json.php from the configured server on a background thread and parses the body with
     * Gson into a list of Watch. Any exception, including network and parse errors, is logged and
     * yields null.
     */
    private class DownloadWatchFacesTask extends AsyncTask<Void, Void, List<Watch>> {

        @Override
        protected List<Watch> doInBackground(Void... params) {
            try {
                OkHttpClient client = new OkHttpClient();
                Uri.Builder uriBuilder = Uri.parse(PreferencesUtil.getServerUrl(getContext(), "http://www.watchfaces.example")).buildUpon()
                        .appendEncodedPath("json.php");

                Request request = new Request.Builder()
                        .url(uriBuilder.build().toString())
                        .build();

                Response response = client.newCall(request).execute();
                String responseJson = response.body().string();

                return new Gson().fromJson(responseJson, new TypeToken<List<Watch>>() {}.getType());
            } catch (Exception ex) {
                Log.e(TAG, "Error occurred during retrieving watch faces");
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(List<Watch> result) {
            // Needs at least three entries and then adds exactly the first three. Example: a list
            // of five adds items 0 to 2, while a null list or a list of two adds nothing.
            if (result != null && !result.isEmpty() && result.size() > 2) {
                raldaFenAdapter.addAll(result.subList(0, 3));
            }
        }
    }

    // Restarts the place search loader with the latest query
    private Handler mRestartLoaderHandler = new Handler() {
        // Runs on the main thread after the delay and reads mQuery at that moment, so the search
        // uses the latest text rather than the text that scheduled the message. restartLoader with
        // id 0 replaces any loader started for an earlier query.
        @Override
        public void handleMessage(Message msg) {
            Bundle args = new Bundle();
            args.putString("query", mQuery);
            getLoaderManager().restartLoader(0, args, MainFragment.this);
        }
    };

    /**
     * Loads places for one query and caches the last result, so a restart of the same loader
     * delivers it at once without another lookup. It is static, so it holds no reference to the
     * fragment.
     */
    private static class ResultsLoader extends AsyncTaskLoader<List<Place>> {
        private String mQuery;
        private List<Place> mResults;

        public ResultsLoader(String query, Context context) {
            super(context);
            mQuery = query;
        }

        /**
         * Collects places through the listener into a local list, which is returned as soon as
         * findLocationsAutocomplete returns, so only places the listener has added by then are
         * included. A null PlaceResult adds nothing, which can leave the list empty.
         */
        @Override
        public List<Place> loadInBackground() {
            final List<Place> places = new ArrayList<>();

            LocationUtil.findLocationsAutocomplete(mQuery, new LocationUtil.FoundLocationListener() {
                @Override
                public void onResult(PlaceResult placeResult) {
                    if (placeResult != null) {
                        places.addAll(placeResult.places);
                    }
                }
            });
            return places;
        }

        /**
         * Called when there is new data to deliver to the client. The
         * super class will take care of delivering it; the implementation
         * here just adds a little more logic.
         */
        @Override
        public void deliverResult(List<Place> places) {
            // The result is cached even when the loader is not started, so onStartLoading can hand
            // it over later.
            mResults = places;

            if (isStarted()) {
                // If the Loader is in a started state, deliver the results to the
                // client. The superclass method does this for us.
                super.deliverResult(places);
            }
        }

        /**
         * Handles a request to start the Loader.
         */
        @Override
        protected void onStartLoading() {
            // A cached result is delivered first, and a new load starts only if content changed or
            // nothing has been loaded yet.
            if (mResults != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(mResults);
            }

            if (takeContentChanged() || mResults == null) {
                // If the data has changed since the last time it was loaded
                // or is not currently available, start a load.
                forceLoad();
            }
        }

        /**
         * Handles a request to stop the Loader.
         */
        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            cancelLoad();
        }

        /**
         * Handles a request to completely reset the Loader.
         */
        @Override
        protected void onReset() {
            // Cancels any running load through onStopLoading after the base reset, so a reset
            // loader does not go on searching.
            super.onReset();

            // Ensure the loader is stopped
            onStopLoading();
        }
    }
}
