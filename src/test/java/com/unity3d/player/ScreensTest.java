/*
 * Checks two Unity player screens under Robolectric: the video activity's background, bundled
 * video and closing dialog, and the web activity's address, zoom, mixed-content setting and link
 * handling.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
  @Test
  public void videoShowsTheLastImageAndTheBundledVideoThenAFixedDialog() {
    VideoPlayerActivity video = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
    assertEquals(28, ((ImageView) video.findViewById(R.id.bg)).getDrawable().getIntrinsicWidth()); // 20.jpg
    ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView));
    // The video is the raw resource test, addressed through the app's package.
    assertEquals("android.resource://com.melvolio.secret/" + R.raw.test, player.getVideoURIString());
    // Finishing the video, with no player passed, opens the dialog.
    player.getOnCompletionListener().onCompletion(null);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals(video.getString(R.string.alert_title) + "!", shadowOf(dialog).getTitle().toString());
    // Back can't dismiss the dialog.
    assertFalse(shadowOf(dialog).isCancelable());
  }

  @Test
  public void webLoadsTheAddressWithItsZoomAndFiltersLinks() {
    // The address has no scheme; zoom is a text zoom percentage.
    Intent intent = new Intent().putExtra("url", "example.com").putExtra("zoom", 150);
    WebView web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.fullWebView);
    ShadowWebView shadow = shadowOf(web);
    assertEquals("https://example.com", shadow.getLastLoadedUrl());
    assertEquals(150, web.getSettings().getTextZoom());
    assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    WebViewClient client = shadow.getWebViewClient();
    // market: links are taken over (true) rather than loaded in the view.
    assertTrue(client.shouldOverrideUrlLoading(web, "market://details"));
    // An http link is loaded in this view instead.
    client.shouldOverrideUrlLoading(web, "http://example.com/next");
    assertEquals("http://example.com/next", shadow.getLastLoadedUrl());
    // Without a url extra the activity finishes at once.
    assertTrue(Robolectric.buildActivity(WebViewActivity.class).setup().get().isFinishing());
  }
}
