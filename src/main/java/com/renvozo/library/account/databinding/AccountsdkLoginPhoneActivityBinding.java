/*
 * Holds the views of the phone-number login screen as public final fields and offers three ways to
 * obtain them: inflate into a parent, inflate detached, or bind an existing view. Every path uses
 * accountsdk_login_phone_activity. The two non-deprecated inflate forms and bind(View) only add
 * DataBindingUtil's default component before forwarding. The subclass fills the fields once
 * through the protected constructor, and they never change after that.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountInputLayout;
import com.renvozo.library.account.widget.AccountSdkClearEditText;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class AccountsdkLoginPhoneActivityBinding extends ViewDataBinding {
    @NonNull
    public final AccountSloganView accountSloganView;
    @NonNull
    public final AccountSdkNewTopBar accountsdkLoginTopBar;
    @NonNull
    public final AccountInputLayout ailPhoneNum;
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final ConstraintLayout clyContent;
    @NonNull
    public final AccountSdkClearEditText etLoginPhoneNum;
    @NonNull
    public final AccountSdkClearEditText etLoginPhonePassword;
    @NonNull
    public final FrameLayout flyPlatformLogin;
    @NonNull
    public final FrameLayout fragmentAgreeRuleContent;
    /**
     * Typed as a CheckBox, so code that reads it gets a checked state rather than only an image.
     */
    @NonNull
    public final CheckBox ivLoginPhonePassword;
    @NonNull
    public final ImageView ivSloganBg;
    @NonNull
    public final TextView tvLoginPhoneAreacode;

    /**
     * Takes twelve views in field order and stores them without checks; _localFieldCount is the
     * number of observable fields the subclass tracks and is passed straight to ViewDataBinding.
     */
    protected AccountsdkLoginPhoneActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AccountSloganView accountSloganView
        , AccountSdkNewTopBar accountsdkLoginTopBar
        , AccountInputLayout ailPhoneNum
        , Button btnLogin
        , ConstraintLayout clyContent
        , AccountSdkClearEditText etLoginPhoneNum
        , AccountSdkClearEditText etLoginPhonePassword
        , FrameLayout flyPlatformLogin
        , FrameLayout fragmentAgreeRuleContent
        , CheckBox ivLoginPhonePassword
        , ImageView ivSloganBg
        , TextView tvLoginPhoneAreacode
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountSloganView = accountSloganView;
        this.accountsdkLoginTopBar = accountsdkLoginTopBar;
        this.ailPhoneNum = ailPhoneNum;
        this.btnLogin = btnLogin;
        this.clyContent = clyContent;
        this.etLoginPhoneNum = etLoginPhoneNum;
        this.etLoginPhonePassword = etLoginPhonePassword;
        this.flyPlatformLogin = flyPlatformLogin;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivLoginPhonePassword = ivLoginPhonePassword;
        this.ivSloganBg = ivSloganBg;
        this.tvLoginPhoneAreacode = tvLoginPhoneAreacode;
    }

    @NonNull
    public static AccountsdkLoginPhoneActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component; with a null root LayoutInflater has no parent to
        // attach to, so attachToRoot then has no effect.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AccountsdkLoginPhoneActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component is typed Object and handed to inflateInternal as is.
        return ViewDataBinding.<AccountsdkLoginPhoneActivityBinding>inflateInternal(inflater, R.layout.accountsdk_login_phone_activity, root, attachToRoot, component);
    }
    @NonNull
    public static AccountsdkLoginPhoneActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AccountsdkLoginPhoneActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the caller must add the returned root to
        // a view hierarchy itself.
        return ViewDataBinding.<AccountsdkLoginPhoneActivityBinding>inflateInternal(inflater, R.layout.accountsdk_login_phone_activity, null, false, component);
    }
    public static AccountsdkLoginPhoneActivityBinding bind(@NonNull View view) {
        // For a view that is already inflated; it uses the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AccountsdkLoginPhoneActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // Casts the looked-up binding to this type, so the view must be the root of
        // accountsdk_login_phone_activity.
        return (AccountsdkLoginPhoneActivityBinding)bind(component, view, R.layout.accountsdk_login_phone_activity);
    }
}
