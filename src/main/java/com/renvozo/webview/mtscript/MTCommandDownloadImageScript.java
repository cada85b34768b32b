/*
 * Handles the saveImage command: it downloads the image URL sent by the page through
 * MTWebViewDownloadManager and reports the saved path back. Before downloading, it checks storage
 * write permission with a Utils helper. When that check does not clear the download, it shows the
 * permission dialog through the web view's command listener, and the download starts from the
 * dialog callback. Nothing happens and no reply is sent when the web view is null or the activity
 * is not a FragmentActivity.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.fragment.WebViewPermissionBean;
import com.renvozo.webview.utils.UnProguard;
import com.renvozo.webview.utils.Utils;

import java.util.Collections;

import kotlin.Unit;

/**
 * webView 点击触发下载图片, js 传入的是 image url
 */
public class MTCommandDownloadImageScript extends MTScript {

    public static final String MT_SCRIPT = "saveImage";

    public MTCommandDownloadImageScript(Activity activity,
                                        CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }


    @Override
    public boolean execute() {
        requestParams(new MTScriptParamsCallback<Model>(Model.class) {

            @Override
            public void onReceiveValue(final Model model) {
                CommonWebView webView = getWebView();
                Activity activity = getActivity();
                if (webView != null && activity instanceof FragmentActivity) {
                    boolean hasNoPermission = Utils
                        .checkPermissionLowerThanP(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    // When the check returns true, the download starts at once with no dialog.
                    if (hasNoPermission) {
                        downloadImage(model);
                        return;
                    }
                    // The dialog title and description come from string resources, and the
                    // description is filled with the app name.
                    webView.getMTCommandScriptListener().requestPermissions((FragmentActivity) activity,
                        Collections.singletonList(
                            new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                activity.getString(R.string.web_view_storage_permission_title),
                                activity.getString(R.string.web_view_storage_permission_desc,
                                    Utils.getAppName(activity)))),
                        (permissions, grants) -> {
                            // The download runs whatever the grant results are, so a denied
                            // permission still reaches downloadImage.
                            downloadImage(model);
                        });
                }
            }
        });
        return true;
    }

    protected void downloadImage(Model model) {
        Application application = BaseApplication.getApplication();
        // The application context is used for the download, so it does not depend on the activity
        // staying alive.
        MTWebViewDownloadManager.INSTANCE
            .downloadFromNetwork(application, model.url, model.showToast, (code, msg, path) -> {
                // Code 0 means success. The reply is written as a JavaScript object literal with
                // the path in single quotes, for example {code:0, path:'/a/b.jpg'}.
                if (code == 0) {
                    doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(),
                        "{" + "code:0, path:'" + path + "'}"));
                } else {
                    // Any other result code is reported to the page as 110.
                    doJsPostMessage(MTJavaScriptFactory.createJsPostString(getHandlerCode(), 110));
                }
                // Unit.INSTANCE satisfies the Kotlin function type of the callback.
                return Unit.INSTANCE;
            });
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public static class Model implements UnProguard {

        @SerializedName("url")
        public String url;

        @SerializedName("showToast")
        public boolean showToast = true;
    }
}
