// Stand-in for com.google.android.gms.wearable.MessageEvent (play-services-wearable, not served by any registry).
package com.google.android.gms.wearable;

public class MessageEvent {

    private final String path;
    private final byte[] data;
    private final String sourceNodeId;

    public MessageEvent(String path, byte[] data, String sourceNodeId) {
        this.path = path;
        this.data = data;
        this.sourceNodeId = sourceNodeId;
    }

    public String getPath() {
        return path;
    }

    /** The payload as sent; may be null. */
    public byte[] getData() {
        return data;
    }

    public String getSourceNodeId() {
        return sourceNodeId;
    }
}
