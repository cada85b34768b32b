/*
 * Concrete logo binding built over an array of root views rather than a single root. Both views
 * are located through their layout tags, and the first root serves as the binding root. The layout
 * declares no variables, so a binding pass only clears the dirty flag.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AccountLayoutLogoBindingImpl extends AccountLayoutLogoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // No views are looked up by id, so mapBindings finds both views through their tags.
        sViewsWithIds = null;
    }

    public AccountLayoutLogoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Two slots are used: the logo image lands in slot 0 and the title in slot 1, the reverse
        // of the parent constructor's parameter order.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 2, sIncludes, sViewsWithIds));
    }
    private AccountLayoutLogoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (com.renvozo.library.account.widget.AutoSizeTextView) bindings[1]
            , (android.widget.ImageView) bindings[0]
            );
        this.accountsdkLoginTopTitle.setTag(null);
        this.ivLogo.setTag(null);
        // Every root in the array is tagged, so each one resolves back to this binding.
        setRootTag(roots);
        // Replaces the all-ones initial flag value with 0x1, the single full-refresh flag.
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
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = false;
            return variableSet;
    }

        @Override
        protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
