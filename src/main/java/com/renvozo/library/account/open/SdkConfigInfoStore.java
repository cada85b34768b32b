/*
 * Holds the account SDK's process-wide settings: plain flags and listeners set directly, plus an
 * AccountInitInfo that many getters and setters delegate to. setInitialInfo must run before
 * initDataInBackground, which otherwise returns at once. While initialInfo is null, delegating
 * getters return defaults (RELEASE, null or false), and delegating setters drop their value
 * without storing it. Host client id and secret prefer debug values held by initialInfo; otherwise
 * they are read once from application meta-data, passed through AccountSdkSecretUtil.desAndEncode
 * and cached.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.renvozo.account.config.InternalAccountConfig;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkSecretUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;

import org.json.JSONObject;

class SdkConfigInfoStore {
    static final String LOCAL_HTML_INDEX = "index.html";
    static final String ASSET_MODULE_PATH = "webH5/MTAccountWebUI/" + InternalAccountConfig.getH5ZipName();
    static final int ASSET_MODULE_VERSION = InternalAccountConfig.getH5Version();
    static final String LOCAL_MODULE_NAME = "MTAccountWebUI";
    private static final String APP_CLINET_VALUE = "ACCOUNT_CLIENT_ID";
    private static final String APP_CLINET_SECRET = "ACCOUNT_CLIENT_SECRET";
    /**
     * Starts from InternalAccountConfig.isStariiApp() and can be overridden later by setAbroad.
     */
    private boolean isAbroad = InternalAccountConfig.isStariiApp();
    private boolean allowAssocPhone = true;
    private boolean idc;
    private boolean supportFeedback = false;
    private int apiEnv = 0;
    private String hostClientId;
    private String hostSecret;
    private OnPlatformLoginListener platformLoginListener;
    private OnTopBarMaterialDesignListener designListener;
    private OnWebAccountListener webAccountListener;
    private AccountInitInfo initialInfo;
    /**
     * Default loader does no loading: it invokes the callback with true straight away, so callers
     * proceed as if loading succeeded.
     */
    private AccountDynamicLoader dynamicLoader =
            (activity, tag, value) -> value.invoke(true);
    /**
     * Default report sends only the param JSON to AccountSdkLog at the matching level; the tag is
     * ignored, and levels other than D, I, W and E are not logged.
     */
    private AccountLogReport mAccountLogReport = new AccountLogReport() {
        @Override
        public void report(Level level, String tag, JSONObject param) {
            switch (level) {
                case D:
                    AccountSdkLog.d(param.toString());
                    break;
                case I:
                    AccountSdkLog.i(param.toString());
                    break;
                case W:
                    AccountSdkLog.w(param.toString());
                    break;
                case E:
                    AccountSdkLog.e(param.toString());
                    break;
            }
        }
    };

    /**
     * Client ids kept by AccountSdkTokenKeeperUtils, loaded in initDataInBackground;
     * checkClientsContains appends to it and writes it back.
     */
    private ArrayList<String> allClientIds;

    private AccountSdkPlatform[] disablePlatforms;
    private OnPlatformClickInterceptor mOnPlatformClickInterceptor;
    private QuickLoginConfig quickLoginConfig;

    /**
     * Only the first call takes effect, because later calls see a non-null initialInfo; that first
     * call also applies the log switches and the device id and gid to MTAccount.
     */
    void setInitialInfo(AccountInitInfo info) {
        if (initialInfo == null) {
            initialInfo = info;

            AccountSdkLog.setLogPrint(initialInfo.isNativeLogEnable());
            CommonWebView.setWriteLog(initialInfo.isWebConsoleLogEnable());
            DeviceMessage deviceInfo = info.getDeviceInfo();
            MTAccount.setDeviceMessage(deviceInfo);
            MTAccount.setGid(deviceInfo.getGid());
        }
    }

    void initDataInBackground() {
        if (initialInfo == null) {
            return;
        }
        //初始化时设置的禁用平台
        initialInfo.setPlatformDisable(disablePlatforms);

        //历史用户Token信息储存
        HistoryTokenMessage historyTokenMessage = initialInfo.getHistoryTokenMessage();
        // Copies the host's previous token fields into a connect bean and hands it to the token
        // keeper under the host client id.
        if (historyTokenMessage != null) {
            AccountSdkLoginConnectBean bean = new AccountSdkLoginConnectBean();
            bean.setAccess_token(historyTokenMessage.getAccess_token());
            bean.setRefresh_time(historyTokenMessage.getRefresh_time());
            bean.setRefresh_token(historyTokenMessage.getRefresh_token());
            bean.setRefresh_expires_at(historyTokenMessage.getRefresh_expires_at());
            bean.setExpires_at(historyTokenMessage.getExpires_at());
            AccountSdkTokenKeeperUtils.transferAccessToken(bean, getHostClientId());
        }

        // Reading the stored list must come before the check below, or the newly added id would be
        // replaced by what is read.
        allClientIds = AccountSdkTokenKeeperUtils.readAllClientIds();
        //确认当前 clientId 是否在存储中
        checkClientsContains(getHostClientId());

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("initDataInBackground()->  host clientId:" + getHostClientId());
        }

        if (initialInfo.getAgreement() != null) {
            AgreementResManager.init(initialInfo.getAgreement());
        }
    }

    /**
     * Empty ids are ignored, and storage is written only when the id is new, so repeated calls
     * neither duplicate the entry nor rewrite storage.
     */
    private void checkClientsContains(String clientId) {
        if (!TextUtils.isEmpty(clientId)) {
            if (allClientIds == null) {
                allClientIds = new ArrayList<>();
            }
            if (!allClientIds.contains(clientId)) {
                allClientIds.add(clientId);
                AccountSdkTokenKeeperUtils.keepAllClientIds(allClientIds);
            }
        }
    }

    public boolean isSupportFeedback() {
        return supportFeedback;
    }

    public void setSupportFeedback(boolean supportFeedback) {
        this.supportFeedback = supportFeedback;
    }

    void setApiEnv(int i) {
        apiEnv = i;
    }

    void setIdc(boolean idc) {
        this.idc = idc;
    }

    void setAbroad(boolean isAbroad) {
        this.isAbroad = isAbroad;
    }

    void setPlatformLoginListener(OnPlatformLoginListener l) {
        this.platformLoginListener = l;
    }

    void setOnWebAccountListener(OnWebAccountListener listener) {
        this.webAccountListener = listener;
    }

    void setTopBarMaterialDesignListener(OnTopBarMaterialDesignListener l) {
        this.designListener = l;
    }

    PublishStatus getPublishStatus() {
        // Falls back to RELEASE until initial info exists.
        return initialInfo == null ? PublishStatus.RELEASE : initialInfo.getPublishStatus();
    }

    AccountSdkAgreementBean getAgreement() {
        return initialInfo == null ? null : initialInfo.getAgreement();
    }

    String getHostClientId() {
        return getHostClientIdFromAndroidManifest();
    }

    String getHostAppSecret() {
        return getHostClientSecretFromAndroidManifest();
    }

    String getHostClientIdFromAndroidManifest() {
        // A non-empty debug app id set through setDebugAppKey wins over the manifest value every
        // time and is never cached.
        if (initialInfo != null && !TextUtils.isEmpty(initialInfo.getDebugAppIdFromAndroidManifest())) {
            // 优先使用测试分支内的 appId 和 appSecret
            return initialInfo.getDebugAppIdFromAndroidManifest();
        }
        // Cached after the first read whenever the result is non-null, so meta-data is read at
        // most once unless that read yields null.
        if (hostClientId == null) {
            hostClientId = AccountSdkSecretUtil.desAndEncode(
                    AccountSdkAppUtils.getMetaStringValue(BaseApplication.getApplication(), APP_CLINET_VALUE), false);
        }
        return hostClientId;
    }

    String getHostClientSecretFromAndroidManifest() {
        if (initialInfo != null && !TextUtils.isEmpty(initialInfo.getDebugAppSecretFromAndroidManifest())) {
            // 优先使用测试分支内的 appId 和 appSecret
            return initialInfo.getDebugAppSecretFromAndroidManifest();
        }
        // Unlike the id, the secret is re-read on every call while the cached value is null or
        // empty.
        if (TextUtils.isEmpty(hostSecret)) {
            hostSecret = AccountSdkSecretUtil.desAndEncode(
                    AccountSdkAppUtils.getMetaStringValue(BaseApplication.getApplication(), APP_CLINET_SECRET), false);
        }
        return hostSecret;
    }

    @SuppressWarnings("SameReturnValue")
    String getSDKVersion() {
        return "4.1.6";
    }

    String getChannelId() {
        return initialInfo == null ? null : initialInfo.getChannelId();
    }

    boolean isIdc() {
        return idc;
    }

    boolean isAbroad() {
        return isAbroad;
    }

    boolean getWebContentsDebuggingEnabled() {
        return initialInfo != null && initialInfo.isWebConsoleLogEnable();
    }

    boolean isNativeDebugLoggerEnable() {
        return initialInfo != null && initialInfo.isNativeLogEnable();
    }

    boolean getEnableBindingPhoneAllowAssoc() {
        return allowAssocPhone;
    }

    int getApiEnv() {
        return apiEnv;
    }

    boolean isSupportNewSign() {
        return initialInfo != null && initialInfo.isSupportNewSign();
    }

    boolean isAliAuthorizeSupport() {
        return initialInfo != null && initialInfo.isAliAuthorizeSupport();
    }

    OnPrivacyStateListener getPrivacyStateListener() {
        return initialInfo == null ? null : initialInfo.getOnPrivacyStateListener();
    }

    AccountSdkPlatform[] getDisabledPlatforms() {
        return disablePlatforms;
    }

    public AccountInitInfo getInitialInfo() {
        return initialInfo;
    }

    AccountUIClient getClientUI() {
        return initialInfo == null ? null : initialInfo.getClientUI();
    }

    OnPlatformLoginListener getPlatformLoginListener() {
        return platformLoginListener;
    }

    OnTopBarMaterialDesignListener getDesignListener() {
        return designListener;
    }

    OnWebAccountListener getWebAccountListener() {
        return webAccountListener;
    }

    AccountLanauageUtil.AccountLanuage getLanguage() {
        return initialInfo == null ? null : initialInfo.getLanguage();
    }

    void setEnableBindingPhoneAllowAssoc(boolean allow) {
        allowAssocPhone = allow;
    }

    void setClientUI(AccountUIClient client) {
        // Before setInitialInfo this value is discarded, not kept for later.
        if (initialInfo == null) {
            return;
        }
        initialInfo.setClientUI(client);
    }

    void setLanguage(AccountLanauageUtil.AccountLanuage language) {
        if (initialInfo == null) {
            return;
        }
        initialInfo.setLanguage(language);
    }

    void setDebugAppKey(String appId, String appSecret) {
        if (initialInfo == null) {
            return;
        }
        initialInfo.setDebugAppKey(appId, appSecret);
    }

    void setAppAgreement(AccountSdkAgreementBean bean) {
        if (initialInfo == null) {
            return;
        }
        initialInfo.setAgreement(bean);
    }

    /**
     * Stores the given array as is; only initDataInBackground pushes it into initialInfo.
     */
    void setPlatformDisable(AccountSdkPlatform... platforms) {
        disablePlatforms = platforms;
    }

    void setLogReport(AccountLogReport accountLogReport) {
        this.mAccountLogReport = accountLogReport;
    }

    AccountLogReport getAccountLogReport() {
        return this.mAccountLogReport;
    }

    OnPlatformClickInterceptor getOnPlatformClickInterceptor() {
        return mOnPlatformClickInterceptor;
    }

    void setOnPlatformClickInterceptor(OnPlatformClickInterceptor mOnPlatformClickInterceptor) {
        this.mOnPlatformClickInterceptor = mOnPlatformClickInterceptor;
    }

    public String getCountryCode() {
        return initialInfo == null ? null : initialInfo.getCountryCode();
    }

    public void setCountryCode(String countryCode) {
        if (initialInfo == null) {
            return;
        }
        initialInfo.setCountryCode(countryCode);
    }

    public QuickLoginConfig getQuickLoginConfig() {
        return quickLoginConfig;
    }

    public void setQuickLoginConfig(QuickLoginConfig quickLoginConfig) {
        this.quickLoginConfig = quickLoginConfig;
    }

    public void setDynamicLoader(AccountDynamicLoader loader) {
        dynamicLoader = loader;
    }

    public AccountDynamicLoader getDynamicLoader() {
        return dynamicLoader;
    }
}
