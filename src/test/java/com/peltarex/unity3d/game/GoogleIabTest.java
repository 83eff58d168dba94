package com.peltarex.unity3d.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.util.Base64;

import com.android.splus.sdk.apiinterface.PayManager;
import com.android.vending.billing.StandInPlayStore;
import com.evrania.sdk.google.iab.AdjustDataDbHelper;
import com.evrania.sdk.google.iab.PayResultDbHelper;
import com.evrania.sdk.google.iab.R2GoogleIabApi;
import com.evrania.sdk.google.iab.callbacks.GoogleIabCallback;
import com.evrania.sdk.google.iab.entity.GoogleIabError;
import com.evrania.sdk.google.iab.entity.GoogleIabResult;
import com.evrania.sdk.google.iab.entity.R2PayResult;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleIabTest {
    private static final String NOTIFY = "/payment/androidNotify";
    private static final String GID = String.valueOf(GameHost.GAME_ID);
    private SplusUnityPlayerActivity game;
    private String key;

    /**
     * Keeps only the latest outcome. The field is volatile because the callback may run on a
     * different thread from the one polling in result.
     */
    static class Got<T> implements GoogleIabCallback<T> {
        volatile Object value;
        public void onSuccess(T result) { value = result; }
        public void onError(GoogleIabError error) { value = error; }
        public void onCancel() { value = "cancel"; }
    }

    @After
    public void reset() {
        // These switches live in static state shared across tests, so leaving one on would change
        // the next test's outcome.
        StandInPlayStore.setPaying(false);
        StandInServer.refuse(NOTIFY, false);
        StandInServer.unreachable(NOTIFY, false);
    }

    private void start() throws Exception {
        game = GameHost.startGame();
        StandInPlayStore.addProduct("6", "US$0.99", "60 gems", "60 gems");
        key = PayManager.getInstance().readXMLToPropertites(game, "splusconfig.xml").getProperty("googlePublicKey");
    }

    private static Object result(final Got<?> got) throws Exception {
        // Pumps for up to 15000 ms. The wait's own result is not checked, so if the callback never
        // comes, the caller gets null.
        GameHost.pumpUntil(new GameHost.Condition() {
            public boolean holds() {
                return got.value != null;
            }
        }, 15000);
        return got.value;
    }

    private Object pay(String publicKey) throws Exception {
        Got<GoogleIabResult> got = new Got<GoogleIabResult>();
        R2GoogleIabApi.doIabPayExternalTrack(game, publicKey, "6", "pl", "1", GID, "u-1", "r-1", "mt-1", null, 0, got);
        return result(got);
    }

    private Object payWithKeys() throws Exception {
        Got<GoogleIabResult> got = new Got<GoogleIabResult>();
        // Passes the key as an array whose first entry is empty and whose second is the configured
        // key. The -11 below shows that this form still gets past the key checks to the notify
        // step.
        R2GoogleIabApi.doIabPayExternalTrack(game, new String[]{"", key}, "6", "pl", "1", GID, "u-1", "r-1", "mt-1", null, 0, got);
        return result(got);
    }

    private static int code(Object error) {
        return ((GoogleIabError) error).getCode();
    }

    private static Map<String, String> lastNotify() {
        List<StandInServer.Request> found = GameHost.requestsTo(NOTIFY);
        // Returns the newest notify request's parameters. If none were recorded, the index is -1
        // and get throws.
        return found.get(found.size() - 1).params;
    }

    @Test
    public void externalTrackPayAndResend() throws Exception {
        start();
        StandInPlayStore.setPaying(true);
        Got<GoogleIabResult> got = new Got<GoogleIabResult>();
        // Unlike pay, this passes an adjust token and the amount 0.99, so the adjust table gets
        // the row checked below.
        R2GoogleIabApi.doIabPayExternalTrack(game, key, "6", "pl", "1", GID, "u-1", "r-1", "mt-1", "adj-1", 0.99, got);
        GoogleIabResult paid = (GoogleIabResult) result(got);
        Map<String, String> sent = lastNotify();
        // The notify carries the store's order JSON, and its orderId must match the one handed to
        // the callback.
        JSONObject order = new JSONObject(sent.get("order_json"));
        assertEquals(order.getString("orderId"), paid.getOrderId());
        Cursor adjust = new AdjustDataDbHelper(game).getReadableDatabase().rawQuery("select track_token from r2_adjust_data", null);
        assertTrue(adjust.moveToFirst());
        assertEquals("adj-1", adjust.getString(0));

        StandInServer.refuse(NOTIFY, true);
        // While the notify endpoint refuses, the purchase ends with error -11 instead of a result.
        assertEquals(-11, code(payWithKeys()));
        StandInServer.refuse(NOTIFY, false);

        // A result left unsent is resent by init and then deleted.
        final PayResultDbHelper db = new PayResultDbHelper(game);
        // Builds the row from the earlier notify's own cno, order JSON and signature, so the
        // resend can be matched by cno below.
        db.insertNewPayResult(new R2PayResult("6", "u-1", GID, sent.get("cno"), paid.getOrderId(),
                sent.get("order_json"), sent.get("signature")));
        // Counted before init, so the wait below passes only on a notify sent after it.
        final int notified = GameHost.requestsTo(NOTIFY).size();
        R2GoogleIabApi.init(game);
        assertTrue(GameHost.pumpUntil(new GameHost.Condition() {
            public boolean holds() {
                return GameHost.requestsTo(NOTIFY).size() > notified && db.getAllPayResults().isEmpty();
            }
        }, 10000));
        assertEquals(sent.get("cno"), lastNotify().get("cno"));

        // Last: the unsent result leaves the resend thread waiting 90 s.
        StandInServer.unreachable(NOTIFY, true);
        // An unreachable endpoint, rather than a refusing one, gives -12, and the result stays
        // stored as one row.
        assertEquals(-12, code(pay(key)));
        assertEquals(1, db.getAllPayResults().size());
    }

    @Test
    public void ownedProductIsVerifiedAndConsumedFirst() throws Exception {
        start();
        StandInPlayStore.grant("6");
        KeyPairGenerator other = KeyPairGenerator.getInstance("RSA");
        other.initialize(1024);
        String otherKey = Base64.encodeToString(other.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        // Product "6" is already owned. Its purchase cannot verify against a freshly generated RSA
        // key, so the call fails with -1003.
        assertEquals(-1003, code(pay(otherKey)));
        StandInPlayStore.setPaying(true);
        // With the configured key, the owned purchase passes and the new payment returns a result.
        assertTrue(pay(key) instanceof GoogleIabResult);
    }

    @Test
    public void getIabProductsChecksKeyThenThread() throws Exception {
        start();
        ArrayList<String> ids = new ArrayList<String>(Arrays.asList("6"));
        Got<Object> got = new Got<Object>();
        R2GoogleIabApi.getIabProducts(game, key, ids, (GoogleIabCallback) got);
        // The first call has a valid key and reports the thread error at once, without any
        // pumping.
        assertEquals("API MUST BE CALLED IN MAIN UI THREAD", ((GoogleIabError) got.value).getDescription());
        // An empty key array reports the key error instead, so the key is checked before the
        // thread.
        R2GoogleIabApi.getIabProducts(game, new String[0], ids, (GoogleIabCallback) got);
        assertEquals("NO PUBLIC KEY", ((GoogleIabError) got.value).getDescription());
    }
}
