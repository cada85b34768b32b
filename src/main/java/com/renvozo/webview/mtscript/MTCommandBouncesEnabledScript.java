/*
 * Handles the setWebViewBouncesEnabled command: it reads a boolean value from the page and passes
 * it to the host listener's onWebViewBouncesEnableChanged, then replies to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

/**
 * 设置WebView是否可以显示弹性
 */
public class MTCommandBouncesEnabledScript extends MTScript{

    public static final String MT_SCRIPT = "setWebViewBouncesEnabled";

    public MTCommandBouncesEnabledScript(Activity mActivity, CommonWebView mCommonWebView, Uri mUri) {
        super(mActivity, mCommonWebView, mUri);
    }

    @Override
    public boolean execute() {
        // The page's parameters are fetched through requestParamsByEvaluateJavascript and parsed
        // into Model before the callback runs.
        requestParamsByEvaluateJavascript(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            public void onReceiveValue(Model value) {
                Activity activity = getActivity();
                // Without a listener or a live activity the setting is dropped, but the page still
                // gets a reply.
                if (mCommandScriptListener != null && activity != null){
                    mCommandScriptListener.onWebViewBouncesEnableChanged(activity,value.value);
                }
                // The default reply is posted on every path through this callback.
                doJsPostMessage(getDefaultCmdJsPost());

            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public static class Model implements UnProguard {

        boolean value;
    }
}
