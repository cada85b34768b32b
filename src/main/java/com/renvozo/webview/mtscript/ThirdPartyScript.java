/*
 * Keeps an app-wide registry of extra script handlers. Each handler answers isMyScript for a URI
 * and runs it through execute. register and unregister change a static list under the class lock,
 * and getThirdScripts returns a copy. A single static MTCommandScriptHandler is shared by every
 * instance.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTCommandScriptHandler;
import com.renvozo.webview.utils.Utils;

import java.util.ArrayList;

/**
 * <p>
 * 功能描述:四方接入Script
 */
public abstract class ThirdPartyScript {

    private static final ArrayList<ThirdPartyScript> sThirdScripts = new ArrayList<>();

    private static MTCommandScriptHandler sScriptHandler = null;

    /**
     * 注册第三方接入的Script
     */
    public static synchronized void register(ThirdPartyScript thirdPartyScript) {
        // A null script fails fast with IllegalArgumentException instead of entering the list.
        if (thirdPartyScript == null) {
            throw new IllegalArgumentException("Script must no be null please!!!");
        }
        // Duplicates are allowed: an instance registered twice appears twice, and each unregister
        // call removes only its first occurrence.
        sThirdScripts.add(thirdPartyScript);
    }

    /**
     * 取消注册
     */
    public static synchronized void unregister(ThirdPartyScript thirdPartyScript) {
        if (thirdPartyScript != null) {
            sThirdScripts.remove(thirdPartyScript);
        } else {
            Utils.d("CommonWebView", "Do not call unregister script with null object!");
        }
    }

    public static synchronized ArrayList<ThirdPartyScript> getThirdScripts() {
        // Returns a new list, so callers can iterate it without holding the class lock while
        // register or unregister run.
        final ArrayList<ThirdPartyScript> result = new ArrayList<>();
        for (ThirdPartyScript script : sThirdScripts) {
            if (script != null) {
                result.add(script);
            }
        }
        return result;
    }

    /**
     * 设置全局脚本拦截器
     */
    public static void setScriptHandler(MTCommandScriptHandler scriptHandler) {
        // Static, so it applies to every ThirdPartyScript, and each call replaces the previous
        // handler.
        sScriptHandler = scriptHandler;
    }

    /**
     * 获取脚本拦截器
     */
    protected MTCommandScriptHandler getScriptHandler() {
        return sScriptHandler;
    }

    /**
     * 判断这个Script能否执行这个Script脚本
     *
     * @param webView   WebView
     * @param scriptUri URI
     * @return true表示可以执行
     */
    public abstract boolean isMyScript(CommonWebView webView, Uri scriptUri);

    /**
     * 执行Script
     */
    public abstract boolean execute(Activity activity, CommonWebView webView, Uri scriptUri);

}
