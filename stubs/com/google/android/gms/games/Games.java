// Stand-in for Google Play services sign-in, not the real library.
package com.google.android.gms.games;

import com.google.android.gms.common.StandInGoogleAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

/** Stand-in for Google Play services sign-in (not the real library): the Play Games API. */
public final class Games {
    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    private Games() {
    }

    public static final class Players {
        private Players() {
        }

        /** The signed-in player, or null when the client is not connected. */
        public static Player getCurrentPlayer(GoogleApiClient client) {
            StandInGoogleAccount account = client.accountFor(API);
            return account == null ? null : new Player(account.playerId, account.displayName);
        }
    }
}
