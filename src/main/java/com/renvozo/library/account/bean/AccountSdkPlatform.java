/*
 * Lists the supported sign-in methods, each tied to a server name, a numeric code, a label string
 * and an icon. Lookups by name go through fromValue, which the third-party checks build on, while
 * getThirdForWeb looks up by code to fill a JSON array. The remaining helpers put a platform's
 * icon or label on screen.
 */
package com.renvozo.library.account.bean;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.renvozo.library.account.R;

import java.util.List;

/**
 * The ways to sign in. value is the name the server and the stored history use; code is the
 * number the icon settings list platforms by.
 */
public enum AccountSdkPlatform {
    /**
     * Each value and code must stay unique: fromValue returns the first name match, and
     * getThirdForWeb matches by code, so a duplicate would hide or double a platform.
     */
    QQ("qq", 101, R.string.accountsdk_platform_qq, R.drawable.accountsdk_platform_qq),
    SINA("weibo", 102, R.string.accountsdk_platform_sina, R.drawable.accountsdk_platform_sina),
    WECHAT("weixin", 103, R.string.accountsdk_platform_wechat, R.drawable.accountsdk_platform_wechat),
    FACEBOOK("facebook", 104, R.string.accountsdk_platform_facebook, R.drawable.accountsdk_platform_facebook),
    GOOGLE("google", 105, R.string.accountsdk_platform_google, R.drawable.accountsdk_platform_google),
    APPLE("apple", 106, R.string.accountsdk_platform_apple, R.drawable.accountsdk_platform_apple),
    SMS("sms", 107, R.string.accountsdk_platform_sms, R.drawable.accountsdk_platform_sms),
    PHONE_PASSWORD("phone", 108, R.string.accountsdk_platform_phone, R.drawable.accountsdk_platform_phone),
    EMAIL("email", 109, R.string.accountsdk_platform_email, R.drawable.accountsdk_platform_email),
    YY_LIVE("yy", 110, R.string.accountsdk_platform_yy, R.drawable.accountsdk_platform_yy),
    HUAWEI("huawei", 111, R.string.accountsdk_platform_huawei, R.drawable.accountsdk_platform_huawei),
    TAOBAO("taobao", 112, R.string.accountsdk_platform_taobao, R.drawable.accountsdk_platform_taobao),
    CN_CYBER_IDENTITY("cn_cyber_identity", 113, R.string.accountsdk_platform_cn_cyber_identity,
            R.drawable.accountsdk_platform_cn_cyber_identity);

    private final String value;
    private final int code;
    private final int labelRes;
    private final int iconRes;

    AccountSdkPlatform(String value, int code, int labelRes, int iconRes) {
        this.value = value;
        this.code = code;
        this.labelRes = labelRes;
        this.iconRes = iconRes;
    }

    public String getValue() {
        return value;
    }

    public int getCode() {
        return code;
    }

    /** The platform with this value; null for none. */
    public static AccountSdkPlatform fromValue(String value) {
        for (AccountSdkPlatform platform : values()) {
            // The match is exact and case-sensitive. A null or unknown value matches nothing
            // because equals(null) is false, so the loop ends and null is returned.
            if (platform.value.equals(value)) {
                return platform;
            }
        }
        return null;
    }

    /** Whether the value names a third-party account, not SMS, phone password or email. */
    public static boolean isThirdPartAccount(String value) {
        AccountSdkPlatform platform = fromValue(value);
        // For example, weixin gives WECHAT and true, sms gives SMS and false, and an unknown name
        // gives null and false.
        return platform != null && platform != SMS && platform != PHONE_PASSWORD && platform != EMAIL;
    }

    /** Whether the value names a third-party sign-in the configs allow. */
    public static boolean isThirdLogin(String value, AccountSdkClientConfigs configs) {
        if (!isThirdPartAccount(value)) {
            return false;
        }
        // YY_LIVE passes only when configs is non-null and getEnable_yy is true; with the shared
        // configs left at their defaults, yy gives false because enable_yy starts false.
        return fromValue(value) != YY_LIVE || (configs != null && configs.getEnable_yy());
    }

    /** Adds the value of the platform with the code text to the array unless it is disabled. */
    public static void getThirdForWeb(String code, List<AccountSdkPlatform> disabledPlatforms, JsonArray out) {
        // A null or empty code adds nothing, and a null disabledPlatforms list disables nothing.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        for (AccountSdkPlatform platform : values()) {
            // The code is trimmed before the compare, so " 103 " matches WECHAT and appends
            // weixin. Repeated calls with the same code append it again, because JsonArray keeps
            // duplicates.
            if (String.valueOf(platform.code).equals(code.trim())
                    && (disabledPlatforms == null || !disabledPlatforms.contains(platform))) {
                out.add(platform.value);
            }
        }
    }

    /** The platform's name, marked as last used when it is the last platform. */
    public static String getLoginLabel(Context context, AccountSdkPlatform platform, AccountSdkPlatform lastPlatform) {
        String name = context.getString(platform.labelRes);
        // In the last-used case, the plain name is passed as the format argument of
        // account_sdk_last_login_with.
        return platform == lastPlatform ? context.getString(R.string.account_sdk_last_login_with, name) : name;
    }

    public static void setImageResource(AccountSdkPlatform platform, ImageView imageView) {
        if (platform != null && imageView != null) {
            imageView.setImageResource(platform.iconRes);
        }
    }

    public static void setImageResourceWhite(AccountSdkPlatform platform, ImageView imageView) {
        setImageResource(platform, imageView);
        if (platform != null && imageView != null) {
            // The tint is set on the ImageView and stays there, so a later setImageResource on the
            // same view keeps the white tint.
            imageView.setImageTintList(ColorStateList.valueOf(Color.WHITE));
        }
    }

    public static void setImageResourceBlack(AccountSdkPlatform platform, ImageView imageView) {
        setImageResource(platform, imageView);
        if (platform != null && imageView != null) {
            // Works like the white variant but tints black; both set the image first, then the
            // tint.
            imageView.setImageTintList(ColorStateList.valueOf(Color.BLACK));
        }
    }
}
