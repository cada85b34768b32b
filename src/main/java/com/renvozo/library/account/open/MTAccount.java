/*
 * Gathers the account SDK's public entry points into one static facade that callers use without
 * creating an instance. Configuration lands in the shared dataStore, first through init and then
 * through the setters, and most getters read back from it. Each token and user getter re-reads the
 * persisted login record for a client id and returns a field only while isSessionValid accepts
 * that record, so isLogin, logout and every login-gated action depend on it. Screen methods route
 * to web view, bind, login, crop and city pages. Logouts and host results go out through EventBus
 * and the static LiveData channels. init should run before the other calls, since its info object
 * backs many of them.
 */
package com.renvozo.library.account.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.JsonObject;
import com.renvozo.account.config.InternalAccountConfig;
import com.renvozo.library.account.abtesting.AccountABTestingInterceptor;
import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkExtraWrapper;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskLoginActivity;
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskLoginSMSActivity;
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskOAuthActivity;
import com.renvozo.library.account.activity.clouddisk.AccountCloudDiskOAuthSMSActivity;
import com.renvozo.library.account.activity.login.AccountQrCodeAuthLoginActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity;
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.api.AccountCommonApi;
import com.renvozo.library.account.api.AccountNewCommonApi;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountCommonResult;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkCheckOfflineBean;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginDataBean;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkSsoBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.city.activity.AccountSdkChooseCityActivity;
import com.renvozo.library.account.city.util.AccountSdkCityUtil;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.db.AccountSdkConfig;
import com.renvozo.library.account.event.AccountHostLoginResultEvent;
import com.renvozo.library.account.event.AccountSdkLogoutEvent;
import com.renvozo.library.account.open.livedata.AccountEventLiveData;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.photocrop.AccountSdkPhotoCropActivity;
import com.renvozo.library.account.platform.HuaWeiAccount;
import com.renvozo.library.account.util.AccountActivityLifcycle;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkAppUtils;
import com.renvozo.library.account.util.AccountSdkCheckOfflineUtil;
import com.renvozo.library.account.util.AccountSdkConfigurationUtil;
import com.renvozo.library.account.util.AccountSdkExecutorUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkModuleUtils;
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkRefreshTokenUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.util.MobileOperatorUtil;
import com.renvozo.library.account.util.NonNullLiveData;
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUIUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil;
import com.renvozo.library.account.util.login.AccountSdkLoginUtil;
import com.renvozo.library.account.util.login.CloudDiskLoginSession;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.webauth.AccountSdkAccessTokenManager;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;
import com.renvozo.library.account.widget.AccountSdkCheckOfflineDialog;
import com.renvozo.library.util.io.ContentResolverUtils;
import com.renvozo.library.util.ui.widgets.MTToast;
import com.renvozo.secret.MtSecret;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美图帐户SDK公开接口类
 */
public class MTAccount {
    /**
     * Single store shared by every static method. init fills it with the initial info, and setters
     * such as setApiEnv or setLanguage overwrite single values in it, so later reads see whichever
     * call ran last.
     */
    private static final SdkConfigInfoStore dataStore = new SdkConfigInfoStore();
    public static Exception exception;
    /**
     * sdk已经初始化
     */
    private static volatile boolean hadInit = false;

    public static final int PLATFORM_ACTION_LOGIN = 0;
    public static final int PLATFORM_ACTION_BIND_SDK = 1;
    public static final int PLATFORM_ACTION_CHANGE = 2;
    public static final int PLATFORM_ACTION_VERIFY = 3;
    public static final int PLATFORM_ACTION_BIND_CLIENT = 4;

    /**
     * Main account event channel, returned by subscribe(). The logout overloads post code 13 and
     * onAccountLoginDone posts code 14 to it through postValue, which LiveData allows from any
     * thread.
     */
    private static final AccountEventLiveData accountEventLiveData = new AccountEventLiveData();

    /**
     * Ad login status, seeded with false. getAdLoginStatus hands out this mutable object itself,
     * so whoever holds it can change the value that both observe helpers deliver.
     */
    private static final NonNullLiveData<Boolean> adLoginStatus = new NonNullLiveData<>(false);

    /**
     * Separate event channel for the cloud disk flow, kept apart from accountEventLiveData so
     * subscribers of one channel never receive the other's events.
     */
    private static final AccountEventLiveData cloudDiskLiveData = new AccountEventLiveData();

    /**
     * Registers the SDK's activity lifecycle callbacks on the application and records that in
     * AccountLoginHelper; a null application leaves both untouched. It is called only from inside
     * init's hadInit block.
     */
    private static void initInApplication(Application application) {
        if (application == null) {
            return;
        }
        application.registerActivityLifecycleCallbacks(new AccountActivityLifcycle());
        boolean registered = true;
        AccountLoginHelper.setApplicationLifecycleRegistered(registered);
    }

    /**
     * 初始化帐户SDK
     *
     * @param context 上下文
     * @param info    配置信息
     */
    public static void init(final Context context, @NonNull AccountInitInfo info) {
        // Shortest overload, with no login info callback and no phone pre-fetch. Every init
        // overload funnels into the four-argument version.
        init(context, info, false);
    }

    /**
     * 初始化帐户SDK
     *
     * @param context       上下文
     * @param info          配置信息
     * @param preGetPhone   预获取一键登录的用户掩码 phone
     */
    public static void init(final Context context, @NonNull AccountInitInfo info, boolean preGetPhone) {
        // Same as the overload above, with no login info callback.
        init(context, info, null, preGetPhone);
    }

    /**
     * 初始化帐户SDK
     *
     * @param context             上下文
     * @param info                配置信息
     * @param onLoginInfoCallback 获取用户信息回调
     */
    public static void init(final Context context, @NonNull AccountInitInfo info, final OnLoginInfoCallback onLoginInfoCallback) {
        // Same as the overload above, with no phone pre-fetch.
        init(context, info, onLoginInfoCallback, false);
    }

    /**
     * 初始化帐户SDK
     *
     * @param context    上下文
     * @param info       配置信息
     * @param onLoginInfoCallback 获取用户信息回调
     * @param preGetPhone   预获取一键登录的用户掩码 phone
     */
    public static void init(final Context context, @NonNull AccountInitInfo info, final OnLoginInfoCallback onLoginInfoCallback, boolean preGetPhone) {
        // The @NonNull annotation is not enforced at runtime. A null info is therefore checked
        // here and rejected with IllegalArgumentException before any state is touched, and the
        // warning is logged only when logging is enabled.
        if (info == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("MTAccount#init() fail ...");
            }
            throw new IllegalArgumentException("initInfo can not be null ");
        }

        // Runs on the calling thread, as do the toast setup, storing the info and the optional
        // phone pre-fetch below. These happen before the background task is queued.
        AccountSdkLoginThirdUIUtil.init(context);
        Application application = (Application) context.getApplicationContext();
        //初始化 MTToast
        initMTToast(application);
        //初始化 SdkConfigInfoStore
        dataStore.setInitialInfo(info);

        // refreshConfig is the value later passed to refreshConfiguration. It stays true unless a
        // pre-fetch is requested and succeeds: preGetPhone true with a successful pre-fetch gives
        // false, a failed pre-fetch gives true, and preGetPhone false always gives true. It is
        // used only if this call performs the one-time setup.
        boolean refreshConfig = true;
        if (preGetPhone) {
            // 如果已经成功预获取，则不重复刷新配置
            refreshConfig = !AccountSdkLoginQuickUtil.preGetPhone(application, 0);
        }

        // Lambdas may capture only effectively final locals, so the reassigned refreshConfig is
        // copied into a final variable first.
        final boolean refreshConfigFinal = refreshConfig;
        // Token broadcast registration happens on every init call, not only the first;
        // unRegisterBroadcast undoes it.
        AccountSdkTokenBroadcastReceiver.register();
        exception = new Exception();
        // Everything in this task runs on AccountSdkExecutorUtil's executor, so init returns
        // before the web headers, cookies, secret library, stored data and token refresh are set
        // up. A caller that reads that state immediately after init may find it still unset.
        AccountSdkExecutorUtil.execute(() -> {
            AccountSdkAccessTokenManager.getInstance().registerWebHeader();
            AccountSdkAccessTokenManager.getInstance().initMeituCookie();
            try {
                // A load failure, including an Error such as UnsatisfiedLinkError, is caught as
                // Throwable and only logged, so the rest of the setup still runs.
                MtSecret.loadMtSecretLibrary(application);//加密解密的so
            } catch (Throwable e) {
                AccountSdkLog.w("MtSecret.loadMtSecretLibrary fail ! " + e.getMessage());
            }
            // This data load and the token refresh below run on every init call, outside the
            // one-time block.
            dataStore.initDataInBackground();
            //刷新token
            AccountSdkRefreshTokenUtil.refreshToken(getHostClientId());

            // hadInit gates the one-time setup. The first task to get here sets it, registers
            // lifecycle callbacks, checks modules, loads the area code and configuration,
            // optionally requests SSO data, and then fetches either the web auth list or the
            // latest user info. Later init calls repeat only the steps above this block.
            if (!hadInit) {
                hadInit = true;
                initInApplication(application);
                AccountSdkModuleUtils.checkAccountModule();

                AccountSdkConfigurationUtil.getAreaCode(application);
                AccountSdkConfigurationUtil.refreshConfiguration(application, refreshConfigFinal);
                // SSO data is requested only when the init info enables SSO login.
                if (info.isSupportSSOLogin()) {
                    AccountSdkLoginSsoUtil.requestSsoLoginData(application);
                }

                // A logged-out user gets the web view auth list, fetched with a null argument. A
                // logged-in user gets user info refreshed and delivered to onLoginInfoCallback,
                // which is null when an overload without a callback was used.
                if (!isLogin()) {
                    AccountSdkAccessTokenManager.getInstance().getWebViewAuthList(null);
                } else {
                    // 如果已经登录，则刷新用户信息
                    AccountNewCommonApi.getNewestLoginUserInfo(onLoginInfoCallback);
                }
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.i("MTAccount#init() thread exit ");
            }
        });
    }

    /**
     * 注册接口自动加上 token header
     * @param support 是否支持
     */
    public static void setSupportHeaderToken(boolean support){
        AccountSdkAccessTokenManager.setSupportHeaderToken(support);
    }

    /**
     * MTToast.init is posted to the main looper instead of running inline. It therefore always
     * runs later on the main thread, even when init itself is called on the main thread.
     */
    private static void initMTToast(Context context) {
        //在主线程初始化 MTToast
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MTToast.init(context.getApplicationContext());
            }
        });
    }

    /**
     * 获取用户信息
     */
    public static void getLoginUserInfo(OnLoginInfoCallback onLoginInfoCallback) {
        // Same refresh that init runs for a logged-in user, exposed so the host can request user
        // info on demand.
        AccountNewCommonApi.getNewestLoginUserInfo(onLoginInfoCallback);
    }

    /**
     * 取消刷新access_token注册
     */
    public static void unRegisterBroadcast() {
        AccountSdkTokenBroadcastReceiver.unRegister();
    }

    /**
     * 获得美图帐户SDK用户协议数据
     *
     * @return 用户协议数据
     */
    public static AccountSdkAgreementBean getAgreement() {
        // The getter and setAgreement both go straight to dataStore, so a value set there is what
        // this returns.
        return dataStore.getAgreement();
    }

    /**
     * 设置用户协议
     *
     * @param appAgreement 用户协议数据
     */
    public static void setAgreement(AccountSdkAgreementBean appAgreement) {
        dataStore.setAppAgreement(appAgreement);
    }

    /**
     * Applies the language to the app context first and then records it in the store, so the
     * context setting and the stored value agree.
     */
    public static void setLanguage(AccountLanauageUtil.AccountLanuage language) {
        AccountLanauageUtil.setAppContextLanguage(language);
        dataStore.setLanguage(language);
    }

    /**
     * 设置帐户SDK正式环境或开发环境的app_key和app_secret
     *
     * @param appKey    appKey
     * @param appSecret appSecret
     */
    public static void setDebugAppIdAndSecret(String appKey, String appSecret) {
        dataStore.setDebugAppKey(appKey, appSecret);
    }

    /**
     * 设置SDK调用服务器的环境
     *
     * @param apiEnv 环境
     */
    public static void setAPIEnv(int apiEnv) {
        // Changing the environment also changes what getCurrentApiHost returns, because that
        // method maps the stored env through InternalAccountConfig.
        dataStore.setApiEnv(apiEnv);
    }


    /**
     * 设置是否支持反馈(包含反馈入口和关联的其余反馈页)
     *
     * @param isSupport 是否支持反馈
     */
    public static void setSupportFeedback(boolean isSupport) {
        dataStore.setSupportFeedback(isSupport);
    }

    public static boolean isSupportFeedback() {
        return dataStore.isSupportFeedback();
    }

    /**
     * 获得美图帐户SDK客户端配置
     */
    public static AccountSdkClientConfigs getH5AccountConfigs() {
        // Returns the shared AccountSdkClientConfigs singleton; unlike most getters here, it does
        // not read from dataStore.
        return AccountSdkClientConfigs.getInstance();
    }

    /**
     * 获取当前API环境
     *
     * @return apiEnv
     */
    public static int getCurrentApiEnv() {
        return dataStore.getApiEnv();
    }

    /**
     * 获取当前API环境对应的host
     *
     * @return 当前API环境对应的host地址
     */
    public static String getCurrentApiHost() {
        return InternalAccountConfig.getEnvApiHost(dataStore.getApiEnv());
    }

    /**
     * 获取发布状态
     *
     * @return {@link PublishStatus}
     */
    public static PublishStatus getPublishStatus() {
        return dataStore.getPublishStatus();
    }

    /**
     * 获得美图服务器IDC
     *
     * @return IDC
     */
    public static boolean isIdc() {
        return dataStore.isIdc();
    }

    /**
     * 获取客户端接入方能力说明
     *
     * @return JsonObject
     */
    public static JsonObject getClientSupports() {
        // Builds a fresh object on each call, shaped as
        // {"identityAuthMethods":{"zhima":false,"webank":false,"alibabaCloud":flag}}. Only the
        // last flag varies, and it comes from dataStore.isAliAuthorizeSupport(). If building
        // throws, the error is logged and null is returned.
        try {
            JsonObject value = new JsonObject();
            JsonObject identity_auth_methods = new JsonObject();
            identity_auth_methods.addProperty("zhima", false);
            //是否支持网商实人认证
            identity_auth_methods.addProperty("webank", false);
            //是否支持阿里云实名认证
            identity_auth_methods.addProperty("alibabaCloud", dataStore.isAliAuthorizeSupport());
            value.add("identityAuthMethods", identity_auth_methods);
            return value;
        } catch (Exception e) {
            AccountSdkLog.e(e.toString(), e);
        }
        return null;
    }

    public static boolean getEnableBindingPhoneAllowAssoc() {
        return dataStore.getEnableBindingPhoneAllowAssoc();
    }

    /**
     * 获取assets中H5模块名称
     */
    public static String getLocalH5ModuleName() {
        // Constant module name, read together with getLocalH5Index, getLocalH5Version and
        // getLocalH5AssetPath to locate the bundled web pages.
        return "MTAccountWebUI";
    }

    /**
     * 入口html文件的相对路径
     */
    public static String getLocalH5Index() {
        return "index.html";
    }

    /**
     * @return H5模块版本号
     */
    public static int getLocalH5Version() {
        // Version and path are constants on SdkConfigInfoStore, not per-instance store values.
        return SdkConfigInfoStore.ASSET_MODULE_VERSION;
    }

    /**
     * 帐户SDK的H5资源
     */
    public static String getLocalH5AssetPath() {
        return SdkConfigInfoStore.ASSET_MODULE_PATH;
    }

    public static OnPlatformLoginListener getPlatformLoginCallBack() {
        return dataStore.getPlatformLoginListener();
    }

    public static OnPrivacyStateListener getPrivacyStateListener() {
        return dataStore.getPrivacyStateListener();
    }

    /**
     * 设置是否idc机房
     *
     * @param isIdc idc机房
     */
    public static void setIdc(boolean isIdc) {
        dataStore.setIdc(isIdc);
    }

    /**
     * 设置用户的手机等属性
     *
     * @param deviceMessage
     */
    public static void setDeviceMessage(DeviceMessage deviceMessage) {
        // A null message is ignored. Otherwise model, network, operator and OS are copied into
        // static fields of AccountSdkAppUtils, overwriting any earlier values.
        if (deviceMessage != null) {
            AccountSdkAppUtils.mClientModel = deviceMessage.getClientModel();
            AccountSdkAppUtils.mClientNetwork = deviceMessage.getClientNetwork();
            AccountSdkAppUtils.mClientOperator = deviceMessage.getClientOperator();
            AccountSdkAppUtils.mClientOs = deviceMessage.getClientOs();
        }
    }

    public static void setGid(String gid) {
        // Stored in a static field of AccountSdkAppUtils; null is accepted and replaces the
        // earlier value.
        AccountSdkAppUtils.mGid = gid;
    }

    /**
     * 是否支持阿里云实名认证功能
     *
     * @param isAliAuthorizeSupport
     */
    public static void setAliAuthorizeSupport(boolean isAliAuthorizeSupport) {
        // Changes the stored init info in place. Before init has stored any info, the call is
        // silently dropped.
        AccountInitInfo accountInitInfo = dataStore.getInitialInfo();
        if (accountInitInfo != null) {
            accountInitInfo.setAliAuthorizeSupport(isAliAuthorizeSupport);
        }
    }

    /**
     * 是否出海模式
     *
     * @param isAbroad
     */
    public static void setAbroad(boolean isAbroad) {
        dataStore.setAbroad(isAbroad);
    }

    public static void setLogReport(AccountLogReport accountLogReport) {
        dataStore.setLogReport(accountLogReport);
    }

    /**
     * 设置平台点击回调
     *
     * @param onPlatformClickInterceptor
     */
    public static void setOnPlatformClickInterceptor(OnPlatformClickInterceptor onPlatformClickInterceptor) {
        dataStore.setOnPlatformClickInterceptor(onPlatformClickInterceptor);
    }

    /**
     * 获取平台点击回调
     */
    public static OnPlatformClickInterceptor getOnPlatformClickInterceptor() {
        return dataStore.getOnPlatformClickInterceptor();
    }

    /**
     * 美图帐户内部登录平台回调
     *
     * @param onPlatformLoginListener
     */
    public static void setOnPlatformLoginListener(OnPlatformLoginListener onPlatformLoginListener) {
        dataStore.setPlatformLoginListener(onPlatformLoginListener);
    }

    /**
     * 设置动态加载接口
     *
     * @param loader 动态加载
     */
    public static void setDynamicLoader(AccountDynamicLoader loader) {
        dataStore.setDynamicLoader(loader);
    }

    /**
     * @return 返回动态加载接口，SDK 内不做判断
     */
    public static AccountDynamicLoader getDynamicLoader() {
        return dataStore.getDynamicLoader();
    }

    /**
     * 获取帐户SDK配置
     */
    public static void getConfig(Context context) {
        // Refreshes only after hadInit is set. init sets that flag inside its background task, so
        // a call made right after init may do nothing. It passes false as the second argument,
        // whereas init passes its computed refreshConfig.
        if (hadInit) {
            AccountSdkConfigurationUtil.refreshConfiguration(context, false);
        }
    }

    public static String getHostClientId() {
        // The host client id is the key that every token getter below uses to read the persisted
        // login record.
        return dataStore.getHostClientId();
    }

    public static String getHostClientSecret() {
        return dataStore.getHostAppSecret();
    }

    /**
     * 获得帐户SDK版本
     *
     * @return 版本
     */
    public static String getSDKVersion() {
        return dataStore.getSDKVersion();
    }

    /**
     * 获得UI调整参数
     */
    public static AccountUIClient getAccountUiClient() {
        return dataStore.getClientUI();
    }

    /**
     * 获取渠道参数
     */
    public static String getChannelId() {
        return dataStore.getChannelId();
    }

    /**
     * 是否允许收集硬件信息
     */
    public static boolean getAllowCollection() {
        // The collection flags are static fields on PrivacyHelper, so they are process-wide; these
        // calls only read or assign them.
        return PrivacyHelper.isAllowCollect;
    }

    /**
     * 是否允许收集硬件信息
     */
    public static void setAllowCollection(boolean isAllowCollection) {
        PrivacyHelper.isAllowCollect = isAllowCollection;
    }

    /**
     * @return 返回用户隐私状态，配合{@link #getAllowCollection()}一起使用
     */
    public static boolean getAllowCollectionForUser() {
        return PrivacyHelper.isAllowCollectForUser;
    }

    /**
     * 设置用户隐私状态，配合{@link #setAllowCollection(boolean)}一起使用
     */
    public static void setAllowCollectionForUser(boolean isAllow) {
        // Kept in a field separate from isAllowCollect; the two setters each change only their own
        // flag.
        PrivacyHelper.isAllowCollectForUser = isAllow;
    }

    /**
     * 上报第三方平台点击统计
     */
    public static void staticsClickData(AccountSdkPlatform platform) {
        AccountStatisApi.requestStatics(platform);
    }

    public static void setClientUI(AccountUIClient accountUIClient) {
        dataStore.setClientUI(accountUIClient);
    }

    public static OnWebAccountListener getWebAccountListener() {
        return dataStore.getWebAccountListener();
    }

    public static boolean isAbroad() {
        return dataStore.isAbroad();
    }

    public static boolean isRequestAlbumPermission() {
        AccountInitInfo accountInitInfo = dataStore.getInitialInfo();
        // Returns false both when the option is off and when init has not stored info yet.
        // isAllowQuickLogin and isAllowHistoryLogin below behave the same way.
        return accountInitInfo != null && accountInitInfo.isRequestAlbumPermission();
    }

    /**
     * @return 当前是否允许一键登录
     */
    public static boolean isAllowQuickLogin() {
        AccountInitInfo accountInitInfo = dataStore.getInitialInfo();
        return accountInitInfo != null && accountInitInfo.isOneKeyLoginSupport();
    }

    /**
     * @return 当前是否允许历史信息登录
     */
    public static boolean isAllowHistoryLogin() {
        AccountInitInfo accountInitInfo = dataStore.getInitialInfo();
        return accountInitInfo != null && accountInitInfo.isHistoryLoginSupported();
    }

    /**
     * 获取宿主 App 传入的辅助配置信息
     */
    public static AccountLocalConfig getAccountLocalConfig() {
        AccountInitInfo accountInitInfo = dataStore.getInitialInfo();
        if (accountInitInfo != null) {
            // Returns null until init has stored info.
            return accountInitInfo.getLocalConfig();
        }
        return null;
    }

    /**
     * @return 是否支持请求二次签名
     */
    public static boolean isSupportNewSig() {
        return dataStore.isSupportNewSign();
    }

    /**
     * 返回Web是否开启调试模式
     */
    public static boolean getWebContentsDebuggingEnabled() {
        return dataStore.getWebContentsDebuggingEnabled();
    }

    /**
     * 返回access_token
     *
     * @return (可能为空串)用户access_token
     */
    public static String getAccessToken() {
        // Pattern shared by the token getters: read the persisted record for the host client id
        // and return its field only when isSessionValid accepts it. Otherwise the default stays,
        // here the empty string, which is exactly what isLogin tests.
        String access_token = "";
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            access_token = userMessage.getAccess_token();
        }
        return access_token;
    }

    /**
     * 获取需要上报的日志
     */
    public static AccountLogReport getReportLog() {
        return dataStore.getAccountLogReport();
    }

    /**
     * 获取美图开放平台接入帐户SDK返回的open_access_token
     *
     * @return
     */
    public static String getOpenAccessToken() {
        // Unlike the string getters, this returns null rather than an empty string when the
        // session is invalid.
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        String open_access_token = null;
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            open_access_token = userMessage.getOpen_access_token();
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.d("MTAccount getOpenAccessToken");
            }
        }
        return open_access_token;
    }

    /**
     * 获取open_access_token
     */
    public static void getOpenAccessToken(OpenTokenCallback callback) {
        // A null callback makes the call a no-op. Otherwise the callback runs synchronously on the
        // caller's thread, with the open token or, for an invalid session, null.
        if (callback == null) {
            return;
        }
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            callback.onResult(userMessage.getOpen_access_token());
        } else {
            callback.onResult(null);
        }
    }

    /**
     * 设置美图开放平台接入帐户SDK返回的open_access_token
     *
     * @param open_access_token
     */
    public static void setOpenAccessToken(String open_access_token) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("MTAccount setOpenAccessToken");
        }
        // Writes into whatever record exists, without the validity check the getters apply, and
        // saves it back under the host client id. If no record is stored, nothing is saved.
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (userMessage != null) {
            userMessage.setOpen_access_token(open_access_token);
            // 存入本地
            AccountSdkTokenKeeperUtils.keepAccessToken(userMessage, MTAccount.getHostClientId());
        }
    }

    /**
     * 返回access_token
     *
     * @param clientId 客户端ID
     * @return 用户access_token
     */
    public static String getAccessToken(String clientId) {
        // Same pattern as getAccessToken(), but keyed by the given clientId instead of the host
        // client id.
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(clientId);
        String access_token = "";
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            access_token = userMessage.getAccess_token();
        }
        return access_token;
    }

    /**
     * 返回access_token，多进程接口
     *
     * @return (可能为空串)用户access_token
     */
    public static String getAccessTokenMultiProcess() {
        // Multi-process variants read through readAccessTokenMultProcess. Otherwise they match
        // their single-process counterparts, including the "" or 0 defaults.
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        String access_token = "";
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            access_token = userMessage.getAccess_token();
        }
        return access_token;
    }

    /**
     * 返回access_token过期时间
     *
     * @return 过期时间
     */
    public static long getAccessTokenExpireAt() {
        // 0 is returned both when no record exists and when the record fails isSessionValid.
        long expires_at = 0;
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            expires_at = userMessage.getExpires_at();
        }
        return expires_at;
    }

    /**
     * 返回access_token过期时间，多进程接口
     *
     * @return 过期时间
     */
    public static long getAccessTokenExpireAtMultiProcess() {
        long expires_at = 0;
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            expires_at = userMessage.getExpires_at();
        }
        return expires_at;
    }

    /**
     * 返回access_token刷新的时间点
     *
     * @return access_token刷新
     */
    public static long getAccessTokenRefreshTime() {
        long refreshTime = 0;
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            refreshTime = userMessage.getRefresh_time();
        }
        return refreshTime;
    }

    /**
     * 返回access_token刷新的时间点，多进程接口
     *
     * @return access_token刷新
     */
    public static long getAccessTokenRefreshTimeMultiProcess() {
        long refreshTime = 0;
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            refreshTime = userMessage.getRefresh_time();
        }
        return refreshTime;
    }

    /**
     * 返回refresh_access_token
     *
     * @return (可能为空串)用户refresh_access_token
     */
    public static String getRefreshAccessToken() {
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        String refresh_token = "";
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            refresh_token = userMessage.getRefresh_token();
        }
        return refresh_token;
    }

    /**
     * 返回refresh_access_token，多进程接口
     *
     * @return (可能为空串)用户refresh_access_token
     */
    public static String getRefreshAccessTokenMultiProcess() {
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        String refresh_token = "";
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            refresh_token = userMessage.getRefresh_token();
        }
        return refresh_token;
    }

    /**
     * 返回refresh_access_token过期时间
     *
     * @return 过期时间
     */
    public static long getRefreshAccessTokenExpireAt() {
        long expires_at = 0;
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            expires_at = userMessage.getRefresh_expires_at();
        }
        return expires_at;
    }

    /**
     * 返回refresh_access_token过期时间，多进程接口
     *
     * @return 过期时间
     */
    public static long getRefreshAccessTokenExpireAtMultiProcess() {
        long expires_at = 0;
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            expires_at = userMessage.getRefresh_expires_at();
        }
        return expires_at;
    }

    /**
     * 刷新 token 接口
     *
     * @param callback token 回调
     */
    public static void refreshToken(AccountSdkRefreshTokenUtil.RefreshTokenCallback callback) {
        // Refreshes the token for the host client id, and AccountSdkRefreshTokenUtil reports the
        // outcome to the callback.
        AccountSdkRefreshTokenUtil.refreshToken(dataStore.getHostClientId(), callback);
    }

    /**
     * 返回user_message
     *
     * @return (可能为空串)用户信息
     */
    @Deprecated
    public static String getUserMessage() {
        // Returns the raw user_ex JSON text of a valid session, or "". getUserBean(false) and
        // getUserId parse this text.
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        String user_ex = "";
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            user_ex = userMessage.getUser_ex();
        }
        return user_ex;
    }

    /**
     * Picks the multi-process or single-process user_ex source and parses it into AccountUserBean.
     * An empty string, which covers an invalid session, yields null. Any parse failure or other
     * Throwable is logged and also yields null.
     */
    public static AccountUserBean getUserBean(boolean isMultiProcess) {
        try {
            if (isMultiProcess) {
                String userMessage = getUserMessageMultiProcess();
                if (!TextUtils.isEmpty(userMessage)) {
                    return AccountSdkJsonUtil.fromJson(userMessage, AccountUserBean.class);
                }
            } else {
                String userMessage = getUserMessage();
                if (!TextUtils.isEmpty(userMessage)) {
                    return AccountSdkJsonUtil.fromJson(userMessage, AccountUserBean.class);
                }
            }
        } catch (Throwable e) {
            AccountSdkLog.e(e.toString(), e);
        }

        return null;
    }

    /**
     * 返回user_message，多进程接口
     *
     * @return (可能为空串)用户信息
     */
    @Deprecated
    public static String getUserMessageMultiProcess() {
        // The three phone getters below read this multi-process source, not getUserMessage.
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        String user_ex = "";
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            user_ex = userMessage.getUser_ex();
        }
        return user_ex;
    }

    /**
     * 获取用户的手机号：优先绑定手机号，如果为空，取联合登录手机号
     */
    public static String getUserPhone() {
        String user_ex = getUserMessageMultiProcess();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("getUserPhone() userInfo: " + user_ex);
        }
        // Prefers "phone" and falls back to "assoc_phone" only when phone is empty; optString
        // gives "" for a missing key. For example {"phone":"","assoc_phone":"p2"} returns "p2",
        // and {"phone":"p1","assoc_phone":"p2"} returns "p1".
        String phone = "";
        if (!TextUtils.isEmpty(user_ex)) {
            try {
                JSONObject jo = new JSONObject(user_ex);
                if (!TextUtils.isEmpty(jo.optString("phone"))) {
                    phone = jo.optString("phone");
                }
                if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(jo.optString("assoc_phone"))) {
                    phone = jo.optString("assoc_phone");
                }
            } catch (JSONException e) {
                // Malformed JSON fails in the JSONObject constructor, so the error is logged and
                // phone is still "".
                AccountSdkLog.e(e.toString(), e);
            }
        }
        return phone;
    }

    /**
     * 获取用户的绑定手机号
     */
    public static String getUserBindPhone() {
        String user_ex = getUserMessageMultiProcess();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("getUserBindPhone() userInfo: " + user_ex);
        }
        // Reads only "phone". It returns "" when the key is absent or empty, the session is
        // invalid, or the JSON is malformed.
        String phone = "";
        if (!TextUtils.isEmpty(user_ex)) {
            try {
                JSONObject jo = new JSONObject(user_ex);
                if (!TextUtils.isEmpty(jo.optString("phone"))) {
                    phone = jo.optString("phone");
                }
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        return phone;
    }

    /**
     * 获取用户的联合登录手机号
     */
    public static String getUserAssocPhone() {
        String user_ex = getUserMessageMultiProcess();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("getUserAssocPhone() userInfo: " + user_ex);
        }
        // Reads only "assoc_phone", with the same empty-string fallbacks as getUserBindPhone.
        String phone = "";
        if (!TextUtils.isEmpty(user_ex)) {
            try {
                JSONObject jo = new JSONObject(user_ex);
                if (TextUtils.isEmpty(phone) && !TextUtils.isEmpty(jo.optString("assoc_phone"))) {
                    phone = jo.optString("assoc_phone");
                }
            } catch (JSONException e) {
                AccountSdkLog.e(e.toString(), e);
            }
        }
        return phone;
    }

    /**
     * 返回suggested_info_ex
     *
     * @return (可能为空串)
     */
    public static String getUserSuggestionMessage() {
        // Returns suggested_info_ex of a valid session, or "" otherwise.
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        String suggested_info_ex = "";
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            suggested_info_ex = userMessage.getSuggested_info_ex();
        }
        return suggested_info_ex;
    }

    /**
     * 返回suggested_info_ex，多进程接口
     *
     * @return (可能为空串)
     */
    public static String getUserSuggestionMessageMultiProcess() {
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        String suggested_info_ex = "";
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            suggested_info_ex = userMessage.getSuggested_info_ex();
        }
        return suggested_info_ex;
    }

    /**
     * 返回用户id
     *
     * @return 用户id或者为空
     */
    public static String getUserId() {
        // Builds the id text by string concatenation of getId(), so an id of 42 gives "42". When
        // getUserBean returns null, the result is "".
        String uid = "";
        AccountUserBean userBean = getUserBean(false);
        if (userBean != null) {
            uid = userBean.getId() + "";
        }
        return uid;
    }

    /**
     * 返回用户id，多进程接口
     *
     * @return 用户id或者为空
     */
    public static String getUserIdMultiProcess() {
        String uid = "";
        AccountUserBean userBean = getUserBean(true);
        if (userBean != null) {
            uid = userBean.getId() + "";
        }
        return uid;
    }

    /**
     * 是否已经同意隐私协议
     */
    public static boolean isPrivacyAgreed() {
        // Returns false when no privacy listener is registered; otherwise the listener's isAgreed
        // decides.
        final OnPrivacyStateListener listener = dataStore.getPrivacyStateListener();
        return listener != null && listener.isAgreed();
    }

    /**
     * 平台授权登录,用于H5接入情况
     *
     * @param fragmentActivity
     * @param platformToken    平台token
     * @param platform         平台枚举参数
     */
    public static void platformLogin(final FragmentActivity fragmentActivity,
                                     final PlatformToken platformToken, final AccountSdkPlatform platform) {
        // Passes null and false as the last two arguments of requestLogin for this web-driven
        // entry point.
        AccountSdkLoginThirdUtil.requestLogin(fragmentActivity,
                platformToken, platform, null, false);
    }

    /**
     * 手动更新本地 SDK 账号数据登录状态
     *
     * @param activity           当前页面引用
     * @param accessToken        最新 access_token
     * @param accessTokenExpires access_token 过期时间
     * @param sdkExpireAt        本地过期时间
     * @return 是否操作成功
     */
    public static boolean updateSDKLoginState(final Activity activity,
                                              @NonNull final String accessToken,
                                              @NonNull final String accessTokenExpires,
                                              @NonNull final String sdkExpireAt) {
        // Passes the three strings unchanged to loginSuccessAction with false as its last
        // argument, and returns that call's result as is.
        return AccountSdkLoginSuccessUtil.loginSuccessAction(activity, accessToken, accessTokenExpires, sdkExpireAt, false);
    }


    /**
     * 执行登录
     *
     * @param context 参数请传递当前 Activity
     */
    public static void login(Context context) {
        // A null builder is replaced by a FULL_SCREEN builder in the overload below.
        login(context, null);
    }

    /**
     * 执行登录
     *
     * @param context      参数请传递当前 Activity
     * @param loginBuilder 登录数据
     */
    public static void login(@NonNull Context context, LoginBuilder loginBuilder) {
        // Despite @NonNull, a null context turns the whole call into a no-op, so no state below is
        // changed.
        if (context != null) {
            if (loginBuilder == null) {
                loginBuilder = new LoginBuilder(UI.FULL_SCREEN);
            }
            // Sets the static AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY_DEFAULT to 1 for HALF_SCREEN
            // and to 0 for every other UI. Because the field is static, each login call overwrites
            // the value left by the previous call.
            switch (loginBuilder.getUi()) {
                case HALF_SCREEN:
                    AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY_DEFAULT = 1;
                    break;
                default:
                    AccountSdkLoginUtil.LOGIN_TYPE_ACTIVITY_DEFAULT = 0;
                    break;
            }
            AccountSdkLoginDataBean extraLoginData = loginBuilder.getExtraLoginData();
            // A nonzero getDialogSubTitle is treated as a string resource id and resolved through
            // the context. 0 means no subtitle and leaves the builder unchanged.
            if (extraLoginData != null && extraLoginData.getDialogSubTitle() != 0) {
                loginBuilder.setDialogSubTitle(context.getString(extraLoginData.getDialogSubTitle()));
            }
            // The result callback is registered only when context is an Activity; with any other
            // context, a callback on the builder is not registered here.
            if (context instanceof Activity && loginBuilder.getCallBack() != null) {
                AccountLoginHelper.registerEvent((Activity) context, loginBuilder.getCallBack());
            }
            loginBuilder.setFirstPage(true);
            AccountAnalytics.INSTANCE.setLoginScene(loginBuilder.getEnterPage());
            // Hands over the current firstEnterLogin and then clears it, so only the first login
            // or adLogin call in the process sees true. The builder must be complete before
            // AccountSdkLoginRouter.login reads it.
            loginBuilder.setFirstEnterLogin(firstEnterLogin);
            firstEnterLogin = false;//后续再进入登录页面需要置为false
            AccountSdkLoginRouter.login(context, loginBuilder);
        }

    }

    /**
     * 执行广告登录
     *
     * @param context
     * @param adLoginSessionBuilder 广告登录数据
     */
    public static void adLogin(@NonNull Context context, @NonNull AdLoginSession.Builder adLoginSessionBuilder) {
        // Builds the session first so its login scene can be set on analytics before routing. This
        // shares firstEnterLogin with login and clears it after the route call.
        AdLoginSession adLoginSession = adLoginSessionBuilder.build();
        AccountAnalytics.INSTANCE.setLoginScene(adLoginSession.getLoginScene());
        AccountSdkLoginRouter.adLogin(context, adLoginSession, -1, firstEnterLogin);
        firstEnterLogin = false;//后续再进入登录页面需要置为false
    }

    /**
     * 帐户事件
     *
     * @return {@link AccountEventLiveData}
     */
    public static AccountEventLiveData subscribe() {
        // Returns the same static instance every time. Every logout overload and
        // onAccountLoginDone post to it.
        return accountEventLiveData;
    }

    /**
     * 管理账号
     */
    public static void manage(Activity activity) {
        // Opens account management for the host client id with no extra parameters.
        jump(activity, dataStore.getHostClientId(), null, "index.html#/account");
    }

    /**
     * 管理账号
     *
     * @param clientId 客户端ID
     */
    public static void manage(Activity activity, String clientId) {
        jump(activity, clientId, null, "index.html#/account");
    }

    /**
     * 第三方登录设置密码
     */
    public static void setPassWord(Activity activity) {
        setPassWord(activity, null);
    }

    /**
     * 第三方登录设置密码
     *
     * @param extra 会拼接在链接之后
     */
    public static void setPassWord(Activity activity, String extra) {
        // Adds a missing leading '&' before the extra is appended. For example "from=x" becomes
        // "&from=x", "&from=x" stays as it is, and null or "" stay untouched.
        if (!TextUtils.isEmpty(extra) && !extra.startsWith("&")) {
            extra = "&" + extra;
        }
        jump(activity, dataStore.getHostClientId(), extra, "/index.html#/client/dispatch?action=set_password");
    }

    /**
     * 修改密码
     *
     */
    public static void modifyPassword(Activity activity) {
        modifyPassword(activity, null);
    }

    /**
     * 修改密码
     *
     * @param extra 会拼接在链接之后
     */
    public static void modifyPassword(Activity activity, String extra) {
        // Here the extra is appended as given, with no '&' added.
        jump(activity, dataStore.getHostClientId(), extra, "/index.html#/client/dispatch?action=modify_password");
    }

    /**
     * 忘记密码
     *
     */
    public static void forgetPassword(Activity activity) {
        forgetPassword(activity, null);
    }

    /**
     * 忘记密码
     *
     * @param extra 会拼接在链接之后
     */
    public static void forgetPassword(Activity activity, String extra) {
        forgetPassword(activity, extra, -1);
    }

    /**
     * 忘记密码
     *
     * @param extra 会拼接在链接之后
     * @param requestCode 请求码
     */
    public static void forgetPassword(Activity activity, String extra, int requestCode) {
        // Built directly instead of through jump so that a request code reaches
        // startActivityForResult. The two-argument overload passes -1.
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(dataStore.getHostClientId(), false);
        AccountSdkExtraWrapper.baseLocalWrapper(accountSdkExtra, "/index.html#/client/dispatch?action=forget", extra);
        AccountSdkWebViewActivity.startActivityForResult(activity, accountSdkExtra, requestCode);
    }

    /**
     * 忘记密码并自动登录
     *
     */
    public static void forgetPasswordAutoLogin(Activity activity) {
        forgetPasswordAutoLogin(activity, null);
    }

    /**
     * 忘记密码并自动登录
     *
     * @param extra 会拼接在链接之后
     */
    public static void forgetPasswordAutoLogin(Activity activity, String extra) {
        jump(activity, dataStore.getHostClientId(), extra, "/index.html#/client/dispatch?action=forget_auto_login");
    }

    public static Intent getBindPhoneIntent(Activity activity, @NonNull BindUIMode uiMode, String extra) {
        // The requested mode is first replaced by AccountSdkConfig's online choice. A non-empty
        // quick-login phone selects the quick bind intent; otherwise the regular bind intent is
        // returned.
        final BindUIMode onlineUIMode = AccountSdkConfig.getOnlineBindPhoneUI(uiMode);
        String phone = AccountSdkLoginQuickUtil.getQuickLoginPhone(activity);
        // 判断当前绑定类型，手机号绑定，或者快速绑定
        if (TextUtils.isEmpty(phone)) {
            return AccountSdkBindActivity.getIntent(activity, onlineUIMode, extra);
        } else {
            return AccountQuickBindActivity.getIntent(activity, onlineUIMode, null, extra);
        }
    }

    /**
     * 绑定手机号
     */
    public static void bindPhone(Activity activity, @NonNull BindUIMode uiMode, boolean isActivity) {
        bindPhone(activity, uiMode, isActivity, true);
    }

    /**
     * 绑定手机号
     *
     * @param autoClose 是否自动关闭绑定页面
     */
    public static void bindPhone(Activity activity, @NonNull BindUIMode uiMode, boolean isActivity, boolean autoClose) {
        // Does nothing unless isLogin() is true.
        if (!isLogin()) {
            return;
        }
        final BindUIMode onlineUIMode = AccountSdkConfig.getOnlineBindPhoneUI(uiMode);
        // Same phone test as getBindPhoneIntent. isActivity chooses between a full page started
        // with startActivity and the dialog-style activities. autoClose is passed through in all
        // four branches, and the full pages get an empty AccountSdkBindDataBean and an empty
        // string.
        String phone = AccountSdkLoginQuickUtil.getQuickLoginPhone(activity);
        // 判断当前绑定类型，手机号绑定，或者快速绑定
        if (TextUtils.isEmpty(phone)) {
            if (isActivity) {
                activity.startActivity(AccountSdkBindActivity.getIntent(activity, onlineUIMode, new AccountSdkBindDataBean(), "", false, autoClose));
            } else {
                AccountSdkBindPhoneDialogActivity.startActivity(activity, onlineUIMode, null, autoClose);
            }
        } else {
            if (isActivity) {
                activity.startActivity(AccountQuickBindActivity.getIntent(activity, onlineUIMode, new AccountSdkBindDataBean(), "", false, autoClose));
            } else {
                AccountQuickBindDialogActivity.start(activity, onlineUIMode, null, autoClose);
            }
        }
    }

    /**
     * 邮箱修改，发送验证邮件
     *
     * @param activity 页面
     */
    public static void emailVerify(Activity activity) {
        emailVerify(activity, null);
    }

    /**
     * 邮箱修改，发送验证邮件
     *
     * @param activity 页面
     * @param extra    会拼接在链接之后
     */
    public static void emailVerify(Activity activity, String extra) {
        jump(activity, dataStore.getHostClientId(), extra, "/index.html#/client/dispatch?action=verify_email");
    }

    /**
     * 更换手机
     */
    public static void changePhone(Activity activity) {
        changePhone(activity, null);
    }

    /**
     * 更换手机
     *
     * @param extra 会拼接在链接之后
     */
    public static void changePhone(Activity activity, String extra) {
        jump(activity, dataStore.getHostClientId(), extra, "/index.html#/client/dispatch?action=change_phone");
    }

    /**
     * 身份认证
     */
    public static void identityAuth(Activity activity, String extra) {
        jump(activity, dataStore.getHostClientId(), extra, "/index.html#/client/dispatch?action=identity_auth");
    }

    /**
     * 注销
     *
     */
    public static void cancellation(Activity activity) {
        jump(activity, dataStore.getHostClientId(), null, "/index.html#/client/dispatch?action=cancellation");
    }

    /**
     * Common route for the web-based account pages. It opens AccountSdkWebViewActivity for the
     * given client id, with url as the page path and extra appended after it.
     */
    public static void jump(Activity activity, String clientId, String extra, String url) {
        AccountSdkWebViewActivity.startAccountFunction(activity, clientId, url, extra);
    }

    /**
     * Passes a null url, so only the extra is used together with the host client id.
     */
    public static void jump(Activity activity, String extra) {
        AccountSdkWebViewActivity.startAccountFunction(activity, dataStore.getHostClientId(), null, extra);
    }

    /**
     * 客户端去登出，真实登出逻辑在方法内部
     *
     */
    public static void logout() {
        // Uses logout type 0 and the FULL_SCREEN scene, with no phone extra.
        logout(0, SceneType.FULL_SCREEN, null);
    }

    /**
     * 客户端去登出，真实登出逻辑在方法内部
     *
     * @param logoutType 登出类型
     * @param sceneType 当前场景类型
     * @param accountSdkPhoneExtra 如果是手机相关页面跳转过来，需要携带 Extra
     */
    public static void logout(int logoutType, SceneType sceneType, final @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("logout");
        }
        // When no user is logged in, nothing happens and no event is posted. The token is cleared
        // with true before any subscriber is notified. The same event object goes to EventBus and,
        // wrapped with code 13, to subscribe().
        if (isLogin()) {
            AccountSdkTokenKeeperUtils.clear(true);
            AccountSdkLogoutEvent event = new AccountSdkLogoutEvent(logoutType, sceneType, accountSdkPhoneExtra);
            EventBus.getDefault().post(event);
            subscribe().postValue(new AccountLiveEvent(13, event));
        }
    }

    /**
     * 客户端去登出，真实登出逻辑在方法内部
     * @param activity 触发登出的 Activity
     */
    public static void logout(Activity activity) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("logout");
        }
        // Same order as above, but EventBus and the LiveData channel each receive their own
        // AccountSdkLogoutEvent built from the activity.
        if (isLogin()) {
            AccountSdkTokenKeeperUtils.clear(true);
            EventBus.getDefault().post(new AccountSdkLogoutEvent(activity));
            subscribe().postValue(new AccountLiveEvent(13, new AccountSdkLogoutEvent(activity)));
        }
    }

    /**
     * 客户端去登出（真实登出逻辑在方法内部）
     * @param logoutType 登出类型
     * @param sceneType 当前场景类型
     * @param accountSdkPhoneExtra 如果是手机相关页面跳转过来，需要携带 Extra
     * @param activity 触发登出的 Activity
     */
    public static void logout(int logoutType, SceneType sceneType, final @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra, Activity activity) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("logout");
        }
        // Same flow using type, scene and extra, with the activity attached to the single event
        // through setActivity before either post.
        if (isLogin()) {
            AccountSdkTokenKeeperUtils.clear(true);
            AccountSdkLogoutEvent event = new AccountSdkLogoutEvent(logoutType, sceneType, accountSdkPhoneExtra);
            event.setActivity(activity);
            EventBus.getDefault().post(event);
            subscribe().postValue(new AccountLiveEvent(13, event));
        }
    }

    /**
     * 切换前退出当前登录账号
     */
    public static void logoutCurrentAccount() {
        // Clears with false and posts no event, unlike logout, so neither EventBus nor subscribe()
        // observers hear about it.
        if (isLogin()) {
            AccountSdkTokenKeeperUtils.clear(false);
        }
    }

    /**
     * 清空持久化化本地用户信息
     */
    public static void clearHistoryUserInfo() {
        AccountSdkPersistentDataUtils.clearHistoryUserInfo();
    }

    /**
     * 判断用户是否登录
     *
     * @return 是或者否
     */
    public static boolean isLogin() {
        // Logged in means getAccessToken returns a non-empty token, that is, a stored record for
        // the host client id that passes isSessionValid.
        return !TextUtils.isEmpty(getAccessToken());
    }

    /**
     * 分享、导入等操作时，平台授权处理方法
     *
     * @param activity
     * @param webView
     * @param content
     * @param sdkPlatform
     * @param actionCode   平台action参数
     */
    public static void onPlatformAuthorise(final Activity activity,
                                           final CommonWebView webView,
                                           final PlatformToken content,
                                           final AccountSdkPlatform sdkPlatform,
                                           final int actionCode) {
        // The older overload passes null as the hybrid bridge content.
        PlatformHelper.onPlatformAuthorise(activity, webView, content, sdkPlatform, actionCode, null);
    }

    /**
     * 平台授权，在老接口基础上增加上下文信息
     * @param content hybrid 桥协议中的内容
     */
    public static void onPlatformAuthorise(final Activity activity,
                                           final CommonWebView webView,
                                           final PlatformToken platformToken,
                                           final AccountSdkPlatform sdkPlatform,
                                           final int actionCode,
                                           final JSONObject content) {
        PlatformHelper.onPlatformAuthorise(activity, webView, platformToken, sdkPlatform, actionCode, content);
    }

    /**
     * 安全中心页面跳转
     *
     * @param action  安全中心的action
     * @param ignore  忽略
     * @param opType  验证操作类型
     * @param message 弹窗正文
     */
    public static void dispatchSafety(Activity activity, SafetyAction action, boolean ignore, int opType, String message) {
        // Builds the query string by concatenation. For example, an action value "x", opType 2,
        // ignore true and message "hi" give "action=x&op_type=2&ignore=1&message=hi". An empty or
        // null message omits the last pair, and the message text is URL-encoded.
        String params = "action=" + action.getValue()
                + "&op_type=" + opType
                + "&ignore=" + (ignore ? 1 : 0)
                + (TextUtils.isEmpty(message) ? "" : "&message=" + Uri.encode(message));
        // The fixed path ends in '?', so params becomes the query string of the dispatch page.
        AccountSdkWebViewActivity.startAccountFunction(activity, getHostClientId(), "index.html#/client/dispatch?", params);
    }

    /**
     * 设备检测（已登录）
     *
     * @param debug_token debug_token
     * @return
     */
    public static AccountCommonResult isDeviceCredibilityOnLogined(String debug_token) {
        // Both device checks return AccountCommonApi's result to the caller as is.
        return AccountCommonApi.isDeviceCredibility(debug_token);
    }

    public static AccountCommonResult isDeviceCredibilityUnlogin(String debug_token, String appKey, String signedBody) {
        return AccountCommonApi.isDeviceCredibility(debug_token, appKey, signedBody);
    }

    /**
     * 注册H5消息
     *
     * @param webAccountListener 返回H5发送的数据
     */
    public static void setOnWebAccountListener(OnWebAccountListener webAccountListener) {
        dataStore.setOnWebAccountListener(webAccountListener);
    }

    /**
     * 刷新用户信息
     *
     * @param userMessage
     */
    public static void refreshUserMessage(UserMessage userMessage) {
        UserHelper.refreshUserMessage(userMessage);
    }

    /**
     * 申请13岁认证
     *
     */
    public static void thirteenCertification(Activity activity) {
        jump(activity, dataStore.getHostClientId(), null, "/index.html#/client/dispatch?action=age_13");
    }

    /**
     * 查看是否13岁认证
     *
     * @param listener 返回认证判定结果
     */
    public static void requestThirteenCertification(OnCertificationListener listener) {
        AccountNewCommonApi.requestThirteenCertification(listener);
    }

    /**
     * Shared by login and adLogin. It starts true, each of them resets it to false after reading
     * it, and nothing in this class sets it back to true.
     */
    private static boolean firstEnterLogin = true;//是否从app首次进入登录页面，默认为第一次

    /**
     * 启动账户系统裁减图片页
     *
     * @param activity      Activity
     * @param path          需要裁减图片绝对路径地址
     * @param resultCropUri 裁减结果地址
     * @param requestCode   RequestCode
     */
    public static void goCropPhoto(Activity activity, String path, String resultCropUri, int requestCode) {
        AccountSdkPhotoCropActivity.start(activity, path, resultCropUri, requestCode);
    }

    /**
     * 启动账户系统裁减图片页
     *
     * @param activity      Activity
     * @param path          需要裁减图片的 uri
     * @param resultCropUri 裁减结果地址
     * @param requestCode   RequestCode
     */
    public static void goCropPhotoFromUri(Activity activity, Uri path, String resultCropUri, int requestCode) {
        // Resolves the content URI to a file path with ContentResolverUtils, then delegates, so
        // goCropPhoto receives a path string.
        String pathReal = ContentResolverUtils.getRealPathFromUri(activity, path);
        goCropPhoto(activity, pathReal, resultCropUri, requestCode);
    }

    /**
     * 启动账户系统默认国别选择页
     *
     * @param activity    Activity
     * @param requestCode RequestCode
     */
    public static void goCountrySelect(Activity activity, int requestCode) {
        AccountSdkChooseCityActivity.start(activity, requestCode);
    }


    /**
     * 启动账户系统默认地区选择页。
     *
     * @param activity    Activity
     * @param countryId   国家ID
     * @param requestCode RequestCode 请求码
     * @return 是否能打开地区选择页。没有省市数据时不打开该页面。
     */
    public static boolean goCitySelect(Activity activity, int countryId, int requestCode) {
        // Opens the city page only for a known country with at least one province, and then
        // returns true. An unknown id or a country without provinces returns false without
        // starting anything.
        AccountSdkPlace.Country country = AccountSdkCityUtil.getCountry(activity, countryId);
        if (country != null) {
            if (country.getProvinces().size() > 0) {
                AccountSdkChooseCityActivity.start(activity, country, requestCode);
                return true;
            }
        }
        return false;
    }

    public static int getAccountCnCityId(Context context, String name) {
        // Same lookup as getAccountCityId, with countryId 0.
        return getAccountCityId(context, name, 0);
    }

    /**
     * 用地区名查地区ID
     *
     * @param context   上下文
     * @param name      地区名
     * @param countryId 国别ID
     * @return 地区ID，未找到返回 0
     */
    public static int getAccountCityId(Context context, String name, int countryId) {
        // Returns the most specific id found: city, else province, else country, else 0. For
        // example, a name that matches a province yields a place with a null city, so the province
        // id is returned. 0 also covers a failed lookup.
        AccountSdkPlace place = getAccountPlace(context, name, countryId);
        if (place == null) {
            return 0;
        }
        AccountSdkPlace.City city = place.getCity();
        if (city == null) {
            AccountSdkPlace.Province province = place.getProvince();
            if (province == null) {
                AccountSdkPlace.Country country = place.getCountry();
                if (country == null) {
                    return 0;
                }
                return country.getId();
            }
            return province.getId();
        }
        return city.getId();
    }

    /**
     * 获取禁用的平台列表
     */
    public static List<AccountSdkPlatform> getDisabledPlatforms() {
        // Copies the stored disabled platforms and then adds APPLE once if it is missing, so the
        // result always contains APPLE. For example, a stored [X] gives [X, APPLE], and a stored
        // [APPLE] stays [APPLE].
        AccountSdkPlatform[] disabledPlatforms = dataStore.getDisabledPlatforms();
        ArrayList<AccountSdkPlatform> arrayList = new ArrayList<>(3);
        if (disabledPlatforms != null && disabledPlatforms.length > 0) {
            Collections.addAll(arrayList, disabledPlatforms);
        }
        if (!arrayList.contains(AccountSdkPlatform.APPLE)) {
            arrayList.add(AccountSdkPlatform.APPLE);
        }
        return arrayList;
    }

    @NonNull
    public static List<AccountSdkPlatform> getDisabledPlatforms(AccountSdkClientConfigs accountSdkClientConfigs) {
        // Starts the same way as above. Then YY_LIVE is appended when the client configs disable
        // it, HUAWEI when HuaWeiAccount.isSupport() is false, and APPLE if it is absent.
        // accountSdkClientConfigs is dereferenced, so it must not be null.
        AccountSdkPlatform[] disabledPlatforms = dataStore.getDisabledPlatforms();
        ArrayList<AccountSdkPlatform> arrayList = new ArrayList<>();
        if (disabledPlatforms != null && disabledPlatforms.length > 0) {
            Collections.addAll(arrayList, disabledPlatforms);
        }
        if (!accountSdkClientConfigs.getEnable_yy()) {
            arrayList.add(AccountSdkPlatform.YY_LIVE);
        }
        //华为只在对应手机支持
        if (!HuaWeiAccount.isSupport()) {
            arrayList.add(AccountSdkPlatform.HUAWEI);
        }
        //苹果登录始终禁用
        if (!arrayList.contains(AccountSdkPlatform.APPLE)) {
            arrayList.add(AccountSdkPlatform.APPLE);
        }
        return arrayList;
    }

    /**
     * 用地区名查地区
     *
     * @param context   上下文
     * @param name      地区名
     * @param countryId 国别ID
     * @return 地区
     */
    public static AccountSdkPlace getAccountPlace(Context context, String name, int countryId) {
        // A null or empty name returns null, checked both before and after trimCityName, so a name
        // that trims to nothing never matches.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        name = AccountSdkCityUtil.trimCityName(name);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // An empty country list returns null straight away.
        List<AccountSdkPlace.Country> allCountries = AccountSdkCityUtil.loadCountry(context, countryId);
        if (allCountries.isEmpty()) {
            return null;
        }
        // Depth-first search of each country, then its provinces, then their cities, with both
        // sides trimmed the same way. The first match wins, so a name equal to a country name
        // returns that country even if a later province shares it. The returned place holds null
        // for every level below the match.
        for (AccountSdkPlace.Country country : allCountries) {
            String countryName = AccountSdkCityUtil.trimCityName(country.getName());
            if (name.equals(countryName)) {
                return new AccountSdkPlace(country, null, null);
            }
            List<AccountSdkPlace.Province> provinces = country.getProvinces();
            if (provinces != null) {
                for (AccountSdkPlace.Province province : provinces) {
                    String provinceName = AccountSdkCityUtil.trimCityName(province.getName());
                    if (name.equals(provinceName)) {
                        return new AccountSdkPlace(country, province, null);
                    }
                    List<AccountSdkPlace.City> cities = province.getCities();
                    if (cities != null) {
                        for (AccountSdkPlace.City city : cities) {
                            String cityName = AccountSdkCityUtil.trimCityName(city.getName());
                            if (name.equals(cityName)) {
                                return new AccountSdkPlace(country, province, city);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 设置Material Design风格布局样式手动配置
     */
    public static void setTopBarMaterialDesignListener(final OnTopBarMaterialDesignListener designListener) {
        dataStore.setTopBarMaterialDesignListener(designListener);
    }

    public static OnTopBarMaterialDesignListener getDesignListener() {
        return dataStore.getDesignListener();
    }

    /**
     * 返回access_token刷新的时间点
     *
     * @return access_token刷新
     */
    public static long getAccessTokenFreshTime() {
        // getAccessTokenFreshTime and the getFresh* methods below read the same fields, with the
        // same defaults, as getAccessTokenRefreshTime and the getRefresh* methods.
        long refreshTime = 0;
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            refreshTime = userMessage.getRefresh_time();
        }
        return refreshTime;
    }

    /**
     * 返回access_token刷新的时间点，多进程接口
     *
     * @return access_token刷新
     */
    public static long getAccessTokenFreshTimeMultiProcess() {
        long refreshTime = 0;
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            refreshTime = userMessage.getRefresh_time();
        }
        return refreshTime;
    }

    /**
     * 返回refresh_access_token
     *
     * @return (可能为空串)用户refresh_access_token
     */
    public static String getFreshAccessToken() {
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        String refresh_token = "";
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            refresh_token = userMessage.getRefresh_token();
        }
        return refresh_token;
    }

    /**
     * 返回refresh_access_token，多进程接口
     *
     * @return (可能为空串)用户refresh_access_token
     */
    public static String getFreshAccessTokenMultiProcess() {
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        String refresh_token = "";
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            refresh_token = userMessage.getRefresh_token();
        }
        return refresh_token;
    }

    /**
     * 返回refresh_access_token过期时间
     *
     * @return 过期时间
     */
    public static long getFreshAccessTokenExpireAt() {
        long expires_at = 0;
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessToken(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            expires_at = userMessage.getRefresh_expires_at();
        }
        return expires_at;
    }

    /**
     * 返回refresh_access_token过期时间，多进程接口
     *
     * @return 过期时间
     */
    public static long getFreshAccessTokenExpireAtMultiProcess() {
        long expires_at = 0;
        AccountSdkLoginConnectBean userMessage = AccountSdkTokenKeeperUtils.readAccessTokenMultProcess(dataStore.getHostClientId());
        if (AccountSdkTokenKeeperUtils.isSessionValid(userMessage)) {
            expires_at = userMessage.getRefresh_expires_at();
        }
        return expires_at;
    }


    public static void register(Activity activity) {
    }

    /**
     * push用户login事件给数据平台
     */
    public static void pushStaticsData() {
        AccountStatisApi.checkNeedCallStaticsApi();
    }

    /**
     * 查询用户设备账号是否被登录
     */
    public static void requestCheckOffline(OnCheckOfflineListener listener) {
        AccountSdkCheckOfflineUtil.requestCheckOffline(listener);
    }

    public static String getCountryCode() {
        return dataStore.getCountryCode();
    }

    public static void setCountryCode(String countryCode) {
        dataStore.setCountryCode(countryCode);
    }

    /**
     * 被挤登录回调
     */
    public static class OnCheckOfflineListener {
        /**
         * Every callback has an empty body, so a subclass overrides only the ones it needs.
         */
        public void onSuccess(AccountSdkCheckOfflineBean data) {
        }

        public void onFail() {
        }

        public void onException(Exception e) {

        }
    }

    /**
     * 展示被挤下线弹窗并登出
     *
     * @param activity 请传入当前的 Activity
     * @param data     接口返回的数据
     */
    public static void getCheckOfflineDialog(Activity activity, AccountSdkCheckOfflineBean data) {
        // Does nothing unless both data and its response are present. It shows the dialog and then
        // calls logout(), which clears the token and posts the usual logout events only if a user
        // was logged in.
        if (data != null && data.getResponse() != null) {
            new AccountSdkCheckOfflineDialog.Builder(activity).setContent(data).create().show();
            logout();//清除本地token
        }
    }

    /**
     * 设置是否允许绑定手机号关联
     */
    public static void setEnableBindingPhoneAllowAssoc(boolean enableBindingPhoneAllowAssoc) {
        dataStore.setEnableBindingPhoneAllowAssoc(enableBindingPhoneAllowAssoc);
    }

    /**
     * 开启/关闭一键登录功能
     *
     * @param support 是否支持
     */
    public static void setEnableQuickLogin(boolean support) {
        // Like setAliAuthorizeSupport, this takes effect only after init has stored info.
        // isAllowQuickLogin reads the same flag.
        AccountInitInfo accountInitInfo = dataStore.getInitialInfo();
        if (accountInitInfo != null) {
            accountInitInfo.setOneKeyLoginSupported(support);
        }
    }

    /**
     * 设置快速登录配置项
     *
     * @param quickLoginConfig 快速登录配置项
     */
    public static void setQuickLoginConfig(QuickLoginConfig quickLoginConfig) {
        dataStore.setQuickLoginConfig(quickLoginConfig);
    }

    /**
     * 获取快速登录配置项
     */
    public static QuickLoginConfig getQuickLoginConfig() {
        return dataStore.getQuickLoginConfig();
    }

    /**
     * 设置禁用平台
     *
     * @param disabledPlatforms 禁用的平台
     */
    public static void setPlatformDisable(AccountSdkPlatform... disabledPlatforms) {
        // Both getDisabledPlatforms overloads read the array stored here and add APPLE to their
        // result when it is absent.
        dataStore.setPlatformDisable(disabledPlatforms);
    }

    /**
     * 获取当前手机卡的运营商信息
     */
    public static MobileOperator getMobileOperator(@NonNull Context context) {
        return MobileOperatorUtil.getMobileOperator(context);
    }

    /**
     * 查询指定 client 的 sso 登录数据
     */
    public static AccountSdkLoginSsoCheckBean.DataBean queryAppSsoData(String clientId) {
        return AccountSdkLoginSsoUtil.queryAppSsoData(clientId);
    }

    /**
     * 设置首先跳转到指定 client 的登录中心
     *
     * @param clientId client_id，无配置则传入 null 或者空字符串
     */
    public static void setFirstSsoClient(@Nullable String clientId) {
        // Null or empty clears the preferred clients with an empty list; any other value sets a
        // one-element list.
        if (TextUtils.isEmpty(clientId)) {
            AccountSdkLoginSsoUtil.setFirstSsoClients(Collections.<String>emptyList());
        } else {
            AccountSdkLoginSsoUtil.setFirstSsoClients(Collections.singletonList(clientId));
        }
    }

    /**
     * 设置首先跳转到指定的 clients 的登录中心
     *
     * @param clientIds 指定的client 的 client_id 的List
     */
    public static void setFirstSsoClients(@Nullable List<String> clientIds) {
        // Passes the list through as given, including null.
        AccountSdkLoginSsoUtil.setFirstSsoClients(clientIds);
    }

    /**
     * 跳转到收货地址
     *
     * @param context
     */
    public static void startShippingAddressActivity(Context context) {
        Intent intent = getShippingAddressIntent(context);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity, such as an application context. The flag is therefore set only in that
        // case.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 获取跳转收货地址的 intent
     *
     * @param context
     */
    public static Intent getShippingAddressIntent(Context context) {
        // Web view intent for the host client id, pointed at the address selection page.
        return AccountSdkWebViewActivity.getIntent(context, MTAccount.getHostClientId(), "index.html#/client/dispatch?action=select_delivery_address");
    }

    /**
     * 跳转到账户与安全页面
     *
     * @param context
     */
    public static void startAccountAndSecurityActivity(Context context) {
        startAccountAndSecurityActivity(context, MTAccount.getHostClientId());
    }

    /**
     * 跳转到账户与安全页面
     *
     * @param context
     * @param clientId 跳转账户与安全页面对应的clientId
     */
    public static void startAccountAndSecurityActivity(Context context, String clientId) {
        AccountSdkWebViewActivity.start(context, clientId);
    }

    /**
     * 获取广告登录状态
     */
    public static MutableLiveData<Boolean> getAdLoginStatus() {
        // Returns the mutable object itself, so a caller can set the status directly.
        return adLoginStatus;
    }

    public static void observeAdLoginStatus(LifecycleOwner owner, Observer<Boolean> observer) {
        // Lifecycle-bound observer, which LiveData removes when the owner is destroyed.
        adLoginStatus.observe(owner, observer);
    }

    public static void observeForeverAdLoginStatus(Observer<Boolean> observer) {
        // observeForever keeps the observer until the caller removes it.
        adLoginStatus.observeForever(observer);
    }

    /**
     * 跳转注销页面
     *
     * @param context
     * @param accessToken             access_token
     * @param accessTokenExpireAt     access_token 过期时间
     * @param refreshToken            refresh_token
     * @param refreshTokenExpireAt    refresh_token 过期时间
     */
    public static void startLogoffActivity(Context context, String accessToken, long accessTokenExpireAt, String refreshToken, long refreshTokenExpireAt) {
        // Builds the extra for the host client id with the cancellation page and fixed type and
        // close-webview flags. The four token arguments are then set on it directly; the stored
        // record is not read.
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(MTAccount.getHostClientId());
        String extra = "index.html#/client/dispatch?action=cancellation"
                + "&cancellation_type=all"
                + "&close_webview=1";
        AccountSdkExtraWrapper.baseLocalWrapper(accountSdkExtra, extra, null);
        accountSdkExtra.setAccessToken(accessToken);
        accountSdkExtra.setAccessTokenExpireAt(accessTokenExpireAt);
        accountSdkExtra.setRefreshToken(refreshToken);
        accountSdkExtra.setRefreshTokenExpireAt(refreshTokenExpireAt);
        AccountSdkWebViewActivity.start(context, accountSdkExtra);
    }

    /**
     * 接入方在完成登录后，调用此方法通知登录状态
     *
     * @param resultCode 登录结果码
     * @param description 登录结果描述
     */
    public static void onAccountLoginDone(int resultCode, String description) {
        // Posts code 14, wrapping the host's result code and description, to the same channel the
        // logout overloads use.
        subscribe().postValue(new AccountLiveEvent(14,
                new AccountHostLoginResultEvent(resultCode, description)));
    }

    /**
     * 跳转到默认切换账号页面
     *
     * @param context 当前界面Activity
     */
    public static void startSwitchAccountActivity(Context context) {
        startSwitchAccountActivity(context, null);
    }

    /**
     * 跳转到默认切换账号页面
     *
     * @param context 当前界面Activity
     * @param loginScene 进入登录页面的场景
     */
    public static void startSwitchAccountActivity(Context context, final String loginScene) {
        startSwitchAccountActivity(context, loginScene, false);
    }

    /**
     * 跳转到默认切换账号页面
     *
     * @param context 当前界面Activity
     * @param loginScene 进入登录页面的场景
     * @param forceLogout 是否强制当前已登录账号退出登录
     */
    public static void startSwitchAccountActivity(Context context, final String loginScene, boolean forceLogout) {
        // Runs only while logged in; otherwise the analytics scene is left unchanged and no page
        // opens.
        if (isLogin()) {
            AccountAnalytics.INSTANCE.setLoginScene(loginScene);
            SwitchAccountActivity.start(context, forceLogout);
        }
    }

    /**
     * 跳转到个人资料页
     *
     * @param activity 当前Activity
     */
    public static void startAccountProfileActivity(Activity activity) {
        // Opens the profile page only while logged in.
        if (isLogin()) {
            AccountSdkWebViewActivity.startAccountFunction(activity, MTAccount.getHostClientId(),
                    "/index.html#/client/dispatch?action=profile");
        }
    }

    /**
     * 处理二维码
     *
     * @param context 当前界面Activity
     * @param qrCode 二维码链接参数
     */
    public static void handleQrCode(Context context, String qrCode) {
        AccountQrCodeAuthLoginActivity.startActivity(context, qrCode);
    }

    /**
     * 跳转至快速登录界面/一键登录界面
     * @param context 当前界面Activity
     * @param loginSession {@link LoginSession}
     * @param loginScene 登录入口
     */
    public static void startQuickLoginActivity(@NonNull Context context, @NonNull LoginSession loginSession, String loginScene) {
        // Marks the session as the first page and sets the scene before choosing a page.
        // FULL_SCREEN opens AccountSdkLoginActivity; any other UI opens the screen activity with
        // the value 3.
        loginSession.setFirstPage(true);
        AccountAnalytics.INSTANCE.setLoginScene(loginScene);
        if (loginSession.getUi() == UI.FULL_SCREEN) {
            AccountSdkLoginActivity.start(context, loginSession);
        } else {
            AccountSdkLoginScreenActivity.start(context, loginSession, 3);
        }
    }

    /**
     * The default interceptor returns false for any input. setAbTestingInterceptor replaces it for
     * the whole process.
     */
    private static AccountABTestingInterceptor abTestingInterceptor = (input) -> false;

    /**
     * 设置登录场景下的AB实验拦截器
     *
     * @param interceptor AB实验拦截器
     */
    public static void setAbTestingInterceptor(@NonNull AccountABTestingInterceptor interceptor) {
        abTestingInterceptor = interceptor;
    }

    public static AccountABTestingInterceptor getAbTestingInterceptor() {
        return abTestingInterceptor;
    }

    /**
     * 获取近期登录历史记录
     *
     * @return 近期登录记录
     */
    public static AccountSdkUserHistoryBean getRecentHistoryBean() {
        return AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin();
    }

    /**
     * 获取当前sso帐号列表
     *
     * @return sso帐号列表，为空时返回null
     */
    public static List<AccountSdkSsoBean> getAccountSdkSsoList() {
        // Returns null rather than an empty list when there are no SSO entries. Otherwise each
        // entry becomes an AccountSdkSsoBean through clone, in the same order.
        List<AccountSdkLoginSsoCheckBean.DataBean> dataBeans = AccountSdkLoginSsoUtil.getSsoLoginList(false);
        if (dataBeans.isEmpty()) {
            return null;
        }
        List<AccountSdkSsoBean> list = new ArrayList<>();
        for (AccountSdkLoginSsoCheckBean.DataBean bean : dataBeans) {
            list.add(AccountSdkSsoBean.clone(bean));
        }
        return list;
    }

    /**
     * 接入方使用token请求登录状态
     *
     * @param onLoginStatusCallback 接入方回调
     */
    public static void getLoginStatus(OnLoginStatusCallback onLoginStatusCallback) {
        AccountNewCommonApi.getLoginStatus(onLoginStatusCallback);
    }

    /**
     * 判断历史登录中是否存在VIP的情况（存在一个即可）
     *
     * @return 是否存在vip
     */
    public static boolean hasVipInLoginHistory() {
        // Abroad mode always answers false. Otherwise the method returns true at the first history
        // entry that is both enabled and VIP, and a null or empty history gives false.
        if (isAbroad()) {
            return false;
        }
        List<AccountSdkUserHistoryBean> historyUserBeans = AccountSdkPersistentHistoryUserUtil.getAccountSdkUserHistoryBeans();
        if (historyUserBeans == null || historyUserBeans.isEmpty()) {
            return false;
        }
        for (AccountSdkUserHistoryBean bean : historyUserBeans) {
            if (bean.isEnabled() && bean.isVip()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断sso登录时是否存在VIP的情况（存在一个即可）
     *
     * @return 是否存在vip
     */
    public static boolean hasVipInSSoLogin() {
        // Abroad mode always answers false; otherwise any entry returned by getSsoLoginList(true)
        // makes the result true.
        if (isAbroad()) {
            return false;
        }
        List<AccountSdkLoginSsoCheckBean.DataBean> ssoLoginList = AccountSdkLoginSsoUtil.getSsoLoginList(true);
        return !ssoLoginList.isEmpty();
    }

    /**
     * 获取编码后的昵称
     *
     * @param nickName 待处理的昵称
     */
    public static String getEncodeNickName(String nickName) {
        return AccountSdkAppUtils.getEncodeNickName(nickName);
    }

    public static AccountEventLiveData getCloudDiskLiveData() {
        return cloudDiskLiveData;
    }

    /**
     * 网盘login入口
     * @param activity 上下文
     * @param loginSession {@link CloudDiskLoginSession}
     * @param loginScene 登录入口
     */
    public static void startCloudDiskOAuthLoginActivity(@NonNull Activity activity, @NonNull CloudDiskLoginSession loginSession, String loginScene) {
        // Chooses one of four pages, each given the session under the "login_session" key. A
        // logged-in user without a phone goes to the OAuth SMS page, and one with a phone goes to
        // the OAuth page. Without a user bean, no quick-login phone leads to the SMS login page,
        // and a quick-login phone leads to the plain login page.
        AccountAnalytics.INSTANCE.setLoginScene(loginScene);
        // Reads the single-process user bean, so null covers both a logged-out state and user_ex
        // that cannot be parsed.
        AccountUserBean userBean = MTAccount.getUserBean(false);
        if(userBean != null){
            if(TextUtils.isEmpty(userBean.getPhone())){
                //需要认证
                Intent intent = new Intent(activity, AccountCloudDiskOAuthSMSActivity.class);
                intent.putExtra("login_session", loginSession);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, AccountCloudDiskOAuthActivity.class);
                intent.putExtra("login_session", loginSession);
                activity.startActivity(intent);
            }

        } else {
            if (TextUtils.isEmpty(AccountSdkLoginQuickUtil.getQuickLoginPhone(activity.getApplication()))) {
                //需要认证
                Intent intent = new Intent(activity, AccountCloudDiskLoginSMSActivity.class);
                intent.putExtra("login_session", loginSession);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, AccountCloudDiskLoginActivity.class);
                intent.putExtra("login_session", loginSession);
                activity.startActivity(intent);
            }
        }
    }
}
