/*
 * Builds the email login binding by mapping eleven ids onto slots 1 to 11 of a bindings array and
 * casting each slot into the parent constructor. A single dirty-flag word, guarded by the instance
 * lock, records whether a binding pass is pending; the constructor sets it through invalidateAll,
 * and executeBindings clears it. The only variable, loginViewModel, reaches the object through
 * setVariable or the typed setter. Both paths end in a plain field write, because no expression in
 * this binding reads the model.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkLoginEmailActivityBindingImpl extends AccountsdkLoginEmailActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The views are found by id; only the root carries the layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each value is a slot index; with eleven ids plus the root at slot 0, the array passed to
        // mapBindings holds 12 entries.
        sViewsWithIds.put(R.id.account_slogan_view, 1);
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 2);
        sViewsWithIds.put(R.id.btn_forget, 3);
        sViewsWithIds.put(R.id.btn_login_email, 4);
        sViewsWithIds.put(R.id.btn_register, 5);
        sViewsWithIds.put(R.id.et_login_email, 6);
        sViewsWithIds.put(R.id.et_login_email_password, 7);
        sViewsWithIds.put(R.id.fly_platform_login, 8);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 9);
        sViewsWithIds.put(R.id.iv_login_email_password, 10);
        sViewsWithIds.put(R.id.iv_slogan_bg, 11);
    }

    public AccountsdkLoginEmailActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private AccountsdkLoginEmailActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the class of the view found at that id. If the layout declares a
        // different view class at an id, construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountSloganView) bindings[1]
            , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[6]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[7]
            , (android.widget.FrameLayout) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.CheckBox) bindings[10]
            , (android.widget.ImageView) bindings[11]
            );
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // The field initializer has already run, so this moves mDirtyFlags from all ones to 1 and
        // schedules one pass.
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
        // Only the loginViewModel id is accepted. Any other id returns false and changes nothing,
        // while a value that is not a BaseLoginRegisterViewModel makes the cast throw
        // ClassCastException.
        if (BR.loginViewModel == variableId) {
            setLoginViewModel((com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setLoginViewModel(@Nullable com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel loginViewModel) {
        // Stores the reference only. It neither changes mDirtyFlags nor requests a rebind, which
        // matches executeBindings never reading the model.
        this.mLoginViewModel = loginViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, because the local field count is 0, so there is
        // never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All 64 bits start set. The constructor overwrites this with 1 before any pass can run.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
