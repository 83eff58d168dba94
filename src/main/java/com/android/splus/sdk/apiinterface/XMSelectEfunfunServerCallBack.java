package com.android.splus.sdk.apiinterface;

/**
 * Parameter type of IPayManager; no channel here calls into it.
 */
public interface XMSelectEfunfunServerCallBack {
}
