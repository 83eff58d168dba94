/*
 * Static entry point for the Google in-app billing flow. init reads the debug flag and starts
 * GoogleIabOrdersHandler. A payment first places an order with the SDK server through
 * PlaceOrderHelper. Only when that succeeds is GoogleIabAct started, with the returned cno, the
 * public keys, the tracking values and the caller's callback. The internal- and external-track
 * variants differ only in the boolean passed to GoogleIabAct.start, and the single-key overloads
 * wrap their key in a one-element array. Product queries skip the order step and go to
 * GetIabProductsHelper.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class R2GoogleIabApi {

    /**
     * Starts as true and is replaced only by init, so any code reading it sees debug as on until
     * init runs with a non-null context.
     */
    public static boolean IS_GOOGLE_IAB_DEBUG_ON = true;

    /**
     * A null context is ignored entirely: the flag is not read and GoogleIabOrdersHandler is not
     * started. Only the application context is handed on, never the Context passed in.
     */
    public static void init(Context context) {
        if (context != null) {
            IS_GOOGLE_IAB_DEBUG_ON = GoogleIabLoggerHelper.isGoogleIabDebugOn(context);
            GoogleIabOrdersHandler.start(context.getApplicationContext());
        }
    }

    public static void doIabPayInternalTrack(final Context context, final String googleBase64EncodedPublicKey,
                                             final String googleProductId, final String googlePayload,
                                             String serverId, final String gameId, final String userId,
                                             String roleId, String mobileTransId, final String adjustTrackToken,
                                             final double adjustTrackAmount,
                                             final GoogleIabCallback<GoogleIabResult> callback) {
        // Wraps the single key in a one-element array and delegates, so behaviour is exactly that
        // of the array overload.
        doIabPayInternalTrack(context, new String[]{googleBase64EncodedPublicKey},
                googleProductId, googlePayload, serverId, gameId, userId,
                roleId, mobileTransId, adjustTrackToken, adjustTrackAmount, callback);
    }

    public static void doIabPayExternalTrack(final Context context, final String googleBase64EncodedPublicKey,
                                             final String googleProductId, final String googlePayload,
                                             String serverId, final String gameId, final String userId,
                                             String roleId, String mobileTransId, final String adjustTrackToken,
                                             final double adjustTrackAmount,
                                             final GoogleIabCallback<GoogleIabResult> callback) {
        // Same wrapping as the internal-track overload, delegating to the external-track array
        // form.
        doIabPayExternalTrack(context, new String[]{googleBase64EncodedPublicKey},
                googleProductId, googlePayload, serverId, gameId, userId,
                roleId, mobileTransId, adjustTrackToken, adjustTrackAmount, callback);
    }

    public static void doIabPayInternalTrack(final Context context, final String[] base64EncodedPublickeys, final String productId,
                                             final String payload, String serverId, final String gameId, final String userId,
                                             String roleId, String mobileTransId, final String adjustTrackToken,
                                             final double adjustTrackAmount, final GoogleIabCallback<GoogleIabResult> callback) {
        GoogleIabLogger.d("doIabPayInternalTrack is called, base64EncodedPublickeys : " + Arrays.toString(base64EncodedPublickeys)
                + ", productId : " + productId + ", serverId : "
                + serverId + ", gameId : " + gameId + ", userId : "
                + userId + ", roleId : " + roleId + ", mobileTransId : "
                + mobileTransId + ", payload : " + payload + ", adjustTrackToken : "
                + adjustTrackToken + ", adjustTrackAmount : " + adjustTrackAmount);

        // Returns silently when context or callback is null. No error is reported in that case,
        // since there is no callback to report to.
        if (context == null || callback == null) {
            return;
        }

        // 1st. place order
        R2PlaceOrder r2PlaceOrder = new R2PlaceOrder(productId, userId, gameId,
                serverId, roleId, mobileTransId);
        // onSuccess runs on the thread that called this method, because the helper's handler binds
        // to that thread's Looper. The order step's onCancel and onError go straight to the
        // payment callback, so GoogleIabAct starts only after an order was placed.
        new PlaceOrderHelper(r2PlaceOrder).placeOrderToSDKServer(new GoogleIabCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GoogleIabLogger.d("onsuccess called, cno = " + result + " THREAD = " + Thread.currentThread().getId());
                doInternalIabPay(context, true, base64EncodedPublickeys, userId, productId, gameId, payload,
                        result, adjustTrackToken, adjustTrackAmount, callback);
            }

            @Override
            public void onCancel() {
                if (callback != null) {callback.onCancel();}
            }

            @Override
            public void onError(GoogleIabError error) {
                if (callback != null) {callback.onError(error);}
            }
        });
    }

    public static void doIabPayExternalTrack(final Context context, final String[] base64EncodedPublickeys, final String productId,
                                             final String payload, String serverId, final String gameId, final String userId,
                                             String roleId, String mobileTransId, final String adjustTrackToken,
                                             final double adjustTrackAmount, final GoogleIabCallback<GoogleIabResult> callback) {
        GoogleIabLogger.d("doIabPayExternalTrack is called, base64EncodedPublickeys : " + Arrays.toString(base64EncodedPublickeys)
                + ", productId : " + productId + ", serverId : "
                + serverId + ", gameId : " + gameId + ", userId : "
                + userId + ", roleId : " + roleId + ", mobileTransId : "
                + mobileTransId + ", payload : " + payload + ", adjustTrackToken : "
                + adjustTrackToken + ", adjustTrackAmount : " + adjustTrackAmount);

        if (context == null || callback == null) {
            return;
        }

        // 1st. place order
        R2PlaceOrder r2PlaceOrder = new R2PlaceOrder(productId, userId, gameId,
                serverId, roleId, mobileTransId);
        new PlaceOrderHelper(r2PlaceOrder).placeOrderToSDKServer(new GoogleIabCallback<String>() {
            @Override
            public void onSuccess(String result) {
                GoogleIabLogger.d("onsuccess called, cno = " + result + " THREAD = " + Thread.currentThread().getId());
                // Same flow as the internal-track variant; the only difference is false here
                // instead of true.
                doInternalIabPay(context, false, base64EncodedPublickeys, userId, productId, gameId, payload,
                        result, adjustTrackToken, adjustTrackAmount, callback);
            }

            @Override
            public void onCancel() {
                if (callback != null) {callback.onCancel();}
            }

            @Override
            public void onError(GoogleIabError error) {
                if (callback != null) {callback.onError(error);}
            }
        });
    }

    /**
     * internalTrack and every other value are forwarded unchanged. cno is the string returned by
     * the order step, and callback is handed to GoogleIabAct.start, which produces the
     * GoogleIabResult it receives.
     */
    private static void doInternalIabPay(Context context, boolean internalTrack, String[] base64EncodedPublickeys,
                                         String userId, String productId, String gameId, String payload, String cno,
                                         String adjustTrackToken, double adjustTrackAmount, GoogleIabCallback<GoogleIabResult> callback) {
        GoogleIabAct.start(context, internalTrack, base64EncodedPublickeys, userId, productId,
                gameId, payload, cno, adjustTrackToken, adjustTrackAmount, callback);
    }

    public static void getIabProducts(final Context context, final String base64EncodedPublicKey,
                                      final ArrayList<String> productIDs,
                                      final GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback) {
        // A null context or callback returns without calling back.
        if (context == null || callback == null) {
            return;
        }

        // 1st, get the products information from google iab
        GetIabProductsHelper getIabProductsHelper = new GetIabProductsHelper(context,
                new String[]{base64EncodedPublicKey} , productIDs, callback);
        // The helper carries out the whole query and delivers a map of GoogleIabProduct values,
        // keyed by String, to the callback.
        getIabProductsHelper.execute();
    }

    /**
     * The array form accepts several public keys. The single-key overload above builds a
     * one-element array and otherwise does the same.
     */
    public static void getIabProducts(final Context context, final String[] base64EncodedPublickeys,
                                      final ArrayList<String> productIDs,
                                      final GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback) {
        if (context == null || callback == null) {
            return;
        }

        // 1st, get the products information from google iab
        GetIabProductsHelper getIabProductsHelper = new GetIabProductsHelper(context,
                base64EncodedPublickeys, productIDs, callback);
        getIabProductsHelper.execute();
    }

}
