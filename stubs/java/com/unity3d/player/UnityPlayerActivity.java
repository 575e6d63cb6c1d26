package com.unity3d.player;

import android.app.Activity;

/** Stand-in for the Unity engine's player activity: the engine is not rebuilt, so it shows nothing. */
public class UnityPlayerActivity extends Activity {
}
