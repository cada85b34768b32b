package com.danikula.videocache;

import com.renvozo.chaos.http.HttpConnection;

/**
 * Keeps the connection that probed a source's length (opened at offset 0 without a range), so
 * that the first read from offset 0 goes on with it instead of opening another one.
 */
public class ConnectionReuseManager {

    private HttpConnection connection;

    public synchronized boolean hasConnection() {
        return connection != null;
    }

    public synchronized void save(HttpConnection connection) {
        if (this.connection != null && this.connection != connection) {
            this.connection.disconnect();
        }
        this.connection = connection;
    }

    /**
     * The kept connection when it reads from the given offset (only 0), else null. It is handed
     * out once; one that does not fit is closed.
     */
    public synchronized HttpConnection get(int offset) {
        HttpConnection kept = connection;
        connection = null;
        if (kept == null || offset == 0 && !kept.isDisconnect()) {
            return kept;
        }
        kept.disconnect();
        return null;
    }
}
