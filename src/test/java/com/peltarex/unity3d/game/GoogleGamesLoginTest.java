package com.peltarex.unity3d.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.splus.sdk._r2.SplusSdkR2Application;
import com.evrania.sdk.google.games.R2GoogleGamesLoginAct;
import com.evrania.sdk.google.games.callbacks.R2GoogleGamesLoginCallback;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginError;
import com.evrania.sdk.google.games.entity.R2GoogleGamesLoginResult;
import com.google.android.gms.common.StandInGoogleAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleGamesLoginTest {
    /**
     * Collects callback outcomes in arrival order: results and errors as their objects, and a
     * cancel as the string "cancel".
     */
    private final List<Object> got = new ArrayList<Object>();
    private final R2GoogleGamesLoginCallback callback = new R2GoogleGamesLoginCallback() {
        public void onSuccess(R2GoogleGamesLoginResult result) {
            got.add(result);
        }

        public void onError(R2GoogleGamesLoginError error) {
            got.add(error);
        }

        public void onCancel() {
            got.add("cancel");
        }
    };

    @Test
    public void signsInInGamesAndPlusMode() throws Exception {
        SplusUnityPlayerActivity game = GameHost.startGame();
        SplusSdkR2Application app = (SplusSdkR2Application) RuntimeEnvironment.getApplication();
        StandInGoogleAccount.signIn("gp-71001", "Cho");
        for (boolean single : new boolean[]{true, false}) {
            got.clear();
            // Without this, the second round could reuse the client connected in the first round
            // and skip the connect path.
            app.setGoogleApiClient(null);
            R2GoogleGamesLoginAct.start(game, single, callback);
            // Waits up to 5000 ms for any outcome, then pumps 200 ms more so that a late duplicate
            // callback would show up in the size check below.
            assertTrue(GameHost.pumpUntil(() -> !got.isEmpty(), 5000));
            GameHost.pump(200);
            assertEquals(1, got.size());
            R2GoogleGamesLoginResult result = (R2GoogleGamesLoginResult) got.get(0);
            assertEquals("Cho", result.getGoogleDisplayName());
            assertEquals("gp-71001", result.getGoogleUid());
            // Success must leave a connected client stored on the application.
            assertTrue(app.getGoogleApiClient().isConnected());
        }
    }
}
