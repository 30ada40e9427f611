// Stand-in for com.google.android.gms.wearable.DataEventBuffer (play-services-wearable, not served by any
// registry). Each recipient gets its own buffer; close/release empties it.
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {

    private final List<DataEvent> events;

    public DataEventBuffer(List<DataEvent> events) {
        this.events = new ArrayList<>(events);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }

    public void release() {
        events.clear();
    }

    public void close() {
        release();
    }
}
