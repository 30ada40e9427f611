// Stand-in for com.google.android.gms.fitness.Fitness (play-services-fitness, not served by any
// registry): the API token, the scopes and the history API the phone side uses.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

public final class Fitness {

    public static final Api HISTORY_API = new Api("Fitness.HISTORY_API");
    public static final Scope SCOPE_ACTIVITY_READ = new Scope("https://www.googleapis.com/auth/fitness.activity.read");
    public static final Scope SCOPE_LOCATION_READ = new Scope("https://www.googleapis.com/auth/fitness.location.read");
    public static final HistoryApi HistoryApi = new HistoryApi();

    private Fitness() {
    }
}
