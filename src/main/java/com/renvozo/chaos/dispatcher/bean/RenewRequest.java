package com.renvozo.chaos.dispatcher.bean;

/** Asks the app for a fresh play url: the expired url without its query. */
public class RenewRequest {

    private final String url;

    public RenewRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
