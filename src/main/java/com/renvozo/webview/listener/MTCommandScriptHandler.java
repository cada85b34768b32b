package com.renvozo.webview.listener;

import android.app.Activity;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandMiniProgramScript;

/**
 * Host handler for page commands that only the app can serve.
 */
public interface MTCommandScriptHandler {

    void onOpenWeChatMiniProgram(Activity activity, CommonWebView webView, MTCommandMiniProgramScript.Model model);
}
