package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of a sign-in form that holds the area code and the phone number field.
 */
public class AccountInputLayout extends LinearLayout {

    public AccountInputLayout(Context context) {
        super(context);
    }

    public AccountInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
