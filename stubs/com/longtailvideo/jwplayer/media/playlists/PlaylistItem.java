/*
 * Stand-in for the JW Player SDK, a renderer that is not rebuilt here: it keeps what it is given,
 * logs what it would show, and plays by fetching the chosen source over HTTP without decoding it.
 */
package com.longtailvideo.jwplayer.media.playlists;

import com.longtailvideo.jwplayer.media.captions.Caption;

import java.util.ArrayList;
import java.util.List;

public class PlaylistItem {

    private final String title;
    private final List<MediaSource> sources;
    private String image;
    private List<Caption> captions = new ArrayList<>();

    PlaylistItem(Builder builder) {
        title = builder.title;
        sources = builder.sources;
        image = builder.image;
    }

    public String getTitle() {
        return title;
    }

    public List<MediaSource> getSources() {
        return sources;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Caption> getCaptions() {
        return captions;
    }

    public void setCaptions(List<Caption> captions) {
        this.captions = captions;
    }

    /**
     * This builder takes only a title, an image and sources, unlike the SDK's, which also sets a
     * file, a description and more.
     */
    public static class Builder {
        private String title;
        private String image;
        private List<MediaSource> sources = new ArrayList<>();

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder sources(List<MediaSource> sources) {
            this.sources = sources;
            return this;
        }

        public PlaylistItem build() {
            return new PlaylistItem(this);
        }
    }
}
