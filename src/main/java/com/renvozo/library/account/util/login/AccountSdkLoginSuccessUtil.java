/*
 * Runs the shared steps after a login, registration or account switch succeeds. loginSuccessAction
 * fills in a missing platform, clears the offline uid and marks the privacy agreement as accepted,
 * and it may divert to a profile web page before anything is stored. Otherwise it logs out a
 * different current account and stores the tokens and history user. It then either signals a
 * same-account re-login or publishes a switch, register or login event through both MTAccount's
 * live data and EventBus. showUserInfo and getModuleClientListFromJsonObject are its helpers and
 * work on the same login bean.
 */
package com.renvozo.library.account.util.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkExtraWrapper;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.event.MTSwitchAccountEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPrivacyStateListener;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.library.account.util.AccountSdkCheckOfflineUtil;
import com.renvozo.library.account.util.AccountSdkJsonUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil;
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils;
import com.renvozo.library.application.BaseApplication;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkLoginSuccessUtil {
    public static final String KEY_ACCESS_TOKEN = "access_token";
    /**
     * The TYPE_* values are sent to the profile page as profile_type by showUserInfo.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER = 2;
    public static final int TYPE_LOGIN_SSO = 3;
    public static final String OPERATOR_NAME_SILENT_LOGIN = "silence";
    public static final String OPERATOR_NAME_SSO_LOGIN = "sso";
    /**
     * Wall-clock millis of the last login that published a switch, register or login event. It is
     * not updated on the profile-page path or on a same-account re-login.
     */
    public static long loginSuccessTime;

    /**
     * 与{@link AccountSdkLoginSuccessUtil#loginSuccessAction(Activity, String, AccountSdkLoginSuccessBean, String, boolean)} 唯一不同的是参数 json 为 String 类型
     *
     * 针对登录（切换登录）成功的一些通用处理
     *
     * @param json json 数据，解析为 {@link  AccountSdkLoginSuccessBean}
     * @param platform 如果 json 没有包含 platform，这里会使用 platform 值覆盖
     */
    public static boolean loginSuccessAction(Activity activity, String platform, String json, String name, boolean h5Login) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.printFullLog(json);
        }
        // The parsed bean goes to the main overload, so JSON that parses to null makes this return
        // false.
        return loginSuccessAction(activity, platform, AccountSdkJsonUtil.fromJson(json, AccountSdkLoginSuccessBean.class), name, h5Login);
    }

    public static boolean loginSuccessAction(Activity activity, String platform, AccountSdkLoginSuccessBean successBean) {
        return AccountSdkLoginSuccessUtil.loginSuccessAction(activity, platform, successBean, null, false);
    }

    public static boolean loginSuccessAction(Activity activity, String platform, AccountSdkLoginSuccessBean successBean, boolean h5Login) {
        return AccountSdkLoginSuccessUtil.loginSuccessAction(activity, platform, successBean, null, h5Login);
    }

    /**
     * 针对登录（切换登录）成功的一些通用处理
     *
     * @return false 表示登录数据为空或需要先完善资料页
     */
    public static boolean loginSuccessAction(Activity activity, String platform, AccountSdkLoginSuccessBean successBean, String source, boolean h5Login) {
        // One of two false results; the other is the profile-page diversion below.
        if (successBean == null) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("login failed. loginResponseBean: null");
            }
            return false;
        }
        // A platform already in the data is kept; only an empty one takes the caller's value, and
        // that value decides whether the SSO type applies below.
        if (TextUtils.isEmpty(successBean.getPlatform())) {
            successBean.setPlatform(platform);
        }
        int typeEvent = successBean.getTypeEvent();
        int type = TYPE_LOGIN;
        // Only the SSO platform gives SSO; otherwise typeEvent 1 gives register. This type is used
        // only as profile_type for the profile page.
        if (OPERATOR_NAME_SSO_LOGIN.equals(successBean.getPlatform())) {
            type = TYPE_LOGIN_SSO;
        } else if (typeEvent == 1) {
            type = TYPE_REGISTER;
        }
        // Runs before the profile-page check, so the offline uid is cleared and privacy is agreed
        // even when this call returns false.
        AccountSdkCheckOfflineUtil.setOfflineUid("");
        OnPrivacyStateListener privacyStateListener = MTAccount.getPrivacyStateListener();
        if (privacyStateListener != null && !privacyStateListener.isAgreed()) {
            privacyStateListener.agree();
        }
        boolean showUserInfo = showUserInfo(activity, successBean, type);
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i(">>>> loginSuccessAction ! showUserInfo=" + showUserInfo);
        }
        // Returning here skips token storage and all events. The login data reaches the profile
        // page only through AccountSdkJsFunGetRegisterResponse.responseData.
        if (showUserInfo) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.w("需要先完善下资料页");
            }
            return false;
        }
        //是否之前已经登录
        boolean alreadyLoginBefore = MTAccount.isLogin();
        // Computed before logoutCurrentAccount so the old state is read. A logged-in user with a
        // different access token counts as a switch; the same token counts as a re-login.
        boolean isSwitchAccount = alreadyLoginBefore && !TextUtils.equals(MTAccount.getAccessToken(), successBean.getAccess_token());
        if (isSwitchAccount) {
            MTAccount.logoutCurrentAccount();
        }
        // Builds the per-client token map before keepAccessToken stores the bean under the host
        // client id.
        successBean.setModuleClientBean(getModuleClientListFromJsonObject(successBean));

        /* TokenKeeper keep token*/
        AccountSdkTokenKeeperUtils.keepAccessToken(successBean, MTAccount.getHostClientId());

        if (successBean.getUser() != null) {
            /* AccountSdkPersistentHistoryUserUtil keep HistoryUser */
            AccountSdkPersistentHistoryUserUtil.keepHistoryLoginInfo(successBean.getUser(), successBean.getPlatform(), successBean.getDevice_login_pwd());
        }
        // Same-account re-login: only the live-data post is sent, through a main-thread Handler.
        // No EventBus event is sent and loginSuccessTime is not set.
        if (alreadyLoginBefore && !isSwitchAccount) {
            new Handler(Looper.getMainLooper()).post(() -> MTAccount.subscribe().postValue(new AccountLiveEvent(7, true)));
            return true;
        }
        boolean show_user_info_form = successBean.isShow_user_info_form();
        // Only an explicit false from the H5 configs turns the profile flag off; null and true
        // leave the bean's value.
        Boolean use_sdk_profile = MTAccount.getH5AccountConfigs().getUse_sdk_profile();
        if (use_sdk_profile != null && !use_sdk_profile) {
            show_user_info_form = false;
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i(">>>> loginSuccessAction ! switchAccount " + isSwitchAccount + ", AccessToken=" + (TextUtils.isEmpty(MTAccount.getAccessToken()) ? "empty" : "***") + ", UserMessage=" + MTAccount.getUserBean(true));
        }
        String bean = AccountSdkJsonUtil.toJson(successBean);
        // A switch wins regardless of typeEvent. Otherwise typeEvent 2 gives a register event and
        // any other value a login event. Live-data codes 6, 1 and 0 carry the switch, register and
        // login event objects, and the same object is then posted on EventBus.
        if (isSwitchAccount) {
            MTSwitchAccountEvent switchAccountEvent = new MTSwitchAccountEvent(activity, successBean.getPlatform(), bean, source);
            switchAccountEvent.setNeedImproveUserProfile(show_user_info_form);
            // Within a switch, typeEvent 2 marks it as a register and any other value as a login.
            if (typeEvent == 2) {
                switchAccountEvent.setRegister(true);
            } else {
                switchAccountEvent.setLogin(true);
            }
            switchAccountEvent.setWeb(h5Login);
            MTAccount.subscribe().postValue(new AccountLiveEvent(6, switchAccountEvent));
            EventBus.getDefault().post(switchAccountEvent);
        } else if (typeEvent == 2) {
            AccountSdkRegisterEvent registerEvent = new AccountSdkRegisterEvent(activity, successBean.getPlatform(), bean, source);
            registerEvent.needImproveUserProfile = show_user_info_form;
            registerEvent.webRegister = h5Login;
            MTAccount.subscribe().postValue(new AccountLiveEvent(1, registerEvent));
            EventBus.getDefault().post(registerEvent);
        } else {
            AccountSdkLoginSuccessEvent loginSuccessEvent = new AccountSdkLoginSuccessEvent(activity, successBean.getPlatform(), bean, source);
            loginSuccessEvent.needImproveUserProfile = show_user_info_form;
            loginSuccessEvent.webLogin = h5Login;
            MTAccount.subscribe().postValue(new AccountLiveEvent(0, loginSuccessEvent));
            EventBus.getDefault().post(loginSuccessEvent);
        }
        loginSuccessTime = System.currentTimeMillis();
        return true;
    }

    public static boolean showUserInfo(Activity activity, AccountSdkLoginSuccessBean successBean,
                                        int profileType) {
        // Cleared on every call so a profile page opened later never reads data from an earlier
        // login; it is set again only when the page is shown.
        AccountSdkJsFunGetRegisterResponse.responseData = null;

        boolean show_user_info_form = successBean.isShow_user_info_form();
        Boolean use_sdk_profile = MTAccount.getH5AccountConfigs().getUse_sdk_profile();
        //如果需要展示资料页 use_sdk_profile 为 null -- 展示 / true -- 展示 / false-- 不展示
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.i("AccountSdkLogin showUserInfo show_user_info_form:" + show_user_info_form + " , use_sdk_profile=" + use_sdk_profile);
        }
        // Shows the page when the bean asks for it and use_sdk_profile is null or true. For
        // example, flag true with a null config shows it and returns true, while flag true with a
        // false config returns false.
        if (show_user_info_form && (use_sdk_profile == null || use_sdk_profile)) {
            //保存登录数据，供资料页 H5 获取
            AccountSdkJsFunGetRegisterResponse.responseData = AccountSdkJsonUtil.toJson(successBean);
            AccountSdkExtra extra = new AccountSdkExtra(MTAccount.getHostClientId());
            // profile_type carries the type chosen by loginSuccessAction, such as 3 for the SSO
            // platform.
            AccountSdkExtraWrapper.baseLocalWrapper(extra, "/index.html#/client/dispatch?action=profile", "&profile_type=" + profileType);
            extra.addToken = false;
            extra.fromLogin = true;
            // Without an activity, the application context starts the page.
            AccountSdkWebViewActivity.start(activity != null ? activity : BaseApplication.getApplication(), extra);
            return true;
        }
        return false;
    }


    /**
     * Returns a one-entry map keyed by the host client id, copying the client id, tokens, expiry
     * and refresh times from the bean. A new map is built on each call.
     */
    public static Map<String, AccountModuleClientBean> getModuleClientListFromJsonObject(AccountSdkLoginSuccessBean successBean) {
        Map<String, AccountModuleClientBean> moduleClientListSingle = new HashMap<>();
        AccountModuleClientBean accountModuleClientBeanSingle = new AccountModuleClientBean();
        accountModuleClientBeanSingle.setClient_id(String.valueOf(successBean.getClient_id()));
        accountModuleClientBeanSingle.setAccess_token(successBean.getAccess_token());
        accountModuleClientBeanSingle.setRefresh_token(successBean.getRefresh_token());
        accountModuleClientBeanSingle.setExpires_at(successBean.getExpires_at());
        accountModuleClientBeanSingle.setRefresh_time(successBean.getRefresh_time());
        accountModuleClientBeanSingle.setRefresh_expires_at(successBean.getRefresh_expires_at());
        moduleClientListSingle.put(MTAccount.getHostClientId(), accountModuleClientBeanSingle);
        return moduleClientListSingle;
    }
}
