/*
 * Exposes the twelve views of the email verification code layout as final, typed fields, with no
 * bindable variables. The subclass passes every view in through the protected constructor. Callers
 * obtain an instance from either static inflate method, which hands the layout id to
 * DataBindingUtil, and then work with the views directly.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/**
 * Typed view holder for R.layout.accountsdk_login_email_verify_code_activity; it has no variables.
 */
public abstract class AccountsdkLoginEmailVerifyCodeActivityBinding extends ViewDataBinding {
  @NonNull
  public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;

  @NonNull
  public final android.widget.Button btnLoginEmail;

  /**
   * btnResend is typed as a TextView, so only TextView methods are available on it without a cast.
   */
  @NonNull
  public final android.widget.TextView btnResend;

  @NonNull
  public final android.widget.Button btnVerifyCode;

  @NonNull
  public final com.renvozo.library.account.widget.AccountSdkClearEditText etLoginVerifyCode;

  @NonNull
  public final com.renvozo.library.account.widget.AccountSdkClearEditText etRegisterEmail;

  @NonNull
  public final android.widget.FrameLayout flyPlatformLogin;

  @NonNull
  public final android.widget.FrameLayout fragmentAgreeRuleContent;

  /**
   * llyEmail and llyVerify are both LinearLayout, so their constructor arguments can be swapped
   * without a compile error.
   */
  @NonNull
  public final android.widget.LinearLayout llyEmail;

  @NonNull
  public final android.widget.LinearLayout llyVerify;

  @NonNull
  public final android.widget.TextView tvContent;

  @NonNull
  public final android.widget.TextView tvSubtitle;

  /**
   * The order of arguments is fixed by this signature, and neighbouring arguments often share a
   * type: two Buttons, two clearable edit texts, two FrameLayouts, two LinearLayouts and two
   * trailing TextViews. A mismatched order therefore compiles but binds the wrong view.
   */
  protected AccountsdkLoginEmailVerifyCodeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar, android.widget.Button btnLoginEmail, android.widget.TextView btnResend, android.widget.Button btnVerifyCode, com.renvozo.library.account.widget.AccountSdkClearEditText etLoginVerifyCode, com.renvozo.library.account.widget.AccountSdkClearEditText etRegisterEmail, android.widget.FrameLayout flyPlatformLogin, android.widget.FrameLayout fragmentAgreeRuleContent, android.widget.LinearLayout llyEmail, android.widget.LinearLayout llyVerify, android.widget.TextView tvContent, android.widget.TextView tvSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsdkLoginTopBar = accountsdkLoginTopBar;
    this.btnLoginEmail = btnLoginEmail;
    this.btnResend = btnResend;
    this.btnVerifyCode = btnVerifyCode;
    this.etLoginVerifyCode = etLoginVerifyCode;
    this.etRegisterEmail = etRegisterEmail;
    this.flyPlatformLogin = flyPlatformLogin;
    this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    this.llyEmail = llyEmail;
    this.llyVerify = llyVerify;
    this.tvContent = tvContent;
    this.tvSubtitle = tvSubtitle;
  }

  @NonNull
  public static AccountsdkLoginEmailVerifyCodeActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent lets the root's layout parameters resolve, and attachToRoot decides
    // whether the view is also added to it.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_email_verify_code_activity, root, attachToRoot);
  }

  @NonNull
  public static AccountsdkLoginEmailVerifyCodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is returned unattached, with its layout attributes
    // unresolved.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_email_verify_code_activity, null, false);
  }
}
