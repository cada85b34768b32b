/*
 * Concrete quick-login binding that turns its three inputs into view updates. Each setter stores
 * its value, sets its own dirty bit, notifies listeners and requests a rebind. executeBindings
 * later takes and clears those bits and reapplies only the groups they touch: the SMS button
 * margin, the platform frame margin, or the operator and number texts read from the view model.
 * Bit 0x8 means a full refresh and is part of every group's mask.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountLayoutQuickLoginBindingImpl extends AccountLayoutQuickLoginBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the quick-login button and the agreement frame are found by id, at slots 5 and 6.
        // The other views are found through their layout tags.
        sViewsWithIds.put(R.id.btn_login_quick, 5);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 6);
    }

    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccountLayoutQuickLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, number text at 1, operator text at 2, SMS button at 3,
        // platform frame at 4, then the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AccountLayoutQuickLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Tags are cleared only on the views that were mapped by tag; the id-mapped button and
        // frame keep theirs.
        this.btnLoginWithSms.setTag(null);
        this.flyPlatformLogin.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLoginOperator.setTag(null);
        this.tvLoginQuickNumber.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-refresh bit is set. Every mask in executeBindings includes it, so
                // the first pass applies both margins and both texts.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The float casts unbox a Float, so a null or non-Float value throws an exception rather
        // than returning false.
        boolean variableSet = true;
        if (BR.smsLoginMarginBottom == variableId) {
            setSmsLoginMarginBottom((float) variable);
        }
        else if (BR.loginViewModel == variableId) {
            setLoginViewModel((com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel) variable);
        }
        else if (BR.platformMarginBottom == variableId) {
            setPlatformMarginBottom((float) variable);
        }
        else {
            // An unknown id changes no input and returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSmsLoginMarginBottom(float SmsLoginMarginBottom) {
        this.mSmsLoginMarginBottom = SmsLoginMarginBottom;
        synchronized(this) {
            // The bit is set under the lock so it cannot be lost if executeBindings is copying and
            // clearing the flags at the same time.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.smsLoginMarginBottom);
        super.requestRebind();
    }
    @Override
    public void setLoginViewModel(@Nullable com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel LoginViewModel) {
        this.mLoginViewModel = LoginViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.loginViewModel);
        super.requestRebind();
    }
    @Override
    public void setPlatformMarginBottom(float PlatformMarginBottom) {
        this.mPlatformMarginBottom = PlatformMarginBottom;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.platformMarginBottom);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and zeroed in one locked step, so a setter that runs during this
            // pass sets a bit the next pass will see.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float smsLoginMarginBottom = mSmsLoginMarginBottom;
        com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel loginViewModel = mLoginViewModel;
        float platformMarginBottom = mPlatformMarginBottom;

        // Example: after only setSmsLoginMarginBottom, the flags are 0x1. Then 0x1 & 0x9 is 1,
        // while 0x1 & 0xa and 0x1 & 0xc are both 0, so only the SMS button margin is reapplied.
        long dirtyFlagsSmsLogin = dirtyFlags & 0x9L;
        java.lang.String loginViewModelOperatorServiceText = null;
        java.lang.String loginViewModelQuickLoginNumber = null;
        long dirtyFlagsLoginViewModel = dirtyFlags & 0xaL;
        long dirtyFlagsPlatform = dirtyFlags & 0xcL;
        if (dirtyFlagsLoginViewModel != 0) {
                // With a null view model, both strings stay null and are passed to the text views
                // as null.
                if (loginViewModel != null) {
                    // read loginViewModel.operatorServiceText
                    loginViewModelOperatorServiceText = loginViewModel.getOperatorServiceText();
                    // read loginViewModel.quickLoginNumber
                    loginViewModelQuickLoginNumber = loginViewModel.getQuickLoginNumber();
                }
        }
        if (dirtyFlagsSmsLogin != 0) {
            com.renvozo.library.account.util.AccountBindingAdapter.setMarginBottom(this.btnLoginWithSms, smsLoginMarginBottom);
        }
        if (dirtyFlagsPlatform != 0) {
            com.renvozo.library.account.util.AccountBindingAdapter.setMarginBottom(this.flyPlatformLogin, platformMarginBottom);
        }
        if (dirtyFlagsLoginViewModel != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLoginOperator, loginViewModelOperatorServiceText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLoginQuickNumber, loginViewModelQuickLoginNumber);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): smsLoginMarginBottom
        flag 1 (0x2L): loginViewModel
        flag 2 (0x4L): platformMarginBottom
        flag 3 (0x8L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
