/*
 * Plays the sample stream and waits for its playlist, then sends synthetic touches to the topmost
 * child of the player's container. It checks volume, brightness, seeking, the header and the lock.
 * All events carry times from the time field, which each gesture moves on, so the GestureDetector
 * sees the spacing the test chooses rather than real time.
 */
package com.et.filmyfy.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.et.filmyfy.Host;
import com.et.filmyfy.app.AppConfig;
import com.et.filmyfy.model.VideoModel;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Touches go to the overlay that addController lays over the player, as MotionEvents. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private JWPlayerActivity activity;
    private View overlay;
    private AudioManager audio;
    /**
     * The uptime clock the synthetic events use; only swipe moves it forward, and only doubleTap
     * moves it back.
     */
    private long time;

    @Before public void play() throws Exception {
        Host.startServer();
        MobileAds.setFill(false);
        activity = Host.launch(new VideoModel("v1", "Sample film", AppConfig.SERVER_URL + "/streamify/sample", null));
        assertTrue(Host.runUntil(() -> !activity.player.getPlaylist().isEmpty(), 10));
        // The last child, drawn on top, is the view the touches go to.
        overlay = activity.container.getChildAt(activity.container.getChildCount() - 1);
        audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        time = SystemClock.uptimeMillis();
    }

    private void touch(int action, float x, float y) {
        // Down time and event time are both set to time; x and y are in the overlay's own pixels.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        overlay.dispatchTouchEvent(event);
        // Returns the event to the pool once the overlay is done with it.
        event.recycle();
    }

    /** A gesture starts a second after the last one, so two never make a double tap by chance. */
    private void swipe(float x, float fromY, float toY) {
        time += 1000;
        touch(MotionEvent.ACTION_DOWN, x, fromY);
        time += 50;
        touch(MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2);
        time += 50;
        touch(MotionEvent.ACTION_UP, x, toY);
    }

    private void tap(float x) {
        // Down and up at the same height move 0 px, so no swipe is reported and only the tap
        // callbacks can run.
        swipe(x, overlay.getHeight() / 2f, overlay.getHeight() / 2f);
    }

    private void doubleTap(float x) {
        tap(x);
        // The second tap starts 100 ms after the first one ends.
        time -= 900;
        // Worked through: the first tap goes down at T and up at T+100. time is then T-800, so the
        // second tap goes down at T+200, within the double-tap timeout.
        tap(x);
    }

    @Test public void swipesChangeVolumeOnTheLeftAndBrightnessOnTheRight() {
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // A long upward swipe on the left quarter raises the volume.
        swipe(overlay.getWidth() / 4f, overlay.getHeight() * 0.9f, overlay.getHeight() * 0.1f);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(volume > 5);
        assertEquals(View.VISIBLE, activity.indVolLayout.getVisibility());
        // The label is an integer percent of the maximum; volume 10 of 15 shows 66%.
        assertEquals(volume * 100 / max + "%", activity.indVol.getText().toString());

        // 102 on the 0 to 255 scale is 0.4, the starting point for the brightness swipe.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 102);
        // A short upward swipe on the right quarter raises the window brightness above 0.4 but not
        // to 1.
        swipe(overlay.getWidth() * 0.75f, overlay.getHeight() * 0.6f, overlay.getHeight() * 0.5f);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0.4f && brightness < 1f);
        assertEquals(View.VISIBLE, activity.indBrnLayout.getVisibility());
        // The label rounds, so 0.456 shows 46%.
        assertEquals(Math.round(brightness * 100) + "%", activity.indBrn.getText().toString());
    }

    @Test public void doubleTapsSeekTenSecondsOnTheRightAndLeftThirds() {
        // At 90% of the width the double tap lands in the right third and seeks from 0 to 10000
        // ms.
        doubleTap(overlay.getWidth() * 0.9f);
        assertEquals(10000, activity.player.getPosition());
        assertEquals(View.VISIBLE, activity.txtFwd.getVisibility());
        assertEquals(">> 10 secs", activity.txtFwd.getText().toString());

        // At 10% of the width it lands in the left third and seeks back to 0.
        doubleTap(overlay.getWidth() * 0.1f);
        assertEquals(0, activity.player.getPosition());
        assertEquals(">> 10 secs", activity.txtBwd.getText().toString());
    }

    @Test public void lockIgnoresGesturesUntilUnlockedAndTheHeaderFollowsTheControlBar() {
        // A single tap in the middle third is a player click, which hides the header; the next tap
        // shows it again.
        tap(overlay.getWidth() / 2f);
        assertEquals(View.INVISIBLE, activity.headerLayout.getVisibility());
        tap(overlay.getWidth() / 2f);
        assertEquals(View.VISIBLE, activity.headerLayout.getVisibility());

        // Locking turns the controls off and hides both the header and the lock button.
        activity.imgLock.performClick();
        assertFalse(activity.player.getControls());
        assertEquals(View.INVISIBLE, activity.headerLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.imgLock.getVisibility());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // While locked, the swipe changes nothing but brings the lock button back so it can be
        // pressed.
        swipe(overlay.getWidth() / 4f, overlay.getHeight() * 0.9f, overlay.getHeight() * 0.1f);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(View.VISIBLE, activity.imgLock.getVisibility());

        // Unlocking brings back the controls, and the header with them.
        activity.imgLock.performClick();
        assertTrue(activity.player.getControls());
        assertEquals(View.VISIBLE, activity.headerLayout.getVisibility());
    }
}
