/*
 * Launches GameActivity from a main launcher intent under Robolectric and prints its component,
 * title and root view.
 */
package com.melvolio.secret;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the game's launcher as Android does and prints what it shows and logs (see README). */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
  @Test
  public void start() {
    // Sends Android log output to standard output so it prints with the test.
    ShadowLog.stream = System.out;
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(BuildConfig.APPLICATION_ID, GameActivity.class.getName());
    GameActivity game = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
    System.out.println("started " + game.getComponentName().flattenToShortString() + " \"" + game.getTitle() + "\", showing " + game.getWindow().getDecorView());
  }
}
