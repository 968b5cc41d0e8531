/*
 * Reads the VideoModel from the "video" extra and loads its path in a full-screen WebView with
 * JavaScript turned on.
 */
package com.et.filmyfy.player;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.et.filmyfy.model.VideoModel;

/**
 * Plays the handed video in Drive's own web player; with auto_play it starts without a tap.
 */
public class gdrivePlayerActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoModel videoModel = (VideoModel) getIntent().getSerializableExtra("video");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // When auto_play is absent the extra reads false, so playback needs a user gesture; when
        // it is true, no gesture is needed.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(!getIntent().getBooleanExtra("auto_play", false));
        setContentView(webView);
        webView.loadUrl(videoModel.getVideoPath());
    }
}
