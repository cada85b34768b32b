/*
 * Keeps the signed-in user's profile as one JSON string under a single key in the ACCOUNT_TABLE
 * preferences, and offers a read plus targeted updates on it. getUserInfo deserializes that
 * string. Each update reads the string, changes fields on the deserialized AccountUserBean,
 * serializes the whole bean and writes it back with apply. Most updates leave storage alone when
 * no user is stored; updateUserInfo and refreshUserBean(AccountUserBean) can create the record
 * instead. The bind-phone methods and refreshUserBean(AccountUserBean) also push changes to the
 * local user history through AccountSdkUserHistoryBean, while the assoc-phone methods touch only
 * the stored user.
 */
package com.renvozo.library.account.util;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.application.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSdkRefreshUserUtil {

    /**
     * Every method uses these two constants, so they all read and write the same stored user
     * string.
     */
    private static final String PREFERENCES_NAME = "ACCOUNT_TABLE";
    private static final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";

    /**
     * 获取用户信息
     *
     * @return AccountUserBean 用户实例
     */
    public static AccountUserBean getUserInfo() {
        // When nothing is stored, the empty default goes to fromJson; callers in this class treat
        // a null result as no stored user.
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        String userDataString = sp.getString(PREFERENCES_KEY_USER, "");
        AccountSdkLog.d("original user data: " + userDataString);
        return AccountSdkJsonUtil.fromJson(userDataString, AccountUserBean.class);
    }

    /**
     * 更新用户数据
     */
    public static void updateUserInfo(AccountUserBean userBean) {
        // userBean must not be null, because its getters are called without a check.
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        AccountUserBean userDataBean = getUserInfo();
        // With no stored user the merge starts from a fresh bean, so this method can create the
        // stored record.
        if (userDataBean == null) {
            userDataBean = new AccountUserBean();
        }

        // Only non-empty strings and non-zero numbers overwrite, so this merge cannot clear a
        // field. Passing screen name "" and country 0 keeps the stored screen name and country.
        if (!TextUtils.isEmpty(userBean.getScreenName())) {
            userDataBean.setScreenName(userBean.getScreenName());
        }
        if (userBean.getCountry() != 0) {
            userDataBean.setCountry(userBean.getCountry());
        }
        if (!TextUtils.isEmpty(userBean.getCountryName())) {
            userDataBean.setCountryName(userBean.getCountryName());
        }
        if (userBean.getProvince() != 0) {
            userDataBean.setProvince(userBean.getProvince());
        }
        if (!TextUtils.isEmpty(userBean.getProvinceName())) {
            userDataBean.setProvinceName(userBean.getProvinceName());
        }
        if (userBean.getCity() != 0) {
            userDataBean.setCity(userBean.getCity());
        }
        if (!TextUtils.isEmpty(userBean.getCityName())) {
            userDataBean.setCityName(userBean.getCityName());
        }
        if (!TextUtils.isEmpty(userBean.getLocation())) {
            userDataBean.setLocation(userBean.getLocation());
        }
        if (!TextUtils.isEmpty(userBean.getAvatar())) {
            userDataBean.setAvatar(userBean.getAvatar());
        }
        if (!TextUtils.isEmpty(userBean.getBirthday())) {
            userDataBean.setBirthday(userBean.getBirthday());
        }
        if (!TextUtils.isEmpty(userBean.getGender())) {
            userDataBean.setGender(userBean.getGender());
        }

        AccountSdkLog.d("updateUserPhone data 0: " + AccountSdkJsonUtil.toJson(userDataBean));
        // The whole merged bean replaces the stored JSON string, not just the changed fields.
        sp.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(userDataBean));
        sp.apply();
    }

    /**
     * 刷新绑定手机号
     *
     * @param phoneCC 手机号区号
     * @param phone   手机号
     */
    public static void refreshBindPhone(int phoneCC, String phone) {
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        // The history entry is refreshed first, even when no user is stored. The area code goes in
        // as text, so 86 becomes "86".
        AccountSdkUserHistoryBean userBean = new AccountSdkUserHistoryBean();
        userBean.setUid(MTAccount.getUserId());
        userBean.setPhone_cc(String.valueOf(phoneCC));
        userBean.setPhone(phone);
        userBean.setRefreshPhone(true);
        AccountSdkPersistentHistoryUserUtil.refreshHistoryUserInfo(userBean);
        // The stored user changes only if one exists. hasPhone follows the phone, so an empty
        // phone marks the user as having none.
        AccountUserBean userDataBean = getUserInfo();
        if (userDataBean != null) {
            userDataBean.setPhoneCc(phoneCC);
            userDataBean.setPhone(phone);
            userDataBean.setHasPhone(!TextUtils.isEmpty(phone));
            String data = AccountSdkJsonUtil.toJson(userDataBean);
            sp.putString(PREFERENCES_KEY_USER, data);
            sp.apply();
            // The guard skips building the log string when logging is off.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("update user data: " + data);
            }
        }
    }

    /**
     * 更新用户绑定手机号数据
     */
    public static void updateUserBindPhone(String data) {
        try {
            // data must be a JSON object. A malformed string, like any other exception in this
            // block, is caught below and only logged.
            JSONObject jsonObject = new JSONObject(data);
            AccountSdkUserHistoryBean userBean = new AccountSdkUserHistoryBean();
            userBean.setUid(MTAccount.getUserId());
            // optInt gives 0 when phone_cc is missing or not numeric, and optString gives "" for a
            // missing key. So {"phone":"123"} stores area code 0 and phone 123.
            int code = jsonObject.optInt("phone_cc");
            userBean.setPhone_cc(String.valueOf(code));
            userBean.setPhone(jsonObject.optString("phone"));
            // History here goes through AccountSdkPersistentDataUtils, not the history util that
            // refreshBindPhone uses.
            AccountSdkPersistentDataUtils.refreshHistoryUserInfo(userBean);
            SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
            String userDataString = sp.getString(PREFERENCES_KEY_USER, "");
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("original user data: " + userDataString);
            }
            AccountUserBean userDataBean = AccountSdkJsonUtil.fromJson(userDataString, AccountUserBean.class);
            if (userDataBean != null) {
                userDataBean.setPhoneCc(code);
                userDataBean.setPhone(userBean.getPhone());
                userDataBean.setHasPhone(!TextUtils.isEmpty(userBean.getPhone()));
                // Each assoc field changes only when its key holds a non-empty value, since
                // optString returns "" for a missing key. A present assoc_phone also sets
                // hasAssocPhone to true, and none of these branches sets it back to false.
                if (!TextUtils.isEmpty(jsonObject.optString("assoc_uid"))) {
                    userDataBean.setAssocUid(jsonObject.optLong("assoc_uid"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("assoc_phone_cc"))) {
                    userDataBean.setAssocPhoneCc(jsonObject.optInt("assoc_phone_cc"));
                }
                if (!TextUtils.isEmpty(jsonObject.optString("assoc_phone"))) {
                    userDataBean.setAssocPhone(jsonObject.optString("assoc_phone"));
                    userDataBean.setHasAssocPhone(true);
                }
                String userData = AccountSdkJsonUtil.toJson(userDataBean);
                sp.putString(PREFERENCES_KEY_USER, userData);
                sp.apply();
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("update user data: " + userData);
                }
            }
        } catch (Exception e) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("updateUserBindPhone " + e);
            }
        }
    }

    /**
     * 传入手机号与关联手机号相同时，清除关联手机号
     */
    public static void removeAssocPhone(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
            String userDataString = sp.getString(PREFERENCES_KEY_USER, "");
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("original user data: " + userDataString);
            }
            AccountUserBean userDataBean = AccountSdkJsonUtil.fromJson(userDataString, AccountUserBean.class);
            if (userDataBean != null) {
                String phone = jsonObject.optString("phone");
                // Assoc fields are cleared only when data carries a non-empty phone equal to the
                // stored assoc phone. Phone "123" against stored assoc phone "123" resets uid,
                // area code, phone and flag, while "124" leaves them.
                if (!TextUtils.isEmpty(phone) && phone.equals(userDataBean.getAssocPhone())) {
                    userDataBean.setAssocUid(0);
                    userDataBean.setAssocPhone("");
                    userDataBean.setAssocPhoneCc(0);
                    userDataBean.setHasAssocPhone(false);
                }
                // The bean is written back whenever a user is stored, even when nothing was
                // cleared.
                String userData = AccountSdkJsonUtil.toJson(userDataBean);
                sp.putString(PREFERENCES_KEY_USER, userData);
                sp.apply();
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.d("update user data: " + userData);
                }
            }

        } catch (JSONException e) {
            // Only JSONException is caught here, so other exceptions reach the caller.
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * 更新关联手机号数据
     */
    public static void updateAssocPhone(Context context, AccountSdkLoginSuccessBean bean) {
        // Uses the given context rather than the application, unlike the other methods. bean must
        // not be null.
        SharedPreferences sp = new SharedPreferences(context, PREFERENCES_NAME, true);
        String userDataString = sp.getString(PREFERENCES_KEY_USER, "");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("original user data: " + userDataString);
        }
        AccountUserBean userDataBean = AccountSdkJsonUtil.fromJson(userDataString, AccountUserBean.class);
        // All four assoc fields are copied as given, including empty ones, and hasAssocPhone is
        // set to true whatever their values.
        if (userDataBean != null) {
            userDataBean.setAssocUid(bean.getAssocUid());
            userDataBean.setAssocPhone(bean.getAssocPhone());
            userDataBean.setAssocPhoneCc(bean.getAssocPhoneCc());
            userDataBean.setAssocPhoneEncoded(bean.getAssocPhoneEncoded());
            userDataBean.setHasAssocPhone(true);
            String userData = AccountSdkJsonUtil.toJson(userDataBean);
            sp.putString(PREFERENCES_KEY_USER, userData);
            sp.apply();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("update user data: " + userData);
            }
        }
    }

    /**
     * 刷新用户信息AccountUserBean数据
     */
    public static void refreshUserBean(AccountUserBean userBean) {
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        String userInfoString = sp.getString(PREFERENCES_KEY_USER, "");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("original user data: " + userInfoString);
        }
        AccountUserBean userBeanTemp = AccountSdkJsonUtil.fromJson(userInfoString, AccountUserBean.class);
        // A stored user with a non-zero id is updated in place, so fields not copied below, such
        // as the id and the encoded assoc phone, keep their stored values. Otherwise userBean
        // replaces the stored user wholesale.
        if (userBeanTemp != null && userBeanTemp.getId() != 0) {
            // Unlike updateUserInfo, these copies do not skip empty or zero values, so an empty
            // screen name in userBean clears the stored one.
            userBeanTemp.setScreenName(userBean.getScreenName());
            userBeanTemp.setCountry(userBean.getCountry());
            userBeanTemp.setProvince(userBean.getProvince());
            userBeanTemp.setCityName(userBean.getCityName());
            userBeanTemp.setCountryName(userBean.getCountryName());
            userBeanTemp.setProvinceName(userBean.getProvinceName());
            userBeanTemp.setCity(userBean.getCity());
            userBeanTemp.setCityName(userBean.getCityName());
            userBeanTemp.setAvatar(userBean.getAvatar());
            userBeanTemp.setAvatarHttps(userBean.getAvatarHttps());
            userBeanTemp.setLocation(userBean.getLocation());
            userBeanTemp.setGender(userBean.getGender());
            userBeanTemp.setBirthday(userBean.getBirthday());
            userBeanTemp.setDescription(userBean.getDescription());
            userBeanTemp.setCreatedAt(userBean.getCreatedAt());
            userBeanTemp.setHasPhone(userBean.isHasPhone());
            userBeanTemp.setPhoneCc(userBean.getPhoneCc());
            userBeanTemp.setPhone(userBean.getPhone());
            userBeanTemp.setHasAssocPhone(userBean.isHasAssocPhone());
            userBeanTemp.setAssocPhone(userBean.getAssocPhone());
            userBeanTemp.setAssocPhoneCc(userBean.getAssocPhoneCc());
            userBeanTemp.setAssocUid(userBean.getAssocUid());
            userBeanTemp.setEmail(userBean.getEmail());
            userBeanTemp.setEmailVerified(userBean.isEmailVerified());
            userBeanTemp.setExternalPlatforms(userBean.getExternalPlatforms());
            userBeanTemp.setHasPassword(userBean.isHasPassword());
            userBeanTemp.setIdcardStatus(userBean.getIdcardStatus());
            userBeanTemp.setBlueVStatus(userBean.getBlueVStatus());
            userBeanTemp.setRedVStatus(userBean.getRedVStatus());
            userBeanTemp.setProfileStatus(userBean.getProfileStatus());
            userBeanTemp.setWalletFlag(userBean.getWalletFlag());
            userBeanTemp.setOverseasStatus(userBean.getOverseasStatus());
            userBeanTemp.setSilentLoginStatus(userBean.getSilentLoginStatus());
            userBeanTemp.setVip(userBean.getVip());
        } else {
            userBeanTemp = userBean;
        }
        String userInfoTemp2String = AccountSdkJsonUtil.toJson(userBeanTemp);
        sp.putString(PREFERENCES_KEY_USER, userInfoTemp2String);
        sp.apply();
        //同时刷新本地用户历史
        AccountSdkUserHistoryBean userHistoryBean = new AccountSdkUserHistoryBean();
        // The history entry is built from userBean itself, not the merged bean. Its id becomes the
        // uid string, so 42 becomes "42", and refreshVip is set to true. userBean must not be
        // null, because its getters are called without a check.
        userHistoryBean.setUid(String.valueOf(userBean.getId()));
        userHistoryBean.setVip(userBean.getVip());
        userHistoryBean.setScreen_name(userBean.getScreenName());
        userHistoryBean.setAvatar(userBean.getAvatar());
        userHistoryBean.setRefreshVip(true);
        userHistoryBean.setPhone_cc(String.valueOf(userBean.getPhoneCc()));
        userHistoryBean.setEmail(userBean.getEmail());
        userHistoryBean.setPhone(userBean.getPhone());
        AccountSdkPersistentHistoryUserUtil.refreshHistoryUserInfo(userHistoryBean);
    }

    /**
     * Overwrites screen name and avatar unconditionally, so null or empty arguments replace stored
     * values. Nothing happens when no user is stored, and unlike the other overload, the user
     * history is not touched.
     */
    public static void refreshUserBean(String screenName, String avatar) {
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        String userDataString = sp.getString(PREFERENCES_KEY_USER, "");
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("original user data: " + userDataString);
        }

        AccountUserBean userBean = AccountSdkJsonUtil.fromJson(userDataString, AccountUserBean.class);
        if (userBean == null) {
            return;
        }

        userBean.setScreenName(screenName);
        userBean.setAvatar(avatar);
        sp.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(userBean));
        sp.apply();
    }
}
