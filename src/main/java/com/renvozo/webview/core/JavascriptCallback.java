package com.renvozo.webview.core;

/**
 * Receives the value a script evaluated to.
 */
public interface JavascriptCallback {

    void onReceiveValue(String value);
}
