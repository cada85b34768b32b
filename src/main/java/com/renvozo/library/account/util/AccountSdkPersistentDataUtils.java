/*
 * Thin facade over AccountSdkPersistentHistoryUserUtil: each method forwards its argument
 * unchanged to the method of the same name there. So the login-history rules, such as the
 * history-login switch, list order and the recent flag, all live in that class.
 */
package com.renvozo.library.account.util;

import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;

/**
 * 本地数据存储类（ACCOUNT_PERSISTENT_TABLE）
 */
public class AccountSdkPersistentDataUtils {
    /**
     * Same table name as the one AccountSdkPersistentHistoryUserUtil writes, so both classes
     * address one preference store.
     */
    public static final String PREFERENCES_NAME = "ACCOUNT_PERSISTENT_TABLE";
    private static final String PREFERENCES_USER_IFNO = "PREFERENCES_USER_IFNO";
    private static final String PREFERENCES_IDC = "PREFERENCES_IDC";
    public static final String TYPE_UPDATE = "update";
    public static final String TYPE_REMOVE = "remove";
    private static final String PREFERENCES_ABROAD = "PREFERENCES_ABROAD";

    /**
     * 刷新历史登录信息
     */
    public static void refreshHistoryUserInfo(AccountSdkUserHistoryBean history) {
        AccountSdkPersistentHistoryUserUtil.refreshHistoryUserInfo(history);
    }

    /**
     * 读取最近一次登陆成功的用户信息
     *
     * @return 信息
     */
    public static AccountSdkUserHistoryBean readHistoryUserInfoByPlatform() {
        // Gives the first stored entry only when it is flagged to show as recent; otherwise, or
        // when history login is off, it gives null.
        return AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoByPlatform();
    }


    /**
     * 获取历史用户列表第一人的登录平台
     *
     * @param clientBeanConfigs 应用内模块配置数据
     * @return 获取平台{@link AccountSdkPlatform}
     */
    public static AccountSdkPlatform getHistoryLoginPlatform(AccountSdkClientConfigs clientBeanConfigs) {
        // Returns null when the first entry's platform is empty, matches no AccountSdkPlatform
        // value, or is among the platforms disabled for these configs.
        return AccountSdkPersistentHistoryUserUtil.getHistoryLoginPlatform(clientBeanConfigs);
    }


    /**
     * 读取第一条用户信息的平台字段 如QQ/WECHAT
     *
     * @return 平台
     */
    public static String readPlatform() {
        return AccountSdkPersistentHistoryUserUtil.readPlatform();
    }

    /**
     * 根据平台信息更新其所对应的用户信息
     */
    public static void unbindPlatformHistoryUserInfo(AccountSdkUserHistoryBean history) {
        AccountSdkPersistentHistoryUserUtil.unbindPlatformHistoryUserInfo(history);
    }

    /**
     * 清除历史登录信息
     */
    public static void clearHistoryUserInfo() {
        AccountSdkPersistentHistoryUserUtil.clearHistoryUserInfo();
    }

    /**
     * 根据当前账号删除其所对应的用户信息
     */
    public static void clearHistoryUserInfo(AccountSdkUserHistoryBean history) {
        // Matching uses List.remove, so it depends on AccountSdkUserHistoryBean.equals; the list
        // is rewritten only if an entry was removed.
        AccountSdkPersistentHistoryUserUtil.clearHistoryUserInfo(history);
    }


}
