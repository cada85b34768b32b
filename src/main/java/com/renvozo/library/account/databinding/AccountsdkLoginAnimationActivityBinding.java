/*
 * Holds typed, final references to the slogan view and slogan background image of the login
 * animation layout. Its two static inflate methods pass the layout id to DataBindingUtil, which
 * inflates the views and returns a binding of this type. No variables are declared, so callers
 * only read the view fields.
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
 * Typed view holder for R.layout.accountsdk_login_animation_activity; it has no variables.
 */
public abstract class AccountsdkLoginAnimationActivityBinding extends ViewDataBinding {
  @NonNull
  public final com.renvozo.library.account.widget.AccountSloganView accountSloganView;

  @NonNull
  public final android.widget.ImageView ivSloganBg;

  /**
   * Subclasses pass in views that are already located, and each is stored once in a final field
   * for the life of the binding.
   */
  protected AccountsdkLoginAnimationActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.widget.AccountSloganView accountSloganView, android.widget.ImageView ivSloganBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountSloganView = accountSloganView;
    this.ivSloganBg = ivSloganBg;
  }

  @NonNull
  public static AccountsdkLoginAnimationActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_animation_activity, root, attachToRoot);
  }

  @NonNull
  public static AccountsdkLoginAnimationActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout attributes have no container to resolve against
    // and the view stays unattached.
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_animation_activity, null, false);
  }
}
