package com.renvozo.chaos.dispatcher;

/** The app's answer to a RenewRequest: the fresh play url, or null when it has none. */
public class RenewResponse {

    private final String url;

    public RenewResponse(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
