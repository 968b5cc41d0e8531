/*
 * Tests call startServer, then launch or open, then runUntil to let asynchronous work finish.
 * runUntil is what runs the main looper's posted work, such as RPC answers, and the services the
 * app started.
 */
package com.et.filmyfy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.et.filmyfy.app.AppConfig;
import com.et.filmyfy.model.VideoModel;
import com.et.filmyfy.player.JWPlayerActivity;

import java.net.URI;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: it starts the player with a video, as the app's host does,
 * and runs the main looper and background work as Android would.
 */
public class Host {

    /**
     * Stops a second startServer from starting the server again; stopServer clears it.
     */
    private static boolean serverStarted;

    /** The server stand-in with the sample data, where AppConfig points, unless it runs. */
    public static void startServer() throws Exception {
        if (!serverStarted) {
            // Serves the sample data from that directory, relative to the working directory, on
            // SERVER_URL's port, which is 8765 by default.
            StubServer.start(Paths.get("stubs/stubserver/data"), URI.create(AppConfig.SERVER_URL).getPort());
            serverStarted = true;
        }
    }

    public static void stopServer() {
        StubServer.stop();
        serverStarted = false;
    }

    public static JWPlayerActivity launch(VideoModel video) {
        return open(video).get();
    }

    /** Starts the player like launch, and hands back the controller that moves it through its lifecycle. */
    public static ActivityController<JWPlayerActivity> open(VideoModel video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JWPlayerActivity.class);
        intent.putExtra("video", video);
        // setup takes the activity through create, start and resume, so it is resumed and visible
        // when this returns.
        return Robolectric.buildActivity(JWPlayerActivity.class, intent).setup();
    }

    /**
     * Runs until done is true or the seconds have passed, and says which. Each service the app
     * started is created and started, and the looper's clock moves on with the time.
     */
    @SuppressWarnings("unchecked")
    public static boolean runUntil(BooleanSupplier done, double seconds) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A wall-clock deadline: 10 seconds ends 10000 ms from now.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (true) {
            // Drains the queue each round, so a service started by another service is also run.
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
            // Runs what is posted to the main looper, RPC answers included, and moves its clock on
            // 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked after the looper has run, so a condition met by a posted answer is seen in
            // the same round.
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Gives RPC's background threads real time to finish their requests.
            Thread.sleep(20);
        }
    }
}
