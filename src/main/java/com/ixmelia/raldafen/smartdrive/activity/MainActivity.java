package com.ixmelia.raldafen.smartdrive.activity;

import android.app.Activity;

/**
 * The phone companion's start screen.
 */
public class MainActivity extends Activity {
    /**
     * Shows the phone services' debug toasts.
     */
    public static boolean DEBUG = false;
}
