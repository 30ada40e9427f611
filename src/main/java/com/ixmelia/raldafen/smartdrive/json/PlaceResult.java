package com.ixmelia.raldafen.smartdrive.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The city search's answer; the search server names the list "results".
 */
public class PlaceResult {
    @SerializedName("results")
    public List<Place> places;
}
