/*
 * Sends proxied bytes to a socket through a BufferedOutputStream that is created on the first
 * write or flush. Its preload and limit queries return fixed values: no preload, 0 seconds, and -1
 * for the size limit and the expected range. Its setters discard their arguments.
 */
package com.danikula.videocache;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class SocketProxyResponse implements IProxyResponse {
    private Socket socket;

    private OutputStream outputStream;

    public SocketProxyResponse(Socket socket) {
        this.socket = socket;
    }

    /**
     * Bytes stay in the buffer until flush is called or the buffer fills.
     */
    private OutputStream getOutputStream() throws IOException {
        if (outputStream == null) {
            outputStream = new BufferedOutputStream(socket.getOutputStream());
        }
        return outputStream;
    }

    @Override
    public void write(byte[] bytes, int index, int base) throws IOException {
        getOutputStream().write(bytes, index, base);
    }

    @Override
    public void flush() throws IOException {
        getOutputStream().flush();
    }

    @Override
    public boolean isPreLoadRequest() {
        return false;
    }

    @Override
    public int getPreloadSeconds() {
        return 0;
    }

    @Override
    public void setSizeLimit(int sizeLimit) {

    }

    @Override
    public int getSizeLimit() {
        return -1;
    }

    @Override
    public void setExpectedRange(int expectedRange) {
    }

    @Override
    public int getExpectedRange() {
        return -1;
    }

}
