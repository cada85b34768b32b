package com.renvozo.webview.listener;

/**
 * Start and end of a page inside the web view, for page time tracking.
 */
public interface WebPageTimeEventListener {

    void onPageStart(String pageId);

    void onPageStop(String pageId);
}
