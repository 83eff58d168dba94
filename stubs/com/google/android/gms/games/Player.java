// Stand-in for Google Play services sign-in, not the real library.
package com.google.android.gms.games;

/** Stand-in for Google Play services sign-in (not the real library): a Play Games player. */
public class Player {
    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPlayerId() {
        return playerId;
    }
}
