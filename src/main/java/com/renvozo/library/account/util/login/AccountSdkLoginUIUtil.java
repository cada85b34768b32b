/*
 * Helpers shared by the login screens for password visibility, phone-number length limits, input
 * checks and button state. Each check method shows a centred toast through the activity on failure
 * and returns false, so callers only need to stop on a false result. Numbers under area code 86 or
 * +86 are capped at 11 characters, and all others at 18.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

import java.util.ArrayList;

public class AccountSdkLoginUIUtil {

    /**
     * Switches between masked and plain text, moves the cursor to the end of the current text, and
     * sets the default typeface so both modes are drawn with the same font.
     */
    public static void setPwdVisible(boolean pwdVisible, AccountSdkClearEditText currentEditText) {
        TransformationMethod method;
        if (!pwdVisible) {
            method = PasswordTransformationMethod.getInstance();
        } else {
            method = HideReturnsTransformationMethod.getInstance();
        }
        currentEditText.setTransformationMethod(method);

        Editable content = currentEditText.getText();
        if (content != null) {
            currentEditText.setSelection(content.length());
        }

        currentEditText.setTypeface(Typeface.DEFAULT);
    }

    public static void setPhoneFilters(Activity activity, String areaCode, EditText phoneEdit) {
        // Replaces every existing filter with a single plain LengthFilter; an empty area code
        // leaves the filters untouched. Because this filter is not a PhoneFilter,
        // removePhoneFilter does not strip it.
        if (!TextUtils.isEmpty(areaCode)) {
            if ("86".equals(areaCode) || "+86".equals(areaCode)) {
                // 国内区号，限制11位手机号
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            } else {
                phoneEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            }
        }
    }

    public static boolean isPhoneNumLegal(BaseAccountSdkActivity activity, String areaCode, String phoneNum) {
        // An empty number fails before the area code is looked at.
        if (TextUtils.isEmpty(phoneNum)) {
            activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_login_phone_null));
            return false;
        } else {
            // Only area code 86 or +86 gets a format check: the number must start with 1 and have
            // exactly 11 characters. Other area codes accept any non-empty number.
            if (!TextUtils.isEmpty(areaCode)) {
                if ("86".equals(areaCode) || "+86".equals(areaCode)) {
                    // 国内区号，限制11位手机号
                    if (!phoneNum.startsWith("1") || phoneNum.length() != 11) {
                        activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_login_phone_error));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static boolean isPwdLegal(BaseAccountSdkActivity activity, String pwd, boolean isLoginPwd) {
        if (TextUtils.isEmpty(pwd)) {
            if (isLoginPwd) {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_login_pwd_null));
            } else {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_register_password_hit));
            }
            return false;
        }
        // Login passwords need 6 to 16 characters and new passwords 8 to 16. A 7-character
        // password passes for login but fails for registration, and each case shows its own toast
        // text.
        int mParamsLength;
        if (isLoginPwd) {
            mParamsLength = 6;
        } else {
            mParamsLength = 8;
        }
        if (pwd.length() < mParamsLength || pwd.length() > 16) {
            if (isLoginPwd) {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_login_password_prompt));
            } else {
                activity.toastOnUIThreadCenter(activity.getResources().getString(R.string.accountsdk_register_password_hit));
                return false;
            }
            return false;
        }
        return true;
    }

    public static boolean isEmailLegal(BaseAccountSdkActivity activity, String email) {
        if (TextUtils.isEmpty(email)) {
            activity.toastOnUIThreadCenter(activity.getString(R.string.accountsdk_login_email));
            return false;
        } else if (!AccountSdkLoginUtil.isEmail(email)) {
            activity.toastOnUIThreadCenter(activity.getString(R.string.accountsdk_login_email_prompt));
            return false;
        }
        return true;
    }

    public static void setButtonState(boolean activated, boolean enabled, Button nextStepView) {
        nextStepView.setActivated(activated);
        nextStepView.setEnabled(enabled);
    }

    /**
     * Unlike the three-argument form, this sets only the activated state and leaves enabled as it
     * was.
     */
    public static void setButtonState(boolean enabled, Button nextStepView) {
        nextStepView.setActivated(enabled);
    }

    /**
     * Keeps any other filters, drops an earlier PhoneFilter so at most one such cap remains, and
     * appends the new one. A null area code falls through to the 18-character limit, because
     * equals on the constants returns false.
     */
    public static void addPhoneFilter(EditText phoneEdit, String areaCode) {
        InputFilter[] filters = phoneEdit.getFilters();

        PhoneFilter phoneFilter;
        if ("86".equals(areaCode) || "+86".equals(areaCode)) {
            // 国内区号，限制11位手机号
            phoneFilter = new PhoneFilter(11);
        } else {
            phoneFilter = new PhoneFilter(18);
        }

        if (filters == null || filters.length == 0) {
            phoneEdit.setFilters(new InputFilter[]{phoneFilter});
        } else {
            ArrayList<InputFilter> list = new ArrayList<>(filters.length + 1);
            for (InputFilter filter : filters) {
                if (!(filter instanceof PhoneFilter)) {
                    list.add(filter);
                }
            }
            list.add(phoneFilter);
            phoneEdit.setFilters(list.toArray(new InputFilter[0]));
        }
    }

    /**
     * Strips only PhoneFilter instances, so a plain LengthFilter set by setPhoneFilters stays in
     * place.
     */
    public static void removePhoneFilter(EditText phoneEdit) {
        InputFilter[] filters = phoneEdit.getFilters();
        if (filters != null && filters.length > 0) {
            ArrayList<InputFilter> list = new ArrayList<>(filters.length);
            for (InputFilter filter : filters) {
                if (!(filter instanceof PhoneFilter)) {
                    list.add(filter);
                }
            }
            phoneEdit.setFilters(list.toArray(new InputFilter[0]));
        }
    }

    /**
     * A distinct subclass, so addPhoneFilter and removePhoneFilter can pick out their own cap
     * among other filters with instanceof.
     */
    public static final class PhoneFilter extends InputFilter.LengthFilter {

        public PhoneFilter(int max) {
            super(max);
        }
    }
}
