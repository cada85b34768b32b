/*
 * Describes the reply of an SSO check: ResponseBean holds the list under access_token_list, and
 * each DataBean is one app account with its token, client id, expiry, profile text, phone fields
 * and VIP info. DataBean compares and hashes by client_id alone, so sets or lookups treat two
 * entries from the same client as one account.
 */
package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class AccountSdkLoginSsoCheckBean extends AccountSdkBaseBean {

    public static class ResponseBean extends AccountSdkBaseBean {
        @SerializedName("access_token_list")
        private List<DataBean> access_token_list;

        public List<DataBean> getAccess_token_list() {
            return access_token_list;
        }
    }

    public static class DataBean extends AccountSdkBaseBean {
        @SerializedName("app_name")
        private String app_name;
        @SerializedName("uid")
        private String uid;
        @SerializedName("access_token")
        private String access_token;
        @SerializedName("client_id")
        private String client_id;
        @SerializedName("expires")
        private long expires;
        @SerializedName("icon")
        private String icon;
        @SerializedName("screen_name")
        private String screen_name;
        @SerializedName("phone")
        private String phone;
        @SerializedName("cipher_text")
        private String cipher_text;//去敏后的手机号
        @SerializedName("vip")
        private AccountVipBean vip;//会员信息

        public String getUid() {
            return uid;
        }

        public String getClient_id() {
            return client_id;
        }

        public String getIcon() {
            return icon;
        }

        public String getAccess_token() {
            return access_token;
        }

        public String getScreen_name() {
            return screen_name;
        }

        public String getApp_name() {
            return app_name;
        }

        public String getCipher_text() {
            return cipher_text;
        }

        public String getPhone() {
            return phone;
        }

        public AccountVipBean getVip() {
            return vip;
        }

        public void setVip(AccountVipBean vip) {
            this.vip = vip;
        }

        /**
         * True only when vip is present and its status is 1; a missing vip object counts as not
         * VIP.
         */
        public boolean isVip() {
            return vip != null && vip.getStatus() == 1;
        }

        /**
         * Only client_id is compared: entries with different uids or tokens but the same client_id
         * are equal, and two with null client_id are equal too, since Objects.equals treats two
         * nulls as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DataBean)) return false;
            DataBean dataBean = (DataBean) o;
            return Objects.equals(client_id, dataBean.client_id);
        }

        /**
         * Hashes the same single field as equals, so equal entries always produce the same hash.
         */
        @Override
        public int hashCode() {

            return Objects.hash(client_id);
        }
    }
}
