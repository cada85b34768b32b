/*
 * Process-wide singleton that holds the registered WebProtocolBuilder and a weakly keyed set of
 * CommonWebView observers. Login success and cancel notifications run a dispatchEvent script in
 * each observer whose current URL is non-empty and passes the white-list host check. Because the
 * set is a WeakHashMap, views drop out once unreferenced, even without removeObserver.
 */
package com.renvozo.webview.core;

import android.text.TextUtils;

import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;

import java.util.Map;
import java.util.WeakHashMap;

public class MTWebViewManager {
	private static final String EVENT_LOGIN_SUCCESS = "meitu-app-login-success";
	private static final String EVENT_LOGIN_CANCEL  = "meitu-app-login-cancel";
	/**
	 * volatile makes the double-checked locking in getInstance publish a fully constructed
	 * instance to other threads.
	 */
	private static volatile MTWebViewManager instance;
	private WebProtocolBuilder protocolBuilder;
	/**
	 * Every value is null; the map is used only as a set of weak keys. All access that changes or
	 * iterates it holds the map's own lock.
	 */
	private final WeakHashMap<CommonWebView,Object> observers = new WeakHashMap<>();

	private MTWebViewManager() {
	}

	public static MTWebViewManager getInstance() {
		if (instance==null) {
			synchronized(MTWebViewManager.class){
				if (instance==null) {
					instance = new MTWebViewManager();
				}
			}
		}
		return instance;
	}
	public void registerProtocols(WebProtocolBuilder mProtocolBuilder) {
		this.protocolBuilder = mProtocolBuilder;
	}

	public WebProtocolBuilder getProtocolBuilder() {
		return protocolBuilder;
	}

	public void addObserver(CommonWebView webView) {
		// A null view is ignored.
		if (webView==null) {
			return;
		}
		synchronized (observers) {
			observers.put(webView, null);
		}
	}

	public void removeObserver(CommonWebView webView) {
		synchronized (observers) {
			observers.remove(webView);
		}
	}

	private boolean isWhiteHost(CommonWebView webView){
		return !TextUtils.isEmpty(webView.getUrl()) && MTCommandWebH5Utils.isWhiteListHost(webView.getUrl());
	}

	public void notifyLoginEvent(String userInfo) {
		// Weak Reference 会根据情况动态删除不存在的Key，所以需要现行做一次判断，判断结果是否为空。
		if (observers.isEmpty()) {
			Utils.w("CommonWebView", "notifyLoginEvent fail.observers is empty");
		} else {
			synchronized(observers){
				// 这里再做一次判断，因此观察者目前在这里会被gc线程动态移除，存在多线程并发的问题。
				if (observers.isEmpty()) {
					Utils.w("CommonWebView", "notifyLoginEvent fail.observers is empty");
					return;
				}
				for (Map.Entry<CommonWebView,Object> entry : observers.entrySet()) {
					final CommonWebView webView = entry.getKey();
					if (webView == null) {
						continue;
					}
					if(!isWhiteHost(webView)){
						continue;
					}
					// userInfo is inserted unquoted as the second argument, so it must already be
					// a JavaScript expression, such as a JSON object like {"id":1}.
					webView.executeJavascript("MTJs.dispatchEvent('" + EVENT_LOGIN_SUCCESS + "'," + userInfo + ");");
				}
			}
		}
	}

	public void notifyLoginCanceledEvent() {
		// Weak Reference 会根据情况动态删除不存在的Key，所以需要现行做一次判断，判断结果是否为空。
		if (observers.isEmpty()) {
			Utils.w("CommonWebView", "notifyLoginCanceledEvent fail.observers is empty");
		} else {
			synchronized(observers){
				// 这里再做一次判断，因此观察者目前在这里会被gc线程动态移除，存在多线程并发的问题。
				if (observers.isEmpty()) {
					Utils.w("CommonWebView", "notifyLoginCanceledEvent fail.observers is empty");
					return;
				}

				for (Map.Entry<CommonWebView,Object> entry : observers.entrySet()) {
					final CommonWebView webView = entry.getKey();
					if (webView == null) {
						continue;
					}
					if(!isWhiteHost(webView)){
						continue;
					}
					// The cancel event carries no payload, only the event name.
					webView.executeJavascript("MTJs.dispatchEvent('" + EVENT_LOGIN_CANCEL + "');");
				}
			}
		}
	}
}
