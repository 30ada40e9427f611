package com.ixmelia.raldafen.smartdrive.util;

/**
 * The outcome of an in-app billing call: the billing service's response code (0 is success) or
 * one of IabHelper's own negative codes, and a message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
