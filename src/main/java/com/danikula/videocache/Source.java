package com.danikula.videocache;

/** A source of a video's bytes the proxy reads from: opened at an offset, read, closed. */
public interface Source {

    int getContentLength() throws ProxyCacheException;

    void open(int offset, int range) throws ProxyCacheException;

    void close() throws ProxyCacheException;

    int read(int headerMaxGet, byte[] buffer, int offset) throws ProxyCacheException;
}
