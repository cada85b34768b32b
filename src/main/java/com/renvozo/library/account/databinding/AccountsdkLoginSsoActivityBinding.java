/*
 * Holds the typed views of the SSO sign-in layout and two bindable variables. The static inflate
 * methods go through DataBindingUtil, which builds the concrete subclass; that subclass's
 * constructor fills these final fields once. The setters are left abstract for that subclass,
 * while the getters here only return the stored fields.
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
 * Typed view holder for R.layout.accountsdk_login_sso_activity, with the variables loginViewModel, ssoLoginData.
 */
public abstract class AccountsdkLoginSsoActivityBinding extends ViewDataBinding {
  /**
   * Every view field is final and assigned only in the constructor, so it stays the same view for
   * the life of the binding.
   */
  @NonNull
  public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;

  @NonNull
  public final android.widget.Button btnLoginSso;

  @NonNull
  public final android.widget.FrameLayout fragmentAgreeRuleContent;

  @NonNull
  public final android.widget.ImageView ivLoginPic;

  @NonNull
  public final android.widget.ImageView ivSloganBg;

  @NonNull
  public final android.widget.LinearLayout llyContent;

  @NonNull
  public final android.widget.TextView tvLoginName;

  @NonNull
  public final android.widget.TextView tvLoginSwitch;

  @NonNull
  public final android.widget.TextView tvSubTitle;

  /**
   * Written only by the subclass's setter and null until that setter is called.
   */
  @Bindable
  protected com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel mLoginViewModel;

  @Bindable
  protected com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean.DataBean mSsoLoginData;

  /**
   * The view arguments come in the same order as the fields and are stored unchanged;
   * _localFieldCount goes straight to the parent, where it sizes the table of watched fields.
   */
  protected AccountsdkLoginSsoActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar, android.widget.Button btnLoginSso, android.widget.FrameLayout fragmentAgreeRuleContent, android.widget.ImageView ivLoginPic, android.widget.ImageView ivSloganBg, android.widget.LinearLayout llyContent, android.widget.TextView tvLoginName, android.widget.TextView tvLoginSwitch, android.widget.TextView tvSubTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountsdkLoginTopBar = accountsdkLoginTopBar;
    this.btnLoginSso = btnLoginSso;
    this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    this.ivLoginPic = ivLoginPic;
    this.ivSloganBg = ivSloganBg;
    this.llyContent = llyContent;
    this.tvLoginName = tvLoginName;
    this.tvLoginSwitch = tvLoginSwitch;
    this.tvSubTitle = tvSubTitle;
  }

  /**
   * Implemented by the subclass, which decides whether a new value triggers a rebind.
   */
  public abstract void setLoginViewModel(@Nullable com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel loginViewModel);

  @Nullable
  public com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  public abstract void setSsoLoginData(@Nullable com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean.DataBean ssoLoginData);

  @Nullable
  public com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean.DataBean getSsoLoginData() {
    return mSsoLoginData;
  }

  /**
   * Adds the root view to root only when attachToRoot is true; with a null root the layout is
   * inflated without a parent's layout params.
   */
  @NonNull
  public static AccountsdkLoginSsoActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_sso_activity, root, attachToRoot);
  }

  /**
   * Same as the three-argument form with no parent and no attach, so the caller must add getRoot()
   * to a view itself.
   */
  @NonNull
  public static AccountsdkLoginSsoActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.accountsdk_login_sso_activity, null, false);
  }
}
