/*
 * Serializable, so it can travel in an Intent as the "video" extra, the way Host hands it to the
 * player and gdrivePlayerActivity reads it back. The fields are set once in the constructor, and
 * the getters return the same objects.
 */
package com.et.filmyfy.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A film as the host hands it to the player; srt maps a subtitle key such as EN to its .srt URL.
 */
public class VideoModel implements Serializable {

    private String videoId;
    private String title;
    private String videoPath;
    /**
     * May be null; the tests pass null here.
     */
    private HashMap<String, String> srt;

    public VideoModel(String videoId, String title, String videoPath, HashMap<String, String> srt) {
        this.videoId = videoId;
        this.title = title;
        this.videoPath = videoPath;
        this.srt = srt;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public HashMap<String, String> getSrt() {
        return srt;
    }
}
