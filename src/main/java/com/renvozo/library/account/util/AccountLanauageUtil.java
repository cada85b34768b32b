package com.renvozo.library.account.util;

import java.util.Locale;

/**
 * The language the account pages and requests use: the one the app set, else the system's.
 */
public class AccountLanauageUtil {

    public static final String LOCALE_CHINESE_SIMPLE = "zh-Hans";
    public static final String LOCALE_CHINESE_TRADITIONAL = "zh-Hant";

    private static AccountLanuage sLanguage;

    /** Languages the app can pick: the language and country codes, and the request value. */
    public enum AccountLanuage {
        ZHCN("zh", "CN", LOCALE_CHINESE_SIMPLE),
        ZHTW("zh", "TW", LOCALE_CHINESE_TRADITIONAL),
        EN("en", "", "en");

        public final String lanCode;
        public final String countryCode;
        public final String value;

        AccountLanuage(String lanCode, String countryCode, String value) {
            this.lanCode = lanCode;
            this.countryCode = countryCode;
            this.value = value;
        }
    }

    public static void setAppContextLanguage(AccountLanuage language) {
        sLanguage = language;
    }

    /** "zh-Hans", "zh-Hant", or the system language code such as "en". */
    public static String getAppContextLanguage() {
        if (sLanguage != null) {
            return sLanguage.value;
        }
        Locale locale = Locale.getDefault();
        if (!"zh".equals(locale.getLanguage())) {
            return locale.getLanguage();
        }
        String country = locale.getCountry();
        boolean traditional = "Hant".equals(locale.getScript()) || "TW".equals(country)
                || "HK".equals(country) || "MO".equals(country);
        return traditional ? LOCALE_CHINESE_TRADITIONAL : LOCALE_CHINESE_SIMPLE;
    }

    public static boolean isCurrentChinese() {
        return getAppContextLanguage().startsWith("zh");
    }
}
