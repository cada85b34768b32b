/*
 * Full-screen phone bind activity whose flow depends on the BindUIMode held by its
 * AccountSdkSmsBindViewModel. It swaps between an SMS input fragment and an SMS verify fragment in
 * a single container. A verify-phone bean emitted by the view model shows the verify page, while
 * null or a bind failure returns to input. Back from the top bar or the key goes first to the
 * shown fragment, then steps from verify back to input, and only then ends via onBack. For cancel
 * and ignore modes, onBack asks the view model to cancel or skip binding unless two tag-11 pages
 * are stacked and back_enabled is set. A change-phone verification result comes back through
 * onActivityResult.
 */
package com.renvozo.library.account.activity.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.AccountActivityStackManager;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment;
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsVerifyFragment;
import com.renvozo.library.account.activity.screen.fragment.OnKeyDownHandler;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsViewModel;
import com.renvozo.library.account.analytics.AccountAccessPage;
import com.renvozo.library.account.analytics.AccountAnalytics;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.api.AccountStatisApi;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.BaseBindingAccountFragment;
import com.renvozo.library.account.util.AccountSdkKeyboardManager;
import com.renvozo.library.account.util.AccountSdkUiManager;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

/**
 * 绑定手机Activity（全屏）
 */
public class AccountSdkBindActivity extends BaseAccountLoginRegisterActivity {

    /**
     * Only a RESULT_OK reply with this request code is handled in onActivityResult.
     */
    public static final int REQ_CODE_CHANGE_PHONE_VERIFY = 20;
    private AccountSdkSmsBindViewModel mViewModel;
    private TextView subTitleLayout;
    private AccountSdkNewTopBar accountSdkNewTopBar;

    /**
     * UiMode and handle_code are the base extras; the longer overloads add bind_data, back_enabled
     * and bind_is_verify on top of them.
     */
    public static Intent getIntent(Context context, BindUIMode bindUiMode, String handleCode) {
        Intent result = new Intent(context, AccountSdkBindActivity.class);
        result.putExtra("UiMode", bindUiMode);
        result.putExtra("handle_code", handleCode);
        return result;
    }

    public static Intent getIntent(Context context, BindUIMode bindUiMode, String handleCode, boolean linkBinding) {
        Intent result = new Intent(context, AccountSdkBindActivity.class);
        result.putExtra("UiMode", bindUiMode);
        result.putExtra("handle_code", handleCode);
        result.putExtra("bind_is_verify", linkBinding);
        return result;
    }

    /**
     * back_enabled is read in onBack and defaults to false when an intent omits it.
     */
    public static Intent getIntent(Context context, BindUIMode bindUiMode, AccountSdkBindDataBean bindData, String handleCode, boolean back_enabled) {
        Intent result = getIntent(context, bindUiMode, handleCode);
        result.putExtra("bind_data", bindData);
        result.putExtra("back_enabled", back_enabled);
        return result;
    }

    public static Intent getIntent(Context context, BindUIMode bindUiMode, AccountSdkBindDataBean bindData, String handleCode, boolean back_enabled, boolean linkBinding) {
        Intent result = getIntent(context, bindUiMode, handleCode);
        result.putExtra("bind_data", bindData);
        result.putExtra("back_enabled", back_enabled);
        result.putExtra("bind_is_verify", linkBinding);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_login_bind_full_screen_activity);
        // The factory returned by getDefaultViewModelProviderFactory answers
        // AccountSdkSmsViewModel with an AccountSdkSmsBindViewModel, which is what makes this cast
        // hold.
        mViewModel = (AccountSdkSmsBindViewModel) new ViewModelProvider(this).get(AccountSdkSmsViewModel.class);
        mViewModel.init(this, null);
        final BindUIMode bindUIMode = mViewModel.getBindUIMode();
        initView(bindUIMode);
        if (mViewModel.isStatisticAvailable()) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "12", "1", "C12A1L1");
        }
        // Starts on the input page; the verify page appears only when the view model's verify live
        // data emits a bean.
        toggleFragment(null);
        if (BindUIMode.CANCEL_AND_BIND == mViewModel.getBindUIMode() || BindUIMode.IGNORE_AND_BIND == bindUIMode) {
            // loginProcess is true when the bind data carries login data.
            AccountAnalytics.accessPage(new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_BIND).loginProcess(mViewModel.getAccountSdkBindDataBean().getLoginData() != null));
        } else if (BindUIMode.UNBIND_PHONE == bindUIMode) {
            AccountAnalytics.accessPage(new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_UNBIND));
        } else if (BindUIMode.VERIFY_BIND_PHONE == bindUIMode) {
            AccountAnalytics.accessPage(new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_VERIFY_PHONE));
        } else if (BindUIMode.CHANGE_PHONE == bindUIMode) {
            AccountAnalytics.accessPage(new AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.SMS_CHANGE_PHONE));
        }
    }

    public void initView(final BindUIMode bindUIMode) {
        // Must run after mViewModel is assigned, since it sets the view model's click listener and
        // observes its live data.
        final TextView topTitleTv = findViewById(R.id.accountsdk_login_top_title);
        subTitleLayout = findViewById(R.id.accountsdk_login_top_content);
        accountSdkNewTopBar = findViewById(R.id.accountsdk_login_top_bar);
        // Modes not matched here keep the layout's default title.
        if (bindUIMode == BindUIMode.UNBIND_PHONE || bindUIMode == BindUIMode.VERIFY_BIND_PHONE) {
            topTitleTv.setText(R.string.account_sdk_verify_login_phone);
        } else if (bindUIMode == BindUIMode.CHANGE_PHONE) {
            topTitleTv.setText(R.string.account_sdk_setting_login_phone);
        }

        // One handler serves the view model's listener and both top-bar buttons. If onBackAction
        // declines, it closes the keyboard, runs onBack(false), then logs the cancel or ignore
        // statistic.
        View.OnClickListener backListener = v -> {
            if (!onBackAction(KeyEvent.KEYCODE_BACK, null)) {
                AccountSdkKeyboardManager.closeKeyboard(this);
                onBack(false);
                if (bindUIMode == BindUIMode.CANCEL_AND_BIND) {
                    AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "12", "2", "C12A2L1S3");
                } else if (bindUIMode == BindUIMode.IGNORE_AND_BIND) {
                    AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "12", "2", "C12A2L1S4");
                }
            }
        };
        mViewModel.setOnClickListener(backListener);
        accountSdkNewTopBar.setOnBackClickListener(backListener);
        accountSdkNewTopBar.setOnRightBtnClickListener(backListener);
        // Each emitted bean opens the verify page; a bind failure returns to input whatever value
        // it carries.
        mViewModel.getVerifyPhoneDataBeanLiveData().observe(this, this::toggleFragment);
        mViewModel.getBindFailLiveData().observe(this, integer -> toggleFragment(null));
    }

    /**
     * Null selects the input page and non-null selects the verify page; both replace whatever sits
     * in fragment_content, so only one page is shown at a time.
     */
    private void toggleFragment(final AccountSdkVerifyPhoneDataBean verifyPhoneDataBean) {
        BaseBindingAccountFragment fragment;
        if (verifyPhoneDataBean == null) {
            mViewModel.setShowKeyboard(true);
            fragment = NewAccountSdkSmsInputFragment.newInstance();
            final BindUIMode bindUIMode = mViewModel.getBindUIMode();
            if (bindUIMode == BindUIMode.UNBIND_PHONE || bindUIMode == BindUIMode.VERIFY_BIND_PHONE) {
                subTitleLayout.setText(R.string.account_sdk_verify_through_the_login_phone_number);
            } else if (bindUIMode == BindUIMode.CHANGE_PHONE) {
                subTitleLayout.setText(R.string.account_sdk_setting_no_registered_phone);
            } else {
                subTitleLayout.setText(R.string.accountsdk_bind_phone_second_tilte);
            }
            // In ignore mode the input page shows the right-hand close image; the verify branch
            // sets the two visibilities the other way round.
            if (bindUIMode == BindUIMode.IGNORE_AND_BIND) {
                accountSdkNewTopBar.setImageButtonVisibility(View.GONE, View.VISIBLE);
                accountSdkNewTopBar.setRightImageResource(AccountSdkUiManager.getTopBarCloseResId());
            }
        } else {
            // Clears error text left over from the input page before the verify page shows.
            mViewModel.getErrorLiveData().setValue("");
            // The subtitle is filled with the bean's country code and encoded phone number.
            subTitleLayout.setText(getString(R.string.accoun_verification_code_sent_via_sms, verifyPhoneDataBean.getPhoneCC(), verifyPhoneDataBean.getPhoneEncode()));
            fragment = NewAccountSdkSmsVerifyFragment.newInstance();
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "4", "1", "C12A1L2");
            accountSdkNewTopBar.setImageButtonVisibility(View.VISIBLE, View.GONE);
        }
        // commitAllowingStateLoss lets a swap triggered late, after state was saved, still run
        // instead of throwing, at the cost of the swap being lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_content, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is intercepted; any other key, or a back the fragments decline, goes
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (onBackAction(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 处理返回事件
     *
     * @return 是否已处理
     */
    private boolean onBackAction(int keyCode, KeyEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The shown fragment gets the first chance to consume the key.
        if (fragment instanceof OnKeyDownHandler) {
            if (((OnKeyDownHandler) fragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // An unconsumed back on the verify page steps back to input instead of leaving, and true
        // stops callers from closing the page.
        if (fragment instanceof NewAccountSdkSmsVerifyFragment) {
            toggleFragment(null);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // When reached from the back key, onKeyDown has already let the fragments decline;
        // isBackPressed true is what lets ignore mode go back normally.
        onBack(true);
        if (mViewModel.isStatisticAvailable()) {
            AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "12", "2", "C12A2L1S6");
        }
    }

    private void onBack(boolean isBackPressed) {
        boolean backEnabled = getIntent().getBooleanExtra("back_enabled", false);
        switch (mViewModel.getBindUIMode()) {
            case CANCEL_AND_BIND:
                // For example, two tag-11 pages stacked and back_enabled true means a plain back
                // closing only this page. Otherwise the view model cancels binding and is passed
                // whether back is disabled.
                if (AccountActivityStackManager.getActivityCount(this, 11) == 2 && backEnabled) {
                    super.onBackPressed();
                    return;
                }
                mViewModel.cancelBindPhone(this, !backEnabled);
                break;
            case IGNORE_AND_BIND:
                // Unlike cancel, this also needs isBackPressed, so the top-bar path, which passes
                // false, always skips binding.
                if ((isBackPressed && AccountActivityStackManager.getActivityCount(this, 11) == 2) && backEnabled) {
                    super.onBackPressed();
                    return;
                }
                mViewModel.skipBindPhone(this);
                break;
            // Other modes leave with a plain back and no view model call.
            default:
                super.onBackPressed();
                break;
        }
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return new ViewModelProvider.Factory() {
            @NonNull
            @SuppressWarnings("unchecked")
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                // Only AccountSdkSmsViewModel is replaced by the bind subclass; every other class
                // goes to the default AndroidViewModel factory.
                if (modelClass == AccountSdkSmsViewModel.class) {
                    return (T) new AccountSdkSmsBindViewModel(getApplication());
                }
                return ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(modelClass);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQ_CODE_CHANGE_PHONE_VERIFY == requestCode && Activity.RESULT_OK == resultCode) {
            String phoneCC = null;
            String phone = null;
            String accountNoticeCode = "";
            boolean isUnderReview = false;
            if (data != null) {
                isUnderReview = data.getBooleanExtra("is_under_review", false);
                accountNoticeCode = data.getStringExtra("account_notice_code");
                phoneCC = data.getStringExtra("phone_cc");
                phone = data.getStringExtra("phone");
            }
            // An under-review flag or a non-empty notice code hands the result to the view model's
            // appeal handling; TextUtils.isEmpty also covers a null extra.
            if (isUnderReview || !TextUtils.isEmpty(accountNoticeCode)) {
                mViewModel.setAppealResult(this, isUnderReview, accountNoticeCode, phoneCC, phone);
            } else {
                // In unbind mode a successful verification leads straight to unbinding and the
                // page stays open; other modes return the launch intent with RESULT_OK and close.
                if (BindUIMode.UNBIND_PHONE == mViewModel.getBindUIMode()) {
                    mViewModel.unbindPhone(this, null, "");
                    return;
                }
                setResult(resultCode, getIntent());
                finish();
            }
        }
    }

    @Override
    public int pageTag() {
        return 11;
    }
}
