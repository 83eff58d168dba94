// Stand-in for the Unity engine, not the real one.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's message bridge. Each message the activity sends to the game's
 * scripts is printed and kept, in order, for the host (the start example or a test) to read.
 */
public class UnityPlayer {

    /** One message: the game object, its script method and the text passed. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String text;

        Message(String gameObject, String method, String text) {
            this.gameObject = gameObject;
            this.method = method;
            this.text = text;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + text + ")";
        }
    }

    private static final List<Message> messages = Collections.synchronizedList(new ArrayList<Message>());

    public static void UnitySendMessage(String gameObject, String method, String text) {
        Message message = new Message(gameObject, method, text);
        System.out.println("[Unity] " + message);
        messages.add(message);
    }

    /** The messages sent so far, oldest first. */
    public static List<Message> messages() {
        synchronized (messages) {
            return new ArrayList<Message>(messages);
        }
    }
}
