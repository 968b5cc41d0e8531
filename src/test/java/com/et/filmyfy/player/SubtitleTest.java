/*
 * Robolectric tests of the player activity given a video whose EN and FR subtitles sit on a local
 * server started before each test. Host.runUntil drives the app until a condition holds or its
 * limit passes. The tests check that missing subtitles download under a progress dialog into a
 * subs folder of the download directory, and that a file already there is kept. They also check
 * that skipping closes the dialog at once. In every case the playlist must end with one local
 * caption per language, EN the default.
 */
package com.et.filmyfy.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.et.filmyfy.Host;
import com.et.filmyfy.R;
import com.et.filmyfy.app.AppConfig;
import com.et.filmyfy.helper.AppUtil;
import com.et.filmyfy.model.VideoModel;
import com.longtailvideo.jwplayer.media.captions.Caption;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {

    /**
     * Source copies of the served subtitles, read relative to the working directory, that each
     * download must equal.
     */
    private static final Path FILES = Paths.get("stubs/stubserver/data/files");

    @Before public void startServer() throws Exception {
        Host.startServer();
    }

    private static JWPlayerActivity play() {
        HashMap<String, String> srt = new HashMap<>();
        srt.put("EN", AppConfig.SERVER_URL + "/files/sample_EN.srt");
        srt.put("FR", AppConfig.SERVER_URL + "/files/sample_FR.srt");
        return Host.launch(new VideoModel("v7", "Sample film", AppConfig.SERVER_URL + "/streamify/sample", srt));
    }

    private static Path sub(String key) {
        // Where a subtitle should land: key FR gives <download dir>/subs/v7_FR.srt, v7 being the
        // video id play uses.
        return Paths.get(AppUtil.getDefaultDownloadDir(), "subs", "v7_" + key + ".srt");
    }

    private static boolean dialogShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    private static void assertCaptions(JWPlayerActivity activity) {
        // Only the first playlist item is checked; each caption's label is its key, so its file
        // must be that key's local path, not the server URL, and only EN may be default.
        List<Caption> captions = activity.player.getPlaylist().get(0).getCaptions();
        assertEquals(2, captions.size());
        for (Caption caption : captions) {
            assertEquals(sub(caption.getLabel()).toString(), caption.getFile());
            assertEquals(caption.getLabel().equals("EN"), caption.isDefault());
        }
    }

    @Test public void missingSubtitlesDownloadBehindTheDialogThenBecomeCaptions() throws Exception {
        JWPlayerActivity activity = play();
        assertTrue(Host.runUntil(SubtitleTest::dialogShowing, 10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The progress text must already end in a percent sign while downloads run.
        assertTrue(((TextView) dialog.findViewById(R.id.dlProgressTxt)).getText().toString().endsWith("%"));

        assertTrue(Host.runUntil(() -> !activity.player.getPlaylist().isEmpty(), 20));
        assertFalse(dialog.isShowing());
        for (String key : new String[] {"EN", "FR"}) {
            assertEquals(Files.readString(FILES.resolve("sample_" + key + ".srt")), Files.readString(sub(key)));
        }
        assertCaptions(activity);
    }

    @Test public void subtitleOnDiskIsKeptAndSetupStillFinishes() throws Exception {
        Files.createDirectories(sub("EN").getParent());
        // The file stands for a subtitle already downloaded; its content, kept, differs from the
        // server's, so an overwrite would show.
        Files.write(sub("EN"), "kept".getBytes(StandardCharsets.UTF_8));
        JWPlayerActivity activity = play();
        assertTrue(Host.runUntil(() -> !activity.player.getPlaylist().isEmpty(), 20));
        // Assumes a dialog was shown for the FR download; getLatestDialog gives null when none
        // was, and this line would throw.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("kept", Files.readString(sub("EN")));
        assertEquals(Files.readString(FILES.resolve("sample_FR.srt")), Files.readString(sub("FR")));
        assertCaptions(activity);
    }

    @Test public void skipClosesTheDialogAndSetsThePlayerUp() throws Exception {
        JWPlayerActivity activity = play();
        assertTrue(Host.runUntil(SubtitleTest::dialogShowing, 10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnSkip).performClick();
        assertFalse(dialog.isShowing());
        assertCaptions(activity);
        // The downloads go on, and their end sets nothing up again.
        Host.runUntil(() -> Files.exists(sub("EN")) && Files.exists(sub("FR")), 10);
        // The condition never holds, so this runs out its limit of 1, giving a late download end
        // time to load the player again.
        Host.runUntil(() -> false, 1);
        // The stub player logs one title line per load, so a count of 1 means it was loaded only
        // once.
        assertEquals(1, ShadowLog.getLogsForTag("JWPlayerView").stream().filter(log -> log.msg.startsWith("title: ")).count());
    }
}
