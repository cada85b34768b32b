/*
 * Abstract binding for the quick-login dialog. It keeps the title view, and for the included
 * quick-login block it keeps a nested binding rather than a plain view. That block's own fields
 * are therefore reached through clyQuickLogin.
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
 * Typed view holder for R.layout.account_sdk_quick_login_dialog; it has no variables.
 */
public abstract class AccountSdkQuickLoginDialogBinding extends ViewDataBinding {
  @NonNull
  public final com.renvozo.library.account.databinding.AccountLayoutQuickLoginBinding clyQuickLogin;

  @NonNull
  public final com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView;

  protected AccountSdkQuickLoginDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.databinding.AccountLayoutQuickLoginBinding clyQuickLogin, com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clyQuickLogin = clyQuickLogin;
    this.titleView = titleView;
  }

  /**
   * root and attachToRoot are passed straight to DataBindingUtil; with attachToRoot false, root
   * only supplies the layout params.
   */
  @NonNull
  public static AccountSdkQuickLoginDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.account_sdk_quick_login_dialog, root, attachToRoot);
  }

  /**
   * Same as the three-argument form, with no parent and without attaching.
   */
  @NonNull
  public static AccountSdkQuickLoginDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.account_sdk_quick_login_dialog, null, false);
  }
}
