// Stand-in for com.google.android.gms.wearable.DataItem (play-services-wearable, not served by any registry).
// A stored item: its wear://<node><path> uri and its payload (DataMap bytes for DataMap items).
package com.google.android.gms.wearable;

import android.net.Uri;

public class DataItem {

    private final Uri uri;
    private final byte[] data;

    public DataItem(Uri uri, byte[] data) {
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
