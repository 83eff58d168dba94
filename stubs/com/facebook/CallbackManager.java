// Stand-in for the Facebook SDK's sign-in (not the real SDK): only what FbUtilActivity and R2FacebookApi call.
package com.facebook;

import java.util.HashMap;
import java.util.Map;

import android.content.Intent;

/** Hands the activity result of a login screen to the callback registered for its request code. */
public final class CallbackManager {
	private final Map<Integer, ResultHandler> mHandlers = new HashMap<Integer, ResultHandler>();

	private CallbackManager() {
	}

	/** What a registered callback does with the result of its screen. */
	public interface ResultHandler {
		void onActivityResult(int resultCode, Intent data);
	}

	public void registerHandler(int requestCode, ResultHandler handler) {
		mHandlers.put(requestCode, handler);
	}

	/** Returns false when no callback is registered for the request code. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		ResultHandler handler = mHandlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.onActivityResult(resultCode, data);
		return true;
	}

	public static final class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}
}
