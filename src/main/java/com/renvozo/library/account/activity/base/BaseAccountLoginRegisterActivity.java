/*
 * Base activity for the account SDK's full-screen login and register pages. On create it registers
 * itself with AccountActivityStackManager and observes the MTAccount live event stream. Its
 * listener finishes this page when a login, register, switch-account, bind or login-other event
 * comes from a different activity. It also keeps an optional, lazily created fragment stack for
 * subclasses through push, getTop and pop. On destroy it stops observing. When the manager's count
 * minus the count for tag 11 is exactly 1, it clears the login scene and, if exitPage is not -1,
 * publishes an AccountSdkActivityFinishEvent before popping itself from the manager.
 */
package com.renvozo.library.account.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.event.AccountSdkActivityFinishEvent;
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent;
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent;
import com.renvozo.library.account.event.AccountSdkRegisterEvent;
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent;
import com.renvozo.library.account.event.MTSwitchAccountEvent;
import com.renvozo.library.account.event.inner.AccountSdkLoginOtherEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.livedata.AccountEventListener;
import com.renvozo.library.account.open.livedata.AccountLiveEvent;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

/**
 * Account全屏Activity的基类，负责关闭全屏Activity处理
 */
public class BaseAccountLoginRegisterActivity extends BaseAccountSdkActivity {

    /**
     * Stays null until the first push and is cleared in onDestroy; getFragmentCount, getTop and
     * pop treat null the same as an empty stack.
     */
    private @Nullable
    Stack<Fragment> fragments;
    /**
     * Added with observeForever, so it is not tied to the lifecycle and must be removed in
     * onDestroy, or it would keep this activity reachable after destruction.
     */
    private final AccountEventListener accountEventListener = new AccountEventListener() {
        @Override
        public void switchAccountSuccess(@NonNull MTSwitchAccountEvent event) {
            super.switchAccountSuccess(event);
            // The page that is itself the event's activity is not finished here; every other page
            // is, and all of them close the keyboard.
            if (event.getActivity() != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
            forceCloseKeyboard();
        }

        @Override
        public void registerSuccess(AccountSdkRegisterEvent event) {
            super.registerSuccess(event);
            forceCloseKeyboard();
            if (event.getActivity() != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
        }

        @Override
        public void loginSuccess(AccountSdkLoginSuccessEvent loginSuccessEvent) {
            super.loginSuccess(loginSuccessEvent);
            forceCloseKeyboard();
            if (loginSuccessEvent.getActivity() != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
        }

        @Override
        public void onSameAccountLogin(boolean bindSuccess) {
            super.onSameAccountLogin(bindSuccess);
            forceCloseKeyboard();
            // After a successful bind every page finishes; without one, a SwitchAccountActivity
            // stays open while other pages close.
            if (bindSuccess || !(BaseAccountLoginRegisterActivity.this instanceof SwitchAccountActivity)) {
                finish();
            }
        }

        @Override
        public void accountBindExit(boolean isBind, AccountSdkExitBindPhoneEvent accountSdkExitBindPhoneEvent, @Nullable AccountSdkSkipBindPhoneEvent accountSdkSkipBindPhoneEvent) {
            super.accountBindExit(isBind, accountSdkExitBindPhoneEvent, accountSdkSkipBindPhoneEvent);
            // Only the skip event names a current activity, so with a null skip event nothing is
            // finished, even when an exit event is given.
            if (accountSdkSkipBindPhoneEvent != null && accountSdkSkipBindPhoneEvent.getCurrentActivity() != BaseAccountLoginRegisterActivity.this) {
                finish();
            }
        }

        @Override
        public void loginOther(AccountSdkLoginOtherEvent accountSdkLoginOtherEvent) {
            super.loginOther(accountSdkLoginOtherEvent);
            // Right after leaving bind phone, only a page whose tag is 11 goes on to the finish
            // check. For example, justExitBindPhone true with pageTag -1 is ignored, while
            // justExitBindPhone false lets any tag through.
            if (!accountSdkLoginOtherEvent.getJustExitBindPhone() || pageTag() == 11) {
                if (accountSdkLoginOtherEvent.getActivity() != BaseAccountLoginRegisterActivity.this && !(BaseAccountLoginRegisterActivity.this instanceof SwitchAccountActivity)) {
                    finish();
                }
            }
        }

        @NonNull
        @Override
        public String toString() {
            // Shows the owning activity rather than the anonymous listener class.
            return BaseAccountLoginRegisterActivity.this.toString();
        }
    };

    protected int getFragmentCount() {
        return fragments != null ? fragments.size() : 0;
    }

    protected void push(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        if (fragments == null) {
            fragments = new Stack<>();
        }
        // A fragment already on the stack is not pushed again, so each fragment appears at most
        // once.
        if (!fragments.contains(fragment)) {
            fragments.push(fragment);
        }
    }

    protected Fragment getTop() {
        if (fragments != null && !fragments.isEmpty()) {
            return fragments.peek();
        }
        return null;
    }

    protected Fragment pop() {
        if (fragments != null && !fragments.isEmpty()) {
            return fragments.pop();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pushing here and popping at the end of onDestroy keeps the manager's counts in step with
        // the live pages.
        AccountActivityStackManager.push(this);
        MTAccount.subscribe().observeForever(accountEventListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MTAccount.subscribe().removeObserver(accountEventListener);
        // This page is still counted because pop comes later, so 1 means it is the last page
        // without tag 11. For example, three pages with one tagged 11 give 3 - 1 = 2, and no
        // finish event is sent.
        int activityCount = AccountActivityStackManager.getActivityCount(this) - AccountActivityStackManager.getActivityCount(this, 11);
        // The log string is built only when logging is enabled.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.d("check post AccountSdkActivityFinishEvent , total = " + AccountActivityStackManager.getActivityCount(this) + " , bind = " + AccountActivityStackManager.getActivityCount(this, 11));
        }
        if (activityCount == 1) {
            AccountAnalytics.INSTANCE.setLoginScene(null);
            if (exitPage() != -1) {
                AccountSdkActivityFinishEvent accountSdkActivityFinishEvent = new AccountSdkActivityFinishEvent(exitPage(), getClass().getSimpleName());
                // The same event reaches both the live-stream observers and EventBus subscribers.
                MTAccount.subscribe().setValue(new AccountLiveEvent(5, accountSdkActivityFinishEvent));
                EventBus.getDefault().post(accountSdkActivityFinishEvent);
            }
        }
        // Runs after the count check above; popping first would lower the count and move the
        // last-page test.
        AccountActivityStackManager.pop(this);
        if (fragments != null) {
            fragments.clear();
        }
    }

    /**
     * 最后一个非绑定页关闭时随 AccountSdkActivityFinishEvent 发送的页面，-1 表示不发送
     *
     * @return exitPage
     */
    protected int exitPage() {
        return -1;
    }

    /**
     * 页面标识，默认 -1
     *
     * @return 页面标识
     */
    public int pageTag() {
        return -1;
    }
}
