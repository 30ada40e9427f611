// Stand-in for com.google.android.gms.wearable.DataApi (play-services-wearable, not served by any
// registry). Works on the in-process store in DataLayer.
package com.google.android.gms.wearable;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult implements Result {
        private final Status status;
        private final DataItem dataItem;

        public DataItemResult(Status status, DataItem dataItem) {
            this.status = status;
            this.dataItem = dataItem;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        /** The stored item; null on failure or when no item exists. */
        public DataItem getDataItem() {
            return dataItem;
        }
    }

    DataApi() {
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        Status status = DataLayer.statusFor(client);
        DataItem item = status.isSuccess() ? DataLayer.putItem(request) : null;
        return new PendingResult<>(new DataItemResult(status, item));
    }

    /** uri is wear://<node><path>; every item lives on the local node, so only the path is matched. */
    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, Uri uri) {
        Status status = DataLayer.statusFor(client);
        DataItem item = status.isSuccess() ? DataLayer.getItem(uri) : null;
        return new PendingResult<>(new DataItemResult(status, item));
    }

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        Status status = DataLayer.statusFor(client);
        if (status.isSuccess()) {
            DataLayer.addListener(client, listener);
        }
        return new PendingResult<>(status);
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        DataLayer.removeListener(listener);
        return new PendingResult<>(new Status(0));
    }
}
