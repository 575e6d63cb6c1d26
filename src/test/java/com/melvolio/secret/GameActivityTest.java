/*
 * Runs the game's launcher under Robolectric against a local GameServer and drives sign-in and
 * payment end to end, reading results from the login callback and the Unity and Adjust log tags.
 * Sign-in tests click the chooser, feed a provider result to the login activity, then run the
 * "auto" sign-in that follows; payment tests set the billing or QooApp answer first and wait for
 * currentOrder to clear.
 */
package com.melvolio.secret;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.lantalix.velbetor.GKLoginHandleActivity;
import com.lantalix.velbetor.GKManager;
import com.lantalix.velbetor.GKUserInfo;
import com.qooapp.opensdk.QooAppOpenSDK;
import com.unity3d.player.OverrideUnityActivity;

import gameserver.GameServer;

import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import velbetor.purchase.SessionStore;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
  static GameServer server;
  ActivityController<GameActivity> controller;
  GameActivity game;
  GKLoginHandleActivity login;
  /**
   * Set by callback: a GKUserInfo on success, "type: message" text on failure; tests null it
   * before a second sign-in.
   */
  Object outcome;
  final GKManager.LoginCallback callback = new GKManager.LoginCallback() {
    @Override
    public void onSuccess(GKUserInfo userInfo) {
      outcome = userInfo;
    }

    @Override
    public void onFailed(String type, String message) {
      outcome = type + ": " + message;
    }
  };

  @BeforeClass
  public static void startServer() throws Exception {
    server = new GameServer();
  }

  @AfterClass
  public static void stopServer() {
    server.stop();
  }

  @Before
  public void startGame() {
    // setup() runs create, start and resume, so GameActivity.onCreate has called init.
    game = (controller = Robolectric.buildActivity(GameActivity.class).setup()).get();
  }

  void await(BooleanSupplier done) throws InterruptedException {
    // Polls up to 500 times, 10 ms apart (about five seconds), idling the main looper so posted
    // callbacks run; it never fails itself, the assertion after it does.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  static String logs(String tag) {
    // Joins the tag's messages with newlines; gives "" when nothing was logged.
    return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
  }

  GKLoginHandleActivity startLogin() {
    // Takes the next activity the game started, consuming that intent, and builds the login
    // activity from it.
    return Robolectric.buildActivity(GKLoginHandleActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
  }

  /** Picks a provider in the chooser, answers its sign-in screen, then runs the "auto" check that follows. */
  Object signIn(int provider, int resultCode, Intent result) throws InterruptedException {
    GKManager.share().login(game, callback);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(provider);
    login = startLogin();
    // Answers whatever the login activity started, the provider's screen, with the given result
    // code and data.
    shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), resultCode, result);
    // Stops at a failure outcome or once the game starts the "auto" login after a server sign-in.
    await(() -> outcome != null || shadowOf(game).peekNextStartedActivity() != null);
    // Only a successful sign-in leaves outcome null here, so its "auto" login is started.
    if (outcome == null) {
      startLogin();
    }
    await(() -> outcome != null);
    return outcome;
  }

  Object facebook(String token) throws InterruptedException {
    return signIn(0, RESULT_OK, new Intent().putExtra("user_id", "f1").putExtra("access_token", token));
  }

  @Test
  public void launcherIsTheInstanceWhileAlive() {
    assertSame(game, OverrideUnityActivity.instance);
    controller.pause().stop().destroy();
    assertNull(OverrideUnityActivity.instance);
  }

  @Test
  public void facebookSignIn() throws Exception {
    assertEquals("facebook:f1", ((GKUserInfo) facebook("t")).openId);
  }

  @Test
  public void googleSignInWithTheServerClientId() throws Exception {
    GKUserInfo user = (GKUserInfo) signIn(1, RESULT_OK, new Intent().putExtra("id", "g1").putExtra("id_token", "t"));
    assertEquals("google:g1", user.openId);
    assertTrue(user.uid.matches("\\d+") && !user.gameToken.isEmpty());
    // The Google login intent carries gk_google_client_id from init.
    assertEquals(game.getString(R.string.gk_google_client_id), login.getIntent().getStringExtra("id"));
  }

  @Test
  public void twitterSignIn() throws Exception {
    // The user id is sent as a long.
    assertEquals("twitter:7", ((GKUserInfo) signIn(2, RESULT_OK, new Intent().putExtra("token", "t").putExtra("user_id", 7L))).openId);
  }

  @Test
  public void autoSignInWithTheStoredSession() throws Exception {
    String uid = ((GKUserInfo) facebook("t")).uid;
    // Cleared so the await below waits for the new result.
    outcome = null;
    GKManager.share().login(game, callback);
    // With a stored session no chooser appears; the next started activity is the "auto" login.
    assertEquals("auto", startLogin().getIntent().getStringExtra("type"));
    await(() -> outcome != null);
    assertEquals(uid, ((GKUserInfo) outcome).uid);
  }

  @Test
  public void failedAutoSignInClearsTheSessionAndShowsTheChooser() throws Exception {
    // A token the server won't accept, so the "auto" path runs and fails.
    GKManager.share().saveAccessToken(game, "stale");
    GKManager.share().login(game, callback);
    startLogin();
    await(() -> outcome != null);
    assertEquals("auto: invalid session", outcome);
    assertNull(SessionStore.accessToken(game));
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
  }

  @Test
  public void cancelledGoogleAndRefusedSignInFail() throws Exception {
    assertEquals("google: 12501: sign-in cancelled", signIn(1, RESULT_CANCELED, null));
    outcome = null;
    // An empty Facebook token is refused and stores no session.
    assertEquals("facebook: sign-in refused", facebook(""));
    assertNull(SessionStore.accessToken(game));
  }

  @Test
  public void paidCoinIsCheckedConsumedAcknowledgedAndTracked() throws Exception {
    facebook("t");
    BillingClient billing = GKManager.share().billingClient;
    // The billing client answers unpaid unless paid is set.
    billing.paid = true;
    game.purchaseCoin("coin_60");
    // Read before the consume removes it from the owned list.
    Purchase purchase = billing.queryPurchases().get(0);
    await(() -> GKManager.share().currentOrder == null);
    assertEquals("GKManager.OnPaySuccess(" + purchase.getOrderId() + ")", logs("Unity"));
    assertTrue(billing.queryPurchases().isEmpty() && purchase.isAcknowledged());
    assertTrue(logs("Adjust").startsWith("paytrk") && logs("Adjust").contains("revenue=0.99 USD"));
  }

  @Test
  public void unpaidCoinFails() {
    // Without paid the billing client fails at once, so no await is needed.
    game.purchaseCoin("coin_60");
    assertEquals("GKManager.OnPayFailed(user cancelled)", logs("Unity"));
  }

  @Test
  public void refusedReceiptFailsAndConsumesNothing() throws Exception {
    facebook("t");
    GKManager.share().billingClient.paid = true;
    // A product the server refuses: the purchase stays owned and unconsumed.
    game.purchaseCoin("coin_unknown");
    await(() -> !logs("Unity").isEmpty());
    assertEquals("GKManager.OnPayFailed(receipt refused)", logs("Unity"));
    assertEquals(1, GKManager.share().billingClient.queryPurchases().size());
  }

  @Test
  public void consumeErrorConsumesWhatIsStillOwned() throws Exception {
    facebook("t");
    BillingClient billing = GKManager.share().billingClient;
    billing.paid = true;
    // Only the first consume fails; the await ends once a later consume empties the owned list.
    billing.failNextConsume = true;
    game.purchaseCoin("coin_60");
    await(() -> billing.queryPurchases().isEmpty());
    assertTrue(billing.queryPurchases().isEmpty());
    // The retry leaves currentOrder set, and no Adjust event is logged.
    assertEquals("coin_60", GKManager.share().currentOrder);
    assertEquals("", logs("Adjust"));
  }

  @Test
  public void qooAppCoinIsCheckedConsumedAndTracked() throws Exception {
    facebook("t");
    // A second init switches pay to QooApp and replaces the billing client.
    GKManager.share().init(game.getApplication(), game, "", "", true);
    QooAppOpenSDK.getInstance().paid = true;
    game.purchaseCoin("coin_330");
    await(() -> GKManager.share().currentOrder == null);
    assertTrue(logs("Unity").startsWith("GKManager.OnPaySuccess(QOO"));
    assertTrue(logs("Adjust").contains("revenue=4.99 USD"));
  }

  @Test
  public void unpaidQooAppCoinFails() {
    GKManager.share().init(game.getApplication(), game, "", "", true);
    QooAppOpenSDK.getInstance().paid = false;
    game.purchaseCoin("coin_60");
    assertEquals("GKManager.OnPayFailed(purchase cancelled)", logs("Unity"));
  }
}
