// Stand-in for com.google.android.gms.fitness.data.Bucket (play-services-fitness, not served by any
// registry): one time bucket of an aggregate read, with a data set per aggregate type.
package com.google.android.gms.fitness.data;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {

    private final long startMillis;
    private final long endMillis;
    private final List<DataSet> dataSets = new ArrayList<>();

    /** Made by the history stand-in. */
    public Bucket(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    /** Made by the history stand-in. */
    public void add(DataSet dataSet) {
        dataSets.add(dataSet);
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** The set of that aggregate type, or null if the read did not ask for it. */
    public DataSet getDataSet(DataType dataType) {
        for (DataSet dataSet : dataSets) {
            if (dataSet.getDataType() == dataType) {
                return dataSet;
            }
        }
        return null;
    }
}
