/*
 * Intro screen that initializes GKManager, loads numbered JPEG assets into the background image,
 * plays a bundled raw video and shows an alert when it ends. The back key is swallowed and taps on
 * the cover view are absorbed, and the alert offers no way to close it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.lantalix.velbetor.GKManager;

import java.io.InputStream;

public class VideoPlayerActivity extends Activity {

    /**
     * Set once any asset decodes; the completion alert then appends "!" to its title.
     */
    public boolean isDrawableLoaded = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GKManager.share().init(getApplication(), this, "", "", false);

        setContentView(R.layout.activity_video_player);

        try {

            int count = 20; // picture count

            // load assetpack drawable
            AssetManager assets = getAssets();
            // Files are named 1.jpg to 20.jpg by i+1, and each pass replaces the previous image,
            // so on success 20.jpg stays shown. A missing file throws out of the loop to the outer
            // catch, leaving the last image that loaded.
            for(int i=0; i<count; i++) {
                Drawable drawable;
                try (InputStream open = assets.open((i+1) + ".jpg")) {
                    drawable = Drawable.createFromStream(open, "src");
                }
                Log.e("asset pack", "Success");
                // set background drawable
                ImageView imgView = findViewById(R.id.bg);
                imgView.setImageDrawable(drawable);
                isDrawableLoaded = true;
            }

        } catch (Exception e) {
            Log.e("asset pack", e.getMessage());
        }

        VideoView videoView = findViewById(R.id.videoView);
        // The android.resource URI addresses the raw video by its numeric resource id under this
        // package.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.test));
        videoView.setMediaController(new MediaController(this));

        videoView.start();

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                AlertDialog alertDialog = new AlertDialog.Builder(VideoPlayerActivity.this).create();
                alertDialog.setTitle(getString(R.string.alert_title) + (isDrawableLoaded ? "!" : ""));
                alertDialog.setMessage(getString(R.string.alert_message));
                // Not cancelable and given no buttons, the alert cannot be dismissed by the user.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });

        // Registering even an empty listener makes the cover clickable, so it consumes taps
        // instead of passing them to views beneath.
        findViewById(R.id.cover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back handling, so the back key
        // does not close the activity.
        if(keyCode == KeyEvent.KEYCODE_BACK) return false;
        return super.onKeyUp(keyCode, event);
    }
}
