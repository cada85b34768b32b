/*
 * Stores and reads login tokens for the host client and any module clients in one preferences
 * table, with each key built from a fixed prefix plus a client id and the access and refresh
 * tokens encrypted through AccountSdkSecretUtil. The keepAccessToken overloads, refreshAccessToken
 * and transferAccessToken write token values. keepAccessToken and refreshAccessToken also write
 * the host's encrypted access token to the SSO file and the plain token to the web cookie, while
 * transferAccessToken updates only the SSO file. The readers decode the stored values back into
 * one shared in-memory AccountSdkLoginConnectBean. Every writer drops that shared bean before
 * writing, so the next read builds a fresh one. Two static maps cache encrypt and decrypt results,
 * and the clear methods remove stored data and, for the host client, the SSO file and the cookie
 * token.
 */
package com.renvozo.library.account.util;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.account.activity.model.AccountCommonModel;
import com.renvozo.library.account.bean.AccountApiResult;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.quicklogin.QuickLoginFactory;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.sso.AccountSSOFileUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;
import com.renvozo.library.application.BaseApplication;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDK 的 token 存储
 */
public class AccountSdkTokenKeeperUtils {

    /**
     * Holds every per-login value, so one table carries the host client and all module clients
     * side by side, each under its own suffixed keys.
     */
    private static final String PREFERENCES_NAME = "ACCOUNT_TABLE";

    /**
     * Per-client prefixes: the client id is appended directly after the underscore, so the host's
     * access token key is this prefix followed by the host client id. A null client id becomes the
     * text "null" by string concatenation.
     */
    private static final String PREFERENCES_KEY_TOKEN = "PREFERENCES_KEY_TOKEN_";
    private static final String PREFERENCES_KEY_REFRESH_TOKEN = "PREFERENCES_KEY_REFRESH_TOKEN_";
    private static final String PREFERENCES_KEY_REFRESH_EXPIRES = "PREFERENCES_KEY_REFRESH_EXPIRES_";
    private static final String PREFERENCES_KEY_EXPIRES = "PREFERENCES_KEY_EXPIRES_";
    private static final String PREFERENCES_KEY_REFRESH_TIME = "PREFERENCES_KEY_REFRESH_TIME_";
    /**
     * These two keys take no client id, so the user and suggested-info values are shared by all
     * clients and only the latest write survives.
     */
    private static final String PREFERENCES_KEY_SUGGEST_INFO = "PREFERENCES_KEY_SUGGEST_INFO";
    private static final String PREFERENCES_KEY_USER = "PREFERENCES_KEY_USER";
    private static final String PREFERENCES_KEY_WEBVIEW_TOKEN = "PREFERENCES_KEY_WEBVIEW_TOKEN_";
    /**
     * The open access token is stored without encryption. keepAccessToken keys it by the host id,
     * while refreshAccessToken and transferAccessToken key it by the client id they are given.
     */
    private static final String PREFERENCES_KEY_OPEN_ACCESS_TOKEN = "OPEN_ACCESS_TOKEN";

    /**
     * Keys without a client-id suffix. Only readOldAccessToken reads them, and
     * destroyOldAccessToken blanks just the token key.
     */
    private static final String OLD_PREFERENCES_KEY_TOKEN = "PREFERENCES_KEY_TOKEN";
    private static final String OLD_PREFERENCES_KEY_REFRESH_TOKEN = "PREFERENCES_KEY_REFRESH_TOKEN";
    private static final String OLD_PREFERENCES_KEY_REFRESH_EXPIRES = "PREFERENCES_KEY_REFRESH_EXPIRES";
    private static final String OLD_PREFERENCES_KEY_EXPIRES = "PREFERENCES_KEY_EXPIRES";


    /**
     * The client id list lives in its own table, so clearing the token table never drops it.
     */
    private static final String PREFERENCES_ALL_CLIENT_NAME = "ACCOUNT_CLINETS_INFO_TABLE";
    private static final String PREFERENCES_KEY_ALL_CLIENTS = "PREFERENCES_KEY_ALL_CLIENTS";

    /**
     * The unlogin token shares the token table, so any full clear of that table also removes it.
     */
    private static final String PREFERENCES_KEY_UNLOGIN_TOKEN = "PREFERENCES_KEY_UNLOGIN_TOKEN";
    //一天的秒数
    private static final long ONE_DAY_SECDS = 24 * 60 * 60L;


    /**
     * Cache from a plain value to its encrypted form. The keepAccessToken overloads clear it
     * first, so within those calls a lookup hits only when two of the values being encoded are
     * equal. transferAccessToken and onRestoreAccessToken do not clear it and may reuse entries
     * from earlier calls.
     */
    private static final ConcurrentHashMap<String, String> sEncodeStringMap = new ConcurrentHashMap<>();
    /**
     * Cache from a stored encrypted string to its plain value, filled only by setTokens and never
     * cleared in this class.
     */
    private static final ConcurrentHashMap<String, String> sDecodeStringMap = new ConcurrentHashMap<>();

    /**
     * Guarded by sLock for creation and removal. It is volatile so a reader on another thread sees
     * the latest reference.
     */
    private static volatile AccountSdkLoginConnectBean _cache;
    private static final Object sLock = new Object();
    /**
     * Last client id passed to keepAccessToken or readAccessToken. keepAccessToken compares module
     * client ids against the parameter of the same name, not this field.
     */
    private static String tokenMapclientId;

    /**
     * Creates the bean lazily under the lock and returns the same instance until
     * removeLoginMemoryCache runs. Because the read methods fill it in place, every holder of the
     * returned reference sees the next read's values.
     */
    private static AccountSdkLoginConnectBean getMemoryCache() {
        synchronized (sLock) {
            AccountSdkLoginConnectBean bean = _cache;
            if (bean == null) {
                bean = new AccountSdkLoginConnectBean();
                _cache = bean;
            }
            return bean;
        }
    }

    /**
     * Only drops the reference. Beans already handed out keep their old values, and the next
     * getMemoryCache call creates an empty one that the read methods then fill from storage.
     */
    public static void removeLoginMemoryCache() {
        synchronized (sLock) {
            _cache = null;
        }
    }

    /**
     * 更新webview_token
     *
     * @param webToken
     */
    public static void updateWebToken(String webToken) {
        // The token is written encrypted under the host client's webview key. A null or empty
        // token is written as given, because encodeOrDecodeString passes empty input through
        // unchanged.
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        sp.putString(PREFERENCES_KEY_WEBVIEW_TOKEN + MTAccount.getHostClientId(), encodeOrDecodeString(webToken, true));
        sp.apply();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("updateWebToken");
        }
    }


    /**
     * 保存access_token
     *
     * @param bean             AccountSdkLoginConnectBean 登录接口返回的数据集合
     * @param tokenMapclientId 保存token所属的clientId
     */
    public static void keepAccessToken(AccountSdkLoginConnectBean bean, final String tokenMapclientId) {
        // Both caches are reset before any write, so a later read cannot return the previous
        // login's bean. Clearing the encode map also means no earlier encoding is reused in this
        // call.
        removeLoginMemoryCache();
        sEncodeStringMap.clear();
        final String webViewToken = bean.getWebview_token();
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        List<AccountModuleClientBean> moduleClientBeanList = bean.getModuleClients();
        String accessToken = bean.getAccess_token();
        String refreshToken = bean.getRefresh_token();
        // This cache-then-encode pattern recurs below for the refresh token, host id and webview
        // token. Each value is encrypted once, and the result is cached only when both the input
        // and the output are non-empty.
        String encodeAccessToken = !TextUtils.isEmpty(accessToken) && sEncodeStringMap.containsKey(accessToken) ? sEncodeStringMap.get(accessToken) : null;
        if (TextUtils.isEmpty(encodeAccessToken)) {
            encodeAccessToken = encodeOrDecodeString(accessToken, true);
            if (!TextUtils.isEmpty(encodeAccessToken) && !TextUtils.isEmpty(accessToken)) {
                sEncodeStringMap.put(accessToken, encodeAccessToken);
            }
        }
        String encodeRefreshToken = !TextUtils.isEmpty(refreshToken) && sEncodeStringMap.containsKey(refreshToken) ? sEncodeStringMap.get(refreshToken) : null;
        if (TextUtils.isEmpty(encodeRefreshToken)) {
            encodeRefreshToken = encodeOrDecodeString(refreshToken, true);
            if (!TextUtils.isEmpty(encodeRefreshToken) && !TextUtils.isEmpty(refreshToken)) {
                sEncodeStringMap.put(refreshToken, encodeRefreshToken);
            }
        }
        String hostId = MTAccount.getHostClientId();
        String encodeHostId = !TextUtils.isEmpty(hostId) && sEncodeStringMap.containsKey(hostId) ? sEncodeStringMap.get(hostId) : null;
        if (TextUtils.isEmpty(encodeHostId)) {
            encodeHostId = encodeOrDecodeString(hostId, true);
            if (!TextUtils.isEmpty(encodeHostId) && !TextUtils.isEmpty(hostId)) {
                sEncodeStringMap.put(hostId, encodeHostId);
            }
        }
        // Stored under the host id in both branches, even when tokenMapclientId names another
        // client.
        sp.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + hostId, bean.getOpen_access_token());
        // 没有 moduleToken 时，按 tokenMapclientId 保存
        if (moduleClientBeanList == null || moduleClientBeanList.isEmpty()) {
            // Single-client branch: the tokens and times go under tokenMapclientId, which may
            // differ from the host id. For example, saving for client "A" writes the token prefix
            // followed by "A".
            sp.putString(PREFERENCES_KEY_TOKEN + tokenMapclientId, encodeAccessToken);
            sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + tokenMapclientId, encodeRefreshToken);
            sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + tokenMapclientId, bean.getRefresh_expires_at());
            sp.putLong(PREFERENCES_KEY_EXPIRES + tokenMapclientId, bean.getExpires_at());
            sp.putLong(PREFERENCES_KEY_REFRESH_TIME + tokenMapclientId, bean.getRefresh_time());
            // Only reports suspicious refresh times through AccountLogReport. It never changes
            // what is stored.
            checkRefreshTime(bean, "keepAccessToken");
            // The shared user and suggested-info keys are overwritten only when the save is for
            // the host client. Saving for another client leaves the host's user data in place.
            if (tokenMapclientId != null && tokenMapclientId.equals(MTAccount.getHostClientId())) {
                sp.putString(PREFERENCES_KEY_SUGGEST_INFO, bean.getSuggested_info_ex());
                sp.putString(PREFERENCES_KEY_USER, bean.getUser_ex());
            }

            // The SSO file always carries the encrypted host id, even when the tokens were saved
            // for another client.
            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(encodeAccessToken);
            if (!TextUtils.isEmpty(encodeHostId)) {
                ssoBean.setClient_id(encodeHostId);
            } else {
                // Reached when encoding the host id gave an empty result. It calls the encoder
                // again on the same host id.
                ssoBean.setClient_id(encodeOrDecodeString(MTAccount.getHostClientId(), true));
            }

            AccountSSOFileUtil.writeSSOToFile(ssoBean);

            // The cookie receives the plain access token and its expiry, not the encrypted form
            // stored above.
            AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(accessToken, bean.getExpires_at(), webViewToken);
            // In this branch, the preference writes are committed after the SSO file and cookie
            // are updated. The field is recorded only after that.
            sp.apply();
            AccountSdkTokenKeeperUtils.tokenMapclientId = tokenMapclientId;
            return;
        }
        // 1.保存项目自有clientId的数据
        sp.putString(PREFERENCES_KEY_TOKEN + hostId, encodeAccessToken);
        // Module branch: the host's access token was just stored under the host id whatever
        // tokenMapclientId is. The webview token is persisted only on this path.
        String encodeWebViewToken = !TextUtils.isEmpty(webViewToken) && sEncodeStringMap.containsKey(webViewToken) ? sEncodeStringMap.get(webViewToken) : null;
        if (TextUtils.isEmpty(encodeWebViewToken)) {
            encodeWebViewToken = encodeOrDecodeString(webViewToken, true);
            if (!TextUtils.isEmpty(encodeWebViewToken) && !TextUtils.isEmpty(webViewToken)) {
                sEncodeStringMap.put(webViewToken, encodeWebViewToken);
            }
        }
        sp.putString(PREFERENCES_KEY_WEBVIEW_TOKEN + hostId, encodeWebViewToken);
        sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + hostId, encodeRefreshToken);
        sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + hostId, bean.getRefresh_expires_at());
        sp.putLong(PREFERENCES_KEY_EXPIRES + hostId, bean.getExpires_at());
        sp.putLong(PREFERENCES_KEY_REFRESH_TIME + hostId, bean.getRefresh_time());
        checkRefreshTime(bean, "keepAccessToken");
        sp.putString(PREFERENCES_KEY_SUGGEST_INFO, bean.getSuggested_info_ex());
        sp.putString(PREFERENCES_KEY_USER, bean.getUser_ex());
        AccountSSOBean ssoBean = new AccountSSOBean();
        ssoBean.setAccess_token(encodeAccessToken);
        ssoBean.setClient_id(encodeHostId);
        AccountSSOFileUtil.writeSSOToFile(ssoBean);
        AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(accessToken, bean.getExpires_at(), webViewToken);
        // 2.遍历保存其他的item数据
        for (int i = 0; i < moduleClientBeanList.size(); i++) {
            // Each module writes its own five keys. Its tokens are encrypted directly, without the
            // encode cache.
            AccountModuleClientBean accountModuleClientBean = moduleClientBeanList.get(i);
            String moduleClientId = accountModuleClientBean.getClient_id();
            sp.putString(PREFERENCES_KEY_TOKEN + moduleClientId, encodeOrDecodeString(accountModuleClientBean.getAccess_token(), true));
            sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + moduleClientId, encodeOrDecodeString(accountModuleClientBean.getRefresh_token(), true));
            sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + moduleClientId, accountModuleClientBean.getRefresh_expires_at());
            sp.putLong(PREFERENCES_KEY_EXPIRES + moduleClientId, accountModuleClientBean.getExpires_at());
            sp.putLong(PREFERENCES_KEY_REFRESH_TIME + moduleClientId, accountModuleClientBean.getRefresh_time());
            checkRefreshTime(bean, "keepAccessToken-moduleToken");
            // When a module matches the requested client, the caller's bean is rewritten with that
            // module's tokens and times. For example, with host H, modules [A, B] and
            // tokenMapclientId B, keys for H, A and B are all written, the SSO file and cookie
            // hold H's token, and the bean returns holding B's tokens.
            if (moduleClientId.equals(tokenMapclientId)) {
                bean.setAccess_token(accountModuleClientBean.getAccess_token());
                bean.setRefresh_token(accountModuleClientBean.getRefresh_token());
                bean.setExpires_at(accountModuleClientBean.getExpires_at());
                bean.setRefresh_expires_at(accountModuleClientBean.getRefresh_expires_at());
                bean.setRefresh_time(accountModuleClientBean.getRefresh_time());
            }

        }
        // One apply commits the host and module puts together, after the SSO file and cookie
        // writes above.
        sp.apply();
        AccountSdkTokenKeeperUtils.tokenMapclientId = tokenMapclientId;
    }

    /**
     * Same flow as the connect-bean overload, with three differences: an empty webview token is
     * reported, the module list is read without a null check, and user and suggested info are
     * stored as JSON built from the bean's objects.
     */
    public static void keepAccessToken(AccountSdkLoginSuccessBean bean, final String tokenMapclientId) {
        removeLoginMemoryCache();
        sEncodeStringMap.clear();
        final String webViewToken = bean.getWebview_token();
        if (TextUtils.isEmpty(webViewToken)) {
            // The report carries the stack of a fresh Exception to show the caller. Saving
            // continues with the empty webview token.
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "keepAccessToken", "web_view_token is empty \n" + AccountLogReport.convert2String(new Exception()));
        }
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        List<AccountModuleClientBean> moduleClientBeanList = bean.getModuleClientBeanList();
        String accessToken = bean.getAccess_token();
        String refreshToken = bean.getRefresh_token();
        String encodeAccessToken = !TextUtils.isEmpty(accessToken) && sEncodeStringMap.containsKey(accessToken) ? sEncodeStringMap.get(accessToken) : null;
        if (TextUtils.isEmpty(encodeAccessToken)) {
            encodeAccessToken = encodeOrDecodeString(accessToken, true);
            if (!TextUtils.isEmpty(encodeAccessToken) && !TextUtils.isEmpty(accessToken)) {
                sEncodeStringMap.put(accessToken, encodeAccessToken);
            }
        }
        String encodeRefreshToken = !TextUtils.isEmpty(refreshToken) && sEncodeStringMap.containsKey(refreshToken) ? sEncodeStringMap.get(refreshToken) : null;
        if (TextUtils.isEmpty(encodeRefreshToken)) {
            encodeRefreshToken = encodeOrDecodeString(refreshToken, true);
            if (!TextUtils.isEmpty(encodeRefreshToken) && !TextUtils.isEmpty(refreshToken)) {
                sEncodeStringMap.put(refreshToken, encodeRefreshToken);
            }
        }
        String hostId = MTAccount.getHostClientId();
        String encodeHostId = !TextUtils.isEmpty(hostId) && sEncodeStringMap.containsKey(hostId) ? sEncodeStringMap.get(hostId) : null;
        if (TextUtils.isEmpty(encodeHostId)) {
            encodeHostId = encodeOrDecodeString(hostId, true);
            if (!TextUtils.isEmpty(encodeHostId) && !TextUtils.isEmpty(hostId)) {
                sEncodeStringMap.put(hostId, encodeHostId);
            }
        }

        sp.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + hostId, bean.getOpen_access_token());
        // 没有 moduleToken 时，按 tokenMapclientId 保存
        if (moduleClientBeanList.isEmpty()) {
            sp.putString(PREFERENCES_KEY_TOKEN + tokenMapclientId, encodeAccessToken);
            sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + tokenMapclientId, encodeRefreshToken);
            sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + tokenMapclientId, bean.getRefresh_expires_at());
            sp.putLong(PREFERENCES_KEY_EXPIRES + tokenMapclientId, bean.getExpires_at());
            sp.putLong(PREFERENCES_KEY_REFRESH_TIME + tokenMapclientId, bean.getRefresh_time());
            checkRefreshTime(bean, "keepAccessToken");
            if (tokenMapclientId != null && tokenMapclientId.equals(MTAccount.getHostClientId())) {
                // Serialized here, whereas the other overload stores the pre-built string fields.
                // Readers get the same JSON text back either way through the string setters.
                sp.putString(PREFERENCES_KEY_SUGGEST_INFO, AccountSdkJsonUtil.toJson(bean.getSuggested_info()));
                sp.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(bean.getUser()));
            }

            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(encodeAccessToken);
            if (!TextUtils.isEmpty(encodeHostId)) {
                ssoBean.setClient_id(encodeHostId);
            } else {
                ssoBean.setClient_id(encodeOrDecodeString(MTAccount.getHostClientId(), true));
            }

            AccountSSOFileUtil.writeSSOToFile(ssoBean);

            AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(accessToken, bean.getExpires_at(), webViewToken);
            sp.apply();
            AccountSdkTokenKeeperUtils.tokenMapclientId = tokenMapclientId;
            return;
        }

        // 1.保存项目自有clientId的数据
        sp.putString(PREFERENCES_KEY_TOKEN + hostId, encodeAccessToken);
        String encodeWebViewToken = !TextUtils.isEmpty(webViewToken) && sEncodeStringMap.containsKey(webViewToken) ? sEncodeStringMap.get(webViewToken) : null;
        if (TextUtils.isEmpty(encodeWebViewToken)) {
            encodeWebViewToken = encodeOrDecodeString(webViewToken, true);
            if (!TextUtils.isEmpty(encodeWebViewToken) && !TextUtils.isEmpty(webViewToken)) {
                sEncodeStringMap.put(webViewToken, encodeWebViewToken);
            }
        }
        sp.putString(PREFERENCES_KEY_WEBVIEW_TOKEN + hostId, encodeWebViewToken);
        sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + hostId, encodeRefreshToken);
        sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + hostId, bean.getRefresh_expires_at());
        sp.putLong(PREFERENCES_KEY_EXPIRES + hostId, bean.getExpires_at());
        sp.putLong(PREFERENCES_KEY_REFRESH_TIME + hostId, bean.getRefresh_time());
        checkRefreshTime(bean, "keepAccessToken");
        // Unlike the single-client branch, the module branch always overwrites the shared user
        // keys, whichever client was requested.
        sp.putString(PREFERENCES_KEY_SUGGEST_INFO, AccountSdkJsonUtil.toJson(bean.getSuggested_info()));
        sp.putString(PREFERENCES_KEY_USER, AccountSdkJsonUtil.toJson(bean.getUser()));
        AccountSSOBean ssoBean = new AccountSSOBean();
        ssoBean.setAccess_token(encodeAccessToken);
        ssoBean.setClient_id(encodeHostId);
        AccountSSOFileUtil.writeSSOToFile(ssoBean);
        AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(accessToken, bean.getExpires_at(), webViewToken);
        // 2.遍历保存其他的item数据
        for (int i = 0; i < moduleClientBeanList.size(); i++) {
            AccountModuleClientBean accountModuleClientBean = moduleClientBeanList.get(i);
            String moduleClientId = accountModuleClientBean.getClient_id();
            sp.putString(PREFERENCES_KEY_TOKEN + moduleClientId, encodeOrDecodeString(accountModuleClientBean.getAccess_token(), true));
            sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + moduleClientId, encodeOrDecodeString(accountModuleClientBean.getRefresh_token(), true));
            sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + moduleClientId, accountModuleClientBean.getRefresh_expires_at());
            sp.putLong(PREFERENCES_KEY_EXPIRES + moduleClientId, accountModuleClientBean.getExpires_at());
            sp.putLong(PREFERENCES_KEY_REFRESH_TIME + moduleClientId, accountModuleClientBean.getRefresh_time());
            checkRefreshTime(bean, "keepAccessToken-moduleToken");

            // As in the other overload, the bean ends up holding the matching module's tokens
            // while the host's values stay persisted.
            if (moduleClientId.equals(tokenMapclientId)) {
                bean.setAccess_token(accountModuleClientBean.getAccess_token());
                bean.setRefresh_token(accountModuleClientBean.getRefresh_token());
                bean.setExpires_at(accountModuleClientBean.getExpires_at());
                bean.setRefresh_expires_at(accountModuleClientBean.getRefresh_expires_at());
                bean.setRefresh_time(accountModuleClientBean.getRefresh_time());
            }
        }
        sp.apply();
        AccountSdkTokenKeeperUtils.tokenMapclientId = tokenMapclientId;
    }

    /**
     * Writes a refreshed token set under client_id without the encode cache and without touching
     * tokenMapclientId. The preferences are applied before the SSO file and cookie are updated.
     */
    public static void refreshAccessToken(AccountSdkLoginSuccessBean bean, String client_id) {
        removeLoginMemoryCache();
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        String encodeAccessToken = encodeOrDecodeString(bean.getAccess_token(), true);
        sp.putString(PREFERENCES_KEY_TOKEN + client_id, encodeAccessToken);
        sp.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + client_id, bean.getOpen_access_token());
        sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + client_id, encodeOrDecodeString(bean.getRefresh_token(), true));
        sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, bean.getRefresh_expires_at());
        sp.putLong(PREFERENCES_KEY_EXPIRES + client_id, bean.getExpires_at());
        sp.putLong(PREFERENCES_KEY_REFRESH_TIME + client_id, bean.getRefresh_time());
        checkRefreshTime(bean, "refreshAccessToken");
        sp.apply();
        // 刷新SSO文件和cookie中的token
        AccountSSOBean ssoBean = new AccountSSOBean();
        ssoBean.setAccess_token(encodeAccessToken);
        // The SSO file is tagged with the host id, even when client_id is a module client.
        ssoBean.setClient_id(encodeOrDecodeString(MTAccount.getHostClientId(), true));
        AccountSSOFileUtil.writeSSOToFile(ssoBean);
        // The cookie gets the plain access token and the bean's own webview token.
        AccountSdkAccessTokenManager.getInstance().writeAccessTokenToCookie(bean.getAccess_token(), bean.getExpires_at(), bean.getWebview_token());

    }

    /**
     * Saves a token set for client_id without clearing the encode cache, so encodings cached by
     * earlier calls are reused. It writes no cookie and no user data.
     */
    public static void transferAccessToken(AccountSdkLoginConnectBean bean, String client_id) {
        final String accessToken = bean.getAccess_token();
        // With no access token, it returns before the memory cache is dropped, so nothing changes
        // at all.
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        removeLoginMemoryCache();
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        String encodeAccessToken = sEncodeStringMap.get(accessToken);
        if (TextUtils.isEmpty(encodeAccessToken)) {
            // The encoded value is cached unconditionally here. The later lookups in this method
            // skip an empty key instead of testing containsKey.
            encodeAccessToken = encodeOrDecodeString(accessToken, true);
            sEncodeStringMap.put(accessToken, encodeAccessToken);
        }

        final String refreshToken = bean.getRefresh_token();
        String encodeRefreshToken = !TextUtils.isEmpty(refreshToken) ? sEncodeStringMap.get(refreshToken) : null;
        if (TextUtils.isEmpty(encodeRefreshToken)) {
            encodeRefreshToken = encodeOrDecodeString(refreshToken, true);
            if (!TextUtils.isEmpty(encodeRefreshToken) && !TextUtils.isEmpty(refreshToken)) {
                sEncodeStringMap.put(refreshToken, encodeRefreshToken);
            }
        }

        String hostId = MTAccount.getHostClientId();
        String encodeHostId = !TextUtils.isEmpty(hostId) ? sEncodeStringMap.get(hostId) : null;
        if (TextUtils.isEmpty(encodeHostId)) {
            encodeHostId = encodeOrDecodeString(hostId, true);
            if (!TextUtils.isEmpty(encodeHostId) && !TextUtils.isEmpty(hostId)) {
                sEncodeStringMap.put(hostId, encodeHostId);
            }
        }
        sp.putString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + client_id, bean.getOpen_access_token());
        sp.putString(PREFERENCES_KEY_TOKEN + client_id, encodeAccessToken);
        sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + client_id, encodeRefreshToken);
        sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, bean.getRefresh_expires_at());
        sp.putLong(PREFERENCES_KEY_EXPIRES + client_id, bean.getExpires_at());
        sp.putLong(PREFERENCES_KEY_REFRESH_TIME + client_id, bean.getRefresh_time());
        checkRefreshTime(bean, "transferAccessToken");

        sp.apply();
        AccountSSOBean ssoBean = new AccountSSOBean();
        ssoBean.setAccess_token(encodeAccessToken);
        // The SSO file gets the encrypted host id, whichever client_id the tokens were saved for.
        ssoBean.setClient_id(encodeHostId);
        AccountSSOFileUtil.writeSSOToFile(ssoBean);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("refreshAccessToken end:" + client_id);
        }
    }

    /**
     * 加密解密字符串
     *
     * @param key     加密或解密的内容
     * @param encrypt 是否加密，false为解密
     * @return key为空时原样返回
     */
    private static String encodeOrDecodeString(final String key, boolean encrypt) {
        // Null and empty input come back unchanged, so a missing token is stored as null or empty
        // rather than being passed to the cipher.
        if (TextUtils.isEmpty(key)) {
            return key;
        }
        return AccountSdkSecretUtil.desAndEncode(key, encrypt);
    }

    /**
     * The clientId decides the scope. The host id wipes the whole token table and signals logout,
     * any other id removes only that client's six keys, and null only drops the memory cache.
     */
    public static void clear(String clientId) {
        //记录下线用户的 uid
        AccountUserBean accountUserBean = AccountSdkRefreshUserUtil.getUserInfo();
        if (accountUserBean != null) {
            AccountSdkCheckOfflineUtil.setOfflineUid(String.valueOf(accountUserBean.getId()));
        }
        removeLoginMemoryCache();
        if (clientId != null) {
            SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
            // 清空 clientId 对应的数据
            if (clientId.equals(MTAccount.getHostClientId())) {
                // Clearing for the host removes every client's keys, including the unlogin token
                // and the old-format keys in the same table.
                sp.clear();
            } else {
                sp.remove(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + clientId);
                sp.remove(PREFERENCES_KEY_TOKEN + clientId);
                sp.remove(PREFERENCES_KEY_REFRESH_TOKEN + clientId);
                sp.remove(PREFERENCES_KEY_REFRESH_EXPIRES + clientId);
                sp.remove(PREFERENCES_KEY_EXPIRES + clientId);
                sp.remove(PREFERENCES_KEY_REFRESH_TIME + clientId);
            }
            sp.apply();
            // Only a host clear deletes the SSO file, clears the cookie token and posts the live
            // event. A module clear leaves those in place.
            if (clientId.equals(MTAccount.getHostClientId())) {
                AccountSSOFileUtil.deleteSSOFile();
                AccountSdkAccessTokenManager.getInstance().clearAccessToken();
                MTAccount.subscribe().postValue(new AccountLiveEvent(11, new Object()));
            }

        }

    }


    public static void __clearWithoutStatistic() {
        __clearWithoutStatistic(true);
    }

    /**
     * A local-only wipe: no offline uid is recorded, no event is posted and no server logout is
     * sent. Quick-login state is also logged out unless the caller passes false.
     */
    public static void __clearWithoutStatistic(boolean clearQuickLogin) {
        removeLoginMemoryCache();
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        sp.clear();
        sp.apply();
        AccountSSOFileUtil.deleteSSOFile();
        AccountSdkAccessTokenManager.getInstance().clearAccessToken();
        if (clearQuickLogin) {
            QuickLoginFactory.logOut();
        }
    }


    /**
     * With no current access token there is nothing to log out, so it returns without clearing
     * anything.
     */
    public static void clear(boolean clearQuickLogin) {
        final String token = MTAccount.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // A logout within 60000 ms (60 seconds) of the last login success is reported with a stack
        // trace. The logout still proceeds.
        if (System.currentTimeMillis() - AccountSdkLoginSuccessUtil.loginSuccessTime < 60000) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.LOGIN, AccountLogReport.Field.ERROR_INFO, "logout", AccountLogReport.convert2String(new Exception()));
        }
        // The server logout runs on the executor with the captured token. Its result or exception
        // is only logged.
        AccountSdkExecutorUtil.execute(() -> {
            Application application = BaseApplication.getApplication();
            try {
                AccountApiResult result = new AccountCommonModel(application).logout(token).execute().body();
                AccountSdkLog.d("logout : " + result);
            } catch (Exception e) {
                AccountSdkLog.d("logout : " + e);
            }
        });
        // The local wipe runs at once and does not wait for the server call, so local state is
        // gone even if that call fails.
        __clearWithoutStatistic(clearQuickLogin);
    }


    /**
     * 读取SharedPreferences 中 token 等用户信息
     *
     * @return 返回sharedpreference 的存储信息
     */
    public static AccountSdkLoginConnectBean readAccessToken(String client_id) {
        // The net effect is that tokenMapclientId always ends up equal to client_id, null
        // included.
        if (client_id == null || !client_id.equals(tokenMapclientId)) {
            tokenMapclientId = client_id;
        }
        // Fills the shared memory bean in place, so earlier holders of the same reference see
        // these values too.
        AccountSdkLoginConnectBean tokenBean = getMemoryCache();
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        setTokens(sp, client_id, tokenBean);
        // Missing times read as 0.
        tokenBean.setExpires_at(sp.getLong(PREFERENCES_KEY_EXPIRES + client_id, 0L));
        tokenBean.setSuggested_info_ex(sp.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        tokenBean.setUser_ex(sp.getString(PREFERENCES_KEY_USER, ""));
        tokenBean.setOpen_access_token(sp.getString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + client_id, ""));
        String token = sp.getString(PREFERENCES_KEY_WEBVIEW_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            tokenBean.setWebview_token(AccountSdkAccessTokenManager.getWebToken());
        } else {
            tokenBean.setWebview_token(token);
        }
        tokenBean.setRefresh_expires_at(sp.getLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, 0L));
        long refreshTime = sp.getLong(PREFERENCES_KEY_REFRESH_TIME + client_id, 0L);
        // A refresh time of 0 or of exactly one day counts as unset and is replaced by 15 days
        // before expiry. For example, expires_at 2000000000 gives 2000000000 - 1296000 =
        // 1998704000. If expires_at is 0, the stored value stays.
        if (refreshTime == 0L || refreshTime == ONE_DAY_SECDS) {//没有有效的刷新时间时，取过期时间前15天
            if (tokenBean.getExpires_at() > 0) {
                refreshTime = tokenBean.getExpires_at() - 15 * ONE_DAY_SECDS;
            }
        }
        tokenBean.setRefresh_time(refreshTime);

        return tokenBean;
    }


    /**
     * Decodes both tokens into the bean, using sDecodeStringMap keyed by the stored encrypted text
     * before calling the cipher. A missing key reads as "" and yields an empty token.
     */
    private static void setTokens(SharedPreferences sp, String client_id, AccountSdkLoginConnectBean bean) {
        String accessToken = "";
        String refreshToken = "";
        String encodeAccessToken = sp.getString(PREFERENCES_KEY_TOKEN + client_id, "");
        String encodeRefreshToken = sp.getString(PREFERENCES_KEY_REFRESH_TOKEN + client_id, "");
        if (!TextUtils.isEmpty(encodeAccessToken)) {
            accessToken = sDecodeStringMap.get(encodeAccessToken);
        }
        // A cache miss returns null, which is turned into "" so the empty test below triggers
        // decoding.
        if (accessToken == null) {
            accessToken = "";
        }
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = encodeOrDecodeString(encodeAccessToken, false);
            // Only successful decodes of non-empty input are cached, so a failed decode is retried
            // on the next read.
            if (!TextUtils.isEmpty(encodeAccessToken) && !TextUtils.isEmpty(accessToken)) {
                sDecodeStringMap.put(encodeAccessToken, accessToken);
            }
        }

        if (!TextUtils.isEmpty(encodeRefreshToken)) {
            refreshToken = sDecodeStringMap.get(encodeRefreshToken);
        }
        if (refreshToken == null) {
            refreshToken = "";
        }
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = encodeOrDecodeString(encodeRefreshToken, false);
            if (!TextUtils.isEmpty(encodeRefreshToken) && !TextUtils.isEmpty(refreshToken)) {
                sDecodeStringMap.put(encodeRefreshToken, refreshToken);
            }
        }
        bean.setAccess_token(accessToken);
        bean.setRefresh_token(refreshToken);

    }

    /**
     * 多进程调用的 access_token
     *
     * @param client_id
     * @return
     */
    public static AccountSdkLoginConnectBean readAccessTokenMultProcess(String client_id) {
        // Same reads as readAccessToken, except that tokenMapclientId is not updated and the
        // refresh time gets no 15-day fallback.
        AccountSdkLoginConnectBean tokenResult = getMemoryCache();
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        setTokens(sp, client_id, tokenResult);
        tokenResult.setExpires_at(sp.getLong(PREFERENCES_KEY_EXPIRES + client_id, 0L));
        tokenResult.setSuggested_info_ex(sp.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        tokenResult.setUser_ex(sp.getString(PREFERENCES_KEY_USER, ""));
        tokenResult.setOpen_access_token(sp.getString(PREFERENCES_KEY_OPEN_ACCESS_TOKEN + client_id, ""));
        String token = sp.getString(PREFERENCES_KEY_WEBVIEW_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            tokenResult.setWebview_token(AccountSdkAccessTokenManager.getWebToken());
        } else {
            tokenResult.setWebview_token(token);
        }

        tokenResult.setRefresh_expires_at(sp.getLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, 0L));
        // A missing refresh time defaults to one day in seconds (86400) and is returned as is.
        // isInTokenRefreshTime treats it as a real nonzero time: 86400 - now is negative, so it
        // answers true while the refresh expiry has not passed.
        long refreshTime = sp.getLong(PREFERENCES_KEY_REFRESH_TIME + client_id, ONE_DAY_SECDS);
        tokenResult.setRefresh_time(refreshTime);
        return tokenResult;
    }

    /**
     * 读取旧版本 SP 桶存储的 Token 、uid等用户信息
     *
     * @return
     */
    public static AccountSdkLoginConnectBean readOldAccessToken() {
        // Reads the unsuffixed keys and returns null when the old token is empty, which is also
        // the case after destroyOldAccessToken.
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        String oldToken = sp.getString(OLD_PREFERENCES_KEY_TOKEN, "");
        if (TextUtils.isEmpty(oldToken)) {
            return null;
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("readOldAccessToken");
        }

        // A new bean rather than the shared memory cache. The tokens are returned exactly as
        // stored, with no decoding.
        AccountSdkLoginConnectBean tokenResult = new AccountSdkLoginConnectBean();
        tokenResult.setAccess_token(oldToken);
        tokenResult.setRefresh_token(sp.getString(OLD_PREFERENCES_KEY_REFRESH_TOKEN, ""));
        tokenResult.setRefresh_expires_at(sp.getLong(OLD_PREFERENCES_KEY_REFRESH_EXPIRES, 0L));
        tokenResult.setExpires_at(sp.getLong(OLD_PREFERENCES_KEY_EXPIRES, 0L));
        tokenResult.setSuggested_info_ex(sp.getString(PREFERENCES_KEY_SUGGEST_INFO, ""));
        tokenResult.setUser_ex(sp.getString(PREFERENCES_KEY_USER, ""));
        String token = sp.getString(PREFERENCES_KEY_WEBVIEW_TOKEN, null);
        if (TextUtils.isEmpty(token)) {
            tokenResult.setWebview_token(AccountSdkAccessTokenManager.getWebToken());
        } else {
            tokenResult.setWebview_token(token);
        }
        return tokenResult;
    }

    /**
     * 销毁旧版本 SP 桶存储的 Token
     */
    public static void destroyOldAccessToken() {
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        // Only the old token is blanked. That alone makes readOldAccessToken return null, while
        // the other old keys stay.
        sp.putString(OLD_PREFERENCES_KEY_TOKEN, "");
        sp.apply();
    }

    /**
     * @param accountSdkLoginConnectBean 要恢复的 Token 以及 RefreshToken，加密后存入 SP
     */
    public static void onRestoreAccessToken(AccountSdkLoginConnectBean accountSdkLoginConnectBean, String client_id) {
        // Encrypts the tokens through the encode cache and stores them under client_id. Unlike the
        // save methods, it writes no refresh time, open token, SSO file or cookie, and it keeps
        // the memory cache.
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        String accessToken = accountSdkLoginConnectBean.getAccess_token();
        if (!TextUtils.isEmpty(accessToken)) {
            if (sEncodeStringMap.containsKey(accessToken)) {
                accessToken = sEncodeStringMap.get(accessToken);
            } else {
                accessToken = encodeOrDecodeString(accessToken, true);
                if (!TextUtils.isEmpty(accessToken)) {
                    // Cached under the original plain token, because the local variable has
                    // already been replaced by its encrypted form.
                    sEncodeStringMap.put(accountSdkLoginConnectBean.getAccess_token(), accessToken);
                }
            }
        }
        String refreshToken = accountSdkLoginConnectBean.getRefresh_token();
        if (!TextUtils.isEmpty(refreshToken)) {
            if (sEncodeStringMap.containsKey(refreshToken)) {
                refreshToken = sEncodeStringMap.get(refreshToken);
            } else {
                refreshToken = encodeOrDecodeString(refreshToken, true);
                if (!TextUtils.isEmpty(refreshToken)) {
                    sEncodeStringMap.put(accountSdkLoginConnectBean.getRefresh_token(), refreshToken);
                }
            }
        }
        // An empty or null token is stored as given, since encryption is skipped for it.
        sp.putString(PREFERENCES_KEY_TOKEN + client_id, accessToken);
        sp.putString(PREFERENCES_KEY_REFRESH_TOKEN + client_id, refreshToken);
        sp.putLong(PREFERENCES_KEY_REFRESH_EXPIRES + client_id, accountSdkLoginConnectBean.getRefresh_expires_at());
        sp.putLong(PREFERENCES_KEY_EXPIRES + client_id, accountSdkLoginConnectBean.getExpires_at());
        sp.apply();
    }

    /**
     * access_token 是否有效
     */
    public static boolean isSessionValid(AccountSdkLoginConnectBean accountSdkLoginConnectBean) {
        if (accountSdkLoginConnectBean == null) {
            return false;
        }
        // Checks only that an access token is present. Expiry is not considered.
        return !TextUtils.isEmpty(accountSdkLoginConnectBean.getAccess_token());
    }

    /**
     * refresh_token 是否存在
     */
    public static boolean isRefreshTokenSessionValid(AccountSdkLoginConnectBean accountSdkLoginConnectBean) {
        if (accountSdkLoginConnectBean == null) {
            return false;
        }
        // Checks only that a refresh token is present. refresh_expires_at is not consulted.
        return !TextUtils.isEmpty(accountSdkLoginConnectBean.getRefresh_token());
    }


    /**
     * 是否在token刷新的时间内
     */
    public static boolean isInTokenRefreshTime(AccountSdkLoginConnectBean accountSdkLoginConnectBean) {
        if (accountSdkLoginConnectBean == null) {
            return false;
        }
        // The stored times are Unix seconds, so the current millisecond time is divided by 1000 to
        // match.
        long current = System.currentTimeMillis() / 1000;
        long refreshTime = accountSdkLoginConnectBean.getRefresh_time();
        if (refreshTime == 0) {
            // With no refresh time, it answers true only in the last 7 days before expiry. For
            // example, expires_at = now + 259200 (3 days) gives deltaT 259200, which is below
            // 604800 and positive, so true. An already expired token gives false.
            long deltaT = accountSdkLoginConnectBean.getExpires_at() - current;
            accountSdkLoginConnectBean.setDeltaT(deltaT);
            return deltaT < ONE_DAY_SECDS * 7 && deltaT > 0;
        } else {
            long deltaT = refreshTime - current;
            long past = accountSdkLoginConnectBean.getRefresh_expires_at() - current;
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("isInTokenRefreshTime refreshTime = " + refreshTime + " , refreshExpiresAt = " + accountSdkLoginConnectBean.getRefresh_expires_at() + " , current = " + current);
            }
            accountSdkLoginConnectBean.setDeltaT(deltaT);
            accountSdkLoginConnectBean.setPast(past);
            // With a refresh time, a refresh token already past refresh_expires_at gives false.
            // Otherwise the answer is true once the refresh time has passed (deltaT < 0). deltaT
            // and past are stored on the bean for callers.
            if (past < 0) {
                return false;
            }
            return deltaT < 0;
        }
    }


    /**
     * Returns an empty list rather than null when nothing is stored.
     */
    public static ArrayList<String> readAllClientIds() {
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_ALL_CLIENT_NAME, true);
        Set<String> set = sp.getStringSet(PREFERENCES_KEY_ALL_CLIENTS, null);
        if (set != null) {
            return new ArrayList<>(set);
        }
        return new ArrayList<>();
    }

    public static void keepAllClientIds(ArrayList<String> clientIdList) {
        if (clientIdList == null) {
            return;
        }
        // Passing through a HashSet drops duplicate ids and does not keep the list's order. Null
        // input leaves storage untouched.
        HashSet<String> hashSet = new HashSet<>(clientIdList);
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_ALL_CLIENT_NAME, true);
        sp.putStringSet(PREFERENCES_KEY_ALL_CLIENTS, hashSet);
        sp.apply();
    }


    /**
     * 读取未登录token，sp中不存在时取gid，仍为空则生成新的token并保存到本地
     */
    public static String readUnlogin_Token(Context context) {
        SharedPreferences sp = new SharedPreferences(BaseApplication.getApplication(), PREFERENCES_NAME, true);
        // The gid is only the default value for the read and is not saved. Only a freshly
        // generated token is persisted, and only when both the stored value and the gid are empty.
        String token = sp.getString(PREFERENCES_KEY_UNLOGIN_TOKEN, AccountSdkAppUtils.getGid());
        if (TextUtils.isEmpty(token)) {
            token = generateUnLoginToken();
            sp.putString(PREFERENCES_KEY_UNLOGIN_TOKEN, token);
            sp.apply();
        }
        return token;
    }

    private static String generateUnLoginToken() {
        // A random UUID with its hyphens removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }


    private static void checkRefreshTime(AccountSdkLoginConnectBean bean, String tag) {
        // Reports, without changing anything, when the refresh time is 0, equals the one-day
        // default, or, in API environment 0, is less than 14 days (1209600 seconds) ahead of now.
        // A refresh time already in the past also meets that last test.
        long refreshTime = bean.getRefresh_time();

        //1：refresh time不存在，2: refresh time是默认值，3.api环境为0且refresh time与当前时间的差值小于14天
        if (refreshTime == 0 || refreshTime == ONE_DAY_SECDS || (MTAccount.getCurrentApiEnv() == 0 && refreshTime - System.currentTimeMillis() / 1000 < 14 * ONE_DAY_SECDS)) {
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REFRESH_TOKEN, AccountLogReport.Field.ERROR_INFO, tag, AccountLogReport.convert2String(new Exception(bean.toString())));
        }
    }

    private static void checkRefreshTime(AccountSdkLoginSuccessBean bean, String tag) {
        long refreshTime = bean.getRefresh_time();

        //1：refresh time不存在，2: refresh time是默认值，3.api环境为0且refresh time与当前时间的差值小于14天
        if (refreshTime == 0 || refreshTime == ONE_DAY_SECDS || (MTAccount.getCurrentApiEnv() == 0 && refreshTime - System.currentTimeMillis() / 1000 < 14 * ONE_DAY_SECDS)) {
            // The bean times are seconds, so they are multiplied by 1000 for Date. A 0 value
            // formats as the epoch in the device's time zone.
            DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String info = "AccountSdkLoginSuccessBean{" +
                    "expires_at=" + date.format(new Date(bean.getExpires_at() * 1000)) +
                    ", refresh_expires_at=" + date.format(new Date(bean.getRefresh_expires_at() * 1000)) +
                    ", refresh_time=" + date.format(new Date(bean.getRefresh_time() * 1000)) +
                    '}';
            AccountLogReport.report(AccountLogReport.Level.E, AccountLogReport.Sense.REFRESH_TOKEN, AccountLogReport.Field.ERROR_INFO, tag, AccountLogReport.convert2String(new Exception(info)));
        }
    }
}
