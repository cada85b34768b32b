package com.danikula.videocache;

/** Told when the caching proxy server has shut down. */
public interface OnProxyServerClosedListener {

    void onProxyServerClosed();
}
