// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
