/*
 * Stand-in for the JW Player SDK, a renderer that is not rebuilt here: it keeps what it is given,
 * logs what it would show, and plays by fetching the chosen source over HTTP without decoding it.
 */
package com.longtailvideo.jwplayer.media.playlists;

import java.util.Map;

public class MediaSource {

    private final String file;
    private final boolean isDefault;
    private final Map<String, String> httpHeaders;
    private String label;

    MediaSource(Builder builder) {
        file = builder.file;
        isDefault = builder.isDefault;
        httpHeaders = builder.httpHeaders;
    }

    public String getFile() {
        return file;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public static class Builder {
        private String file;
        private boolean isDefault;
        private Map<String, String> httpHeaders;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        /**
         * The type is dropped in this stub, unlike the JW Player SDK, whose MediaSource keeps it
         * and returns it from getType.
         */
        public Builder type(MediaType type) {
            return this;
        }

        public Builder httpHeaders(Map<String, String> httpHeaders) {
            this.httpHeaders = httpHeaders;
            return this;
        }

        public Builder isdefault(boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public MediaSource build() {
            return new MediaSource(this);
        }
    }
}
