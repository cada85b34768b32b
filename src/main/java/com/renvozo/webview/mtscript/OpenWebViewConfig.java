package com.renvozo.webview.mtscript;

/**
 * How a page asks a new web window to be shown.
 */
public class OpenWebViewConfig {

    public boolean isNeedShareButton;

    public boolean isHideActionBar;
}
