package com.android.splus.sdk.apiinterface;

/**
 * Return type of IPayManager.getXmEfunfunServerInfo; no channel here fills it.
 */
public class XMEfunfunServerInfo {
}
