/*
 * Builds the SMS login activity binding: mapBindings fills a four-slot array, and the constructor
 * casts slots 1 to 3 into the parent fields. A dirty-flag word under the instance lock tracks
 * whether a pass is pending. invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings reads it. The loginViewModel variable can arrive through setVariable or
 * through the typed setter, and both only store the reference.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkLoginSmsActivityBindingImpl extends AccountsdkLoginSmsActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The views are found by id; only the root carries the layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 holds the root, so three ids need the array size of 4 passed to mapBindings.
        sViewsWithIds.put(R.id.account_slogan_view, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.iv_slogan_bg, 3);
    }

    public AccountsdkLoginSmsActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private AccountsdkLoginSmsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A cast fails with ClassCastException if the layout uses a different view class at one of
        // these ids.
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountSloganView) bindings[1]
            , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[2]
            , (android.widget.ImageView) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Moves the flag from the initializer's all-ones value to 1 and schedules one pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts only the loginViewModel id, and any other id returns false. A value of the wrong
        // class throws ClassCastException at the cast.
        if (BR.loginViewModel == variableId) {
            setLoginViewModel((com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setLoginViewModel(@Nullable com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel loginViewModel) {
        // Stores the reference without marking anything dirty, since executeBindings never reads
        // it.
        this.mLoginViewModel = loginViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 nothing is observed, so this never has a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expressions exist here, so a pass just resets the flag to 0.
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits start set, and the constructor replaces this with 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
