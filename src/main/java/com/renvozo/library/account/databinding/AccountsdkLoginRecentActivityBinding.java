/*
 * Exposes the six views of the recent-login layout as final, typed fields and carries one optional
 * BaseLoginRegisterViewModel. Instances come from the static inflate methods, which pass the
 * layout id to DataBindingUtil. The model is set through the abstract setter and read through
 * getLoginViewModel. The subclass fills the view fields through the protected constructor.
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
 * Typed view holder for R.layout.accountsdk_login_recent_activity, with the variables loginViewModel.
 */
public abstract class AccountsdkLoginRecentActivityBinding extends ViewDataBinding {
  @NonNull
  public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;

  @NonNull
  public final android.widget.ImageView ivSloganBg;

  /**
   * recentMask is typed as a plain View, so only the base View API is reachable through it.
   */
  @NonNull
  public final android.view.View recentMask;

  @NonNull
  public final com.renvozo.library.account.widget.AccountMaxHeightRecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView tvClearHistory;

  @NonNull
  public final android.widget.TextView tvLoginOther;

  /**
   * Null until the subclass setter runs, so getLoginViewModel returns null before that.
   */
  @Bindable
  protected com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel mLoginViewModel;

  /**
   * Arguments must keep this order. The two TextViews at the end share a type, so swapping them
   * would compile but exchange the fields.
   */
  protected AccountsdkLoginRecentActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar, android.widget.ImageView ivSloganBg, android.view.View recentMask, com.renvozo.library.account.widget.AccountMaxHeightRecyclerView recyclerView, android.widget.TextView tvClearHistory, android.widget.TextView tvLoginOther) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsdkLoginTopBar = accountsdkLoginTopBar;
    this.ivSloganBg = ivSloganBg;
    this.recentMask = recentMask;
    this.recyclerView = recyclerView;
    this.tvClearHistory = tvClearHistory;
    this.tvLoginOther = tvLoginOther;
  }

  /**
   * Accepts null to clear the model. The implementation decides whether the change schedules any
   * rebind.
   */
  public abstract void setLoginViewModel(@Nullable com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel loginViewModel);

  @Nullable
  public com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  @NonNull
  public static AccountsdkLoginRecentActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent resolves the root's layout parameters, and attachToRoot also adds the view
    // to it.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_recent_activity, root, attachToRoot);
  }

  @NonNull
  public static AccountsdkLoginRecentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root unattached.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_recent_activity, null, false);
  }
}
