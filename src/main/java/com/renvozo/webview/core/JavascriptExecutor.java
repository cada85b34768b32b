package com.renvozo.webview.core;

import android.util.SparseArray;

/**
 * Runs a script as a javascript: URL when evaluateJavascript is off and still gets its value:
 * the script hands the value to prompt("MTJs:executeJavascript:ID", value), which
 * {@link CommonWebChromeClient#onJsPrompt} gives back here.
 */
public class JavascriptExecutor {

    static final String PROMPT_PREFIX = "MTJs:executeJavascript:";

    private final SparseArray<JavascriptCallback> callbacks = new SparseArray<>();
    private int nextId = 1;

    public synchronized void execute(CommonWebView webView, String javascript, JavascriptCallback callback) {
        int id = nextId++;
        callbacks.put(id, callback);
        webView.loadUrl("javascript:prompt('" + PROMPT_PREFIX + id + "', String(" + javascript + "));");
    }

    /**
     * True when the prompt carried the value of a script run here; its callback is called once.
     */
    synchronized boolean onJsPrompt(String message, String value) {
        if (message == null || !message.startsWith(PROMPT_PREFIX)) {
            return false;
        }
        int id;
        try {
            id = Integer.parseInt(message.substring(PROMPT_PREFIX.length()));
        } catch (NumberFormatException e) {
            return false;
        }
        JavascriptCallback callback = callbacks.get(id);
        callbacks.remove(id);
        if (callback != null) {
            callback.onReceiveValue(value);
        }
        return true;
    }

    public synchronized void clear() {
        callbacks.clear();
    }
}
