package com.melvolio.secret;

import android.os.Bundle;

import com.lantalix.velbetor.GKManager;
import com.unity3d.player.OverrideUnityActivity;
import com.unity3d.player.UnityPlayer;

/** The game's launcher: sets up the SDK and buys coins for the game. */
public class GameActivity extends OverrideUnityActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // false sends purchases through Google Play; the tests call init again with true for QooApp.
    GKManager.share().init(getApplication(), this, getString(R.string.gk_google_client_id), "", false);
  }

  /** The outcome goes back to the game's GKManager object: OnPaySuccess(orderId) or OnPayFailed(message). */
  @Override
  protected void purchaseCoin(String coinId) {
    GKManager.share().pay(this, coinId, new GKManager.PayCallback() {
      @Override
      public void onSuccess(String orderId) {
        // UnitySendMessage takes an object name, a method name and one string argument.
        UnityPlayer.UnitySendMessage("GKManager", "OnPaySuccess", orderId);
      }

      @Override
      public void onFailed(String message) {
        UnityPlayer.UnitySendMessage("GKManager", "OnPayFailed", message);
      }
    });
  }
}
