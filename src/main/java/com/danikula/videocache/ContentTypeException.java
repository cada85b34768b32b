package com.danikula.videocache;

/** The source answered with something that is not a video (its Content-Type is kept). */
public class ContentTypeException extends ProxyCacheException {

    private final String contentType;

    public ContentTypeException(String message, String contentType) {
        super(message);
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }
}
