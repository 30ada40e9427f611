package com.raldafen.watch.common.manager;

/**
 * Told whether a message reached every connected node.
 */
public interface SendMessageCallback {
    void sendingResult(boolean result);
}
