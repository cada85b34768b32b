/*
 * Reads the token pair, their expiry values and a web page token from a refresh answer. The bean
 * has getters only, so Gson fills it and callers just read it.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of /oauth/refresh_token.json.
 */
public class AccountSdkRefreshTokenBean extends AccountSdkBaseBean {

    /** The new tokens. */
    public static class ResponseBean extends AccountSdkBaseBean {
        private String access_token;
        private long expires_at;
        private String refresh_token;
        private long refresh_expires_at;
        private long refresh_time;
        /**
         * Only this field needs SerializedName, because its Java name is camelCase while the
         * others already match their keys.
         */
        @SerializedName("webview_token")
        private String webviewToken;

        public String getAccess_token() {
            return access_token;
        }

        public long getExpires_at() {
            return expires_at;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public long getRefresh_expires_at() {
            return refresh_expires_at;
        }

        public long getRefresh_time() {
            return refresh_time;
        }

        public String getWebviewToken() {
            return webviewToken;
        }
    }
}
