/*
 * Describes a logout, and through logoutComplete decides which screen opens next. The
 * three-argument constructor fixes an action, a scene and phone data. The activity is held weakly
 * and comes from the single-argument constructor or from setActivity. logoutComplete reads both,
 * so a caller that wants a re-login must set the activity before calling it.
 */
package com.renvozo.library.account.event;

import android.app.Activity;
import android.content.Context;

import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.LoginBuilder;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.AccountSdkLoginRouter;
import com.renvozo.library.account.util.login.LoginSession;

import java.lang.ref.WeakReference;

/**
 * 退出登录事件
 */
public class AccountSdkLogoutEvent {
    /**
     * 无跳转行为
     */
    public static final int ACTION_NONE = 0;
    /**
     * 跳转至短信登录页
     */
    public static final int ACTION_GO_TO_SMS_LOGIN = 1;
    /**
     * 跳转至登录页重新登录
     */
    public static final int ACTION_RE_LOGIN = 2;

    /**
     * 跳转的行为，定义在上方常量中
     */
    private int action;

    private AccountSdkPhoneExtra accountSdkPhoneExtra;

    private SceneType sceneType;


    /**
     * Held weakly so that a pending event does not keep a finished activity alive. It stays null
     * after the three-argument constructor until setActivity is called.
     */
    private WeakReference<Activity> mWeakReferenceActivity;

    /**
     * The action stays at ACTION_NONE here, so logoutComplete on such an event does nothing.
     */
    public AccountSdkLogoutEvent(Activity activity) {
        mWeakReferenceActivity = new WeakReference<>(activity);
    }

    /**
     * @param action     跳转行为
     * @param sceneType  需要跳转到哪一个场景
     * @param phoneExtra 用来跳转到短信验证登录页所需要的数据
     */
    public AccountSdkLogoutEvent(int action, SceneType sceneType, AccountSdkPhoneExtra phoneExtra) {
        this.action = action;
        this.sceneType = sceneType;
        this.accountSdkPhoneExtra = phoneExtra;
    }

    /**
     * 用户自行实现登出跳转至其他页面
     *
     * @param context 上下文，建议使用 ApplicationContext
     */
    public void logoutComplete(Context context) {
        // Any action other than the two handled values, including ACTION_NONE, falls through with
        // no navigation.
        if (ACTION_GO_TO_SMS_LOGIN == action) {
            // Only FULL_SCREEN opens the SMS page directly. Any other scene, including null, uses
            // the half-screen login page.
            if (SceneType.FULL_SCREEN == sceneType) {
                LoginSession loginSession = new LoginSession(new LoginBuilder(UI.FULL_SCREEN));
                loginSession.setPhoneExtra(accountSdkPhoneExtra);
                AccountSdkLoginSmsActivity.start(context, loginSession);
            } else {
                LoginSession loginSession = new LoginSession(new LoginBuilder(UI.HALF_SCREEN));
                loginSession.setPhoneExtra(this.accountSdkPhoneExtra);
                AccountSdkLoginScreenActivity.start(context, loginSession, 4);
            }
        } else if (ACTION_RE_LOGIN == action) {
            // A re-login needs a live activity. If none was set, or it has been collected, nothing
            // happens.
            Activity activity = mWeakReferenceActivity != null ? mWeakReferenceActivity.get() : null;
            if (activity != null) {
                int activityCount = AccountActivityStackManager.getActivityCount(activity);
                int loginActivityCount = AccountActivityStackManager.getActivityCount(activity, 11);
                // Login starts only when the two counts are equal: counts of 3 and 3 start it,
                // while 3 and 1 do not.
                if ((activityCount - loginActivityCount) == 0) {
                    AccountSdkLoginRouter.login(context, new LoginBuilder());
                }
            }
        }
    }

    public Activity getActivity() {
        return mWeakReferenceActivity != null ? mWeakReferenceActivity.get() : null;
    }

    /**
     * 用户退出时在登录页基于此 Activity 来开启一个页面
     */
    public void setActivity(Activity activity) {
        mWeakReferenceActivity = new WeakReference<>(activity);
    }
}
