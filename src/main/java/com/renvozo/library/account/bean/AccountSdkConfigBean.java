/*
 * Models the account SDK's configuration reply as a meta block (status code, message, error) and a
 * Response block of login settings, both read by Gson. Where a field has @SerializedName, that
 * gives the JSON key; other fields use their own names. Response nests IconInfo, which keeps
 * per-page icon lists in EnAndZh, and PlatformsInfo, a set of int switches. EnAndZh stores each
 * list as one comma-joined string: its getters split that string and its setters join a list back.
 * A list written and read again returns the same elements as long as no element holds a comma or
 * is empty.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountSdkConfigBean extends AccountSdkBaseBean {

    private MetaBean meta;
    private Response response;


    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public static class MetaBean extends AccountSdkBaseBean {
        private int code;
        private String msg;
        private String error;
        private String request_uri;
        private String request_id;
        private String sid;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }
    }

    public static class Response extends AccountSdkBaseBean {
        /**
         * Starts at 1, so when Gson builds Response through its no-argument constructor and the
         * reply has no open_login_history key, the value stays 1 rather than 0.
         */
        public int open_login_history = 1;
        public int mainland_login_plan;// Server Data is int type
        /**
         * Private with only a getter; Gson still fills it from the key allow_collect because the
         * field name is the key.
         */
        private int allow_collect; // 联系人权限: 1是需要；0是不需要
        public int upload_phone_book; // 登录后 默认上传通讯录
        public int upload_phone_book_second;// 登录后 再次询问是否上传通讯录
        public int need_phone; // 登录后 默认绑定手机号
        @SerializedName("operators_after")
        public int operatorsAfter; // 后显示的运营商
        @SerializedName("background_image")
        public String backgroundImage; // 海外登录 背景图
        @SerializedName("page_bottom_icon_config")
        private IconInfo pageBottomIconConfig; // 登录框底部第三方平台登录图标
        @SerializedName("policy_config")
        public List<AccountPolicyBean> policyConfig; // 海外:登录注册协议框顺序
        @SerializedName("policy_check_zh")
        public int policyCheckZH; // 海外: 中文政策默认不选中
        @SerializedName("policy_check_en")
        public int policyCheckEN; // 海外: 英文政策默认不选中
        private PlatformsInfo supported_external_platforms; // 登录框底部第三方平台登录图标

        @SerializedName("voice_code_status")
        public int voiceVerifyCode;//国内验证码获取的入口开关 1=默认是短信验证码，再点击语音验证码，(0和不传或其他)则是短信验证码和语音验证码的入口都显示

        @SerializedName("email_login_type")
        public int emailLoginType = 1;   // 邮箱登录样式

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public void setBackgroundImage(String backgroundImage) {
            this.backgroundImage = backgroundImage;
        }

        public void setPageBottomIconConfig(IconInfo iconInfo) {
            pageBottomIconConfig = iconInfo;
        }

        public IconInfo getPageBottomIconConfig() {
            return pageBottomIconConfig;
        }

        public int getAllow_collect() {
            return allow_collect;
        }

        public PlatformsInfo getSupported_external_platforms() {
            return supported_external_platforms;
        }
    }

    public static class IconInfo extends AccountSdkBaseBean {
        /**
         * Each page starts as an empty EnAndZh, so a reply missing a page key gives getters that
         * return null instead of a null page object.
         */
        public EnAndZh page_login = new EnAndZh(); //1a、主登录框.底部
        public EnAndZh page_sms = new EnAndZh(); //1b、短信登录or验证码登录
        public EnAndZh page_phone = new EnAndZh(); //1c、绑定手机
        public EnAndZh page_email = new EnAndZh(); //1d、邮箱登录
        public EnAndZh page_safety = new EnAndZh(); //1e、安全中心
        public EnAndZh page_ex_login_history = new EnAndZh(); //1f、海外历史登录图标
    }

    public static class EnAndZh extends AccountSdkBaseBean {
        /**
         * Empty by default, which makes getZh and getEn return null until a value arrives.
         */
        public String zh = ""; // 中
        public String en = ""; // 英

        /**
         * Returns null for an empty or null string. With a comma, "a,b" becomes [a, b] as a
         * fixed-size list from Arrays.asList, so add or remove throws. Without one, "a" becomes a
         * one-element ArrayList that can grow. String.split drops trailing empty parts, so "a,b,"
         * also gives [a, b].
         */
        public List<String> getEn() {
            if (!TextUtils.isEmpty(en)) {
                if (en.contains(",")) {
                    return Arrays.asList(en.split(","));
                } else {
                    List<String> list = new ArrayList<>(1);
                    list.add(en);
                    return list;
                }
            } else {
                return null;
            }
        }

        /**
         * Same splitting as getEn, applied to zh.
         */
        public List<String> getZh() {
            if (!TextUtils.isEmpty(zh)) {
                if (zh.contains(",")) {
                    return Arrays.asList(zh.split(","));
                } else {
                    List<String> list = new ArrayList<>(1);
                    list.add(zh);
                    return list;
                }
            } else {
                return null;
            }
        }

        /**
         * Appends each element plus a comma, then deletes the final comma: ["a", "b"] builds
         * "a,b," and stores "a,b". A null or empty list stores "", so getEn then returns null; a
         * null element is written as the text null.
         */
        public void setEn(List<String> en) {
            if (en != null && !en.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (String s : en) {
                    builder.append(s).append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                this.en = builder.toString();
            } else {
                this.en = "";
            }
        }

        /**
         * Joins zh the same way setEn joins en.
         */
        public void setZh(List<String> zh) {
            if (zh != null && !zh.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (String s : zh) {
                    builder.append(s).append(",");
                }
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                this.zh = builder.toString();
            } else {
                this.zh = "";
            }
        }
    }

    public static class PlatformsInfo extends AccountSdkBaseBean {
        public static final int DEFAULT_SUPPORT_STATE = 1; //Default support

        public int cmcc; // 移动
        public int ctcc; // 电信
        /**
         * Read from the key cucc_new, not cucc.
         */
        @SerializedName("cucc_new")
        public int cucc; // 联通

        /**
         * The getui_ keys fill the geYan fields; any switch whose key is missing stays 0, not
         * DEFAULT_SUPPORT_STATE.
         */
        @SerializedName("getui_cmcc")
        public int geYanCMCC; // 移动 个验
        @SerializedName("getui_ctcc")
        public int geYanCTCC; // 电信 个验
        @SerializedName("getui_cucc")
        public int geYanCUCC; // 联通 个验
        public int miaoyan; // 喵验
    }
}
