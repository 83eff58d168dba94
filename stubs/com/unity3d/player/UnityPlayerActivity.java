// Stand-in for the Unity engine, not the real one.
package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player activity: the game's activity extends it. The engine
 * itself is not here; this only lets the project's activity run as a plain Android activity.
 */
public class UnityPlayerActivity extends Activity {
}
