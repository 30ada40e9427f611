// Stand-in for com.google.android.gms.common.api.Status (play-services-base, not served by any registry).
package com.google.android.gms.common.api;

public final class Status implements Result {

    private final int statusCode;

    /** 0 is success; any other code is a failure. */
    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    @Override
    public Status getStatus() {
        return this;
    }
}
