package com.adjust.sdk;

import android.util.Log;

/** Stand-in for Adjust (a tracking service, not rebuilt): it logs each event. */
public class Adjust {
  public static void trackEvent(AdjustEvent event) {
    Log.i("Adjust", event.toString());
  }
}
