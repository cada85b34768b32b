/*
 * Binds two Boolean variables, small-screen and quick-login, to the top and bottom margins of four
 * views in a layout. Setters raise a dirty bit and request a rebind. executeBindings later takes
 * and clears those bits under the object lock, picks dimension resources from the current values,
 * and pushes the margins through AccountBindingAdapter. Bit 0x1 tracks smallScreen, 0x2 tracks
 * quicklogin and 0x4 a full invalidation; the higher bits are only set and tested inside
 * executeBindings to steer its branches.
 */
package com.renvozo.library.account.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;
import com.renvozo.library.account.util.AccountBindingAdapter;
import com.renvozo.library.account.widget.AccountSdkNewTopBar;

@SuppressWarnings("unchecked")
public class CommonCloudDiskBindingImpl extends CommonCloudDiskBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout mboundView0;
    // -1 marks every bit as dirty
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Views found by id rather than by binding tag, each mapped to its slot in the bindings
        // array; slot 0 is the root and slots 1 to 4 are the tagged views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.account_sdk_new_top_bar, 5);
        sViewsWithIds.put(R.id.iv_cloud_disk, 6);
        sViewsWithIds.put(R.id.tv_sub_title, 7);
        sViewsWithIds.put(R.id.iv_transport, 8);
    }

    public CommonCloudDiskBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Nine slots cover the root, the four tagged views and the four id-only views listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private CommonCloudDiskBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AccountSdkNewTopBar) bindings[5]
                , (ImageView) bindings[3]
                , (ImageView) bindings[6]
                , (ImageView) bindings[2]
                , (ImageView) bindings[8]
                , (TextView) bindings[4]
                , (TextView) bindings[7]
                , (TextView) bindings[1]
        );
        // Clearing the tags removes the binding markers that mapBindings read, so no leftover tag
        // stays on these views.
        this.ivAppIcon.setTag(null);
        this.ivCucc.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvActivity.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Replaces the initial all-ones flags with 0x4 and schedules the first pass, so margins
        // are applied even if no variable is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment rather than OR is enough here, because 0x4 falls inside both the
            // 0x5 and 0x7 masks and so covers every computed margin.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Returns false for any variable id other than these two, telling the caller the value was
        // ignored.
        if (BR.smallScreen == variableId) {
            setSmallScreen((Boolean) variable);
        } else if (BR.quicklogin == variableId) {
            setQuicklogin((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSmallScreen(Boolean SmallScreen) {
        this.mSmallScreen = SmallScreen;
        synchronized (this) {
            // Raising 0x1 hits both the 0x5 and 0x7 masks, so all four views get new margins.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.smallScreen);
        super.requestRebind();
    }

    @Override
    public void setQuicklogin(Boolean Quicklogin) {
        this.mQuicklogin = Quicklogin;
        synchronized (this) {
            // Raising 0x2 hits only the 0x7 mask, so only tvActivity's margins are recomputed and
            // the other three views keep theirs.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.quicklogin);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so a field change never asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a setter called during this pass raises a
            // fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean smallScreen = mSmallScreen;
        Boolean quicklogin = mQuicklogin;
        float tvActivityTopMargin = 0;
        boolean smallScreenValue;
        float cuccTopMargin;
        float titleTopMargin;
        float appIconTopMargin;

        if ((dirtyFlags & 0x7L) != 0) {
            // A null smallScreen unboxes to false and takes the normal-screen values.
            smallScreenValue = ViewDataBinding.safeUnbox(smallScreen);
            if ((dirtyFlags & 0x5L) != 0) {
                dirtyFlags |= smallScreenValue ? 0x450L : 0x228L;
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if (smallScreenValue) {
                    dirtyFlags |= 0x14000L;
                } else {
                    dirtyFlags |= 0xa000L;
                }
            }
            if ((dirtyFlags & 0x5L) != 0) {
                // Small screen gives the app icon and cucc image 16dp and the title 24dp;
                // otherwise they get 24dp, 24dp and 32dp.
                cuccTopMargin = this.ivCucc.getResources()
                        .getDimension(smallScreenValue ? R.dimen.account_sdk_16_dp : R.dimen.account_sdk_24_dp);
                titleTopMargin = smallScreenValue ? this.tvTitle.getResources().getDimension(R.dimen.account_sdk_24_dp)
                        : this.tvTitle.getResources().getDimension(R.dimen.account_sdk_32_dp);
                appIconTopMargin = this.ivAppIcon.getResources()
                        .getDimension(smallScreenValue ? R.dimen.account_sdk_16_dp : R.dimen.account_sdk_24_dp);
            } else {
                titleTopMargin = 0;
                appIconTopMargin = 0;
                cuccTopMargin = 0;
            }
        } else {
            smallScreenValue = false;
            titleTopMargin = 0;
            appIconTopMargin = 0;
            cuccTopMargin = 0;
        }

        float smallScreenBottomMargin;
        float smallScreenTopMargin;
        // Bits 0x4000 and 0x10000 are set only when smallScreen is true, so quicklogin is read
        // only in that case.
        if ((dirtyFlags & 0x14000L) != 0) {
            boolean quickloginValue = ViewDataBinding.safeUnbox(quicklogin);
            if ((dirtyFlags & 0x4000L) != 0) {
                dirtyFlags |= quickloginValue ? 0x100L : 0x80L;
            }
            if ((dirtyFlags & 0x10000L) != 0) {
                dirtyFlags |= quickloginValue ? 0x1000L : 0x800L;
            }
            smallScreenBottomMargin = (dirtyFlags & 0x4000L) != 0 && quickloginValue
                    ? this.tvActivity.getResources().getDimension(R.dimen.account_sdk_8_dp) : 0;
            smallScreenTopMargin = (dirtyFlags & 0x10000L) != 0 && quickloginValue
                    ? this.tvActivity.getResources().getDimension(R.dimen.account_sdk_24_dp) : 0;
        } else {
            smallScreenTopMargin = 0;
            smallScreenBottomMargin = 0;
        }

        long activityFlags = dirtyFlags & 0x7L;
        float tvActivityBottomMargin;
        if (activityFlags != 0) {
            // For example, smallScreen and quicklogin both true give tvActivity a top of 24dp and
            // a bottom of 8dp. smallScreen true with quicklogin false or null gives 0 and 0.
            // smallScreen false gives a top of 32dp and a bottom of 12dp whatever quicklogin is.
            tvActivityBottomMargin = smallScreenValue ? smallScreenBottomMargin
                    : this.tvActivity.getResources().getDimension(R.dimen.account_sdk_12_dp);
            tvActivityTopMargin = smallScreenValue ? smallScreenTopMargin
                    : this.tvActivity.getResources().getDimension(R.dimen.account_sdk_32_dp);
        } else {
            tvActivityBottomMargin = 0;
        }

        if ((dirtyFlags & 0x5L) != 0) {
            AccountBindingAdapter.setMarginTop(this.ivAppIcon, appIconTopMargin);
            AccountBindingAdapter.setMarginTop(this.ivCucc, cuccTopMargin);
            AccountBindingAdapter.setMarginTop(this.tvTitle, titleTopMargin);
        }
        if (activityFlags != 0) {
            AccountBindingAdapter.setMarginTop(this.tvActivity, tvActivityTopMargin);
            AccountBindingAdapter.setMarginBottom(this.tvActivity, tvActivityBottomMargin);
        }
    }
}
