/*
 * Declares the binding contract for the SMS phone-input login layout. It holds final references to
 * twelve views found in that layout and five bindable values that decide their visibility and
 * spacing. A concrete subclass resolves the views and passes them to the constructor, and it
 * implements the abstract setters that record state and schedule a rebind. The getters only read
 * back what those setters stored. The static inflate and bind factories create or attach the
 * concrete binding through ViewDataBinding for layout accountsdk_login_sms_input_fragment.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

public abstract class AccountsdkLoginSmsInputFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnLoginByPassword;

  @NonNull
  public final Button btnLoginGetSms;

  @NonNull
  public final TextView btnSkipBind;

  @NonNull
  public final AccountSdkClearEditText etLoginPhone;

  @NonNull
  public final FrameLayout flyPlatformLogin;

  @NonNull
  public final FrameLayout fragmentAgreeRuleContent;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ConstraintLayout rlyPasswordLogin;

  @NonNull
  public final TextView tvLoginAreacode;

  @NonNull
  public final TextView tvLoginByPassword;

  @NonNull
  public final TextView tvPhoneUnavailable;

  @NonNull
  public final TextView tvPhoneUnavailable1;

  /**
   * Bindable state is protected so subclass setters can write it. The implementation's setters
   * also set a dirty bit, so assigning these fields directly would not trigger a rebind and the
   * views would keep their old state.
   */
  @Bindable
  protected boolean mPasswordLoginEnable;

  @Bindable
  protected boolean mLogin;

  @Bindable
  protected boolean mShowThirdPartyLogin;

  /**
   * Null is allowed here. The implementation compares this value with enum constants by identity,
   * so null behaves as a scene that is neither full screen nor half screen.
   */
  @Bindable
  protected SceneType mSceneType;

  @Bindable
  protected boolean mChina;

  /**
   * _localFieldCount is the number of observable fields the binding listens to, and the
   * implementation passes zero. The views must arrive in the declared order, because each is
   * stored in the field of the same name.
   */
  protected AccountsdkLoginSmsInputFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnLoginByPassword, Button btnLoginGetSms, TextView btnSkipBind,
      AccountSdkClearEditText etLoginPhone, FrameLayout flyPlatformLogin,
      FrameLayout fragmentAgreeRuleContent, ImageView ivArrow, ConstraintLayout rlyPasswordLogin,
      TextView tvLoginAreacode, TextView tvLoginByPassword, TextView tvPhoneUnavailable,
      TextView tvPhoneUnavailable1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLoginByPassword = btnLoginByPassword;
    this.btnLoginGetSms = btnLoginGetSms;
    this.btnSkipBind = btnSkipBind;
    this.etLoginPhone = etLoginPhone;
    this.flyPlatformLogin = flyPlatformLogin;
    this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
    this.ivArrow = ivArrow;
    this.rlyPasswordLogin = rlyPasswordLogin;
    this.tvLoginAreacode = tvLoginAreacode;
    this.tvLoginByPassword = tvLoginByPassword;
    this.tvPhoneUnavailable = tvPhoneUnavailable;
    this.tvPhoneUnavailable1 = tvPhoneUnavailable1;
  }

  /**
   * Together with login and china, this value decides which of the two password-login entries is
   * shown, if either.
   */
  public abstract void setPasswordLoginEnable(boolean passwordLoginEnable);

  public boolean getPasswordLoginEnable() {
    return mPasswordLoginEnable;
  }

  public abstract void setLogin(boolean login);

  public boolean getLogin() {
    return mLogin;
  }

  public abstract void setShowThirdPartyLogin(boolean showThirdPartyLogin);

  public boolean getShowThirdPartyLogin() {
    return mShowThirdPartyLogin;
  }

  public abstract void setSceneType(SceneType sceneType);

  public SceneType getSceneType() {
    return mSceneType;
  }

  public abstract void setChina(boolean china);

  public boolean getChina() {
    return mChina;
  }

  /**
   * Inflates the layout with the default binding component. When attachToRoot is false, root only
   * supplies layout parameters for the returned view.
   */
  @NonNull
  public static AccountsdkLoginSmsInputFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same inflation, but with an explicit binding component that is handed to inflateInternal along
   * with this layout's resource id.
   */
  @NonNull
  @Deprecated
  public static AccountsdkLoginSmsInputFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccountsdkLoginSmsInputFragmentBinding>inflateInternal(inflater, R.layout.accountsdk_login_sms_input_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and leaves the view detached, going through the component overload
   * with the default component.
   */
  @NonNull
  public static AccountsdkLoginSmsInputFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountsdkLoginSmsInputFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccountsdkLoginSmsInputFragmentBinding>inflateInternal(inflater, R.layout.accountsdk_login_sms_input_fragment, null, false, component);
  }

  /**
   * Attaches a binding to a view already inflated from this layout. The cast holds only when the
   * view's layout id matches this layout.
   */
  public static AccountsdkLoginSmsInputFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountsdkLoginSmsInputFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AccountsdkLoginSmsInputFragmentBinding)bind(component, view, R.layout.accountsdk_login_sms_input_fragment);
  }
}
