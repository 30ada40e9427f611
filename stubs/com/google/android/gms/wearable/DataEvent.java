// Stand-in for com.google.android.gms.wearable.DataEvent (play-services-wearable, not served by any registry).
package com.google.android.gms.wearable;

public class DataEvent {

    /**
     * TYPE_DELETED, which the library also defines, is absent.
     */
    public static final int TYPE_CHANGED = 1;

    private final int type;
    private final DataItem dataItem;

    public DataEvent(int type, DataItem dataItem) {
        this.type = type;
        this.dataItem = dataItem;
    }

    public int getType() {
        return type;
    }

    public DataItem getDataItem() {
        return dataItem;
    }
}
