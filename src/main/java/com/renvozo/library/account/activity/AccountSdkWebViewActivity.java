/*
 * Launches and hosts the account web page. The static start methods build an AccountSdkExtra,
 * mostly through AccountSdkExtraWrapper.baseLocalWrapper, put it into an Intent under the key
 * AccountSdkExtra and start this activity, with or without a result. A static developer URL, when
 * set, replaces the local offline package as the page base. While running, the activity listens
 * for account events and closes when another login is reported. On resume it closes the local home
 * page if no access token is present.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountEventListener;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.utils.MTCommandWebH5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Activity for hosting webview fragment.
 *
 */
public class AccountSdkWebViewActivity extends BaseAccountSdkWebViewActivity {

    public static final String RESULT_DATA_TOKEN = "ResultToken";

    /**
     * Shared by all instances and static calls, and set only by devSetDebugUrl. Null means the
     * local offline package is used.
     */
    private static String ONLINE_DEV_URL;

    public static void start(Context context, String clientId) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, MTAccount.getLocalH5Index(), null);
        start(context, extra);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an
     * activity from a non-activity context needs a new task.
     */
    public static void start(Context context, AccountSdkExtra extra) {
        Intent intent = new Intent(context, AccountSdkWebViewActivity.class);
        // If putting the extra throws, the extras class loader is set to this class's loader and
        // the put is tried once more. A second failure is not caught.
        try {
            intent.putExtra("AccountSdkExtra", extra);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra("AccountSdkExtra", extra);
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Like start, but always asks for a result under requestCode, whatever its sign.
     */
    public static void startActivityForResult(Activity activity, AccountSdkExtra extra, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkWebViewActivity.class);
        try {
            intent.putExtra("AccountSdkExtra", extra);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra("AccountSdkExtra", extra);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * start register page
     *
     * @param activity    activity
     * @param clientId    client id
     */
    public static void startRegister(Activity activity, String clientId) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, "index.html#/register", null);
        // Passing -1 makes the three-argument start call startActivity instead of waiting for a
        // result.
        start(activity, extra, -1);
    }

    /**
     * start local account
     */
    public static void startAccountFunction(Context context, String clientId, String appIndex, String gotoUrl) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, appIndex, gotoUrl);
        start(context, extra);
    }

    /**
     * start local account
     */
    public static void startAccountFunction(Activity activity, String clientId, String appIndex, String gotoUrl, int requestCode) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, appIndex, gotoUrl);
        start(activity, extra, requestCode);
    }


    public static void startAccountFunction(Activity activity, String clientId, String appIndex) {
        // Passes the Activity as a plain Context to the four-argument overload, so no result is
        // requested.
        startAccountFunction(activity, clientId, appIndex, null);
    }

    /**
     * Builds the Intent without starting it, so the caller chooses how to launch it. There is no
     * retry around putExtra here.
     */
    public static Intent getIntent (Context context, String clientId, String key) {
        Intent intent = new Intent(context, AccountSdkWebViewActivity.class);
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, key, null);
        intent.putExtra("AccountSdkExtra", extra);
        return intent;
    }

    public static void start(Activity activity, AccountSdkExtra extra, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkWebViewActivity.class);
        try {
            intent.putExtra("AccountSdkExtra", extra);
        } catch (Exception e) {
            intent.setExtrasClassLoader(AccountSdkExtra.class.getClassLoader());
            intent.putExtra("AccountSdkExtra", extra);
        }
        // A negative requestCode, such as the -1 from startRegister or openUrl, starts the
        // activity without waiting for a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void start(String clientId, String data) {
        AccountSdkExtra extra = new AccountSdkExtra(clientId);
        String gotoUrl = null;
        try {
            // data is URL-encoded as UTF-8. If encoding throws, gotoUrl stays null and
            // baseLocalWrapper falls back to the default index page.
            gotoUrl = "index.html#/grant_client_callback?data=" + URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AccountSdkLog.e(e.toString(), e);
        }
        AccountSdkLog.e("transformTokenByClientId: gotoUrl:" + gotoUrl);
        AccountSdkExtraWrapper.baseLocalWrapper(extra, gotoUrl, null);
        // Launches from the application context, which is why NEW_TASK is added.
        Intent intent = new Intent(BaseApplication.getApplication(), AccountSdkWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("AccountSdkExtra", extra);
        BaseApplication.getApplication().startActivity(intent);
    }

    /**
     * open the given url
     */
    public static void openUrl(Activity activity, String url, String userAgent, int requestCode) {
        // Uses the host client id, marks the URL as not local and shows the title bar. baseUrl
        // keeps the local index path set by the constructor.
        AccountSdkExtra extra = new AccountSdkExtra(MTAccount.getHostClientId());
        extra.url = url;
        extra.mIsLocalUrl = false;
        extra.userAgent = userAgent;
        extra.setShowTitleBar(true);
        start(activity, extra, requestCode);
    }


    /**
     * 使用给定的URL打开一个H5页
     */
    @Deprecated
    public static void devOpenDebugUrl(Activity activity, String url) {
        devSetDebugUrl(url);
        AccountSdkWebViewActivity.openUrl(activity, url, null, -1);
    }

    /**
     * 设置开发模式的联调地址
     */
    @Deprecated
    public static void devSetDebugUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            ONLINE_DEV_URL = null;
            return;
        }
        // Ensures a trailing slash so keys append as path segments; a value ending in dev becomes
        // dev/.
        ONLINE_DEV_URL = url.endsWith("/") ? url : url + "/";
    }

    /**
     * @return 优先获取开发环境的联调地址，其次为本地离线包地址
     */
    @Deprecated
    public static String getLocalOrDevUrl(String key) {
        // Makes the same choice as baseLocalWrapper, but for a given key and without filling any
        // extra.
        if(TextUtils.isEmpty(ONLINE_DEV_URL)) {
            return "file://" + MTCommandWebH5Utils.getAbsoluteIndexPath(MTAccount.getLocalH5ModuleName(), key);
        }
        return ONLINE_DEV_URL + key;
    }

    @Deprecated
    public static String getDevUrl() {
        return ONLINE_DEV_URL;
    }

    /**
     * Kept as a field so onDestroy removes the same instance that onCreate registered.
     */
    private final AccountEventListener accountEventListener = new AccountEventListener(){
        @Override
        public void loginOther(AccountSdkLoginOtherEvent event) {
            super.loginOther(event);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // observeForever ignores lifecycle, so the removeObserver in onDestroy is what stops
        // callbacks after this activity ends.
        MTAccount.subscribe().observeForever(accountEventListener);
    }

    /**
     * 本地首页在未登录时直接关闭，异常一律忽略
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            String localPath = AccountSdkExtra.getAccountLocalBaseUrl();
            if(localPath != null && mAccountExtra != null && mAccountExtra.url != null &&
                    mAccountExtra.url.endsWith(localPath)) {
                String accessToken = MTAccount.getAccessToken();
                if(TextUtils.isEmpty(accessToken)) {
                    finish();
                }
            }
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MTAccount.subscribe().removeObserver(accountEventListener);
    }
}
