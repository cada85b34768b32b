/*
 * Hosts a CommonWebView for account pages and links it to native features. A subclass passes its
 * view to initWebview, may set init parameters with initJsParamsMap, then calls firstRequest,
 * which loads either a local file module or a remote URL. mWebViewListener sends URLs whose scheme
 * matches getJSScheme to the subclass's progressJS. On each finished page it also sets screenshot
 * protection, keyboard mode and history. Script commands from the page reach
 * MTAccountCommandScriptListener, which proxies HTTP calls through the account API service,
 * downloads and checks files on an executor, and starts camera or album pickers whose results
 * return to the host activity by request code.
 */
package com.renvozo.library.account.fragment;

import static android.view.WindowManager.LayoutParams.FLAG_SECURE;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
import static android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ext.SdkExtensions;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.account.config.InternalAccountConfig;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.api.AccountApiService;
import com.renvozo.library.account.api.RetrofitService;
import com.renvozo.library.account.camera.activity.AccountSdkCameraActivity;
import com.renvozo.library.account.http.AccountSdkHttpUtils;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.provider.ProviderUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkFileValidateUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.core.CommonWebViewClient;
import com.renvozo.webview.listener.CommonWebViewListener;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.mtscript.NetworkConfig;
import com.renvozo.webview.mtscript.OpenWebViewConfig;
import com.renvozo.webview.utils.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the bridge scheme and its URL handler and may override the page result and
 * title hooks. Everything else is shared between them, including the view lifecycle, back handling
 * and the native command bridge.
 */
public abstract class AbstractAccountSdkWebViewFragment extends AccountSdkBaseFragment {

    protected static final int REQUEST_CODE_CROP_IMAGE = 352;

    protected static final int REQUEST_CODE_HANDLE_INTENT = 18;
    /**
     * {@link MTCommandScriptListener#onOpenCamera(Context, String)}}的回调code
     */
    protected static final int REQ_CODE_TAKE_IDCARD = 368;
    /**
     * {@link MTCommandScriptListener#onOpenAlbum(Context, String)}}的回调code
     */
    protected static final int REQ_CODE_ALBUM_IDCARD = 369;

    /**
     * 开启手持身份信息认证的请求码
     */
    protected static final int REQ_CODE_ALBUM_ID_CARD_HAND_HELD = 370;

    /**
     * Handled in onRequestPermissionsResult: a grant starts the system capture intent through
     * openCamera, a denial or an empty result shows the camera toast.
     */
    protected static final int REQ_CODE_CAMERA_PERMISSION = 371;

    protected static final int REQ_CODE_COUNTRY_CODE = 17;
    protected static final int REQ_CODE_REQUEST_PERMISSION = 19;

    /**
     * For this code, the first denied entry in grantResults shows the storage toast and stops
     * checking the rest; an all-granted result does nothing further here.
     */
    private static final int STORAGE_PERMISSION_CODE = 9;
    /**
     * Set by openCamera to a freshly generated cache path that the capture app writes into through
     * EXTRA_OUTPUT; it stays null until the first system capture is started.
     */
    protected String sImagePath = null;
    /**
     * Read from the arguments in onCreate and replaced by a default for the host client id when
     * absent, so later code such as requestURL uses it without a null check.
     */
    protected AccountSdkExtra mBaseExtra;
    protected CommonWebView mWebView;
    /**
     * Created in onCreate and attached in initWebview, so initWebview must run after onCreate or a
     * null command listener is installed on the view.
     */
    private MTAccountCommandScriptListener listener;
    /**
     * Passed to the view's request only when the extra's mIsInitMTAppClientInfo flag is set;
     * otherwise, or if initJsParamsMap was never called, null is sent.
     */
    private HashMap<String, String> initJsParamsMap;
    /**
     * When true, the next successfully finished page clears the view's back history and resets the
     * flag, so each setting affects exactly one page load.
     */
    protected boolean mIsReLogin = false;
    protected boolean mIsThirteenCertification = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here; a fragment created without an arguments bundle
        // throws before the fallback below can apply.
        mBaseExtra = getArguments().getParcelable("AccountSdkExtra");
        if (mBaseExtra == null) {
            mBaseExtra = new AccountSdkExtra(MTAccount.getHostClientId());
        }

        // The listener holds this fragment only weakly, so script commands that arrive after the
        // fragment is collected are ignored.
        listener = new MTAccountCommandScriptListener(this);
    }

    /**
     * Resume and pause are forwarded to the view; the null checks cover the time before
     * initWebview and after a completed destroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AccountSdkLog.d("onPause start");
        if (mWebView != null) {
            mWebView.onPause();
        }
        AccountSdkLog.d("onPause end");
    }

    @Override
    public void onStop() {
        AccountSdkLog.d("onStop");
        super.onStop();
    }

    /**
     * Listeners are detached first so no page or script callback reaches a fragment being torn
     * down. The view is then removed from its parent before destroy. A throw from destroy is
     * swallowed, and in that case mWebView keeps its reference.
     */
    @Override
    public void onDestroy() {
        AccountSdkLog.d("onDestroy start");
        if (mWebView != null) {
            mWebView.setCommonWebViewListener(null);
            mWebView.setMTCommandScriptListener(null);
            if (listener != null) {
                listener = null;
            }
            ViewParent parent = mWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.clearHistory();
            mWebView.removeAllViews();
            try {
                mWebView.destroy();
                mWebView = null;
            } catch (Throwable ignore) {
            }
        }
        super.onDestroy();
        AccountSdkLog.d("onDestroy end");
    }

    /**
     * Returns true when the view took the back press by going back in its own history; false tells
     * the caller to handle it, which also happens when no view is set.
     */
    public boolean onBack() {
        if (mWebView != null && AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("----- onBack canGoBack?" + mWebView.canGoBack());
        }
        if (mWebView != null && mWebView.canGoBack()) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("---- WebView.goBack()");
            }
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Returns true as soon as a view exists. The actual back decision is made asynchronously in
     * callWebviewBackJsAction, so the caller cannot learn whether the page will close.
     */
    public boolean onCallJsActionBack() {
        if (mWebView != null) {
            callWebviewBackJsAction();
            return true;
        }
        return false;
    }

    private void callWebviewBackJsAction() {
        // Local or dev pages are expected to load the bridge and always receive the backing event.
        // Remote pages are first checked for a window.APP object.
        if ((mBaseExtra != null
                && mBaseExtra.mIsLocalUrl)
                || !TextUtils.isEmpty(AccountSdkWebViewActivity.getDevUrl())) {
            //本地Js的时候才使用这个方法
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("back javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
            }
            mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
        } else {
            // The result arrives as text. Boolean.parseBoolean does not throw and gives false for
            // null or any text other than "true" in any case, so an unexpected result leads to
            // native back handling.
            mWebView.executeJavascript("(typeof window.APP != \"undefined\")", result -> {
                boolean webIsFullChance = true;
                try {
                    webIsFullChance = Boolean.parseBoolean(result);
                } catch (Exception e) {
                    AccountSdkLog.e(e.toString(), e);
                }
                // Without the bridge the view goes back through its own history. If the current
                // URL equals the starting extra URL, or there is no history, the activity is
                // finished instead.
                if (!webIsFullChance) {
                    if (mWebView.canGoBack()) {
                        String url = mWebView.getUrl();
                        if (mBaseExtra != null) {
                            // 如果符合回退到上一级，就结束，否则回退
                            String baseUrl = mBaseExtra.url;
                            if (url != null && url.equals(baseUrl)) {
                                // 是初始的extra.url时就finish
                                finishActivity();
                            } else {
                                mWebView.goBack();
                            }
                        } else {
                            mWebView.goBack();
                        }
                    } else {
                        finishActivity();
                    }
                } else {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("back " + result);
                    }
                    // With the bridge present, the page decides what back means once it receives
                    // the dispatched event.
                    mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_backing_dispatch_');");
                }
            });
        }
    }

    /**
     * Does nothing until initWebview has set a view; otherwise the page receives the logout event
     * through its bridge.
     */
    public void callAccountLogoutAction() {
        if (mWebView == null) {
            return;
        }
        mWebView.loadUrl("javascript:WebviewJsBridge.dispatchEvent('_account_logout_dispatch_');");
    }

    /**
     * 初始化WebView，仅设置为mWebView并做其他初始化工作，不进行地址请求
     *
     * @param webview WebView
     */
    protected void initWebview(CommonWebView webview) {
        // A repeated call with the same view is ignored, so clients and listeners are not
        // installed on it twice.
        if (webview == mWebView) {
            return;
        }

        mWebView = webview;
        mWebView.setWebViewClient(new CommonWebViewClient() {

            @Override
            protected boolean allowInitJsMoreThanOnce() {
                return false;
            }

            // A view whose renderer has died cannot be reused, so it is detached and destroyed.
            // Returning true tells WebView the app has handled the crash, which keeps the app
            // process running.
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (view != null) {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    view.destroy();
                }

                return true;
            }
        });
        mWebView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Passes titles to the overridable hook, which does nothing by default.
                AbstractAccountSdkWebViewFragment.this.onReceivedTitle(view, title);
            }
        });
        mWebView.setCommonWebViewListener(mWebViewListener);
        mWebView.setMTCommandScriptListener(listener);

    }

    /**
     * 初始化JS参数表，供WebView初始化的使用
     *
     * @param params 参数表
     */
    protected void initJsParamsMap(HashMap<String, String> params) {
        // Only stores the reference; it must be called before firstRequest for the map to reach
        // the page.
        initJsParamsMap = params;
    }

    /**
     * 第一次执行请求
     */
    protected void firstRequest(String url) {
        // Must follow initWebview, since requestURL uses mWebView and mBaseExtra directly.
        requestURL(url);
    }

    private void requestURL(final String url) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("requestURL url=" + url);
        }

        // 本地的 url
        if (mBaseExtra.mIsLocalUrl) {
            String learUrl = URLUtil.isFileUrl(url) || TextUtils.isEmpty(url) || URLUtil.isContentUrl(url) ? url : "file://" + url;
            String mOJB = mBaseExtra.mLocalModular;
            String mOJBPath = mBaseExtra.mLocalModularAssetsPath;

            // 如果需要初始化 MT.App
            HashMap<String, String> initData = null;
            if (mBaseExtra.mIsInitMTAppClientInfo) {
                initData = initJsParamsMap;
            }
            mWebView.request(learUrl, mOJB, mOJBPath, null, initData);
        } else {
            HashMap<String, String> initData = null;
            if (mBaseExtra.mIsInitMTAppClientInfo) {
                initData = initJsParamsMap;
            }
            // Remote URLs go to the view unchanged, together with the same optional init map.
            mWebView.request(url, initData);
        }
    }

    /**
     * 处理当前授权的相机权限
     *
     * @param activity   Activity
     * @param paramsJson 相机类型的信息
     */
    private void openCameraPermissionGrant(FragmentActivity activity, String paramsJson) {
        // isSuccess becomes true for any non-empty type, including one that matches no case, in
        // which case no camera starts and no dialog is shown.
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(paramsJson)) {
            try {
                JSONObject jsonObject = new JSONObject(paramsJson);
                String type = jsonObject.optString("type");
                if (!TextUtils.isEmpty(type)) {
                    isSuccess = true;
                    // Each type maps to a mode number for the in-app camera activity. Both
                    // handheld types share one mode, and every result returns with
                    // REQ_CODE_TAKE_IDCARD.
                    switch (type) {
                        case "idcard-front":
                            AccountSdkCameraActivity.start(activity, 1, REQ_CODE_TAKE_IDCARD);
                            break;
                        case "idcard-back":
                            AccountSdkCameraActivity.start(activity, 2, REQ_CODE_TAKE_IDCARD);
                            break;
                        case "idcard-handheld":
                        case "passport-handheld":
                            AccountSdkCameraActivity.start(activity, 4, REQ_CODE_TAKE_IDCARD);
                            break;
                        case "passport":
                            AccountSdkCameraActivity.start(activity, 3, REQ_CODE_TAKE_IDCARD);
                            break;
                        case "face":
                            AccountSdkCameraActivity.start(activity, 5, REQ_CODE_TAKE_IDCARD);
                            break;
                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        // When the JSON is missing, cannot be parsed or has no type, a dialog asks for the camera
        // permission. A grant then opens the system capture intent through openCamera rather than
        // the typed in-app camera.
        if (!isSuccess) {// 异常调用则通过弹框再次授权后调用
            List<AccountPermissionBean> permissionInformationList = new ArrayList<>();
            AccountPermissionBean accountPermissionBean = new AccountPermissionBean(Manifest.permission.CAMERA, this.getString(R.string.account_camera_permission_title), this.getString(R.string.account_camera_permission_desc, AccountSdkAppUtils.getAppName(activity)));
            permissionInformationList.add(accountPermissionBean);
            RequestPermissionDialogFragment dialogFragment = new RequestPermissionDialogFragment(permissionInformationList, (permissions, grantResults) -> {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    toastOnUIThread(R.string.accountsdk_tip_permission_camera);
                }
            });
            dialogFragment.show(activity.getSupportFragmentManager(), "RequestPermissionDialogFragment");
        }
    }

    /**
     * Ignored while the fragment is detached; otherwise it starts a capture into a new cache file.
     */
    private void openCamera() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The capture app writes the photo to sImagePath through a FileProvider URI, so it needs
        // both the read and the write grant flags. The result goes to the activity under request
        // code 680.
        sImagePath = FileNameGenerator.generateImageCachePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(activity,
                ProviderUtil.getAccountFileProviderAuthority(activity),
                new File(sImagePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 680);
    }

    /**
     * Only the storage and camera codes are acted on here; any other code gets only the default
     * handling in the super call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    toastOnUIThread(R.string.accountsdk_tip_permission_sd);
                    return;
                }
            }
        } else if (requestCode == REQ_CODE_CAMERA_PERMISSION) {
            // 权限请求被中断时 grantResults 为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                toastOnUIThread(R.string.accountsdk_tip_permission_camera);
            }
        }
    }

    /**
     * Entry point for the script listener. Ignored while detached; otherwise the type is parsed
     * and either the in-app camera or the permission dialog follows.
     */
    private void openCamera(String paramsJson) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            openCameraPermissionGrant(activity, paramsJson);
        }
    }

    /**
     * Parses the type as the camera path does, but only the two idcard sides count as id-card
     * picks. A parse error leaves type null, so the pick returns under the generic code.
     */
    private void openAlbumAfterPermissionGrant(Activity activity, String paramsJson) {
        try {
            boolean isIdCard = false;
            String type = null;
            if (!TextUtils.isEmpty(paramsJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(paramsJson);
                    type = jsonObject.optString("type");
                    if (!TextUtils.isEmpty(type)) {
                        isIdCard = type.equals("idcard-front") || type.equals("idcard-back");
                    }
                } catch (JSONException e) {
                    AccountSdkLog.e(e.toString(), e);
                }
            }
            Intent intent = null;
            if (Build.VERSION.SDK_INT >= 33) {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2) {
                    intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                } else {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                }
            } else {
                intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            }
            intent.setType("image/*");
            String title = activity.getString(R.string.accountsdk_choose_file);
            // The chooser wrapper is added only below API 30, or below API 29 for the manufacturer
            // string named here, compared case-insensitively. For example, on API 29 the intent is
            // wrapped on other devices but not on that manufacturer's.
            if (Build.VERSION.SDK_INT < ("vivo".equalsIgnoreCase(Build.MANUFACTURER) ? Build.VERSION_CODES.Q : Build.VERSION_CODES.R)) {
                intent = Intent.createChooser(intent, title);
            }
            // Both handheld types share one request code and both idcard sides share
            // REQ_CODE_ALBUM_IDCARD. Any other pick, including an empty or unknown type, returns
            // under 681.
            if ("idcard-handheld".equals(type)) {
                activity.startActivityForResult(intent, REQ_CODE_ALBUM_ID_CARD_HAND_HELD);
            } else if ("passport-handheld".equals(type)) {
                activity.startActivityForResult(intent, REQ_CODE_ALBUM_ID_CARD_HAND_HELD);
            } else if (isIdCard) {
                activity.startActivityForResult(intent, REQ_CODE_ALBUM_IDCARD);
            } else {
                activity.startActivityForResult(intent, 681);
            }
        } catch (Exception e) {
            // Any failure, such as no activity being able to handle the intent, is only logged,
            // and the page gets no reply.
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * Ignored while detached; the album needs no permission request before the picker opens.
     */
    private void openAlbum(String paramsJson) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        openAlbumAfterPermissionGrant(activity, paramsJson);
    }

    /**
     * Called after a page error, once the view has been made visible; it does nothing unless a
     * subclass overrides it.
     */
    protected void onCallPageFail() {
    }

    /**
     * Called after every successful load, once the window flags, keyboard mode and history
     * clearing in onPageSuccess have been applied.
     */
    protected void onCallPageSuccess(WebView view, String url) {
    }

    /**
     * The scheme that marks bridge URLs; a null or empty value turns off routing to progressJS.
     */
    public abstract String getJSScheme();

    /**
     * Receives the full text of a bridge URL; its return value decides whether the load is
     * intercepted.
     */
    public abstract boolean progressJS(String url);

    public void onReceivedTitle(WebView view, String title) {
        // do nothing
    }

    /**
     * Installed by initWebview; sends navigation and page-result callbacks from the view back into
     * this fragment.
     */
    CommonWebViewListener mWebViewListener = new CommonWebViewListener() {

        @Override
        public boolean onInterruptDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            return false;
        }

        @Override
        public boolean onInterruptInitJavaScript(CommonWebView view) {
            return false;
        }

        @Override
        public boolean onInterruptExecuteScript(CommonWebView view, Uri uri) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("WebView shouldOverrideUrlLoading url is " + uri);
            }
            // Only URLs whose scheme exactly matches getJSScheme go to progressJS, and its answer
            // is returned unchanged; all other URLs are not intercepted.
            String scheme = uri.getScheme();
            String jsScheme = getJSScheme();
            if (!TextUtils.isEmpty(jsScheme) && jsScheme.equals(scheme)) {
                return progressJS(uri.toString());
            }
            return false;
        }

        @Override
        public boolean onExecuteUnKnownScheme(CommonWebView view, Uri uri) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("WebView shouldOverrideUrlLoading url is " + uri);
            }
            String scheme = uri.getScheme();
            String jsScheme = getJSScheme();
            // Unlike onInterruptExecuteScript, a matching bridge URL is always reported as handled
            // even when progressJS declines it, so it is dropped rather than loaded.
            if (!TextUtils.isEmpty(jsScheme) && jsScheme.equals(scheme)) {
                boolean progressJS = progressJS(uri.toString());
                if (!progressJS) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("Protocol abandoned");
                    }
                    progressJS = true;
                }
                return progressJS;
            }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("onPageStarted->url=" + url);
            }

        }

        @Override
        public void onPageError(WebView view, int errorCode, String description, String failingUrl) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
            AbstractAccountSdkWebViewFragment.this.onCallPageFail();
        }

        @Override
        public void onPageSuccess(WebView view, String url) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("onPageFinished url=" + url);
            }

            // Returns early when the fragment is detached, which also skips the success hook.
            final FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            // 检测当前窗口是否是安全的窗口
            boolean isCurWSafe = (activity.getWindow().getAttributes().flags & FLAG_SECURE) != 0;
            // The current flag is checked first so it changes only when needed. For example, after
            // a password page the next page sets screenshots back on.
            if (url.contains("password/modify") || url.contains("forget/setting_password")) {
                // 密码相关页面设置为 FLAG_SECURE，防止截屏
                if (!isCurWSafe) {
                    activity.getWindow().addFlags(FLAG_SECURE);
                }
            } else {
                // 其他页面移除 FLAG_SECURE，恢复可截屏
                if (isCurWSafe) {
                    activity.getWindow().clearFlags(FLAG_SECURE);
                }
            }
            // When the config check is false, profile pages resize the window for the keyboard.
            // Other pages pan, except in a dialog, where the mode is left as it is.
            if (!InternalAccountConfig.isStariiApp()) {
                if (url.contains("index.html#/profile") || url.contains("index.html#/binding/profile")) {
                    // 资料页面使用 SOFT_INPUT_ADJUST_RESIZE 模式
                    activity.getWindow().setSoftInputMode(SOFT_INPUT_ADJUST_RESIZE);
                } else if (!mBaseExtra.isShowInDialog()) {
                    // 其他非弹框页面使用 SOFT_INPUT_ADJUST_PAN 模式
                    activity.getWindow().setSoftInputMode(SOFT_INPUT_ADJUST_PAN);
                }
            }
            // Drops the history from before this page, so back cannot return past it; the flag is
            // reset so later pages keep their history.
            if (mIsReLogin) {
                view.clearHistory();
                mIsReLogin = false;
            }
            AbstractAccountSdkWebViewFragment.this.onCallPageSuccess(view, url);
        }

    };

    /**
     * Static and holding the fragment weakly, so the view's reference to it does not keep the
     * fragment alive. Camera and album commands are dropped once the fragment is gone but still
     * return true to the page.
     */
    private static class MTAccountCommandScriptListener implements MTCommandScriptListener {

        private final WeakReference<AbstractAccountSdkWebViewFragment> fragmentWeakReference;

        public MTAccountCommandScriptListener(AbstractAccountSdkWebViewFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        /**
         * Builds a new extra for another account web activity. Local URLs get the host's local
         * module name, asset path and client-info init. The context is cast to Activity, so a
         * non-activity context throws.
         */
        @Override
        public void onOpenWebViewActivity(Context context, boolean isLocalUrl, String url, String title, OpenWebViewConfig config) {
            AccountSdkExtra extra = new AccountSdkExtra(MTAccount.getHostClientId());
            if (isLocalUrl) {
                extra.url = AccountSdkWebViewActivity.getLocalOrDevUrl(url);
                extra.mIsLocalUrl = true;
                extra.mLocalModular = MTAccount.getLocalH5ModuleName();
                extra.mIsInitMTAppClientInfo = true;
                extra.mLocalModularAssetsPath = MTAccount.getLocalH5AssetPath();
            } else {
                extra.url = url;
                extra.mIsLocalUrl = false;
            }
            extra.setShowTitleBar(true);
            extra.mIsNoticeLogout = false;

            AccountSdkWebViewActivity.start((Activity) context, extra, -1);
        }

        @Override
        public String onDoHttpGetSyncRequest(Context context, String url,
                                             HashMap<String, String> requestHeaders,
                                             NetworkConfig networkConfig) {
            return requestProxyScriptData(url, null, requestHeaders, networkConfig, true);
        }

        @Override
        public String onDoHttpPostSyncRequest(Context context, String url,
                                              HashMap<String, String> requestHeaders,
                                              HashMap<String, String> requestBodys, NetworkConfig networkConfig) {
            return requestProxyScriptData(url, requestHeaders, requestBodys, networkConfig, false);
        }

        @Override
        public void onRequestProxyShowError(Context context, WebView webview, String errorInfo) {

        }

        @Override
        public void onWebViewShare(Context context, String title,
                                   String desc, String url, String icon, ShareCallback callback) {

        }

        @Override
        public void onWebViewSharePhoto(Context context, String path, String coords, int newImage,
                                        ShareCallback callback) {

        }

        @Override
        public void onWebViewLoadingStateChanged(Context context, boolean isLoading) {

        }

        @Override
        public void onWebViewBouncesEnableChanged(Context context, boolean enable) {

        }

        /**
         * Forwards to the static downloadFile, which does not need the fragment, so downloads
         * still run after the fragment is gone.
         */
        @Override
        public void onDownloadFile(Context context, String url, String filePath, DownloadCallback callback) {
            downloadFile(url, filePath, callback);
        }

        @Override
        public boolean onOpenCamera(Context context, String paramsJson) {
            AbstractAccountSdkWebViewFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragment.openCamera(paramsJson);
            }
            return true;
        }

        @Override
        public boolean onOpenAlbum(Context context, String paramsJson) {
            AbstractAccountSdkWebViewFragment fragment = fragmentWeakReference.get();
            if (fragment != null) {
                fragment.openAlbum(paramsJson);
            }
            return true;
        }

        @Override
        public void onWebViewLogEvent(Context context, String eventName, HashMap<String, String> paramsMap) {
        }
    }

    /**
     * Runs on the caller's thread and creates the service for the current API host on each call.
     * Nulls in requestProxyPattern are changed to empty strings. Both maps are changed in place
     * when callers pass them in.
     */
    private static String requestProxyScriptData(String url,
                                                 HashMap<String, String> requestProxyPattern,
                                                 HashMap<String, String> requestHeaderPattern,
                                                 NetworkConfig networkConfig,
                                                 boolean get) {
        AccountApiService api = RetrofitService.INSTANCE.createService(MTAccount.getCurrentApiHost(), AccountApiService.class);
        if (requestProxyPattern == null) {
            requestProxyPattern = new HashMap<>();
        }
        if (requestHeaderPattern == null) {
            requestHeaderPattern = new HashMap<>();
        }
        String body = null;
        boolean isSuccess = true;
        String token = null;
        if (!requestProxyPattern.isEmpty()) {
            for (Map.Entry<String, String> entry : requestProxyPattern.entrySet()) {
                //filter null value
                if (entry.getValue() == null) {
                    entry.setValue("");
                }
            }
        }
        // Any Access-Token entry is taken as the token candidate; with none, null goes to
        // getAccessToken.
        if (!requestHeaderPattern.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = requestHeaderPattern.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                if ("Access-Token".equals(key)) {
                    token = value;
                }
            }
        }
        // A non-empty token from AccountSdkHttpUtils is written back under Access-Token, replacing
        // any value the page sent.
        token = AccountSdkHttpUtils.getAccessToken(token);
        if (!TextUtils.isEmpty(token)) {
            requestHeaderPattern.put("Access-Token", token);
        }
        try {
            // execute() blocks until the response arrives. A null body from body() throws into the
            // catch.
            if (get) {
                body = api.get(url, requestHeaderPattern, requestProxyPattern).execute().body().string();
            } else {
                requestHeaderPattern.remove("Content-Type");
                requestHeaderPattern.remove("content-type");
                body = api.post(url, requestHeaderPattern, requestProxyPattern).execute().body().string();
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d(body);
            }
        } catch (Exception e) {
            AccountSdkLog.d(e.toString());
            isSuccess = false;
        }

        // After an exception, body is normally still null, so null is returned. Body is returned
        // only if it had already been read before the throw.
        if (isSuccess) {
            return body;
        } else {
            if (!TextUtils.isEmpty(body)) {
                return body;
            }
        }
        return null;
    }

    /**
     * 下载文件
     */
    private static void downloadFile(String path, String filePath, MTCommandScriptListener.DownloadCallback callback) {
        // Creates the parent directories on the calling thread, then streams the response into
        // filePath in 4 KB chunks on the executor. The callback is called from that worker thread.
        AccountSdkLog.d("downloadFile " + path);
        File file = new File(filePath);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }

        AccountSdkExecutorUtil.execute(() -> {
            FileOutputStream fileOutputStream = null;
            ResponseBody response = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                Request request = new Request.Builder().url(path).build();
                response = RetrofitService.INSTANCE.getOkHttpClient().newCall(request).execute().body();
                // A null body writes nothing, leaving an empty file that still goes through
                // validation.
                if (response != null) {
                    InputStream inputStream = response.byteStream();
                    int len;
                    //读取缓冲区
                    byte[] bs = new byte[4096];
                    while ((len = inputStream.read(bs)) != -1) {
                        fileOutputStream.write(bs, 0, len);
                    }
                    fileOutputStream.flush();
                }
                // The written file is checked against its source URL. A failed check deletes the
                // file before onError is called.
                boolean isValidate = AccountSdkFileValidateUtil.validate(BaseApplication.getApplication(), file, path);
                if (isValidate) {
                    AccountSdkLog.d("downloadFile validate success");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    AccountSdkLog.d("downloadFile validate false");
                    if (file.exists()) {
                        file.delete();
                    }
                    if (callback != null) {
                        callback.onError();
                    }
                }
            } catch (Exception e) {
                // On an exception the partly written file stays in place and only onError is
                // called.
                AccountSdkLog.d("downloadFile error" + e.toString());
                if (callback != null) {
                    callback.onError();
                }
            } finally {
                // Closes the stream and the response on every path and ignores errors from
                // closing.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ioException) {
                    }
                }
                try {
                    if (response != null) {
                        response.close();
                    }
                } catch (Exception ex) {
                }
            }
        });
    }
}
