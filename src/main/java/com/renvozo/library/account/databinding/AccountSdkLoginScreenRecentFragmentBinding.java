/*
 * Abstract binding that exposes the four views of the recent-login layout as final fields. The
 * constructor only stores the views it is handed. The two inflate methods go through
 * DataBindingUtil, which builds the concrete binding for this layout.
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
 * Typed view holder for R.layout.account_sdk_login_screen_recent_fragment; it has no variables.
 */
public abstract class AccountSdkLoginScreenRecentFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.renvozo.library.account.widget.AccountMaxHeightRecyclerView recyclerView;

  @NonNull
  public final com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView;

  @NonNull
  public final android.widget.TextView tvClearHistory;

  @NonNull
  public final android.widget.TextView tvLoginOther;

  protected AccountSdkLoginScreenRecentFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.widget.AccountMaxHeightRecyclerView recyclerView, com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView, android.widget.TextView tvClearHistory, android.widget.TextView tvLoginOther) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.titleView = titleView;
    this.tvClearHistory = tvClearHistory;
    this.tvLoginOther = tvLoginOther;
  }

  /**
   * When attachToRoot is true the inflated layout is added to root; when it is false, root still
   * supplies the layout params.
   */
  @NonNull
  public static AccountSdkLoginScreenRecentFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.account_sdk_login_screen_recent_fragment, root, attachToRoot);
  }

  /**
   * Inflates with no parent and without attaching, so the root view gets no layout params from a
   * parent until it is added.
   */
  @NonNull
  public static AccountSdkLoginScreenRecentFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.account_sdk_login_screen_recent_fragment, null, false);
  }
}
