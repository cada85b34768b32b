/*
 * Turns the five bindable values into concrete view state for the SMS-input layout. Each setter
 * stores its value, sets one dirty bit and requests a rebind. executeBindings later takes and
 * clears the collected bits under the object's lock. It then recomputes only the visibilities,
 * bottom margins and constraint targets whose inputs changed, and applies margins and constraints
 * through AccountBindingAdapter. Dirty bits 0x1, 0x2, 0x4, 0x8 and 0x10 stand for china,
 * sceneType, passwordLoginEnable, login and showThirdPartyLogin, and 0x20 means everything. Higher
 * bits are scratch flags set only inside executeBindings to record which branch each input took.
 */
package com.renvozo.library.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.BR;
import com.renvozo.library.account.R;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountBindingAdapter;

/**
 * Concrete binding for this layout; all view references are resolved once, in the constructor.
 */
public class AccountsdkLoginSmsInputFragmentBindingImpl extends AccountsdkLoginSmsInputFragmentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to their slots in the array built by mapBindings, covering slots 6 to 13.
        // Slots 0 to 5 hold the views carrying binding expressions, which are the ones whose tags
        // the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.et_login_phone, 6);
        sViewsWithIds.put(R.id.tv_login_areacode, 7);
        sViewsWithIds.put(R.id.btn_login_get_sms, 8);
        sViewsWithIds.put(R.id.btn_skip_bind, 9);
        sViewsWithIds.put(R.id.btn_login_by_password, 10);
        sViewsWithIds.put(R.id.tv_phone_unavailable1, 11);
        sViewsWithIds.put(R.id.iv_arrow, 12);
        sViewsWithIds.put(R.id.tv_phone_unavailable, 13);
    }
    /**
     * Root ConstraintLayout, held in slot 0, with no public field.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Inner ConstraintLayout, held in slot 1. executeBindings sets its bottom margin and both of
     * its bottom constraints.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    /**
     * The count 14 sizes the bindings array for slots 0 through 13. It must stay one larger than
     * the highest index used in sViewsWithIds and in the casts below.
     */
    public AccountsdkLoginSmsInputFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast assumes the view in that slot has that type, and the argument order must match the
     * superclass constructor. The zero passed up means no observable fields, which is consistent
     * with onFieldChange.
     */
    private AccountsdkLoginSmsInputFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (com.renvozo.library.account.widget.AccountSdkClearEditText) bindings[6]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[11]
            );
        // Binding tags are only needed while mapBindings locates views, so they are cleared on
        // every view that carries an expression.
        this.flyPlatformLogin.setTag(null);
        this.fragmentAgreeRuleContent.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rlyPasswordLogin.setTag(null);
        this.tvLoginByPassword.setTag(null);
        // Links the root view back to this binding so it can be found from that view later.
        setRootTag(root);
        // Schedules the first full evaluation, so the views get their state even if no setter is
        // ever called.
        invalidateAll();
    }

    /**
     * Replaces any pending bits with 0x20. Every input mask in executeBindings contains 0x20, so
     * the next pass recomputes and applies all values.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is set, reading under the same lock the setters
     * use.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its generated BR id to the matching typed setter, and returns false for
     * ids this layout does not declare. The casts unbox the value, so null for a boolean variable
     * throws NullPointerException and a value of the wrong type throws ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.china == variableId) {
            setChina((boolean) variable);
        }
        else if (BR.sceneType == variableId) {
            setSceneType((com.renvozo.library.account.common.enums.SceneType) variable);
        }
        else if (BR.passwordLoginEnable == variableId) {
            setPasswordLoginEnable((boolean) variable);
        }
        else if (BR.login == variableId) {
            setLogin((boolean) variable);
        }
        else if (BR.showThirdPartyLogin == variableId) {
            setShowThirdPartyLogin((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Each setter follows the same order: store the field, set its dirty bit under the lock,
     * notify observers of the BR property, then request a rebind. It does not compare against the
     * old value, so setting an unchanged value still triggers a pass.
     */
    @Override
    public void setChina(boolean China) {
        this.mChina = China;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.china);
        super.requestRebind();
    }
    /**
     * Null is accepted here; executeBindings then treats the scene as neither full screen nor half
     * screen.
     */
    @Override
    public void setSceneType(@Nullable com.renvozo.library.account.common.enums.SceneType SceneType) {
        this.mSceneType = SceneType;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.sceneType);
        super.requestRebind();
    }
    @Override
    public void setPasswordLoginEnable(boolean PasswordLoginEnable) {
        this.mPasswordLoginEnable = PasswordLoginEnable;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.passwordLoginEnable);
        super.requestRebind();
    }
    /**
     * The login bit 0x8 falls in masks 0x2d, 0x2c and 0x28, so one change can affect agreement
     * visibility, both password entries and the inner margin.
     */
    @Override
    public void setLogin(boolean Login) {
        this.mLogin = Login;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.login);
        super.requestRebind();
    }
    /**
     * Bit 0x10 controls platform-login visibility and, in half-screen scenes, which view the inner
     * layout's bottom is anchored to.
     */
    @Override
    public void setShowThirdPartyLogin(boolean ShowThirdPartyLogin) {
        this.mShowThirdPartyLogin = ShowThirdPartyLogin;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.showThirdPartyLogin);
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so there is never a field change to handle.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Computes each output only when a mask containing its inputs is dirty, then applies all
     * results in a final batch.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setter that runs during this
        // pass sets fresh bits for the next pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        boolean China = mChina;
        SceneType sceneType = mSceneType;
        boolean passwordLoginEnable = mPasswordLoginEnable;
        boolean Login = mLogin;
        boolean showThirdPartyLogin = mShowThirdPartyLogin;
        // !china
        boolean lessChina = false;
        // sceneType == SceneType.FULL_SCREEN
        boolean fullScreen = false;
        // sceneType == SceneType.HALF_SCREEN
        boolean halfScreen = false;
        // sceneType != SceneType.HALF_SCREEN
        boolean notHalfScreen = false;
        // fullScreen ? 0 : -1
        int loginId = 0;
        // margin bottom of tvLoginByPassword
        float AccountSdk32DpAccountSdk14Dp = 0f;
        // margin bottom of rlyPasswordLogin
        float loginImgLoginImg1 = 0f;
        // margin bottom of flyPlatformLogin
        float loginImgLoginImg = 0f;
        // login ? View.VISIBLE : View.GONE
        int agreeRuleVisibility = 0;
        // showThirdPartyLogin ? View.VISIBLE : View.GONE
        int platformLoginVisibility = 0;
        // showThirdPartyLogin ? R.id.fly_platform_login : R.id.fragment_agree_rule_content
        int flyPlatformLoginFragmentAgreeRuleContent = 0;
        int bottomToTopId = 0;
        // china && login
        boolean chinaAndLogin = false;
        // !china && login
        boolean notChinaAndLogin = false;
        // login && !passwordLoginEnable
        boolean noPasswordLogin = false;
        // Each result keeps its default when its inputs are clean; in that case it is also not
        // applied below.
        boolean loginByPasswordShown = false;
        int loginByPasswordVisibility = 0;
        int passwordLoginVisibility = 0;
        float marginBottom = 0f;

        // Mask 0x2d covers china, passwordLoginEnable, login or everything. The branch bits
        // recorded here note which value china took.
        if ((dirtyFlags & 0x2dL) != 0) {
            if ((dirtyFlags & 0x2dL) != 0) {
                if(China) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
            // read !China
            lessChina = !China;
            if ((dirtyFlags & 0x2dL) != 0) {
                if(lessChina) {
                        dirtyFlags |= 0x800000000L;
                }
                else {
                        dirtyFlags |= 0x400000000L;
                }
            }
        }
        // Mask 0x32 covers sceneType, showThirdPartyLogin or everything. The inner 0x22 part
        // recomputes the values that depend on sceneType alone.
        if ((dirtyFlags & 0x32L) != 0) {
            if ((dirtyFlags & 0x22L) != 0) {
                fullScreen = sceneType == SceneType.FULL_SCREEN;
                halfScreen = sceneType == SceneType.HALF_SCREEN;
                if ((dirtyFlags & 0x22L) != 0) {
                    if (fullScreen) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
                if ((dirtyFlags & 0x22L) != 0) {
                    if (halfScreen) {
                            dirtyFlags |= 0x2000080800L;
                    }
                    else {
                            dirtyFlags |= 0x1000040400L;
                    }
                }
                // For example, FULL_SCREEN gives 0, while HALF_SCREEN or null gives -1. The value
                // is later passed to setConstraintBottomToBottomOf on the inner layout.
                loginId = fullScreen ? 0 : -1;
                // getDimension returns pixels as a float. Half screen uses account_sdk_32_dp for
                // the password text and row and account_sdk_14_dp for the platform area. Any other
                // scene uses account_sdk_14_dp, account_sdk_14_dp and
                // account_third_party_margin_bottom.
                AccountSdk32DpAccountSdk14Dp = tvLoginByPassword.getResources().getDimension(halfScreen ? R.dimen.account_sdk_32_dp : R.dimen.account_sdk_14_dp);
                loginImgLoginImg1 = rlyPasswordLogin.getResources().getDimension(halfScreen ? R.dimen.account_sdk_32_dp : R.dimen.account_sdk_14_dp);
                loginImgLoginImg = flyPlatformLogin.getResources().getDimension(halfScreen ? R.dimen.account_sdk_14_dp : R.dimen.account_third_party_margin_bottom);
            }
            // Computed outside the 0x22 part because bottomToTopId also needs it when only
            // showThirdPartyLogin changed. Bit 0x100000 then records the half-screen case.
            notHalfScreen = sceneType != SceneType.HALF_SCREEN;
            if ((dirtyFlags & 0x32L) != 0) {
                if (notHalfScreen) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
        }
        // Mask 0x2c covers login, passwordLoginEnable or everything.
        if ((dirtyFlags & 0x2cL) != 0) {
            if ((dirtyFlags & 0x2cL) != 0) {
                if(Login) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x28L) != 0) {
                if(Login) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            // The agreement area is hidden only when the 0x28 bits (login or everything) are dirty
            // and login is false. In every other case the value is VISIBLE, but it is applied only
            // under mask 0x28 anyway.
            agreeRuleVisibility = ((dirtyFlags & 0x28L) != 0 && !Login) ? View.GONE : View.VISIBLE;
        }
        // Mask 0x30 covers showThirdPartyLogin or everything.
        if ((dirtyFlags & 0x30L) != 0) {
            if ((dirtyFlags & 0x30L) != 0) {
                if(showThirdPartyLogin) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x100000L) != 0) {
                if(showThirdPartyLogin) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            platformLoginVisibility = showThirdPartyLogin ? View.VISIBLE : View.GONE;
        }
        // 0x880000000 joins the china and not-china branch bits, so this block runs whenever the
        // 0x2d block ran. It re-records the login branch bit 0x8000 that noPasswordLogin reads
        // below.
        if ((dirtyFlags & 0x880000000L) != 0) {
            if ((dirtyFlags & 0x2cL) != 0) {
                if(Login) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x28L) != 0) {
                if(Login) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
        }
        // The anchor view is chosen only in half-screen scenes: the platform-login area when
        // third-party login is shown, otherwise the agreement area.
        if ((dirtyFlags & 0x100000L) != 0) {
            if ((dirtyFlags & 0x30L) != 0) {
                if(showThirdPartyLogin) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x100000L) != 0) {
                if(showThirdPartyLogin) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }
            flyPlatformLoginFragmentAgreeRuleContent = showThirdPartyLogin ? R.id.fly_platform_login : R.id.fragment_agree_rule_content;
        }
        // half screen anchors the bottom to the third party login or agreement view
        bottomToTopId = (dirtyFlags & 0x32L) != 0 ? (notHalfScreen ? -1 : flyPlatformLoginFragmentAgreeRuleContent) : 0;
        // For example, china true with login true sets chinaAndLogin, china false with login true
        // sets notChinaAndLogin, and login false clears both.
        if ((dirtyFlags & 0x2dL) != 0) {
            chinaAndLogin = China && Login;
            notChinaAndLogin = lessChina && Login;
            if ((dirtyFlags & 0x2dL) != 0) {
                if (chinaAndLogin) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x2dL) != 0) {
                if (notChinaAndLogin) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }
        // Reads passwordLoginEnable before it is overwritten below. The result is true only when
        // branch bit 0x8000 (login true) is set and password login is disabled.
        noPasswordLogin = ((dirtyFlags & 0xa080L) != 0 && (dirtyFlags & 0x8000L) != 0) ? !passwordLoginEnable : false;
        if ((dirtyFlags & 0x2dL) != 0) {
            // The password text shows only when china is false, login is true and password login
            // is enabled.
            loginByPasswordShown = notChinaAndLogin && passwordLoginEnable;
            // From here on, the local passwordLoginEnable means china, login and password login
            // are all true, and it drives the password row. The field keeps its stored value.
            if (!chinaAndLogin) {
                passwordLoginEnable = false;
            }
            if ((dirtyFlags & 0x2dL) != 0) {
                if (loginByPasswordShown) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            if ((dirtyFlags & 0x2dL) != 0) {
                if (passwordLoginEnable) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
            loginByPasswordVisibility = loginByPasswordShown ? View.VISIBLE : View.GONE;
            passwordLoginVisibility = passwordLoginEnable ? View.VISIBLE : View.GONE;
        }
        // When login or password state changed, the inner layout's bottom margin becomes
        // account_sdk_32_dp for a login without password, and 0 in every other case.
        if ((dirtyFlags & 0x2cL) != 0) {
            if (!Login) {
                noPasswordLogin = false;
            }
            if ((dirtyFlags & 0x2cL) != 0) {
                if (noPasswordLogin) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            if (noPasswordLogin) {
                marginBottom = mboundView1.getResources().getDimension(R.dimen.account_sdk_32_dp);
            }
        }
        // batch finished
        if ((dirtyFlags & 0x30L) != 0) {
            this.flyPlatformLogin.setVisibility(platformLoginVisibility);
        }
        // These margin and bottom-to-bottom updates depend on sceneType alone, so they are applied
        // together under 0x22.
        if ((dirtyFlags & 0x22L) != 0) {
                AccountBindingAdapter.setMarginBottom(this.flyPlatformLogin, loginImgLoginImg);
                AccountBindingAdapter.setConstraintBottomToBottomOf(this.mboundView1, loginId);
                AccountBindingAdapter.setMarginBottom(this.rlyPasswordLogin, loginImgLoginImg1);
                AccountBindingAdapter.setMarginBottom(this.tvLoginByPassword, AccountSdk32DpAccountSdk14Dp);
        }
        if ((dirtyFlags & 0x28L) != 0) {
            this.fragmentAgreeRuleContent.setVisibility(agreeRuleVisibility);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
                AccountBindingAdapter.setMarginBottom(this.mboundView1, marginBottom);
        }
        // bottomToTopId is -1 outside half screen. Within half screen it is the anchor view id
        // chosen above.
        if ((dirtyFlags & 0x32L) != 0) {
                AccountBindingAdapter.setConstraintBottomToTopOf(this.mboundView1, bottomToTopId);
        }
        // Both password entries are applied together because both come from china, login and
        // passwordLoginEnable.
        if ((dirtyFlags & 0x2dL) != 0) {
                this.rlyPasswordLogin.setVisibility(passwordLoginVisibility);
                this.tvLoginByPassword.setVisibility(loginByPasswordVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
