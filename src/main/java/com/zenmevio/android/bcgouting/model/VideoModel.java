/*
 * Describes one video by id, preview URL, playback URL and name. It can be built empty and filled
 * through setters, or built in one constructor call.
 */
package com.zenmevio.android.bcgouting.model;

import java.io.Serializable;

public class VideoModel implements Serializable {

    private String videoId;
    private String videoPreviewUrl;
    private String videoUrl;
    /**
     * Starts as an empty string, so an instance made with the no-arg constructor returns "" for
     * the name while the other fields return null.
     */
    private String videoName = "";


    public VideoModel() {
    }

    /**
     * Stores each argument as given, so a null name here replaces the empty-string default.
     */
    public VideoModel(String videoId, String videoPreviewUrl, String videoUrl, String videoName) {
        this.videoId = videoId;
        this.videoPreviewUrl = videoPreviewUrl;
        this.videoUrl = videoUrl;
        this.videoName = videoName;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoPreviewUrl(String videoPreviewUrl) {
        this.videoPreviewUrl = videoPreviewUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoPreviewUrl() {
        return videoPreviewUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoName() {
        return videoName;
    }
}
