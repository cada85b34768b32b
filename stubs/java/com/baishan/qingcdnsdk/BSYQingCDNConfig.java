// Stand-in for the QingCDN P2P SDK's configuration (com.baishan.qingcdnsdk): the builder members the player calls.
package com.baishan.qingcdnsdk;

import android.content.Context;

/**
 * Keeps only the app id and the mode, which is REAL unless set; the context, logging flag, cache
 * path and log level it is given are ignored.
 */
public final class BSYQingCDNConfig {

    private final String appId;
    private final BSYQingCDNSDK.Mode mode;

    private BSYQingCDNConfig(Builder builder) {
        this.appId = builder.appId;
        this.mode = builder.mode;
    }

    public String getAppId() {
        return appId;
    }

    public BSYQingCDNSDK.Mode getMode() {
        return mode;
    }

    public static final class Builder {
        private final String appId;
        private BSYQingCDNSDK.Mode mode = BSYQingCDNSDK.Mode.REAL;

        public Builder(Context context, String appId) {
            this.appId = appId;
        }

        public Builder isLoggable(boolean loggable) {
            return this;
        }

        public Builder cachePath(String path) {
            return this;
        }

        public Builder logLevel(int level) {
            return this;
        }

        public Builder mode(BSYQingCDNSDK.Mode mode) {
            this.mode = mode;
            return this;
        }

        public BSYQingCDNConfig build() {
            return new BSYQingCDNConfig(this);
        }
    }
}
