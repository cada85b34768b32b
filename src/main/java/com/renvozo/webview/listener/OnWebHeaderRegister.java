package com.renvozo.webview.listener;

import java.util.Map;

/**
 * Adds request headers to each page load; safe tells whether the url is an https safe domain.
 */
public interface OnWebHeaderRegister {

    void register(Map<String, String> header, boolean safe);
}
