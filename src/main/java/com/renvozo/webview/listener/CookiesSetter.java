package com.renvozo.webview.listener;

/**
 * No longer used: cookies are not written by the web view any more.
 */
@Deprecated
public interface CookiesSetter {
}
