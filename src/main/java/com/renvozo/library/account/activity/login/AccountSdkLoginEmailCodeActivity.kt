/*
 * Runs an email verification-code login in two steps on one screen: an email-entry panel and a
 * code-entry panel. The view model's emailLiveData alone decides which panel shows: null or empty
 * shows email entry, and any other value shows code entry with that address in the prompt. The
 * buttons pass the typed text to the view model's requestEmailVerifyCode and loginByVerifyCode,
 * along with callbacks that close or reopen the keyboard on the relevant field. Both the top-bar
 * back and the system back first clear emailLiveData to return to the email step, and only close
 * the page when it is already empty.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.View
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment
import com.renvozo.library.account.activity.viewmodel.AccountEmailVerifyCodeViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.databinding.AccountsdkLoginEmailVerifyCodeActivityBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.login.AccountSdkLoginUIUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkClearEditText
import com.renvozo.library.account.widget.AccountSdkNewTopBar

/**
 * 邮箱验证码登录页
 */
class AccountSdkLoginEmailCodeActivity :
  BaseAccountLoginActivity<AccountsdkLoginEmailVerifyCodeActivityBinding, AccountEmailVerifyCodeViewModel>() {

  companion object {
    // 打开邮箱验证码登录页，loginSession 中的邮箱用于回填
    fun startActivity(context: Context, loginSession: LoginSession){
      val intent = Intent(context, AccountSdkLoginEmailCodeActivity::class.java)
      intent.putExtra("login_session", loginSession)
      // Starting an activity from a non-Activity context, such as an application context, without
      // FLAG_ACTIVITY_NEW_TASK makes startActivity throw, so the flag is added only in that case.
      if (context !is Activity) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      }
      context.startActivity(intent)
    }
  }

  override fun getAccountSdkNewTopBar(): AccountSdkNewTopBar {
    return dataBinding.accountsdkLoginTopBar
  }

  override fun getLayoutId(): Int = R.layout.accountsdk_login_email_verify_code_activity

  override fun initView(loginSession: LoginSession) {
    getAccountSdkNewTopBar().setOnBackClickListener {
      AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "back",accountSdkRuleViewModel.isAgreed())
      // While the code step is showing, back clears the email so the observer below switches back
      // to the email panel, instead of finishing.
      if (!loginViewModel.emailLiveData.value.isNullOrEmpty()){
        loginViewModel.emailLiveData.value = null
        return@setOnBackClickListener
      }
      finish()
    }

    //监听邮箱输入框文字变化
    dataBinding.etRegisterEmail.addTextChangedListener(object : AccountSdkClearEditText.AfterTextChangedListener() {
      override fun afterTextChanged(s: Editable) {
        // The button is enabled as soon as any text exists, and format checking waits until the
        // click. Because this listener is registered before the prefill at the end of initView, a
        // prefilled email already enables the button.
        AccountSdkLoginUIUtil.setButtonState(!s.isNullOrEmpty(), dataBinding.btnVerifyCode)
      }
    })

    // 监听验证码输入框文字变化
    dataBinding.etLoginVerifyCode.addTextChangedListener(object : AccountSdkClearEditText.AfterTextChangedListener() {
      override fun afterTextChanged(s: Editable) {
        AccountSdkLoginUIUtil.setButtonState(!s.isNullOrEmpty(), dataBinding.btnLoginEmail)
      }
    })

    dataBinding.btnVerifyCode.setOnClickListener {
      AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "get",accountSdkRuleViewModel.isAgreed())
      val emailAddress = dataBinding.etRegisterEmail.text.toString()
      // Only an address that isEmailLegal accepts goes on. The request sits in the lambda given to
      // showAgreeTip, so it runs only when that method invokes it.
      if (AccountSdkLoginUIUtil.isEmailLegal(this, emailAddress)){
        accountSdkRuleViewModel.showAgreeTip(this){
          // The first send passes true and its keyboard callbacks target the email field, while
          // the resend below passes false and targets the code field.
          loginViewModel.requestEmailVerifyCode(this, emailAddress, null, true,object :AccountSdkCaptchaUtil.OnKeyboardCallback{
            override fun hideKeyboard() {
              AccountSdkKeyboardManager.forceCloseKeyboard(
                this@AccountSdkLoginEmailCodeActivity,
                dataBinding.etRegisterEmail
              )
            }

            override fun showKeyboard() {
              AccountSdkKeyboardManager.forceOpenKeyboard(
                this@AccountSdkLoginEmailCodeActivity,
                dataBinding.etRegisterEmail
              )
            }

          })
        }
      }
    }

    dataBinding.btnLoginEmail.setOnClickListener {
      AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "login")
      val emailAddress = dataBinding.etRegisterEmail.text.toString()
      val verifyCode = dataBinding.etLoginVerifyCode.text.toString()
      // No format check happens here, and the button is enabled only once the code field has text.
      loginViewModel.loginByVerifyCode(this, emailAddress, verifyCode, null, false,object :AccountSdkCaptchaUtil.OnKeyboardCallback{
        override fun hideKeyboard() {
          AccountSdkKeyboardManager.forceCloseKeyboard(this@AccountSdkLoginEmailCodeActivity,
            dataBinding.etLoginVerifyCode)
        }

        override fun showKeyboard() {
          AccountSdkKeyboardManager.forceOpenKeyboard(this@AccountSdkLoginEmailCodeActivity,
            dataBinding.etLoginVerifyCode)
        }

      })
    }

    dataBinding.btnResend.setOnClickListener {
      AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "reget")
      // The email field is hidden in the code step but keeps its text, so the resend reuses the
      // address the code was sent to.
      val emailAddress = dataBinding.etRegisterEmail.text.toString()
      loginViewModel.requestEmailVerifyCode(this, emailAddress, null, false,object :AccountSdkCaptchaUtil.OnKeyboardCallback{
        override fun hideKeyboard() {
          AccountSdkKeyboardManager.forceCloseKeyboard(this@AccountSdkLoginEmailCodeActivity,
            dataBinding.etLoginVerifyCode)
        }

        override fun showKeyboard() {
          AccountSdkKeyboardManager.forceOpenKeyboard(this@AccountSdkLoginEmailCodeActivity,
            dataBinding.etLoginVerifyCode)
        }

      })
    }

    // commitAllowingStateLoss lets the transaction commit even after the state has been saved, and
    // the transaction may then be missing after a restore.
    supportFragmentManager.beginTransaction()
      .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
      .commitAllowingStateLoss()

    loginViewModel.emailLiveData.observe(this) {
      if (it.isNullOrEmpty()){
        // 尚未发送验证码，显示邮箱输入
        dataBinding.llyEmail.visibility = View.VISIBLE
        dataBinding.llyVerify.visibility = View.GONE
        dataBinding.tvSubtitle.text = getString(R.string.account_enter_your_email_address)
        dataBinding.tvContent.text = getString(R.string.accout_we_will_send_the_verify_code_to_this_email_address)

      } else {
        // 验证码已发送到该邮箱，显示验证码输入
        dataBinding.llyEmail.visibility = View.GONE
        dataBinding.llyVerify.visibility = View.VISIBLE
        dataBinding.tvSubtitle.text = getString(R.string.account_enter_verification_code)
        dataBinding.tvContent.text = getString(R.string.account_enter_the_verification_code, it)
      }
    }

    // The expandable platform-login fragment is added only when the config puts platform login
    // first. Otherwise fly_platform_login is left untouched.
    if (AccountSdkConfig.isPlatformFirst()) {
      supportFragmentManager.beginTransaction()
        .replace(
          R.id.fly_platform_login,
          AccountPlatformExpandableFragment.newInstance(loginSession)
        )
        .commitAllowingStateLoss()
    }
    // 读取到的邮箱回填
    dataBinding.etRegisterEmail.setText(loginSession.email)
    dataBinding.etRegisterEmail.setSelection(dataBinding.etRegisterEmail.text.toString().length)

  }

  override fun getLoginViewModelClass(): Class<AccountEmailVerifyCodeViewModel> {
    return AccountEmailVerifyCodeViewModel::class.java
  }

  override fun pageTag() = 7

  /**
   * Mirrors the top-bar back handling, logged as "key_back": the first press leaves the code step,
   * and a press on the email step calls the default handling.
   */
  override fun onBackPressed() {
    AccountAnalytics.userClickInFullScreen(ScreenName.EMAIL, "key_back",accountSdkRuleViewModel.isAgreed())
    if (!loginViewModel.emailLiveData.value.isNullOrEmpty()){
      loginViewModel.emailLiveData.value = null
      return
    }
    super.onBackPressed()
  }
}
