// Stand-in for com.google.android.gms.wearable.NodeApi (play-services-wearable, not served by any
// registry). The nodes are DataLayer.LOCAL_NODE and, while connected, DataLayer.PEER_NODE.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/**
 * In play-services-wearable NodeApi is an interface that also registers node listeners; this stub
 * offers only these two lookups.
 */
public class NodeApi {

    public static class GetConnectedNodesResult implements Result {
        private final Status status;
        private final List<Node> nodes;

        public GetConnectedNodesResult(Status status, List<Node> nodes) {
            this.status = status;
            this.nodes = nodes;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    public static class GetLocalNodeResult implements Result {
        private final Status status;
        private final Node node;

        public GetLocalNodeResult(Status status, Node node) {
            this.status = status;
            this.node = node;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public Node getNode() {
            return node;
        }
    }

    NodeApi() {
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        Status status = DataLayer.statusFor(client);
        List<Node> nodes = new ArrayList<>();
        // At most DataLayer.PEER_NODE is listed, while the real NodeApi lists every connected
        // node, which can be several.
        if (status.isSuccess() && DataLayer.isPeerConnected()) {
            nodes.add(DataLayer.PEER_NODE);
        }
        return new PendingResult<>(new GetConnectedNodesResult(status, nodes));
    }

    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        Status status = DataLayer.statusFor(client);
        return new PendingResult<>(new GetLocalNodeResult(status, status.isSuccess() ? DataLayer.LOCAL_NODE : null));
    }
}
