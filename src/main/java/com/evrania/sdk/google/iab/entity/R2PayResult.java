/*
 * Holds one in-app billing purchase together with its game, user and cno values, and at
 * construction stamps it with the current time in seconds and an MD5 sign over selected fields.
 * toHttpParams turns it into form parameters that carry that sign, and toContenValues and
 * buildPayResultFromCursor write and read a database row using the same column names. The
 * timestamp and sign are not stored in that row, so an object rebuilt from a cursor gets a fresh
 * timestamp and a new sign computed by the constructor.
 */
package com.evrania.sdk.google.iab.entity;

import android.content.ContentValues;
import android.database.Cursor;

import com.evrania.sdk.google.iab.utils.GoogleIabLogger;
import com.evrania.sdk.google.iab.utils.MessageDigestHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class R2PayResult {
    private String productId;
    private String userId;
    private String gameId;
    private String cno;

    /**
     * Kept in the database row only; it takes no part in the sign or the HTTP parameters.
     */
    private String iabOrderId; //orderId
    private String originalJson;
    private String signature;

    /**
     * Decimal string of whole seconds; it is one of the signed fields, so it must be set before
     * buildSign runs.
     */
    private String timestamp; //in seconds
    private String sign;

    public R2PayResult(String productId, String userId,
                            String gameId, String cno, String iabOrderId,
                            String originalJson, String signature ) {

        this.productId = productId;
        this.userId = userId;
        this.gameId = gameId;
        this.cno = cno;
        this.iabOrderId = iabOrderId;
        this.originalJson = originalJson;
        this.signature = signature;

        // Integer division drops the milliseconds, e.g. 1234567890123 ms gives "1234567890".
        this.timestamp = "" + System.currentTimeMillis()/1000;

        // Only these five fields are signed; productId, userId and iabOrderId do not affect sign.
        // The keys must match the parameter names sent in toHttpParams.
        Map<String, String> params = new HashMap<String, String>();
        params.put("gameid", gameId);
        params.put("cno", cno);
        params.put("signature", signature);
        params.put("order_json", originalJson);
        params.put("timestamp", timestamp);

        sign = buildSign(params);
    }

    public String getProductId() {
        return productId;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getCno() {
        return cno;
    }

    public String getIabOrderId() {
        return iabOrderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getTimestamp() {
        return timestamp;
    }

    // MD5 of the values ordered by key, followed by the shared secret
    private String buildSign(Map<String, String> params) {
        StringBuffer result = new StringBuffer();
        ArrayList<String> keys = new ArrayList<String>(params.keySet());
        // Sorting fixes the concatenation order as cno, gameid, order_json, signature, timestamp,
        // whatever the HashMap's iteration order. For cno "7", gameid "g1", order_json "{}",
        // signature "s" and timestamp "100" the digest input is "7g1{}s100" followed by sec.
        Collections.sort(keys);

        for(String key : keys) {
            // A null field is appended as the text "null", so it still contributes to the digest.
            result.append(params.get(key));
        }

        String sec = "YOUR_SIGN_SECRET";
        // Lowercasing keeps the hex digest in one case no matter what case the helper returns.
        String md5Value = MessageDigestHelper.MD5_DIGEST_HEX(result.toString() + sec).toLowerCase();

        GoogleIabLogger.d("md5Value : " + md5Value);
        return md5Value;
    }

    /**
     * The list is built in insertion order, not the sorted order buildSign uses; sign is the
     * digest computed in the constructor, not recomputed here.
     */
    public ArrayList<NameValuePair> toHttpParams() {
        ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();
        result.add(new BasicNameValuePair("gameid", gameId));
        result.add(new BasicNameValuePair("cno", cno));
        result.add(new BasicNameValuePair("signature", signature));
        result.add(new BasicNameValuePair("order_json", originalJson));
        result.add(new BasicNameValuePair("timestamp", timestamp));
        result.add(new BasicNameValuePair("sign", sign));
        GoogleIabLogger.d("gameid=" + gameId +
                "&cno=" + cno +
                "&signature=" + signature +
                "&order_json=" + originalJson +
                "&timestamp=" + timestamp +
                "&sign=" + sign);
        return result;
    }

    /**
     * Column names here must stay in step with the ones buildPayResultFromCursor reads, or fields
     * come back as empty strings.
     */
    public ContentValues toContenValues() {
        ContentValues value = new ContentValues();
        value.put("order_id", iabOrderId);
        value.put("product_id", productId);
        value.put("user_id", userId);
        value.put("original_json", originalJson);
        value.put("pruchase_sig", signature);
        value.put("game_id", gameId);
        value.put("cno_id", cno);
        return value;
    }

    @Override
    public String toString() {
        return "R2PayResult [productId=" + productId + ", userId=" + userId
                + ", gameId=" + gameId + ", cno=" + cno + ", iabOrderId="
                + iabOrderId + ", originalJson=" + originalJson
                + ", signature=" + signature + ", timestamp=" + timestamp
                + ", sign=" + sign + "]";
    }

    /**
     * Reads only the cursor's current row and does not move it. A column that is absent leaves its
     * field as "". Any exception thrown while reading or constructing is swallowed and null is
     * returned.
     */
    public static R2PayResult buildPayResultFromCursor(Cursor cursor) {
        R2PayResult result = null;
        // A null cursor or one already past its last row yields null without reading anything.
        if (cursor == null || cursor.isAfterLast())
            return null;
        try {
            String iabOrderId = "";
            String productId = "";
            String userId = "";
            String gameId="";
            String cno = "";
            String originalJson="";
            String signature="";

            int tOrderIdIndex = cursor.getColumnIndex("order_id");
            if(tOrderIdIndex >= 0) {
                iabOrderId = cursor.getString(tOrderIdIndex);
            }

            int tProductIdIndex = cursor.getColumnIndex("product_id");
            if(tProductIdIndex >= 0) {
                productId = cursor.getString(tProductIdIndex);
            }

            int tUserIdIndex = cursor.getColumnIndex("user_id");
            if(tUserIdIndex >= 0) {
                userId = cursor.getString(tUserIdIndex);
            }

            int tGameIdIndex = cursor.getColumnIndex("game_id");
            if(tGameIdIndex >= 0) {
                gameId = cursor.getString(tGameIdIndex);
            }

            int tCnoIndex = cursor.getColumnIndex("cno_id");
            if(tCnoIndex >= 0) {
                cno = cursor.getString(tCnoIndex);
            }

            int tOriginalJsonIndex = cursor.getColumnIndex("original_json");
            if(tOriginalJsonIndex >= 0) {
                originalJson = cursor.getString(tOriginalJsonIndex);
            }

            int tSignatureIndex = cursor.getColumnIndex("pruchase_sig");
            if(tSignatureIndex >= 0) {
                signature = cursor.getString(tSignatureIndex);
            }


            // The constructor recomputes timestamp and sign, so they reflect the time of this call
            // rather than the original purchase.
            result = new R2PayResult(productId, userId, gameId, cno, iabOrderId, originalJson, signature);
        } catch(Exception e) {
        }
        return result;
    }
}
