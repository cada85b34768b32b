package com.danikula.videocache;

import java.io.IOException;

/** Where the proxy writes a client's answer, with the preload limits of that client. */
public interface IProxyResponse {

    void write(byte[] bytes, int offset, int length) throws IOException;

    void flush() throws IOException;

    boolean isPreLoadRequest();

    int getPreloadSeconds();

    void setSizeLimit(int sizeLimit);

    int getSizeLimit();

    void setExpectedRange(int expectedRange);

    int getExpectedRange();
}
