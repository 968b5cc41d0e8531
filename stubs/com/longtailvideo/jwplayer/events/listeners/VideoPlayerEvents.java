/*
 * Stand-in for the JW Player SDK, a renderer that is not rebuilt here: it keeps what it is given,
 * logs what it would show, and plays by fetching the chosen source over HTTP without decoding it.
 */
package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.BufferChangeEvent;
import com.longtailvideo.jwplayer.events.ControlBarVisibilityEvent;
import com.longtailvideo.jwplayer.events.ErrorEvent;

public interface VideoPlayerEvents {

    interface OnControlBarVisibilityListener {
        void onControlBarVisibilityChanged(ControlBarVisibilityEvent event);
    }

    interface OnPlayListener {
        void onPlay(PlayerState oldState);
    }

    interface OnErrorListenerV2 {
        void onError(ErrorEvent errorEvent);
    }

    interface OnSetupErrorListener {
        void onSetupError(String message);
    }

    interface OnBufferChangeListener {
        void onBufferChange(BufferChangeEvent bufferChangeEvent);
    }
}
