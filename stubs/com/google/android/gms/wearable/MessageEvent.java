// Stand-in for com.google.android.gms.wearable.MessageEvent (play-services-wearable, not served by any registry).
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String path;
    private final byte[] data;

    public MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    /** The payload as sent; may be null. */
    public byte[] getData() {
        return data;
    }
}
