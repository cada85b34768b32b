/*
 * Keeps the recent-login user list as one JSON array under a single key of the
 * ACCOUNT_PERSISTENT_TABLE preferences, plus a separate one-shot device-password entry. Every
 * change is read-modify-write: getAccountSdkUserHistoryBeans parses the whole array, the caller
 * edits the parsed list, and the private keepHistoryLoginInfo serialises it back. When
 * AccountSdkConfig.isHistoryLoginOpen is off, reads yield null or empty text and the writers that
 * add or edit entries return early, while clearHistoryUserInfo() removes the key regardless. The
 * first entry is the latest login, and the readers here treat it as the current user.
 */
package com.renvozo.library.account.util;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkDevicePasswordBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.application.BaseApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountSdkPersistentHistoryUserUtil {

    private static final String PREFERENCES_NAME = "ACCOUNT_PERSISTENT_TABLE";
    private static final String PREFERENCES_HISTORY_USER_IFNO = "PREFERENCES_HISTORY_USER_IFNO";
    private static final String PREFERENCES_DEVICE_PASSWORD = "PREFERENCES_DEVICE_PASSWORD";

    /**
     * Stores a login as the new first entry and rebuilds the rest from the old list in order. Each
     * uid appears once, only the first older user is kept unconditionally, later ones need a
     * device password, and the list stops at 8 entries. Example: stored [B, C(pwd), D, A] plus new
     * A gives [A, B, C]; D is dropped for lacking a password, and the old A is dropped as a
     * duplicate.
     */
    public static void keepHistoryLoginInfo(AccountSdkUserHistoryBean loginHistoryBean) {
        // An empty uid or a disabled history switch leaves the stored list untouched.
        if (loginHistoryBean == null || TextUtils.isEmpty(loginHistoryBean.getUid()) || !AccountSdkConfig.isHistoryLoginOpen()) {
            //不允许记录历史用户信息
            return;
        }

        List<AccountSdkUserHistoryBean> historyUserList = getAccountSdkUserHistoryBeans();

        List<AccountSdkUserHistoryBean> ret = new ArrayList<>();
        ret.add(loginHistoryBean);
        if (historyUserList != null && !historyUserList.isEmpty()) {
            List<String> uids = new ArrayList<>();
            // The recent flag is set on the new entry only here, when an older list exists; older
            // entries added below get false, so only index 0 counts as recent.
            loginHistoryBean.setShowInRecent(true);
            uids.add(loginHistoryBean.getUid());
            for (AccountSdkUserHistoryBean user : historyUserList) {
                if (!uids.contains(user.getUid())) {
                    // 第二条之后只保留有设备密码的用户
                    if (ret.size() >= 2 && TextUtils.isEmpty(user.getDevicePassword(false))) {
                        continue;
                    }
                    uids.add(user.getUid());
                    user.setShowInRecent(false);
                    ret.add(user);
                }
                // Entries are added one at a time, so an equality test is enough to cap the list
                // at 8, new entry included.
                if (ret.size() == 8) {
                    break;
                }
            }
        }
        keepHistoryLoginInfo(ret);
    }

    /**
     * 存储用户历史登录信息
     */
    private static void keepHistoryLoginInfo(List<AccountSdkUserHistoryBean> keepList) {
        SharedPreferences sharedPreferences = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        // An empty list deletes the key instead of storing an empty array, so later reads return
        // "" and then null.
        if (keepList.isEmpty()) {
            sharedPreferences.remove(PREFERENCES_HISTORY_USER_IFNO);
        } else {
            String jsonKeep = AccountSdkJsonUtil.toJson(keepList);
            sharedPreferences.putString(PREFERENCES_HISTORY_USER_IFNO, jsonKeep);
        }
        sharedPreferences.apply();
    }

    /**
     * Merges fields of history into the stored entry with the same uid, then writes the whole list
     * back even if no uid matched. Text fields overwrite only when non-empty; phone, area code and
     * device password can also be overwritten with empty values when their refresh flag is set,
     * and vip changes only with its flag. Exceptions are logged and swallowed.
     */
    public static void refreshHistoryUserInfo(AccountSdkUserHistoryBean history) {
        try {
            if (history == null || TextUtils.isEmpty(history.getUid()) || !AccountSdkConfig.isHistoryLoginOpen()) {
                //不用刷新用户历史数据
                return;
            }
            //刷新用户信息
            List<AccountSdkUserHistoryBean> beans = getAccountSdkUserHistoryBeans();
            if (beans == null || beans.isEmpty()) {
                return;
            }
            for (AccountSdkUserHistoryBean bean : beans) {
                if (history.getUid().equals(bean.getUid())) {
                    if (!TextUtils.isEmpty(history.getAvatar())) {
                        bean.setAvatar(history.getAvatar());
                    }
                    if (!TextUtils.isEmpty(history.getEmail())) {
                        bean.setEmail(history.getEmail());
                    }
                    if (!TextUtils.isEmpty(history.getScreen_name())) {
                        bean.setScreen_name(history.getScreen_name());
                    }
                    if (!TextUtils.isEmpty(history.getPhone()) || history.isRefreshPhone()) {
                        bean.setPhone(history.getPhone());
                    }
                    if (!TextUtils.isEmpty(history.getPhone_cc()) || history.isRefreshPhone()) {
                        bean.setPhone_cc(history.getPhone_cc());
                    }
                    // The enable flag moves together with the password, so clearDevicePassword can
                    // switch it off by setting only the refresh flag.
                    if (!TextUtils.isEmpty(history.getDevicePassword()) || history.isRefreshDevicePassword()) {
                        bean.setDevicePassword(history.getDevicePassword());
                        bean.setDevicePasswordEnable(history.isDevicePasswordEnable());
                    }
                    if (history.isRefreshVip()) {
                        bean.setVip(history.getVip());
                    }
                    if (!TextUtils.isEmpty(history.getLoginHistory())) {
                        bean.setLoginHistory(history.getLoginHistory());
                    }
                    // Copied unconditionally, so a history object built from only a uid and
                    // password, as in refreshDevicePassword, also sets the entry's enabled flag to
                    // that object's value.
                    bean.setEnabled(history.isEnabled());
                    // Only the first entry with this uid is updated.
                    break;
                }
            }
            keepHistoryLoginInfo(beans);
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * Builds a history entry from a user bean; device password, platform and the recent flag are
     * not set here. Id and area code pass through String.valueOf and are stored as text, and the
     * readers below skip "0" and "0.0" area codes.
     */
    public static AccountSdkUserHistoryBean getAccountSdkUserHistoryBean(AccountUserBean accountUserBean) {
        AccountSdkUserHistoryBean loginHistoryBean = new AccountSdkUserHistoryBean();
        loginHistoryBean.setUid(String.valueOf(accountUserBean.getId()));
        loginHistoryBean.setAvatar(accountUserBean.getAvatar());
        loginHistoryBean.setScreen_name(accountUserBean.getScreenName());
        loginHistoryBean.setPhone_cc(String.valueOf(accountUserBean.getPhoneCc()));
        loginHistoryBean.setVip(accountUserBean.getVip());
        loginHistoryBean.setLoginHistory(accountUserBean.getLoginHistory());
        String email = accountUserBean.getEmail();
        String phone = accountUserBean.getPhone();
        loginHistoryBean.setEmail(email);
        loginHistoryBean.setPhone(phone);
        return loginHistoryBean;
    }

    /**
     * Besides recording the login, this updates the silent-login setting: it becomes true only
     * when the user's silent status is nonzero and history login is allowed.
     */
    public static void keepHistoryLoginInfo(AccountUserBean accountUserBean, String platformName, String devicePassword) {


        //记录用户历史登录信息数据
        AccountSdkConfig.setSilentLogin(accountUserBean.getSilentLoginStatus() != 0 && MTAccount.isAllowHistoryLogin());

        AccountSdkUserHistoryBean bean = getAccountSdkUserHistoryBean(accountUserBean);

        bean.setDevicePassword(devicePassword);

        // 运营商一键登录只记录到one_click字段
        boolean isOneClick = false;
        // A platformName equal to any MobileOperator name is stored in one_click with platform
        // blanked, so getHistoryLoginPlatform later finds no platform for that entry; any other
        // name goes into platform.
        for (MobileOperator operator : MobileOperator.values()) {
            if (operator.getOperatorName().equals(platformName)) {
                bean.setOne_click(platformName);
                bean.setPlatform("");
                isOneClick = true;
                break;
            }
        }
        if (!isOneClick) {
            bean.setPlatform(platformName);
        }

        // Goes through the trimming overload, so the same uid, password and size rules apply.
        keepHistoryLoginInfo(bean);
    }

    public static String readHistoryUserInfo() {
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            //不允许记录历史用户信息
            return "";
        }
        SharedPreferences sharedPreferences = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        return sharedPreferences.getString(PREFERENCES_HISTORY_USER_IFNO, "");
    }

    /**
     * 读取当前用户历史登录信息
     */
    public static AccountSdkUserHistoryBean readHistoryUserInfoForLogin() {
        return readHistoryUserInfoByPlatform();
    }


    /**
     * 读取最近一次登陆成功的用户信息
     *
     * @return 信息
     */
    public static AccountSdkUserHistoryBean readHistoryUserInfoByPlatform() {
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            //不允许记录历史用户信息
            return null;
        }

        List<AccountSdkUserHistoryBean> beans = getAccountSdkUserHistoryBeans();


        if (beans != null && !beans.isEmpty()) {
            AccountSdkUserHistoryBean bean = beans.get(0);
            if (bean.isShowInRecent()) {
                return bean;
            }
        }

        return null;
    }

    /**
     * Returns null rather than an empty list when history is off or nothing is stored, so callers
     * check for null first. The list is parsed from the stored JSON on each call, and callers edit
     * it and pass it to keepHistoryLoginInfo to persist changes.
     */
    public static List<AccountSdkUserHistoryBean> getAccountSdkUserHistoryBeans() {
        if (!AccountSdkConfig.isHistoryLoginOpen()) {
            //不允许记录历史用户信息
            return null;
        }
        List<AccountSdkUserHistoryBean> beans = null;
        //历史用户列表
        String jsonKeep = readHistoryUserInfo();
        if (TextUtils.isEmpty(jsonKeep)) {
            return null;
        }
        beans = AccountSdkJsonUtil.fromJsonToList(jsonKeep, AccountSdkUserHistoryBean.class);
        return beans;
    }

    /**
     * 读取历史用户手机号，china为true时只读取中国区号码
     */
    public static String readHistoryUserPhone(boolean china) {
        if (AccountSdkConfig.isHistoryLoginOpen()) {
            List<AccountSdkUserHistoryBean> beans;
            beans = getAccountSdkUserHistoryBeans();
            if (beans != null && !beans.isEmpty()) {
                for (AccountSdkUserHistoryBean bean : beans) {
                    if (china) {
                        if (!TextUtils.isEmpty(bean.getPhone_cc()) && bean.getPhone_cc().equals("86") && !TextUtils.isEmpty(bean.getPhone()) && !"null".equals(bean.getPhone())) {
                            return bean.getPhone();
                        }
                    } else {
                        if (!TextUtils.isEmpty(bean.getPhone()) && !"null".equals(bean.getPhone())) {
                            return bean.getPhone();
                        }
                    }
                }
            }
        }
        return "";
    }


    /**
     * 读取历史用户区号，返回第一个不为空且不是0、0.0的区号，否则返回86 中国区号
     */
    public static String readHistoryUserAreaCode() {
        if (AccountSdkConfig.isHistoryLoginOpen()) {
            List<AccountSdkUserHistoryBean> beans = getAccountSdkUserHistoryBeans();
            if (beans != null && !beans.isEmpty()) {
                for (AccountSdkUserHistoryBean bean : beans) {
                    if (bean.getPhone_cc() != null && !TextUtils.isEmpty(bean.getPhone_cc()) && !"0".equals(bean.getPhone_cc()) && !"0.0".equals(bean.getPhone_cc())) {
                        return bean.getPhone_cc();
                    }
                }
            }
        }
        return "86";
    }


    /**
     * 获取历史用户列表第一人的登录平台
     *
     * @param clientConfigs 应用内模块配置数据
     * @return 获取平台{@link AccountSdkPlatform}
     */
    public static AccountSdkPlatform getHistoryLoginPlatform(AccountSdkClientConfigs clientConfigs) {
        AccountSdkPlatform targetPlatform = null;
        final String curPlatformName = readPlatform();
        if (!TextUtils.isEmpty(curPlatformName)) {
            AccountSdkPlatform[] allPlatforms = AccountSdkPlatform.values();
            for (AccountSdkPlatform platform : allPlatforms) {
                if (platform.getValue().equals(curPlatformName)) {
                    //根据保存平台的字符串逆向查到对应的平台
                    targetPlatform = platform;
                    break;
                }
            }
        }

        // The disabled list is only consulted once a matching platform was found.
        if (targetPlatform != null && MTAccount.getDisabledPlatforms(clientConfigs).contains(targetPlatform)) {
            //如果此平台被禁用，就直接返回null
            targetPlatform = null;
        }
        return targetPlatform;
    }


    /**
     * 读取第一条用户信息的平台字段 如QQ/WECHAT
     *
     * @return 平台
     */
    public static String readPlatform() {
        if (AccountSdkConfig.isHistoryLoginOpen()) {
            AccountSdkUserHistoryBean bean;
            bean = readHistoryUserInfoByPlatform();
            return bean != null ? bean.getPlatform() : "";
        }

        return "";
    }

    /**
     * 根据平台信息更新其所对应的用户信息
     */
    public static void unbindPlatformHistoryUserInfo(AccountSdkUserHistoryBean bean) {
        final String targetUID = bean.getUid();
        final String targetPrefData = bean.getPlatform();
        //不允许记录历史用户信息
        if (TextUtils.isEmpty(targetUID) || TextUtils.isEmpty(targetPrefData) || !AccountSdkConfig.isHistoryLoginOpen()) {
            return;
        }
        boolean changed = false;
        List<AccountSdkUserHistoryBean> userHistoryBeanList = getAccountSdkUserHistoryBeans();
        if (userHistoryBeanList != null && !userHistoryBeanList.isEmpty()) {
            for (AccountSdkUserHistoryBean one : userHistoryBeanList) {
                if (targetUID.equals(one.getUid()) && targetPrefData.equals(one.getPlatform())) {
                    one.setPlatform("");
                    changed = true;
                }
            }
            // The list is rewritten only when an entry changed.
            if (changed) {
                keepHistoryLoginInfo(userHistoryBeanList);
            }
        }
    }

    /**
     * 清除历史登录信息
     */
    public static void clearHistoryUserInfo() {
        // Not gated by the history switch: the empty list makes keepHistoryLoginInfo delete the
        // key.
        keepHistoryLoginInfo(Collections.<AccountSdkUserHistoryBean>emptyList());
    }

    public static void clearHistoryUserInfo(AccountSdkUserHistoryBean loginBean) {
        List<AccountSdkUserHistoryBean> historyUserInfoList = getAccountSdkUserHistoryBeans();
        if (historyUserInfoList != null && !historyUserInfoList.isEmpty()) {
            // List.remove drops at most the first entry equal to loginBean by its equals method;
            // when history is off the list is null and nothing happens.
            if (historyUserInfoList.remove(loginBean)) {
                keepHistoryLoginInfo(historyUserInfoList);
            }
        }
    }

    /**
     * 读取设备密码，并删除
     */
    public static String readDevicePasswordAndClear() {
        SharedPreferences sharedPreferences = new SharedPreferences(
                BaseApplication.getApplication(), PREFERENCES_NAME, true);
        String json = sharedPreferences.getString(PREFERENCES_DEVICE_PASSWORD, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        //读取密码即删除原有缓存
        sharedPreferences.remove(PREFERENCES_DEVICE_PASSWORD);
        sharedPreferences.apply();
        AccountSdkDevicePasswordBean passwordBean = AccountSdkJsonUtil
                .fromJson(json, AccountSdkDevicePasswordBean.class);
        return passwordBean != null ? passwordBean.getDevicePassword() : null;
    }

    /**
     * Sets the enable flag to false and forces the password fields to be copied, so the stored
     * entry takes historyUser's current password value together with enable false.
     */
    public static void clearDevicePassword(AccountSdkUserHistoryBean historyUser) {
        historyUser.setDevicePasswordEnable(false);
        historyUser.setRefreshDevicePassword(true);
        refreshHistoryUserInfo(historyUser);
    }

    /**
     * The refresh flag makes this password overwrite the stored one even when it is null or empty.
     */
    public static void refreshDevicePassword(String uid, String devicePassword) {
        AccountSdkUserHistoryBean history = new AccountSdkUserHistoryBean();
        history.setDevicePassword(devicePassword);
        history.setUid(uid);
        history.setRefreshDevicePassword(true);
        refreshHistoryUserInfo(history);
    }
}
