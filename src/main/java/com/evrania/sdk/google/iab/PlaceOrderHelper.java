/*
 * Sends an order request to the SDK payment server and reports the cno string from the server's
 * JSON reply back through a callback. The HTTP POST runs on a newly started background thread. Its
 * raw response is posted as a Message to InternalHandler, which parses it and calls onSuccess or
 * onError on the thread that owns the handler. The callback is stored on the handler before the
 * thread starts, so a second call on the same helper replaces the callback for a response still in
 * flight.
 */
package com.evrania.sdk.google.iab;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.R2PlaceOrder;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleNetworkHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderHelper {

    /**
     * The no-argument Handler constructor binds this handler to the Looper of the thread that
     * constructs the PlaceOrderHelper. That thread must have a Looper, and every callback
     * invocation happens on it.
     */
    private static class InternalHandler extends Handler {

        private GoogleIabCallback<String> placeOrderCallback;

        public InternalHandler() {
            super();
        }

        public void setPlaceOrderCallback(GoogleIabCallback<String> placeOrderCallback) {
            this.placeOrderCallback = placeOrderCallback;
        }

        @Override
        public void handleMessage(Message msg) {
            String response = (String) msg.obj;
            handleResponse(response);
        }

        /**
         * Error codes are -2000 for an empty or null response and -2001 when the body is not valid
         * JSON. Otherwise the server's own code is passed on with its msg text. A missing code
         * field becomes -2222 and is treated as an error, because only 0 counts as success.
         */
        private void handleResponse(String response) {
            if (TextUtils.isEmpty(response)) {
                GoogleIabLogger.e("place order failed, response is null");
                if (placeOrderCallback != null) {
                    placeOrderCallback.onError(new GoogleIabError(
                            -2000,
                            "response of placing order is null"));
                }
            } else {
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    int code = responseJSON.optInt("code", -2222);
                    if (code == 0) {
                        JSONObject data = responseJSON.optJSONObject("data");
                        // optString yields an empty string, not null, when cno is absent, so
                        // onSuccess can receive an empty value.
                        String cno = data.optString("cno");
                        GoogleIabLogger.d("place order success, cno : " + cno);
                        if (placeOrderCallback != null) {
                            placeOrderCallback.onSuccess(cno);
                        }
                    } else {
                        String msg = responseJSON.optString("msg");
                        GoogleIabLogger.d("place order error, msg : " + msg);
                        if (placeOrderCallback != null) {
                            placeOrderCallback.onError(new GoogleIabError(
                                    code, msg));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    GoogleIabLogger.e("parse response of placing order occurs the exception, msg : "
                            + e.getLocalizedMessage());
                    if (placeOrderCallback != null) {
                        placeOrderCallback.onError(new GoogleIabError(
                                -2001,
                                e.getLocalizedMessage()));
                    }
                }
            }
        }
    }

    private final String PLACE_ORDER_URL = "https://pay.gamesdk.example/payment/androidCheck";
    private R2PlaceOrder mPlaceOrder;
    private InternalHandler mInternalHandler;

    public PlaceOrderHelper(R2PlaceOrder r2PlaceOrder) {
        mPlaceOrder = r2PlaceOrder;
        mInternalHandler = new InternalHandler();
    }

    public void placeOrderToSDKServer(final GoogleIabCallback<String> placeOrderCallback) {
        GoogleIabLogger.d("PlaceOrderHelper placeOrderToSDKServer(placeOrderCallback) is called");

        mInternalHandler.setPlaceOrderCallback(placeOrderCallback);

        // run in a new thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mPlaceOrder.toHttpParams supplies the request fields. This call blocks until the
                // server answers, which is why it runs on the worker thread.
                String placeOrderResponse = GoogleNetworkHelper.doHttpPostRequest(
                        PLACE_ORDER_URL, mPlaceOrder.toHttpParams());
                GoogleIabLogger.d("PlaceOrderHelper response : " + placeOrderResponse);

                // The response, possibly null, travels as msg.obj. sendMessage hands the parsing
                // to the handler's thread, off this worker thread.
                Message message = new Message();
                message.obj = placeOrderResponse;

                mInternalHandler.sendMessage(message);
            }
        }).start();

    }

}
