package com.unity3d.player;

import android.util.Log;

/** Stand-in for the Unity engine's message bridge: it logs each message sent to the game. */
public class UnityPlayer {
  /**
   * Only logs; Unity calls the method on the object.
   */
  public static void UnitySendMessage(String gameObject, String method, String message) {
    Log.i("Unity", gameObject + "." + method + "(" + message + ")");
  }
}
