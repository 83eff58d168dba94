package com.evrania.sdk.google.games;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Implemented by the game's Application: R2GoogleGamesLoginAct keeps the connected
 * GoogleApiClient there after a successful sign-in.
 */
public interface R2IApplication {
	GoogleApiClient getGoogleApiClient();

	void setGoogleApiClient(GoogleApiClient googleApiClient);
}
