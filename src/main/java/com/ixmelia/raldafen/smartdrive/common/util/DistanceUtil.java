/*
 * Converts a distance in meters to kilometers or to miles, and rounds the result half-up to two
 * decimal places through a BigDecimal.
 */
package com.ixmelia.raldafen.smartdrive.common.util;

import java.math.BigDecimal;

public class DistanceUtil {
    private static final String TAG = DistanceUtil.class.getSimpleName();

    /**
     * Converts distance from meters to kilometers
     *
     * @param distanceMeter
     * @return distance in kilometers as float
     */
    public static float convertDistanceInKm(float distanceMeter){
        float distanceInKm = distanceMeter / 1000;
        String distanceText = Float.toString(distanceInKm);
        // The BigDecimal is built from the float's printed decimal text, so rounding applies to
        // what is printed. For example, 1234.5 m gives "1.2345" km, which rounds to 1.23.
        BigDecimal bd = new BigDecimal(distanceText);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    public static float convertDistanceInMiles(float distanceMeter){
        double distanceInMiles = distanceMeter * 0.00062137;
        String distanceText = Double.toString(distanceInMiles);
        BigDecimal bd = new BigDecimal(distanceText);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
