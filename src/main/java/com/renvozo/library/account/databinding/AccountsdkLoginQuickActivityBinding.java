/*
 * Declares the quick-login screen's views and its one bindable variable, an
 * AccountQuickLoginViewModel. clyQuickLogin is a binding of an included layout rather than a view,
 * so the screen exposes a nested binding. setLoginViewModel is left to the subclass, while
 * getLoginViewModel returns the stored field, which is null until a model is set. The static
 * inflate and bind overloads all resolve to accountsdk_login_quick_activity, and the forms without
 * a component add DataBindingUtil's default one.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;
import com.renvozo.library.account.widget.AccountSloganView;

public abstract class AccountsdkLoginQuickActivityBinding extends ViewDataBinding {
    @NonNull
    public final AccountSloganView accountSloganView;
    @NonNull
    public final AccountSdkNewTopBar accountsdkLoginTopBar;
    /**
     * A nested binding; its views are reached through it, and the subclass forwards invalidation,
     * pending checks and the lifecycle owner to it.
     */
    @NonNull
    public final AccountLayoutQuickLoginBinding clyQuickLogin;
    @NonNull
    public final ImageView ivSloganBg;
    @NonNull
    public final Space space;
    @Bindable
    protected AccountQuickLoginViewModel mLoginViewModel;

    /**
     * Takes five parts in field order; the included binding arrives already built from its slot.
     */
    protected AccountsdkLoginQuickActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AccountSloganView accountSloganView
        , AccountSdkNewTopBar accountsdkLoginTopBar
        , AccountLayoutQuickLoginBinding clyQuickLogin
        , ImageView ivSloganBg
        , Space space
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountSloganView = accountSloganView;
        this.accountsdkLoginTopBar = accountsdkLoginTopBar;
        this.clyQuickLogin = clyQuickLogin;
        this.ivSloganBg = ivSloganBg;
        this.space = space;
    }
    /**
     * An implementation stores the model, marks it dirty and requests a rebind, so a new value
     * reaches the views only after executeBindings runs.
     */
    public abstract void setLoginViewModel(@Nullable AccountQuickLoginViewModel loginViewModel);
    @Nullable
    public AccountQuickLoginViewModel getLoginViewModel() {
        return mLoginViewModel;
    }

    @NonNull
    public static AccountsdkLoginQuickActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Forwards with the default component and the given parent and attach choice.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AccountsdkLoginQuickActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<AccountsdkLoginQuickActivityBinding>inflateInternal(inflater, R.layout.accountsdk_login_quick_activity, root, attachToRoot, component);
    }
    @NonNull
    public static AccountsdkLoginQuickActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static AccountsdkLoginQuickActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates detached, with a null parent and attachToRoot false.
        return ViewDataBinding.<AccountsdkLoginQuickActivityBinding>inflateInternal(inflater, R.layout.accountsdk_login_quick_activity, null, false, component);
    }
    public static AccountsdkLoginQuickActivityBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static AccountsdkLoginQuickActivityBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast expects the view to be the root of accountsdk_login_quick_activity.
        return (AccountsdkLoginQuickActivityBinding)bind(component, view, R.layout.accountsdk_login_quick_activity);
    }
}
