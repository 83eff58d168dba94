// Stand-in for Google Play services sign-in, not the real library.
package com.google.android.gms.common;

/**
 * Stand-in for Google Play services sign-in (not the real library): the Google account on the
 * "device". The host (the start example or a test) signs a player in or out; GoogleApiClient.connect()
 * connects as the player signed in at that moment, and fails when there is none.
 */
public final class StandInGoogleAccount {
    private static StandInGoogleAccount current;

    public final String playerId;
    public final String displayName;

    private StandInGoogleAccount(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public static synchronized void signIn(String playerId, String displayName) {
        current = new StandInGoogleAccount(playerId, displayName);
    }

    public static synchronized void signOut() {
        current = null;
    }

    /** The signed-in account, or null. */
    public static synchronized StandInGoogleAccount current() {
        return current;
    }
}
