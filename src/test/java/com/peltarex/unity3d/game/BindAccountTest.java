/*
 * Robolectric tests drive the game activity through its splus calls and wait on the messages Unity
 * receives via GameHost. They check that a Facebook bind succeeds, and what happens in the cases
 * the test names call 1008 and 1009 when the dialog is accepted or declined. They also check the
 * fail codes and a direct FbBindHelper call. Every helper reads the shared game field, which only
 * googleGame or GameHost.startGame sets. So a test must start a game before it calls login or
 * bind.
 */
package com.peltarex.unity3d.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evrania.sdk.entity.response.ResponseBindThirdPartyUidData;
import com.evrania.sdk.facebook.FbBindHelper;
import com.evrania.sdk.facebook.callbacks.FbBindCallback;
import com.evrania.sdk.facebook.entity.FbError;
import com.evrania.sdk.facebook.entity.FbLoginResult;
import com.facebook.AccessToken;
import com.facebook.StandInFacebookAccount;
import com.google.android.gms.common.StandInGoogleAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {
    private SplusUnityPlayerActivity game;

    /**
     * Waits for the next on_login_success message after the call and returns its JSON. Here "1"
     * follows a Google sign-in and "2" a Facebook one.
     */
    private JSONObject login(String type) throws Exception {
        game.splusLogin(type);
        return new JSONObject(GameHost.await("on_login_success"));
    }

    /**
     * Each call builds a fresh activity and resets GameHost's message cursor, then replaces the
     * game field. It returns the p_uid of the new Google login.
     */
    private String googleGame(String gpUid) throws Exception {
        game = GameHost.startGame();
        StandInGoogleAccount.signIn(gpUid, "Bea");
        game.splusInit();
        GameHost.await("on_init_success");
        return login("1").getString("p_uid");
    }

    /**
     * A null fbUid signs Facebook out so that the bind finds no user. The caller names the
     * callback it expects, success or fail.
     */
    private JSONObject bind(String fbUid, String method) throws Exception {
        if (fbUid == null) StandInFacebookAccount.signOut(); else StandInFacebookAccount.signIn(fbUid, "Bea");
        game.splusBindAccount("2");
        return new JSONObject(GameHost.await(method));
    }

    /**
     * ProgressDialog extends AlertDialog, so the wait skips it. Otherwise a spinner shown first
     * would be checked and pressed instead of the question dialog.
     */
    private static void answerDialog(String hint, int button) throws Exception {
        assertTrue(GameHost.pumpUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog);
        }, 15000));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(hint));
        GameHost.press(button);
    }

    @Test
    public void bindsThenCreatesNewAccountOn1008() throws Exception {
        String r2 = googleGame("gp-b1");
        JSONObject bound = bind("fb-b1", "on_bindaccount_succcallback");
        assertEquals("fb-b1", bound.getString("fbUid"));
        assertEquals(r2, bound.getString("r2Uid"));
        // The newest bind request must carry the logged-in account's r2_uid.
        List<StandInServer.Request> binds = GameHost.requestsTo("/account/bindThirdPartyUid");
        assertEquals(r2, binds.get(binds.size() - 1).params.get("r2_uid"));

        // A second Facebook user against the same account brings the "not bound" dialog. Accepting
        // it yields a new account, different from r2, followed by a login marked ischangeAccount
        // "true".
        StandInFacebookAccount.signIn("fb-b2", "Bea");
        game.splusBindAccount("2");
        answerDialog("not bound", DialogInterface.BUTTON_POSITIVE);
        String created = new JSONObject(GameHost.await("on_bindaccount_succcallback")).getString("r2Uid");
        assertNotEquals(r2, created);
        JSONObject user = new JSONObject(GameHost.await("on_login_success"));
        assertEquals("true", user.getString("ischangeAccount"));
        assertEquals(created, user.getString("p_uid"));
    }

    @Test
    public void switchesToOwnerAccountOn1009() throws Exception {
        // Both users are signed in before init. login("2") and login("1") then differ, so the
        // Facebook user already owns another account, which accepting the "another" dialog
        // switches to.
        game = GameHost.startGame();
        StandInFacebookAccount.signIn("fb-c1", "Bea");
        StandInGoogleAccount.signIn("gp-c1", "Bea");
        game.splusInit();
        GameHost.await("on_init_success");
        String owner = login("2").getString("p_uid");
        assertNotEquals(owner, login("1").getString("p_uid"));

        game.splusBindAccount("2");
        answerDialog("another", DialogInterface.BUTTON_POSITIVE);
        assertEquals(owner, new JSONObject(GameHost.await("on_bindaccount_succcallback")).getString("r2Uid"));
        JSONObject user = new JSONObject(GameHost.await("on_login_success"));
        assertEquals("true", user.getString("ischangeAccount"));
        assertEquals(owner, user.getString("p_uid"));
    }

    @Test
    public void cancelledDialogAndSignInFail() throws Exception {
        // Declining gives fail code -8 and leaves no Facebook access token. A later bind with no
        // Facebook user gives -9.
        googleGame("gp-d1");
        bind("fb-d1", "on_bindaccount_succcallback");
        StandInFacebookAccount.signIn("fb-d2", "Bea");
        game.splusBindAccount("2");
        answerDialog("not bound", DialogInterface.BUTTON_NEGATIVE);
        assertEquals("-8", new JSONObject(GameHost.await("on_bindaccount_failcallback")).getString("code"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals("-9", bind(null, "on_bindaccount_failcallback").getString("code"));
    }

    @Test
    public void bindFacebookDirectly() throws Exception {
        String r2 = googleGame("gp-e1");
        // The callbacks write into an array, which the anonymous class can change. got[0] going
        // non-null is what pumpUntil waits on.
        Object[] got = new Object[2];
        FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData> callback = new FbBindCallback<FbLoginResult, ResponseBindThirdPartyUidData>() {
            public void onSuccess(FbLoginResult result, ResponseBindThirdPartyUidData data) {
                got[0] = result.getFB_UID();
                got[1] = data.getCode();
            }

            public void onError(FbError error) {
                got[0] = "error";
                got[1] = error.getCode();
            }

            public void onCancel() {
                got[0] = "cancel";
            }
        };
        StandInFacebookAccount.signIn("fb-e1", "Bea");
        new FbBindHelper(game, r2, new String[]{"public_profile"}).bindFacebook(callback);
        assertTrue(GameHost.pumpUntil(() -> got[0] != null, 15000));
        // The success code is compared as the string "0". assertArrayEquals uses equals, so the
        // type data.getCode() returns matters.
        assertArrayEquals(new Object[]{"fb-e1", "0"}, got);
        assertNotNull(AccessToken.getCurrentAccessToken());

        // fb-e1 now belongs to r2; bind it to another account
        String other = googleGame("gp-e2");
        // got[0] is cleared first so that pumpUntil waits for the second callback instead of
        // returning at once on the old value.
        got[0] = null;
        new FbBindHelper(game, other, new String[]{"public_profile"}).bindFacebook(callback);
        assertTrue(GameHost.pumpUntil(() -> got[0] != null, 15000));
        // Here the error code is expected as the Integer 1009. The bind fails after sign-in, and
        // the test also checks that the access token is gone.
        assertArrayEquals(new Object[]{"error", 1009}, got);
        assertNull(AccessToken.getCurrentAccessToken());
    }
}
