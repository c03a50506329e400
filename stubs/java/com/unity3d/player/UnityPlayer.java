// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the engine is a host and is not rebuilt):
// the running activity, and UnitySendMessage printed as one line for the game's side to read.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + " " + method + " " + message);
    }
}
