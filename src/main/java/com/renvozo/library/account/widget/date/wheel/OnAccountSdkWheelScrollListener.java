package com.renvozo.library.account.widget.date.wheel;

/**
 * Told when the user starts and stops turning a wheel.
 */
public interface OnAccountSdkWheelScrollListener {
    void onScrollingStarted(AccountSdkWheelView wheel);

    void onScrollingFinished(AccountSdkWheelView wheel);
}
