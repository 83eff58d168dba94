/*
 * Holds one GoogleApiClient for the whole app process. Whatever setGoogleApiClient stores is what
 * getGoogleApiClient returns, and it is null until the first set.
 */
package com.android.splus.sdk._r2;

import android.app.Application;

import com.google.android.gms.common.api.GoogleApiClient;
import com.evrania.sdk.google.games.R2IApplication;

public class SplusSdkR2Application extends Application implements R2IApplication{
	private GoogleApiClient mGoogleApiClient = null;
	
	@Override
	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}

	@Override
	public void setGoogleApiClient(GoogleApiClient googleApiClient) {
		this.mGoogleApiClient = googleApiClient;
	}
	
}
