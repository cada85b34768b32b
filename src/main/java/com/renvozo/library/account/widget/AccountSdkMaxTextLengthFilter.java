/*
 * Input filter that caps a field's length and shows a max-length error toast whenever typed or
 * pasted text would be cut. The toast appears centered through MTToast or as a normal short Toast,
 * depending on the constructor flag.
 */
package com.renvozo.library.account.widget;

import android.app.Activity;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.renvozo.library.account.R;
import com.renvozo.library.util.ui.widgets.MTToast;

/**
 * 处理最长长度输入，并且给错误提示信息
 */

public class AccountSdkMaxTextLengthFilter implements InputFilter {
    private final int mMaxLength;
    private final boolean mIsCenter;
    private final Activity activity;

    public AccountSdkMaxTextLengthFilter(final Activity activity, final int maxLength, final boolean isCenter) {
        mMaxLength = maxLength;
        mIsCenter = isCenter;
        this.activity = activity;
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        // keep is how many new characters still fit after the replaced range is removed. For
        // example, with max 6, dest "abcd" and a plain insert of "xyz", keep = 6 - (4 - 0) = 2.
        int keep = mMaxLength - (dest.length() - (dend - dstart));

        // The error shows whenever the new text does not fully fit, including when nothing fits at
        // all.
        if (keep < end - start) {
            if (mIsCenter) {
                MTToast.showInCenter(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.accountsdk_login_password_maxlength_error));
            } else {
                Toast.makeText(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.accountsdk_login_password_maxlength_error),
                        Toast.LENGTH_SHORT).show();
            }
        }

        // An empty result rejects the input, null accepts the source as given, and otherwise the
        // first keep characters are kept: "xyz" with keep 2 becomes "xy".
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null; // keep original
        } else {
            return source.subSequence(start, start + keep);
        }
    }
}
