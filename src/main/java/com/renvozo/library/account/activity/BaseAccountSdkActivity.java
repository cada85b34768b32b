/*
 * Base activity for the account SDK screens that chooses a light or dark theme from the UI client
 * before the platform onCreate runs, and posts an AccountSdkLifecycleEvent to the default EventBus
 * from every lifecycle callback. It keeps the loading, account-error and captcha dialogs in fields
 * so that finish and onDestroy can dismiss them. All toast helpers end in one method that runs on
 * the UI thread. A static time window guards against repeated quick taps. The keyboard state is
 * saved in onPause and restored in onResume, and a delayed runnable hides the status bar
 * background view. Colors come from a styled-attribute array that is obtained lazily and recycled
 * in finish.
 */
package com.renvozo.library.account.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity;
import com.renvozo.library.account.event.AccountSdkLifecycleEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkWidgetManager;
import com.renvozo.library.account.util.AccountUIClient;
import com.renvozo.library.account.widget.AccountSdkLoginLoadingDialog;
import com.renvozo.library.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 无UI展示，添加了一个登录loading dialog到activity，重写了.
 */
public class BaseAccountSdkActivity extends FragmentActivity implements
        AccountSdkWidgetManager.OnWidgetActions, HasDefaultViewModelProviderFactory {

    public static final int RC_SIGN_IN = 9001; //登录的request code
    /**
     * Holds the result of force-closing the keyboard in onPause. onResume reopens the keyboard
     * only when this is true.
     */
    private boolean mShowKeyboard = false;

    public void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        showToast(getResources().getString(resId), duration);
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(String message, int duration) {
        toastOnUIThread(message, duration);
    }

    public void toastOnUIThread(String message) {
        toastOnUIThread(message, Toast.LENGTH_SHORT);
    }

    protected void showNoNetwork() {
        toastOnUIThread(R.string.accountsdk_error_network);
    }

    public void toastOnUIThread(int resId) {
        toastOnUIThread(resId, Toast.LENGTH_SHORT);
    }

    public void toastOnUIThread(int resId, int duration) {
        toastOnUIThread(getResources().getString(resId), duration);
    }

    /**
     * Every toast overload above ends here with the default gravity. Only toastOnUIThreadCenter
     * passes center as true.
     */
    public void toastOnUIThread(final String message, final int duration) {
        toastOnUIThread(message, duration, false);
    }

    /**
     * 避免重复快速点击造成重复操作
     */
    private static long processFinishTime;

    /**
     * Uses a 300 ms window. The lock and processFinishTime are static, so one window is shared by
     * all activities.
     */
    public static synchronized boolean isProcessing() {
        return isProcessing(300L);
    }

    /**
     * Worked example: processFinishTime starts at 0. A call at elapsed time 5000 gets 5300, which
     * differs, so it stores 5300 and returns false. A call at 5100 is still before 5300, so it
     * gets 5300 back unchanged and returns true. A call at 5300 or later opens a new window.
     */
    public static synchronized boolean isProcessing(final long effectiveTime) {
        long finishTime = newEffecttiveTime(effectiveTime, processFinishTime);
        if (finishTime == processFinishTime) {
            // 使用同一个结束时间，说明当前结束时间还是之前的结束时间，不能继续
            return true;
        } else {
            processFinishTime = finishTime;
            return false;
        }
    }

    /**
     * 设置一个新的生效时间，如果已经有生效时间，则不用设置
     * @param effectiveTime 生效时间
     * @param processFinishTime 当前的最终生效时间
     */
    public static synchronized long newEffecttiveTime(final long effectiveTime, final long processFinishTime) {
        // elapsedRealtime is monotonic and counts time spent in sleep, so changes to the wall
        // clock cannot shorten or extend the window.
        long finishTime = SystemClock.elapsedRealtime();
        if (finishTime >= processFinishTime) {
            // 当前时间已超过结束时间，需要设置新的结束时间
            return SystemClock.elapsedRealtime() + effectiveTime ;
        }
        return processFinishTime;
    }

    public void toastOnUIThreadCenter(String message) {
        toastOnUIThread(message, Toast.LENGTH_SHORT, true);
    }

    /**
     * runOnUiThread lets callers on any thread use this method. Nothing is shown once the activity
     * is finishing, and any Throwable is logged rather than thrown.
     */
    public void toastOnUIThread(final String message, final int duration, final boolean center) {
        runOnUiThread(() -> {
            try {
                if (!isFinishing()) {
                    Toast toast = Toast.makeText(BaseApplication.getApplication(), message, duration);
                    // On API 31 and above, the message goes into a custom view inflated from
                    // account_toast instead of the default toast view.
                    if (Build.VERSION.SDK_INT > 30) {
                        View msgView = LayoutInflater.from(BaseAccountSdkActivity.this).inflate(R.layout.account_toast, null, false);
                        ((TextView) msgView.findViewById(R.id.message)).setText(message);
                        toast.setView(msgView);
                    }
                    if (center) {
                        toast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    toast.show();
                }
            } catch (Throwable e) {
                AccountSdkLog.e(e.toString(), e);
            }
        });
    }
    /**
     * 是否已设置点击空白处关闭软键盘的监听
     */
    private boolean keyboardListenerSet;
    /**
     * Created once by showLoadingDialog and reused. Dismissing it does not clear the reference.
     */
    private Dialog mLoadingDialog;
    private Dialog mAccountStatusErrorDialog;
    private Dialog mCaptchaDialog;
    /**
     * Obtained on the first getCosmosColor call. It is recycled and set to null in finish, or
     * after a read made while the activity is finishing.
     */
    private TypedArray cosmosColorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate so that views inflated later resolve
        // against it. Passing false to applyStyle keeps attributes the theme already defines.
        // There are three cases: no client gives the default light style; a dark client that is
        // not forced light gives the client's dark style or the default dark style; anything else
        // gives the client's light style or the default light style.
        AccountUIClient accountUIClient = MTAccount.getAccountUiClient();
        //如果不设置主题
        if (accountUIClient == null) {
            // 未设置UI客户端，使用默认样式
            getTheme().applyStyle(R.style.mtaccount_light_theme, false);
        } else if (!accountUIClient.isLightMode() && !isForceLightTheme()) {
            // 如果是黑暗样式而且没有不能强制显示光明样式的
            if (accountUIClient.getDarkStyleResId() != 0) {
                getTheme().applyStyle(accountUIClient.getDarkStyleResId(), false);
            } else {
                getTheme().applyStyle(R.style.mtaccount_dark_theme, false);
            }
            //黑暗模式下清除浅色状态栏/导航栏标记
            View decorView = getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            // The light navigation-bar flag is cleared as well only on API 27 and above. Older
            // versions clear only the status-bar flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                vis = vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                vis = vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        } else {
            if (accountUIClient.getLightStyleResId() != 0) {
                getTheme().applyStyle(accountUIClient.getLightStyleResId(), false);
            } else {
                getTheme().applyStyle(R.style.mtaccount_light_theme, false);
            }
        }
        super.onCreate(savedInstanceState);
        // Event codes by callback: onCreate 1, onRestart 2, onStart 3, onResume 4, onPause 5,
        // onStop 6, onDestroy 7.
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 1));
    }

    /**
     * 是否需要强制显示成亮色
     */
    protected boolean isForceLightTheme() {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        setCloseKeyboardListener();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 3));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 2));
    }

    /**
     * 设置点击空白处关闭软键盘
     */
    protected void setCloseKeyboardListener() {
        // onStart runs many times, and this flag attaches the listener only once. Only taps that
        // reach the content root close the keyboard; children that consume the click do not.
        if (!keyboardListenerSet) {
            keyboardListenerSet = true;
            findViewById(android.R.id.content).setOnClickListener(v -> forceCloseKeyboard());
        }
    }

    /**
     * 强制关闭软键盘的显示
     */
    public void forceCloseKeyboard() {
        // With no focused view there is nothing to close the keyboard from, so the call returns
        // without doing anything.
        View view = getCurrentFocus();
        if (view == null) {
            return;
        }
        AccountSdkKeyboardManager.forceCloseKeyboard(this, view);
    }

    public void switchKeyboard(boolean autoShow) {
        View view = getCurrentFocus();
        AccountSdkLog.d("switchKeyboard autoShow " + autoShow + ", mShowKeyboard " + mShowKeyboard + ", currentFocus" + view);
        if (autoShow) {
            // Reopens the keyboard only if the last close reported it was open and focus is still
            // on an EditText.
            if (mShowKeyboard && (view instanceof EditText)) {
                // 使用forceOpen强制弹出
                AccountSdkKeyboardManager.forceOpenKeyboard(this, (EditText) view);
            }
        } else {
            if (view instanceof EditText) {
                // 键盘打开的标记，看是否需要打开
                mShowKeyboard = AccountSdkKeyboardManager.forceCloseKeyboard(this, view);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停时记录键盘状态
        switchKeyboard(false);
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 5));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isDialogTheme()) {
            //清除浅色状态栏标记
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            // Dialog-themed screens clear the light status-bar flag on every resume, not just in
            // onCreate.
            getWindow().getDecorView().setSystemUiVisibility(vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 4));
        switchKeyboard(true);
        // A 10 ms delay lets the decor view attach the status bar background before the runnable
        // looks for it.
        postStatusBarRunnable(10);
    }

    /**
     * Never reset, so across the whole activity life the runnable retries a missing status bar
     * view at most three times: 3, 2 and 1 pass the check, and 0 does not.
     */
    private int retry = 3;

    private void postStatusBarRunnable(long delay) {
        getWindow().getDecorView().postDelayed(statusBarRunnable, delay);
    }

    /**
     * Hides the status bar background view, or reposts itself after 100 ms while retries remain.
     * Independently of that, it hides the navigation bar background for the ad login screen, or
     * paints the navigation bar with the activity background color (white by default) for dialog
     * themes.
     */
    private final Runnable statusBarRunnable = () -> {
        View statusBarView = findViewById(android.R.id.statusBarBackground);
        if (statusBarView != null) {
            statusBarView.setVisibility(View.INVISIBLE);
        } else if (retry-- > 0) {
            // 重试，有时候当前界面还没设置显示
            postStatusBarRunnable(100);
        }
        if (this instanceof AccountSdkAdLoginScreenActivity) {
            View navigationBarBackground = findViewById(android.R.id.navigationBarBackground);
            if (navigationBarBackground != null) {
                navigationBarBackground.setVisibility(View.INVISIBLE);
            }
        } else if (isDialogTheme()) {
            // 导航栏使用界面背景色
            int navColor = getCosmosColor(R.styleable.cosmos_colors_set_color_background_activityViews, Color.WHITE);
            getWindow().setNavigationBarColor(navColor);
        }
    };

    /**
     * 是否为对话框样式的主题
     */
    protected boolean isDialogTheme() {
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 6));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog is dismissed here as well, in case finish was not called before
        // destruction.
        dismissLoadingDialog();
        EventBus.getDefault().post(new AccountSdkLifecycleEvent(this, 7));
    }

    public void showLoadingDialog() {
        // A finishing activity must not show a new dialog, so any existing dialog is dismissed and
        // dropped. A later call while still finishing returns the same way.
        if (isFinishing()) {
            //finish之后就不要弹了
            dismissLoadingDialog();
            mLoadingDialog = null;
            return;
        }

        if (mLoadingDialog == null) {
            // Built so that neither outside touches nor back presses can cancel it. It is then
            // reused on every later call.
            mLoadingDialog = new AccountSdkLoginLoadingDialog.Builder(this).setCanceledOnTouchOutside(false).setCanceleAble(false).create();
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void finish() {
        // The dialogs are dismissed before super.finish. Transition overrides are applied after
        // it: a scale-alpha exit for the ad login screen, a dialog exit for dialog themes, and
        // otherwise the default.
        dismissLoadingDialog();
        dismissCaptchaDialog();
        super.finish();
        if (this instanceof AccountSdkAdLoginScreenActivity) {
            overridePendingTransition(0, R.anim.accountsdk_slide_out_scale_alpha);
        } else if (isDialogTheme()) {
            overridePendingTransition(0, R.anim.accountsdk_dialog_activity_exit);
        }
        if (cosmosColorSet != null) {
            cosmosColorSet.recycle();
            cosmosColorSet = null;
        }
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void setAccountErrorStatusDialog(Dialog dialog) {
        mAccountStatusErrorDialog = dialog;
    }

    @Override
    public void dismissAccountErrorStatusDialog() {
        if (mAccountStatusErrorDialog != null) {
            mAccountStatusErrorDialog.dismiss();
        }
    }

    @Override
    public void setCaptchaDialog(Dialog dialog) {
        mCaptchaDialog = dialog;
    }

    public void dismissCaptchaDialog() {
        // Only dismisses a dialog that is showing. The reference is kept, so
        // isCaptchaDialogShowing stays accurate.
        if (mCaptchaDialog != null && mCaptchaDialog.isShowing()) {
            mCaptchaDialog.dismiss();
        }
    }

    @Override
    public boolean isCaptchaDialogShowing() {
        return mCaptchaDialog != null && mCaptchaDialog.isShowing();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Gives ViewModels created without an explicit factory the application-scoped
        // AndroidViewModelFactory.
        return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication());
    }

    /**
     * 获取sdk样式的颜色
     */
    public int getCosmosColor(int colorIndex, int defColor) {
        // Obtains the attribute array lazily. If the activity is finishing, the array is recycled
        // right after the read, and a later call obtains a fresh one.
        if (cosmosColorSet == null) {
            cosmosColorSet = obtainStyledAttributes(R.styleable.cosmos_colors_set);
        }
        int color = cosmosColorSet.getColor(colorIndex, defColor);
        if (isFinishing()) {
            cosmosColorSet.recycle();
            cosmosColorSet = null;
        }
        return color;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
