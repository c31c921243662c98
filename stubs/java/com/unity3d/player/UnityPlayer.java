// Stand-in for Unity's UnityPlayer (Unity can't be had here): UnitySendMessage logs the object,
// method and message that a script would have received.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
