package com.peltarex.unity3d.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.android.splus.sdk.apiinterface.MD5Util;
import com.evrania.sdk.R2Login;
import com.evrania.sdk.config.R2RequestURL;
import com.facebook.StandInFacebookAccount;
import com.google.android.gms.common.StandInGoogleAccount;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SplusUnityPlayerActivity game;

    private void start() throws Exception {
        game = GameHost.startGame();
        StandInGoogleAccount.signIn("gp-51001", "Ann");
        StandInFacebookAccount.signIn("fb-61001", "Ann");
        game.splusInit();
        GameHost.await("on_init_success");
    }

    @After
    public void tearDown() {
        StandInServer.refuse("/login", false);
    }

    /**
     * Waits for the named Unity message and parses its payload as JSON.
     */
    private static JSONObject await(String method) throws Exception {
        return new JSONObject(GameHost.await(method));
    }

    /**
     * Returns the parameters of the latest request to path, and throws if none were recorded.
     */
    private static Map<String, String> last(String path) {
        List<StandInServer.Request> requests = GameHost.requestsTo(path);
        return requests.get(requests.size() - 1).params;
    }

    /**
     * Runs a login request synchronously for the given third-party uid and type, so the test can
     * compare the r2 uid returned now with the p_uid reported earlier.
     */
    private String r2Uid(String thirdPartyUid, String type) {
        R2Login login = new R2Login(game, null);
        login.initThirdPartyUidLoginData(thirdPartyUid, type);
        login.setRequestUrl(R2RequestURL.LOGIN.getUrl());
        return login.executeSync().getR2Uid();
    }

    /** Waits for a shown alert (not a progress dialog) other than the old one. */
    private static AlertDialog dialogAfter(final AlertDialog old) throws Exception {
        // ProgressDialog extends AlertDialog, so without the instanceof check a spinner shown
        // during a request would count as the new alert.
        assertTrue(GameHost.pumpUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != old && d.isShowing() && !(d instanceof ProgressDialog);
        }, 10000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void googleThenFacebookThenStoredType() throws Exception {
        start();
        // Type "1" logs in with the Google account, as the recorded type and third-party uid below
        // confirm.
        game.splusLogin("1");
        JSONObject google = await("on_login_success");
        assertEquals("gp-51001", last("/account/login").get("third_party_uid"));
        assertEquals("1", last("/account/login").get("type"));
        // The splus login sends the r2 uid from the first step as partner_uid.
        assertEquals(google.getString("p_uid"), last("/login").get("partner_uid"));
        assertFalse(last("/login").get("partner_token").isEmpty());
        assertEquals("false", google.getString("ischangeAccount"));
        assertEquals("50", google.getString("channelId"));
        assertEquals("r2", google.getString("channelLable"));
        String uid = google.getString("uid");
        // The sign is the lowercase MD5 of uid, timestamp and the app key, concatenated in that
        // order.
        assertEquals(MD5Util.getMd5toLowerCase(uid + google.getString("timestamp") + GameHost.APP_KEY),
                google.getString("sign"));

        game.splusLogin("2");
        JSONObject fb = await("on_login_success");
        assertEquals("fb-61001", last("/account/login").get("third_party_uid"));
        assertEquals("2", last("/account/login").get("type"));
        // Switching from the Google account to the Facebook account is reported as an account
        // change, with a different uid.
        assertEquals("true", fb.getString("ischangeAccount"));
        assertNotEquals(uid, fb.getString("uid"));
        game.splusLoginType();
        // The stored login type is the last one used, here "2".
        assertEquals("2", GameHost.await("_on_getLoginType"));
        // Type "0" reuses the stored type, so it logs in to the same Facebook p_uid.
        game.splusLogin("0");
        assertEquals(fb.getString("p_uid"), await("on_login_success").getString("p_uid"));

        // The same third-party uid and type map to the same r2 uid on a later request.
        assertEquals(r2Uid("gp-51001", "1"), google.getString("p_uid"));
        assertEquals(r2Uid("fb-61001", "2"), fb.getString("p_uid"));
    }

    @Test
    public void noStoredTypeStartsNothingForZeroAndGoogleForPlainLogin() throws Exception {
        start();
        game.splusLoginType();
        // A fresh start has no stored type and reports "0".
        assertEquals("0", GameHost.await("_on_getLoginType"));
        int r2Logins = GameHost.requestsTo("/account/login").size();
        // With no stored type, "0" starts no login: within a second, nothing reaches Unity and no
        // account request is made.
        game.splusLogin("0");
        GameHost.pump(1000);
        assertTrue(GameHost.sent().isEmpty());
        assertEquals(r2Logins, GameHost.requestsTo("/account/login").size());
        // The login without arguments falls back to Google.
        game.splusLogin();
        await("on_login_success");
        assertEquals("gp-51001", last("/account/login").get("third_party_uid"));
    }

    @Test
    public void cancelledAndFailedSignIns() throws Exception {
        start();
        // A signed-out Facebook account fails at once with code 8003.
        StandInFacebookAccount.signOut();
        game.splusLogin("2");
        assertEquals("8003", await("on_login_failed").getString("code"));
        StandInGoogleAccount.signOut();
        game.splusLogin("1");
        // A signed-out Google account instead shows an alert and holds back the failure until the
        // positive button is pressed, which yields 8002.
        dialogAfter(null);
        GameHost.pump(200);
        assertTrue(GameHost.sent().isEmpty());
        GameHost.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("8002", await("on_login_failed").getString("code"));
    }

    @Test
    public void refusedSplusLoginRetriesAndFailsOnTheSixth() throws Exception {
        start();
        StandInServer.refuse("/login", true);
        int logins = GameHost.requestsTo("/login").size();
        game.splusLogin("1");
        // Each negative press retries the refused login and shows a new alert, so the loop waits
        // for one that differs from the last.
        AlertDialog dialog = dialogAfter(null);
        for (int i = 0; i < 4; i++) {
            GameHost.press(DialogInterface.BUTTON_NEGATIVE);
            dialog = dialogAfter(dialog);
        }
        assertFalse(GameHost.sent().contains("on_login_failed"));
        // The fifth press sends the sixth request, which ends with 8002 rather than another alert.
        GameHost.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("8002", await("on_login_failed").getString("code"));
        // Six requests: one from the login call and one for each of the five presses.
        assertEquals(logins + 6, GameHost.requestsTo("/login").size());
        // Failures are logged as 202, and no session starts: a stop reports no online time. JUnit's
        // default order runs this test first in the class, so no earlier login left a session.
        assertTrue(GameHost.pumpUntil(() -> GameHost.requestsTo("/log/client").stream()
                .anyMatch(r -> "202".equals(r.params.get("errorType"))), 10000));
        Robolectric.buildActivity(SplusUnityPlayerActivity.class).setup().pause().stop();
        GameHost.pump(300);
        assertTrue(GameHost.requestsTo("/statistics/onlineTime").isEmpty());

        // A new login first fails again and shows an alert. Lifting the refusal before the
        // negative press lets that retry succeed.
        game.splusLogin("1");
        dialogAfter(dialog);
        StandInServer.refuse("/login", false);
        GameHost.press(DialogInterface.BUTTON_NEGATIVE);
        await("on_login_success");
    }
}
