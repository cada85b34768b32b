/*
 * Declares the typed handles for the platform-login dialog layout and the static ways to get them.
 * Each inflate or bind overload without a component fills in DataBindingUtil's default component
 * and calls the overload that takes one. That overload names
 * accountsdk_platform_login_dialog_fragment, so the result is this type. The fields are final and
 * set once by the constructor, which only a subclass can call after it has located the views.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public abstract class AccountsdkPlatformLoginDialogFragmentBinding extends ViewDataBinding {

    @NonNull
    public final com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding clyOtherPlatform;

    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    @NonNull
    public final com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView;

    /**
     * Parameters come in alphabetical field order, which the subclass must match when passing its
     * slots.
     */
    protected AccountsdkPlatformLoginDialogFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding clyOtherPlatform
        , android.widget.FrameLayout fragmentAgreeRuleContent
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , com.renvozo.library.account.widget.AccountHalfScreenTitleView titleView
    ) {
        // _localFieldCount is the number of observed fields the subclass tracks by local id.
        super(_bindingComponent, _root, _localFieldCount);
        this.clyOtherPlatform = clyOtherPlatform;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.recyclerView = recyclerView;
        this.titleView = titleView;
    }

    //inflate methods
    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout params; the views join it only when attachToRoot is true.
        return androidx.databinding.ViewDataBinding.<com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding>inflateInternal(inflater, com.renvozo.library.account.R.layout.accountsdk_platform_login_dialog_fragment, root, attachToRoot, component);
    }

    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the caller must place the returned root view itself.
        return androidx.databinding.ViewDataBinding.<com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding>inflateInternal(inflater, com.renvozo.library.account.R.layout.accountsdk_platform_login_dialog_fragment, null, false, component);
    }

    //bind methods
    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding bind(@NonNull android.view.View view) {
        // Binds an already inflated view instead of inflating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast holds only when the view came from this dialog layout.
        return (com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBinding)bind(component, view, com.renvozo.library.account.R.layout.accountsdk_platform_login_dialog_fragment);
    }

}
