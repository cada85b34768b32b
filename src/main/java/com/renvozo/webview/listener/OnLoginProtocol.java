package com.renvozo.webview.listener;

/**
 * Opens the host's login page when a page asks for a login.
 */
public interface OnLoginProtocol {

    void openLoginPage(int loginType);
}
