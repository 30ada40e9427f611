package com.ixmelia.raldafen.smartdrive.manager;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes the watch face's config DataMap, kept as a data item of the local node. The
 * calls do not block; results arrive through result callbacks.
 */
public final class DigitalWatchFaceUtil {

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    private DigitalWatchFaceUtil() {
    }

    /**
     * Reads the data item at path on the local node and calls back with its DataMap, or with an
     * empty DataMap if there is no such item.
     */
    public static void fetchConfigDataMap(final GoogleApiClient client,
                                          final FetchConfigDataMapCallback callback, final String path) {
        Wearable.NodeApi.getLocalNode(client).setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
            @Override
            public void onResult(NodeApi.GetLocalNodeResult localNodeResult) {
                // Without a local node there is no item to read; callers still get an empty map.
                if (localNodeResult.getNode() == null) {
                    callback.onConfigDataMapFetched(new DataMap());
                    return;
                }
                Uri uri = new Uri.Builder()
                        .scheme("wear")
                        .authority(localNodeResult.getNode().getId())
                        .path(path)
                        .build();
                Wearable.DataApi.getDataItem(client, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(DataApi.DataItemResult dataItemResult) {
                        DataItem dataItem = dataItemResult.getDataItem();
                        if (dataItemResult.getStatus().isSuccess() && dataItem != null) {
                            callback.onConfigDataMapFetched(DataMapItem.fromDataItem(dataItem).getDataMap());
                        } else {
                            callback.onConfigDataMapFetched(new DataMap());
                        }
                    }
                });
            }
        });
    }

    /**
     * Merges keysToOverwrite into the stored item at path (keys not given keep their values) and
     * puts the result back.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client, final DataMap keysToOverwrite,
                                                    final String path) {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap currentConfig) {
                DataMap overwrittenConfig = new DataMap();
                overwrittenConfig.putAll(currentConfig);
                overwrittenConfig.putAll(keysToOverwrite);
                putConfigDataItem(client, overwrittenConfig, path);
            }
        }, path);
    }

    /**
     * Replaces the data item at path with newConfig. The put is not awaited.
     */
    public static void putConfigDataItem(GoogleApiClient client, DataMap newConfig, String path) {
        PutDataMapRequest putDataMapRequest = PutDataMapRequest.create(path);
        putDataMapRequest.getDataMap().putAll(newConfig);
        Wearable.DataApi.putDataItem(client, putDataMapRequest.asPutDataRequest());
    }
}
