package com.renvozo.library.account.util;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.fragment.AccountCaptchaDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers a captcha challenge of the server (codes 10114 and 24001): shows the captcha dialog and,
 * once the user solved it, repeats the request with the captcha answer.
 */
public class AccountSdkCaptchaUtil {

    /** Hides the page's keyboard while the dialog shows and brings it back after. */
    public interface OnKeyboardCallback {
        void hideKeyboard();

        void showKeyboard();
    }

    /** Repeats the request with the captcha answer parameters. */
    public interface OnNewRequestListener {
        void doNewRequest(Map<String, String> captcha);
    }

    public static void captchaAction(BaseAccountSdkActivity activity, int code, String msg,
                                     Map<String, String> captchaData, OnKeyboardCallback keyboardCallback,
                                     OnNewRequestListener listener) {
        AccountSdkLog.d("captchaAction code=" + code);
        if (keyboardCallback != null) {
            keyboardCallback.hideKeyboard();
        }
        AccountCaptchaDialogFragment dialog = new AccountCaptchaDialogFragment();
        dialog.setData(msg == null ? "" : msg, captchaData == null ? null : new HashMap<>(captchaData), listener);
        dialog.setKeyboardCallback(keyboardCallback);
        dialog.showOnResume(activity);
    }
}
