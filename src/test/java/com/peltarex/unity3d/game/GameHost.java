package com.peltarex.unity3d.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.StandInPlayStore;
import com.facebook.StandInFacebookAccount;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandInServer;

/**
 * The host's part, shared by the start example and the tests: what Android, the device and the
 * game's scripts would do around the game's activity. It starts the stand-in servers, registers
 * the stand-in billing service, creates the activity, builds each activity the code starts,
 * answers the purchase screen as the stand-in store says and the Facebook login screen with its
 * signed-in user, and reads what Unity receives.
 */
public final class GameHost {
    public static final int GAME_ID = 1000001;
    public static final String APP_KEY = "demo-app-key";
    public static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private static final List<Activity> started = new ArrayList<Activity>();
    private static final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
    private static int cursor = 0;

    private GameHost() {
    }

    /** Starts the servers and the billing service, then the game's activity, as a launch would. */
    public static SplusUnityPlayerActivity startGame() throws Exception {
        StandInServer.start();
        StandInServer.addGame(GAME_ID, APP_KEY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BILLING_BIND).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                StandInPlayStore.binder(app));
        // A device has its ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a17e04b3d68");
        started.clear();
        cursor = UnityPlayer.messages().size();
        SplusUnityPlayerActivity game = Robolectric.buildActivity(SplusUnityPlayerActivity.class).setup().get();
        // The game's scripts set their id and key before they call splusInit.
        game.setSplusGameConfig(GAME_ID, APP_KEY);
        return game;
    }

    /** Runs the main thread, started activities, purchase and login screens until the condition holds. */
    public static boolean pumpUntil(Condition condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            launchStartedActivities();
            answerPurchaseScreens();
            if (condition.holds()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** Runs everything for a while, for what should not happen. */
    public static void pump(long millis) throws Exception {
        pumpUntil(new Condition() {
            public boolean holds() {
                return false;
            }
        }, millis);
    }

    /** Waits for the next message to the game with that method and returns its text. */
    public static String await(final String method) throws Exception {
        final String[] text = new String[1];
        boolean found = pumpUntil(new Condition() {
            public boolean holds() {
                List<UnityPlayer.Message> messages = UnityPlayer.messages();
                for (int i = cursor; i < messages.size(); i++) {
                    if (messages.get(i).method.equals(method)) {
                        text[0] = messages.get(i).text;
                        cursor = i + 1;
                        return true;
                    }
                }
                return false;
            }
        }, 15000);
        if (!found) {
            throw new AssertionError("no " + method + " message; Unity got " + sent());
        }
        return text[0];
    }

    /** The methods the game was sent since the activity started. */
    public static List<String> sent() {
        List<String> methods = new ArrayList<String>();
        List<UnityPlayer.Message> messages = UnityPlayer.messages();
        for (UnityPlayer.Message message : messages.subList(Math.min(cursor, messages.size()), messages.size())) {
            methods.add(message.method);
        }
        return methods;
    }

    /** Presses a button of the dialog on screen, as the player would. */
    public static void press(int whichButton) throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(whichButton).performClick();
        pump(50);
    }

    /** Waits for the request to that path after the first count and returns its parameters. */
    public static Map<String, String> next(final String path, final int count) throws Exception {
        if (!pumpUntil(new Condition() {
            public boolean holds() {
                return requestsTo(path).size() > count;
            }
        }, 10000)) {
            throw new AssertionError("no request " + (count + 1) + " to " + path);
        }
        return requestsTo(path).get(count).params;
    }

    /** The requests the servers got to that path, oldest first. */
    public static List<StandInServer.Request> requestsTo(String path) {
        List<StandInServer.Request> found = new ArrayList<StandInServer.Request>();
        for (StandInServer.Request request : StandInServer.requests()) {
            if (request.path.equals(path)) {
                found.add(request);
            }
        }
        return found;
    }

    private static void launchStartedActivities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (StandInFacebookAccount.LOGIN_SCREEN.equals(intent.getAction())) {
                // Started for result by the activity built just before (the newest are taken first).
                Instrumentation.ActivityResult result = StandInFacebookAccount.loginScreenResult();
                shadowOf(started.get(started.size() - 1)).receiveResult(intent, result.getResultCode(), result.getResultData());
            } else if (intent.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                started.add(Robolectric.buildActivity(type, intent).setup().get());
            }
        }
    }

    private static void answerPurchaseScreens() {
        for (Activity activity : new ArrayList<Activity>(started)) {
            ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
            if (request != null && answered.add(request)) {
                Instrumentation.ActivityResult result = StandInPlayStore.purchaseScreenResult();
                shadowOf(activity).callOnActivityResult(request.requestCode, result.getResultCode(), result.getResultData());
            }
        }
    }

    /** Something the host waits for. */
    public interface Condition {
        boolean holds() throws Exception;
    }
}
