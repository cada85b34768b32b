/*
 * Immutable holder of a host name with a port and an alternate port, the type of the QUIC host
 * entries.
 */
package com.renvozo.puff.quic;

public class QuicAddressInfo {

    private final String mHost;
    private final int mPort;
    private final int mAlternatePort;

    public QuicAddressInfo(String host, int port, int alternatePort) {
        mHost = host;
        mPort = port;
        mAlternatePort = alternatePort;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public int getAlternatePort() {
        return mAlternatePort;
    }
}
