// Stand-in for com.google.android.gms.fitness.request.DataReadRequest (play-services-fitness, not
// served by any registry): an aggregate read of a time range in buckets of fixed length.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Covers only aggregate reads bucketed by time; Google Fit's request also allows raw reads of a
 * data type or source and other kinds of bucketing, which this builder does not offer.
 */
public final class DataReadRequest {

    private final Map<DataType, DataType> aggregates;
    private final long bucketMillis;
    private final long startMillis;
    private final long endMillis;

    private DataReadRequest(Builder builder) {
        aggregates = Collections.unmodifiableMap(new LinkedHashMap<>(builder.aggregates));
        bucketMillis = builder.bucketMillis;
        startMillis = builder.startMillis;
        endMillis = builder.endMillis;
    }

    /** Input type to aggregate type, in the order asked. */
    public Map<DataType, DataType> getAggregates() {
        return aggregates;
    }

    public long getBucketDuration(TimeUnit timeUnit) {
        return timeUnit.convert(bucketMillis, TimeUnit.MILLISECONDS);
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final Map<DataType, DataType> aggregates = new LinkedHashMap<>();
        private long bucketMillis;
        private long startMillis;
        private long endMillis;

        public Builder aggregate(DataType inputDataType, DataType outputDataType) {
            aggregates.put(inputDataType, outputDataType);
            return this;
        }

        public Builder bucketByTime(int duration, TimeUnit timeUnit) {
            bucketMillis = timeUnit.toMillis(duration);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            startMillis = timeUnit.toMillis(start);
            endMillis = timeUnit.toMillis(end);
            return this;
        }

        /** As in Google Fit, an aggregate read needs a time range and a bucket length. */
        public DataReadRequest build() {
            if (aggregates.isEmpty() || bucketMillis <= 0 || endMillis <= startMillis) {
                throw new IllegalStateException("An aggregate read needs a time range and a bucket length");
            }
            return new DataReadRequest(this);
        }
    }
}
