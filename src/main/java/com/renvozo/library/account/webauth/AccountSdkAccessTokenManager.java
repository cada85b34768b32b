/*
 * Keeps the signed-in user's web token and pushes account credentials into WebView cookies and
 * request headers. writeAccessTokenToCookie is the main entry: it stores the web token in its own
 * preferences file. If cookies are supported, it makes sure the shared authBeanList of
 * server-provided hosts is loaded, fetching it once through getWebViewAuthList. It then either
 * syncs cookies with the given web token or first requests a fuzzy token from the server.
 * syncAccessToken runs on the executor and, while holding the authBeanList lock, writes cookies
 * for the fixed default hosts and for each server-provided domain or host. The singleton
 * constructor turns on cookie acceptance, and registerWebHeader adds an interceptor that attaches
 * tokens to requests for safe domains.
 */
package com.renvozo.library.account.webauth;

import android.app.Application;
import android.text.TextUtils;

import com.renvozo.account.config.InternalAccountConfig;
import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountAuthBean;
import com.renvozo.library.account.bean.AccountSdkFuzzyTokenBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.SharedPreferences;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonCookieManager;
import com.renvozo.webview.core.CommonCookieSyncManager;
import com.renvozo.webview.core.CommonSafeDomainRegister;
import com.renvozo.webview.listener.OnWebHeaderRegister;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;

/**
 * access token管理
 */
public class AccountSdkAccessTokenManager {

    /**
     * getWebToken and saveWebToken must use this same key and file name, or saved tokens will
     * never be read back.
     */
    private static final String KEY_WEB_TOKEN = "webToken";
    private static final String WEB_TOKEN_FILE_NAME = "MTWebTokenCache";

    /**
     * Read by the header interceptor on each request; when false, no token header is added and
     * nothing is logged.
     */
    public static boolean supportHeaderToken = true;
    /**
     * Starts false when isStariiApp is true, and the constructor also clears it if cookie setup
     * throws; every cookie-writing path checks it first and returns early.
     */
    public static boolean mIsSupportCookie = !InternalAccountConfig.isStariiApp();
    /**
     * When true, syncAccessToken wipes every cookie in the manager before writing, including
     * cookies this class never set.
     */
    public static boolean removeAllCookieBeforeSetCookie = false;
    //MTCOOKIE
    public static final String ACCOUNT_COOKIE_CLIENT_APP_KEY = "__mt_account_client_id__";
    public static final String ACCOUNT_COOKIE_TOKEN_KEY = "__mt_access_token__";
    public static final String ACCOUNT_COOKIE_CLIENT_KEY = "__mt_client_id__";

    /**
     * Must stay volatile so double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AccountSdkAccessTokenManager INSTANCE;

    /**
     * Filled only while empty, so the first successful fetch wins; nothing here clears it, so
     * later writes reuse it. Every read and write synchronizes on the list itself.
     */
    private static final List<AccountAuthBean.AuthBean> authBeanList = new ArrayList<>();

    /**
     * Returns null when no token has been saved, because saveWebToken removes the key instead of
     * storing an empty string.
     */
    public static String getWebToken() {
        Application application = BaseApplication.getApplication();
        SharedPreferences sp = new SharedPreferences(application, WEB_TOKEN_FILE_NAME, true);
        return sp.getString(KEY_WEB_TOKEN, null);
    }

    /**
     * A null or empty token deletes the key, so getWebToken then returns null; if there is no
     * application, nothing is written. The log records only whether the token is empty, never its
     * value.
     */
    private static void saveWebToken(final String webToken) {
        AccountSdkLog.d("----- save web token, empty=" + TextUtils.isEmpty(webToken));
        Application application = BaseApplication.getApplication();
        if (application != null) {
            SharedPreferences sp = new SharedPreferences(application, WEB_TOKEN_FILE_NAME, true);
            if (TextUtils.isEmpty(webToken)) {
                sp.remove(KEY_WEB_TOKEN).apply();
            } else {
                sp.putString(KEY_WEB_TOKEN, webToken).apply();
            }
        }
    }

    /**
     * Double-checked locking: the unlocked check avoids the lock once an instance exists, and the
     * second check stops two threads from each building one.
     */
    public static AccountSdkAccessTokenManager getInstance() {
        if (INSTANCE == null) {
            synchronized (AccountSdkAccessTokenManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AccountSdkAccessTokenManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Because the flag is static, a setup failure turns cookie support off for the whole process,
     * and later cookie methods return early.
     */
    private AccountSdkAccessTokenManager() {
        try {
            if (mIsSupportCookie) {
                CommonCookieSyncManager.createInstance(BaseApplication.getApplication());
                CommonCookieManager.getInstance().setAcceptCookie(true);
            }
        } catch (Exception e) {
            mIsSupportCookie = false;
            AccountSdkLog.e(e.toString(), e);
        }
    }

    /**
     * Drops the stored web token and, when cookies are supported, every cookie in the manager;
     * authBeanList is kept.
     */
    public void clearAccessToken() {
        saveWebToken(null);
        if (mIsSupportCookie) {
            CommonCookieManager cm = CommonCookieManager.getInstance();
            if (cm.hasCookies()) {
                cm.removeAllCookie();
            }
        }
    }

    /**
     * 同步AccessToken到cookies
     *
     * @param accessToken     令牌
     * @param accessTokenTime 到期时间
     */
    public void writeAccessTokenToCookie(final String accessToken, final long accessTokenTime, final String webToken) {
        // Logs only whether each token is present, never the values.
        AccountSdkLog.d("writeAccessTokenToCookie, hasAccessToken=" + !TextUtils.isEmpty(accessToken)
                + ", hasWebToken=" + !TextUtils.isEmpty(webToken));
        // With no web token, the current call stack goes to the debug log, showing which caller
        // passed none.
        if (TextUtils.isEmpty(webToken)) {
            AccountSdkLog.d(Arrays.toString(Thread.currentThread().getStackTrace()));
        }
        // An empty access token counts as signed out: the stored web token is removed and no
        // cookie is written. Otherwise the web token is saved, and an empty one is removed
        // instead.
        if (TextUtils.isEmpty(accessToken)) {
            saveWebToken(null);
            return;
        } else {
            saveWebToken(webToken);
        }
        if (!mIsSupportCookie) {
            return;
        }
        // The lock is released before the network fetch, so two calls can both fetch;
        // getWebViewAuthList adds entries only while the list is still empty, so they are not
        // duplicated.
        boolean empty;
        synchronized (authBeanList) {
            empty = authBeanList.isEmpty();
        }
        if (empty) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("===== Write Cookie: tempAuthList is empty , request from http now ====");
            }
            // The callback runs on the executor thread only after a successful fetch; on an
            // exception, a null or failed result, or missing data, no cookie is written for this
            // call.
            getWebViewAuthList(new OnWebAuthCallBack() {
                @Override
                public void onRequestSuccess(List<AccountAuthBean.AuthBean> authBeans) {
                    if (!TextUtils.isEmpty(webToken)) {
                        syncAccessToken(webToken, accessTokenTime);
                    } else {
                        requestFuzzyToken(accessToken, accessTokenTime);
                    }
                }
            });
            return;
        } else if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("===== Write Cookie: authBeanList is not empty ====");
        }
        // For example, webToken "abc" leads to syncAccessToken("abc", time), while an empty
        // webToken leads to requestFuzzyToken, which fetches a token first.
        if (!TextUtils.isEmpty(webToken)) {
            syncAccessToken(webToken, accessTokenTime);
        } else {
            requestFuzzyToken(accessToken, accessTokenTime);
        }
    }

    /**
     * Runs the request synchronously on the executor thread. On success the fuzzy token is saved
     * locally, passed to the token keeper and then used for a cookie sync. Exceptions go to
     * AccountLogReport and are not rethrown.
     */
    private void requestFuzzyToken(final String accessToken, final long accessTokenTime) {
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                final AccountCommonModel accountCommonModel = new AccountCommonModel(BaseApplication.getApplication());
                try {
                    Call<AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean>> call = accountCommonModel.requestFuzzyToken();
                    // Retrofit's body() is null for non-2xx responses, and the null check below
                    // covers that case.
                    AccountApiResult<AccountSdkFuzzyTokenBean.ResponseBean> result = call.execute().body();
                    if (result != null && result.isSuccessful()) {
                        AccountSdkFuzzyTokenBean.ResponseBean data = result.getResponse();
                        if (data != null) {
                            String fuzzyToken = data.getAccess_token();
                            if (!TextUtils.isEmpty(fuzzyToken)) {
                                saveWebToken(fuzzyToken);
                                // sync mock token to keeper
                                AccountSdkTokenKeeperUtils.updateWebToken(fuzzyToken);
                                // sync cookie with new mock token
                                syncAccessToken(fuzzyToken, accessTokenTime);
                            }
                        }
                    }
                } catch (Exception e) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN
                            , AccountLogReport.Field.ERROR_INFO, "getWebViewAuthList"
                            , AccountLogReport.convert2String(e));
                }
            }
        });
    }

    /**
     * Init MeituCookie
     */
    public void initMeituCookie() {
        // Writes cookies only for the fixed default hosts, from stored values and without any
        // network call. It needs cookie support, an access token, a stored web token and a
        // non-zero expiry; if any is missing, it returns silently.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("--- initMeituCookie, mIsSupportCookie=" + mIsSupportCookie);
        }
        if (!mIsSupportCookie) {
            return;
        }
        String accessToken = MTAccount.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("--- initMeituCookie, accessToken =" + accessToken);
            }
            return;
        }
        final String webToken = getWebToken();
        if (TextUtils.isEmpty(webToken)) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("--- initMeituCookie, webToken =" + webToken);
            }
            return;
        }
        long accessTokenTime = MTAccount.getAccessTokenExpireAt();
        if (accessTokenTime == 0) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("--- initMeituCookie, accessTokenExpireAt =" + accessTokenTime);
            }
            return;
        }
        // The stored web token, not the access token, goes into the token cookie; flush then
        // commits the writes to storage.
        final CommonCookieManager cookieManager = CommonCookieManager.getInstance();

        //写入mToken到固定的 相关host
        writeFixCookies(cookieManager, webToken, accessTokenTime);
        //刷新cookie
        cookieManager.flush();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("--- initMeituCookie done ---");
        }
    }

    /**
     * 固定的cookies
     */
    private static void writeFixCookies(final CommonCookieManager cookieManager, String accessToken, long accessTokenTime) {
        // The expiry is in epoch seconds, so it is multiplied by 1000 for Date; 86400 becomes
        // 86,400,000 ms, one day after the epoch. Locale.US keeps day and month names in English,
        // and the GMT zone makes the literal GMT suffix correct.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String expiredTime = sdf.format(new Date(accessTokenTime * 1000));
        // Each default host gets a token cookie and a client id cookie; the host app client id
        // cookie is added only when getHostClientId returns a non-empty value.
        for (String host : InternalAccountConfig.getDefaultWebViewAuthList()) {
            cookieManager.setCookie(host, ACCOUNT_COOKIE_TOKEN_KEY + "=" + accessToken + "; domain=" + host + "; expires=" + expiredTime + "; path=/");
            cookieManager.setCookie(host, ACCOUNT_COOKIE_CLIENT_KEY + "=" + "YOUR_CLIENT_ID" + "; domain=" + host + "; expires=" + expiredTime + ";" + " path=/");
            String clientId = MTAccount.getHostClientId();
            if (!TextUtils.isEmpty(clientId)) {
                cookieManager.setCookie(host, ACCOUNT_COOKIE_CLIENT_APP_KEY + "=" + clientId + "; domain=" + host + "; expires=" + expiredTime + ";" + " path=/");
            }
        }
    }

    /**
     * 同步Mtoken信息到CookieManager cookie
     *
     * @param accessToken     令牌
     * @param accessTokenTime 到期时间
     */
    public void syncAccessToken(final String accessToken, final long accessTokenTime) {
        // Returns at once and does the work on the executor. Callers therefore cannot assume
        // cookies exist when this returns.
        if (!mIsSupportCookie) {
            return;
        }
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                final CommonCookieManager cookieManager = CommonCookieManager.getInstance();
                // ts is used only to log how long the removal and the writes took.
                long ts = System.currentTimeMillis();

                // The hasCookies check skips a needless removal when the store is already empty.
                if (removeAllCookieBeforeSetCookie && cookieManager.hasCookies()) {
                    cookieManager.removeAllCookie();
                    AccountSdkLog.d("removeAllCookie " + (System.currentTimeMillis() - ts));
                }

                // Holding the lock keeps getWebViewAuthList from adding entries while writeCookie
                // iterates the list.
                synchronized (authBeanList) {
                    writeCookie(cookieManager, accessToken, accessTokenTime);
                }
                AccountSdkLog.d("writeCookie " + (System.currentTimeMillis() - ts));
            }
        });
    }

    /**
     * 写Cookie
     */
    private void writeCookie(final CommonCookieManager cookieManager, final String accessToken, final long accessTokenTime) {
        // Expects the caller to hold the authBeanList lock, as syncAccessToken does, because it
        // iterates the shared list.
        Date expires = new Date(accessTokenTime * 1000);

        SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String expiredTime = sdf.format(expires);

        //写入Mtoken到固定的host
        writeFixCookies(cookieManager, accessToken, accessTokenTime);

        // Entries with a domain get a leading dot, so "example.com" becomes ".example.com" and the
        // cookie covers its subdomains. Entries matching a default host are skipped, since
        // writeFixCookies already covered them.
        for (AccountAuthBean.AuthBean authBean : authBeanList) {
            if (authBean == null) {
                continue;
            }
            final String host = authBean.getHost();
            String domain = authBean.getDomain();
            if (!TextUtils.isEmpty(domain)) {
                if (!domain.startsWith(".")) {
                    domain = "." + domain;
                }
                // The match is a substring check, so ".a.example.com" is skipped when
                // "example.com" is a default host.
                if (!isInDefaultAuthList(domain)) {
                    cookieManager.setCookie(domain, ACCOUNT_COOKIE_TOKEN_KEY + "=" + accessToken + "; domain=" + domain + "; expires=" + expiredTime + "; path=/");
                    // The client id cookie uses the entry's own client id and is written only when
                    // the entry has one.
                    if (!TextUtils.isEmpty(authBean.getClient_id())) {
                        cookieManager.setCookie(domain, ACCOUNT_COOKIE_CLIENT_KEY + "=" + authBean.getClient_id() + ";" + " domain=" + domain + "; expires=" + expiredTime + "; path=/");
                    }
                    String clientId = MTAccount.getHostClientId();
                    if (!TextUtils.isEmpty(clientId)) {
                        cookieManager.setCookie(domain, ACCOUNT_COOKIE_CLIENT_APP_KEY + "=" + clientId + "; domain=" + domain + ";" + " expires=" + expiredTime + "; path=/");
                    }
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.d("Write Cookie !Domain=" + domain);
                    }
                }
            } else {
                // Host-only entries are written through CookieData with the same expiry string and
                // token; entries with an empty host or a default host are skipped.
                if (TextUtils.isEmpty(host) || isInDefaultAuthList(host)) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.w("skipped! Host:" + host);
                    }
                    continue;
                }
                final CookieData data = new CookieData(expiredTime, accessToken, authBean);
                data.writeToSystemCookie(cookieManager);
            }
        }
        // One flush after all writes commits the fixed and server-provided cookies together.
        cookieManager.flush();
    }

    /**
     * Returns true when any default host occurs anywhere inside the given string; callers pass
     * only non-empty values.
     */
    private static boolean isInDefaultAuthList(String host) {
        for (String defaultHost : InternalAccountConfig.getDefaultWebViewAuthList()) {
            if (host.contains(defaultHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves the API host for the environment MTAccount currently reports.
     */
    public static String getEnvApiHost() {
        return InternalAccountConfig.getEnvHost(MTAccount.getCurrentApiEnv());
    }

    /**
     * Fetches on the executor and flattens each group's cookie list into one list. That list is
     * stored in the shared list only if it is still empty. The callback gets the freshly fetched
     * list even when it was not stored, and only when the response has a non-null data list.
     */
    public void getWebViewAuthList(final OnWebAuthCallBack back) {
        AccountSdkExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                final AccountCommonModel accountCommonModel = new AccountCommonModel(BaseApplication.getApplication());
                try {
                    Call<AccountApiResult<AccountAuthBean.ResponseBean>> call = accountCommonModel.getWebViewAuthList();
                    AccountApiResult<AccountAuthBean.ResponseBean> result = call.execute().body();
                    if (result != null && result.isSuccessful()) {
                        AccountAuthBean.ResponseBean data = result.getResponse();
                        if (data != null) {
                            List<AccountAuthBean.AuthBean> tempAuthList = new ArrayList<>();
                            final List<AccountAuthBean.Cookies> cookies = data.getData();
                            if (cookies != null) {
                                for (AccountAuthBean.Cookies cookie : cookies) {
                                    // Null groups and groups without a cookie list are skipped, so
                                    // a partly empty response still gives a usable list.
                                    if (cookie != null && cookie.getCookies() != null) {
                                        tempAuthList.addAll(cookie.getCookies());
                                    }
                                }
                                synchronized (authBeanList) {
                                    if (authBeanList.isEmpty()) {
                                        authBeanList.addAll(tempAuthList);
                                    }
                                }
                                if (back != null) {
                                    back.onRequestSuccess(tempAuthList);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN
                            , AccountLogReport.Field.ERROR_INFO, "getWebViewAuthList"
                            , AccountLogReport.convert2String(e));
                }
            }
        });
    }

    /**
     * Takes effect on the next intercepted request, because the interceptor reads the flag each
     * time.
     */
    public static void setSupportHeaderToken(boolean supportToken) {
        AccountSdkAccessTokenManager.supportHeaderToken = supportToken;
    }

    /**
     * 注册到webView的header拦截器。
     */
    private final OnWebHeaderRegister register = (header, safe) -> {
        // Receives the request header map and whether the target domain is safe; tokens are added
        // only for safe domains. Both values are read at request time, so tokens that change later
        // are picked up without registering again.
        if (supportHeaderToken) {
            if (safe) {
                String accessToken = MTAccount.getAccessToken();
                if (!TextUtils.isEmpty(accessToken)) {
                    header.put("Access-Token", accessToken);
                }
                // Reads the preferences file on every intercepted request, so a token saved by
                // requestFuzzyToken is used right away.
                String webToken = getWebToken();
                if (!TextUtils.isEmpty(webToken)) {
                    header.put("Web-Access-Token", webToken);
                }
            }
            // The log lists only the header names, never their token values.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("register webview header " + header.keySet() + ", safeDomain=" + safe);
            }
        }
    };

    /**
     * 注册webView的MTToken拦截器
     */
    public void registerWebHeader() {
        // Hands over the single interceptor instance held by this singleton; tokens are read when
        // each request runs.
        CommonSafeDomainRegister.getInstance().addWebHeaderRegister(register);
    }

    /**
     * Called on the executor thread, and only when the auth list was fetched successfully; a
     * failed fetch never calls it.
     */
    public interface OnWebAuthCallBack {
        void onRequestSuccess(List<AccountAuthBean.AuthBean> authList);
    }
}
