/*
 * Declares typed references to the views of the common_cloud_disk layout, which both login
 * bindings nest at index 3, plus two bindable Booleans, smallScreen and quicklogin. Setters are
 * abstract, so storing a value and scheduling a rebind are up to the concrete subclass. Getters
 * return the stored object, which is null until set. Static factories inflate or bind
 * R.layout.common_cloud_disk through ViewDataBinding, the shorter forms supplying the default
 * component.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

public abstract class CommonCloudDiskBinding extends ViewDataBinding {
    public final AccountSdkNewTopBar accountSdkNewTopBar;
    public final ImageView ivAppIcon;
    public final ImageView ivCloudDisk;
    public final ImageView ivCucc;
    public final ImageView ivTransport;
    public final TextView tvActivity;
    public final TextView tvSubTitle;
    public final TextView tvTitle;
    /**
     * Boxed Booleans, so null means the variable was never set; callers reading the getters must
     * allow for it.
     */
    @Bindable
    protected Boolean mSmallScreen;
    @Bindable
    protected Boolean mQuicklogin;

    /**
     * Fields are final and assigned once from views the subclass has already found.
     */
    protected CommonCloudDiskBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     AccountSdkNewTopBar accountSdkNewTopBar, ImageView ivAppIcon, ImageView ivCloudDisk, ImageView ivCucc, ImageView ivTransport, TextView tvActivity, TextView tvSubTitle, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.accountSdkNewTopBar = accountSdkNewTopBar;
        this.ivAppIcon = ivAppIcon;
        this.ivCloudDisk = ivCloudDisk;
        this.ivCucc = ivCucc;
        this.ivTransport = ivTransport;
        this.tvActivity = tvActivity;
        this.tvSubTitle = tvSubTitle;
        this.tvTitle = tvTitle;
    }

    public abstract void setSmallScreen(Boolean smallScreen);

    public Boolean getSmallScreen() {
        return mSmallScreen;
    }

    public abstract void setQuicklogin(Boolean quicklogin);

    public Boolean getQuicklogin() {
        return mQuicklogin;
    }

    /**
     * attachToRoot true adds the inflated root to root; false uses root only for layout
     * parameters.
     */
    public static CommonCloudDiskBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CommonCloudDiskBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<CommonCloudDiskBinding>inflateInternal(inflater, R.layout.common_cloud_disk, root, attachToRoot, component);
    }

    public static CommonCloudDiskBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CommonCloudDiskBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<CommonCloudDiskBinding>inflateInternal(inflater, R.layout.common_cloud_disk, null, false, component);
    }

    /**
     * The result is cast to this type, so the view must come from common_cloud_disk.
     */
    public static CommonCloudDiskBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CommonCloudDiskBinding bind(View view, Object component) {
        return (CommonCloudDiskBinding) bind(component, view, R.layout.common_cloud_disk);
    }
}
