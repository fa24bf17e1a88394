// Stand-in for the Unity engine's UnityPlayer: each message Unity would receive is logged under the
// tag "Unity" as "<object>.<method> <json>", where tests and the example read it back.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + " " + message);
    }
}
