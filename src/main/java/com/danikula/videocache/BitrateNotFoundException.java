package com.danikula.videocache;

/** The bitrate file asked for is not in the dispatch answer (any more). */
public class BitrateNotFoundException extends ProxyCacheException {

    public BitrateNotFoundException(String message) {
        super(message);
    }

    public BitrateNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
