/*
 * Handles "openapp": it launches another app by scheme or package name, or else downloads its APK
 * or opens an app market. execute parses a Model and requires a FragmentActivity and a web view.
 * When the target is not the host app and tips are given, it first asks for confirmation. openApp
 * checks isNeedDownloadApk, builds an intent that prefers the scheme, and lets the listener
 * intercept the launch. It falls back to downloadOrAppMarket when no intent resolves or the launch
 * throws. downloadOrAppMarket may ask once for storage permission and then calls itself again with
 * firstCall false. A launch is reported through trackEvent with jump_type 2, and a successful
 * market open with jump_type 1.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.util.AppMarketUtil;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.DownloadApkHelper;
import com.renvozo.webview.download.DownloadHelper;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.listener.MTCommandScriptListener;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.util.Collections;
import java.util.HashMap;

import kotlin.Unit;

public class MTCommandOpenAppScript extends MTScript {

    public static final String MT_SCRIPT = "openapp";

    /**
     * When true, even a download without an MD5 goes through DownloadApkHelper.
     */
    public static boolean sDownloadApkHelperEnable = false;

    /**
     * Copied from the web view at construction; false turns APK URLs into app-market opens.
     */
    private boolean mCanDownloadApk = true;

    public MTCommandOpenAppScript(Activity activity, CommonWebView webView,
                                  Uri schemeData) {
        super(activity, webView, schemeData);
        if (webView != null) {
            mCanDownloadApk = webView.isCanDownloadApk();
        }
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(
                Model.class) {
            @Override
            public void onReceiveValue(final Model model) {
                final Activity activity = getActivity();
                final CommonWebView webView = getWebView();
                if (webView == null || !(activity instanceof FragmentActivity)) {
                    return;
                }
                // The dialog is skipped when the target is the host package or no tips are given.
                // Declining does nothing, and the lambda returns Unit because the listener takes a
                // Kotlin function.
                if (!TextUtils.equals(activity.getPackageName(), model.packageName) && !TextUtils.isEmpty(model.tips)) {
                    getAppCommandScriptListener().showOpenAppConfirmDialog((FragmentActivity) activity, model.tips, (s) -> {
                        if (s) {
                            openApp((FragmentActivity) activity, webView, model);
                        }
                        return Unit.INSTANCE;
                    });
                    return;
                }
                openApp((FragmentActivity) activity, webView, model);
            }
        });
        return true;
    }

    private void openApp(FragmentActivity activity, CommonWebView webView, Model model) {
        String pkgName = model.packageName;
        String scheme = model.scheme;
        // The version check comes before any launch, so a missing or outdated app goes straight to
        // download or market.
        final boolean needDownloadApk = isNeedDownloadApk(activity, model);
        if (needDownloadApk) {
            downloadOrAppMarket(activity, webView, model, true);
            return;
        }
        //若是scheme和pkgName都不为空，则优先选用scheme启动
        try {
            Intent intent = null;
            // With a package also given, setPackage limits resolution to that app. If it cannot
            // handle the scheme, startActivity throws and the catch falls through to download or
            // market.
            if (!TextUtils.isEmpty(scheme)) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(scheme));
                if (!TextUtils.isEmpty(pkgName)) {
                    intent.setPackage(pkgName);
                }
            } else if (!TextUtils.isEmpty(pkgName)) {//scheme为空，那就再尝试包名启动
                // getLaunchIntentForPackage returns null for an app that is not installed, leaving
                // intent null and reaching the fallback below.
                intent = activity.getPackageManager().getLaunchIntentForPackage(pkgName);
            }
            if (intent != null) {
                // NEW_TASK is needed because the launch goes through the Application context, not
                // an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A listener returning true has started the activity itself; the launch is tracked
                // either way.
                if (mCommandScriptListener == null || !mCommandScriptListener.onOpenActivity(activity, intent)) {
                    activity.getApplication().startActivity(intent);
                }
                trackEvent(model, 2);
                return;
            }
        } catch (Exception e) {
            Utils.e("CommonWebView", e.toString(), e);
        }
        downloadOrAppMarket(activity, webView, model, true);
    }

    private void downloadOrAppMarket(FragmentActivity activity, CommonWebView webView,
                                     Model model, boolean firstCall) {
        // With downloadRedirect and a URL, the link goes straight to the listener, skipping the
        // permission check and APK handling.
        if (model.downloadRedirect && !TextUtils.isEmpty(model.url)) {
            mCommandScriptListener.openAppMarketLink(activity, webView, model.url);
            return;
        }
        // Without a URL, download has only the app-market branch left.
        if (TextUtils.isEmpty(model.url)) {
            download(activity, webView, model);
            return;
        }
        MTCommandScriptListener scriptListener = webView.getMTCommandScriptListener();
        if (Utils.checkPermissionLowerThanP(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            download(activity, webView, model);
        } else if (firstCall) {
            scriptListener.requestPermissions(activity,
                    Collections.singletonList(new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            activity.getString(R.string.web_view_storage_permission_title),
                            activity.getString(R.string.web_view_storage_permission_desc, Utils.getAppName(activity))))
                    , (permissions, grantResults) -> downloadOrAppMarket(activity, webView, model, false));
        }
    }

    private void download(Activity activity, CommonWebView webView, Model model) {
        String url = model.url;
        if (!TextUtils.isEmpty(url)) {
            // A URL that is not an APK is treated as a market or landing link.
            if (!Utils.isApkFile(url)) {
                mCommandScriptListener.openAppMarketLink(activity, webView, url);
                return;
            }
            if (mCanDownloadApk) {
                // The plain DownloadHelper is used only when there is no MD5 and the static flag
                // is off; otherwise DownloadApkHelper receives the MD5.
                if (TextUtils.isEmpty(model.md5) && !sDownloadApkHelperEnable) {
                    DownloadHelper.downloadApk(url);
                } else {
                    DownloadApkHelper.downloadApk(activity,
                            url, true, true, model.md5);
                }
            } else if (AppMarketUtil.openAppMarket(activity, model.packageName)) {
                trackEvent(model, 1);
            }
        } else {
            if (AppMarketUtil.openAppMarket(activity, model.packageName)) {
                trackEvent(model, 1);
            }
        }
    }

    private void trackEvent(Model model, int type) {
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(model.packageName)) {
            params.put("target_app", model.packageName);
        }
        if (!TextUtils.isEmpty(model.scheme)) {
            params.put("schema", model.scheme);
            try {
                Uri scheme = Uri.parse(model.scheme);
                String creativeId = scheme.getQueryParameter("creative_id");
                if (!TextUtils.isEmpty(creativeId)) {
                    params.put("creative_id", creativeId);
                }
                String positionId = scheme.getQueryParameter("position_id");
                if (!TextUtils.isEmpty(positionId)) {
                    params.put("position_id", positionId);
                }
            } catch (Exception ignore) {
            }
        }
        params.put("jump_type", String.valueOf(type));
        params.put("source", String.valueOf(2));
        try {
            Utils.d("CommonWebView", "openApp trackEvent " + params);
            // Tracking errors are swallowed so reporting can never break the launch flow.
            getEventListener().trackEvent(1, 1001, "matrix_diversion_jump", params);
        } catch (Exception ignore) {
        }
    }

    protected void loadUrl(CommonWebView webView, String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    private boolean isNeedDownloadApk(Context context, Model model) {
        // Without a package name, or with neither minVersion nor a positive version, no version
        // check is made and a launch is attempted.
        if (TextUtils.isEmpty(model.packageName) || (TextUtils.isEmpty(model.minVersion) && model.version <= 0)) {
            return false;
        }
        // When the listener disallows package queries for a package other than the host, the check
        // is skipped and the launch is attempted directly.
        if (!getAppCommandScriptListener().isPackageInfoEnabled(model.packageName) && !TextUtils.equals(model.packageName, context.getPackageName())) {
            return false;
        }
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(model.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed means a download is needed.
            return true;
        }

        // minVersion takes precedence over the numeric version code.
        if (!TextUtils.isEmpty(model.minVersion)) {
            if (TextUtils.equals(info.versionName, model.minVersion)) return false;
            // The dotted names are compared segment by segment. Installed 2.9.1 against 2.10
            // compares 9 with 10, so a download is needed. Installed 3.1 against 3.1.2 matches on
            // the shared segments, and then the shorter length decides true. "02" and "2" parse
            // equal and the loop continues. A non-numeric differing segment gives false.
            String[] oldVerNameArr = info.versionName.split("\\.");
            String[] newVerNameArr = model.minVersion.split("\\.");
            int oldVersionLen = oldVerNameArr.length;
            int newversionLen = newVerNameArr.length;
            final int minLen = Math.min(oldVersionLen, newversionLen);
            for (int i = 0; i < minLen; i++) {
                String oldVer = oldVerNameArr[i];
                String newVer = newVerNameArr[i];
                if (!TextUtils.equals(oldVer, newVer)) {
                    int oldVerInt;
                    int newVerInt;
                    try {
                        oldVerInt = Integer.parseInt(oldVer);
                        newVerInt = Integer.parseInt(newVer);
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    if (oldVerInt != newVerInt) {
                        return oldVerInt < newVerInt;
                    }
                }
            }
            return oldVersionLen < newversionLen;
        } else if (model.version > 0) {
            // Falls back to comparing the integer versionCode against version.
            return info.versionCode < model.version;
        }

        return false;
    }

    public static class Model implements UnProguard {

        /**
         * The JSON key "package" is a Java keyword, so it is mapped onto packageName.
         */
        @SerializedName("package")
        public String packageName;
        @SerializedName("tips")
        public String tips;
        @SerializedName("url")
        public String url;
        @SerializedName("minVersion")
        public String minVersion;
        @SerializedName("scheme")
        public String scheme;
        @SerializedName("version")
        public int version;
        @SerializedName("downloadRedirect")
        public boolean downloadRedirect = false;
        public String push_title;
        public String push_installed;
        public String push_not_installed;
        public String md5;
    }
}
