/*
 * Exposes three views of the SMS login activity layout as final, typed fields: the slogan view,
 * the top bar and the background image. It also carries one optional BaseLoginRegisterViewModel.
 * Instances come from the static inflate methods through DataBindingUtil. The view model goes in
 * through the abstract setter and comes out through getLoginViewModel.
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
 * Typed view holder for R.layout.accountsdk_login_sms_activity, with the variables loginViewModel.
 */
public abstract class AccountsdkLoginSmsActivityBinding extends ViewDataBinding {
  @NonNull
  public final com.renvozo.library.account.widget.AccountSloganView accountSloganView;

  @NonNull
  public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;

  @NonNull
  public final android.widget.ImageView ivSloganBg;

  /**
   * Null until a subclass setter stores a model, so the getter returns null before that.
   */
  @Bindable
  protected com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel mLoginViewModel;

  /**
   * Each argument has a different type, so passing them out of order fails to compile instead of
   * wiring the wrong view.
   */
  protected AccountsdkLoginSmsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.widget.AccountSloganView accountSloganView, com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar, android.widget.ImageView ivSloganBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountSloganView = accountSloganView;
    this.accountsdkLoginTopBar = accountsdkLoginTopBar;
    this.ivSloganBg = ivSloganBg;
  }

  /**
   * Null is allowed and clears the model. Whether the change schedules a rebind is left to the
   * implementation.
   */
  public abstract void setLoginViewModel(@Nullable com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel loginViewModel);

  @Nullable
  public com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  @NonNull
  public static AccountsdkLoginSmsActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent resolves the root's layout parameters, and attachToRoot decides whether
    // the view is added to it.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_sms_activity, root, attachToRoot);
  }

  @NonNull
  public static AccountsdkLoginSmsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned unattached.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_sms_activity, null, false);
  }
}
