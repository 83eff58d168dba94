// Stand-in for Google Play services sign-in, not the real library.
package com.google.android.gms.common.api;

/** Stand-in for Google Play services sign-in (not the real library): an API a client may use. */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
