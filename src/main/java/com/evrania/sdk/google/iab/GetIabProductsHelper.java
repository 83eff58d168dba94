/*
 * Fetches Google Play in-app billing details for a list of product ids and hands them back as a
 * map through a callback. The constructor copies the inputs and builds an IabHelper. execute()
 * checks keys, ids and thread, then starts setup, and the setup listener starts an async inventory
 * query. The inventory listener fills the products map. Each finishing path goes through
 * quitOnError or quitOnSuccess, which dispose the helper before calling the callback.
 */
package com.evrania.sdk.google.iab;

import android.content.Context;

import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabProduct;
import com.evrania.sdk.google.iab.gutils.IabHelper;
import com.evrania.sdk.google.iab.gutils.IabResult;
import com.evrania.sdk.google.iab.gutils.Inventory;
import com.evrania.sdk.google.iab.gutils.SkuDetails;
import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.GoogleIabLoggerHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class GetIabProductsHelper {

    private String[] BASE64_ENCODED_PUBLIC_KEYS = null;
    private IabHelper mHelper = null;
    /**
     * Holds only skus whose details came back, so a sku missing from the inventory is absent
     * rather than mapped to null.
     */
    HashMap<String, GoogleIabProduct> products = new HashMap<String, GoogleIabProduct>(); // key: google product id, value: product instance
    private GoogleIabCallback<HashMap<String, GoogleIabProduct>> callback = null;
    private ArrayList<String> skus = null;
    private Context mAppContext = null;

    /**
     * @param base64EncodedPublicKeys base64-encoded public keys
     * @param googleProductIDs        query google product detail by these store ids
     * @param cb                      callback
     */
    public GetIabProductsHelper(Context context, String[] base64EncodedPublicKeys, ArrayList<String> googleProductIDs, GoogleIabCallback<HashMap<String, GoogleIabProduct>> cb) {
        // With a null callback or context all fields stay null, so execute() later returns without
        // calling back at all.
        if (cb == null || context == null)
            return;
        // safely initialize app context
        mAppContext = context.getApplicationContext();

        callback = cb;
        BASE64_ENCODED_PUBLIC_KEYS = base64EncodedPublicKeys;
        // initialize store ids
        if (googleProductIDs != null && googleProductIDs.size() > 0) {
            // A null or empty id list leaves skus null, which execute() reports as NO PRODUCT IDS.
            skus = new ArrayList<>();
            skus.addAll(googleProductIDs);
        }

        // initialize iab helper
        mHelper = new IabHelper(mAppContext, BASE64_ENCODED_PUBLIC_KEYS);
        mHelper.enableDebugLogging(GoogleIabLoggerHelper.getInstance().isDebugOn());
    }

    public void execute() {
        // if params are not correctly set, finish
        if (callback == null || mAppContext == null)
            return;

        if (BASE64_ENCODED_PUBLIC_KEYS == null || BASE64_ENCODED_PUBLIC_KEYS.length < 1) {
            quitOnError(new GoogleIabError(-1, "NO PUBLIC KEY"));
            return;
        }

        if (skus == null || skus.size() <= 0) {
            quitOnError(new GoogleIabError(-1, "NO PRODUCT IDS"));
            return;
        }

        // Thread id 1 is treated as the main thread, and a call from any other thread ends with an
        // error.
        if (Thread.currentThread().getId() != 1) {
            quitOnError(new GoogleIabError(-1, "API MUST BE CALLED IN MAIN UI THREAD"));
            return;
        }

        if (mHelper == null) {
            quitOnError(new GoogleIabError(-1, "IAB HELPER IS NULL"));
            return;
        }

        // The catch covers only exceptions thrown synchronously by startSetup; setup failures
        // reported later arrive through the listener's result.
        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        GoogleIabLogger.e("---iab setup failed---");
                        quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
                        return;
                    } else {
                        GoogleIabLogger.e("---iab setup succeeded,now start to query---");
                        // IAB is set up, now query the details of the requested skus.
                        mHelper.queryInventoryAsync(true, skus, mGotInventoryListener);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            quitOnError(new GoogleIabError(-1, "exception when setup"));
        }
    }

    /**
     * Nulling mHelper makes repeated disposal harmless, and a second execute() on this instance
     * then ends with IAB HELPER IS NULL.
     */
    private void doDispose() {
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    private void quitOnSuccess() {
        GoogleIabLogger.e("GetIabProductsHelper quitOnSuccess() called in thread " + Thread.currentThread().getId());
        // release the iab helper
        doDispose();
        // send back
        if (callback != null) {
            // Success is reported even when the map is empty because no requested sku had details.
            callback.onSuccess(products);
        }
    }

    private void quitOnError(GoogleIabError error) {
        GoogleIabLogger.e("GetIabProductsHelper quitOnError() called in thread " + Thread.currentThread().getId());
        // release the iab helper
        doDispose();
        // send error back
        if (callback != null) {
            callback.onError(error);
        }
    }

    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Is it a failure?
            if (!result.isSuccess()) {
                GoogleIabLogger.e("---google iab query failed---");
                quitOnError(new GoogleIabError(result.getResponse(), result.getMessage()));
                return;
            }

            // A null inventory ends with error -2; skus is non-null here because execute() only
            // starts the query after checking it.
            if (inventory != null && products != null && skus != null) {
                int len = skus.size();
                for (int i = 0; i < len; i++) {
                    String sku = skus.get(i);
                    SkuDetails detail = inventory
                            .getSkuDetails(sku);
                    if (detail != null) {
                        // For skus [a, b] where the inventory only has details for a, the result
                        // is {a: product for a}, and b is silently left out.
                        products.put(sku, new GoogleIabProduct(detail));
                    }
                }
            } else {
                quitOnError(new GoogleIabError(-2, "UNKNOWN ERROR"));
                return;
            }

            // Don't forget to quit when you are done with the helper object.
            quitOnSuccess();
        }
    };
}
