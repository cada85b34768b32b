/*
 * Abstract binding for the login-agreement row. The constructor stores the check image, its frame,
 * the row layout and the agreement text as final fields. The inflate methods go through
 * DataBindingUtil, which creates the concrete binding for this layout.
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
 * Typed view holder for R.layout.accountsdk_login_agree_layout; it has no variables.
 */
public abstract class AccountsdkLoginAgreeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView chbAgreeRule;

  @NonNull
  public final android.widget.FrameLayout flyAgreeRule;

  @NonNull
  public final android.widget.LinearLayout llyLoginAgreement;

  @NonNull
  public final android.widget.TextView tvLoginAgreement;

  /**
   * The views arrive already found and typed; the constructor stores them and passes the rest on
   * to ViewDataBinding.
   */
  protected AccountsdkLoginAgreeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView chbAgreeRule, android.widget.FrameLayout flyAgreeRule, android.widget.LinearLayout llyLoginAgreement, android.widget.TextView tvLoginAgreement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chbAgreeRule = chbAgreeRule;
    this.flyAgreeRule = flyAgreeRule;
    this.llyLoginAgreement = llyLoginAgreement;
    this.tvLoginAgreement = tvLoginAgreement;
  }

  /**
   * root and attachToRoot go straight to DataBindingUtil; when not attaching, root only supplies
   * the layout params.
   */
  @NonNull
  public static AccountsdkLoginAgreeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_agree_layout, root, attachToRoot);
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static AccountsdkLoginAgreeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_agree_layout, null, false);
  }
}
