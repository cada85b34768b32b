/*
 * Extends CommonWebView with its two constructors only, so it behaves as that view while giving
 * the account layouts their own type.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.renvozo.webview.core.CommonWebView;

/**
 * The web view of the account pages.
 */
public class AccountSdkWebView extends CommonWebView {

    public AccountSdkWebView(Context context) {
        super(context);
    }

    public AccountSdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
