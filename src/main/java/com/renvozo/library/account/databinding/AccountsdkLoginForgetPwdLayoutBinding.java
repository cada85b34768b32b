/*
 * Declares the typed handles for the three text views of the forget-password choice layout, plus
 * the static entry points that create them. Each inflate overload and the bind overloads end in
 * inflateInternal or bind with the same layout resource. The overloads without a component pass
 * DataBindingUtil's default one. The concrete subclass supplies the views through the protected
 * constructor.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

public abstract class AccountsdkLoginForgetPwdLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvForgetEmail;
    @NonNull
    public final TextView tvForgetPhone;

    /**
     * Takes the three text views in alphabetical field order and stores them as given, so a
     * subclass must pass cancel, email, then phone.
     */
    protected AccountsdkLoginForgetPwdLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvCancel
        , TextView tvForgetEmail
        , TextView tvForgetPhone
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvForgetEmail = tvForgetEmail;
        this.tvForgetPhone = tvForgetPhone;
    }

    @NonNull
    public static AccountsdkLoginForgetPwdLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The form to call; it forwards to the deprecated overload with the default component,
        // which inflates into root and attaches only if attachToRoot is true.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AccountsdkLoginForgetPwdLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AccountsdkLoginForgetPwdLayoutBinding>inflateInternal(inflater, R.layout.accountsdk_login_forget_pwd_layout, root, attachToRoot, component);
    }
    @NonNull
    public static AccountsdkLoginForgetPwdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AccountsdkLoginForgetPwdLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and attachToRoot false, so the returned binding's root is not
        // attached to any view group.
        return ViewDataBinding.<AccountsdkLoginForgetPwdLayoutBinding>inflateInternal(inflater, R.layout.accountsdk_login_forget_pwd_layout, null, false, component);
    }
    public static AccountsdkLoginForgetPwdLayoutBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AccountsdkLoginForgetPwdLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds an already inflated view; the result is cast to this type, so the view must come
        // from accountsdk_login_forget_pwd_layout.
        return (AccountsdkLoginForgetPwdLayoutBinding)bind(component, view, R.layout.accountsdk_login_forget_pwd_layout);
    }
}
