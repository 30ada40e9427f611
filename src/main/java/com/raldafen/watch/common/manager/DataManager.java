package com.raldafen.watch.common.manager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.TimeUnit;

/**
 * Sends data maps to the connected nodes: as messages (the map's bytes as payload) or as data
 * items.
 */
public class DataManager {
    private static DataManager instance;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Sends dataMap.toByteArray() on path to every connected node, on a thread of its own since
     * await() blocks, so a client that is still connecting is waited for. callback may be null.
     */
    public void sendMessageDataMap(final GoogleApiClient client, final SendMessageCallback callback, final DataMap dataMap, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = client.isConnected() || client.blockingConnect(30, TimeUnit.SECONDS).isSuccess();
                if (success) {
                    NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(client).await();
                    for (Node node : nodes.getNodes()) {
                        MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage(client, node.getId(), path, dataMap.toByteArray()).await();
                        success &= result.getStatus().isSuccess();
                    }
                }
                if (callback != null) {
                    callback.sendingResult(success);
                }
            }
        }).start();
    }

    /**
     * Puts the map's entries at the top level of the data item at path and hands the result to
     * callback. urgent is accepted for the callers; this data layer has no slower path.
     */
    public void syncDataMap(GoogleApiClient client, DataMap dataMap, String path, boolean urgent, ResultCallback<DataApi.DataItemResult> callback) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(dataMap);
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest()).setResultCallback(callback);
    }
}
