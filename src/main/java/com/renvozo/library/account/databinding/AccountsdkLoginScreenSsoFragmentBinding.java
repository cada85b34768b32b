/*
 * Exposes the six views of the single sign-on login fragment layout as final, typed fields, with
 * no variables. The subclass passes the views in through the protected constructor. Callers get an
 * instance from either inflate method and then use the views directly.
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
 * Typed view holder for R.layout.accountsdk_login_screen_sso_fragment; it has no variables.
 */
public abstract class AccountsdkLoginScreenSsoFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.renvozo.library.account.widget.AccountHalfScreenTitleView accountsdkTopbar;

  @NonNull
  public final android.widget.Button btnLoginSso;

  @NonNull
  public final android.widget.ImageView ivLoginPic;

  @NonNull
  public final android.widget.TextView tvLoginName;

  @NonNull
  public final android.widget.TextView tvLoginSwitch;

  @NonNull
  public final android.widget.TextView tvSsoTitle;

  /**
   * The order is fixed, and the three TextViews at the end share a type, so swapping them compiles
   * but crosses their fields.
   */
  protected AccountsdkLoginScreenSsoFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.widget.AccountHalfScreenTitleView accountsdkTopbar, android.widget.Button btnLoginSso, android.widget.ImageView ivLoginPic, android.widget.TextView tvLoginName, android.widget.TextView tvLoginSwitch, android.widget.TextView tvSsoTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsdkTopbar = accountsdkTopbar;
    this.btnLoginSso = btnLoginSso;
    this.ivLoginPic = ivLoginPic;
    this.tvLoginName = tvLoginName;
    this.tvLoginSwitch = tvLoginSwitch;
    this.tvSsoTitle = tvSsoTitle;
  }

  @NonNull
  public static AccountsdkLoginScreenSsoFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent resolves the root's layout parameters, and attachToRoot also adds the view
    // to that parent.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_screen_sso_fragment, root, attachToRoot);
  }

  @NonNull
  public static AccountsdkLoginScreenSsoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root stays detached, and its layout attributes are not resolved.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_screen_sso_fragment, null, false);
  }
}
