/*
 * Builds the SMS login fragment binding from a two-slot array: slot 0 holds the root and slot 1
 * the title view, which is cast into the parent constructor. One dirty-flag word under the
 * instance lock records a pending pass. invalidateAll sets the flag, executeBindings clears it,
 * and hasPendingBindings reads it. With no variables there is nothing else to bind.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkLoginSmsFragmentBindingImpl extends AccountsdkLoginSmsFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The views are found by id; only the root carries the layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // A single id in slot 1 plus the root at slot 0 gives the array size of 2 used by
        // mapBindings.
        sViewsWithIds.put(R.id.title_view, 1);
    }

    public AccountsdkLoginSmsFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private AccountsdkLoginSmsFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast throws ClassCastException if the view at title_view is not an
        // AccountHalfScreenTitleView.
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountHalfScreenTitleView) bindings[1]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Replaces the initializer's all-ones flag with 1 and schedules a pass, which only clears
        // it.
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
        // No variables exist for this layout, so every id returns false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clears the pending state; no view is touched because the layout has no expressions.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all bits set until the constructor sets it to 1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
