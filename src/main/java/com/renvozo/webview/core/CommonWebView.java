/*
 * Extends the platform WebView with process-wide settings held in static fields, per-view request
 * state, and hooks for page commands, downloads, image saving and activity results. A page load
 * starts in request or requestUrl, which store the target URL, extra data and headers, then either
 * load at once or wait for a modular package check that reports back through
 * onWebViewModularUncompressStatusChange. Every loadUrl call funnels into the two-argument
 * overload, which lets CommonSafeDomainRegister edit the headers before the platform load. The
 * constructors install the custom web and chrome clients and the download listener, and destroy
 * tears down helpers before the platform destroy. Most actions that need a window first check
 * through isActivityContext that the host activity is neither finishing nor destroyed.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.library.util.ui.widgets.MTToast;
import com.renvozo.webview.R;
import com.renvozo.webview.download.DownloadApkListener;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.CookiesSetter;
import com.renvozo.webview.listener.MTCommandScriptHandler;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.listener.WebPageLogEventListener;
import com.renvozo.webview.listener.WebPageTimeEventListener;
import com.renvozo.webview.mtscript.MTCommandImageBase64SaveScript;
import com.renvozo.webview.mtscript.MTCommandScriptExecutor;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.mtscript.MTJavaScriptFactory;
import com.renvozo.webview.mtscript.ThirdPartyScript;
import com.renvozo.webview.mtscript.WebH5Config;
import com.renvozo.webview.mtscript.global.CommandMiniProgramScript;
import com.renvozo.webview.protocol.ShareEntity;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.MTCommandWebH5Utils;
import com.renvozo.webview.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static fields are shared by every instance in the process, so their setters are meant to run
 * before views are built; several, such as the privacy flag and the soft-layer flag, are read only
 * inside the constructor path.
 */
public class CommonWebView extends WebView implements MTCommandWebH5Utils.IOnWebViewModularUncompressListener {
    public static final String TAG = "CommonWebView";
    public static final int CHOOSE_IMAGE = 0x2b7;
    /**
     * When true, initWebSettings skips the offline cache fallback that otherwise applies when no
     * network is reachable at construction.
     */
    private static boolean basicMode = false;
    /**
     * Cached target SDK of the app; -1 means not read yet, and getTargetSdkVersion reads it again
     * while it is zero or below.
     */
    private static int targetSdkVersion = -1;

    /**
     * 当前webview的应用ID, 小于0时使用全局应用ID
     */
    private int mCurrentSoftId = -1;

    private static boolean sWriteLog;
    private static int sSoftId;
    /**
     * Stored by reference, so later changes to the caller's list show through
     * getExtraHostWhiteList.
     */
    private static ArrayList<String> sExtraHostWhiteList;
    private static boolean sIsForTest;
    private static boolean sIsForDeveloper;

    /**
     * Read once per view in initWebSettings to enable geolocation; changing it later does not
     * affect views already built.
     */
    private static boolean sAllowPrivacy;
    /**
     * Package names exposed through getSupportAppMarketPackageNames;
     * setSupportAppMarketPackageNames replaces the whole array reference without copying it.
     */
    private static String[] supportAppMarketPackageName = new String[]{
            "com.xiaomi.market",
            "com.huawei.appmarket",
            "com.lenovo.leos.appstore",
            "com.bbk.appstore",
            "com.oppo.market", "com.heytap.market",
            "zte.com.market",
            "com.meizu.mstore",
            "com.sec.android.app.samsungapps",
            "com.tencent.android.qqdownloader",
            "com.qihoo.appstore",
            "com.baidu.appsearch",
            "com.android.vending",
            "com.wandoujia.phoenix2",
            "com.dragon.android.pandaspace",
            "com.hiapk.marketpho",
            "com.yingyonghui.market",
            "com.tencent.qqpimsecure",
            "com.mappn.gfan",
            "com.pp.assistant",
            "cn.goapk.market",
            "com.yulong.android.coolmart",
            "com.coolapk.market",
    };
    /**
     * Read in initWebView; when true each new view asks for a software layer, which the
     * setLayerType override forwards only for the system core.
     */
    private static boolean sUseSoftLayer = false;
    private CommonWebViewClient mWebViewClient;
    private CommonWebChromeClient mWebChromeClient;
    private CommonWebViewListener mWebViewListener;
    private DownloadApkListener mDownloadApkListener;
    private MTCommandScriptListener mSchemeListener;
    private MTCommandScriptHandler mCommandScriptHandler;
    private Map<String, String> mHeaderParams;
    /**
     * The requestUrl family fills mNewExtraData and mNewExtraJsInitParams, while the deprecated
     * request family fills mExtraData and mExtraJsInitParams; neither family resets the other
     * pair.
     */
    private String mExtraData;
    private Object mNewExtraData;
    private Map<String, String> mExtraJsInitParams;
    private Map<String, Object> mNewExtraJsInitParams;
    /**
     * Target of the pending load; requestImpl reads it only when it runs, so a newer request made
     * before a modular check finishes changes what is loaded.
     */
    private String mRedirectUrl;
    private WebPageTimeEventListener mWebPageTimeEventListener;
    private WebPageLogEventListener mWebPageLogEventListener;
    private Activity mActivity;
    //用户可控制webview长按时是否展示菜单.默认不显示
    private boolean mIsCanSaveImageOnLongPress = false;

    //用户可控制是否直接触发下载功能.默认不自动下载
    private boolean mIsCanDownloadApk = false;

    //标记onPause是否被调用过
    private boolean mIsPause;

    /**
     * Makes onResume skip the resume script once, so it runs only from the second onResume onward.
     */
    private boolean mIsFirstOnResume = true;

    private static WebH5Config sWebH5Config;

    private final CommonWebViewExtraData webViewExtraData = new CommonWebViewExtraData();

    /**
     * Maps a request code to the callback waiting for that result; onActivityResult removes the
     * entry, so each callback fires at most once, and a second registration under the same code
     * replaces the first.
     */
    private final HashMap<Integer, ActivityResultCallback> activityResultCallbackHashMap = new HashMap<>();
    private ShareEntity shareEntity;
    private static String channel;
    private NavigationListener navigationListener;
    private boolean navigatorBack;
    /**
     * Package-private; handles callback-based JavaScript when evaluateJavascript is not chosen,
     * and is cleared in destroy.
     */
    JavascriptExecutor mJavascriptExecutor = new JavascriptExecutor();
    private boolean navigatorClose;

    /**
     * Created lazily by getViewScope and closed and dropped in destroy.
     */
    private WebViewCoroutineScope viewScope;

    /**
     * Each constructor runs initWebView, so overrides of initWebSettings or initUserAgent in a
     * subclass execute before that subclass's own field initializers.
     */
    public CommonWebView(Context context) {
        super(context);
        initWebView();
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public CommonWebView(Context
                                 context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    public static boolean isBasicMode() {
        return basicMode;
    }

    public static void setBasicMode(boolean basicMode) {
        CommonWebView.basicMode = basicMode;
    }


    /**
     * Adds the save-image item after the platform entries, and only when long-press saving was
     * enabled.
     */
    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        showSaveImageMenu(menu);
    }

    /**
     * Anything but a CommonWebChromeClient, null included since instanceof fails for null, throws
     * before the platform client is replaced; an accepted client is told which view owns it.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (client instanceof CommonWebChromeClient) {
            mWebChromeClient = (CommonWebChromeClient) client;
            mWebChromeClient.setCommonWebView(this);
        } else {
            throw new IllegalArgumentException("client must instanceof CommonWebChromeClient");
        }
        super.setWebChromeClient(client);
    }

    /**
     * Same rule as setWebChromeClient; initWebViewClient also goes through this override, so the
     * default client is linked the same way.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if (client instanceof CommonWebViewClient) {
            mWebViewClient = (CommonWebViewClient) client;
            mWebViewClient.setCommonWebView(this);
        } else {
            throw new IllegalArgumentException("client must instanceof CommonWebViewClient");
        }
        super.setWebViewClient(client);
    }

    /**
     * 指定当前webview的应用ID
     */
    public void setCurrentSoftId(int currentSoftId) {
        mCurrentSoftId = currentSoftId;
    }

    /**
     * 设置是否可以长按保存图片
     */
    public void setIsCanSaveImageOnLongPress(boolean isCanSaveImageOnLongPress) {
        mIsCanSaveImageOnLongPress = isCanSaveImageOnLongPress;
    }

    public void setIsCanDownloadApk(boolean isCanDownloadApk) {
        mIsCanDownloadApk = isCanDownloadApk;
    }

    public boolean isCanDownloadApk() {
        return mIsCanDownloadApk;
    }

    /**
     * 清除网页
     */
    public void clearWebpage() {
        // Goes through the overridden loadUrl, so the header step runs for this script URL like
        // for any other.
        loadUrl(MTJavaScriptFactory.createClearH5JsString());
    }

    /**
     * Kept for callers; the body does nothing.
     */
    @Deprecated
    public void setUseCompatibleMode(boolean useCompatibleMode) {
    }

    /**
     * Shortcut for requestUrl with no JS init parameters, no modular package and no headers.
     */
    public void request(String url) {
        requestUrl(url, null);
    }

    @Deprecated
    public void request(String url, Map<String, String> header) {
        request(url, null, null, null, header);
    }

    public void requestUrl(String url, Map<String, Object> extraJsInitParams) {
        requestUrl(url, null, null, null, extraJsInitParams);
    }

    @Deprecated
    public void request(String redirectUrl, String modularUrl, String modularMd5, String extraData) {
        request(redirectUrl, modularUrl, modularMd5, extraData, null);
    }

    @Deprecated
    public void request(String redirectUrl, String modularUrl, String modularMd5, String extraData, Map<String, String> extraJsInitParams) {
        request(redirectUrl, modularUrl, modularMd5, extraData, extraJsInitParams, null);
    }

    public void requestUrl(String redirectUrl, String modularUrl, String modularMd5, Object extraData, Map<String, Object> extraJsInitParams) {
        requestUrl(redirectUrl, modularUrl, modularMd5, extraData, extraJsInitParams, null);
    }

    /**
     * modularUrl 独立模块 url
     * modularMd5 独立模块 url md5
     */
    @Deprecated
    public void request(String redirectUrl, String modularUrl, String modularMd5, String extraData, Map<String, String> extraJsInitParams, Map<String, String> header) {
        // State is stored before the empty-URL check, so even an empty call overwrites the
        // previous URL, extra data and headers.
        mRedirectUrl = redirectUrl;
        mExtraData = extraData;
        mExtraJsInitParams = extraJsInitParams;
        mHeaderParams = header;
        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        // With no modular URL the page loads at once without clearing cache; otherwise the check
        // reports back through onWebViewModularUncompressStatusChange, which carries the
        // clear-cache choice.
        if (TextUtils.isEmpty(modularUrl)) {
            requestImpl(false);
        } else {
            MTCommandWebH5Utils.checkModularUpdateIfNeed(modularUrl, modularMd5, this);
        }
    }

    /**
     * Same flow as the deprecated request, but writes the Object-typed extra data and parameter
     * map.
     */
    public void requestUrl(String redirectUrl, String modularUrl, String modularMd5, Object extraData, Map<String, Object> extraJsInitParams, Map<String, String> header) {
        mRedirectUrl = redirectUrl;
        mNewExtraData = extraData;
        mNewExtraJsInitParams = extraJsInitParams;
        mHeaderParams = header;
        if (TextUtils.isEmpty(redirectUrl)) {
            return;
        }
        if (TextUtils.isEmpty(modularUrl)) {
            requestImpl(false);
        } else {
            MTCommandWebH5Utils.checkModularUpdateIfNeed(modularUrl, modularMd5, this);
        }
    }

    /**
     * 注册一个网页内的命令
     */
    public static void registerThirdScript(ThirdPartyScript mtCommandScript) {
        ThirdPartyScript.register(mtCommandScript);
    }

    /**
     * 注销一个网页内的命令
     */
    public static void unregisterScript(ThirdPartyScript mtCommandScript) {
        ThirdPartyScript.unregister(mtCommandScript);
    }

    /**
     * Runs the script with no result callback.
     */
    public void executeJavascript(String javascript) {
        executeJavascript(javascript, null);
    }

    public void executeJavascript(final String javascript, final JavascriptCallback callback) {
        // The flag is passed in and also read again inside, so with this overload the path depends
        // only on evaluateJavascriptEnable.
        executeJavascript(javascript, evaluateJavascriptEnable, callback);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // Logs every script before handing it on; each evaluateJavascript call in this class
        // passes through here.
        Utils.d(TAG, "script " + script);
        super.evaluateJavascript(script, resultCallback);
    }

    public void executeJavascript(final String javascript, final boolean isEvaluateJavascript, final JavascriptCallback callback) {
        Utils.d(TAG, "executeJavascript: " + javascript);
        // Without a callback the script is fired and forgotten: evaluateJavascript when either
        // flag is set, otherwise a javascript: URL through the overridden loadUrl.
        if (callback == null) {
            if (isEvaluateJavascript || evaluateJavascriptEnable) {
                evaluateJavascript(javascript, null);
            } else {
                loadUrl("javascript:" + javascript);
            }
            return;
        }

        if (isEvaluateJavascript || evaluateJavascriptEnable) {
            // The callback is dropped when the activity is gone, when the result is empty, or when
            // parsing fails; this branch never calls it with null.
            evaluateJavascript(javascript, value -> {
                if (!isActivityContext()) {
                    return;
                }
                Utils.d(TAG, "evaluateJavascript1: " + value + ", " + javascript);
                if (TextUtils.isEmpty(value)) {
                    return;
                }
                // evaluateJavascript returns JSON text, so a string result arrives quoted and
                // escaped; for example the raw text "hi" with its quotes reaches the callback as
                // hi, while numbers, objects and null go on as raw text.
                if (value.startsWith("\"") && value.endsWith("\"")) {
                    JsonReader jsonReader = null;
                    try {
                        jsonReader = new JsonReader(new StringReader(value));
                        // Lenient mode lets the reader accept a bare string as the top-level
                        // value, which strict mode rejects.
                        jsonReader.setLenient(true);
                        if (jsonReader.peek() != JsonToken.NULL) {
                            if (jsonReader.peek() == JsonToken.STRING) {
                                callback.onReceiveValue(jsonReader.nextString());
                            } else {
                                callback.onReceiveValue(value);
                            }
                        } else {
                            callback.onReceiveValue(value);
                        }
                    } catch (IOException e) {
                        Utils.w(TAG, "evaluateJavascript" + e);
                    } finally {
                        // Runs in finally so the reader is closed on both the success and the
                        // error path.
                        StreamUtils.close(jsonReader);
                    }
                } else {
                    callback.onReceiveValue(value);
                }
            });
        } else {
            // With neither flag set, the callback case goes to mJavascriptExecutor instead of
            // evaluateJavascript.
            mJavascriptExecutor.execute(this, javascript, callback);
        }
    }

    public void setCommonWebViewListener(CommonWebViewListener webViewListener) {
        mWebViewListener = webViewListener;
    }

    public void setMTCommandScriptListener(MTCommandScriptListener schemeListener) {
        mSchemeListener = schemeListener;
    }

    public void setMTCommandScriptHandler(MTCommandScriptHandler mtCommandScriptHandler) {
        mCommandScriptHandler = mtCommandScriptHandler;
    }

    public MTCommandScriptHandler getCommandScriptHandler() {
        return mCommandScriptHandler;
    }

    public DownloadApkListener getDownloadApkListener() {
        return mDownloadApkListener;
    }

    public void setDownloadApkListener(DownloadApkListener downloadApkListener) {
        mDownloadApkListener = downloadApkListener;
    }

    public CommonWebViewListener getCommonWebViewListener() {
        return mWebViewListener;
    }

    public MTCommandScriptListener getMTCommandScriptListener() {
        return mSchemeListener;
    }

    public String getExtraData() {
        return mExtraData;
    }

    public Object getNewExtraData() {
        return mNewExtraData;
    }

    /**
     * Leaves an empty string, not null, in the old slot; the Object slot goes back to null.
     */
    public void clearExtraData() {
        mExtraData = "";
        mNewExtraData = null;
    }

    public Map<String, String> getExtraJsInitParams() {
        return mExtraJsInitParams;
    }

    public Map<String, Object> getNewExtraJsInitParams() {
        return mNewExtraJsInitParams;
    }

    /**
     * Empties the stored map in place; it is the same object the caller passed to request, so the
     * caller sees it emptied. The Object-typed map is left as is.
     */
    public void clearExtraJsInitParams() {
        if (mExtraJsInitParams != null) {
            mExtraJsInitParams.clear();
        }
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public WebPageTimeEventListener getWebPageTimeEventListener() {
        return mWebPageTimeEventListener;
    }

    public void setWebPageTimeEventListener(WebPageTimeEventListener webPageTimeEventListener) {
        mWebPageTimeEventListener = webPageTimeEventListener;
    }

    public WebPageLogEventListener getWebPageLogEventListener() {
        return mWebPageLogEventListener;
    }

    public void setWebPageLogEventListener(WebPageLogEventListener webPageLogEventListener) {
        mWebPageLogEventListener = webPageLogEventListener;
    }

    /**
     * The chrome client sees every result first; then the callback registered for this request
     * code, if any, is removed and called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebChromeClient != null) {
            Utils.d(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
            mWebChromeClient.onActivityResult(requestCode, resultCode, data);
        }

        ActivityResultCallback cb = activityResultCallbackHashMap.remove(requestCode);
        if (cb != null) {
            cb.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * When the host activity is missing, finishing or destroyed, nothing is registered or started
     * and the callback never runs.
     */
    public void startActivityForResult(int requestCode, Intent intent, ActivityResultCallback cb) {
        if (isActivityContext()) {
            activityResultCallbackHashMap.put(requestCode, cb);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 为webview提供sdk全局环境初始化, 默认为系统内核
     * 请在主应用启动时调用一次即可, 无需再为每个webview调用
     */
    public static void initEnvironmentWithSystemCore(Context context) {
        Utils.d(TAG, "initEnvironmentWithSystemCore");
        // Failures are logged and not rethrown, so a failed init leaves the app running without
        // CommandMiniProgramScript registered.
        try {
            MTToast.init(context);
            initCommandScript();
        } catch (Exception e) {
            Utils.e(TAG, "initEnvironmentWithSystemCore failure", e);
        }
    }

    protected static void initCommandScript() {
        ThirdPartyScript.register(new CommandMiniProgramScript());
    }


    /**
     * 设置应用ID
     */
    public static void setSoftId(int softId) {
        sSoftId = softId;
    }

    /**
     * 获取全局应用ID
     */
    public static int getSoftId() {
        return sSoftId;
    }

    /**
     * 获取当前webview应用ID
     */
    public int getCurrentSoftId() {
        // A negative per-view ID falls back to the global one, while zero counts as set; with
        // mCurrentSoftId -1 and sSoftId 7 the result is 7, and with mCurrentSoftId 0 it is 0.
        return mCurrentSoftId < 0
                ? getSoftId() : mCurrentSoftId;
    }

    /**
     * 设置是否输出log
     */
    public static void setWriteLog(boolean writeLog) {
        sWriteLog = writeLog;
    }


    /**
     * 是否输出log
     */
    public static boolean isWriteLog() {
        return sWriteLog;
    }


    /**
     * 设置是用于测试环境还是线上环境
     */
    public static void setIsForTest(boolean isForTest) {
        sIsForTest = isForTest;
    }

    public static boolean getIsForTest() {
        return sIsForTest;
    }

    public static void setIsForDeveloper(boolean isForDeveloper) {
        sIsForDeveloper = isForDeveloper;
    }

    public static boolean getIsForDeveloper() {
        return sIsForDeveloper;
    }


    public static boolean isUseSoftLayer() {
        return sUseSoftLayer;
    }

    public static void setUseSoftLayer(boolean useSoft) {
        sUseSoftLayer = useSoft;
    }

    /**
     * 设置webh5的配置数值
     */
    public static void setWebH5Config(WebH5Config config) {
        sWebH5Config = config;
    }

    public static void setAllowPrivay(boolean allow) {
        sAllowPrivacy = allow;
    }


    /**
     * 返回当前使用的配置
     */
    public static WebH5Config getWebH5Config() {
        // Created on first read when none was set, even after setWebH5Config(null), so callers
        // always get a non-null config.
        if (sWebH5Config == null) {
            sWebH5Config = new WebH5Config();
        }
        return sWebH5Config;
    }


    public static ArrayList<String> getExtraHostWhiteList() {
        return sExtraHostWhiteList;
    }

    public static void setExtraHostWhiteList(ArrayList<String> list) {
        sExtraHostWhiteList = list;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the shared MTWebViewManager while attached; onDetachedFromWindow removes
        // it, so the two must stay paired.
        MTWebViewManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MTWebViewManager.getInstance().removeObserver(this);
    }

    private void initWebView() {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Settings errors are caught here so the download listener and clients below are still
        // installed.
        try {
            WebSettings webSettings = getSettings();
            initUserAgent(webSettings);
            initWebSettings(webSettings);
        } catch (Exception e) {
            Utils.e(TAG, e.toString(), e);
        }

        initDownloadListener();
        initWebViewClient();
        initWebChromeClient();

        // setLayerType runs through this class's override, which forwards only for the system
        // core.
        if (isUseSoftLayer()) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            Utils.e(TAG, "current web Layer: " + getLayerType());
        }

        //初始化文件缓存管理器
        FileCacheManager.INSTANCE.init(getContext().getApplicationContext());

        //初始化本地存储管理器
        LocalStorageManager.INSTANCE.init(getContext().getApplicationContext());

        Utils.e(TAG, "current web core: " + getWebCoreDes());
    }

    protected void initWebSettings(WebSettings webSettings) {
        try {
            // JavaScript is switched on in its own try so a failure there does not skip the
            // remaining settings.
            webSettings.setJavaScriptEnabled(true);
        } catch (Exception e) {
            //ignore exception
        }

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setSupportZoom(true);          //支持缩放
        webSettings.setBuiltInZoomControls(true);   //启用内置缩放装置
        webSettings.setAllowFileAccess(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //是否自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Database and DOM storage back page-side storage; geolocation just below follows
        // sAllowPrivacy as read at this moment.
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //设置允许使用地理位置
        webSettings.setGeolocationEnabled(sAllowPrivacy);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //当缩放的时候, 不显示缩放框
        webSettings.setDisplayZoomControls(false);

        // Fixes text zoom at 100 percent so page text does not scale with the system font size
        // setting.
        webSettings.setTextZoom(100);

        //无网络时优先使用缓存
        if (!basicMode && !NetUtils.canNetworking(getContext().getApplicationContext())) {
            // Reached only outside basic mode with no network at construction; the cache mode is
            // not reset when the network returns later.
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        if (isSystemCore()) {
            //允许加载混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Lets media start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        //禁止通过file URL跨域访问
        webSettings.setAllowFileAccessFromFileURLs(false);
        // File URLs keep file access but may not read other file URLs or other origins.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
    }

    protected void initUserAgent(WebSettings webSettings) {
        String language = getWebLanguage();
        String oldUserAgent = webSettings.getUserAgentString();
        // The tag is appended after a space to the platform's own string, so the platform string
        // stays first.
        String currentUserAgent = oldUserAgent + " " + Utils.getMeituUATag(getContext(), language);
        webSettings.setUserAgentString(currentUserAgent);
        Utils.i(TAG, "current userAgent is:" + currentUserAgent);
    }

    private void initDownloadListener() {
        // APK files are dropped unless setIsCanDownloadApk(true) was called; the listener may
        // claim a download by returning true; otherwise the storage permission is checked or
        // requested before DownloadHelper starts it.
        setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            //未允许下载apk时拦截apk文件
            if (!mIsCanDownloadApk && Utils.isApkFile(url, contentDisposition, mimetype)) {
                Utils.w(TAG, "current can not download apk file!");
                return;
            }
            if (mWebViewListener == null || !mWebViewListener.onInterruptDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
                Activity activity = getActivity();
                // A null activity or one that is not a FragmentActivity downloads at once, without
                // a permission check.
                if (!(activity instanceof FragmentActivity)) {
                    DownloadHelper.download(url, contentDisposition, mimetype, mDownloadApkListener);
                    return;
                }

                if (Utils.checkPermissionLowerThanP(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    DownloadHelper.download(url, contentDisposition, mimetype, mDownloadApkListener);
                } else {
                    // Without a scheme listener there is no way to request the permission, so the
                    // download is skipped with no message.
                    if (mSchemeListener != null) {
                        String desc = activity.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(activity));
                        List<WebViewPermissionBean> list = Collections.singletonList(
                                new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        activity.getString(R.string.web_view_storage_permission_title),
                                        desc));
                        // The granted and denied lists are not read; the download is attempted
                        // whenever the request callback fires.
                        mSchemeListener.requestPermissions((FragmentActivity) activity, list, (successList, failList) -> DownloadHelper.download(url, contentDisposition, mimetype, mDownloadApkListener));
                    }
                }
            }
        });
    }

    private void initWebViewClient() {
        // Gives every view a client from construction on; a later setWebViewClient can replace it.
        mWebViewClient = new CommonWebViewClient();
        mWebViewClient.setCommonWebView(this);
        setWebViewClient(mWebViewClient);
    }

    private void initWebChromeClient() {
        mWebChromeClient = new CommonWebChromeClient();
        mWebChromeClient.setCommonWebView(this);
        setWebChromeClient(mWebChromeClient);
    }

    private void showSaveImageMenu(ContextMenu menu) {

        //需要允许长按才往下走.
        if (!mIsCanSaveImageOnLongPress) {
            return;
        }

        final HitTestResult hitTestResult;
        try {
            // getHitTestResult failures or a null result end here without adding an item.
            hitTestResult = getHitTestResult();
            if (hitTestResult == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        int type = hitTestResult.getType();
        // Only plain images and image links get the save item; other hit types leave the menu
        // unchanged.
        if (type == HitTestResult.IMAGE_TYPE ||
                type == HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            MenuItem.OnMenuItemClickListener listener = item -> {
                // When checkPermissionLowerThanP reports true the image is saved at once;
                // otherwise the permission is asked through the scheme listener and the save runs
                // when its callback fires, whatever the lists hold.
                if (Utils.checkPermissionLowerThanP(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    saveToAlbum(hitTestResult);
                } else {
                    Context context = getActivity();
                    if (context instanceof FragmentActivity && mSchemeListener != null) {
                        String desc = context.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(context));
                        List<WebViewPermissionBean> list = Collections.singletonList(
                                new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        context.getString(R.string.web_view_storage_permission_title),
                                        desc));
                        mSchemeListener.requestPermissions((FragmentActivity) context, list, (successList, failList) -> {
                            saveToAlbum(hitTestResult);
                        });
                    }
                }
                // Returning true marks the click as handled.
                return true;
            };

            String title = getContext().getString(R.string.meitu_webview_pic_save_pop);
            // The item uses the view's own ID as its item ID.
            menu.add(0, getId(), 0, title)
                    .setOnMenuItemClickListener(listener);
        }
    }

    private void saveToAlbum(HitTestResult hitTestResult) {
        try {
            String url = hitTestResult.getExtra();
            if (!TextUtils.isEmpty(url)) {
                // Data URLs are split on the base64 marker; for data:image/png;base64,QUJD the
                // parts are data:image/png; and QUJD, and only the second is saved. A URL with no
                // marker or more than one gives a part count other than two, and nothing is saved.
                if (url.startsWith("data:image")) {
                    //dataLink为base64直接保存到相册
                    String[] parts = url.split("base64,");
                    if (parts.length == 2) {
                        MTCommandImageBase64SaveScript.saveToClientWithToast(parts[1]);
                    }
                } else {
                    // Any other non-empty URL is fetched from the network by the download manager.
                    MTWebViewDownloadManager.INSTANCE.downloadFromNetwork(getContext(), url);
                }
            }
        } catch (Exception e) {
            Utils.e(TAG, e.toString(), e);
        }
    }

    private void requestImpl(boolean clearCache) {
        // No-op without a URL or a live activity.
        if (TextUtils.isEmpty(mRedirectUrl) || !isActivityContext()) {
            return;
        }

        if (clearCache) {
            // clearCache(false) clears only the in-memory cache and keeps disk files.
            clearCache(false);
        }
        // Goes through the overridden loadUrl, so CommonSafeDomainRegister can edit the stored
        // headers before the load.
        loadUrl(mRedirectUrl, mHeaderParams);
    }

    @Override
    public void onWebViewModularUncompressStatusChange(int status, boolean isClearCache) {
        // The status may arrive from a worker thread; it is dropped when the activity is gone and
        // otherwise handled on the UI thread.
        if (!isActivityContext()) {
            return;
        }

        mActivity.runOnUiThread(() -> {
            // 1003 turns the loading state on, 1004 loads the stored URL and then turns it off,
            // 1005 only turns it off; other codes do nothing, and isClearCache matters only for
            // 1004.
            switch (status) {
                // 解压中
                case 1003:
                    Utils.d(TAG, "MODULAR_UNCOMPRESS_ZIPPING");

                    if (mSchemeListener != null) {
                        mSchemeListener.onWebViewLoadingStateChanged(getContext(), true);
                    }
                    break;
                // 解压成功
                case 1004:
                    Utils.i(TAG, "MODULAR_UNCOMPRESS_SUCCESS");
                    requestImpl(isClearCache);
                    if (mSchemeListener != null) {
                        mSchemeListener.onWebViewLoadingStateChanged(getContext(), false);
                    }
                    break;
                // 解压失败
                case 1005:
                    Utils.e(TAG, "MODULAR_UNCOMPRESS_FAILED");
                    if (mSchemeListener != null) {
                        mSchemeListener.onWebViewLoadingStateChanged(getContext(), false);
                    }
                    break;
            }
        });
    }

    @Override
    public void loadUrl(String url) {
        try {
            Utils.d(TAG, "loadUrl : " + url);
            // A fresh mutable map gives the header step something it may edit; exceptions are
            // logged rather than thrown.
            Map<String, String> headers = new HashMap<>();
            loadUrl(url, headers);
        } catch (Exception e) {
            Utils.e(TAG, e.toString(), e);
        }
    }

    public static void setCookies(String url) {
        Utils.d(TAG, "setCookies() without header.");
        final Map<String, String> headers = new HashMap<>();
        setCookies(url, headers);
    }

    /**
     * In the shown code no cookie is written: the header map is handed to the safe-domain
     * register, which edits it in place. The caller's map is changed. When null is passed, the
     * edited map is a fresh one that nobody keeps, so loadUrl hands over a map of its own.
     */
    public static void setCookies(String urlStr, Map<String, String> additionalHttpHeaders) {
        final Map<String, String> headers = additionalHttpHeaders == null ? new HashMap<>() : additionalHttpHeaders;
        boolean isSafeDomain = CommonSafeDomainRegister.getInstance().isSafeUrl(urlStr);
        CommonSafeDomainRegister.getInstance().processHeader(headers, isSafeDomain);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        try {
            Utils.d(TAG, "loadUrl : " + url + "\n" + "headers : " + additionalHttpHeaders);
            // Null becomes a new map and a non-null map is edited in place before the platform
            // load; any exception, the header step's included, is logged rather than thrown.
            Map<String, String> headers = additionalHttpHeaders == null ? new HashMap<>() : additionalHttpHeaders;
            setCookies(url, headers);
            super.loadUrl(url, headers);
        } catch (Exception e) {
            Utils.e(TAG, e.toString(), e);
        }
    }

    /**
     * 有网络时重新加载; 系统内核下对有效url使用loadUrl重新加载
     */
    @Override
    public void reload() {
        // Without a network connection the call does nothing at all.
        if (NetUtils.canNetworking(getContext())) {
            String url = getUrl();
            // Reloading through loadUrl reapplies the header step; the literal text null is
            // treated like a missing URL.
            if (isSystemCore() && !TextUtils.isEmpty(url) && !"null".equals(url)) {
                loadUrl(url);
            } else {
                super.reload();
            }
        }
    }

    public String getFileProviderAuthority() {
        return "";
    }

    public static void setAppProviderAuthority(String mAppProviderAuthority) {
        FileNameGenerator.setProviderAuthority(mAppProviderAuthority);
    }

    /**
     * The first activity found is cached in mActivity and returned from then on, even after it
     * finishes; isActivityContext adds the finishing and destroyed checks.
     */
    public Activity getActivity() {
        if (mActivity != null) {
            return mActivity;
        }
        Context context = getContext();
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }

        // Only one level of wrapping is unwrapped; a wrapper around a wrapper of an activity
        // yields null unless setActivity was called.
        if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                mActivity = (Activity) baseContext;
            }
        }
        return mActivity;
    }

    /**
     * 指定初始化时context指向的activity
     */
    public void setActivity(Activity activity) {
        // Overrides the context lookup; passing null makes the next getActivity search the context
        // again.
        mActivity = activity;
    }

    protected boolean isActivityContext() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        if (activity.isFinishing()) {
            return false;
        }

        return !activity.isDestroyed();
    }

    @Override
    public void onPause() {
        Utils.d(TAG, "onPause");
        mIsPause = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        Utils.d(TAG, "onResume");
        super.onResume();
        // Cleared only after the platform resume returns.
        mIsPause = false;

        // The first resume only clears the flag and returns, so no script runs for it.
        if (mIsFirstOnResume) {
            mIsFirstOnResume = false;
            return;
        }

        //WebView调用已注册的webViewResume方法
        String onResumeSchemeUrl = MTJavaScriptFactory.createResumeJs();
        // Skips the resume script while MTCommandScriptExecutor reports that same script as still
        // in progress, so two quick resumes do not start it twice.
        if (!MTCommandScriptExecutor.isProcessing(onResumeSchemeUrl)) {
            executeJavascript(onResumeSchemeUrl);
        }
    }

    /**
     * 返回mIsPause状态
     * 最后调用onPause时该值为true
     */
    public boolean isPause() {
        return mIsPause;
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // isSystemCore is true in this class, so calls pass through; a subclass returning false
        // turns this into a logged no-op.
        if (isSystemCore()) {
            super.setLayerType(layerType, paint);
        } else {
            Utils.w(TAG, "X5 CORE can not call webview.setLayerType(). Ignore this invoke.");
        }
    }

    @Override
    public void setDrawingCacheEnabled(boolean enabled) {
        // Disabling is always forwarded; enabling is refused when isSystemCore is false.
        if (isSystemCore() || !enabled) {
            super.setDrawingCacheEnabled(enabled);
        } else {
            Utils.w(TAG, "X5 CORE can not call webview.setDrawingCacheEnabled(true). Ignore this invoke.");
        }
    }

    public String getWebLanguage() {
        return Utils.getHttpLangParam();
    }

    /**
     * 返回当前的内核具体是什么
     */
    public String getWebCoreDes() {
        // Fixed label that initWebView logs.
        return "SYSTEM";
    }

    /**
     * 返回当前使用的是否是系统内核
     *
     * @return true: 系统内核  false:x5内核
     */
    public boolean isSystemCore() {
        // Fixed to true here; the settings, reload, layer, drawing-cache and cleanup branches all
        // key off it, so a subclass changes them all by overriding this.
        return true;
    }

    @Override
    public void destroy() {
        Utils.d(TAG, "destroy");
        // Helpers are torn down first and the platform destroy runs last, since the platform view
        // must not be used after it.
        MTCommandSharePhotoScript.release();
        // Also removes this view from its parent.
        releaseSystemCoreLeak();
        mJavascriptExecutor.clear();

        // Dropping the scope lets a later getViewScope build a new one.
        if (viewScope != null) {
            viewScope.close();
            viewScope = null;
        }

        FileCacheManager.INSTANCE.clearFile(this);
        super.destroy();
    }

    /**
     * 清除webview在destroy时的内存, 防止AccessibilityManager内存泄漏
     */
    protected void releaseSystemCoreLeak() {
        try {
            // Child views and the parent link are cut first so the parent no longer holds this
            // view.
            removeAllViews();

            //处理被parent层托管的引用
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }

            if (isSystemCore()) {
                // Reaches a private framework field by reflection; if the field is absent on a
                // device, NoSuchFieldException lands in the catch below and only a warning is
                // logged.
                Object systemService = getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                AccessibilityManager accessibilityManager = (AccessibilityManager) systemService;
                Field mAccessibilityStateChangeListenersField = accessibilityManager.getClass().getDeclaredField("mAccessibilityStateChangeListeners");
                if (mAccessibilityStateChangeListenersField != null) {
                    mAccessibilityStateChangeListenersField.setAccessible(true);
                    Object object = mAccessibilityStateChangeListenersField.get(accessibilityManager);
                    if (object != null) {
                        // The field may hold a List or a Map depending on the platform build; the
                        // whole collection is cleared, entries from other views included.
                        if (object instanceof List) {
                            ((List) object).clear();
                        } else if (object instanceof Map) {
                            ((Map) object).clear();
                        }
                    }
                }

            }
        } catch (Exception e) {
            Utils.w(TAG, "releaseSystemCoreLeak interrupt" + "\n" + e.toString());
        }
    }

    /**
     * 获取屏幕的真实尺寸
     */
    public DisplayMetrics getScreenDisplayMetrics() {
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        Context context = getContext();
        WindowManager windowManager;
        Display display = null;
        // On API 30 and above the context's own display is used; older versions, or a null
        // display, fall back to the window manager's default display. Real metrics include system
        // bar areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            display = context.getDisplay();
        }
        if (display != null) {
            display.getRealMetrics(realDisplayMetrics);
        } else {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        }
        return realDisplayMetrics;
    }

    public void clearHistoryAfterPageFinish() {
        // Only sets a flag on the web client; nothing happens when no client is set.
        if (mWebViewClient != null) {
            mWebViewClient.setClearHistory(true);
        }
    }

    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only the camera and the storage or media-read permissions produce entries; any other name is
     * skipped, and a name given twice yields two entries. The camera entry carries an extra true
     * flag, and all storage-type entries share one title and description.
     */
    public List<WebViewPermissionBean> getPermission(String... permissionList) {
        List<WebViewPermissionBean> list = new ArrayList<>(2);
        Context c = getContext();
        for (String per : permissionList) {
            if (Manifest.permission.CAMERA.equals(per)) {
                WebViewPermissionBean bean = new WebViewPermissionBean(
                        Manifest.permission.CAMERA,
                        c.getString(R.string.web_view_camera_permission_title),
                        c.getString(R.string.web_view_camera_permission_desc, Utils.getAppName(c)),
                        true);
                list.add(bean);
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(per)
                    || Manifest.permission.READ_MEDIA_IMAGES.equals(per)
                    || Manifest.permission.READ_MEDIA_VIDEO.equals(per)) {
                WebViewPermissionBean bean = new WebViewPermissionBean(
                        per,
                        c.getString(R.string.web_view_storage_permission_title),
                        c.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(c)));
                list.add(bean);
            }
        }
        return list;
    }

    public WebViewCoroutineScope getViewScope() {
        // Built on first use, and again after destroy has closed the previous one.
        if (viewScope == null) {
            viewScope = new WebViewCoroutineScope();
        }
        return viewScope;
    }

    public static void setSupportAppMarketPackageNames(String[] packageName) {
        CommonWebView.supportAppMarketPackageName = packageName;
    }

    public static String[] getSupportAppMarketPackageNames() {
        return supportAppMarketPackageName;
    }

    /**
     * 获取渠道
     * setChannel方法可以设置渠道
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * 设置渠道
     */
    public static void setChannel(String channel) {
        CommonWebView.channel = channel;
    }

    /**
     * Defaults to false; the executeJavascript overloads read it to choose between
     * evaluateJavascript and the other paths.
     */
    private boolean evaluateJavascriptEnable;

    public boolean isEvaluateJavascriptEnable() {
        return evaluateJavascriptEnable;
    }

    public void setEvaluateJavascriptEnable(boolean evaluateJavascriptEnable) {
        this.evaluateJavascriptEnable = evaluateJavascriptEnable;
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    public ShareEntity getShareEntity() {
        return shareEntity;
    }

    public boolean isNavigatorBack() {
        return navigatorBack;
    }

    public void setNavigatorBack(boolean navigatorBack) {
        this.navigatorBack = navigatorBack;
    }

    public boolean isNavigatorClose() {
        return navigatorClose;
    }

    public void setNavigatorClose(boolean navigatorClose) {
        this.navigatorClose = navigatorClose;
    }

    public NavigationListener getNavigationListener() {
        return navigationListener;
    }

    public void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * Acts only when navigatorClose is set and a listener exists; otherwise the call does nothing.
     */
    public void navigatorClose() {
        if (navigatorClose) {
            if (navigationListener != null) {
                navigationListener.navigatorClose();
            }
        }
    }

    @Override
    public void goBack() {
        // With navigatorBack set the platform history is never used, and without a listener going
        // back does nothing.
        if (navigatorBack) {
            if (navigationListener != null) {
                navigationListener.goBack();
            }
        } else {
            super.goBack();
        }
    }

    public int getTargetSdkVersion() {
        // Cached in a static, so the value read by the first view serves all later views in the
        // process.
        if (targetSdkVersion <= 0) {
            targetSdkVersion = getContext().getApplicationInfo().targetSdkVersion;
        }
        return targetSdkVersion;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // Wraps the caller's callback, keeping the Callback2 type when present so its extra
        // methods stay reachable; if wrapping or starting fails, the unwrapped callback is tried
        // instead.
        try {
            if (callback instanceof ActionMode.Callback2) {
                return super.startActionMode(new ActionModeCallback2((ActionMode.Callback2) callback), type);
            } else {
                return super.startActionMode(new ActionModeCallback(callback), type);
            }
        } catch (Exception e) {
            return super.startActionMode(callback, type);
        }
    }

    public CommonWebViewExtraData getWebViewExtraData() {
        return webViewExtraData;
    }

    /**
     * Does nothing; the argument is ignored.
     */
    @Deprecated
    public static void setCookiesGenerator(CookiesSetter cookiesSetter) {
    }

    /**
     * Receives back and close requests when setNavigatorBack or setNavigatorClose route them away
     * from the web history.
     */
    public interface NavigationListener {
        void navigatorClose();

        void goBack();
    }

    /**
     * Registered per request code through startActivityForResult and called once from
     * onActivityResult.
     */
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
