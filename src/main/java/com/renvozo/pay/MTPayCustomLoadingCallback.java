/*
 * A host-implemented loading view: shown with a message, then hidden.
 */
package com.renvozo.pay;

/**
 * 由接入方提供的加载框，替代收银台默认的 ProgressDialog
 */
public interface MTPayCustomLoadingCallback {
    void showLoading(String message);

    void hideLoading();
}
