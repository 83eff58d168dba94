package com.peltarex.unity3d.game;

import static org.junit.Assert.*;

import com.android.splus.sdk.apiinterface.MD5Util;
import com.google.android.gms.common.StandInGoogleAccount;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class RoleAndLifecycleTest {
    private static final String ONLINE = "/statistics/onlineTime";

    private static JSONObject login(SplusUnityPlayerActivity game) throws Exception {
        StandInGoogleAccount.signIn("gp-50001", "Carol");
        game.splusInit();
        GameHost.await("on_init_success");
        game.splusLogin("1");
        return new JSONObject(GameHost.await("on_login_success"));
    }

    @Test
    public void roleReportReachesServer() throws Exception {
        SplusUnityPlayerActivity game = GameHost.startGame();
        JSONObject user = login(game);
        int count = GameHost.requestsTo("/user/role").size();
        game.splusSendGameStatics("7", "Server 7", "role-7", "Hero", "12", "levelUp", "3", "900");
        Map<String, String> p = GameHost.next("/user/role", count);
        assertEquals("role-7", p.get("roleId"));
        assertEquals("Hero", p.get("roleName"));
        assertEquals("7", p.get("serverId"));
        assertEquals("Server 7", p.get("serverName"));
        assertEquals("levelUp", p.get("do"));
        assertEquals("12", p.get("roleLevel"));
        assertEquals(user.getString("uid"), p.get("uid"));
        assertEquals(user.getString("p_uid"), p.get("partner_uid"));
        // The expected sign is the lowercase MD5 of uid, partner_uid, the fixed string "role-77",
        // the sent time and the app key, concatenated in that order.
        assertEquals(MD5Util.getMd5toLowerCase(p.get("uid") + p.get("partner_uid") + "role-77" + p.get("time") + GameHost.APP_KEY), p.get("sign"));
    }

    @Test
    public void focusAndOnlineTime() throws Exception {
        GameHost.startGame();
        // A second activity is driven through its controller, so the test can pause, stop and
        // restart it.
        ActivityController<SplusUnityPlayerActivity> c = Robolectric.buildActivity(SplusUnityPlayerActivity.class).setup();
        SplusUnityPlayerActivity game = c.get();
        // Losing and regaining window focus reach Unity as on_pause and on_resume.
        game.onWindowFocusChanged(false);
        GameHost.await("on_pause");
        game.onWindowFocusChanged(true);
        GameHost.await("on_resume");

        JSONObject user = login(game);
        int count = GameHost.requestsTo(ONLINE).size();
        // Stopping a logged-in activity reports one session, whose loginTime is not after its
        // logoutTime.
        c.pause().stop();
        Map<String, String> first = GameHost.next(ONLINE, count);
        assertEquals(user.getString("uid"), first.get("uid"));
        long login = Long.parseLong(first.get("loginTime"));
        assertTrue(login <= Long.parseLong(first.get("logoutTime")));

        // Sleeping for more than a second makes the next session's loginTime strictly later, even
        // if times are whole seconds.
        Thread.sleep(1100);
        c.restart().resume();
        c.pause().stop();
        // The restarted session produces the next report after the first one.
        Map<String, String> second = GameHost.next(ONLINE, count + 1);
        assertTrue(Long.parseLong(second.get("loginTime")) > login);
        assertTrue(Long.parseLong(second.get("loginTime")) <= Long.parseLong(second.get("logoutTime")));
    }
}
