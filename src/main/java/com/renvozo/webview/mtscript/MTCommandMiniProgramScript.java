/*
 * Forwards the "miniprogram" request to a script handler that opens a WeChat mini program
 * described by Model. A handler given through setScriptHandler takes precedence over the one from
 * getScriptHandler. If there is no model or no handler, only a warning is logged.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptHandler;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

public class MTCommandMiniProgramScript extends MTScript {
    public static final String MT_SCRIPT = "miniprogram";
    private MTCommandScriptHandler mScriptHandler = null;

    public MTCommandMiniProgramScript(Activity activity, CommonWebView webView, Uri schemeData) {
        super(activity, webView, schemeData);
    }

    public void setScriptHandler(MTCommandScriptHandler mtCommandScriptHandler) {
        this.mScriptHandler = mtCommandScriptHandler;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void onReceiveValue(Model model) {
                // The explicitly set handler wins and the inherited lookup is only a fallback.
                MTCommandScriptHandler scriptHandler = mScriptHandler != null ? mScriptHandler : getScriptHandler();
                if (model != null && scriptHandler != null) {
                    scriptHandler.onOpenWeChatMiniProgram(getActivity(), getWebView(), model);
                } else {
                    // No reply is posted to the page on this path.
                    Utils.w("CommonWebView", "model or scriptListener == null when we received mini program script!");
                }
            }
        });

        return true;
    }

    public static class Model implements UnProguard {

        public int type;        //0，正式版1，开发版；2，体验版。默认是0
        public String id;       // 小程序原始 id
        public String path;     // 小程序页面路径
        public String username; // 小程序用户名
    }
}
