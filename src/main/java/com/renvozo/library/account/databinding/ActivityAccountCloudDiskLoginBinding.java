/*
 * Declares typed handles for the cloud-disk login screen, one bindable Boolean variable, and the
 * static ways to inflate or bind the activity_account_cloud_disk_login layout. Inflate and bind
 * overloads without a component pass DataBindingUtil's default component to the overload that
 * takes one. The view fields are final and set once by the constructor. mSmallScreen is the only
 * mutable state, written through the abstract setter and read through getSmallScreen.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityAccountCloudDiskLoginBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.Button btnLoginQuick;

    @NonNull
    public final android.widget.TextView btnLoginWithSms;

    /**
     * A child binding for an included layout, not a view; its views are reached through its own
     * fields.
     */
    @NonNull
    public final com.renvozo.library.account.databinding.CommonCloudDiskBinding commonCloudDisk;

    @NonNull
    public final android.widget.FrameLayout fragmentAgreeRuleContent;

    @NonNull
    public final android.widget.ImageView ivSloganBg;

    @NonNull
    public final android.widget.TextView tvLoginOperator;

    @NonNull
    public final android.widget.TextView tvLoginQuickNumber;

    @NonNull
    public final android.widget.TextView tvService;

    /**
     * Boxed, so null is a valid value distinct from false; it starts as null.
     */
    @Bindable
    protected Boolean mSmallScreen;

    /**
     * Parameters follow alphabetical field order, which a subclass must match.
     */
    protected ActivityAccountCloudDiskLoginBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.Button btnLoginQuick
        , android.widget.TextView btnLoginWithSms
        , com.renvozo.library.account.databinding.CommonCloudDiskBinding commonCloudDisk
        , android.widget.FrameLayout fragmentAgreeRuleContent
        , android.widget.ImageView ivSloganBg
        , android.widget.TextView tvLoginOperator
        , android.widget.TextView tvLoginQuickNumber
        , android.widget.TextView tvService
    ) {
        // _localFieldCount is the number of fields the subclass observes by local id.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLoginQuick = btnLoginQuick;
        this.btnLoginWithSms = btnLoginWithSms;
        this.commonCloudDisk = commonCloudDisk;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivSloganBg = ivSloganBg;
        this.tvLoginOperator = tvLoginOperator;
        this.tvLoginQuickNumber = tvLoginQuickNumber;
        this.tvService = tvService;
    }

    /**
     * Abstract, so each concrete subclass decides how the value is stored and applied to the
     * views.
     */
    public abstract void setSmallScreen(@Nullable Boolean smallScreen);
    @Nullable
    public Boolean getSmallScreen() {
        // Returns the last stored value, which may be null.
        return mSmallScreen;
    }

    //inflate methods
    @NonNull
    public static com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // root supplies layout params; the views join it only when attachToRoot is true.
        return androidx.databinding.ViewDataBinding.<com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding>inflateInternal(inflater, com.renvozo.library.account.R.layout.activity_account_cloud_disk_login, root, attachToRoot, component);
    }

    @NonNull
    public static com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        // No parent and no attach, so the caller must add the returned root view itself.
        return androidx.databinding.ViewDataBinding.<com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding>inflateInternal(inflater, com.renvozo.library.account.R.layout.activity_account_cloud_disk_login, null, false, component);
    }

    //bind methods
    @NonNull
    public static com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding bind(@NonNull android.view.View view) {
        // Wraps an already inflated view instead of creating a new one.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @NonNull
    public static com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        // The cast holds only when the view came from activity_account_cloud_disk_login.
        return (com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBinding)bind(component, view, com.renvozo.library.account.R.layout.activity_account_cloud_disk_login);
    }

}
