// Stand-in for com.google.android.gms.common.api.Scope (play-services-base, not served by any registry).
// An OAuth scope a client asks for with GoogleApiClient.Builder.addScope.
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
