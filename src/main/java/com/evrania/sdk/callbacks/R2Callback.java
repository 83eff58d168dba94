package com.evrania.sdk.callbacks;

import com.evrania.sdk.entity.R2Error;

/** Result of an R2 account request. */
public interface R2Callback<T> {
	void onSuccess(T data);

	void onError(R2Error error);

	void onCancel();
}
