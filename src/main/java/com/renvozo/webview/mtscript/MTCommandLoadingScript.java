/*
 * Handles the "loading" command. It reads a Model whose show flag is fetched through
 * evaluateJavascript and passes that flag to the command listener to show or hide a loading state.
 * It then replies with the default acknowledgment.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

public class MTCommandLoadingScript extends MTScript {

    public static final String MT_SCRIPT = "loading";

    public MTCommandLoadingScript(Activity activity, CommonWebView webView, Uri schemeData) {
        super(activity, webView, schemeData);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParamsByEvaluateJavascript(new MTScriptParamsCallback<Model>(Model.class) {
                           @Override
                           public void onReceiveValue(Model model) {
                               final Activity activity = getActivity();
                               // If the activity is gone, it returns early and the page gets no
                               // reply.
                               if (activity == null) {
                                   return;
                               }

                               // Without a listener the state change is skipped, but the page is
                               // still acknowledged.
                               if (mCommandScriptListener != null) {
                                   mCommandScriptListener.
                                           onWebViewLoadingStateChanged(activity, model.show);
                               }
                               doJsPostMessage(getDefaultCmdJsPost());
                           }
                       }
        );

        return true;
    }

    public static class Model implements UnProguard {
        public boolean show;
    }
}
