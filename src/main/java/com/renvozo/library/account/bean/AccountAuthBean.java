package com.renvozo.library.account.bean;

import java.util.List;

/**
 * Answer of /api/web_view_auth/new_list.json: the web hosts that get the sign-in cookies.
 */
public class AccountAuthBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        private List<Cookies> data;

        public List<Cookies> getData() {
            return data;
        }
    }

    public static class Cookies extends AccountSdkBaseBean {
        private List<AuthBean> cookies;

        public List<AuthBean> getCookies() {
            return cookies;
        }
    }

    /** One host, its cookie domain and the client id written for it. */
    public static class AuthBean extends AccountSdkBaseBean {
        private String host;
        private String domain;
        private String client_id;

        public String getHost() {
            return host;
        }

        public String getDomain() {
            return domain;
        }

        public String getClient_id() {
            return client_id;
        }

        @Override
        public String toString() {
            return "AuthBean{host='" + host + "', domain='" + domain + "', client_id='" + client_id + "'}";
        }
    }
}
