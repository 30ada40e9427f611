package com.ixmelia.raldafen.smartdrive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.github.florent37.materialviewpager.MaterialViewPager;
import com.ixmelia.raldafen.smartdrive.R;
import com.ixmelia.raldafen.smartdrive.fragment.MainFragment;
import com.ixmelia.raldafen.smartdrive.fragment.WatchFacesFragment;
import com.ixmelia.raldafen.smartdrive.util.IabHelper;
import com.ixmelia.raldafen.smartdrive.util.IabResult;
import com.ixmelia.raldafen.smartdrive.util.Purchase;
import com.raldafen.watch.lib.common.PreferencesUtil;

import java.util.List;

/**
 * The phone companion's start screen: a pager with the settings (MainFragment) and the maker's
 * other watch faces. It sets up in-app billing: when the inventory holds the premium upgrade it
 * saves "smartdrive_premium_unlocked"; either way it sends "UPDATE_PREMIUM_FIELDS" so that the
 * settings screen locks or unlocks its premium fields.
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";

    /**
     * Shows the phone services' debug toasts.
     */
    public static boolean DEBUG = false;

    /** The billing helper while this screen lives; null before its creation and after its end. */
    public static IabHelper mHelper;

    private MaterialViewPager materialViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        materialViewPager = (MaterialViewPager) findViewById(R.id.materialViewPager);
        materialViewPager.getViewPager().setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new MainFragment() : new WatchFacesFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.tab_settings : R.string.tab_more_watch_faces);
            }
        });

        mHelper = new IabHelper(this);
        // The pager creates the settings page, which listens for UPDATE_PREMIUM_FIELDS, at its
        // first layout; the setup starts after that, so that a quick answer still reaches it.
        materialViewPager.post(new Runnable() {
            @Override
            public void run() {
                if (mHelper != null) {
                    mHelper.startSetup(setupListener);
                }
            }
        });
    }

    private final IabHelper.OnIabSetupFinishedListener setupListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            if (result.isFailure() || mHelper == null) {
                Log.d(TAG, "In-app billing not set up: " + result);
                sendBroadcast(new Intent("UPDATE_PREMIUM_FIELDS")); // updateUi applies the stored flag
                return;
            }
            mHelper.queryInventoryAsync(inventoryListener);
        }
    };

    private final IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, List<Purchase> owned) {
            if (mHelper == null || result.isFailure()) {
                Log.d(TAG, "No inventory: " + result);
                sendBroadcast(new Intent("UPDATE_PREMIUM_FIELDS")); // updateUi applies the stored flag
                return;
            }
            for (Purchase purchase : owned) {
                if (MainFragment.SKU_PREMIUM.equals(purchase.getSku())) {
                    PreferencesUtil.savePrefs(MainActivity.this, "smartdrive_premium_unlocked", true);
                }
            }
            sendBroadcast(new Intent("UPDATE_PREMIUM_FIELDS"));
        }
    };

    /** Shows the page of the maker's other watch faces. */
    public void showMarketingTab() {
        materialViewPager.getViewPager().setCurrentItem(1);
    }

    /** Where the pages' content starts, below the pager's header. */
    public int getHeaderHeight() {
        return materialViewPager.getHeaderHeight();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
        super.onDestroy();
    }
}
