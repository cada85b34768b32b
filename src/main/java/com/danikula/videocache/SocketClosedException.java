package com.danikula.videocache;

/** The connection to the source was closed while it was being read. */
public class SocketClosedException extends ProxyCacheException {

    public SocketClosedException(String message, Throwable cause) {
        super(message, cause);
    }
}
