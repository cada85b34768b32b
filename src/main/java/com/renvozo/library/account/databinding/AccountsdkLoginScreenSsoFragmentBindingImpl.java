/*
 * Builds the sign-on fragment binding by mapping six ids into slots 1 to 6 of a bindings array and
 * casting each slot into the parent constructor. Under the instance lock, one dirty-flag word
 * records whether a binding pass is pending. The constructor sets it through invalidateAll, and
 * executeBindings clears it. With no variables and no expressions, each pass only resets the flag.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkLoginScreenSsoFragmentBindingImpl extends AccountsdkLoginScreenSsoFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The views are found by id; only the root carries the layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // Values are array slots, with slot 0 reserved for the root, so six ids require the size
        // of 7 used below.
        sViewsWithIds.put(R.id.accountsdk_topbar, 1);
        sViewsWithIds.put(R.id.btn_login_sso, 2);
        sViewsWithIds.put(R.id.iv_login_pic, 3);
        sViewsWithIds.put(R.id.tv_login_name, 4);
        sViewsWithIds.put(R.id.tv_login_switch, 5);
        sViewsWithIds.put(R.id.tv_sso_title, 6);
    }

    public AccountsdkLoginScreenSsoFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private AccountsdkLoginScreenSsoFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A view whose class differs from its cast makes construction throw ClassCastException.
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountHalfScreenTitleView) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Runs after the field initializer, taking the flag from all ones to 1 and scheduling the
        // first pass.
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
        // The layout declares no variables, so every id is rejected and nothing is stored.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag; afterwards hasPendingBindings returns false until the next
        // invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits start set, and construction overwrites this with 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
