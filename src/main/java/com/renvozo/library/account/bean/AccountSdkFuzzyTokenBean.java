package com.renvozo.library.account.bean;

/**
 * Answer of /api/oauth/access_token.json: a token for the web pages of a signed-out user.
 */
public class AccountSdkFuzzyTokenBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        private String access_token;

        public String getAccess_token() {
            return access_token;
        }
    }
}
