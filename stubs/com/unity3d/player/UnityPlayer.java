// Stand-in for Unity's com.unity3d.player.UnityPlayer (ships with the Unity editor as
// unity-classes.jar, no registry serves it): UnitySendMessage delivers nothing to a script here;
// it keeps each message in order so that a host or a test can read them back.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** One message sent to the Unity side: GameObject name, method name and argument. */
    public static final class Message {
        public final String gameObject;
        public final String method;
        public final String message;

        Message(String gameObject, String method, String message) {
            this.gameObject = gameObject;
            this.method = method;
            this.message = message;
        }

        @Override
        public String toString() {
            return gameObject + "." + method + "(" + message + ")";
        }
    }

    private static final List<Message> sent = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sent) {
            sent.add(new Message(gameObject, method, message));
        }
    }

    /** The messages sent so far, oldest first. */
    public static List<Message> getSentMessages() {
        synchronized (sent) {
            return new ArrayList<>(sent);
        }
    }

    public static void clearSentMessages() {
        synchronized (sent) {
            sent.clear();
        }
    }
}
