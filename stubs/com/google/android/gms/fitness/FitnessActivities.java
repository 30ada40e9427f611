// Stand-in for com.google.android.gms.fitness.FitnessActivities (play-services-fitness, not served by
// any registry). zzje is the (obfuscated) name the watch face calls to map an activity name to its
// Google Fit activity type.
package com.google.android.gms.fitness;

public class FitnessActivities {

    public static int zzje(String name) {
        switch (name) {
            case "biking":
                return 1;
            case "walking":
                return 7;
            case "running":
                return 8;
            default:
                return 4; // unknown
        }
    }
}
