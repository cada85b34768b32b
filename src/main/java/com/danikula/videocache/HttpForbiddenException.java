package com.danikula.videocache;

/** The source answered 403 for the given url; the url is to be renewed and tried again. */
public class HttpForbiddenException extends ProxyCacheException {

    private final String url;

    public HttpForbiddenException(String message, String url) {
        super(message);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
