// Stand-in helper (no such class in play-services-wearable): the in-process data layer behind
// Wearable.DataApi, MessageApi and NodeApi. Watch and phone side run in one process, so "the peer"
// is this process too: items put by either side are one store, and messages sent to the peer reach
// every live WearableListenerService here. Deliveries are posted on the main looper.
// Host entry points: reset(), setPeerConnected(), LOCAL_NODE, PEER_NODE.
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DataLayer {

    public static final Node LOCAL_NODE = new Node("local", "Local device");
    public static final Node PEER_NODE = new Node("peer", "Peer device");

    static final int STATUS_NOT_CONNECTED = 17;
    static final int STATUS_TARGET_NODE_NOT_CONNECTED = 4000;

    /** Items by path; all are stored under the local node. */
    private static final Map<String, DataItem> items = new HashMap<>();
    private static final Map<DataApi.DataListener, GoogleApiClient> listeners = new LinkedHashMap<>();
    private static final List<WearableListenerService> services = new ArrayList<>();
    private static boolean peerConnected = true;

    private DataLayer() {
    }

    /** Host: forgets all items, listeners and live services; the peer counts as connected again. */
    public static synchronized void reset() {
        items.clear();
        listeners.clear();
        services.clear();
        peerConnected = true;
    }

    /**
     * Host: the peer is connected, or gone (no connected nodes, messages to it fail); posts
     * onPeerConnected or onPeerDisconnected(PEER_NODE) to every live listener service.
     */
    public static void setPeerConnected(final boolean connected) {
        synchronized (DataLayer.class) {
            peerConnected = connected;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (WearableListenerService service : serviceList()) {
                    if (connected) {
                        service.onPeerConnected(PEER_NODE);
                    } else {
                        service.onPeerDisconnected(PEER_NODE);
                    }
                }
            }
        });
    }

    /** Calls work on a client that is connected or connecting; others fail. */
    static Status statusFor(GoogleApiClient client) {
        return new Status(client.isConnected() || client.isConnecting() ? 0 : STATUS_NOT_CONNECTED);
    }

    static synchronized boolean isPeerConnected() {
        return peerConnected;
    }

    /** Stores the item; a changed item (new path or other bytes) is announced as TYPE_CHANGED. */
    static synchronized DataItem putItem(PutDataRequest request) {
        String path = request.getUri().getPath();
        Uri uri = new Uri.Builder().scheme("wear").authority(LOCAL_NODE.getId()).path(path).build();
        DataItem item = new DataItem(uri, request.getData());
        DataItem old = items.put(path, item);
        if (old == null || !Arrays.equals(old.getData(), item.getData())) {
            postDataChanged(item);
        }
        return item;
    }

    /** The item at the uri's path, or null. */
    static synchronized DataItem getItem(Uri uri) {
        return items.get(uri.getPath());
    }

    static synchronized void addListener(GoogleApiClient client, DataApi.DataListener listener) {
        listeners.put(listener, client);
    }

    static synchronized void removeListener(DataApi.DataListener listener) {
        listeners.remove(listener);
    }

    /** Internal (called by GoogleApiClient.disconnect): drops the listeners added with client. */
    public static synchronized void removeListeners(GoogleApiClient client) {
        listeners.values().removeAll(Collections.singleton(client));
    }

    static synchronized void addService(WearableListenerService service) {
        services.add(service);
    }

    static synchronized void removeService(WearableListenerService service) {
        services.remove(service);
    }

    /**
     * Posts the message to every live listener service; the sending service is left out. False if
     * the node is not connected.
     */
    static boolean sendMessage(final Object sender, String nodeId, final String path, final byte[] data) {
        if (!LOCAL_NODE.getId().equals(nodeId) && !(PEER_NODE.getId().equals(nodeId) && isPeerConnected())) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (WearableListenerService service : serviceList()) {
                    if (service != sender) {
                        service.onMessageReceived(new MessageEvent(path, data));
                    }
                }
            }
        });
        return true;
    }

    private static void postDataChanged(final DataItem item) {
        post(new Runnable() {
            @Override
            public void run() {
                // Each recipient gets its own buffer, since recipients close theirs.
                List<DataEvent> events = Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, item));
                for (DataApi.DataListener listener : listenerList()) {
                    listener.onDataChanged(new DataEventBuffer(events));
                }
                for (WearableListenerService service : serviceList()) {
                    service.onDataChanged(new DataEventBuffer(events));
                }
            }
        });
    }

    private static synchronized List<DataApi.DataListener> listenerList() {
        return new ArrayList<>(listeners.keySet());
    }

    private static synchronized List<WearableListenerService> serviceList() {
        return new ArrayList<>(services);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
