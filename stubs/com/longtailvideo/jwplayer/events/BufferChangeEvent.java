/*
 * Stand-in for the JW Player SDK, a renderer that is not rebuilt here: it keeps what it is given,
 * logs what it would show, and plays by fetching the chosen source over HTTP without decoding it.
 */
package com.longtailvideo.jwplayer.events;

public class BufferChangeEvent {

    private final int bufferPercent;

    public BufferChangeEvent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }
}
