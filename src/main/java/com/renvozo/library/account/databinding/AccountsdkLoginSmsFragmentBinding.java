/*
 * Exposes the single title view of the SMS login fragment layout as a final, typed field. It has
 * no variables, and both inflate methods create the binding through DataBindingUtil for that
 * layout id.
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
 * Typed view holder for R.layout.accountsdk_login_sms_fragment; it has no variables.
 */
public abstract class AccountsdkLoginSmsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView;

  /**
   * The subclass supplies the already located title view, which is kept for the life of the
   * binding.
   */
  protected AccountsdkLoginSmsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
  }

  @NonNull
  public static AccountsdkLoginSmsFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null parent lets the root's layout parameters resolve, and attachToRoot also adds the
    // view to it.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_sms_fragment, root, attachToRoot);
  }

  @NonNull
  public static AccountsdkLoginSmsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root stays unattached.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_sms_fragment, null, false);
  }
}
