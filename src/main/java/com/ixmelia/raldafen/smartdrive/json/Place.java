package com.ixmelia.raldafen.smartdrive.json;

/**
 * A city found by the city search: what its row shows and the coordinates the weather is fetched
 * for.
 */
public class Place {
    public String name;
    public String country;
    public double latitude;
    public double longitude;
}
