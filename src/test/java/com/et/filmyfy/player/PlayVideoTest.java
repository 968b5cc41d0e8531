/*
 * Launches the player with Drive file links and stream paths served by the stub server. It waits
 * with Host.runUntil for the playlist, the thumbnail and a buffering log line. Then it checks
 * sources and cookies, pausing across the lifecycle, the messages for unsupported paths, and the
 * error layout with its retry button.
 */
package com.et.filmyfy.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.et.filmyfy.Host;
import com.et.filmyfy.app.AppConfig;
import com.et.filmyfy.model.VideoModel;
import com.google.android.gms.ads.MobileAds;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    /**
     * A Drive path here is this prefix, a file id and "/view", as in DRIVE + "sample/view".
     */
    static final String DRIVE = "https://drive.google.com/file/d/";

    @Before public void startServer() throws Exception {
        Host.startServer();
    }

    static JWPlayerActivity play(String path) {
        return Host.launch(new VideoModel("v1", "Sample film", path, null));
    }

    /**
     * True once the player has been given its playlist.
     */
    static boolean loaded(JWPlayerActivity activity) {
        return !activity.player.getPlaylist().isEmpty();
    }

    static boolean buffered() {
        // Watches the player's log tag for a line that is exactly "100".
        return ShadowLog.getLogsForTag("JWPlayerActivity").stream().anyMatch(log -> log.msg.equals("100"));
    }

    @Test public void driveVideoPlaysLabelledSourcesWithTheCookieTitleAndThumbnail() throws Exception {
        JWPlayerActivity activity = play(DRIVE + "sample/view");
        // The playlist, its image ending in the sample's .png and the buffering line are all
        // awaited in one condition, within 10 seconds.
        assertTrue(Host.runUntil(() -> loaded(activity) && activity.player.getPlaylist().get(0).getImage().endsWith("/files/sample.png")
                && buffered(), 10));

        List<MediaSource> sources = activity.player.getPlaylist().get(0).getSources();
        // Each stream is labelled by its resolution, and the first is offered once more, labelled
        // as the default.
        assertEquals(Arrays.asList("360p", "720p", "Default(360p)"), Arrays.asList(sources.get(0).getLabel(),
                sources.get(1).getLabel(), sources.get(2).getLabel()));
        assertTrue(sources.get(2).isDefault() && !sources.get(0).isDefault() && !sources.get(1).isDefault());
        // The default entry plays the same file as the 360p one.
        assertEquals(sources.get(0).getFile(), sources.get(2).getFile());
        for (MediaSource source : sources) {
            // Every link answers 200 when sent with the Cookie header the player gave that source.
            assertEquals(200, status(source.getFile(), source.getHttpHeaders().get("Cookie")));
        }
        // Without the cookie the same link is refused with 403, so the player must pass the cookie
        // along.
        assertEquals(403, status(sources.get(0).getFile(), null));
        // The header shows the VideoModel's title.
        assertEquals("Sample film", activity.headerTitle.getText().toString());
    }

    @Test public void streamVideoPlays() throws Exception {
        JWPlayerActivity activity = play(AppConfig.SERVER_URL + "/streamify/sample");
        assertTrue(Host.runUntil(() -> loaded(activity) && buffered(), 10));
        // A stream path yields three sources as well.
        assertEquals(3, activity.player.getPlaylist().get(0).getSources().size());
    }

    @Test public void leavingPausesThePlayerComingBackResumesItAndClosingReleasesIt() throws Exception {
        // No ad can fill, so no ad pause mixes with the pauses that the lifecycle calls make.
        MobileAds.setFill(false);
        ActivityController<JWPlayerActivity> screen = Host.open(new VideoModel("v1", "Sample film", AppConfig.SERVER_URL + "/streamify/sample", null));
        JWPlayerActivity activity = screen.get();
        assertTrue(Host.runUntil(() -> activity.player.getState() == PlayerState.PLAYING && buffered(), 10));
        // Pausing the activity pauses the film, and resuming plays it again.
        screen.pause();
        assertEquals(PlayerState.PAUSED, activity.player.getState());
        screen.resume();
        assertEquals(PlayerState.PLAYING, activity.player.getState());
        // Held before destroy so the released player can still be checked.
        JWPlayerView player = activity.player;
        // Destroy releases the player, which leaves it IDLE.
        screen.pause().stop().destroy();
        assertEquals(PlayerState.IDLE, player.getState());
    }

    @Test public void unsupportedPathsShowAMessageAndFetchNothing() throws Exception {
        // A URL that is neither a Drive link nor a stream path gets a toast and no request.
        JWPlayerActivity activity = play("https://example.org/film.mp4");
        // One second of looper time lets any posted work run before the toast is read.
        Host.runUntil(() -> false, 1);
        assertEquals("Unsupported video", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.player.getPlaylist().isEmpty());

        // The Drive prefix without an id is refused too, and the toast names the VideoModel's id,
        // v1.
        activity = play(DRIVE);
        Host.runUntil(() -> false, 1);
        assertEquals("Unsupported video, Contact support team with video id v1", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.player.getPlaylist().isEmpty());
    }

    @Test public void failedFetchShowsTheErrorLayoutAndRetryFetchesAgain() throws Exception {
        // An id the server does not know ends in the error layout, with a retry button and the
        // player hidden.
        JWPlayerActivity unknown = play(DRIVE + "nothing/view");
        assertTrue(Host.runUntil(() -> unknown.errLayout.getVisibility() == View.VISIBLE, 10));
        assertEquals("Could not load the film", unknown.errText.getText().toString());
        assertEquals(View.VISIBLE, unknown.errBtn.getVisibility());
        assertEquals(View.GONE, unknown.player.getVisibility());

        // An id past its view limit gets its own message and no retry button.
        JWPlayerActivity limited = play(DRIVE + "popular/view");
        assertTrue(Host.runUntil(() -> limited.errLayout.getVisibility() == View.VISIBLE, 10));
        assertEquals("View limit exceeded for the film, please try again later", limited.errText.getText().toString());
        assertEquals(View.GONE, limited.errBtn.getVisibility());

        // With the server down the fetch fails. stopServer also clears Host's flag, so startServer
        // can bring the server back.
        Host.stopServer();
        JWPlayerActivity offline = play(DRIVE + "sample/view");
        assertTrue(Host.runUntil(() -> offline.errLayout.getVisibility() == View.VISIBLE, 10));
        Host.startServer();
        // Retrying after the restart fetches again; the player comes back and the error layout
        // goes away.
        offline.findViewById(com.et.filmyfy.R.id.btnReload).performClick();
        assertTrue(Host.runUntil(() -> loaded(offline), 10));
        assertEquals(View.VISIBLE, offline.player.getVisibility());
        assertFalse(offline.errLayout.isShown());
    }

    /**
     * Opens the link, adds the cookie when one is given, and returns the status; reading the
     * status is what sends the request.
     */
    private static int status(String url, String cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        return connection.getResponseCode();
    }
}
