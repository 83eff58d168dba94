/*
 * _R2 reports billing success with its user model, errors as 1002 and cancelling as 1003.
 */
package com.android.splus.sdk.apiinterface;

/**
 * 充值回调
 */
public interface RechargeCallBack {
	void rechargeSuccess(UserAccount userAccount);
	void rechargeFaile(int code, String message);
	/** 下单成功后的订单信息 */
	void rechargeOrderId(String orderInfo);
}
