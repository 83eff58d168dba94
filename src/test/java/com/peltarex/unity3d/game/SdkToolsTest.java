/*
 * Checks SDK helpers, mostly on a started game. They cover the SD-card data file and manifest
 * check, the choice dialog in DialogLogo, the Facebook request factory's GET and POST building,
 * and app info, shared preferences and URL constants. Each test stands alone, and only the request
 * factory test runs without an activity. The request factory returns Apache HttpClient request
 * objects, which the test inspects directly.
 */
package com.peltarex.unity3d.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.android.splus.sdk.apiinterface.APIConstants;
import com.android.splus.sdk.apiinterface.AppSdkInfoUtil;
import com.android.splus.sdk.apiinterface.DialogLogo;
import com.android.splus.sdk.apiinterface.checksuperapk.AndroidManifestTools;
import com.android.splus.sdk.apiinterface.checksuperapk.SDCardTools;
import com.evrania.sdk.facebook.utils.FbRequestFactory;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SdkToolsTest {

    @Test
    public void manifestCheckAndSdCardFile() throws Exception {
        SplusUnityPlayerActivity game = GameHost.startGame();
        // The file starts empty. Each save appends the data and a '#', so "a" then "b" read back
        // as "a#b#".
        assertTrue(SDCardTools.createNewFile());
        // The manifest check runs on the started game and must not throw.
        AndroidManifestTools.check(game);
        assertTrue(SDCardTools.saveDatasToSDCard("a") && SDCardTools.saveDatasToSDCard("b"));
        assertEquals("a#b#", SDCardTools.readDatasToSDCard());
        // Creating the file again empties it.
        assertTrue(SDCardTools.createNewFile());
        assertEquals("", SDCardTools.readDatasToSDCard());
    }

    @Test
    public void choiceDialog() throws Exception {
        SplusUnityPlayerActivity game = GameHost.startGame();
        // The call returns a TextView and shows the dialog fetched below.
        assertTrue(DialogLogo.showDialogchoice(game, android.R.style.Theme_Dialog, android.R.layout.simple_list_item_1) instanceof TextView);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The static cancel setting applies to the dialog that is already showing.
        DialogLogo.setDialogCancel(true);
        assertTrue(shadowOf(dialog).isCancelable());
        DialogLogo.closeDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void requestFactory() throws Exception {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>(Arrays.asList(
                new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "2")));
        ArrayList<NameValuePair> none = new ArrayList<NameValuePair>();
        // Parameters become a query string only when the list has entries.
        assertEquals("http://h/p?a=1&b=2", FbRequestFactory.getHttpGet("http://h/p", list).getURI().toString());
        assertEquals("http://h/p", FbRequestFactory.getHttpGet("http://h/p", none).getURI().toString());
        // A null URL for GET, or an empty one for POST, gives null instead of a request.
        assertNull(FbRequestFactory.getHttpGet(null, list));
        assertNull(FbRequestFactory.getHttpPost("", list));
        HttpPost post = FbRequestFactory.getHttpPost("http://h/p", list);
        // POST puts the parameters in a form-encoded body. With no parameters, it sets no entity
        // at all.
        assertEquals("a=1&b=2", EntityUtils.toString(post.getEntity()));
        assertTrue(post.getEntity().getContentType().getValue().startsWith("application/x-www-form-urlencoded"));
        assertNull(FbRequestFactory.getHttpPost("http://h/p", none).getEntity());
    }

    @Test
    public void appInfoAndActiveUrl() throws Exception {
        SplusUnityPlayerActivity game = GameHost.startGame();
        assertEquals("1.0.1", AppSdkInfoUtil.getSDKVersion(game, "50"));
        assertEquals("https://sdk.gateway.example", AppSdkInfoUtil.getSplusSdkWebsite(game).getProperty("splusGameServer"));
        AppSdkInfoUtil.saveSharedPreferences(game, "t4", Collections.<String, Object>singletonMap("k1", "v1"));
        AppSdkInfoUtil.saveSharedPreferences(game, "t4", Collections.<String, Object>singletonMap("k2", "v2"));
        // Each save replaces the earlier contents of the same preferences file, so only k2
        // remains.
        assertEquals(Collections.singletonMap("k2", "v2"), AppSdkInfoUtil.getSharedPreferences(game, "t4").getAll());

        // Channel 50 gets the R2 English active URL constant, while channel 7 gets the gateway's
        // active path.
        assertEquals(APIConstants.R2_ACTIVE_URL_EN, APIConstants.getActiveUrl(game, 50));
        assertEquals("https://sdk.gateway.example/active", APIConstants.getActiveUrl(game, 7));
        assertEquals("https://sdk.gateway.example/login", APIConstants.LOGIN_URL);
        assertEquals("https://sdk.gateway.example/pay/order", APIConstants.PAY_URL);
        assertEquals("https://sdk.gateway.example/user/role", APIConstants.GAMESTATICS_URL);
        assertEquals("https://sdk.gateway.example/log/client", APIConstants.LOG_URL);
    }
}
