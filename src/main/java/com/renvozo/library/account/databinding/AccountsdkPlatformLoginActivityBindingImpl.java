/*
 * Ties the platform-login activity layout to typed fields: mapBindings walks the inflated tree
 * into a seven-slot array, the private constructor casts each slot into the base class fields, and
 * the included account_platform_expandable_fragment becomes the child binding clyOtherPlatform. No
 * variables are bound, so a rebind only clears mDirtyFlags and runs the child's pending bindings.
 * Invalidation and the lifecycle owner are passed on to the child the same way.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkPlatformLoginActivityBindingImpl extends AccountsdkPlatformLoginActivityBinding  {

    @Nullable
    private static final IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root, slot 1 the include, and slots 2 to 6 the ids below; the size must
        // match the 7 given to mapBindings.
        sIncludes = new IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"account_platform_expandable_fragment"},
            new int[] {1},
            new int[] {R.layout.account_platform_expandable_fragment});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 2);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 3);
        sViewsWithIds.put(R.id.account_slogan_view, 4);
        sViewsWithIds.put(R.id.recycler_view, 5);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccountsdkPlatformLoginActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AccountsdkPlatformLoginActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow field order, not slot order, so slot 4, the slogan view, comes first;
        // the 1 reserves local field id 0 for the included binding.
        super(bindingComponent, root, 1
            , (com.renvozo.library.account.widget.AccountSloganView) bindings[4]
            , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[3]
            , (com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding) bindings[1]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            );
        // Makes the child forward its rebind requests to this binding.
        setContainedBinding(this.clyOtherPlatform);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Drops the tag that mapBindings used to find the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 means everything is dirty; the child is invalidated as well so both rebind
                // together.
                mDirtyFlags = 0x2L;
        }
        clyOtherPlatform.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work still pending in the included layout counts as pending here.
        if (clyOtherPlatform.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so any id returns false.
        boolean variableSet = false;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        clyOtherPlatform.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeClyOtherPlatform((com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClyOtherPlatform(com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBinding ClyOtherPlatform, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Local field 0 is clyOtherPlatform, and only BR._all marks it, so 0x2 becomes
                    // 0x3; any other field id returns false.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Only the included binding has work to run.
        executeBindingsOn(clyOtherPlatform);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clyOtherPlatform
        flag 1 (0x2L): null
    flag mapping end*/
}
