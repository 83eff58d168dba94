// Stand-in for Google Play services sign-in, not the real library.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services sign-in (not the real library): the outcome of a failed
 * connection. The stand-in never offers a resolution screen.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    /** The player could not be signed in (no account signed in on the stand-in). */
    public static final int SIGN_IN_FAILED = 17;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    /** There is never a resolution to start, so this always throws. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
    }
}
