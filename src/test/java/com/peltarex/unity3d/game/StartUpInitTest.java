/*
 * Covers start-up and init of the game activity. It checks the logo dialog shown on start, the
 * crash log stored after a crash and resent by the next activity, the client log request, init's
 * codes for success, refusal and transport failure, and the feature flags. init starts the game
 * and waits for init success. newActivity runs another activity through setup, which is when a
 * stored crash log gets sent.
 */
package com.peltarex.unity3d.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.splus.sdk.apiinterface.DialogLogo;
import com.android.splus.sdk.apiinterface.log.SplusLogToServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartUpInitTest {
    private static final String ACTIVE = "/sdk/integ.active.php", LOG = "/log/client";

    private static SplusUnityPlayerActivity init() throws Exception {
        SplusUnityPlayerActivity game = GameHost.startGame();
        game.splusInit();
        GameHost.await("on_init_success");
        return game;
    }

    private static void newActivity() {
        Robolectric.buildActivity(SplusUnityPlayerActivity.class).setup();
    }

    @Test
    public void startUpShowsLogoAndResendsCrashLogOnce() throws Exception {
        SplusUnityPlayerActivity game = GameHost.startGame();
        Dialog logo = ShadowDialog.getLatestDialog();
        assertTrue(logo.isShowing());
        // After 1400 ms idle, the logo is still showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertTrue(logo.isShowing());
        // Opening the choice dialog and idling 200 ms more leaves the logo closed and the choice
        // dialog showing.
        DialogLogo.showDialogchoice(game, 0, android.R.layout.simple_list_item_1);
        Dialog choice = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(logo.isShowing());
        assertTrue(choice.isShowing());
        DialogLogo.closeDialog();

        init();
        newActivity();
        // Bugly's handler (set by that onCreate) would exit the JVM as it ends a device process.
        Thread.setDefaultUncaughtExceptionHandler(null);
        newActivity();
        Thread crash = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("crash-7731");
            }
        });
        crash.start();
        // join lets the crash handling finish before the preferences are read.
        crash.join();
        SharedPreferences log = RuntimeEnvironment.getApplication().getSharedPreferences("spluslog", 0);
        // The crash is stored in the "spluslog" preferences with isToServer "false" until it is
        // sent.
        assertEquals("false", log.getString("isToServer", null));
        assertTrue(log.getString("logdata", "").contains("crash-7731"));

        int before = GameHost.requestsTo(LOG).size();
        // The next activity sends the stored crash as errorLevel 1 and errorType 100, then sets
        // isToServer to "true" and clears logdata.
        newActivity();
        Map<String, String> sent = GameHost.next(LOG, before);
        assertEquals("1", sent.get("errorLevel"));
        assertEquals("100", sent.get("errorType"));
        assertTrue(sent.get("data").contains("crash-7731"));
        assertEquals("true", log.getString("isToServer", null));
        assertEquals("", log.getString("logdata", null));

        // With nothing pending, a further activity sends no log, so the crash is sent only once.
        newActivity();
        GameHost.pump(500);
        assertEquals(before + 1, GameHost.requestsTo(LOG).size());
    }

    @Test
    public void requestLogEndingWithTheMarkerIsSentEmpty() throws Exception {
        SplusUnityPlayerActivity game = init();
        int before = GameHost.requestsTo(LOG).size();
        // The data passed ends with the marker, and the request goes out with empty data.
        new SplusLogToServer().logRequestToServer(game, "202", "", "shown=splsu=");
        assertEquals("", GameHost.next(LOG, before).get("data"));
    }

    @Test
    public void initReportsSuccessRefusalAndTransportError() throws Exception {
        SplusUnityPlayerActivity game = GameHost.startGame();
        game.splusInit();
        // Init sends on_init_sdk first, then on_init_success with code 6001.
        GameHost.await("on_init_sdk");
        assertEquals("6001", new JSONObject(GameHost.await("on_init_success")).getString("code"));
        // The active request carries the game id.
        assertEquals("1000001", GameHost.requestsTo(ACTIVE).get(0).params.get("gameid"));
        try {
            StandInServer.refuse(ACTIVE, true);
            game.splusInit();
            // A refused active request fails init with 6002, and an unreachable one fails it with
            // 6004.
            assertEquals("6002", new JSONObject(GameHost.await("on_init_failed")).getString("code"));
            StandInServer.refuse(ACTIVE, false);
            StandInServer.unreachable(ACTIVE, true);
            game.splusInit();
            assertEquals("6004", new JSONObject(GameHost.await("on_init_failed")).getString("code"));
        } finally {
            StandInServer.refuse(ACTIVE, false);
            StandInServer.unreachable(ACTIVE, false);
        }
    }

    @Test
    public void functionReportsNoFeatures() throws Exception {
        GameHost.startGame().splusFunction();
        JSONObject flags = new JSONObject(GameHost.await("on_init_sdk"));
        // Every one of these six flags must be false.
        for (String flag : new String[]{"isEnterUserCenter", "isEnterBBS", "isExitGame", "isLogout", "isSwitchAccount", "isShareSdk"}) {
            assertFalse(flag, flags.getBoolean(flag));
        }
    }
}
