/*
 * Login flow helpers: routing to password recovery, building appeal route strings, checking email
 * format and network access, and signing a captcha. Recovery details travel as query fragments
 * passed to MTAccount.forgetPassword, while appeal routes are returned as strings for the caller
 * to use.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.account.config.InternalAccountConfig;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.fragment.ForgetPasswordFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.sso.AccountSdkSignatureUtil;
import com.renvozo.library.account.util.AccountSdkNetUtils;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.application.BaseApplication;

import java.util.regex.Pattern;

public class AccountSdkLoginUtil {

    public static final long TIMETICK = 60;

    public static final int LOGIN_TYPE_ACTIVITY_FULL = 0;

    public static final int LOGIN_TYPE_ACTIVITY_SCREEN = 1;

    public static final int LOGIN_TYPE_ACTIVITY_LANDSCAPE = 2;

    /**
     * Mutable default login layout, starting as LOGIN_TYPE_ACTIVITY_FULL.
     */
    public static int LOGIN_TYPE_ACTIVITY_DEFAULT = LOGIN_TYPE_ACTIVITY_FULL;

    private static final String REGEX_EMAIL =
            "^[0-9a-z][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}[0-9a-z]\\.){1,3}[a-z]{2,4}$";

    public static void goHelp(Activity activity) {
        activity.finish();
    }

    public static void forgetPwd(BaseAccountSdkActivity activity, String areaCode, String phoneNum, String email) {

        // An empty area code opens the fragment with all three values; otherwise it goes straight
        // to phone recovery.
        if (TextUtils.isEmpty(areaCode)) {
            new ForgetPasswordFragment(areaCode, phoneNum, email).show(activity.getSupportFragmentManager(), "ForgetPasswordFragment");
        } else {
            goForgetPwdByPhone(activity, areaCode, phoneNum);
        }
    }

    public static void goForgetPwdByEmail(Activity activity, String email) {
        // With an email e, the fragment becomes &appeal_by=2&email=e; without one, only
        // &appeal_by=2 is sent.
        String backFinish = "&appeal_by=2";
        if (!TextUtils.isEmpty(email)) {
            backFinish += "&email=" + email;
        }
        MTAccount.forgetPassword(activity, backFinish, 1);
    }

    public static void goForgetPwdByPhone(Activity activity, String areaCode, String phoneNum) {
        // Phone number and area code are appended only when present, so area code 86 with number
        // 123 gives &appeal_by=1&phone=123&phone_cc=86.
        String backFinish = "&appeal_by=1";

        if (!TextUtils.isEmpty(phoneNum)) {
            backFinish = backFinish + "&phone=" + phoneNum;
        }

        if (!TextUtils.isEmpty(areaCode)) {
            backFinish = backFinish + "&phone_cc=" + areaCode;
        }
        MTAccount.forgetPassword(activity, backFinish, 1);
    }

    /**
     * Expects a non-null string, because toLowerCase is called on it; isEmailLegal rules out empty
     * input first.
     */
    static boolean isEmail(String strEmail) {
        return Pattern.matches(REGEX_EMAIL, strEmail.toLowerCase());
    }

    public static String getLoginPhoneAppeal(String areaCode, String phoneNum) {
        String phoneUrl = "#/client/dispatch?action=account_appeal&appeal_by=1&appeal_scene=13";

        // Phone details are added only when both parts are present; if either is missing, the base
        // route is returned unchanged.
        if (!TextUtils.isEmpty(areaCode) && !TextUtils.isEmpty(phoneNum)) {
            phoneUrl = phoneUrl + "&phone=" + phoneNum + "&phone_cc=" + areaCode;
        }
        return phoneUrl;
    }

    public static String getLoginEmailAppeal(String email) {
        String emailUrl = "#/client/dispatch?action=account_appeal&appeal_by=2&appeal_scene=13";

        if (!TextUtils.isEmpty(email)) {
            emailUrl = emailUrl + "&email=" + email;
        }

        return emailUrl;
    }

    public static String getLoginAppeal() {

        String url = "#/client/dispatch?action=account_appeal&appeal_scene=13";
        return url;
    }

    /**
     * Returns false and shows the network error toast, centred or standard as the flag chooses,
     * when no connection is available.
     */
    public static boolean canNetWording(BaseAccountSdkActivity activity, boolean isCenterToast) {
        if (!AccountSdkNetUtils.canNetworking(activity)) {
            if (isCenterToast) {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_error_network));
            } else {
                activity.toastOnUIThread(R.string.accountsdk_error_network);
            }
            return false;
        }
        return true;
    }

    /**
     * Lowercases the captcha, appends the stored unlogin token and the H5 zip version, then
     * applies MD5 twice by hashing the first digest string again. The captcha must be non-null.
     */
    public static String getCaptchaSigned(String captcha) {
        String mTempSignedStr;
        mTempSignedStr = captcha.toLowerCase()
                + AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
                + InternalAccountConfig.getH5ZipVersion();
        mTempSignedStr = AccountSdkSignatureUtil.getMD5(mTempSignedStr);
        String signed = AccountSdkSignatureUtil.getMD5(mTempSignedStr);
        return signed;
    }
}
