/*
 * Holds the account SDK's startup settings and wires some of them into process-wide services as it
 * is built. A caller creates a Builder with a channel id and device info, chains optional setters,
 * and calls build(). The private constructor copies every builder field, then registers a wrapping
 * web login protocol if one was given, and always installs a login listener on the shared login
 * manager. Most settings stay mutable afterwards, and the platform and agreement setters also push
 * the new value to other static managers at once.
 */
package com.renvozo.library.account.open;

import android.text.TextUtils;

import com.renvozo.account.config.InternalAccountConfig;
import com.renvozo.library.account.agreement.AgreementResManager;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.inner.GlobalLoginProtocol;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.webview.core.MTWebViewManager;
import com.renvozo.webview.core.WebProtocolBuilder;
import com.renvozo.webview.listener.OnLoginProtocol;
import com.renvozo.webview.login.MTAccountLoginManager;

public class AccountInitInfo {

    /**
     * Final and never null: the Builder substitutes a DeviceMessage when none is passed, and no
     * setter replaces it.
     */
    private final DeviceMessage deviceInfo;
    private HistoryTokenMessage historyTokenMessage;
    private AccountSdkAgreementBean agreement;
    private String channelId;
    private boolean nativeLogEnable;
    private boolean webConsoleLogEnable;
    private AccountUIClient clientUI;
    private String debugAppIdFromAndroidManifest;
    private String debugAppSecretFromAndroidManifest;
    private AccountSdkPlatform[] disabledPlatforms;
    private final PublishStatus mPublishStatus;
    private boolean isAliAuthorizeSupport;
    private final OnPrivacyStateListener mOnPrivacyStateListener;
    private AccountLanauageUtil.AccountLanuage language;
    private boolean supportNewSign;
    private boolean requestAlbumPermission;
    /**
     * Has a getter but no setter on the built object, so only the Builder can change it.
     */
    private boolean supportSSOLogin;
    private String countryCode;
    private AccountLocalConfig localConfig;
    private boolean oneKeyLoginSupported;
    private boolean historyLoginSupported;

    public AccountLocalConfig getLocalConfig() {
        return localConfig;
    }

    public void setLocalConfig(AccountLocalConfig localConfig) {
        this.localConfig = localConfig;
    }

    public boolean isSupportSSOLogin() {
        return supportSSOLogin;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * All fields are copied before the side effects below. Those side effects run on every
     * build(), so building twice registers the login protocol twice and sets the global listener
     * twice.
     */
    private AccountInitInfo(Builder builder) {
        this.deviceInfo = builder.deviceInfo;
        this.historyTokenMessage = builder.historyTokenMessage;
        this.agreement = builder.agreement;
        this.channelId = builder.channelId;
        this.nativeLogEnable = builder.nativeLogEnable;
        this.webConsoleLogEnable = builder.webConsoleLogEnable;
        this.clientUI = builder.clientUI;
        this.supportNewSign = builder.supportNewSign;
        this.language = builder.language;
        this.debugAppIdFromAndroidManifest = builder.debugAppIdFromAndroidManifest;
        this.debugAppSecretFromAndroidManifest = builder.debugAppSecretFromAndroidManifest;
        this.disabledPlatforms = builder.disabledPlatforms;
        this.mPublishStatus = builder.mPublishStatus;
        this.isAliAuthorizeSupport = builder.supportAliAuthorize;
        this.mOnPrivacyStateListener = builder.mOnPrivacyStateListener;
        this.requestAlbumPermission = builder.requestAlbumPermission;
        this.supportSSOLogin = builder.supportSSOLogin;
        this.countryCode = builder.countryCode;
        this.localConfig = builder.localConfig;
        this.oneKeyLoginSupported = builder.oneKeyLoginSupported;
        this.historyLoginSupported = builder.historyLoginSupported;
        // Without a login protocol, nothing is registered with the event bus or the web view
        // manager here. With one, the caller's protocol is wrapped so that an already logged-in
        // user gets a login event instead of a new login page.
        if (builder.loginProtocol != null) {
            GlobalLoginProtocol.registerEventBus();
            MTWebViewManager
                .getInstance()
                .registerProtocols(
                    new WebProtocolBuilder().loginProtocol(new OnLoginProtocolImpl(builder.loginProtocol)));
        }
        // A missing listener is replaced by a default and written back into the builder, so later
        // build() calls on the same builder reuse that same default instance.
        if (builder.listener == null) {
            builder.listener = new DefaultMTAccountLoginListener();
        }
        // This runs on every build, so the most recently built AccountInitInfo decides which
        // listener the shared login manager holds.
        MTAccountLoginManager.INSTANCE.setMtAccountLoginListener(builder.listener);
    }

    public PublishStatus getPublishStatus() {
        return mPublishStatus;
    }

    public OnPrivacyStateListener getOnPrivacyStateListener() {
        return mOnPrivacyStateListener;
    }

    public AccountSdkPlatform[] getDisabledPlatforms() {
        return disabledPlatforms;
    }

    /**
     * Unlike the plain setters, this also forwards the same array to MTAccount right away.
     */
    public void setPlatformDisable(AccountSdkPlatform[] disabledPlatforms) {
        this.disabledPlatforms = disabledPlatforms;
        MTAccount.setPlatformDisable(disabledPlatforms);
    }

    public void setDebugAppIdFromAndroidManifest(String debugAppIdFromAndroidManifest) {
        this.debugAppIdFromAndroidManifest = debugAppIdFromAndroidManifest;
    }

    public void setDebugAppSecretFromAndroidManifest(String debugAppSecretFromAndroidManifest) {
        this.debugAppSecretFromAndroidManifest = debugAppSecretFromAndroidManifest;
    }

    public void setHistoryTokenMessage(HistoryTokenMessage historyTokenMessage) {
        this.historyTokenMessage = historyTokenMessage;
    }

    /**
     * Also calls AgreementResManager.init on each call. The Builder's setAgreement does not make
     * this call.
     */
    public void setAgreement(AccountSdkAgreementBean agreement) {
        this.agreement = agreement;
        AgreementResManager.init(agreement);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isNativeLogEnable() {
        return nativeLogEnable;
    }

    public void setNativeLogEnable(boolean nativeLogEnable) {
        this.nativeLogEnable = nativeLogEnable;
    }

    public boolean isWebConsoleLogEnable() {
        return webConsoleLogEnable;
    }

    public void setWebConsoleLogEnable(boolean webConsoleLogEnable) {
        this.webConsoleLogEnable = webConsoleLogEnable;
    }

    public void setClientUI(AccountUIClient clientUI) {
        this.clientUI = clientUI;
    }

    public void setSupportNewSign(boolean supportNewSign) {
        this.supportNewSign = supportNewSign;
    }

    public void setLanguage(AccountLanauageUtil.AccountLanuage language) {
        this.language = language;
    }

    public AccountLanauageUtil.AccountLanuage getLanguage() {
        return this.language;
    }

    public DeviceMessage getDeviceInfo() {
        return deviceInfo;
    }

    public HistoryTokenMessage getHistoryTokenMessage() {
        return historyTokenMessage;
    }

    public AccountSdkAgreementBean getAgreement() {
        return agreement;
    }

    public String getChannelId() {
        return channelId;
    }

    public AccountUIClient getClientUI() {
        return clientUI;
    }

    public boolean isSupportNewSign() {
        return supportNewSign;
    }

    public String getDebugAppIdFromAndroidManifest() {
        return debugAppIdFromAndroidManifest;
    }

    /**
     * Sets id and secret together, the same as calling the two single setters in turn.
     */
    public void setDebugAppKey(String appId, String appKey) {
        this.debugAppIdFromAndroidManifest = appId;
        this.debugAppSecretFromAndroidManifest = appKey;
    }

    public String getDebugAppSecretFromAndroidManifest() {
        return debugAppSecretFromAndroidManifest;
    }

    public boolean isAliAuthorizeSupport() {
        return isAliAuthorizeSupport;
    }

    public void setAliAuthorizeSupport(boolean aliAuthorizeSupport) {
        isAliAuthorizeSupport = aliAuthorizeSupport;
    }

    public boolean isRequestAlbumPermission() {
        return requestAlbumPermission;
    }

    public void setOneKeyLoginSupported(boolean oneKeyLoginSupported) {
        this.oneKeyLoginSupported = oneKeyLoginSupported;
    }

    public boolean isOneKeyLoginSupport() {
        return oneKeyLoginSupported;
    }

    public boolean isHistoryLoginSupported() {
        return historyLoginSupported;
    }

    public void setHistoryLoginSupported(boolean historyLoginSupported) {
        this.historyLoginSupported = historyLoginSupported;
    }

    /**
     * Field initializers run once per Builder, so the SSO, quick login and history login defaults
     * are read from InternalAccountConfig when the Builder is created, not at build(). Explicit
     * setters override them.
     */
    public static class Builder {
        private final String channelId;
        private DeviceMessage deviceInfo;
        private HistoryTokenMessage historyTokenMessage;
        private AccountSdkAgreementBean agreement;
        private boolean nativeLogEnable;
        private boolean webConsoleLogEnable;
        /**
         * Stays RELEASE when setPublishStatus is never called. A null passed to that setter is
         * stored as is.
         */
        private PublishStatus mPublishStatus = PublishStatus.RELEASE;
        private OnPrivacyStateListener mOnPrivacyStateListener;
        private AccountUIClient clientUI;
        private boolean supportNewSign;
        private String debugAppIdFromAndroidManifest;
        private String debugAppSecretFromAndroidManifest;
        private AccountSdkPlatform[] disabledPlatforms;
        private OnLoginProtocol loginProtocol;
        private boolean supportAliAuthorize;
        private MTAccountLoginManager.MTAccountLoginListener listener;
        private AccountLanauageUtil.AccountLanuage language;
        /**
         * On by default. Only setRequestAlbumPermission(false) turns it off.
         */
        private boolean requestAlbumPermission = true;
        private boolean supportSSOLogin = InternalAccountConfig.isSsoLoginSupport();
        private String countryCode;
        private AccountLocalConfig localConfig;
        private boolean oneKeyLoginSupported = InternalAccountConfig.isQuickLoginSupported();
        private boolean historyLoginSupported = InternalAccountConfig.isHistoryLoginSupport();

        /**
         * channelId is stored as given, null included. A null deviceMessage becomes a new
         * DeviceMessage(""), so the built object never holds a null device info.
         */
        public Builder(String channelId, DeviceMessage deviceMessage) {
            this.channelId = channelId;
            this.deviceInfo = deviceMessage != null ? deviceMessage : new DeviceMessage("");
        }

        public Builder setAndroidManifestDebugAppKey(String appId, String appKey) {
            this.debugAppIdFromAndroidManifest = appId;
            this.debugAppSecretFromAndroidManifest = appKey;
            return this;
        }

        /**
         * Agreement and privacy listener are set together. The listener ends up in a final field
         * with no setter, so this is the only way to supply it.
         */
        public Builder setAgreement(AccountSdkAgreementBean agreement, OnPrivacyStateListener listener) {
            this.agreement = agreement;
            this.mOnPrivacyStateListener = listener;
            return this;
        }

        public Builder setHistoryTokenMessage(HistoryTokenMessage historyTokenMessage) {
            this.historyTokenMessage = historyTokenMessage;
            return this;
        }

        public Builder setLogEnable(boolean nativeLogEnable, boolean webConsoleLogEnable) {
            this.nativeLogEnable = nativeLogEnable;
            this.webConsoleLogEnable = webConsoleLogEnable;
            return this;
        }

        public Builder setClientUI(AccountUIClient accountClientUI) {
            this.clientUI = accountClientUI;
            return this;
        }

        public Builder setSupportNewSign(boolean supportNewSign) {
            this.supportNewSign = supportNewSign;
            return this;
        }

        public Builder setPublishStatus(PublishStatus publishStatus) {
            mPublishStatus = publishStatus;
            return this;
        }

        public Builder enableLoginProtocol(OnLoginProtocol onLoginProtocol) {
            loginProtocol = onLoginProtocol;
            return this;
        }

        public Builder setAliAuthorizeSupport(boolean aliAuthorizeSupport) {
            supportAliAuthorize = aliAuthorizeSupport;
            return this;
        }

        public Builder setLanguage(AccountLanauageUtil.AccountLanuage language) {
            this.language = language;
            return this;
        }

        /**
         * Takes effect on MTAccount immediately, before build() and even if build() is never
         * called. Calling it with no arguments passes an empty array.
         */
        public Builder setPlatformDisable(AccountSdkPlatform... disables) {
            this.disabledPlatforms = disables;
            MTAccount.setPlatformDisable(disables);
            return this;
        }

        /**
         * Optional. Leaving it null makes the constructor install a DefaultMTAccountLoginListener.
         */
        public Builder setListener(MTAccountLoginManager.MTAccountLoginListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setRequestAlbumPermission(boolean requestAlbumPermission) {
            this.requestAlbumPermission = requestAlbumPermission;
            return this;
        }

        public Builder setSupportSSOLogin(boolean supportSSOLogin) {
            this.supportSSOLogin = supportSSOLogin;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setLocalConfig(AccountLocalConfig localConfig) {
            this.localConfig = localConfig;
            return this;
        }

        public Builder setOneKeyLoginSupported(boolean oneKeyLoginSupported) {
            this.oneKeyLoginSupported = oneKeyLoginSupported;
            return this;
        }

        public Builder setHistoryLoginSupported(boolean historyLoginSupported) {
            this.historyLoginSupported = historyLoginSupported;
            return this;
        }

        /**
         * Each call creates a new instance and repeats the constructor's global registrations.
         */
        public AccountInitInfo build() {
            return new AccountInitInfo(this);
        }
    }

    /**
     * Wraps the caller's protocol so that a web page asking for login while a user is already
     * logged in gets the user message back instead of a reopened login page.
     */
    private static class OnLoginProtocolImpl implements OnLoginProtocol {
        private final OnLoginProtocol ref;

        OnLoginProtocolImpl(OnLoginProtocol onLoginProtocol) {
            this.ref = onLoginProtocol;
        }

        @Override
        public void openLoginPage(int loginType) {
            // If logged in with a non-empty user message, the web view is notified and ref is not
            // called. If logged in with an empty or null message, nothing happens. If not logged
            // in, the request goes to ref with the same loginType.
            if (MTAccount.isLogin()) {
                String message = MTAccount.getUserMessage();
                if (!TextUtils.isEmpty(message)) {
                    MTWebViewManager.getInstance().notifyLoginEvent(message);
                }
            } else if (ref != null) {
                ref.openLoginPage(loginType);
            }
        }
    }
}
