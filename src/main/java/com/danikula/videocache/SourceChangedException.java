package com.danikula.videocache;

/** The cached copy belongs to another version of the source than the one now served. */
public class SourceChangedException extends ProxyCacheException {

    public SourceChangedException(String message) {
        super(message);
    }

    public SourceChangedException(String message, Throwable cause) {
        super(message, cause);
    }
}
