package com.renvozo.webview.mtscript;

import java.util.HashMap;

/**
 * Settings of a request a page asks the app to send for it.
 */
public class NetworkConfig {

    public boolean isMeituProxy;

    public String requestURL;

    public HashMap<String, String> requestParams;

    /**
     * Milliseconds; 0 keeps the app's default.
     */
    public int timeout;
}
