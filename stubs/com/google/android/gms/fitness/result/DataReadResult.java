// Stand-in for com.google.android.gms.fitness.result.DataReadResult (play-services-fitness, not
// served by any registry): the buckets of an aggregate read and its status.
package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;

import java.util.List;

public final class DataReadResult implements Result {

    private final Status status;
    private final List<Bucket> buckets;

    /** Made by the history stand-in. */
    public DataReadResult(Status status, List<Bucket> buckets) {
        this.status = status;
        this.buckets = buckets;
    }

    public List<Bucket> getBuckets() {
        return buckets;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
