// Stand-in for com.google.android.gms.fitness.data.DataPoint (play-services-fitness, not served by
// any registry): one reading over a time interval, with a Value per field of its data type.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataType dataType;
    private final Map<Field, Value> values = new HashMap<>();
    private long startMillis;
    private long endMillis;

    DataPoint(DataType dataType) {
        this.dataType = dataType;
        for (Field field : dataType.getFields()) {
            values.put(field, new Value(field.getFormat()));
        }
    }

    public DataType getDataType() {
        return dataType;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        startMillis = timeUnit.toMillis(startTime);
        endMillis = timeUnit.toMillis(endTime);
        return this;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    /** The field must belong to the point's data type. */
    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            throw new IllegalArgumentException(field + " is not a field of " + dataType);
        }
        return value;
    }

    @Override
    public String toString() {
        return "DataPoint{" + dataType + " " + startMillis + ".." + endMillis + " " + values + "}";
    }
}
