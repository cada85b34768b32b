/*
 * Abstract activity that hosts a single AccountSdkWebViewFragment built from the AccountSdkExtra
 * parcel in the launching intent, and finishes at once if the intent or the extra is missing. The
 * light theme is forced when the intent or extra is absent, when the UI client asks for light H5
 * pages, or when the extra's url contains "forceLight". Back presses, activity results and logout
 * requests are passed on to the fragment, and activity results go to the platform login callback
 * first.
 */
package com.renvozo.library.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.account.R;
import com.renvozo.library.account.fragment.AccountSdkWebViewFragment;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.open.OnPlatformLoginListener;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountUIClient;

/**
 * 通用WebView实现
 */
public abstract class BaseAccountSdkWebViewActivity extends BaseAccountSdkActivity {

    protected AccountSdkWebViewFragment mFragment;
    protected AccountSdkExtra mAccountExtra;

    @Override
    protected boolean isForceLightTheme() {
        // The base onCreate calls this before super.onCreate, so mAccountExtra is not set yet and
        // the extra has to be read from the intent here.
        if (getIntent() == null) {
            return true;
        }
        final AccountUIClient uiClient = MTAccount.getAccountUiClient();
        if (uiClient != null && uiClient.isH5LightMode()) {
            // 强制使用白天模式
            return true;
        }
        final AccountSdkExtra extra = getIntent().getParcelableExtra("AccountSdkExtra");
        if (extra == null) {
            return true;
        }
        return extra.url.contains("forceLight");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_webview_activity);
        if (getIntent() == null) {
            finish();
            return;
        }
        try {
            mAccountExtra = getIntent().getParcelableExtra("AccountSdkExtra");
        } catch (Exception e) {
            // If the direct read throws, it is retried through the extras bundle with
            // AccountSdkExtra's class loader so that the parcel can be unmarshalled.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                bundle.setClassLoader(AccountSdkExtra.class.getClassLoader());
                mAccountExtra = bundle.getParcelable("AccountSdkExtra");
            }
        }
        if (mAccountExtra == null) {
            finish();
            return;
        }
        mFragment = AccountSdkWebViewFragment.newInstance(mAccountExtra);
        final String tag = AccountSdkWebViewFragment.FRAGMENT_TAG;
        final FragmentManager manager = getSupportFragmentManager();
        final FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.content_frame, mFragment, tag);
        // Allowing state loss lets the fragment be added even if instance state has already been
        // saved. The transaction may then be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed while a fragment exists. The page gets the first chance
        // to handle it, and the activity closes through the fragment only when the page does not
        // handle it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mFragment != null) {
            if (!mFragment.onCallJsActionBack()) {
                mFragment.finishActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AccountSdkLog.d("onActivityResult BaseAccountSdkWebViewActivity");

        OnPlatformLoginListener listener = MTAccount.getPlatformLoginCallBack();
        // The platform login callback sees the result before the fragment does. Either one is
        // skipped when it is null.
        if (listener != null) {
            listener.onPlatformActivityResult(requestCode, resultCode, data);
        }
        if (mFragment != null) {
            mFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AccountSdkLog.d("onDestroy BaseAccountSdkWebViewActivity");
    }

    /**
     * 通知网页执行账号登出动作
     */
    public void redirectWebview2LoginPage() {
        // Does nothing if onCreate finished early and no fragment was created.
        if (mFragment != null) {
            mFragment.callAccountLogoutAction();
        }
    }

}
