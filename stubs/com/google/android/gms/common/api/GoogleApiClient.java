// Stand-in for Google Play services sign-in, not the real library.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.StandInGoogleAccount;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Google Play services sign-in (not the real library). connect() answers on the
 * main Looper: connected as the StandInGoogleAccount signed in at that moment (onConnected), or,
 * with none, onConnectionFailed(SIGN_IN_FAILED) without a resolution. Scopes are not checked.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();
        private final Set<Api> apis = new HashSet<Api>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            callbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final List<ConnectionCallbacks> callbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Set<Api> apis;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting;
    private StandInGoogleAccount account; // non-null while connected

    private GoogleApiClient(Builder builder) {
        callbacks = new ArrayList<ConnectionCallbacks>(builder.callbacks);
        failedListeners = new ArrayList<OnConnectionFailedListener>(builder.failedListeners);
        apis = new HashSet<Api>(builder.apis);
    }

    public void connect() {
        if (connecting || account != null) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                account = StandInGoogleAccount.current();
                if (account != null) {
                    for (ConnectionCallbacks callback : callbacks) {
                        callback.onConnected(null);
                    }
                } else {
                    ConnectionResult result = new ConnectionResult(ConnectionResult.SIGN_IN_FAILED);
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(result);
                    }
                }
            }
        });
    }

    public void disconnect() {
        account = null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isConnected() {
        return account != null;
    }

    /**
     * For Games and Plus: the connected account, or null when not connected. Like the real
     * library, using an API that was not added to the builder is an IllegalStateException.
     */
    public StandInGoogleAccount accountFor(Api api) {
        if (!apis.contains(api)) {
            throw new IllegalStateException(api + " was not added to this GoogleApiClient");
        }
        return account;
    }
}
