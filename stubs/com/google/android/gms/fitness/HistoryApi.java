// Stand-in for com.google.android.gms.fitness.HistoryApi (play-services-fitness, not served by any
// registry). An in-memory fitness history: insertData keeps the points, readData aggregates them
// into the requested buckets. A point that spans bucket boundaries counts in each bucket by its
// share of overlap (an activity segment with the overlapping time). Host entry point: reset().
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * Keeps inserted points in a list inside this process and builds each aggregate bucket from them
 * at read time, unlike Google Fit, where HistoryApi is an interface whose history lives in the
 * fitness service and outlasts the process.
 */
public class HistoryApi {

    private static final int STATUS_NOT_CONNECTED = 17;

    private final List<DataPoint> points = new ArrayList<>();

    HistoryApi() {
    }

    /** Host: forgets every inserted point. */
    public synchronized void reset() {
        // Not part of the public HistoryApi; only the host calls it to clear the in-memory
        // history.
        points.clear();
    }

    public synchronized PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        Status status = statusFor(client);
        if (status.isSuccess()) {
            points.addAll(dataSet.getDataPoints());
        }
        return new PendingResult<>(status);
    }

    public synchronized PendingResult<DataReadResult> readData(GoogleApiClient client, DataReadRequest request) {
        Status status = statusFor(client);
        List<Bucket> buckets = new ArrayList<>();
        if (status.isSuccess()) {
            long end = request.getEndTime(TimeUnit.MILLISECONDS);
            for (long start = request.getStartTime(TimeUnit.MILLISECONDS); start < end; start += request.getBucketDuration(TimeUnit.MILLISECONDS)) {
                Bucket bucket = new Bucket(start, Math.min(end, start + request.getBucketDuration(TimeUnit.MILLISECONDS)));
                for (Map.Entry<DataType, DataType> aggregate : request.getAggregates().entrySet()) {
                    bucket.add(aggregate(aggregate.getKey(), aggregate.getValue(), bucket));
                }
                buckets.add(bucket);
            }
        }
        return new PendingResult<>(new DataReadResult(status, buckets));
    }

    /**
     * Activity segments become one point per activity with its time in the bucket (ms); other
     * types one point with each field summed, or none when nothing falls in the bucket.
     */
    private DataSet aggregate(DataType input, DataType output, Bucket bucket) {
        long start = bucket.getStartTime(TimeUnit.MILLISECONDS);
        long end = bucket.getEndTime(TimeUnit.MILLISECONDS);
        DataSet dataSet = DataSet.create(new DataSource.Builder().setDataType(output).setType(DataSource.TYPE_DERIVED).build());
        if (input.getFields().contains(Field.FIELD_ACTIVITY)) {
            Map<Integer, Long> durations = new TreeMap<>();
            for (DataPoint point : points) {
                long overlap = Math.min(end, point.getEndTime(TimeUnit.MILLISECONDS)) - Math.max(start, point.getStartTime(TimeUnit.MILLISECONDS));
                if (point.getDataType() == input && overlap > 0) {
                    int activity = point.getValue(Field.FIELD_ACTIVITY).asInt();
                    Long sum = durations.get(activity);
                    durations.put(activity, (sum == null ? 0 : sum) + overlap);
                }
            }
            for (Map.Entry<Integer, Long> duration : durations.entrySet()) {
                // Each summary point here carries only the activity and its duration, whereas
                // Google Fit's activity summary also gives the number of segments.
                DataPoint summary = dataSet.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
                summary.getValue(Field.FIELD_ACTIVITY).setInt(duration.getKey());
                summary.getValue(Field.FIELD_DURATION).setInt(duration.getValue().intValue());
                dataSet.add(summary);
            }
            return dataSet;
        }
        float[] sums = new float[input.getFields().size()];
        boolean found = false;
        for (DataPoint point : points) {
            float share = point.getDataType() == input ? share(point, start, end) : 0;
            if (share > 0) {
                found = true;
                for (int i = 0; i < sums.length; i++) {
                    Field field = input.getFields().get(i);
                    sums[i] += share * (field.getFormat() == Field.FORMAT_INT32 ? point.getValue(field).asInt() : point.getValue(field).asFloat());
                }
            }
        }
        if (found) {
            DataPoint sum = dataSet.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
            for (int i = 0; i < sums.length; i++) {
                Field field = output.getFields().get(i);
                if (field.getFormat() == Field.FORMAT_INT32) {
                    sum.getValue(field).setInt(Math.round(sums[i]));
                } else {
                    sum.getValue(field).setFloat(sums[i]);
                }
            }
            dataSet.add(sum);
        }
        return dataSet;
    }

    /** The part of the point inside [start, end): an instant counts whole where it lies. */
    private static float share(DataPoint point, long start, long end) {
        long pointStart = point.getStartTime(TimeUnit.MILLISECONDS);
        long pointEnd = point.getEndTime(TimeUnit.MILLISECONDS);
        if (pointEnd <= pointStart) {
            return pointStart >= start && pointStart < end ? 1 : 0;
        }
        long overlap = Math.min(end, pointEnd) - Math.max(start, pointStart);
        return overlap > 0 ? (float) overlap / (pointEnd - pointStart) : 0;
    }

    private static Status statusFor(GoogleApiClient client) {
        return new Status(client.isConnected() ? 0 : STATUS_NOT_CONNECTED);
    }
}
