/*
 * Stand-in for the JW Player SDK, a renderer that is not rebuilt here: it keeps what it is given,
 * logs what it would show, and plays by fetching the chosen source over HTTP without decoding it.
 */
package com.longtailvideo.jwplayer.configuration;

public class PlayerConfig {

    private final boolean autostart;
    private final int captionsBackgroundOpacity;

    PlayerConfig(boolean autostart, int captionsBackgroundOpacity) {
        this.autostart = autostart;
        this.captionsBackgroundOpacity = captionsBackgroundOpacity;
    }

    public boolean getAutostart() {
        return autostart;
    }

    public static class Builder {
        private boolean autostart;
        private int captionsBackgroundOpacity = 100;

        public Builder autostart(boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public Builder captionsBackgroundOpacity(int opacity) {
            this.captionsBackgroundOpacity = opacity;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(autostart, captionsBackgroundOpacity);
        }
    }
}
