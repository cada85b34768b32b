/*
 * Abstract binding for the half-screen title bar. The constructor stores two image views, a
 * subtitle and a title as final fields. The inflate methods hand the layout to DataBindingUtil,
 * which creates the concrete binding.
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
 * Typed view holder for R.layout.accountsdk_half_screen_titile_bar; it has no variables.
 */
public abstract class AccountsdkHalfScreenTitileBarBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivLeft;

  @NonNull
  public final android.widget.ImageView ivRight;

  @NonNull
  public final android.widget.TextView subtitleView;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * _localFieldCount is passed on to ViewDataBinding unchanged; the concrete binding passes 0.
   */
  protected AccountsdkHalfScreenTitileBarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivLeft, android.widget.ImageView ivRight, android.widget.TextView subtitleView, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.subtitleView = subtitleView;
    this.tvTitle = tvTitle;
  }

  /**
   * With attachToRoot true the bar is added to root; otherwise root only supplies the layout
   * params.
   */
  @NonNull
  public static AccountsdkHalfScreenTitileBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_half_screen_titile_bar, root, attachToRoot);
  }

  /**
   * Detached form, with no parent.
   */
  @NonNull
  public static AccountsdkHalfScreenTitileBarBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_half_screen_titile_bar, null, false);
  }
}
