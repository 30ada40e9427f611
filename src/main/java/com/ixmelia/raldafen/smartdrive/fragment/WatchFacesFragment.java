/*
 * Shows the catalogue as a list. onCreateView returns an empty RecyclerView at once, and an
 * AsyncTask fetches and parses the JSON off the main thread. onPostExecute then adds the watches
 * to the adapter on the main thread, and a failed fetch leaves the list empty.
 */
package com.ixmelia.raldafen.smartdrive.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.raldafen.smartdrive.activity.MainActivity;
import com.ixmelia.raldafen.smartdrive.adapter.RaldaFenAdapter;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.Watch;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's second page: the maker's whole catalogue of watch faces (json.php).
 */
public class WatchFacesFragment extends Fragment {
    private static final String TAG = "WatchFacesFragment";
    private static final String CATALOGUE_SERVER_URL = "http://www.watchfaces.example";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The padding starts the first row below MainActivity's pager header; with clipToPadding
        // off, rows still scroll under that header.
        list.setPadding(0, ((MainActivity) getActivity()).getHeaderHeight(), 0, 0);
        list.setClipToPadding(false);
        final RaldaFenAdapter adapter = new RaldaFenAdapter(new ArrayList<Watch>(), false);
        list.setAdapter(adapter);
        // The background work holds the application context, which outlives this fragment.
        final Context app = getContext().getApplicationContext();
        new AsyncTask<Void, Void, List<Watch>>() {
            @Override
            protected List<Watch> doInBackground(Void... params) {
                try {
                    // The base URL is whatever PreferencesUtil.getServerUrl returns when given
                    // CATALOGUE_SERVER_URL; "/json.php" is added to it.
                    String url = PreferencesUtil.getServerUrl(app, CATALOGUE_SERVER_URL) + "/json.php";
                    String json = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
                    // An empty body parses to null, and any exception here is logged and also
                    // returns null; onPostExecute then adds nothing.
                    return new Gson().fromJson(json, new TypeToken<List<Watch>>() {}.getType());
                } catch (Exception e) {
                    Log.e(TAG, "The catalogue could not be read", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(List<Watch> watches) {
                if (watches != null) {
                    adapter.addAll(watches);
                }
            }
        }.execute();
        return list;
    }
}
