/*
 * Abstract data-binding class for the logo layout, exposing the auto-sizing title text and the
 * logo image as fields. Its static inflate methods load account_layout_logo, and bind wraps an
 * existing view. Either way, the framework builds the concrete subclass, and the caller gets it
 * through this type.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AutoSizeTextView;

public abstract class AccountLayoutLogoBinding extends ViewDataBinding {
  @NonNull
  public final AutoSizeTextView accountsdkLoginTopTitle;

  @NonNull
  public final ImageView ivLogo;

  protected AccountLayoutLogoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoSizeTextView accountsdkLoginTopTitle, ImageView ivLogo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsdkLoginTopTitle = accountsdkLoginTopTitle;
    this.ivLogo = ivLogo;
  }

  @NonNull
  public static AccountLayoutLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountLayoutLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated views are added to root.
    return ViewDataBinding.<AccountLayoutLogoBinding>inflateInternal(inflater, R.layout.account_layout_logo, root, attachToRoot, component);
  }

  @NonNull
  public static AccountLayoutLogoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountLayoutLogoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the caller must add the root view itself.
    return ViewDataBinding.<AccountLayoutLogoBinding>inflateInternal(inflater, R.layout.account_layout_logo, null, false, component);
  }

  public static AccountLayoutLogoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountLayoutLogoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from account_layout_logo.
    return (AccountLayoutLogoBinding)bind(component, view, R.layout.account_layout_logo);
  }
}
