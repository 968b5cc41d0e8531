/*
 * Reads the video from system properties, then on each run launches the player and lets runUntil
 * run it for the full time. It then prints the shown text of the activity's views, any showing
 * dialog, the latest toast and the next activity the player started. Nothing is asserted; the
 * output is for a person to read.
 */
package com.et.filmyfy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.et.filmyfy.model.VideoModel;
import com.et.filmyfy.player.JWPlayerActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: the host's part, run by hand (see README). It hands JWPlayerActivity the video that
 * the -D properties describe, runs it for a while and prints what the screen shows. The log, where
 * the stand-ins say what they show, is printed as it comes.
 *   -Dvideo.path  -Dvideo.title  -Dvideo.id  -Dvideo.srt=EN=url,FR=url  -Dseconds (10)
 *   -Druns (1): how many times the player is opened in this run, the later ones with what the
 *   earlier ones left on disk
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStart {

    @Test public void start() throws Exception {
        // Robolectric's captured log goes to standard output as it is written.
        ShadowLog.stream = System.out;
        HashMap<String, String> srt = new HashMap<>();
        // For example, "EN=a,FR=b" maps EN to a and FR to b. An empty property gives one empty
        // entry, which has no '=' and is skipped. Values split at the first '=', so a value may
        // itself hold '='.
        for (String entry : System.getProperty("video.srt", "").split(",")) {
            if (entry.contains("=")) {
                srt.put(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
            }
        }
        // An unset property leaves its field null.
        VideoModel video = new VideoModel(System.getProperty("video.id"), System.getProperty("video.title"),
                System.getProperty("video.path"), srt);
        for (int run = 1; run <= Integer.getInteger("runs", 1); run++) {
            System.out.println("==== Run " + run + ": the player opens");
            JWPlayerActivity activity = Host.launch(video);
            // The condition is never true, so each run lasts the full number of seconds.
            Host.runUntil(() -> false, Double.parseDouble(System.getProperty("seconds", "10")));

            System.out.println("==== Run " + run + ": the screen");
            print(activity.getWindow().getDecorView(), "  ");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog that was dismissed is left out.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
            }
            System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
            System.out.println("Started next: " + shadowOf(activity).getNextStartedActivity());
        }
    }

    /**
     * Prints the text of every shown TextView in the tree, depth first, all at the same indent. A
     * view that is not shown is skipped along with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
