package com.peltarex.unity3d.game;

import com.android.vending.billing.StandInPlayStore;
import com.facebook.StandInFacebookAccount;
import com.google.android.gms.common.StandInGoogleAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Android (Robolectric) creates the game's activity, and this plays the game's scripts,
 * calling the activity's public methods as they do. Each message Unity receives is printed.
 * Run it with the README's start command; it is not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void play() throws Exception {
        SplusUnityPlayerActivity game = GameHost.startGame();
        // The device's accounts and the store's catalogue.
        StandInGoogleAccount.signIn("gp-20001", "Alice");
        StandInFacebookAccount.signIn("fb-30001", "Alice");
        StandInPlayStore.addProduct("6", "US$0.99", "60 gems", "A pouch of 60 gems");

        game.splusInit();
        GameHost.await("on_init_success");
        game.splusLogin("1");
        GameHost.await("on_login_success");
        game.splusLoginType();
        GameHost.await("_on_getLoginType");
        game.splusSendGameStatics("1", "Server 1", "role-1", "Hero", "10", "enterServer", "0", "0");
        game.splusRecharge(6, "1", "Server 1", "role-1", "Hero", "game-order-1", "6", "60 gems", "");
        GameHost.await("on_get_pay_order_id");
        GameHost.await("on_pay_failed");
        game.splusBindAccount("2");
        GameHost.await("on_bindaccount_succcallback");
        game.splusFunction();
        GameHost.await("on_init_sdk");
    }
}
