/*
 * Exposes the eleven views of the email login layout as final, typed fields and carries one
 * optional BaseLoginRegisterViewModel. A caller builds an instance through either static inflate
 * method, which defers to DataBindingUtil for the layout id. It then sets the view model through
 * the abstract setter and reads it back through getLoginViewModel. The concrete subclass supplies
 * the views through the protected constructor and decides how a new view model is stored.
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
 * Typed view holder for R.layout.accountsdk_login_email_activity, with the variables loginViewModel.
 */
public abstract class AccountsdkLoginEmailActivityBinding extends ViewDataBinding {
  @NonNull
  public final com.renvozo.library.account.widget.AccountSloganView accountSloganView;

  @NonNull
  public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;

  @NonNull
  public final android.widget.Button btnForget;

  @NonNull
  public final android.widget.Button btnLoginEmail;

  @NonNull
  public final android.widget.Button btnRegister;

  @NonNull
  public final com.renvozo.library.account.widget.AccountSdkClearEditText etLoginEmail;

  @NonNull
  public final com.renvozo.library.account.widget.AccountSdkClearEditText etLoginEmailPassword;

  @NonNull
  public final android.widget.FrameLayout flyPlatformLogin;

  @NonNull
  public final android.widget.FrameLayout fragmentAgreeRuleContent;

  @NonNull
  public final android.widget.CheckBox ivLoginEmailPassword;

  @NonNull
  public final android.widget.ImageView ivSloganBg;

  /**
   * Starts as null and is written only by the subclass setter, so getLoginViewModel returns null
   * until a model has been set.
   */
  @Bindable
  protected com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel mLoginViewModel;

  /**
   * Parameters must arrive in this exact order. Several neighbours share a type (three Buttons,
   * two clearable edit texts, two FrameLayouts), so a swap in the subclass would still compile but
   * wire the wrong view to a field.
   */
  protected AccountsdkLoginEmailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.widget.AccountSloganView accountSloganView, com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar, android.widget.Button btnForget, android.widget.Button btnLoginEmail, android.widget.Button btnRegister, com.renvozo.library.account.widget.AccountSdkClearEditText etLoginEmail, com.renvozo.library.account.widget.AccountSdkClearEditText etLoginEmailPassword, android.widget.FrameLayout flyPlatformLogin, android.widget.FrameLayout fragmentAgreeRuleContent, android.widget.CheckBox ivLoginEmailPassword, android.widget.ImageView ivSloganBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountSloganView = accountSloganView;
    this.accountsdkLoginTopBar = accountsdkLoginTopBar;
    this.btnForget = btnForget;
    this.btnLoginEmail = btnLoginEmail;
    this.btnRegister = btnRegister;
    this.etLoginEmail = etLoginEmail;
    this.etLoginEmailPassword = etLoginEmailPassword;
    this.flyPlatformLogin = flyPlatformLogin;
    this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    this.ivLoginEmailPassword = ivLoginEmailPassword;
    this.ivSloganBg = ivSloganBg;
  }

  /**
   * A null argument is allowed and clears the stored model. Each implementation chooses whether
   * setting the model triggers any rebind.
   */
  public abstract void setLoginViewModel(@Nullable com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel loginViewModel);

  @Nullable
  public com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel getLoginViewModel() {
    // Returns the last value passed to the setter, or null if none was passed.
    return mLoginViewModel;
  }

  @NonNull
  public static AccountsdkLoginEmailActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplying a parent lets the root's layout parameters be resolved against it. attachToRoot
    // set to true also adds the inflated view to that parent.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_email_activity, root, attachToRoot);
  }

  @NonNull
  public static AccountsdkLoginEmailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is not attached and its layout attributes are
    // not resolved against any container.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_email_activity, null, false);
  }
}
