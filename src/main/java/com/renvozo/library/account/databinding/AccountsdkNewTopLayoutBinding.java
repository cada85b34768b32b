/*
 * Typed holder for the four views of the new top bar layout. A subclass constructor fills it once,
 * and it is created through the static inflate methods. The layout has no variables, so nothing
 * here changes after construction.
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
 * Typed view holder for R.layout.accountsdk_new_top_layout; it has no variables.
 */
public abstract class AccountsdkNewTopLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivLeftBtn;

  @NonNull
  public final android.widget.ImageView ivRightBtn;

  @NonNull
  public final android.widget.TextView tvRight;

  @NonNull
  public final android.widget.TextView tvTitle;

  protected AccountsdkNewTopLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivLeftBtn, android.widget.ImageView ivRightBtn, android.widget.TextView tvRight, android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLeftBtn = ivLeftBtn;
    this.ivRightBtn = ivRightBtn;
    this.tvRight = tvRight;
    this.tvTitle = tvTitle;
  }

  /**
   * Goes through DataBindingUtil so the concrete subclass is created; attachToRoot adds the view
   * to root at once.
   */
  @NonNull
  public static AccountsdkNewTopLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_new_top_layout, root, attachToRoot);
  }

  /**
   * Inflates with no parent, so the caller must attach the root view itself.
   */
  @NonNull
  public static AccountsdkNewTopLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_new_top_layout, null, false);
  }
}
