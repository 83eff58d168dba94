// Stand-in for Google Play services sign-in, not the real library.
package com.google.android.gms.plus;

import com.google.android.gms.common.StandInGoogleAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google Play services sign-in (not the real library): the Google+ API. The person is
 * the same signed-in account as the Games player (same id and name).
 */
public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    private Plus() {
    }

    public static final class PeopleApi {
        private PeopleApi() {
        }

        /** The signed-in person, or null when the client is not connected. */
        public static Person getCurrentPerson(GoogleApiClient client) {
            StandInGoogleAccount account = client.accountFor(API);
            return account == null ? null : new Person(account.playerId, account.displayName);
        }
    }
}
