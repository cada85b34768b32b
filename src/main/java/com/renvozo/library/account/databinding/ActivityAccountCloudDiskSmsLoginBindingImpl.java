/*
 * Binds the SMS login screen: it locates the phone and code fields, buttons and slogan image in
 * the inflated tree, nests the common_cloud_disk include, and sets two bottom margins from a
 * Boolean smallScreen. Writes from the setter or from the include only mark bits in mDirtyFlags
 * and request a rebind. executeBindings drains those bits once, resolves dimensions for the two
 * views, and finishes by flushing the include. Lifecycle owner and invalidation are passed on to
 * the include.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class ActivityAccountCloudDiskSmsLoginBindingImpl extends ActivityAccountCloudDiskSmsLoginBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten slots; the include sits at index 3 under the root at index 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(0, 
            new String[] {"common_cloud_disk"},
            new int[] {3},
            new int[] {R.layout.common_cloud_disk});
        // Ids for indexes 4 to 9; tvService at 1 and fragmentAgreeRuleContent at 2 have no entry
        // here and are the views whose tags the constructor clears along with the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 4);
        sViewsWithIds.put(R.id.et_login_phone_num, 5);
        sViewsWithIds.put(R.id.cly_verify_code, 6);
        sViewsWithIds.put(R.id.et_login_phone_password, 7);
        sViewsWithIds.put(R.id.btn_login_get_sms, 8);
        sViewsWithIds.put(R.id.btn_login_quick, 9);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityAccountCloudDiskSmsLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills all ten slots in one walk over the root before any field is assigned.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityAccountCloudDiskSmsLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 1 is the count of observed local fields. Slot order must match the parent
        // constructor's parameters, so btnLoginGetSms comes from index 8 and btnLoginQuick from 9.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[8]
            , (android.widget.Button) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (com.renvozo.library.account.databinding.CommonCloudDiskBinding) bindings[3]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[5]
            , (android.widget.EditText) bindings[7]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        setContainedBinding(this.commonCloudDisk);
        this.fragmentAgreeRuleContent.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvService.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 0x4, so the first pass sets both margins; an unset smallScreen is
        // unboxed as false, giving the account_sdk_26_dp and account_sdk_14_dp values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4; nothing is lost, since bit 0x4 passes the
                // same 0x6 test as bit 0x2.
                mDirtyFlags = 0x4L;
        }
        // The include is invalidated too, so its bindings are redone on the next pass.
        commonCloudDisk.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, because executeBindings always
        // flushes it.
        if (commonCloudDisk.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any id other than smallScreen returns false without storing anything.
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
            // Marks bit 0x2 under the lock shared with executeBindings; notifyPropertyChanged then
            // tells listeners, and requestRebind schedules the pass.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.smallScreen);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        commonCloudDisk.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the include, is observed; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeCommonCloudDisk((com.renvozo.library.account.databinding.CommonCloudDiskBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCommonCloudDisk(com.renvozo.library.account.databinding.CommonCloudDiskBinding CommonCloudDisk, int fieldId) {
        // A BR._all change sets bit 0x1, which the 0x6 mask never tests, so the margins stay as
        // they are and only the final flush touches the include.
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
        // Snapshot then zero under one lock: bits set by another thread after this point survive
        // for the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean smallScreen = mSmallScreen;
        float fragmentAgreeRuleContentObjectsSmallScreen14Dp = 0f;
        float tvServiceObjectsSmallScreen2DpTvServiceObjectsSmallScreen140Dp = 0f;
        boolean tvServiceObjectsSmallScreen;

        // Example: flags 0x2 with smallScreen TRUE gives account_sdk_14_dp for
        // fragmentAgreeRuleContent and account_sdk_2_dp for tvService; flags 0x1 alone skips this
        // block and the margins keep their last values.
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

                fragmentAgreeRuleContentObjectsSmallScreen14Dp = fragmentAgreeRuleContent.getResources().getDimension(tvServiceObjectsSmallScreen ? R.dimen.account_sdk_14_dp : R.dimen.account_sdk_26_dp);

                tvServiceObjectsSmallScreen2DpTvServiceObjectsSmallScreen140Dp = tvService.getResources().getDimension(tvServiceObjectsSmallScreen ? R.dimen.account_sdk_2_dp : R.dimen.account_sdk_14_dp);
        }
        // Both views get their dimension in pixels through AccountBindingAdapter.setMarginBottom;
        // the 0f defaults are reached only when this block is skipped, so they are never passed.
        if ((dirtyFlags & 0x6L) != 0) {

            com.renvozo.library.account.util.AccountBindingAdapter.setMarginBottom(this.fragmentAgreeRuleContent, fragmentAgreeRuleContentObjectsSmallScreen14Dp);
            com.renvozo.library.account.util.AccountBindingAdapter.setMarginBottom(this.tvService, tvServiceObjectsSmallScreen2DpTvServiceObjectsSmallScreen140Dp);
        }
        // Runs on every pass, after this binding's own work.
        executeBindingsOn(commonCloudDisk);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
