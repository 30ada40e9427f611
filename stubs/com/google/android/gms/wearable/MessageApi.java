// Stand-in for com.google.android.gms.wearable.MessageApi (play-services-wearable, not served by any
// registry). Messages go through DataLayer to the live WearableListenerServices of this process.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class MessageApi {

    public static class SendMessageResult implements Result {
        private final Status status;

        public SendMessageResult(Status status) {
            this.status = status;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    MessageApi() {
    }

    /**
     * Fails if the client is not connected/connecting or the node is not connected. A node does
     * not receive its own messages, so the listener service that sends one does not get it back.
     */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        Status status = DataLayer.statusFor(client);
        if (status.isSuccess() && !DataLayer.sendMessage(client.getContext(), nodeId, path, data)) {
            status = new Status(DataLayer.STATUS_TARGET_NODE_NOT_CONNECTED);
        }
        return new PendingResult<>(new SendMessageResult(status));
    }
}
