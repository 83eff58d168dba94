package com.android.splus.sdk.apiinterface;

/**
 * 拿到 splus 订单号后继续渠道支付
 */
public interface RechargeOriderCallBack {
	void callBack(String orderId);
}
