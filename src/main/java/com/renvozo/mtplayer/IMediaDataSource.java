package com.renvozo.mtplayer;

/** A source the native player reads packets from instead of a path (asset, raw resource, content uri). */
public interface IMediaDataSource {
    int readPacket();

    long seek(long position, int whence);

    void close();

    Object getInputBuffer();

    void setInputBuffer(Object buffer);
}
