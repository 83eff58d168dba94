/*
 * Runs the game activity's recharge flow after a Google login. The flow covers order placement at
 * "/pay/order", the check at "/payment/androidCheck", the store purchase, and the notify to the
 * pay server. login brings each test to a logged-in state with product "6" listed, and keeps the
 * p_uid to match the check's user_id. StandInPlayStore.setPaying switches whether the store
 * charges; reset clears that switch and the order refusal, since both are static.
 */
package com.peltarex.unity3d.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.StandInPlayStore;
import com.evrania.sdk.google.iab.PayResultDbHelper;
import com.google.android.gms.common.StandInGoogleAccount;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private SplusUnityPlayerActivity game;
    private String r2Uid;

    @After
    public void reset() {
        StandInPlayStore.setPaying(false);
        StandInServer.refuse("/pay/order", false);
    }

    private void login() throws Exception {
        game = GameHost.startGame();
        StandInGoogleAccount.signIn("gp-40001", "Bob");
        StandInPlayStore.addProduct("6", "US$0.99", "60 gems", "60 gems");
        game.splusInit();
        GameHost.await("on_init_success");
        game.splusLogin("1");
        r2Uid = new JSONObject(GameHost.await("on_login_success")).getString("p_uid");
    }

    private static Map<String, String> last(String path) {
        List<StandInServer.Request> found = GameHost.requestsTo(path);
        return found.get(found.size() - 1).params;
    }

    /**
     * Waits for the Unity message and returns its code field.
     */
    private static String code(String method) throws Exception {
        return new JSONObject(GameHost.await(method)).getString("code");
    }

    @Test
    public void unpaidRechargeThenContinuePay() throws Exception {
        login();
        // The store does not pay here, so after the order id is reported with 1011, the payment
        // fails with 1003.
        game.splusRecharge(6, "1", "S1", "role-1", "Hero", "g-1", "6", "60 gems", "");
        JSONObject order = new JSONObject(GameHost.await("on_get_pay_order_id"));
        assertEquals("1011", order.getString("code"));
        String orderId = order.getString("orderid");
        assertEquals("1003", code("on_pay_failed"));
        // The check carries the product, the p_uid from login, and the order id as
        // mobile_trans_id.
        Map<String, String> check = last("/payment/androidCheck");
        assertEquals("6", check.get("product_id"));
        assertEquals(r2Uid, check.get("user_id"));
        assertEquals(orderId, check.get("mobile_trans_id"));

        int checks = GameHost.requestsTo("/payment/androidCheck").size();
        // Continuing sends exactly one more check for the same order id. It fails the same way,
        // since the store still does not pay.
        game.splusContinuePay();
        assertEquals("1003", code("on_pay_failed"));
        assertEquals(checks + 1, GameHost.requestsTo("/payment/androidCheck").size());
        assertEquals(orderId, last("/payment/androidCheck").get("mobile_trans_id"));
    }

    @Test
    public void paidRechargeNotifiesPayServer() throws Exception {
        login();
        StandInPlayStore.setPaying(true);
        final int notified = GameHost.requestsTo("/payment/androidNotify").size();
        // This overload takes one more argument, here "po-2".
        game.splusRecharge(6, "1", "S1", "role-1", "Hero", "g-2", "6", "60 gems", "po-2", "");
        String orderId = new JSONObject(GameHost.await("on_get_pay_order_id")).getString("orderid");
        assertEquals("1001", code("on_pay_success"));
        // The row is deleted only once the pay server accepted the result.
        final PayResultDbHelper db = new PayResultDbHelper(game);
        // Waits up to 10 s for a new notify and an empty local table of pay results.
        assertTrue(GameHost.pumpUntil(new GameHost.Condition() {
            public boolean holds() {
                return GameHost.requestsTo("/payment/androidNotify").size() > notified
                        && db.getAllPayResults().isEmpty();
            }
        }, 10000));
        Map<String, String> notify = last("/payment/androidNotify");
        JSONObject json = new JSONObject(notify.get("order_json"));
        assertEquals("6", json.getString("productId"));
        // The purchase's developerPayload is the SDK order id, which ties the store order to the
        // server order.
        assertEquals(orderId, json.getString("developerPayload"));
        // For the cno below, one recorded check gives an expected "9001", and two would give
        // "9002".
        assertEquals(orderId, last("/payment/androidCheck").get("mobile_trans_id"));
        // The stand-in numbers its place-order cnos from 9001.
        assertEquals(String.valueOf(9000 + GameHost.requestsTo("/payment/androidCheck").size()), notify.get("cno"));
    }

    @Test
    public void refusedOrderStartsNoPurchase() throws Exception {
        login();
        // A refused order makes the recharge fail with 1002.
        StandInServer.refuse("/pay/order", true);
        int checks = GameHost.requestsTo("/payment/androidCheck").size();
        int logs = GameHost.requestsTo("/log/client").size();
        game.splusRecharge(6, "1", "S1", "role-1", "Hero", "g-3", "6", "60 gems", "");
        assertEquals("1002", code("on_pay_failed"));
        GameHost.pump(500);
        // No check follows a refused order, but a client log with errorType 203 is sent.
        assertEquals(checks, GameHost.requestsTo("/payment/androidCheck").size());
        assertTrue(GameHost.requestsTo("/log/client").size() > logs);
        assertEquals("203", last("/log/client").get("errorType"));
    }
}
