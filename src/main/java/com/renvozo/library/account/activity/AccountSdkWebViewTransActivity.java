/*
 * Hosts the web page fragment in an activity that posts an AccountSdkWebviewStartEvent on the
 * EventBus before the base onCreate runs. It lets other code make the fragment's view visible
 * later from any thread.
 */
package com.renvozo.library.account.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.renvozo.library.account.event.AccountSdkWebviewStartEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 承载 webview 的页面，webview 在调用 showWebview 之前不设为可见。
 */
public class AccountSdkWebViewTransActivity extends BaseAccountSdkWebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().post(new AccountSdkWebviewStartEvent());
        super.onCreate(savedInstanceState);
    }

    /**
     * 在主线程把 webview 所在的 fragment 视图设为可见。
     */
    public void showWebview() {
        // Runs the change directly on the main thread, and otherwise posts it there, because view
        // visibility must be changed on the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            setWindowsFullScreen();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setWindowsFullScreen();
                }
            });
        }
    }

    private void setWindowsFullScreen() {
        // Does nothing if the fragment or its view has not been created yet.
        if (mFragment != null) {
            View view = mFragment.getView();
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }

    }
}
