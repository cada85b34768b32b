/*
 * An indeterminate progress bar whose start and stop only change its visibility; stop uses GONE,
 * so the hidden bar also gives up its layout space.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The spinning loading indicator of the account pages.
 */
public class AccountSdkLoadingView extends ProgressBar {

    public AccountSdkLoadingView(Context context) {
        super(context);
        // Both constructors force indeterminate mode, so no progress value is needed.
        setIndeterminate(true);
    }

    public AccountSdkLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void start() {
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        setVisibility(View.GONE);
    }
}
