// Stand-in for Google Play services sign-in, not the real library.
package com.google.android.gms.common.api;

/** Stand-in for Google Play services sign-in (not the real library): an OAuth scope. */
public final class Scope {
    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
