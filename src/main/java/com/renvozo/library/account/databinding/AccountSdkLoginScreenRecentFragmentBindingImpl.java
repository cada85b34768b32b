/*
 * Concrete binding for the recent-login layout, which has no variables. The constructor maps the
 * views into a five-slot array, casts slots 1 to 4 into the typed fields and marks the binding
 * dirty. The later rebind only clears the flag, because there is nothing to bind.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountSdkLoginScreenRecentFragmentBindingImpl extends AccountSdkLoginScreenRecentFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The views are found by id; only the root carries the layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is the slot in the mapBindings array that the constructor casts. Slot 0 is
        // the root, so a new view must take the next free slot and raise the count of 5.
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.title_view, 2);
        sViewsWithIds.put(R.id.tv_clear_history, 3);
        sViewsWithIds.put(R.id.tv_login_other, 4);
    }

    public AccountSdkLoginScreenRecentFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private AccountSdkLoginScreenRecentFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountMaxHeightRecyclerView) bindings[1]
            , (com.renvozo.library.account.widget.AccountHalfScreenTitleView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root so DataBindingUtil can find it from the view.
        setRootTag(root);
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll runs after this initializer and
     * lowers the flag to 1, and executeBindings clears it to 0, so hasPendingBindings is true only
     * until the first rebind.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
