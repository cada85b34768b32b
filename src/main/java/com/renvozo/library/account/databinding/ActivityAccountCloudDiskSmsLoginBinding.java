/*
 * Declares the typed view references and the smallScreen variable for the SMS login layout, plus
 * static factories that inflate or bind that layout. Every factory ends in ViewDataBinding with
 * R.layout.activity_account_cloud_disk_sms_login. The shorter forms supply the default binding
 * component and delegate to the deprecated forms that take it explicitly. The setter is abstract,
 * so the concrete subclass decides how a new value schedules a rebind.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;
import com.renvozo.library.account.widget.AccountSdkClearEditText;

public abstract class ActivityAccountCloudDiskSmsLoginBinding extends ViewDataBinding {
    public final TextView btnLoginGetSms;
    public final Button btnLoginQuick;
    public final ConstraintLayout clyVerifyCode;
    /**
     * Binding of the included common_cloud_disk layout rather than a plain view; that layout's own
     * views are reached through it.
     */
    public final CommonCloudDiskBinding commonCloudDisk;
    public final AccountSdkClearEditText etLoginPhoneNum;
    public final EditText etLoginPhonePassword;
    public final FrameLayout fragmentAgreeRuleContent;
    public final ImageView ivSloganBg;
    public final TextView tvService;
    /**
     * Stored by the subclass setter; null until set, and returned by the getter as is.
     */
    @Bindable
    protected Boolean mSmallScreen;

    /**
     * Receives views already located and cast by a subclass; _localFieldCount sizes the
     * observed-field slots in ViewDataBinding.
     */
    protected ActivityAccountCloudDiskSmsLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                      TextView btnLoginGetSms, Button btnLoginQuick, ConstraintLayout clyVerifyCode, CommonCloudDiskBinding commonCloudDisk, AccountSdkClearEditText etLoginPhoneNum, EditText etLoginPhonePassword, FrameLayout fragmentAgreeRuleContent, ImageView ivSloganBg, TextView tvService) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnLoginGetSms = btnLoginGetSms;
        this.btnLoginQuick = btnLoginQuick;
        this.clyVerifyCode = clyVerifyCode;
        this.commonCloudDisk = commonCloudDisk;
        this.etLoginPhoneNum = etLoginPhoneNum;
        this.etLoginPhonePassword = etLoginPhonePassword;
        this.fragmentAgreeRuleContent = fragmentAgreeRuleContent;
        this.ivSloganBg = ivSloganBg;
        this.tvService = tvService;
    }

    public abstract void setSmallScreen(Boolean smallScreen);

    public Boolean getSmallScreen() {
        return mSmallScreen;
    }

    /**
     * With attachToRoot false, root only supplies layout parameters and the returned root view is
     * not added to it.
     */
    public static ActivityAccountCloudDiskSmsLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAccountCloudDiskSmsLoginBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        return ViewDataBinding.<ActivityAccountCloudDiskSmsLoginBinding>inflateInternal(inflater, R.layout.activity_account_cloud_disk_sms_login, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view gets no parent layout parameters.
     */
    public static ActivityAccountCloudDiskSmsLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAccountCloudDiskSmsLoginBinding inflate(LayoutInflater inflater, Object component) {
        return ViewDataBinding.<ActivityAccountCloudDiskSmsLoginBinding>inflateInternal(inflater, R.layout.activity_account_cloud_disk_sms_login, null, false, component);
    }

    /**
     * Wraps an already inflated view; the cast assumes the view came from this layout.
     */
    public static ActivityAccountCloudDiskSmsLoginBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAccountCloudDiskSmsLoginBinding bind(View view, Object component) {
        return (ActivityAccountCloudDiskSmsLoginBinding) bind(component, view, R.layout.activity_account_cloud_disk_sms_login);
    }
}
