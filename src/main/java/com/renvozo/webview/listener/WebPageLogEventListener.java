package com.renvozo.webview.listener;

import android.app.Activity;

import java.util.HashMap;

/**
 * Receives the log events a page sends with the count command.
 */
public interface WebPageLogEventListener {

    void onWebViewLogEvent(Activity activity, String eventId, HashMap<String, String> attributes, String type);
}
