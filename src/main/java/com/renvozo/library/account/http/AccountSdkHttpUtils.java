/*
 * Holds the account API path constants, builds the common request parameters, and signs requests.
 * getCommonHttpParams assembles a fresh map of client, app, locale and device fields. Callers add
 * their own parameters, then addParamsSignHashMap writes sig, sigVersion and sigTime into that
 * same map. While signing, it inserts the access token into the map for the duration of the
 * signing. getAccessToken supplies that token, falling back to the JSON kept from a registration
 * response when the stored token is empty.
 */
package com.renvozo.library.account.http;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.account.config.InternalAccountConfig;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.PublishStatus;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.secret.SigEntity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkHttpUtils {

    public static final String ACCOUNT_APP_ID = "ACCOUNT_APP_ID_PLACEHOLDER";

    public static final String URL_REFRESH_USER_INFO = "/users/show_current.json";
    public static final String URL_ACCESS_TOKEN = "/oauth/access_token.json"; // 第三方平台登录获取access_token
    public static final String URL_GRANT_TOKEN = "/oauth/grant_by_client.json"; // 直接在URL中拼写各种参数获取access_token
    public static final String URL_REFRESH_TOKEN = "/oauth/refresh_token.json"; // 刷新令牌
    public static final String URL_LOGOUT = "/users/logout.json"; // 注销当前access_token
    public static final String URL_IS_PASSWORD_STRONG = "/common/is_password_strong.json"; // 判断密码强度
    public static final String URL_SEND_EMAIL_VERIFY = "/common/send_email_verify_code.json";//发送邮箱验证码
    public static final String URL_TEXT_VERIFY_CODE = "/common/text_verify_code.json";//发送短信验证码
    public static final String URL_VOICE_VERIFY = "/common/voice_verify_code.json";//发送语音验证码
    public static final String URL_VERIFY_SMS_CODE = "/common/verify_sms_code.json";//验证短信验证码
    public static final String URL_LOGIN_VERIFY = "/common/login_verify_code.json";//登陆验证码
    public static final String URL_IS_PHONE_REGISTERED = "/common/is_phone_registered.json";//判断手机号是否已经被注册
    public static final String URL_CREATE_AND_ASSOC_PHONE = "/account/create_and_assoc_phone.json";//注册并且绑定手机号
    public static final String URL_LOGIN_METHOD_LIST = "/account/login_method_list.json";//获取登录方式列表
    public static final String URL_ACCOUNT_ACTIVE_APP = "/account/active_app";// 激活app
    public static final String URL_OAUTH_TOKEN = "/api/oauth/access_token.json";// 获取绑定手机邮箱的授权方第三方登录的 access_token
    public static final String URL_ACCOUNT_CREATE = "/account/create.json";// 设置二次注册的密码
    public static final String URL_IS_CREDIBILITY = "/users_safety/is_credibility.json";// 判断设备是否可信
    public static final String URL_BIND_PHONE = "/account/bind_phone.json";// 设备验证之后绑定手机
    public static final String URL_UNBIND_PHONE = "/account/unbind_phone.json";// 设备验证之后解绑手机
    public static final String URL_ASSOC_PHONE = "/account/assoc_phone.json";// 换绑手机号码
    public static final String URL_AGE_INFO = "/users/get_confirm_age_info.json";// 获取年龄设置信息
    public static final String URL_AUTH_LIST = "/api/web_view_auth/new_list.json"; // 验证页面授权
    public static final String URL_CHECK_DEVICE_LOGIN_PWD_LIST = "/common/check_device_login_pwd_list"; // 设备登陆密码验证列表
    public static final String URL_CHECK_DEVICE_LOGIN_PWD = "/common/check_device_login_pwd"; // 原设备登陆密码验证接口
    public static final String URL_CHECK_OFFLINE = "/account/check_offline.json"; // 当前可验证的账号的入口
    public static final String URL_LOGIN_HISTORY = "/users_safety/login_history.json"; // 登录的历史记录
    public static final String URL_APP_CONFIG = "/init/get_app_config.json";// 开关配置
    public static final String URL_LOGIN_SSO = "/sso/access_token.json";// sso login 单点登录获取token
    public static final String URL_LOGIN_SSO_CHECK = "/sso/check_access_token.json";// sso check 检测登录是否过期
    /**
     * Unlike the constants around it, this path and the four after the blank line are not final
     * and can be reassigned at runtime.
     */
    public static String URL_CAPTCHA_SHOW = "/captcha/show";// 图形验证码
    public static final String URL_QUERY_LOGOFF_RESULT = "/log_off/result.json";// 查询下线结果
    public static final String URL_GET_USER_STATUS = "/account/get_user_status"; //根据手机号or邮箱获取用户状态

    public static String URL_GET_YY_OPEN_ACCESS_TOKEN = "/yy/open_access_token.json"; // 获取YY开放平台 access_token
    public static String URL_SHOW_CURRENT_USER = "/users/show_current.json";// 登录用户信息
    public static String URL_UPLOAD_PHONE_BOOK = "/account/upload_phone_book";// 上传通讯录
    public static String URL_USER_SETTING = "/users/settings";// 用户的设置项
    private static final String SAccessToken = "Access-Token";

    /**
     * Overwrites or adds client_id in an existing map, unlike getCommonHttpParams, which leaves
     * client_id out when it is empty.
     */
    public static void resetHttpParams(HashMap<String, String> requestParams, String clientId) {
        requestParams.put("client_id", clientId);
    }

    /**
     * 获取请求接口的通用参数
     *
     * @return 通用参数
     */
    public static HashMap<String, String> getCommonHttpParams() {
        // Uses the host app's client id. Call the overload directly to send another client id.
        String clientId = MTAccount.getHostClientId();

        return getCommonHttpParams(clientId);
    }

    public static HashMap<String, String> getCommonHttpParams(String clientId) {
        // Each call returns a new map, so callers may add to it freely.
        HashMap<String, String> commonParas = new HashMap<>();
        // A null or empty client id is left out rather than sent empty.
        if (!TextUtils.isEmpty(clientId)) {
            commonParas.put("client_id", clientId);
        }
        commonParas.put("version", AccountSdkAppUtils.getApkVersionName());
        commonParas.put("sdk_version", MTAccount.getSDKVersion());
        commonParas.put("zip_version", InternalAccountConfig.getH5ZipVersion());

        commonParas.put("os_type", "android");//需要传入操作系统，才能获取对应平台的配置

        // debug_mode is sent only for ALPHA builds and is omitted otherwise.
        if (MTAccount.getPublishStatus() == PublishStatus.ALPHA) {
            commonParas.put("debug_mode", "1");// 测试环境
        }

        String channelId = MTAccount.getChannelId();
        if (!TextUtils.isEmpty(channelId)) {
            commonParas.put("client_channel_id", channelId);
        }

        String language = AccountLanauageUtil.getAppContextLanguage();
        if (!TextUtils.isEmpty(language)) {
            commonParas.put("client_language", language);
        }

        // abroad is always present, as 1 or 0.
        if (MTAccount.isAbroad()) {
            commonParas.put("abroad", "1");
        } else {
            commonParas.put("abroad", "0");
        }

        // Exactly one device identifier is sent: gnum when a gid exists, otherwise mt_g from the
        // account UUID.
        String gid = AccountSdkAppUtils.getGid();
        if (!TextUtils.isEmpty(gid)) {
            commonParas.put("gnum", gid);
        } else {
            String accountUUId = AccountSdkAppUtils.getAccountUUId();
            commonParas.put("mt_g", accountUUId);
        }

        // 客户端信息
        Application context = BaseApplication.getApplication();
        String clientModel = AccountSdkAppUtils.getClientModel();
        if (!TextUtils.isEmpty(clientModel)) {
            commonParas.put("client_model", clientModel);
        }

        // Network and operator are read through the application context and sent only when
        // non-empty.
        String clientNetWork = AccountSdkAppUtils.getNetWorkType(context);
        if (!TextUtils.isEmpty(clientNetWork)) {
            commonParas.put("client_network", clientNetWork);
        }

        String clientOperator = AccountSdkAppUtils.getSimOperatorInfo(context);
        if (!TextUtils.isEmpty(clientOperator)) {
            commonParas.put("client_operator", clientOperator);
        }

        String clientOS = AccountSdkAppUtils.getClientSDK();
        if (!TextUtils.isEmpty(clientOS)) {
            commonParas.put("client_os", clientOS);
        }

        // Added without an emptiness check, unlike the other client fields.
        commonParas.put("device_name", AccountSdkAppUtils.getDeviceName());

        return commonParas;
    }


    /**
     * Falls back only when the passed token is empty and registration response data exists. For
     * example, an empty token with data holding access_token abc returns abc. Invalid JSON, or a
     * missing or empty access_token, returns the passed value unchanged.
     */
    public static String getAccessToken(String prefAccessToken) {
        if (TextUtils.isEmpty(prefAccessToken) && !TextUtils.isEmpty(AccountSdkJsFunGetRegisterResponse.responseData)) {
            try {
                JSONObject accountJson = new JSONObject(AccountSdkJsFunGetRegisterResponse.responseData);
                String access_token = accountJson.optString("access_token", "");
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("getAccessToken from AccountSdkJsFunGetRegisterResponse.responseData");
                }
                if (!TextUtils.isEmpty(access_token)) {
                    return access_token;
                }
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        return prefAccessToken;
    }


    public static void addParamsSignHashMap(String url, String access_token, HashMap<String, String> params, boolean needGetToken) {
        // Does nothing when url is empty or params is null or empty. An empty map is therefore
        // never signed, even when a token is available.
        if (!TextUtils.isEmpty(url) && params != null && !params.isEmpty()) {
            if (needGetToken) {
                // With needGetToken false, the given token is used as is, without the registration
                // fallback.
                access_token = getAccessToken(access_token);
            }

            // token 只参与签名，签名后从参数中移除
            boolean addTokenToParams = false;
            if (!TextUtils.isEmpty(access_token)) {
                // Putting the token in the map is what makes its value part of the values array
                // built next.
                params.put(SAccessToken, access_token);
                addTokenToParams = true;
            }

            // Only the map's values are signed, not its keys. They are taken in HashMap iteration
            // order, after the token is added and before the signature fields are.
            String[] values = params.values().toArray(new String[0]);
            String urlPath = url;
            Uri parse = Uri.parse(url);
            String hostName = parse.getHost();
            if (!TextUtils.isEmpty(hostName)) {
                // Derives the path after the host. For a url whose host is followed by
                // /users/logout.json, hostNamePathPos points just past that slash, and urlPath
                // becomes users/logout.json with no leading slash. If no slash follows the host,
                // indexOf gives -1, the position becomes 0 and the whole url is used. A url
                // without a host, such as a bare path, is signed unchanged.
                int hostNamePos = url.indexOf(hostName) + hostName.length();
                int hostNamePathPos = url.indexOf("/", hostNamePos) + 1;
                if (hostNamePathPos <= url.length()) {
                    urlPath = url.substring(hostNamePathPos);
                }
            }

            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("addParamsSignHashMap url = " + url + " urlPath = " + urlPath);
            }

            SigEntity sigEntity;
            // The newer signature call also receives the application context. Both variants return
            // the sig, version and time that are added below.
            if (MTAccount.isSupportNewSig()) {
                sigEntity = SigEntity.generatorSig(urlPath, values, ACCOUNT_APP_ID, BaseApplication.getApplication());
            } else {
                sigEntity = SigEntity.generatorSig(urlPath, values, ACCOUNT_APP_ID);
            }

            params.put("sig", sigEntity.sig);
            params.put("sigVersion", sigEntity.sigVersion);
            params.put("sigTime", sigEntity.sigTime);

            // The flag ties removal to this call having inserted the token. The caller's map then
            // holds the request parameters plus the three signature fields.
            if (addTokenToParams) {
                params.remove(SAccessToken);
            }
        }

    }

}
