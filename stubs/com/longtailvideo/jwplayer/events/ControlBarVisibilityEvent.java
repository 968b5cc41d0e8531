/*
 * Stand-in for the JW Player SDK, a renderer that is not rebuilt here: it keeps what it is given,
 * logs what it would show, and plays by fetching the chosen source over HTTP without decoding it.
 */
package com.longtailvideo.jwplayer.events;

public class ControlBarVisibilityEvent {

    private final boolean visible;

    public ControlBarVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
