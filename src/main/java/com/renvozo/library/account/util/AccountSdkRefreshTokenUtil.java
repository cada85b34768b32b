/*
 * Refreshes the stored access token for a client id and reports the outcome through
 * RefreshTokenCallback. The public callback overload checks the client id and the locally stored
 * session, then passes the stored token bean to the private overload. That overload checks the
 * refresh token and runs the network refresh on AccountSdkExecutorUtil. Depending on the server's
 * meta code, the worker saves the new tokens, clears the stored session or rewrites the WebView
 * cookie, then posts the result to the main thread. The overload without a callback makes no
 * request: it only logs or rewrites the cookie from the stored token.
 */
package com.renvozo.library.account.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkRefreshTokenBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;
import com.renvozo.library.application.BaseApplication;

/**
 * 刷新 Token 的工具类
 */
public class AccountSdkRefreshTokenUtil {

    /**
     * 刷新token结果回调
     */
    public interface RefreshTokenCallback {
        /*刷新token成功，获取新的token*/
        int CODE_NEW_TOKEN = 10001;
        /*clientId为null*/
        int CODE_NULL_CLIENT_ID = 10002;
        /*当前access_token为null*/
        int CODE_NULL_ACCESS_TOKEN = 10003;
        /*当前refresh_token为null*/
        int CODE_NULL_REFRESH_TOKEN = 10004;
        /*请求报错*/
        int CODE_REQUEST_EXCEPTION = 10005;
        /*访问data字段异常*/
        int CODE_DATA_EXCEPTION = 10006;

        /**
         * 刷新 token 结果回调
         *
         * @param code 结果码
         */
        void result(int code, String message);
    }

    /**
     * 刷新 access_token
     *
     * @param clientId 宿主的clientId
     */
    public static void refreshToken(String clientId) {
        // An empty or null client id returns before any storage read, and nothing is reported
        // because this overload has no callback.
        if (TextUtils.isEmpty(clientId)) {
            AccountSdkLog.d("clientId is null, refresh token fail");
            return;
        }
        //读取本地存储的token
        final AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessToken(clientId);
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            // Only a valid stored session gets this far. Inside the refresh window this overload
            // only logs; outside it, the stored access token, expiry and WebView token are written
            // back to the cookie.
            if (AccountSdkTokenKeeperUtils.isInTokenRefreshTime(accountSdkLoginConnectBean)) {
                AccountSdkLog.d("need refresh");
            } else {
                AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(accountSdkLoginConnectBean.getAccess_token(), accountSdkLoginConnectBean.getExpires_at(), accountSdkLoginConnectBean.getWebview_token());
            }
        } else {
            AccountSdkLog.d("token is invalid");
        }
    }

    /**
     * 刷新access_token
     *
     * @param callback 刷新token结果回调
     */
    public static void refreshToken(String clientId, RefreshTokenCallback callback) {
        // Failures found before the request are reported synchronously on the caller's thread,
        // while results from the network path arrive later on the main thread.
        if (TextUtils.isEmpty(clientId)) {
            AccountSdkLog.d("clientId is null, refresh token fail");
            if (callback != null) {
                callback.result(RefreshTokenCallback.CODE_NULL_CLIENT_ID, "clientId is null");
            }
            return;
        }
        //读取本地存储的token
        final AccountSdkLoginConnectBean accountSdkLoginConnectBean = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(clientId);
        // Any session that fails isSessionValid is reported as CODE_NULL_ACCESS_TOKEN, whatever
        // made it invalid.
        if (AccountSdkTokenKeeperUtils.isSessionValid(accountSdkLoginConnectBean)) {
            refreshToken(accountSdkLoginConnectBean, callback);
        } else {
            AccountSdkLog.d("access_token is null");
            if (callback != null) {
                callback.result(RefreshTokenCallback.CODE_NULL_ACCESS_TOKEN, "access_token is null");
            }
        }
    }

    /**
     * 刷新access_token
     *
     * @param connectBean 读取本地存储的token数据信息连接bean
     * @param callback    刷新token结果回调
     */
    private static void refreshToken(AccountSdkLoginConnectBean connectBean, RefreshTokenCallback callback) {
        // A missing refresh token fails synchronously with CODE_NULL_REFRESH_TOKEN, and no request
        // is made.
        if (TextUtils.isEmpty(connectBean.getRefresh_token())) {
            AccountSdkLog.d("refresh_token is null");
            if (callback != null) {
                callback.result(RefreshTokenCallback.CODE_NULL_REFRESH_TOKEN, "refresh_token is null");
            }
            return;
        }
        // Everything in this lambda runs on the executor, so the model.refreshToken call, which
        // returns its result directly, stays off the caller's thread.
        AccountSdkExecutorUtil.execute(() -> {
            AccountCommonModel model = new AccountCommonModel(BaseApplication.getApplication());
            try {
                // Any exception in this block, from the request or from reading its result, is
                // reported as CODE_REQUEST_EXCEPTION with the exception text.
                AccountApiResult<AccountSdkRefreshTokenBean.ResponseBean> apiResult = model.refreshToken(connectBean.getAccess_token(), connectBean.getRefresh_token());
                AccountApiResult.MetaBean meta = apiResult.getMeta();
                AccountSdkRefreshTokenBean.ResponseBean response = apiResult.getResponse();

                // Except for a successful refresh, the callback receives the server's own meta
                // code, so codes outside 10001 to 10006 can reach it. For example, 10109 first
                // clears the stored session, then posts (10109, meta message).
                switch (meta.getCode()) {
                    case 0://正常
                        // Code 0 with no response body skips saving and falls through to the
                        // generic post, so the callback sees code 0 rather than CODE_NEW_TOKEN.
                        if (response != null) {
                            AccountSdkLoginSuccessBean accountSdkLoginSuccessBean = new AccountSdkLoginSuccessBean();
                            accountSdkLoginSuccessBean.setAccess_token(response.getAccess_token());
                            accountSdkLoginSuccessBean.setExpires_at(response.getExpires_at());
                            accountSdkLoginSuccessBean.setRefresh_token(response.getRefresh_token());
                            accountSdkLoginSuccessBean.setRefresh_expires_at(response.getRefresh_expires_at());
                            accountSdkLoginSuccessBean.setRefresh_time(response.getRefresh_time());
                            accountSdkLoginSuccessBean.setWebview_token(response.getWebviewToken());

                            // The new tokens are stored under the host client id, not under the
                            // clientId passed to the public overload.
                            AccountSdkTokenKeeperUtils.refreshAccessToken(accountSdkLoginSuccessBean, MTAccount.getHostClientId());
                            if (callback != null) {
                                new Handler(Looper.getMainLooper()).post(() -> callback.result(RefreshTokenCallback.CODE_NEW_TOKEN, "get token success"));
                            }
                            // Returning here skips the generic post below, so a success is
                            // reported exactly once.
                            return;
                        }
                        break;
                    case 10109:
                        // Clears the session stored for the host client id.
                        AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId());
                        break;
                    case 10111:
                        // Reports the stored token timings, then clears the same session as for
                        // 10109.
                        AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REFRESH_TOKEN, AccountLogReport.Field.ERROR_INFO, "refreshToken", "refreshTime " + connectBean.getRefresh_time() + ", " + ", expiresAt " + connectBean.getExpires_at() + ", refreshExpiresAt " + connectBean.getRefresh_expires_at());
                        AccountSdkTokenKeeperUtils.clear(MTAccount.getHostClientId());
                        break;
                    case 10112://重新写入 Webview Token 到 cookie
                    {
                        AccountSdkLog.d("RefreshToken " + connectBean.getWebview_token());
                        // Keeps the stored tokens and only rewrites the cookie from them.
                        AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(connectBean.getAccess_token(), connectBean.getExpires_at(), connectBean.getWebview_token());
                        break;
                    }
                    default:
                        break;
                }
                if (callback != null) {
                    // meta is effectively final, so the posted lambda reads the same code and
                    // message the switch used.
                    new Handler(Looper.getMainLooper()).post(() -> callback.result(meta.getCode(), meta.getMsg()));
                }

            } catch (Exception e) {
                AccountSdkLog.d(e.toString());
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.result(RefreshTokenCallback.CODE_REQUEST_EXCEPTION, e.toString()));
                }
            }
        });
    }
}
