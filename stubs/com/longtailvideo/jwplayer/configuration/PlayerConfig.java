/*
 * Stand-in for the JW Player SDK, a renderer that is not rebuilt here: it keeps what it is given,
 * logs what it would show, and plays by fetching the chosen source over HTTP without decoding it.
 */
package com.longtailvideo.jwplayer.configuration;

public class PlayerConfig {

    private final boolean autostart;

    PlayerConfig(boolean autostart) {
        this.autostart = autostart;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public static class Builder {
        private boolean autostart;

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        /** Nothing here draws captions. */
        public Builder captionsBackgroundOpacity(int opacity) {
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(autostart);
        }
    }
}
