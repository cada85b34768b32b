/*
 * Declares typed handles for the email registration screen and the static ways to inflate or bind
 * its layout. Overloads without a component pass DataBindingUtil's default component to the
 * overload that takes one. That overload names accountsdk_register_email_activity, so the result
 * has this type. No variables are declared, so the class only exposes views, and its final fields
 * are set once by the constructor from a subclass that has found them.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class AccountsdkRegisterEmailActivityBinding extends ViewDataBinding {

    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar;

    /**
     * Typed as a TextView, so only TextView methods are available on it.
     */
    @NonNull
    public final android.widget.TextView btnLogin;

    @NonNull
    public final android.widget.Button btnRegisterEmail;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout clyPassword;

    /**
     * An AccountSdkClearEditText rather than a plain EditText, so it has that widget's methods as
     * well.
     */
    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText etRegisterEmail;

    @NonNull
    public final com.renvozo.library.account.widget.AccountSdkClearEditText etRegisterEmailPassword;

    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    /**
     * A CheckBox, so callers can read or set its checked state.
     */
    @NonNull
    public final android.widget.CheckBox ivRegisterEmailPassword;

    /**
     * Parameters follow alphabetical field order, which the subclass must match when it passes its
     * found views.
     */
    protected AccountsdkRegisterEmailActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.renvozo.library.account.widget.AccountSdkNewTopBar accountsdkLoginTopBar
        , android.widget.TextView btnLogin
        , android.widget.Button btnRegisterEmail
        , androidx.constraintlayout.widget.ConstraintLayout clyPassword
        , com.renvozo.library.account.widget.AccountSdkClearEditText etRegisterEmail
        , com.renvozo.library.account.widget.AccountSdkClearEditText etRegisterEmailPassword
        , android.widget.FrameLayout fragmentAgreeRuleContent
        , android.widget.CheckBox ivRegisterEmailPassword
    ) {
        // _localFieldCount is how many fields the subclass observes by local id.
        super(_bindingComponent, _root, _localFieldCount);
        this.accountsdkLoginTopBar = accountsdkLoginTopBar;
        this.btnLogin = btnLogin;
        this.btnRegisterEmail = btnRegisterEmail;
        this.clyPassword = clyPassword;
        this.etRegisterEmail = etRegisterEmail;
        this.etRegisterEmailPassword = etRegisterEmailPassword;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivRegisterEmailPassword = ivRegisterEmailPassword;
    }

    //inflate methods
    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout params; the views join it only when attachToRoot is true.
        return androidx.databinding.ViewDataBinding.<com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding>inflateInternal(inflater, com.renvozo.library.account.R.layout.accountsdk_register_email_activity, root, attachToRoot, component);
    }

    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the caller must add the returned root view itself.
        return androidx.databinding.ViewDataBinding.<com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding>inflateInternal(inflater, com.renvozo.library.account.R.layout.accountsdk_register_email_activity, null, false, component);
    }

    //bind methods
    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding bind(@NonNull android.view.View view) {
        // Wraps an already inflated view instead of creating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from accountsdk_register_email_activity.
        return (com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBinding)bind(component, view, com.renvozo.library.account.R.layout.accountsdk_register_email_activity);
    }

}
