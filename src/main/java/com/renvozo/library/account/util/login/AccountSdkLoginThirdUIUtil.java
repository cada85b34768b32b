/*
 * Keeps per-page lists of third-party login icon codes, each page split into en and zh variants,
 * and decides which set the login screens read. init fills a default set either from hard-coded
 * strings or from string resources. setIconInfo merges server-supplied pages into a separate
 * online set and marks it parsed. getThirdIconInfo returns the online set once it is parsed;
 * otherwise it returns the defaults, after loading a cached copy over them on first use.
 * updateIconInfo then strips every platform reported by MTAccount.getDisabledPlatforms from
 * whichever set is current, and getThirdForWeb turns the safety page's list into JSON; both sets
 * are shared statics guarded by locks on the objects themselves, with two volatile flags for reads
 * without a lock.
 */
package com.renvozo.library.account.util.login;

import android.content.Context;

import com.google.gson.JsonArray;
import com.renvozo.account.config.InternalAccountConfig;
import com.renvozo.library.account.R;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AccountSdkLoginThirdUIUtil {
    /**
     * Selectors for getThirdForWeb: AREA_TYPE_EN picks page_safety.en, and any other value,
     * including AREA_TYPE_ZH, picks page_safety.zh.
     */
    public static final int AREA_TYPE_EN = 0;
    public static final int AREA_TYPE_ZH = 1;

    /**
     * 默认边角图标配置 (online接口配置的数据未解析时使用)
     */
    private static final AccountSdkConfigBean.IconInfo defaultIconConfig = new AccountSdkConfigBean.IconInfo();// 默认配置
    /**
     * Changed only through setIconInfo, which replaces pages one at a time; this object is also
     * the lock taken for every update, whichever set is being changed.
     */
    private static final AccountSdkConfigBean.IconInfo mIconInfo = new AccountSdkConfigBean.IconInfo();// 在线接口配置

    /**
     * Set only by initFromCache, not by init, so the defaults written by init are still overlaid
     * by the cache on the first getThirdIconInfo call. Volatile so the unlocked fast paths in
     * getThirdIconInfo see writes made under the locks.
     */
    public static volatile boolean defaultParsed = false;
    public static volatile boolean onlineParsed = false;

    /**
     * 设置默认边角图标配置
     *
     * @param context the application context.
     */
    public static void init(Context context) {
        // Every page gets a fresh EnAndZh before the branch below runs, so after init no default
        // page is null and each can be read or assigned directly.
        defaultIconConfig.page_login = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_sms = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_phone = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_ex_login_history = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_email = new AccountSdkConfigBean.EnAndZh();
        defaultIconConfig.page_safety = new AccountSdkConfigBean.EnAndZh();

        // 快捷登录页面 en 设置为空
        defaultIconConfig.page_login.en = "";
        // Exactly one branch supplies the defaults: isStariiApp takes precedence over
        // HuaWeiAccount.isSupport, and only the last branch reads string resources, which is what
        // the context parameter is for.
        if (InternalAccountConfig.isStariiApp()) {
            defaultIconConfig.page_login.zh = "103,101,107,102";
            defaultIconConfig.page_sms.en = "104,105,108,102,103,101";
            defaultIconConfig.page_sms.zh = "103,101,108,102";
            defaultIconConfig.page_phone.en = "104,105,106,102,103,101";
            defaultIconConfig.page_phone.zh = "103,101,102";
            defaultIconConfig.page_ex_login_history.en = "104,105,106";
            defaultIconConfig.page_ex_login_history.zh = "103,101,107,102";
            defaultIconConfig.page_email.en = "104,105";
            // The zh email list is empty in every branch, so that page has no zh codes unless the
            // cache or the server supplies some.
            defaultIconConfig.page_email.zh = "";
            defaultIconConfig.page_safety.en = "104,105,106";
            defaultIconConfig.page_safety.zh = "103,101,102";
        } else if (HuaWeiAccount.isSupport()) {
            //华为统一支持场景(hw)
            defaultIconConfig.page_login.zh = "103,101,107,102,111";
            defaultIconConfig.page_sms.en = "104,105,108,102,111,103,101";
            defaultIconConfig.page_sms.zh = "103,101,108,102,111";
            defaultIconConfig.page_phone.en = "104,105,106,102,111,103,101";
            defaultIconConfig.page_phone.zh = "103,101,102,111";
            defaultIconConfig.page_ex_login_history.en = "104,105,107,102,111";
            defaultIconConfig.page_ex_login_history.zh = "103,101,107,102,111";
            defaultIconConfig.page_email.en = "104,105,108,102,111,103,101";
            defaultIconConfig.page_email.zh = "";
            defaultIconConfig.page_safety.en = "104,105,102,103,111,101";
            defaultIconConfig.page_safety.zh = "103,101,102,111";
        } else {
            // 快捷登录页面 zh
            defaultIconConfig.page_login.zh = context.getString(R.string.account_quick_login_third_party);

            // 短信login页面
            defaultIconConfig.page_sms.en = context.getString(R.string.account_sms_third_party_en);
            defaultIconConfig.page_sms.zh = context.getString(R.string.account_sms_third_party_zh);

            // 手机号登录页面
            defaultIconConfig.page_phone.en = context.getString(R.string.account_password_third_party_en);
            defaultIconConfig.page_phone.zh = context.getString(R.string.account_password_third_party_zh);

            // 单点登录历史列表页面
            defaultIconConfig.page_ex_login_history.en = context.getString(R.string.account_third_party_login_third_party_en);
            defaultIconConfig.page_ex_login_history.zh = context.getString(R.string.account_third_party_login_third_party_zh);

            // 邮箱登录页面
            defaultIconConfig.page_email.en = context.getString(R.string.account_email_third_party_en);
            defaultIconConfig.page_email.zh = "";

            // 忘记密码安全问题
            defaultIconConfig.page_safety.en = context.getString(R.string.account_safety_third_party_en);
            defaultIconConfig.page_safety.zh = context.getString(R.string.account_safety_third_party_zh);
        }
    }

    /**
     * Overlays the defaults with the persisted IconInfo page by page when one exists. It marks the
     * defaults parsed even when there is no cache, so the load runs at most once. Only called from
     * getThirdIconInfo, which already holds both locks, so the lock taken here is simply
     * re-entered.
     */
    private static void initFromCache() {
        synchronized (defaultIconConfig) {
            AccountSdkConfigBean.IconInfo cache = AccountSdkConfig.getPageBottomIconConfig();
            if (cache != null) {
                defaultIconConfig.page_login = cache.page_login;
                defaultIconConfig.page_sms = cache.page_sms;
                defaultIconConfig.page_phone = cache.page_phone;
                defaultIconConfig.page_ex_login_history = cache.page_ex_login_history;
                defaultIconConfig.page_email = cache.page_email;
                defaultIconConfig.page_safety = cache.page_safety;
            }
            defaultParsed = true;
        }
    }

    /**
     * 获取3方图标信息
     *
     * @return 图标信息
     */
    public static AccountSdkConfigBean.IconInfo getThirdIconInfo() {
        // 第一优先在线接口数值
        if (onlineParsed) {
            // Fast path without locking; nothing shown resets onlineParsed, so once online data
            // arrives the defaults are not returned again.
            return mIconInfo;
        }

        // 第二优先默认配置
        if (defaultParsed) {
            return defaultIconConfig;
        }

        // 缓存赋值
        synchronized (mIconInfo) {
            if (!onlineParsed) {
                synchronized (defaultIconConfig) {
                    if (!defaultParsed) {
                        initFromCache();
                    }
                }
                return defaultIconConfig;
            }
            return mIconInfo;
        }
    }

    /**
     * 移除被禁用平台的code
     *
     * @param oldThirds     源始code集合
     * @param disableThirds MTAccount.getDisabledPlatforms() 的code集合
     * @return 新的支持边角icon集合
     */
    private static List<String> removeDisableCode(List<String> oldThirds, HashSet<String> disableThirds) {
        // Returns the input list itself, not a copy, when there is nothing to drop; a null list
        // stays null.
        if (oldThirds == null || oldThirds.isEmpty() || disableThirds.isEmpty()) {
            return oldThirds;
        }

        // Filters a copy, so the list the page held is not modified in place; null entries are
        // dropped along with disabled codes. Example: ["103", null, "101"] with disabled {"101"}
        // becomes ["103"].
        List<String> newThirds = new ArrayList<>(oldThirds);
        Iterator<String> iterator = newThirds.iterator();
        while (iterator.hasNext()) {
            String second = iterator.next();
            if (second == null || disableThirds.contains(second)) {
                iterator.remove();
            }
        }
        return newThirds;
    }

    /**
     * 更新边角图标并做筛选
     */
    public static void updateIconInfo() {
        // Collects the disabled codes as strings, then rewrites each page's en and zh lists
        // through removeDisableCode.
        HashSet<String> disableThirds = new HashSet<>();
        // Edits whichever set getThirdIconInfo returns in place, so filtering the defaults changes
        // what later callers receive. Relies on every page field being non-null, and running it
        // again leaves already-filtered lists as they are.
        AccountSdkConfigBean.IconInfo iconInfo = getThirdIconInfo();

        //checkDisabledPlatforms
        List<AccountSdkPlatform> disablePlatforms = MTAccount.getDisabledPlatforms();
        if (!disablePlatforms.isEmpty()) {
            for (AccountSdkPlatform platform : disablePlatforms) {
                // Codes are compared as text, so each platform's getCode value is turned into the
                // same string form the page lists hold.
                disableThirds.add(String.valueOf(platform.getCode()));
            }
        }

        // 过滤配置文件中三方配置的id
        synchronized (mIconInfo) {

            // 处理待更新E-mail登录中支持的边角图标
            List<String> emailData = iconInfo.page_email.getEn();
            List<String> emailDataZh = iconInfo.page_email.getZh();
            // Each page is read and written back under the mIconInfo lock, which setIconInfo also
            // holds, so a server merge cannot swap pages in the middle of filtering; en and zh are
            // filtered independently.
            iconInfo.page_email.setEn(removeDisableCode(emailData, disableThirds));
            iconInfo.page_email.setZh(removeDisableCode(emailDataZh, disableThirds));

            // 处理待更新ex_login_history登录中支持的边角图标
            List<String> historyData = iconInfo.page_ex_login_history.getEn();
            List<String> historyDataZh = iconInfo.page_ex_login_history.getZh();
            iconInfo.page_ex_login_history.setEn(removeDisableCode(historyData, disableThirds));
            iconInfo.page_ex_login_history.setZh(removeDisableCode(historyDataZh, disableThirds));

            // 处理待更新快捷登录中支持的边角图标
            List<String> data = iconInfo.page_login.getEn();
            List<String> dataZh = iconInfo.page_login.getZh();
            iconInfo.page_login.setZh(removeDisableCode(dataZh, disableThirds));
            iconInfo.page_login.setEn(removeDisableCode(data, disableThirds));

            // 处理待更新phone登录中支持的边角图标
            List<String> phoneData = iconInfo.page_phone.getEn();
            List<String> phoneDataZh = iconInfo.page_phone.getZh();
            iconInfo.page_phone.setEn(removeDisableCode(phoneData, disableThirds));
            iconInfo.page_phone.setZh(removeDisableCode(phoneDataZh, disableThirds));

            // 处理待更新忘记密码安全问题中支持的边角图标
            List<String> safetyData = iconInfo.page_safety.getEn();
            List<String> safetyDataZh = iconInfo.page_safety.getZh();
            iconInfo.page_safety.setEn(removeDisableCode(safetyData, disableThirds));
            iconInfo.page_safety.setZh(removeDisableCode(safetyDataZh, disableThirds));

            // 处理待更新短信登录中支持的边角图标
            List<String> smsData = iconInfo.page_sms.getEn();
            List<String> smsDataZh = iconInfo.page_sms.getZh();
            iconInfo.page_sms.setEn(removeDisableCode(smsData, disableThirds));
            iconInfo.page_sms.setZh(removeDisableCode(smsDataZh, disableThirds));
        }

    }

    /**
     * 赋值有null 不变更老数据
     *
     * @param thirdIconInfo 边角配置
     */
    public static void setIconInfo(AccountSdkConfigBean.IconInfo thirdIconInfo) {
        // A null page in the argument keeps the previous online value. Any non-null argument, even
        // one whose pages are all null, marks the online set as parsed, so the defaults stop being
        // returned.
        if (thirdIconInfo != null) {
            synchronized (mIconInfo) {
                if (thirdIconInfo.page_safety != null) {
                    mIconInfo.page_safety = thirdIconInfo.page_safety;
                }
                if (thirdIconInfo.page_email != null) {
                    mIconInfo.page_email = thirdIconInfo.page_email;
                }
                if (thirdIconInfo.page_ex_login_history != null) {
                    mIconInfo.page_ex_login_history = thirdIconInfo.page_ex_login_history;
                }
                if (thirdIconInfo.page_phone != null) {
                    mIconInfo.page_phone = thirdIconInfo.page_phone;
                }
                if (thirdIconInfo.page_sms != null) {
                    mIconInfo.page_sms = thirdIconInfo.page_sms;
                }
                if (thirdIconInfo.page_login != null) {
                    mIconInfo.page_login = thirdIconInfo.page_login;
                }
                onlineParsed = true;
            }
        }

        // The JSON dump is built only when logging is enabled, so serialization is skipped
        // otherwise.
        if (thirdIconInfo != null && AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            StringBuilder sb = new StringBuilder();
            sb.append("setIconInfo:\n")
                    .append(AccountSdkJsonUtil.toJson(thirdIconInfo)).append("\n");
            AccountSdkLog.i(sb.toString());
        }

        // Runs even for a null argument, so the disabled platforms are re-applied to the current
        // set; updateIconInfo re-enters this same lock.
        synchronized (mIconInfo) {
            updateIconInfo();
        }
    }

    /**
     * Filters first so disabled codes are removed, then splits the raw page_safety string on
     * commas and lets AccountSdkPlatform.getThirdForWeb append each item to the array.
     */
    public static JsonArray getThirdForWeb(int type) {
        updateIconInfo();
        AccountSdkConfigBean.IconInfo iconInfo = getThirdIconInfo();
        JsonArray jsonArray = new JsonArray();
        try {
            // An empty string still yields one empty item. A null string throws, and the catch
            // logs it and returns whatever was appended so far.
            String[] strings = type == AREA_TYPE_EN ? iconInfo.page_safety.en.split(",") : iconInfo.page_safety.zh.split(",");
            if (strings.length > 0) {
                // The disabled platforms are fetched again here and passed along with each item.
                List<AccountSdkPlatform> disablePlatforms = MTAccount.getDisabledPlatforms();
                for (String item : strings) {
                    AccountSdkPlatform.getThirdForWeb(item, disablePlatforms, jsonArray);
                }
            }
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
        return jsonArray;
    }
}
