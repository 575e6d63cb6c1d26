package com.melvolio.secret;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.unity3d.player.OverrideUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
  @Test
  public void launcherIsTheInstanceWhileAlive() {
    ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
    assertSame(controller.get(), OverrideUnityActivity.instance);
    controller.pause().stop().destroy();
    assertNull(OverrideUnityActivity.instance);
  }
}
