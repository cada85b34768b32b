package com.renvozo.library.account.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the account SDK's dialogs.
 */
public class AccountSdkBaseDialog extends Dialog {

    public AccountSdkBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** A tap on a dialog button; the listener closes the dialog itself. */
    public interface OnClickListener {
        void onClick(AccountSdkBaseDialog dialog);
    }
}
