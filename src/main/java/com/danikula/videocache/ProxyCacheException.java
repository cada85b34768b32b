package com.danikula.videocache;

/** A failure of the caching proxy: the source could not be opened, read or cached. */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
