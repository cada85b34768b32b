/*
 * Defines the callbacks a host supplies to steer a CommonWebView: whether script handling is
 * allowed, how unknown schemes, intents, script tags, init scripts and downloads are intercepted,
 * and page start, success and error notifications. Methods with bodies give defaults, so an
 * implementer must only provide the four abstract interception methods.
 */
package com.renvozo.webview.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;

/**
 * 扩展接口类
 */
public interface CommonWebViewListener {

    /**
     * 是否允许WebView处理js脚本
     */
    default boolean isScriptSupport(CommonWebView webView, Uri uri) {
        // By default script handling is refused for every URI, so an implementer must override
        // this to enable it.
        return false;
    }

    /**
     * 打开子webView
     * @param subWebView 开启的子webview
     * @return true:WebView自己处理 ；false:外部处理
     */
    boolean onExecuteUnKnownScheme(CommonWebView subWebView, Uri uri);


    /**
     * 拦截intent，默认直接启动该intent
     */
    default boolean onInterceptIntent(Context context, Intent intent, String url) {
        // A null intent counts as not handled, and the caller keeps its own processing.
        if (intent == null) {
            return false;
        }
        // Any exception from startActivity, such as no activity being able to resolve the intent,
        // is swallowed and reported as false.
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 拦截 script 标签JS，提供给外部去执行，外部为了保证安全需要进行校验后再去执行,返回true则WebView停止执行这段JS
     *
     * @param subWebView 开启的子webview
     * @return true:外部自己处理 ；false:WebView处理
     */
    boolean onInterruptExecuteScript(CommonWebView subWebView, Uri uri);

    /**
     * 拦截initJS
     * @param subWebView 开启的子webview
     * @return true:外部自己处理 ；false:WebView处理
     */
    boolean onInterruptInitJavaScript(CommonWebView subWebView);

    /**
     * WebView开启的子webview加载成功的回调，包括 重定向
     */
    default void onPageSuccess(WebView webView, String url) {
    }

    /**
     * WebView开启的子webview加载错误的回调，包括 错误码为-2 未联网等
     */
    default void onPageError(WebView webView, int errorCode, String description, String failingUrl) {
    }

    /**
     * WebView开启的子webview开启loading动画的回调
     */
    default void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    /**
     * 拦截文件下载
     * @return true:拦截（外部自行处理）; false:WebView自己处理
     */
    boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition,
            String mimeType,
            long contentLength);
}
