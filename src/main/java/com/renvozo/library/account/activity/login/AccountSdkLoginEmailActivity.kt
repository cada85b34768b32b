/*
 * Runs a full-screen email-and-password sign-in screen. initView adjusts spacing for short screens
 * and wires the top bar, the password toggle, and the register, forgot-password and login buttons.
 * It also mounts the agreement fragment and, when configured, the platform-login fragment. Two
 * text watchers keep mEmail and mPwd in step with the fields, and the login button is enabled only
 * when both are non-empty. onClick validates those two values and runs the view model's email
 * login only from the agreement tip callback. The companion start helper builds the intent from a
 * cloned session.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.ImageView
import com.renvozo.account.config.InternalAccountConfig
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailLoginViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginEmailActivityBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.UI
import com.renvozo.library.account.util.AccountBindingAdapter
import com.renvozo.library.account.util.AccountSdkLog
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkMaxTextLengthFilter
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView
import com.renvozo.library.util.device.DeviceUtils

class AccountSdkLoginEmailActivity : BaseAccountLoginActivity<AccountsdkLoginEmailActivityBinding, AccountEmailLoginViewModel>(), View.OnClickListener {
   /**
    * Trimmed email text, kept current by the email watcher and read by the login click and the
    * help-center link.
    */
   private var mEmail: String = ""
   /**
    * Trimmed password, kept current by the password watcher; emptying the email also empties this
    * by clearing the password field.
    */
   private var mPwd: String = ""

   protected override fun getLayoutId(): Int = R.layout.accountsdk_login_email_activity
   override fun getBackgroundView(): ImageView = dataBinding.ivSloganBg
   override fun getAccountSdkNewTopBar(): AccountSdkNewTopBar = dataBinding.accountsdkLoginTopBar
   override fun getAccountSloganView(): AccountSloganView = dataBinding.accountSloganView
   override fun getLoginViewModelClass(): Class<AccountEmailLoginViewModel> = AccountEmailLoginViewModel::class.java

   protected override fun initView(loginSession: LoginSession) {
      // Block screenshots unless debug logging is enabled
      if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
         window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
      }

      // Converts the screen height to dp so the thresholds do not depend on density; for example,
      // 1920 px at density 3.0 gives 640 dp, which skips the first branch and takes the second.
      val ratio = resources.displayMetrics.density
      val heightDp = resources.displayMetrics.heightPixels.toFloat() / ratio
      // Below 640 dp, the email field's top margin becomes 6 dp and both bottom margins become 16
      // dp. From 640 dp up to just under 700 dp, only the bottom margins change, to 24 dp. Taller
      // screens keep the layout's own values.
      if (heightDp < 640) {
         AccountBindingAdapter.setMarginTop(dataBinding.etLoginEmail, DeviceUtils.dip2px(6F).toFloat())
         AccountBindingAdapter.setMarginBottom(dataBinding.flyPlatformLogin, DeviceUtils.dip2px(16F))
         AccountBindingAdapter.setMarginBottom(dataBinding.fragmentAgreeRuleContent, DeviceUtils.dip2px(16F))
      } else if (heightDp < 700) {
         AccountBindingAdapter.setMarginBottom(dataBinding.flyPlatformLogin, DeviceUtils.dip2px(24F))
         AccountBindingAdapter.setMarginBottom(dataBinding.fragmentAgreeRuleContent, DeviceUtils.dip2px(24F))
      }

      // The layout's title is replaced only when this screen is not the first page of the flow.
      if (!accessPage.isFirstPage) {
         dataBinding.accountsdkLoginTopBar.setTitle(R.string.account_title_email_login)
      }

      addTextChangedListener()
      AccountStatisApi.accessPageStatics(this, "9", loginSession.fromScene, "C9A1L1")
      // Prefills the email from the session and moves the cursor to its end; the !! relies on the
      // field's text being non-null right after setText.
      dataBinding.etLoginEmail.setText(loginSession.email)
      dataBinding.etLoginEmail.setSelection(dataBinding.etLoginEmail.text!!.length)
      // Limits password input to 16 characters with the SDK's length filter and masks it by
      // default until the visibility toggle changes it.
      dataBinding.etLoginEmailPassword.filters = arrayOf<InputFilter>(AccountSdkMaxTextLengthFilter(this, 16, true))
      dataBinding.etLoginEmailPassword.transformationMethod = PasswordTransformationMethod()
      // Posted so it runs after the views are laid out. Focus moves to the password only when an
      // email was prefilled; otherwise the email field keeps focus.
      dataBinding.etLoginEmailPassword.post(Runnable {
         if (dataBinding.etLoginEmail.text!!.length > 0) {
            dataBinding.etLoginEmailPassword.requestFocus()
         }
      })
      // The top-bar back arrow records analytics with the current agreement state and then
      // finishes the activity directly, without going through onBackPressed.
      dataBinding.accountsdkLoginTopBar.setOnBackClickListener(object : View.OnClickListener {
         override fun onClick(v: View) {
            AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "back", accountSdkRuleViewModel!!.isAgreed)
            AccountStatisApi.requestStatics(this@AccountSdkLoginEmailActivity, SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3")
            finish()
         }
      })
      // The help icon is added only when the UI manager allows it. Its click closes the keyboard
      // and then opens the help center with this page's tag and the current email.
      if (AccountSdkUiManager.isShowFAQIcon()) {
         dataBinding.accountsdkLoginTopBar.setOnRightBtnClickListener(
            AccountSdkUiManager.getTopHelpIconResId(),
            View.OnClickListener {
               forceCloseKeyboard()
               AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "help", accountSdkRuleViewModel!!.isAgreed)
               AccountSdkHelpCenterActivity.start(this@AccountSdkLoginEmailActivity, pageTag(), mEmail)
            })
      }

      // Passes the toggle's checked state to setPwdVisible, which switches whether the password
      // field shows its text.
      dataBinding.ivLoginEmailPassword.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
         override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            AccountSdkLoginUIUtil.setPwdVisible(isChecked, dataBinding.etLoginEmailPassword)
         }
      })
      dataBinding.btnRegister.setOnClickListener(object : View.OnClickListener {
         override fun onClick(v: View) {
            AccountSdkRegisterEmailActivity.start(v.context, loginSession)
         }
      })
      // The forgot-password route depends on isStariiApp: one branch passes only the typed email,
      // and the other passes two empty strings before it.
      dataBinding.btnForget.setOnClickListener(object : View.OnClickListener {
         override fun onClick(v: View) {
            if (InternalAccountConfig.isStariiApp()) {
               AccountSdkLoginUtil.goForgetPwdByEmail(this@AccountSdkLoginEmailActivity, dataBinding.etLoginEmail.text.toString())
            } else {
               AccountSdkLoginUtil.forgetPwd(this@AccountSdkLoginEmailActivity, "", "", dataBinding.etLoginEmail.text.toString())
            }
         }
      })
      dataBinding.btnLoginEmail.setOnClickListener(this)
      // Reports the page view with the current agreement state, so accountSdkRuleViewModel must
      // already be set when initView runs.
      AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel!!.isAgreed))
      // commitAllowingStateLoss lets these fragment swaps go through even after the activity's
      // state was saved, but such a swap can be missing after a state restore.
      supportFragmentManager.beginTransaction().replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment()).commitAllowingStateLoss()
      // The platform-login fragment is mounted only when isPlatformFirst returns true.
      if (AccountSdkConfig.isPlatformFirst()) {
         supportFragmentManager.beginTransaction()
            .replace(R.id.fly_platform_login, AccountPlatformExpandableFragment.newInstance(loginSession))
            .commitAllowingStateLoss()
      }
      addTextChangedListener()
   }

   /**
    * Adds one watcher to each field. Watchers are added, not replaced, so every call attaches
    * another pair that runs on each edit.
    */
   fun addTextChangedListener() {
      dataBinding.etLoginEmail.addTextChangedListener(object : TextWatcher {
         override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
         }

         override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
         }

         override fun afterTextChanged(s: Editable) {
            mEmail = dataBinding.etLoginEmail.text.toString().trim { it <= ' ' }
            // When the email becomes empty while a password is present, the password field is
            // cleared, which fires the password watcher and resets mPwd to empty.
            if (TextUtils.isEmpty(mEmail) && !TextUtils.isEmpty(mPwd)) {
               dataBinding.etLoginEmailPassword.setText("")
            }

            // The button is enabled only when both trimmed values are non-empty; for example,
            // email "a" with a password of " " stays disabled.
            val isEnable = mEmail.length > 0 && mPwd.length > 0
            AccountSdkLoginUIUtil.setButtonState(isEnable, dataBinding.btnLoginEmail)
         }
      })
      dataBinding.etLoginEmailPassword.addTextChangedListener(object : TextWatcher {
         override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
         }

         override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
         }

         override fun afterTextChanged(s: Editable) {
            mPwd = dataBinding.etLoginEmailPassword.text.toString().trim { it <= ' ' }
            val isEnable = mEmail.length > 0 && mPwd.length > 0
            AccountSdkLoginUIUtil.setButtonState(isEnable, dataBinding.btnLoginEmail)
         }
      })
   }


   /**
    * Only the login button is routed here. The keyboard is closed and the click is logged before
    * validation, so failed attempts are counted too. The password check runs only if the email
    * check passes. emailLogin is called only inside the showAgreeTip callback.
    */
   override fun onClick(v: View) {
      if (v.id == R.id.btn_login_email) {
         forceCloseKeyboard()
         AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "login", accountSdkRuleViewModel!!.isAgreed)
         AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "9", "2", "C9A2L1S1")
         if (AccountSdkLoginUIUtil.isEmailLegal(this, mEmail) && AccountSdkLoginUIUtil.isPwdLegal(this, mPwd, true)) {
            accountSdkRuleViewModel!!.showAgreeTip(this) { loginViewModel!!.emailLogin(this@AccountSdkLoginEmailActivity, mEmail, mPwd, null, false) }
         }
      }
   }

   /**
    * super runs first, and then the key-back analytics are sent with the current agreement state.
    */
   override fun onBackPressed() {
      super.onBackPressed()
      AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "key_back", accountSdkRuleViewModel!!.isAgreed)
      AccountStatisApi.requestStatics(this, SceneType.FULL_SCREEN, "9", "2", "C9A2L1S3")
   }

   /**
    * The most recent non-null view returned by super.getCurrentFocus, kept for use when nothing is
    * focused.
    */
   private var lastCurrentFocus: View? = null


   /**
    * Returns the live focused view when there is one and remembers it; when focus is gone, returns
    * the last remembered view instead of null.
    */
   override fun getCurrentFocus(): View? {
      val currentFocus: View? = super.getCurrentFocus()
      if (currentFocus != null) {
         lastCurrentFocus = currentFocus
         return currentFocus
      }

      return lastCurrentFocus
   }

   override fun pageTag(): Int {
      return 7
   }

   protected override fun exitPage(): Int {
      return 0
   }

   companion object {
      @JvmStatic
      fun start(context: Context, loginSession: LoginSession) {
         val intent = Intent(context, AccountSdkLoginEmailActivity::class.java)
         intent.putExtra("login_session", loginSession.clone(UI.FULL_SCREEN) as Parcelable)
         if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
         }

         context.startActivity(intent)
      }
   }
}
