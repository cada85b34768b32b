/*
 * Runs the quick-login screen's bindings. It owns an included quick-login layout binding and
 * pushes two margin dimensions and the screen's view model into it. Three dirty bits drive the
 * work: 0x1 for the included binding, 0x2 for the view model and 0x4 for a full refresh.
 * executeBindings takes a copy of the bits and clears them under the lock, applies only what they
 * call for, then runs the included binding's own pass. Invalidation, pending checks and the
 * lifecycle owner are passed down to the included binding, so the two stay in step.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkLoginQuickActivityBindingImpl extends AccountsdkLoginQuickActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include, under root slot 0, takes slot 1; the size 6 matches the slot count passed
        // to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"account_layout_quick_login"},
            new int[] {1},
            new int[] {R.layout.account_layout_quick_login});
        // The plain views take slots 2 to 5, after the include's slot 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_slogan_bg, 2);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 3);
        sViewsWithIds.put(R.id.account_slogan_view, 4);
        sViewsWithIds.put(R.id.space, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public AccountsdkLoginQuickActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AccountsdkLoginQuickActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: the included binding is local field 0, and onFieldChange routes
        // that id to onChangeClyQuickLogin.
        super(bindingComponent, root, 1
            , (com.renvozo.library.account.widget.AccountSloganView) bindings[4]
            , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[3]
            , (com.renvozo.library.account.databinding.AccountLayoutQuickLoginBinding) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.Space) bindings[5]
            );
        // Links the included binding to this one; this must follow super, which is what sets
        // clyQuickLogin.
        setContainedBinding(this.clyQuickLogin);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 alone reloads the margins, and because executeBindings tests 0x6 it also
                // reapplies the view model.
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated too, so its own views rebind in the same cycle.
        clyQuickLogin.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if either this binding or the included one still has dirty flags.
        if (clyQuickLogin.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.loginViewModel is accepted; any other id returns false and leaves the state
        // unchanged.
        boolean variableSet = true;
        if (BR.loginViewModel == variableId) {
            setLoginViewModel((com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginViewModel(@Nullable com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel LoginViewModel) {
        this.mLoginViewModel = LoginViewModel;
        synchronized(this) {
            // Sets only 0x2, so the next pass reapplies the model without reloading the margins:
            // with flags 0x2, 0x2 & 0x4 is 0 while 0x2 & 0x6 is 0x2.
            mDirtyFlags |= 0x2L;
        }
        // Listeners hear of the change before the rebind is scheduled.
        notifyPropertyChanged(BR.loginViewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same owner, so anything it observes follows this screen's
        // lifecycle.
        clyQuickLogin.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeClyQuickLogin((com.renvozo.library.account.databinding.AccountLayoutQuickLoginBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeClyQuickLogin(AccountLayoutQuickLoginBinding ClyQuickLogin, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0x1; any other field id returns false and
        // is ignored.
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
        synchronized(this) {
            // Copying and then zeroing under the lock means a setter called during this pass sets
            // a fresh bit and gets another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.renvozo.library.account.activity.viewmodel.AccountQuickLoginViewModel loginViewModel = mLoginViewModel;
        // These 0f defaults are never applied, because the block that sets the margins tests the
        // same 0x4 bit as the block that reads them.
        float clyQuickLoginPlatformMarginBottomClyQuickLoginGetRootResourcesGetDimensionRField = 0f;
        float clyQuickLoginSmsLoginMarginBottomClyQuickLoginGetRootResourcesGetDimensionRField = 0f;

        // Resources are read only on a full refresh, e.g. after setLoginViewModel alone the flags
        // are 0x2 and this block is skipped.
        if ((dirtyFlags & 0x4L) != 0) {
                    clyQuickLoginPlatformMarginBottomClyQuickLoginGetRootResourcesGetDimensionRField = getRoot().getResources().getDimension(R.dimen.account_quick_login_platform_margin_bottom);
                    clyQuickLoginSmsLoginMarginBottomClyQuickLoginGetRootResourcesGetDimensionRField = getRoot().getResources().getDimension(R.dimen.account_quick_login_sms_login_margin_bottom);
        }
        if ((dirtyFlags & 0x4L) != 0) {
                this.clyQuickLogin.setPlatformMarginBottom(clyQuickLoginPlatformMarginBottomClyQuickLoginGetRootResourcesGetDimensionRField);
                this.clyQuickLogin.setSmsLoginMarginBottom(clyQuickLoginSmsLoginMarginBottomClyQuickLoginGetRootResourcesGetDimensionRField);
        }
        // 0x6 covers a model change or a full refresh; a change in the included binding alone
        // (0x1) reapplies nothing here.
        if ((dirtyFlags & 0x6L) != 0) {
                this.clyQuickLogin.setLoginViewModel(loginViewModel);
        }
        // Runs after the setters above, so the values just pushed into the included binding take
        // effect in this same pass.
        executeBindingsOn(clyQuickLogin);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): clyQuickLogin
        flag 1 (0x2L): loginViewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
