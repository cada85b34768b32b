/*
 * Handles the closeWebview command by finishing the hosting activity, through the listener's
 * closeWebView when a listener is set and directly otherwise.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

/**
 * 关闭当前的webView时调用
 */
public class MTCommandCloseScript extends MTScript{
    public static final String MT_SCRIPT_CLOSE = "closeWebview";

    public MTCommandCloseScript(Activity activity,CommonWebView commonWebView,Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        // With no activity, nothing is closed.
        if (activity != null){
            if (mCommandScriptListener != null) {
                mCommandScriptListener.closeWebView(activity);
            }else {
                activity.finish();
            }
        }
        // No reply is posted to the page.
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
