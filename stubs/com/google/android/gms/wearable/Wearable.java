// Stand-in for com.google.android.gms.wearable.Wearable (play-services-wearable, not served by any registry).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * Exposes only the Data, Message and Node APIs of the real class.
 */
public final class Wearable {

    public static final Api API = new Api("Wearable.API");
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();

    private Wearable() {
    }
}
