/*
 * Proxies HTTP GET and POST requests for the page. The protocol Uri's host chooses the method and
 * whether the white-list check applies. The parameters are parsed by hand from the JSON, where
 * missing keys give empty strings, false or 0. execute builds the URL, body, headers and
 * NetworkConfig on the calling thread. It then runs a runnable through KotlinKtx.executeRunnable
 * that calls the listener's synchronous request methods. A valid JSON result is cached under
 * cache_key and posted back to the handler; any other outcome posts code 110 and can show an
 * error. The loading indicator and error UI are switched on the main thread.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.KotlinKtx;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MTCommandRequestProxyScript extends MTScript {

    public static final String MT_SCRIPT_GET = "getproxy";
    public static final String MT_SCRIPT_POST = "postproxy";
    public static final String MT_SCRIPT_GET_MT = "mtgetproxy";
    public static final String MT_SCRIPT_POST_MT = "mtpostproxy";

    private static final String TAG = "CommonWebView[MTCommandRequestProxyScript]";
    private static final String HEADER = "headers";
    private static final String URL = "url";
    private static final String DATA = "data";
    private static final String CACHE_KEY = "cache_key";
    private static final String SHOW_LOADING = "show_loading";
    private static final String SHOW_ERROR = "show_error";
    private static final String TIMEOUT = "timeoutInterval";

    /**
     * Kept as a field because the request runnable and showError both read it after the GET
     * parameters have been appended.
     */
    private String mRequestURL;

    public MTCommandRequestProxyScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean execute() {

        requestParams(new MTScriptParamsCallback<Model>(Model.class) {
            @Override
            protected void notify(String jsonString) {
                if (jsonString == null) {
                    return;
                }
                Model model = new Model();
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    model.data = jsonObject.optString(DATA);
                    model.url = jsonObject.optString(URL);
                    model.cache_key = jsonObject.optString(CACHE_KEY);
                    model.show_loading = jsonObject.optBoolean(SHOW_LOADING);
                    model.show_error = jsonObject.optBoolean(SHOW_ERROR);
                    model.headers = jsonObject.optString(HEADER);
                    model.timeoutInterval = jsonObject.optInt(TIMEOUT);
                } catch (Exception e) {
                }
                onReceiveValue(model);
            }

            @Override
            public void onReceiveValue(Model model) {
                Utils.d(TAG, "onReceiveValue:" + model);
                MTCommandRequestProxyScript.this.execute(model);
            }
        });

        return true;
    }

    private boolean execute(final Model model) {

        // A missing Uri or an empty URL returns false without posting a reply, and the loading
        // state is never shown.
        Uri uri = getProtocolUri();
        if (uri == null) {
            Utils.w(TAG, "uri == null , return");
            return false;
        }

        String actionName = uri.getHost();
        final boolean isPostRequestMethod = MT_SCRIPT_POST.equalsIgnoreCase(actionName) || MT_SCRIPT_POST_MT.equalsIgnoreCase(actionName);
        final boolean isMeituProxy = MT_SCRIPT_GET_MT.equalsIgnoreCase(actionName) || MT_SCRIPT_POST_MT.equalsIgnoreCase(actionName);

        // Proxy actions with the mt prefix run only on white-listed pages; otherwise the command
        // ends with no reply.
        if (isMeituProxy && !isWhiteListHost()) {
            Utils.w(TAG, "current url is not in WHITE LIST.");
            return true;
        }

        mRequestURL = model.url;
        if (TextUtils.isEmpty(mRequestURL)) {
            Utils.w(TAG, "mRequestURL isEmpty , return");
            return false;
        }

        final boolean show_error = model.show_error;
        final boolean show_loading = model.show_loading;
        final String cache_key = model.cache_key;

        final NetworkConfig config = new NetworkConfig();
        config.isMeituProxy = isMeituProxy;
        config.requestURL = model.url;

        // Shown before the request and dismissed in both the success and failure branches.
        if (show_loading && mCommandScriptListener != null) {
            mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), true);
        }

        HashMap<String, String> bodyParams = null;
        if (isPostRequestMethod) {
            bodyParams = jsonToMap(model.data);
            config.requestParams = bodyParams;
        } else {
            HashMap<String, String> urlParams = jsonToMap(model.data);
            String paramString = getHttpGetParameters(urlParams);
            config.requestParams = urlParams;
            if (!TextUtils.isEmpty(paramString)) {
                mRequestURL += mRequestURL.contains("?") ? "&" + paramString.substring(1) : paramString;
            }
        }
        // A final copy is needed because the lambda cannot capture the reassigned bodyParams.
        final HashMap<String, String> postBodyParams = bodyParams;

        // Only a positive timeout overrides the config's default.
        if (model.timeoutInterval > 0) {
            config.timeout = model.timeoutInterval;
        }
        HashMap<String, String> headerParam = getHttpHeaderParameters(model.headers);

        KotlinKtx.executeRunnable(() -> {
            Utils.d(TAG, "start request");
            String resultStr = null;
            // With no network resultStr stays null, so the failure branch posts code 110.
            if (NetUtils.canNetworking(BaseApplication.getApplication())) {
                if (isPostRequestMethod) {
                    if (mCommandScriptListener != null) {
                        resultStr = mCommandScriptListener.onDoHttpPostSyncRequest(
                                getActivity(),
                                mRequestURL,
                                postBodyParams,
                                headerParam,
                                config
                        );
                    }
                } else {
                    if (mCommandScriptListener != null) {
                        resultStr = mCommandScriptListener.onDoHttpGetSyncRequest(
                                getActivity(),
                                mRequestURL,
                                headerParam,
                                config
                        );
                    }
                }
            } else {
                Utils.e(TAG, "NetUtils.canNetworking == false");
            }

            // A response that is not valid JSON counts as a failure, because the success script
            // inserts it unquoted as a JavaScript value.
            if (resultStr != null && MTCommandWebH5Utils.isJSONValid(resultStr)) {
                Utils.d(TAG, "request data is valid");
                if (!TextUtils.isEmpty(cache_key) && !TextUtils.isEmpty(resultStr)) {
                    MTCommandWebH5Utils.saveKeyValue2File(cache_key, resultStr);
                }
                doJsPostMessage(getRequestSuccessJsStr(resultStr));
                if (show_loading) {
                    dismissLoading();
                }
            } else {
                Utils.w(TAG, "request data is not valid" + resultStr);
                doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110));

                if (show_loading) {
                    dismissLoading();
                }

                if (show_error) {
                    showError();
                }
            }
        });

        return true;
    }

    /**
     * Returns null for a null map or when no entry has both a non-empty key and value. Otherwise
     * the first pair starts with "?" and the rest with "&", each Uri-encoded, for example {"a
     * b":"1"} gives "?a%20b=1". The order follows HashMap iteration.
     */
    private String getHttpGetParameters(HashMap<String, String> params) {

        if (params == null) {
            return null;
        }
        String paramsStr = null;
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                if (TextUtils.isEmpty(paramsStr)) {
                    paramsStr = "?" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                } else {
                    paramsStr += "&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                }
            }
        }
        return paramsStr;
    }

    /**
     * Returns null for empty input, for text that is not a JSON object (the exception is logged),
     * or for an object with no non-empty keys. Unlike the headers, empty values are kept.
     */
    private HashMap<String, String> jsonToMap(String jsonString) {

        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        HashMap<String, String> params = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                if (!TextUtils.isEmpty(key)) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put(key, value);
                }
            }
        } catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
        return params;
    }

    /**
     * Entries with an empty value are dropped. An empty string, "{}" or bad JSON gives null, so no
     * headers are passed.
     */
    private HashMap<String, String> getHttpHeaderParameters(String jsonStr) {

        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }

        if ("{}".equals(jsonStr)) {
            return null;
        }

        HashMap<String, String> params = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);

                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    if (params == null) {
                        params = new HashMap<>();
                    }
                    params.put(key, value);
                }
            }
        } catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
        return params;
    }

    private String getRequestSuccessJsStr(String str) {
        if (TextUtils.isEmpty(str)) {
            // An empty result is replaced by a quoted empty string, so the generated script stays
            // valid.
            str = " '' ";
        }
        return "javascript:MTJs.postMessage({handler: " + getHandlerCode() + ", data: " + str + "});";
    }

    /**
     * This runs from the request runnable, so the listener call is posted to the main thread.
     */
    private void dismissLoading() {
        runOnMainThread(() -> {
            if (mCommandScriptListener != null) {
                mCommandScriptListener.onWebViewLoadingStateChanged(getActivity(), false);
            }
        });
    }

    private void showError() {
        runOnMainThread(() -> {
            if (mCommandScriptListener != null) {
                mCommandScriptListener.onRequestProxyShowError(getActivity(), getWebView(), mRequestURL);
            }
        });
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * Filled by the notify override above; toString feeds the debug log.
     */
    public static class Model implements UnProguard {

        public String data;
        public String url;
        public String cache_key;
        public boolean show_loading;
        public boolean show_error;
        public String headers;
        public int timeoutInterval;

        @Override
        public String toString() {
            return "Model{" +
                    "data='" + data + '\'' +
                    ", url='" + url + '\'' +
                    ", cache_key='" + cache_key + '\'' +
                    ", show_loading=" + show_loading +
                    ", show_error=" + show_error +
                    ", headers='" + headers + '\'' +
                    ", timeoutInterval=" + timeoutInterval +
                    '}';
        }
    }
}
