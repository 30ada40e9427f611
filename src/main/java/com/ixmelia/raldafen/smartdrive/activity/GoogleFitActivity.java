/*
 * Runs the Google Fit sign-in as a loop over the activity lifecycle. onStart connects fitClient. A
 * failure with a resolution hands control to a system screen, whose answer comes back through
 * onActivityResult, and a success there reconnects until onConnected ends the activity.
 * resolvingError is the flag shared by these methods: it keeps onStart and onConnectionFailed from
 * starting a second connect or resolution while one is shown. lastFailure keeps the error code
 * that showFailure prints.
 */
package com.ixmelia.raldafen.smartdrive.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.raldafen.smartdrive.R;
import com.ixmelia.raldafen.smartdrive.service.GoogleFitDataService;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.common.manager.SendMessageCallback;
import com.raldafen.watch.lib.common.PreferencesUtil;

/**
 * Signs in to Google Fit: connects a client with the Fitness history API and its read scopes. On
 * success it saves "smartdrive_google_fit_logged_in", tells the watch, starts
 * GoogleFitDataService and returns to the settings screen. A failure with a resolution (account
 * choice, consent) starts it; any other failure is shown.
 */
public class GoogleFitActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "GoogleFitActivity";
    /**
     * Request code of the resolution screen; onActivityResult passes results with any other code
     * to the superclass.
     */
    private static final int REQUEST_RESOLVE_ERROR = 1001;

    private GoogleApiClient fitClient;
    private TextView statusView;
    private boolean resolvingError;
    /**
     * Set by each failure that gets past the resolvingError guard; showFailure reads its error
     * code, so it must be set before showFailure runs.
     */
    private ConnectionResult lastFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_fit);
        statusView = (TextView) findViewById(R.id.googleFitStatus);
        fitClient = new GoogleApiClient.Builder(this)
                .addApi(Fitness.HISTORY_API)
                .addScope(Fitness.SCOPE_ACTIVITY_READ)
                .addScope(Fitness.SCOPE_LOCATION_READ)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The resolution screen covers this activity, so onStart runs again when it closes; while
        // it is shown, onActivityResult, not onStart, decides whether to reconnect.
        if (!resolvingError) {
            fitClient.connect();
        }
    }

    @Override
    protected void onStop() {
        fitClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.d(TAG, "Connected to Google Fit");
        PreferencesUtil.savePrefs(this, "smartdrive_google_fit_logged_in", true);
        DataMap dataMap = new DataMap();
        dataMap.putBoolean("smartdrive_google_fit_logged_in", true);
        // The watch is told through a separate client built with the Wearable API only; it is
        // disconnected once the send callback reports its result, whether true or false.
        final GoogleApiClient wearClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
        DataManager.getInstance().sendMessageDataMap(wearClient, new SendMessageCallback() {
            @Override
            public void sendingResult(boolean result) {
                wearClient.disconnect();
            }
        }, dataMap, "/smartdrive_config_data");
        startService(new Intent(this, GoogleFitDataService.class));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure reported while the resolution screen is up is ignored; the outcome of that
        // screen arrives in onActivityResult instead.
        if (resolvingError) {
            return;
        }
        lastFailure = result;
        if (result.hasResolution()) {
            try {
                resolvingError = true;
                result.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                resolvingError = false;
                fitClient.connect();
            }
        } else {
            Log.e(TAG, "Google Fit connection failed: " + result);
            showFailure();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_RESOLVE_ERROR) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        resolvingError = false;
        if (resultCode == RESULT_OK) {
            // The user fixed the problem; connect only if no connection is already under way or
            // made, so connect is not called twice.
            if (!fitClient.isConnecting() && !fitClient.isConnected()) {
                fitClient.connect();
            }
        } else {
            showFailure();
        }
    }

    private void showFailure() {
        statusView.setText(getString(R.string.fit_connection_failed, lastFailure.getErrorCode()));
    }
}
