/*
 * Declares the binding contract for the SMS verification-code layout. It holds final references to
 * the code-entry view and four text views, plus four bindable values: area code, phone number,
 * scene type and login. A concrete subclass resolves the views, passes them to the constructor and
 * implements the abstract setters that record each value. The getters only return what was last
 * stored. Static inflate and bind factories build or attach the binding through ViewDataBinding
 * for layout accountsdk_login_sms_verify_fragment.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.widget.AccountVerifyCodeView;

public abstract class AccountsdkLoginSmsVerifyFragmentBinding extends ViewDataBinding {
  @NonNull
  public final AccountVerifyCodeView accountVerifyCodeView;

  @NonNull
  public final TextView tvErrorHint;

  @NonNull
  public final TextView tvLoginVoiceCode;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvRemainTime;

  /**
   * Area code and phone number stay null until their setters run, and the getters return null
   * until then.
   */
  @Bindable
  protected String mAreaCode;

  @Bindable
  protected String mPhoneNumber;

  @Bindable
  protected SceneType mSceneType;

  @Bindable
  protected boolean mLogin;

  /**
   * The views must be passed in the declared order, because each is stored in the field of the
   * same name.
   */
  protected AccountsdkLoginSmsVerifyFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AccountVerifyCodeView accountVerifyCodeView, TextView tvErrorHint,
      TextView tvLoginVoiceCode, TextView tvPhone, TextView tvRemainTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountVerifyCodeView = accountVerifyCodeView;
    this.tvErrorHint = tvErrorHint;
    this.tvLoginVoiceCode = tvLoginVoiceCode;
    this.tvPhone = tvPhone;
    this.tvRemainTime = tvRemainTime;
  }

  public abstract void setAreaCode(@Nullable String areaCode);

  @Nullable
  public String getAreaCode() {
    return mAreaCode;
  }

  public abstract void setPhoneNumber(@Nullable String phoneNumber);

  @Nullable
  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  public abstract void setSceneType(@Nullable SceneType sceneType);

  @Nullable
  public SceneType getSceneType() {
    return mSceneType;
  }

  /**
   * This is a primitive boolean, so getLogin reads false until the setter is called.
   */
  public abstract void setLogin(boolean login);

  public boolean getLogin() {
    return mLogin;
  }

  /**
   * When attachToRoot is false, root only supplies layout parameters for the returned view.
   */
  @NonNull
  public static AccountsdkLoginSmsVerifyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountsdkLoginSmsVerifyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccountsdkLoginSmsVerifyFragmentBinding>inflateInternal(inflater, R.layout.accountsdk_login_sms_verify_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates detached with no parent, using the default binding component.
   */
  @NonNull
  public static AccountsdkLoginSmsVerifyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountsdkLoginSmsVerifyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AccountsdkLoginSmsVerifyFragmentBinding>inflateInternal(inflater, R.layout.accountsdk_login_sms_verify_fragment, null, false, component);
  }

  /**
   * The view must already be the root of an inflated accountsdk_login_sms_verify_fragment layout
   * for the cast to hold.
   */
  public static AccountsdkLoginSmsVerifyFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AccountsdkLoginSmsVerifyFragmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (AccountsdkLoginSmsVerifyFragmentBinding)bind(component, view, R.layout.accountsdk_login_sms_verify_fragment);
  }
}
