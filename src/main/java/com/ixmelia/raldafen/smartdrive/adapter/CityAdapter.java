/*
 * Backs the city search dialog's list. setPlaceList swaps in each new search result and redraws,
 * and getView binds a row per Place. A row's click writes the chosen city into the preferences,
 * then broadcasts UPDATE_LOCATION_TYPE and dismisses the dialog the adapter was given.
 */
package com.ixmelia.raldafen.smartdrive.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixmelia.raldafen.smartdrive.R;
import com.ixmelia.raldafen.smartdrive.fragment.MainFragment;
import com.ixmelia.raldafen.smartdrive.json.Place;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities found in the "Find a location" dialog. A tap on a city makes it the weather's
 * location: it saves the location type, the city's label and its coordinates (as Strings, which
 * UpdateWeatherService reads), tells the settings screen and closes the dialog.
 */
public class CityAdapter extends BaseAdapter {
    private final Context context;
    private final MaterialDialog dialog;
    private List<Place> places;

    public CityAdapter(Context context, MaterialDialog dialog, List<Place> places) {
        this.context = context;
        this.dialog = dialog;
        this.places = places;
    }

    /** null empties the list. */
    public void setPlaceList(List<Place> places) {
        // A null result becomes an empty list, so getCount returns 0 instead of failing.
        this.places = places == null ? new ArrayList<Place>() : places;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Place getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused; the text and click listener are set on every bind, so a recycled row
        // acts on the Place now at its position.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
        final Place place = getItem(position);
        row.setText(label(place));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location type is written first, then the label and both coordinates; the
                // broadcast follows all four writes.
                PreferencesUtil.savePrefs(context, Constants.KEY_LOCATION_TYPE, Constants.SELECTED_LOCATION_TYPE);
                PreferencesUtil.savePrefs(context, Constants.SELECTED_CITY, label(place));
                // Coordinates are saved as text, for example latitude 48.85 becomes "48.85".
                PreferencesUtil.savePrefs(context, Constants.KEY_LATITUDE, String.valueOf(place.latitude));
                PreferencesUtil.savePrefs(context, Constants.KEY_LONGITUDE, String.valueOf(place.longitude));
                context.sendBroadcast(new Intent(MainFragment.UPDATE_LOCATION_TYPE));
                dialog.dismiss();
            }
        });
        return row;
    }

    private static String label(Place place) {
        // With country null only the name shows, for example "Paris"; otherwise the row reads
        // "Paris, France".
        return place.country == null ? place.name : place.name + ", " + place.country;
    }
}
