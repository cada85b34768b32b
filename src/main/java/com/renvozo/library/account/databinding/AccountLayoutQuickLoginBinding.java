/*
 * Abstract binding for the quick-login layout, holding two buttons, two frames and two text views.
 * It also holds three bindable inputs: a view model and two bottom-margin floats. The setters are
 * abstract so the concrete class can mark each input dirty and schedule a rebind, while the
 * getters simply return the stored values. The static inflate methods load
 * account_layout_quick_login, and bind wraps an existing view; both return the framework's
 * concrete subclass.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;

public abstract class AccountLayoutQuickLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLoginQuick;

  @NonNull
  public final Button btnLoginWithSms;

  @NonNull
  public final FrameLayout flyPlatformLogin;

  @NonNull
  public final FrameLayout fragmentAgreeRuleContent;

  @NonNull
  public final TextView tvLoginOperator;

  @NonNull
  public final TextView tvLoginQuickNumber;

  /**
   * Stays null until setLoginViewModel is called. The operator and number texts are read from it
   * during binding.
   */
  @Bindable
  protected AccountQuickLoginViewModel mLoginViewModel;

  /**
   * Bottom margin applied to the platform-login frame on the next binding pass; it is 0 until set.
   */
  @Bindable
  protected float mPlatformMarginBottom;

  /**
   * Bottom margin applied to the SMS-login button on the next binding pass; it is 0 until set.
   */
  @Bindable
  protected float mSmsLoginMarginBottom;

  protected AccountLayoutQuickLoginBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnLoginQuick, Button btnLoginWithSms,
      FrameLayout flyPlatformLogin, FrameLayout fragmentAgreeRuleContent, TextView tvLoginOperator,
      TextView tvLoginQuickNumber) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginQuick = btnLoginQuick;
    this.btnLoginWithSms = btnLoginWithSms;
    this.flyPlatformLogin = flyPlatformLogin;
    this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    this.tvLoginOperator = tvLoginOperator;
    this.tvLoginQuickNumber = tvLoginQuickNumber;
  }

  /**
   * Implementations store the model, flag it dirty and request a rebind, so the operator and
   * number texts refresh on the next pass.
   */
  public abstract void setLoginViewModel(@Nullable AccountQuickLoginViewModel loginViewModel);

  @Nullable
  public AccountQuickLoginViewModel getLoginViewModel() {
    return mLoginViewModel;
  }

  /**
   * Setting a margin does not move the view at once; it takes effect in the next binding pass.
   */
  public abstract void setSmsLoginMarginBottom(float smsLoginMarginBottom);

  public float getSmsLoginMarginBottom() {
    return mSmsLoginMarginBottom;
  }

  public abstract void setPlatformMarginBottom(float platformMarginBottom);

  public float getPlatformMarginBottom() {
    return mPlatformMarginBottom;
  }

  @NonNull
  public static AccountLayoutQuickLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountLayoutQuickLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccountLayoutQuickLoginBinding>inflateInternal(inflater, R.layout.account_layout_quick_login, root, attachToRoot, component);
  }

  @NonNull
  public static AccountLayoutQuickLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountLayoutQuickLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, so the caller must attach the root.
    return ViewDataBinding.<AccountLayoutQuickLoginBinding>inflateInternal(inflater, R.layout.account_layout_quick_login, null, false, component);
  }

  public static AccountLayoutQuickLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountLayoutQuickLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for the root of an inflated account_layout_quick_login.
    return (AccountLayoutQuickLoginBinding)bind(component, view, R.layout.account_layout_quick_login);
  }
}
