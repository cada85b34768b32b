/*
 * Binds the SSO sign-in layout. A static id table tells mapBindings which slot each view goes in,
 * and the constructor passes those slots to the parent as typed fields, tags the root and marks
 * the binding dirty. The two setters only store their values, and executeBindings writes no views,
 * so a bind here just clears mDirtyFlags, which the instance lock guards.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkLoginSsoActivityBindingImpl extends AccountsdkLoginSsoActivityBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The views are found by id; only the root carries the layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers must follow the cast order in the private constructor; a mismatch gives a
        // ClassCastException or a wrong view.
        sViewsWithIds.put(R.id.accountsdk_login_top_bar, 1);
        sViewsWithIds.put(R.id.btn_login_sso, 2);
        sViewsWithIds.put(R.id.fragment_agree_rule_content, 3);
        sViewsWithIds.put(R.id.iv_login_pic, 4);
        sViewsWithIds.put(R.id.iv_slogan_bg, 5);
        sViewsWithIds.put(R.id.lly_content, 6);
        sViewsWithIds.put(R.id.tv_login_name, 7);
        sViewsWithIds.put(R.id.tv_login_switch, 8);
        sViewsWithIds.put(R.id.tv_sub_title, 9);
    }

    public AccountsdkLoginSsoActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 10 sizes the bindings array: slot 0 for the root and slots 1 to 9 for the views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private AccountsdkLoginSsoActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountSdkNewTopBar) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        ((View) bindings[0]).setTag(null);
        // Tags the root with this binding so the library can look the binding up from the view.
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
            // True until executeBindings runs after construction or after an invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only loginViewModel is accepted by id; ssoLoginData is set through its setter alone, and
        // any other id returns false.
        if (BR.loginViewModel == variableId) {
            setLoginViewModel((com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setLoginViewModel(@Nullable com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel loginViewModel) {
        // Stores only; no rebind is requested, since executeBindings reads neither variable.
        this.mLoginViewModel = loginViewModel;
    }

    @Override
    public void setSsoLoginData(@Nullable com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean.DataBean ssoLoginData) {
        this.mSsoLoginData = ssoLoginData;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, matching the 0 passed to the parent, so changes inside
        // them never reach here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits are set at first; the constructor's invalidateAll leaves only bit 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
