/*
 * Robolectric test that pressing btnChange in the player, launched with a drive path, starts
 * gdrivePlayerActivity with the same video and auto_play set, then finishes itself. It then builds
 * that activity from the captured intent and checks that its WebView loads the path and may play
 * media without a tap.
 */
package com.et.filmyfy.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.et.filmyfy.Host;
import com.et.filmyfy.R;
import com.et.filmyfy.model.VideoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchPlayerTest {

    @Test public void changeHandsTheVideoToTheDrivePlayerAndCloses() throws Exception {
        Host.startServer();
        String path = PlayVideoTest.DRIVE + "sample/view";
        JWPlayerActivity activity = Host.launch(new VideoModel("v1", "Sample film", path, null));
        activity.findViewById(R.id.btnChange).performClick();
        // The condition already holds, so this waits for nothing beyond what Host.runUntil does
        // before its first check.
        Host.runUntil(() -> true, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(gdrivePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(path, ((VideoModel) intent.getSerializableExtra("video")).getVideoPath());
        assertTrue(intent.getBooleanExtra("auto_play", false));
        assertTrue(activity.isFinishing());

        gdrivePlayerActivity drive = Robolectric.buildActivity(gdrivePlayerActivity.class, intent).setup().get();
        // The WebView is expected as the first child of the content view.
        WebView web = (WebView) ((ViewGroup) drive.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(path, shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getMediaPlaybackRequiresUserGesture());
    }
}
