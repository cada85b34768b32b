package com.renvozo.chaos.player;

/**
 * What a player asks the proxy for: the url to play, the url dispatch gave for it (may be null),
 * the original url the video is known by (the url unless set) and the video's id for statistics.
 */
public class VideoDataSource {

    private final String url;
    private final String dispatchUrl;
    private String originalUrl;
    private String videoId;

    public VideoDataSource(String url, String dispatchUrl) {
        this.url = url;
        this.dispatchUrl = dispatchUrl;
        this.originalUrl = url;
    }

    public String getUrl() {
        return url;
    }

    public String getDispatchUrl() {
        return dispatchUrl;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
