/*
 * Abstract binding for the expandable platform-list layout. It exposes the expand button text, the
 * expand row and the container for other platforms as fields. Its static inflate methods load
 * account_platform_expandable_fragment, and bind wraps an existing view. Each returns the
 * framework's concrete subclass, typed as this class.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public abstract class AccountPlatformExpandableFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnExpand;

  @NonNull
  public final LinearLayout llyExpand;

  @NonNull
  public final LinearLayout otherPlatforms;

  protected AccountPlatformExpandableFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnExpand, LinearLayout llyExpand,
      LinearLayout otherPlatforms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnExpand = btnExpand;
    this.llyExpand = llyExpand;
    this.otherPlatforms = otherPlatforms;
  }

  @NonNull
  public static AccountPlatformExpandableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountPlatformExpandableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only provides layout params for the inflated root.
    return ViewDataBinding.<AccountPlatformExpandableFragmentBinding>inflateInternal(inflater, R.layout.account_platform_expandable_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static AccountPlatformExpandableFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountPlatformExpandableFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is supplied, so the root is inflated detached.
    return ViewDataBinding.<AccountPlatformExpandableFragmentBinding>inflateInternal(inflater, R.layout.account_platform_expandable_fragment, null, false, component);
  }

  public static AccountPlatformExpandableFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountPlatformExpandableFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from account_platform_expandable_fragment.
    return (AccountPlatformExpandableFragmentBinding)bind(component, view, R.layout.account_platform_expandable_fragment);
  }
}
