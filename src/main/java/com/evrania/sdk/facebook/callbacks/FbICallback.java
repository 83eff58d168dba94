package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.facebook.entity.FbError;

/** Result of a Facebook step. */
public interface FbICallback<T> {
	void onSuccess(T result);

	void onError(FbError error);

	void onCancel();
}
