/*
 * Stand-in for the JW Player SDK, a renderer that is not rebuilt here: it keeps what it is given,
 * logs what it would show, and plays by fetching the chosen source over HTTP without decoding it.
 */
package com.longtailvideo.jwplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.configuration.Skin;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Loading with autostart plays: onPlay, then the default source (else the first) is fetched with
 * its headers on a background thread, and each whole buffer percent is reported once, in order,
 * on the main thread; a failed fetch is reported as an ErrorEvent. A tap toggles the control bar
 * while controls are on.
 */
public class JWPlayerView extends View {

    private static final String TAG = "JWPlayerView";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<VideoPlayerEvents.OnControlBarVisibilityListener> controlBarListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnPlayListener> playListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnErrorListenerV2> errorListeners = new ArrayList<>();
    private final List<VideoPlayerEvents.OnBufferChangeListener> bufferListeners = new ArrayList<>();
    private PlayerConfig config;
    private List<PlaylistItem> playlist = new ArrayList<>();
    private PlayerState state = PlayerState.IDLE;
    private long position;
    private boolean controls = true;
    private boolean controlBarVisible = true;
    /** Counts loads, so that a fetch of an earlier load reports nothing. */
    private int loadCount;
    private boolean pausedByLifecycle;
    private float downY;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(PlayerConfig config) {
        this.config = config;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void load(PlaylistItem item) {
        load(Collections.singletonList(item));
    }

    public void load(List<PlaylistItem> playlist) {
        this.playlist = playlist;
        final int load = ++loadCount;
        position = 0;
        state = PlayerState.IDLE;
        PlaylistItem item = playlist.get(0);
        Log.d(TAG, "title: " + item.getTitle() + ", image: " + item.getImage());
        MediaSource chosen = item.getSources().get(0);
        for (MediaSource source : item.getSources()) {
            Log.d(TAG, "source: " + source.getLabel() + (source.isDefault() ? " (default) " : " ") + source.getFile()
                    + " Cookie: " + source.getHttpHeaders().get("Cookie"));
            if (source.isDefault()) {
                chosen = source;
            }
        }
        for (Caption caption : item.getCaptions()) {
            Log.d(TAG, "caption: " + caption.getLabel() + (caption.isDefault() ? " (default) " : " ") + caption.getFile());
        }
        final MediaSource source = chosen;
        if (config != null && config.getAutostart()) {
            // Like the SDK, it starts after the call, so listeners added right after load hear onPlay.
            mainHandler.post(new Runnable() {
                @Override public void run() {
                    if (load == loadCount) {
                        play();
                        fetch(source, load);
                    }
                }
            });
        }
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    private void fetch(final MediaSource source, final int load) {
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(source.getFile()).openConnection();
                    for (Map.Entry<String, String> header : source.getHttpHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + source.getFile());
                    }
                    long total = connection.getContentLengthLong();
                    long read = 0;
                    int reported = 0;
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[1024];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            read += n;
                            int percent = total > 0 ? (int) (read * 100 / total) : 0;
                            while (reported < percent) {
                                reportBuffer(++reported, load);
                            }
                        }
                    }
                    while (reported < 100) {
                        reportBuffer(++reported, load);
                    }
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override public void run() {
                            if (load == loadCount) {
                                Log.d(TAG, "error: " + e.getMessage());
                                for (VideoPlayerEvents.OnErrorListenerV2 listener : errorListeners) {
                                    listener.onError(new ErrorEvent(e.getMessage(), e));
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private void reportBuffer(final int percent, final int load) {
        mainHandler.post(new Runnable() {
            @Override public void run() {
                if (load == loadCount) {
                    for (VideoPlayerEvents.OnBufferChangeListener listener : bufferListeners) {
                        listener.onBufferChange(new BufferChangeEvent(percent));
                    }
                }
            }
        });
    }

    public void play() {
        PlayerState oldState = state;
        setState(PlayerState.PLAYING);
        for (VideoPlayerEvents.OnPlayListener listener : playListeners) {
            listener.onPlay(oldState);
        }
    }

    public void pause() {
        setState(PlayerState.PAUSED);
    }

    private void setState(PlayerState newState) {
        state = newState;
        Log.d(TAG, "state: " + state);
    }

    public PlayerState getState() {
        return state;
    }

    public void seek(long position) {
        this.position = position;
        Log.d(TAG, "seek: " + position);
    }

    /**
     * Unlike the SDK, the position never advances during play: it holds the last seek, or 0 after
     * a load.
     */
    public long getPosition() {
        return position;
    }

    /**
     * The flag is ignored; the SDK mutes or unmutes the audio.
     */
    public void setMute(boolean mute) {
    }

    public void setControls(boolean controls) {
        this.controls = controls;
        setControlBarVisible(controls);
    }

    public boolean getControls() {
        return controls;
    }

    private void setControlBarVisible(boolean visible) {
        if (controlBarVisible != visible) {
            controlBarVisible = visible;
            for (VideoPlayerEvents.OnControlBarVisibilityListener listener : controlBarListeners) {
                listener.onControlBarVisibilityChanged(new ControlBarVisibilityEvent(visible));
            }
        }
    }

    /** A tap, a touch that ends where it began, toggles the control bar while controls are on. */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && controls
                && Math.abs(event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            setControlBarVisible(!controlBarVisible);
        }
        return true;
    }

    /**
     * Ignored here; the SDK restyles its controls with the skin.
     */
    public void setSkin(Skin skin) {
    }

    /**
     * Ignored here, so the view never enters fullscreen as the SDK's would.
     */
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
    }

    /**
     * The handler is dropped; the SDK calls it on fullscreen changes.
     */
    public void setFullscreenHandler(FullscreenHandler handler) {
    }

    /** Resumes playback that onPause paused. */
    public void onResume() {
        if (pausedByLifecycle) {
            pausedByLifecycle = false;
            play();
        }
    }

    public void onPause() {
        if (state == PlayerState.PLAYING) {
            pausedByLifecycle = true;
            pause();
        }
    }

    /** Releases the player: playback stops and a running fetch reports nothing more. */
    public void onDestroy() {
        loadCount++;
        pausedByLifecycle = false;
        setState(PlayerState.IDLE);
    }

    public void addOnControlBarVisibilityListener(VideoPlayerEvents.OnControlBarVisibilityListener listener) {
        controlBarListeners.add(listener);
    }

    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        playListeners.add(listener);
    }

    public void addOnErrorListener(VideoPlayerEvents.OnErrorListenerV2 listener) {
        errorListeners.add(listener);
    }

    /** Setup here never fails, so the listener is never called. */
    public void addOnSetupErrorListener(VideoPlayerEvents.OnSetupErrorListener listener) {
    }

    public void addOnBufferChangeListener(VideoPlayerEvents.OnBufferChangeListener listener) {
        bufferListeners.add(listener);
    }
}
