// Stand-in for com.google.android.gms.wearable.PutDataRequest (play-services-wearable, not served by any
// registry). The uri has no node (wear:<path>); the data layer stores the item under the local node.
package com.google.android.gms.wearable;

import android.net.Uri;

public class PutDataRequest {

    private final Uri uri;
    private final byte[] data;

    PutDataRequest(Uri uri, byte[] data) {
        this.uri = uri;
        this.data = data;
    }

    public Uri getUri() {
        return uri;
    }

    public byte[] getData() {
        return data;
    }
}
