/*
 * Immutable holder for a saved access token, its refresh token and three time values, all set once
 * in the constructor and read back through getters.
 */
package com.renvozo.library.account.open;

/**
 * A token the app kept from an earlier sign-in, handed to the SDK at start.
 */
public class HistoryTokenMessage {

    private final String access_token;
    private final String refresh_token;
    /**
     * The three long values are stored as given; nothing here checks their units or their order.
     */
    private final long expires_at;
    private final long refresh_expires_at;
    private final long refresh_time;

    public HistoryTokenMessage(String access_token, String refresh_token, long expires_at,
                               long refresh_expires_at, long refresh_time) {
        this.access_token = access_token;
        this.refresh_token = refresh_token;
        this.expires_at = expires_at;
        this.refresh_expires_at = refresh_expires_at;
        this.refresh_time = refresh_time;
    }

    /**
     * Returns what the constructor got, null included, since nothing is checked.
     */
    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public long getRefresh_time() {
        return refresh_time;
    }
}
