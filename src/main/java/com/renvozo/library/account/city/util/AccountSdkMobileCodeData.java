/*
 * Opens the bundled area-code JSON asset that matches the app's current language. It picks a
 * simplified-Chinese, traditional-Chinese or English file.
 */
package com.renvozo.library.account.city.util;

import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.application.BaseApplication;

import java.io.IOException;
import java.io.InputStream;

/**
 * 区号json数据
 *
 */
public class AccountSdkMobileCodeData {
    public static String TAG = "AccountSdkMobileCodeData";
    public static String language;

    /**
     * 获取手机区号数据流
     *
     */
    public static InputStream getMobileCodeData() throws IOException {
        // The language is kept in the public static field before the checks, so other code can
        // read which language the latest call used.
        language = AccountLanauageUtil.getAppContextLanguage();

        if (AccountLanauageUtil.LOCALE_CHINESE_SIMPLE.equalsIgnoreCase(language)) {
            return BaseApplication.getApplication().getAssets().open("MTAccount/AccountSdk_MobileCode_CN.json");
        } else if (AccountLanauageUtil.LOCALE_CHINESE_TRADITIONAL.equalsIgnoreCase(language)) {
            return BaseApplication.getApplication().getAssets().open("MTAccount/AccountSdk_MobileCode_TW.json");
        }
        // Any language that matches neither Chinese constant gets the English file. The caller
        // owns the returned stream and must close it.
        return BaseApplication.getApplication().getAssets().open("MTAccount/AccountSdk_MobileCode_EN.json");
    }

}
