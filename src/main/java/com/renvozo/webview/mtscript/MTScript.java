/*
 * Base class for the bridge commands. It holds the calling activity and web view through weak
 * references, plus the protocol URI that carries the query params. A subclass's execute normally
 * calls requestParams. If the URI has a numeric handler, the page is asked for params with
 * MTJs.getParams(handler) and its reply goes to the callback's notify. Otherwise the query params
 * are packed into JSON and passed in directly. MTScriptParamsCallback turns that JSON into the
 * subclass's model. Replies go back through doJsPostMessage or evaluateJavascript on the UI thread
 * and carry the same handler code, which the page uses to match each reply to its command.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.listener.MTABTestingScriptListener;
import com.renvozo.webview.listener.MTAppCommandScriptListener;
import com.renvozo.webview.listener.MTAppCommandScriptManager;
import com.renvozo.webview.listener.MTAppShareScriptListener;
import com.renvozo.webview.listener.MTAppUploadScriptListener;
import com.renvozo.webview.listener.MTAppVideoScriptListener;
import com.renvozo.webview.listener.MTCommandScriptHandler;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.listener.MTWebTrackEventScriptListener;
import com.renvozo.webview.protocol.WebViewResult;
import com.renvozo.webview.utils.GsonHelper;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MTScript {

    public static final String PARAM_HANDLER = "handler";

    protected static final String TAG = "MTScript";
    /**
     * 接执行脚本命令的Activity
     */
    private final WeakReference<Activity> mActivity;
    /**
     * 执行脚本命令的WebView
     */
    private final WeakReference<CommonWebView> mWebView;
    /**
     * 解析出来的URI
     */
    private final Uri mProtocolUri;
    /**
     * 事件监听器
     */
    protected MTCommandScriptListener mCommandScriptListener;

    /**
     * Weak references keep a pending command from holding the activity or web view alive. Null
     * arguments are allowed; the getters then return null.
     */
    public MTScript(Activity activity, CommonWebView webView, Uri scriptUri) {
        mActivity = new WeakReference<>(activity);
        mWebView = new WeakReference<>(webView);
        mProtocolUri = scriptUri;
    }

    /**
     * 在主线程执行方法
     * <p>
     * 注意：在需要操纵UI的地方调用此方法
     */
    public void runOnMainThread(Runnable task) {
        // If the activity has been collected, the task is dropped without running, and so is every
        // JS post routed through here.
        Activity activity = mActivity.get();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    public abstract boolean execute();

    /**
     * 是否需要过滤时间
     */
    public abstract boolean isNeedProcessInterval();

    /**
     * 执行Javascript
     *
     * @param jsScript — 执行的Script
     * @deprecated 推荐用下面的方法evaluateJavascript
     */
    @Deprecated
    public synchronized void doJsPostMessage(final String jsScript) {
        if (TextUtils.isEmpty(jsScript)) {
            return;
        }
        runOnMainThread(() -> {
            CommonWebView webView = mWebView.get();
            // Also skipped when the web view is detached from its window.
            if (webView == null || !webView.isAttachedToWindow()) {
                return;
            }

            // The same "javascript:" string is either evaluated or loaded as a URL, depending on
            // the web view's setting.
            if (webView.isEvaluateJavascriptEnable()) {
                webView.evaluateJavascript(jsScript, null);
            } else {
                webView.loadUrl(jsScript);
            }
        });
    }

    public synchronized void evaluateJavascript(WebViewResult result) {
        // For example, a result that Gson serializes as {"a":1} becomes
        // javascript:MTJs.postMessage({"a":1});.
        final String jsScript = "javascript:MTJs.postMessage(" + GsonHelper.getInstance().toJson(result) + ");";
        evaluateJavascript(jsScript);
    }

    /**
     * Unlike doJsPostMessage, this skips the attached-to-window check and has no loadUrl fallback.
     */
    public synchronized void evaluateJavascript(final String jsScript) {
        if (TextUtils.isEmpty(jsScript)) {
            return;
        }
        runOnMainThread(() -> {
            CommonWebView webView = mWebView.get();
            if (webView == null) {
                return;
            }
            webView.evaluateJavascript(jsScript, null);

        });

    }


    protected String getUriString() {
        if (mProtocolUri == null) {
            return null;
        }
        return Uri.decode(mProtocolUri.toString());
    }

    public String getDefaultCmdJsPost() {
        // With handler "12" this gives javascript:MTJs.postMessage({handler: 12});, and with no
        // numeric handler it gives {handler: 0}.
        return "javascript:MTJs.postMessage({handler: " + getHandlerCode() + "});";
    }

    protected MTCommandScriptHandler getScriptHandler() {
        CommonWebView commonWebView = getWebView();
        if (commonWebView == null) {
            return null;
        }
        return commonWebView.getCommandScriptHandler();
    }

    /**
     * False when the web view is gone; otherwise the web view's current URL decides.
     */
    public boolean isWhiteListHost() {
        CommonWebView webView = mWebView.get();
        return webView != null && MTCommandWebH5Utils.isWhiteListHost(webView.getUrl());
    }

    /**
     * 从URI中获取系统参数
     *
     * @param name 参数名字
     * @return 返回的存储的字符串
     */
    public String getParam(String name) {
        if (null == mProtocolUri) {
            return null;
        }

        final String uriString = mProtocolUri.toString();
        // "#" is swapped out before parsing so that Uri does not treat it as the start of a
        // fragment. decodeString then restores it in the returned value: for example, text=a#b
        // reads back as "a#b".
        final String encodeString = encodeString(uriString);
        final Uri parseUri = Uri.parse(encodeString);
        //该Uri可能会因为非正常原因而 isHierarchical == false
        //就像是 tencent://greenrobot 那样 host可能会被当作 path 解析
        if (parseUri.isHierarchical()) {
            final String param = parseUri.getQueryParameter(name);
            // An empty value is treated like a missing one and returns null.
            if (!TextUtils.isEmpty(param)) {
                return decodeString(param);
            }
        } else {
            final String message = String.format("uri[%s] isHierarchical == False when getParam!", encodeString);
            Utils.w(TAG, message);
            Utils.debug(TAG, message);
        }

        return null;
    }

    /**
     * 获取所有的参数 K-V集合
     *
     * @return 返回k-v
     */
    public HashMap<String, Object> getParamMap() {
        // Each value is tried first as a JSON object (kept as a HashMap), then as a JSON array
        // (kept as a list of strings), and otherwise kept as the raw string. For example,
        // d={"a":1} gives a map, ids=[1,2] gives ["1","2"], and n=x gives "x". Returns null when
        // there is no URI or no query keys.
        if (null == mProtocolUri) {
            return null;
        }
        final String uriString = mProtocolUri.toString();
        final String encodeString = encodeString(uriString);
        final Uri parseUri = Uri.parse(encodeString);
        final Set<String> queryKeys = parseUri.getQueryParameterNames();
        if (queryKeys != null && queryKeys.size() > 0) {
            final HashMap<String, Object> paramMap = new HashMap<>(queryKeys.size());
            for (String key : queryKeys) {
                final String param = getParam(key);

                if (!TextUtils.isEmpty(param)) {
                    try {
                        JSONObject jsonObject = new JSONObject(param);
                        HashMap<String, Object> map = new HashMap<>();
                        Iterator<String> it = jsonObject.keys();
                        while (it.hasNext()) {
                            String keyStr = String.valueOf(it.next());
                            map.put(keyStr, jsonObject.get(keyStr));
                        }
                        paramMap.put(key, map);
                        Debug.d(TAG, "getParamMap, is jsonObject");
                    } catch (Exception jsonObjectError) {
                        try {
                            JSONArray jsonArray = new JSONArray(param);
                            List<String> list = new ArrayList<>(jsonArray.length());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(jsonArray.getString(i));
                            }
                            paramMap.put(key, list);
                            Debug.d(TAG, "getParamMap, is jsonArray");
                        } catch (Exception jsonArrayError) {
                            paramMap.put(key, param);
                            Debug.d(TAG, "getParamMap, is normal string");
                        }
                    }
                } else {
                    // Empty values arrive here as null from getParam, so the key is kept with a
                    // null value.
                    paramMap.put(key, param);
                }
            }
            return paramMap;
        }
        return null;
    }

    /**
     * 获取系统参数的Int值
     */
    public int getParamInt(String name) {
        // Missing, empty or non-integer values all give 0; for example "1.5" logs an error and
        // returns 0.
        final String param = getParam(name);
        if (TextUtils.isEmpty(param)) {
            return 0;
        }

        try {
            return Integer.parseInt(param);
        } catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
        return 0;
    }

    /**
     * 获取系统参数的Boolean值
     */
    public boolean getParamBoolean(String name) {
        final String param = getParam(name);
        // True only for "true" in any letter case; every other value, including an empty one,
        // gives false.
        return !TextUtils.isEmpty(param) && Boolean.parseBoolean(param);
    }

    /**
     * 获取当前JS的回调Handler
     * <p>
     * 注意：此值用于JS判断是哪条命令的回执
     */
    public String getHandlerCode() {
        String handler = getNumericHandler();
        if (handler != null) {
            return handler;
        }
        // "0" stands in when the handler is missing or not numeric.
        return "0";
    }

    /**
     * 判断是否包含获取当前JS的回调Handler
     */
    public boolean hasHandlerCode() {
        return getNumericHandler() != null;
    }

    /**
     * 获取数值形式的回调Handler，非数值时返回null
     */
    private String getNumericHandler() {
        String handler = getParam(PARAM_HANDLER);
        if (!TextUtils.isEmpty(handler)) {
            handler = handler.trim();
            // After trimming, the handler must be an optional minus sign, digits and an optional
            // decimal part. For example " 7 " becomes "7", "-3" and "1.5" pass, and "abc" or "1e3"
            // give null.
            if (handler.matches("-?\\d+(\\.\\d+)?")) {
                return handler;
            }
            Utils.w(TAG, "handler is not numeric: " + handler);
        }
        return null;
    }

    /**
     * 获取 json 参数
     */
    protected String toJson(Object object) {
        // A null object becomes an empty JSON object, never the text "null".
        if (object == null) {
            return "{}";
        }
        return GsonHelper.getInstance().toJson(object);
    }

    public String getRequestParamJS() {
        // Has no "javascript:" prefix, unlike the post helpers above.
        return "MTJs.getParams(" + getHandlerCode() + ")";
    }

    /**
     * 获取参数Model
     */
    public <T extends UnProguard> void requestParams(MTScriptParamsCallback<T> callback) {
        requestParams(false, callback);
    }

    /**
     * 获取参数Model
     */
    public <T extends UnProguard> void requestParamsByEvaluateJavascript(MTScriptParamsCallback<T> callback) {
        requestParams(true, callback);
    }

    /**
     * With a numeric handler, the params come from the page asynchronously, and the callback never
     * runs if the web view is gone. Without one, notify is called right away, with null JSON when
     * the URI has no query params.
     */
    public <T extends UnProguard> void requestParams(boolean isEvaluateJavascript, MTScriptParamsCallback<T> callback) {
        if (callback != null) {
            if (hasHandlerCode()) {
                CommonWebView webView = getWebView();
                if (webView != null) {
                    webView.executeJavascript(getRequestParamJS(), isEvaluateJavascript, callback::notify);
                }
            } else {
                HashMap<String, Object> paramMap = getParamMap();
                String json = null;
                if (paramMap != null) {
                    json = GsonHelper.getInstance().toJson(paramMap);
                }
                callback.notify(json);
            }
        }
    }

    private String encodeString(String originalString) {
        // replaceAll treats its first argument as a regex, but "#" and "@_@" contain no special
        // characters, so both are replaced literally.
        return originalString.replaceAll("#", "@_@");
    }

    private String decodeString(String originalString) {
        return originalString.replaceAll("@_@", "#");
    }

    public void setCommandScriptListener(MTCommandScriptListener commandScriptListener) {
        mCommandScriptListener = commandScriptListener;
    }

    public Activity getActivity() {
        return mActivity.get();
    }

    public CommonWebView getWebView() {
        return mWebView.get();
    }

    public Uri getProtocolUri() {
        return mProtocolUri;
    }

    public String getProtocolString() {
        // Returns "" when there is no URI, whereas getUriString and getOriginalUrl return null.
        if (mProtocolUri == null) {
            return "";
        }
        return mProtocolUri.toString();
    }

    public String getOriginalUrl() {
        if (mProtocolUri == null) {
            return null;
        }
        return Uri.decode(mProtocolUri.toString());
    }

    /**
     * These getters all read the MTAppCommandScriptManager singleton, so every script shares the
     * same app-wide listeners.
     */
    public MTAppCommandScriptListener getAppCommandScriptListener() {
        return MTAppCommandScriptManager.INSTANCE.getAppCommandScriptListener();
    }

    public MTWebTrackEventScriptListener getEventListener() {
        return MTAppCommandScriptManager.INSTANCE.getEventListener();
    }

    public MTABTestingScriptListener getAbTestingListener() {
        return MTAppCommandScriptManager.INSTANCE.getAbTestingListener();
    }

    public MTAppVideoScriptListener getVideoScriptListener() {
        return MTAppCommandScriptManager.INSTANCE.getVideoScriptListener();
    }

    public MTAppUploadScriptListener getUploadScriptListener() {
        return MTAppCommandScriptManager.INSTANCE.getUploadScriptListener();
    }

    public MTAppShareScriptListener getShareScriptListener() {
        return MTAppCommandScriptManager.INSTANCE.getShareListener();
    }

    /**
     * An inner class, so each callback is tied to the script that created it and can use its TAG
     * and helpers.
     */
    public abstract class MTScriptParamsCallback<T extends UnProguard> {

        private final Class<T> clazz;

        public MTScriptParamsCallback(Class<T> clazz) {
            this.clazz = clazz;
            assertClassVisible();
        }

        /**
         * Runs only in debug builds. A model class without a public no-arg constructor fails here,
         * at callback construction, with IllegalArgumentException, rather than later when params
         * arrive.
         */
        protected void assertClassVisible() {
            if (Utils.isDebug()) {
                if (clazz != null) {
                    try {
                        this.clazz.newInstance();
                    } catch (Exception e) {
                        throw new IllegalArgumentException("代码错误:当前的参数模型class, 对外不可见! 请修改class的可见性 eg:[public static class Model implements UnProguard]");
                    }
                }
            }
        }

        protected void notify(String json) {
            Debug.d(TAG, "Auto parse json:" + json);
            // When parsing yields null, a fresh instance from the no-arg constructor is used, so
            // subclasses still get a model with default field values.
            T model = GsonHelper.fromJsonNoException(json, clazz);
            if (model == null) {
                Debug.e(TAG, "Auto parse json to model failed, use the default model instance.");
                try {
                    model = clazz.newInstance();
                } catch (Exception e) {
                    Utils.e("CommonWebView", e.toString(), e);
                }
            }
            // The model is still null only if creating it also failed, and then onReceiveValue is
            // never called.
            if (model != null) {
                onReceiveValue(model);
            }
        }

        protected abstract void onReceiveValue(T model);

    }
}
