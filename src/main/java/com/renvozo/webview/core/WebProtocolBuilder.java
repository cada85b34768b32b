/*
 * Collects the protocols the host registers. The setter returns the builder for chaining, and the
 * getter returns null if no login protocol was set.
 */
package com.renvozo.webview.core;

import com.renvozo.webview.listener.OnLoginProtocol;

/**
 * Protocols the host registers with {@link MTWebViewManager}.
 */
public class WebProtocolBuilder {

    private OnLoginProtocol loginProtocol;

    public WebProtocolBuilder loginProtocol(OnLoginProtocol loginProtocol) {
        this.loginProtocol = loginProtocol;
        return this;
    }

    public OnLoginProtocol getLoginProtocol() {
        return loginProtocol;
    }
}
