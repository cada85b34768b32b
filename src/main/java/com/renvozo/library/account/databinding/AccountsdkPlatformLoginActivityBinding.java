/*
 * Typed holder for the platform sign-in activity layout, with six fields that a subclass
 * constructor fills once; it is created through the static inflate methods. One field,
 * clyOtherPlatform, is itself a binding, so its views are reached through it rather than directly.
 * The layout declares no variables.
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
 * Typed view holder for R.layout.accountsdk_platform_login_activity; it has no variables.
 */
public abstract class AccountsdkPlatformLoginActivityBinding extends ViewDataBinding {
  @NonNull
  public final com.renvozo.library.account.widget.AccountSloganView accountSloganView;

  @NonNull
  public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;

  /**
   * A binding, not a view; use its getRoot() where the view itself is needed.
   */
  @NonNull
  public final com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding clyOtherPlatform;

  @NonNull
  public final android.widget.FrameLayout fragmentAgreeRuleContent;

  @NonNull
  public final android.widget.ImageView ivSloganBg;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  /**
   * Arguments arrive in field order and are stored unchanged; _localFieldCount goes to the parent.
   */
  protected AccountsdkPlatformLoginActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.widget.AccountSloganView accountSloganView, com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar, com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding clyOtherPlatform, android.widget.FrameLayout fragmentAgreeRuleContent, android.widget.ImageView ivSloganBg, androidx.recyclerview.widget.RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountSloganView = accountSloganView;
    this.accountsdkLoginTopBar = accountsdkLoginTopBar;
    this.clyOtherPlatform = clyOtherPlatform;
    this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    this.ivSloganBg = ivSloganBg;
    this.recyclerView = recyclerView;
  }

  /**
   * With attachToRoot true, the inflated root is added to root right away.
   */
  @NonNull
  public static AccountsdkPlatformLoginActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_platform_login_activity, root, attachToRoot);
  }

  /**
   * No parent and no attach, so the caller must place getRoot() itself.
   */
  @NonNull
  public static AccountsdkPlatformLoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_platform_login_activity, null, false);
  }
}
