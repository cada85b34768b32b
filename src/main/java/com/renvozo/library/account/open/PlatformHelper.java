/*
 * Forwards a platform authorisation result, with its error code and extra JSON, to the web view's
 * JavaScript side through AccountSdkJsFunLoginAuth.dispatchResult.
 */
package com.renvozo.library.account.open;

import android.app.Activity;

import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.protocol.AccountSdkJsFunLoginAuth;
import com.renvozo.webview.core.CommonWebView;

import org.json.JSONObject;

class PlatformHelper {

    /**
     * js交互 传递token和基本参数
     *
     * @param webView 宿主app里的自组装web
     * @param errorCode 错误码
     * @param platformToken 平台用户数据
     * @param platform 授权平台
     */
    static void onPlatformAuthorise(Activity activity,
                                    CommonWebView webView,
                                    PlatformToken platformToken,
                                    AccountSdkPlatform platform,
                                    int errorCode,
                                    final JSONObject dataSupplier) {
        // Drops the result silently when the activity, web view or token is null. The activity is
        // only checked, not forwarded. platform and dataSupplier may be null and are passed on
        // unchanged.
        if (activity == null || webView == null || platformToken == null) {
            return;
        }
        AccountSdkJsFunLoginAuth.dispatchResult(webView, errorCode, platformToken, platform, dataSupplier);
    }
}
