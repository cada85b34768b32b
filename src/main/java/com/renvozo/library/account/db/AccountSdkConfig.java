/*
 * Stores the login configuration returned by the server and answers login-flow questions from it.
 * updateSupportConfig writes each response into a preference file whose name is built from a
 * country code and a language. Every reader rebuilds that name from MTAccount's current country
 * code and the app context language, so values written for another pair are not seen. Carrier and
 * one-tap support flags are also held in volatile Boolean fields, which the getters load from the
 * file on first use and updateSupportConfig overwrites. The policy list is cached in a map keyed
 * by country code plus language.
 */
package com.renvozo.library.account.db;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.renvozo.account.config.InternalAccountConfig;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountPolicyBean;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkImageLoadUtils;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.SharedPreferences;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册和登录的配置
 */
public class AccountSdkConfig {
    /**
     * Caller-supplied switch set by setSilentLogin. It is held in memory only, never written to
     * the preference file, and matters only through isEnableSilentLogin.
     */
    private static boolean silentLoginOpen;
    /**
     * Policy lists keyed by country code and language joined together, e.g. "CN" + "zh" gives
     * "CNzh"; the shown code reads and writes the map only while holding the AccountPolicyBean
     * class lock.
     */
    private static final Map<String, List<AccountPolicyBean>> sAccountPolicyBeans = new HashMap<>();

    private static final String FILE_INIT_CONFIG = "initConfig";

    private static final String KEY_HISTORY_LOGIN_OPEN = "historyLoginOpen";
    private static final String KEY_NEED_PHONE = "need_phone";
    private static final String KEY_LOGIN_PLAN = "mainland_login_plan";
    private static final String KEY_UPLOAD_PHONE_BOOK = "upload_phone_book";
    private static final String KEY_UPLOAD_PHONE_BOOK_INTERVAL = "upload_phone_book_second";
    private static final String KEY_POLICY_CHECK_EN = "policy_check_en";
    private static final String KEY_POLICY_CHECK_ZH = "policy_check_zh";
    private static final String KEY_POLICY_CONFIG = "policy_config";
    private static final String KEY_OPERATORS_AFTER = "operators_after";
    private static final String KEY_VOICE_VERIFY_CODE = "voice_verify_code";
    private static final String KEY_EMAIL_LOGIN_TYPE = "email_login_type";
    private static final String KEY_BACKGROUND_IMAGE = "background_image";

    //本地静态变量
    private static volatile Boolean CUCC_SUPPORT;
    /**
     * A null field means not yet loaded; the first getter to find one null loads all seven from
     * the preference file at once.
     */
    private static volatile Boolean CTCC_SUPPORT;
    private static volatile Boolean CMCC_SUPPORT;
    private static volatile Boolean MIAOYAN_SUPPORT;
    private static volatile Boolean GT_CTCC_SUPPORT;
    private static volatile Boolean GT_CUCC_SUPPORT;
    private static volatile Boolean GT_CMCC_SUPPORT;
    private static final String KEY_PAGE_BOTTOM_ICON_CONFIG = "page_bottom_icon_config";
    //从接口获取并存储的平台支持情况key
    private static final String KEY_SUPPORT_WECHAT = "weixin";
    private static final String KEY_SUPPORT_WEIBO = "weibo";
    private static final String KEY_SUPPORT_QQ = "qq";
    private static final String KEY_SUPPORT_GOOGLE = "google";
    private static final String KEY_SUPPORT_FACEBOOK = "facebook";
    private static final String KEY_SUPPORT_CMCC = "cmcc";
    private static final String KEY_SUPPORT_CTCC = "ctcc";
    private static final String KEY_SUPPORT_CUCC = "cucc";
    private static final String KEY_SUPPORT_MIAOYAN = "miaoyan";
    //从接口获取并存储的各运营商个推平台支持情况key
    private static final String KEY_SUPPORT_GT_CMCC = "getui_cmcc";
    private static final String KEY_SUPPORT_GT_CTCC = "getui_ctcc";
    private static final String KEY_SUPPORT_GT_CUCC = "getui_cucc";


    private static String getInitConfigFileName(String countryCodeForFile, String appContextLanguage) {
        // The country code and language are appended directly, so "US" and "en" yield
        // "initConfigUSen".
        return sanitizeFileNamePart(FILE_INIT_CONFIG + countryCodeForFile + appContextLanguage);
    }

    private static String sanitizeFileNamePart(String value) {
        if (value == null) {
            return "unknown";
        }
        // File-name-illegal characters and path separators become underscores, e.g. "zh/TW"
        // becomes "zh_TW".
        return value.replaceAll("[/\\\\<>:\"|?*]", "_");
    }

    private static String getInitConfigFileName() {
        return getInitConfigFileName(MTAccount.getCountryCode(), AccountLanauageUtil.getAppContextLanguage());
    }

    public static void updateSupportConfig(Context context, AccountSdkConfigBean.Response data, String countryCodeFor, String language) {

        // The file is chosen by the caller's country code and language, not the current ones, so a
        // response can be stored for a pair other than the active one.
        SharedPreferences sharePreferences = new SharedPreferences(context, getInitConfigFileName(countryCodeFor, language), true);
        // 是否开启历史登录记录
        sharePreferences.putBoolean(KEY_HISTORY_LOGIN_OPEN, data.open_login_history == 1);
        // need_phone and mainland_login_plan are stored raw; getOnlineBindPhoneUI and
        // getMainlandLoginPlan interpret them.
        sharePreferences.putInt(KEY_NEED_PHONE, data.need_phone);
        sharePreferences.putInt(KEY_LOGIN_PLAN, data.mainland_login_plan);
        sharePreferences.putBoolean(KEY_UPLOAD_PHONE_BOOK, data.upload_phone_book == 1);
        sharePreferences.putInt(KEY_UPLOAD_PHONE_BOOK_INTERVAL, data.upload_phone_book_second);

        // For these two flags any non-zero value counts as checked, while the flags above need
        // exactly 1.
        sharePreferences.putBoolean(KEY_POLICY_CHECK_ZH, data.policyCheckZH != 0);
        sharePreferences.putBoolean(KEY_POLICY_CHECK_EN, data.policyCheckEN != 0);
        sharePreferences.putInt(KEY_OPERATORS_AFTER, data.operatorsAfter);
        sharePreferences.putInt(KEY_VOICE_VERIFY_CODE, data.voiceVerifyCode);
        sharePreferences.putInt(KEY_EMAIL_LOGIN_TYPE, data.emailLoginType);
        // The old value is the stored server value in the given pair's file.
        String oldUrl = SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(countryCodeFor, language), KEY_BACKGROUND_IMAGE, null);
        // The image entry is rewritten only when the URL changed. An empty new URL is stored but
        // not preloaded; a non-empty one is preloaded on the main looper after 10000 ms.
        if (!TextUtils.equals(data.backgroundImage, oldUrl)) {
            sharePreferences.putString(KEY_BACKGROUND_IMAGE, data.backgroundImage);
            if (!TextUtils.isEmpty(data.backgroundImage)) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    AccountSdkImageLoadUtils.preloadImage(context, data.backgroundImage);
                }, 10000);
            }
        }
        List<AccountPolicyBean> temp = data.policyConfig;
        // A null list leaves both the stored JSON and the cache as they were. An empty list is
        // stored and cached, but getPolicyConfig treats empty as missing and falls back.
        if (temp != null) {
            synchronized (AccountPolicyBean.class) {
                sharePreferences.putString(KEY_POLICY_CONFIG, AccountSdkJsonUtil.toJson(data.policyConfig));
                // The key is built the same way getPolicyConfig builds its lookup key, so a
                // response for the active pair is found there without reading the file.
                sAccountPolicyBeans.put(countryCodeFor + language, temp);
            }
        }

        AccountSdkConfigBean.IconInfo iconInfo = data.getPageBottomIconConfig();
        if (iconInfo != null) {
            sharePreferences.putString(KEY_PAGE_BOTTOM_ICON_CONFIG, AccountSdkJsonUtil.toJson(iconInfo));
            // The icon info is also handed to AccountSdkLoginThirdUIUtil, so the in-memory copy
            // follows what was just stored.
            AccountSdkLoginThirdUIUtil.setIconInfo(iconInfo);
        }

        if (data.getSupported_external_platforms() == null) {
            // apply is still needed on this path so the values put above are saved. The support
            // flags then keep their earlier values.
            sharePreferences.apply();
            return;
        }

        AccountSdkConfigBean.PlatformsInfo info = data.getSupported_external_platforms();

        //支持情况缓存到本地（内存变量，持久化存储）
        CMCC_SUPPORT = info.cmcc == 1;
        // The in-memory flags change before the file is written, so getters see the new values at
        // once without reloading.
        CTCC_SUPPORT = info.ctcc == 1;
        CUCC_SUPPORT = info.cucc == 1;
        GT_CMCC_SUPPORT = info.geYanCMCC == 1;
        GT_CTCC_SUPPORT = info.geYanCTCC == 1;
        GT_CUCC_SUPPORT = info.geYanCUCC == 1;
        MIAOYAN_SUPPORT = info.miaoyan == 1;

        //缓存到本地（本地化存储）
        sharePreferences.putInt(KEY_SUPPORT_CMCC, info.cmcc);
        sharePreferences.putInt(KEY_SUPPORT_CTCC, info.ctcc);
        sharePreferences.putInt(KEY_SUPPORT_CUCC, info.cucc);
        sharePreferences.putInt(KEY_SUPPORT_GT_CMCC, info.geYanCMCC);
        sharePreferences.putInt(KEY_SUPPORT_GT_CTCC, info.geYanCTCC);
        sharePreferences.putInt(KEY_SUPPORT_GT_CUCC, info.geYanCUCC);
        sharePreferences.putInt(KEY_SUPPORT_MIAOYAN, info.miaoyan);

        sharePreferences.apply();
    }

    private static AccountSdkConfigBean.PlatformsInfo getSupportConfig() {
        Application context = BaseApplication.getApplication();
        AccountSdkConfigBean.PlatformsInfo info = new AccountSdkConfigBean.PlatformsInfo();
        SharedPreferences sharePreferences = new SharedPreferences(context, getInitConfigFileName(), true);

        // A key never written reads as 0, which initSupportConfigs turns into false.
        info.cmcc = sharePreferences.getInt(KEY_SUPPORT_CMCC, 0);
        info.ctcc = sharePreferences.getInt(KEY_SUPPORT_CTCC, 0);
        info.cucc = sharePreferences.getInt(KEY_SUPPORT_CUCC, 0);
        info.miaoyan = sharePreferences.getInt(KEY_SUPPORT_MIAOYAN, 0);
        info.geYanCMCC = sharePreferences.getInt(KEY_SUPPORT_GT_CMCC, 0);
        info.geYanCTCC = sharePreferences.getInt(KEY_SUPPORT_GT_CTCC, 0);
        info.geYanCUCC = sharePreferences.getInt(KEY_SUPPORT_GT_CUCC, 0);

        return info;
    }

    private static void initSupportConfigs() {
        // Loads all seven flags together, so the first getter called fills every field and later
        // getters skip the file.
        AccountSdkConfigBean.PlatformsInfo info = getSupportConfig();
        CMCC_SUPPORT = info.cmcc == 1;
        CTCC_SUPPORT = info.ctcc == 1;
        CUCC_SUPPORT = info.cucc == 1;
        GT_CMCC_SUPPORT = info.geYanCMCC == 1;//中国移动个推通用接口
        GT_CTCC_SUPPORT = info.geYanCTCC == 1;//中国电信个推通用接口
        GT_CUCC_SUPPORT = info.geYanCUCC == 1;//中国联通个推通用接口
        MIAOYAN_SUPPORT = info.miaoyan == 1;
    }

    public static boolean getCMCCSupport() {
        if (CMCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return CMCC_SUPPORT;
    }

    public static boolean getMiaoYanSupport() {
        if (MIAOYAN_SUPPORT == null) {
            initSupportConfigs();
        }
        return MIAOYAN_SUPPORT;
    }

    public static boolean getGTCTCCSupport() {
        if (GT_CTCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return GT_CTCC_SUPPORT;
    }

    public static boolean getGTCUCCSupport() {
        if (GT_CUCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return GT_CUCC_SUPPORT;
    }

    public static boolean getGTCMCCSupport() {
        if (GT_CMCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return GT_CMCC_SUPPORT;
    }

    public static boolean getCTCCSupport() {
        if (CTCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return CTCC_SUPPORT;
    }

    public static boolean getCUCCSupport() {
        if (CUCC_SUPPORT == null) {
            initSupportConfigs();
        }
        return CUCC_SUPPORT;
    }

    public static AccountSdkConfigBean.IconInfo getPageBottomIconConfig() {
        // Null when nothing has been stored for the current country and language; otherwise the
        // JSON written by updateSupportConfig is parsed.
        String json = SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_PAGE_BOTTOM_ICON_CONFIG, (String) null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        return AccountSdkJsonUtil.fromJson(json, AccountSdkConfigBean.IconInfo.class);
    }

    /**
     * 获取是否开启历史登录记录
     */
    public static boolean isHistoryLoginOpen() {
        // Passes true as the default, so history login stays on until a stored response with
        // open_login_history other than 1 turns it off.
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_HISTORY_LOGIN_OPEN, true);
    }

    public static boolean isVoiceVerifyCode() {
        // Only a stored 1 enables voice verification codes; with 0 as the default, a missing or
        // other value means off.
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_VOICE_VERIFY_CODE, 0) == 1;
    }

    /**
     * 是否支持邮箱输入密码登录，默认支持
     */
    public static boolean isPasswordEmailLoginType() {
        // Only a stored 2 turns email password login off; the default of 1 keeps it on.
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_EMAIL_LOGIN_TYPE, 1) != 2;
    }

    /**
     * 接口返回 need_phone 为 1 时强制使用 CANCEL_AND_BIND；否则使用传入的样式，未传入时再按接口返回值决定
     *
     * @param style 传入的样式
     */
    public static BindUIMode getOnlineBindPhoneUI(BindUIMode style) {
        // Examples: needPhone 1 yields CANCEL_AND_BIND whatever was passed. needPhone 2 with a
        // null style yields IGNORE_AND_BIND. Any other needPhone with a null style yields
        // CANCEL_AND_BIND, and with a non-null style returns that style unchanged.
        int needPhone = SharedPreferences.getSharedPreferencesInt(getInitConfigFileName(), KEY_NEED_PHONE);
        if (needPhone == 1) {
            style = BindUIMode.CANCEL_AND_BIND;
        }
        if (style == null) {
            if (needPhone == 2) {
                style = BindUIMode.IGNORE_AND_BIND;
            } else {
                style = BindUIMode.CANCEL_AND_BIND;
            }
        }
        return style;
    }

    public static boolean isPlatformFirst() {
        // Outside the mainland the platform-first layout always applies; on the mainland only plan
        // 1 selects it.
        if (MTAccount.isAbroad()) {
            return true;
        }

        int loginPlan = getMainlandLoginPlan();

        return loginPlan == 1;
    }

    /**
     * 大陆登录样式方案是否为 3
     */
    public static boolean isDisplayPlatform() {
        int loginPlan = getMainlandLoginPlan();
        return loginPlan == 3;
    }

    /**
     * 大陆登录样式方案
     */
    public static int getMainlandLoginPlan() {
        // Passes InternalAccountConfig's default plan as the default, for when no plan is stored
        // for this country and language.
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_LOGIN_PLAN, InternalAccountConfig.getDefaultMainlandLoginPlan());
    }


    /**
     * 外部主动传入的静默登陆的状态，只是记录传递的状态
     * 最终是否支持静默登录看{@link AccountSdkConfig#isEnableSilentLogin()}
     */
    public static void setSilentLogin(boolean enable) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("setSilentLogin: " + enable);
        }
        silentLoginOpen = enable;
    }


    /**
     * 是否开启静默登陆功能
     *
     * @return ture 开启 false 不开启
     */
    public static boolean isEnableSilentLogin() {
        // All three must hold. For example, history open and silentLoginOpen true still gives
        // false abroad, because isPlatformFirst returns true there.
        return isHistoryLoginOpen() && silentLoginOpen && !isPlatformFirst();
    }


    public static boolean isUploadPhoneBook() {
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_UPLOAD_PHONE_BOOK, false);
    }

    public static int getUploadPhoneBookInterval() {
        return SharedPreferences.getSharedPreferencesInt(getInitConfigFileName(), KEY_UPLOAD_PHONE_BOOK_INTERVAL);
    }

    public static List<AccountPolicyBean> getPolicyConfig() {
        synchronized (AccountPolicyBean.class) {
            // Builds the same key updateSupportConfig caches under, so a response stored for the
            // current pair is found without reading the file.
            String region = MTAccount.getCountryCode();
            String language = AccountLanauageUtil.getAppContextLanguage();
            List<AccountPolicyBean> temp = sAccountPolicyBeans.get(region + language);
            if (temp == null || temp.isEmpty()) {
                // On a cache miss the stored JSON is parsed, with an empty string as the default.
                // The parsed list is returned but not put back into the map, so later calls parse
                // again.
                temp = (List<AccountPolicyBean>) AccountSdkJsonUtil.fromJson(SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(region, language), KEY_POLICY_CONFIG, ""), new TypeToken<List<AccountPolicyBean>>() {
                }.getType());
            }
            if (temp != null && !temp.isEmpty()) {
                return temp;
            }
        }
        // Reaching here means neither the map nor the file held a non-empty list. The last
        // exception from AgreementResManager, or a new one when it holds none, is reported before
        // falling back.
        Exception e = AgreementResManager.exception;
        if(e == null){
            e = new Exception();
        }
        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "getPolicyConfig", AccountLogReport.convert2String(e));
        AccountSdkAgreementBean bean = AgreementResManager.getAgreementBean();
        // Falls back to the agreement bean's default policies, or null when AgreementResManager
        // has no bean.
        if(bean != null){
            return bean.getDefaultAgreementPolicyBeans();
        }
        return null;
    }


    /**
     * 是否同意政策隐私协议
     */
    public static boolean isAgreePolicyRule() {
        boolean result;
        // Abroad reads the English flag. The mainland reads the Chinese flag and also needs a
        // stored history user for the platform, so a true flag with no such user gives false.
        if (MTAccount.isAbroad()) {
            result = SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_POLICY_CHECK_EN, false);
        } else {
            result = SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_POLICY_CHECK_ZH, false);
            if (result) {
                if (AccountSdkPersistentDataUtils.readHistoryUserInfoByPlatform() == null) {
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * 一键登录在关闭后，是否跳转短信登录
     */
    public static boolean isSmsLoginAfterQuickLogin() {
        // Reads the same key that KEY_OPERATORS_AFTER names; with 1 as the default, SMS login
        // follows unless the server stored another value.
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), "operators_after", 1) == 1;
    }

    /**
     * 返回{@link #setSilentLogin(boolean)}记录的状态
     *
     * @return ture 开启 false 不开启
     */
    public static boolean isSilentLoginOpen() {
        return silentLoginOpen;
    }

    public static String getAccountUUID() {
        // The UUID lives in the per-country-and-language file, so changing either one reads a
        // different, possibly null, value.
        return SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), "account_uuid", null);
    }

    public static void setAccountUUID(String uuid) {
        new SharedPreferences(BaseApplication.getApplication(), getInitConfigFileName(), true)
                .putString("account_uuid", uuid)
                .apply();
    }

    public static String getBackgroundImage() {
        AccountUIClient uiClient = MTAccount.getAccountUiClient();
        String backgroundImage = "";
        if (uiClient != null) {
            // A non-empty URL from the UI client wins; a null or empty one falls back to the
            // server image stored for the current country and language.
            backgroundImage = uiClient.getLoginSloganBackgroundUrl();
        }
        return TextUtils.isEmpty(backgroundImage) ? SharedPreferences.getSharedPreferencesValue(getInitConfigFileName(), KEY_BACKGROUND_IMAGE, null) : backgroundImage;
    }

    /**
     * 是否第一次启动
     */
    public static Boolean getFirstInit() {
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), getInitConfigFileName(), true);
        // default is true
        boolean isFirst = sp.getBoolean("first_init", true);
        // The first call for each country-and-language file returns true and stores false, so
        // every later call on that file returns false.
        if (isFirst) {
            sp.putBoolean("first_init", false).apply();
        }
        return isFirst;
    }
}
