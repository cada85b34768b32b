/*
 * Spreads a UserMessage's non-empty fields over two beans: a history bean persisted through
 * AccountSdkPersistentDataUtils and an AccountUserBean sent to
 * AccountSdkRefreshUserUtil.updateUserInfo, plus a display location built from the region names.
 * Empty fields are skipped, so only the fields that have a value are set on each bean; a null
 * message does nothing.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil;

class UserHelper {

    static void refreshUserMessage(UserMessage message) {
        if (message == null) {
            return;
        }
        String countryName = "";
        AccountSdkUserHistoryBean bean = new AccountSdkUserHistoryBean();
        if (!TextUtils.isEmpty(message.getUid())) {
            bean.setUid(message.getUid());
        }
        if (!TextUtils.isEmpty(message.getAvatar())) {
            bean.setAvatar(message.getAvatar());
        }
        if (!TextUtils.isEmpty(message.getScreen_name())) {
            bean.setScreen_name(message.getScreen_name());
        }

        if (!TextUtils.isEmpty(message.getPhone())) {
            bean.setPhone(message.getPhone());
        }
        if (!TextUtils.isEmpty(message.getPhone_cc())) {
            bean.setPhone_cc(message.getPhone_cc());
        }
        // The history bean holds only id, avatar, name and phone fields; region data goes only to
        // the user bean.
        AccountSdkPersistentDataUtils.refreshHistoryUserInfo(bean);

        AccountUserBean userBean = new AccountUserBean();
        if (!TextUtils.isEmpty(message.getScreen_name())) {
            userBean.setScreenName(message.getScreen_name());
        }
        if (!TextUtils.isEmpty(message.getAvatar())) {
            userBean.setAvatar(message.getAvatar());
        }
        // A numeric parse failure ends the whole block and logs it; fields set earlier stay. With
        // country "86" and province "x", country and country name are set, while province,
        // province name and both city fields are skipped.
        try {
            if (!TextUtils.isEmpty(message.getCountry())) {
                userBean.setCountry(Integer.parseInt(message.getCountry()));
            }
            if (!TextUtils.isEmpty(message.getCountry_name())) {
                userBean.setCountryName(message.getCountry_name());
            }
            if (!TextUtils.isEmpty(message.getProvince())) {
                userBean.setProvince(Integer.parseInt(message.getProvince()));
            }
            if (!TextUtils.isEmpty(message.getProvince_name())) {
                userBean.setProvinceName(message.getProvince_name());
            }
            if (!TextUtils.isEmpty(message.getCity())) {
                userBean.setCity(Integer.parseInt(message.getCity()));
            }
            if (!TextUtils.isEmpty(message.getCity_name())) {
                userBean.setCityName(message.getCity_name());
            }
        } catch (Exception e) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.INVALID_DATA,
                    AccountLogReport.Field.ERROR_INFO, "refreshUserMessage", e.toString());
        }

        if (!TextUtils.isEmpty(message.getBirthday())) {
            userBean.setBirthday(message.getBirthday());
        }
        if (!TextUtils.isEmpty(message.getGender())) {
            userBean.setGender(message.getGender());
        }

        // An app language of "en" in any case joins names with ", "; for country "A", province
        // "B", city "C" this gives "A, B, C", and any other language gives "ABC".
        boolean isEnglish = "en".equals(AccountLanauageUtil.getAppContextLanguage().toLowerCase());
        if (isEnglish) {
            if (!TextUtils.isEmpty(message.getCountry_name())) {
                countryName = message.getCountry_name();
            }
            // Province and city are added only after a non-empty country name; with no country
            // name the location stays "" even when province or city is present, while a missing
            // province still lets the city follow the country.
            if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(message.getProvince_name())) {
                countryName = countryName + ", " + message.getProvince_name();
            }
            if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(message.getCity_name())) {
                countryName = countryName + ", "+ message.getCity_name();
            }
        } else {
            if (!TextUtils.isEmpty(message.getCountry_name())) {
                countryName = message.getCountry_name();
            }
            if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(message.getProvince_name())) {
                countryName = countryName + message.getProvince_name();
            }
            if (!TextUtils.isEmpty(countryName) && !TextUtils.isEmpty(message.getCity_name())) {
                countryName = countryName + message.getCity_name();
            }
        }
        // The location is always set, as an empty string when no country name is available.
        userBean.setLocation(countryName);

        AccountSdkRefreshUserUtil.updateUserInfo(userBean);
    }
}
