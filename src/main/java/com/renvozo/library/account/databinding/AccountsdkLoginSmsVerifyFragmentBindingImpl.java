/*
 * Binds the SMS verification fragment's layout to its variables. A static id table tells
 * mapBindings which slot each view goes in, and the constructor passes those slots to the parent
 * as typed fields, then schedules a first bind. The area code and phone number setters mark the
 * binding dirty and request a rebind, which runs executeBindings to write the phone text.
 * mDirtyFlags, guarded by the instance lock, records whether a bind is still pending.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;

public class AccountsdkLoginSmsVerifyFragmentBindingImpl extends AccountsdkLoginSmsVerifyFragmentBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // The views are found by id; only the root carries the layout tag.
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to the slot of bindings that the private constructor casts, so changing a
        // number here without the cast order gives a ClassCastException or a wrong view.
        sViewsWithIds.put(R.id.account_verify_code_view, 1);
        sViewsWithIds.put(R.id.tv_error_hint, 2);
        sViewsWithIds.put(R.id.tv_login_voice_code, 3);
        sViewsWithIds.put(R.id.tv_phone, 4);
        sViewsWithIds.put(R.id.tv_remain_time, 5);
    }

    public AccountsdkLoginSmsVerifyFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 sizes the bindings array: slot 0 for the root and slots 1 to 5 for the views
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private AccountsdkLoginSmsVerifyFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.renvozo.library.account.widget.AccountVerifyCodeView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding as the root view's tag, so the library can find the binding again
        // from the view.
        setRootTag(root);
        // Sets the dirty flag so the first bind writes the phone text even if no setter is ever
        // called.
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
            // True from construction or any invalidateAll until executeBindings clears the flag.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for the four ids handled here; any other id returns false, so the
        // caller can tell the variable is not this layout's.
        if (BR.areaCode == variableId) {
            setAreaCode((String) variable);
            return true;
        }
        if (BR.phoneNumber == variableId) {
            setPhoneNumber((String) variable);
            return true;
        }
        if (BR.sceneType == variableId) {
            setSceneType((com.renvozo.library.account.common.enums.SceneType) variable);
            return true;
        }
        if (BR.login == variableId) {
            // Unboxing means a null value here throws NullPointerException.
            setLogin((boolean) variable);
            return true;
        }
        return false;
    }


    public void setAreaCode(@Nullable String areaCode) {
        this.mAreaCode = areaCode;
        invalidateAll();
    }


    public void setPhoneNumber(@Nullable String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
        invalidateAll();
    }


    /**
     * Only stores the value; no rebind is requested, and executeBindings reads no scene type.
     */
    public void setSceneType(@Nullable com.renvozo.library.account.common.enums.SceneType sceneType) {
        this.mSceneType = sceneType;
    }


    public void setLogin(@Nullable boolean login) {
        this.mLogin = login;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Writes tvPhone on every run without looking at the flags. With area code "1" and number
     * "5550100" the text is "+1 5550100", a null area code gives "+ 5550100", and a null number
     * gives an empty text whatever the area code.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared before the view is written, so a setter that runs meanwhile sets the flag
            // again and gets its own rebind.
            mDirtyFlags = 0;
        }
        // The number the code was sent to, as "+areaCode phoneNumber".
        this.tvPhone.setText(mPhoneNumber == null ? "" : "+" + (mAreaCode == null ? "" : mAreaCode) + " " + mPhoneNumber);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll then leaves only bit 0, the one
     * flag this binding uses.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
}
