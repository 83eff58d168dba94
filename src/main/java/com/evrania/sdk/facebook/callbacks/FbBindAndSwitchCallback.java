package com.evrania.sdk.facebook.callbacks;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.entity.response.ResponseLoginData;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;

/** Result of FbBindHelper.bindAndSwitchFacebook. */
public interface FbBindAndSwitchCallback {
	/** The Facebook uid was bound to the current R2 account. */
	void onBindCurrentAccountSuccess(FbLoginResult fbLoginResult, ResponseBindThirdPartyUidData data);

	/** The user switched to a newly created R2 account of the Facebook uid (bind code 1008). */
	void onSwitchNewAccountSuccess(FbLoginResult fbLoginResult, ResponseLoginData data);

	/** The user switched to the R2 account the Facebook uid already had (bind code 1009/1010). */
	void onSwitchOldAccountSuccess(FbLoginResult fbLoginResult, ResponseLoginData data);

	void onError(FbError error);
}
