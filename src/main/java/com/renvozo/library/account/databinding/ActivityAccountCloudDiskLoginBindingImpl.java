/*
 * Binds the quick-login screen layout: it maps the inflated view tree into fields, nests the
 * common_cloud_disk include, and adjusts two bottom margins from a Boolean smallScreen variable.
 * Setters and change callbacks only set bits in mDirtyFlags under a lock and request a rebind.
 * executeBindings later reads and clears those bits, picks a dimension resource from the
 * smallScreen value, applies it, and then runs the included binding's pending work. The included
 * binding shares this object's lifecycle owner and is invalidated together with it.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class ActivityAccountCloudDiskLoginBindingImpl extends ActivityAccountCloudDiskLoginBinding  {

    /**
     * Nine slots in all; slot 0, the root, holds the common_cloud_disk include, which lands at
     * index 3 of the bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, 
            new String[] {"common_cloud_disk"},
            new int[] {3},
            new int[] {R.layout.common_cloud_disk});
        // Maps view ids to bindings array indexes 4 to 8; indexes 1 and 2 (tvService and
        // fragmentAgreeRuleContent) have no entry here, and those are the views whose tags the
        // constructor clears along with the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 4);
        sViewsWithIds.put(R.id.tv_login_quick_number, 5);
        sViewsWithIds.put(R.id.tv_login_operator, 6);
        sViewsWithIds.put(R.id.btn_login_quick, 7);
        sViewsWithIds.put(R.id.btn_login_with_sms, 8);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Walks the root view once with mapBindings to fill a nine-slot array, then hands it to the
     * private constructor.
     */
    public ActivityAccountCloudDiskLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each array slot to its view type in the order the parent constructor expects; the
     * literal 1 is the number of observed local fields, the included binding being the only one.
     */
    private ActivityAccountCloudDiskLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (com.renvozo.library.account.databinding.CommonCloudDiskBinding) bindings[3]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Makes the included binding part of this one, so its rebinding is driven from this
        // binding's passes.
        setContainedBinding(this.commonCloudDisk);
        this.fragmentAgreeRuleContent.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvService.setTag(null);
        setRootTag(root);
        // Leaves bit 0x4 set, so the first executeBindings applies both margins even if
        // smallScreen is never set; a null value then counts as false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone is enough, because every check in
                // executeBindings tests the 0x6 mask, which includes it.
                mDirtyFlags = 0x4L;
        }
        commonCloudDisk.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any of this binding's bits are unread or the include still has work queued.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (commonCloudDisk.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only smallScreen is accepted; any other id returns false, and a value that is not a
        // Boolean fails the cast with ClassCastException.
        if (BR.smallScreen == variableId) {
            setSmallScreen((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSmallScreen(java.lang.Boolean SmallScreen) {
        this.mSmallScreen = SmallScreen;
        synchronized(this) {
            // Bit 0x2 marks smallScreen as changed; it is set under the same lock executeBindings
            // uses to read and clear the flags.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.smallScreen);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the include observes the same lifecycle as this binding.
        commonCloudDisk.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included commonCloudDisk binding, the only observed field allowed
        // by the constructor's count of 1.
        switch (localFieldId) {
            case 0 :
                return onChangeCommonCloudDisk((com.renvozo.library.account.databinding.CommonCloudDiskBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonCloudDisk(com.renvozo.library.account.databinding.CommonCloudDiskBinding CommonCloudDisk, int fieldId) {
        // Only a whole-object change sets bit 0x1; narrower property ids are ignored and return
        // false. Bit 0x1 lies outside the 0x6 mask, so it triggers no margin work.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear the flags in one locked step, so a setter that runs during binding leaves
        // its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean smallScreen = mSmallScreen;
        float fragmentAgreeRuleContentObjectsSmallScreen14Dp = 0f;
        float tvServiceObjectsSmallScreen2DpTvServiceObjectsSmallScreen140Dp = 0f;
        boolean tvServiceObjectsSmallScreen;

        // Runs when smallScreen changed (0x2) or everything was invalidated (0x4). Example:
        // smallScreen TRUE picks account_sdk_14_dp for the agree-rule container and
        // account_sdk_2_dp for tvService; FALSE or null picks account_sdk_26_dp and
        // account_sdk_14_dp.
        if ((dirtyFlags & 0x6L) != 0) {

                // a null smallScreen counts as false
                tvServiceObjectsSmallScreen = ViewDataBinding.safeUnbox(smallScreen);
            if((dirtyFlags & 0x6L) != 0) {
                if(tvServiceObjectsSmallScreen) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

                // getDimension converts the resource to pixels as a float for the current display.
                fragmentAgreeRuleContentObjectsSmallScreen14Dp = fragmentAgreeRuleContent.getResources().getDimension(tvServiceObjectsSmallScreen ? R.dimen.account_sdk_14_dp : R.dimen.account_sdk_26_dp);

                tvServiceObjectsSmallScreen2DpTvServiceObjectsSmallScreen140Dp = tvService.getResources().getDimension(tvServiceObjectsSmallScreen ? R.dimen.account_sdk_2_dp : R.dimen.account_sdk_14_dp);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // Each value goes to AccountBindingAdapter.setMarginBottom with its view; when this
            // block is skipped the 0f defaults above are never passed on.
            com.renvozo.library.account.util.AccountBindingAdapter.setMarginBottom(this.fragmentAgreeRuleContent, fragmentAgreeRuleContentObjectsSmallScreen14Dp);
            com.renvozo.library.account.util.AccountBindingAdapter.setMarginBottom(this.tvService, tvServiceObjectsSmallScreen2DpTvServiceObjectsSmallScreen140Dp);
        }
        // Always runs, whatever the flags, so work queued in the include is flushed in the same
        // pass.
        executeBindingsOn(commonCloudDisk);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
