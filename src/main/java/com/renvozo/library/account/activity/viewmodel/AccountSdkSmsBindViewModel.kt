/*
 * Runs the SMS-code screen that binds, verifies, changes or unbinds a phone number. Its behaviour
 * is chosen by the BindUIMode read from the launching Intent. init must run before anything
 * touches smsBindModel, because that lazy model captures accountSdkBindDataBean when it is first
 * created. Each network call runs in a viewModelScope coroutine through smsBindModel. Captcha
 * errors call the same request again with the solved captcha; other errors go to errorLiveData or
 * bindFailLiveData. A successful operation ends in one of two ways: a login-success action, or an
 * Activity result carrying a "js_script" extra, usually after broadcasting through
 * MTAccount.subscribe() and EventBus.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkWebViewActivity
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBinding
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.protocol.AccountSdkJsFunChangePhone
import com.renvozo.library.account.protocol.AccountSdkJsFunUnbindPhone
import com.renvozo.library.account.statistics.from.CheckPhoneRegisterFrom
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkH5Router
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginQuickUtil
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkBaseDialog
import com.renvozo.library.account.widget.AccountSdkBindPhoneNewDialog
import com.renvozo.library.account.widget.AccountSdkClickableBaseSpan
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.AccountSdkVerifyPhoneDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Overrides the phone-entry and code-entry hooks of AccountSdkSmsViewModel. The statistics switch,
 * the "type" string and the "from" value sent with every request are all derived from bindUIMode.
 */
class AccountSdkSmsBindViewModel(application: Application) :
    AccountSdkSmsViewModel(application) {

    // 点击"跳过"后的监听
    var onClickListener: View.OnClickListener? = null

    /**
     * Used when the Intent has no "UiMode" extra. Statistics, type, from, the unavailable-phone
     * URL and the startVerify dispatch all read this value, so reassigning it after init changes
     * every one of them.
     */
    var bindUIMode: BindUIMode = BindUIMode.CANCEL_AND_BIND

    /**
     * Read from "bind_is_verify" with a default of true. In showBindFailDialog, true shows the
     * verify-and-associate dialog and false shows the cannot-bind dialog that lists both users.
     */
    private var currentBindIsVerify = true

    /**
     * Replaced in init by the "bind_data" extra when one is present. Its platform is passed to
     * every loginSuccessAction call in this class.
     */
    var accountSdkBindDataBean: AccountSdkBindDataBean = AccountSdkBindDataBean()

    /**
     * Created on first use with whatever accountSdkBindDataBean holds at that moment. A bean
     * assigned later in init does not reach an already-created model.
     */
    private val smsBindModel: AccountBindModel by lazy {
        AccountBindModel(
            application,
            accountSdkBindDataBean
        )
    }

    /**
     * Each extra falls back to the current value when it is missing, so an Intent without these
     * extras leaves the defaults unchanged.
     */
    override fun init(activity: FragmentActivity, loginSession: LoginSession?) {
        bindUIMode = activity.intent.getSerializableExtra("UiMode") as BindUIMode? ?: bindUIMode
        accountSdkBindDataBean =
            activity.intent.getSerializableExtra("bind_data") as AccountSdkBindDataBean?
                ?: accountSdkBindDataBean
        currentBindIsVerify =
            activity.intent.getBooleanExtra("bind_is_verify", true)
    }

    override fun initView(
        baseActivity: BaseAccountSdkActivity,
        dataBinding: AccountsdkLoginSmsInputFragmentBinding
    ) {
        // Only the verify and unbind modes show the "phone unavailable" link. IGNORE_AND_BIND
        // shows the skip button instead; CHANGE_PHONE and CANCEL_AND_BIND show neither.
        if (bindUIMode == BindUIMode.VERIFY_BIND_PHONE || bindUIMode == BindUIMode.UNBIND_PHONE) {
            val textExplain =
                baseActivity.getString(R.string.accountsdk_dialog_phone_unavailable)
            val highlight = baseActivity.getString(R.string.account_sdk_tap_here)
            // The clickable span covers only the appended highlight. For example, a 20-character
            // explanation and a 6-character highlight give a span over [20, 26), which ends at the
            // string's end.
            val end = textExplain.length + highlight.length
            val sp = SpannableString(textExplain + highlight)
            // Takes the themed color for this attribute, falling back to color3F66FF from
            // resources.
            val color = baseActivity.getCosmosColor(
                R.styleable.cosmos_colors_set_color_content_button_alerts_onThirdary_special,
                ContextCompat.getColor(baseActivity, R.color.color3F66FF)
            )
            sp.setSpan(
                AccountSdkClickableBaseSpan(
                    color,
                    ClickableBaseSpanClickListener(baseActivity, phoneUnavailableH5Url)
                ),
                textExplain.length,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // LinkMovementMethod lets the TextView route taps to the ClickableSpan. Without it the
            // highlight is drawn but clicks are not delivered.
            dataBinding.tvPhoneUnavailable.movementMethod = LinkMovementMethod.getInstance()
            dataBinding.tvPhoneUnavailable.visibility = View.VISIBLE
            dataBinding.tvPhoneUnavailable.text = sp
        } else if (bindUIMode == BindUIMode.IGNORE_AND_BIND) {
            dataBinding.btnSkipBind.visibility = View.VISIBLE
            // onClickListener is read at this moment, so it has to be assigned before initView.
            // Assigning it later does not reach the button.
            dataBinding.btnSkipBind.setOnClickListener(onClickListener)
        }
    }

    override fun getAreaCode(activity: BaseAccountSdkActivity, fragment: Fragment) {
        // Like every statistic guarded by isStatisticAvailable, this fires only in IGNORE_AND_BIND
        // and CANCEL_AND_BIND.
        if (isStatisticAvailable) {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "12",
                "2",
                "C12A2L1S5"
            )
        }
        // The country-code picker returns its result to the fragment's onActivityResult under
        // request code 17.
        fragment.startActivityForResult(
            Intent(
                fragment.context,
                AccountSdkMobilePhoneCodeActivity::class.java
            ), 17
        )
    }

    override fun gotoVerify(
        activity: BaseAccountSdkActivity,
        areaCode: String,
        phoneNum: String,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {
        if (isStatisticAvailable) {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "4",
                "2",
                "C12A2L1S1"
            )
        }

        // from and the phone fields come from the current mode and the user's input. For example,
        // in UNBIND_PHONE the bean's from is 7.
        val bean = AccountSdkVerifyPhoneDataBean().also {
            it.from = from
            it.phoneCC = areaCode
            it.phoneNum = phoneNum
        }
        // phoneNumberUI is true here. On success the bean goes to notifyVerifyData instead of
        // starting the countdown, and non-captcha failures go through loginErrorAction. The
        // keyboard callback is passed so the captcha flow and errors can restore the keyboard.
        requestSmsVerifyCode(activity, true, bean, null, onKeyboardCallback)
    }

    /**
     * Shared by the phone-entry step (phoneNumberUI true) and the resend action on the code-entry
     * step (false). captcha is null on the first attempt and holds the solved captcha on each
     * retry.
     */
    private fun requestSmsVerifyCode(
        activity: BaseAccountSdkActivity,
        phoneNumberUI: Boolean,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        captcha: Map<String, String>?,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback?
    ) {
        // The loading dialog is shown before the request and dismissed at the end of every branch.
        // In the captcha branch it is dismissed once captchaAction returns; any retry later starts
        // its own coroutine with its own loading dialog.
        viewModelScope.launch {
            activity.showLoadingDialog()

            val result =
                smsBindModel.requestSmsVerifyCode(sceneType, type, phoneDataBean, captcha)
            // Reported once per attempt, whatever the outcome, before the branches below. The type
            // argument follows bindUIMode.
            AccountAnalytics.analyticsGetVerifyCode(
                result.meta.code,
                0,
                type,
                false
            )
            if (result.isSuccessful) {
                // A success can follow a captcha retry, so any captcha dialog left open by an
                // earlier attempt is closed first.
                activity.dismissCaptchaDialog()
                if (phoneNumberUI) {
                    notifyVerifyData(phoneDataBean)
                } else {
                    // Only the resend path on the code-entry step starts the countdown here, with
                    // the value 60.
                    startTimer(60L)
                }
                showToast(
                    activity,
                    activity.getString(R.string.account_verification_code_sent)
                )
            } else {
                val meta = result.meta
                // captchaAction receives a callback that calls this method again with the new
                // captcha map and the same bean and phoneNumberUI flag. Each captcha round is
                // therefore a fresh request.
                if (isCaptchaErrorCode(meta.code, meta.msg)) {
                    AccountSdkCaptchaUtil.captchaAction(
                        activity,
                        meta.code,
                        meta.msg,
                        result.response?.captchaData,
                        onKeyboardCallback
                    ) { captchaNext ->
                        requestSmsVerifyCode(
                            activity,
                            phoneNumberUI,
                            phoneDataBean,
                            captchaNext,
                            onKeyboardCallback
                        )
                    }
                } else {
                    // The callback is non-null only when the call came from gotoVerify; the resend
                    // path passes null.
                    onKeyboardCallback?.showKeyboard()

                    if (phoneNumberUI) {
                        loginErrorAction(activity, meta)
                    } else {
                        errorLiveData.value = result.meta.msg
                    }
                }
            }
            // Runs after every branch, including the one that handed off to captchaAction.
            activity.dismissLoadingDialog()
        }
    }

    /**
     * The statistic is sent before the null check, so a tap is counted even when
     * verifyPhoneDataBeanLiveData is empty and no request follows. The voice variant below checks
     * first.
     */
    override fun requestSmsVerifyCode(activity: BaseAccountSdkActivity) {
        if (isStatisticAvailable) {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "12",
                "2",
                "C12A2L2S4"
            )
        }

        // Resends reuse the bean that the phone-entry step published into
        // verifyPhoneDataBeanLiveData.
        val verifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        requestSmsVerifyCode(activity, false, verifyPhoneDataBean, null, null)
    }

    override fun requestVoiceVerifyCode(activity: BaseAccountSdkActivity) {
        // With no published bean this returns before the statistic is sent.
        val verifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        if (isStatisticAvailable) {
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "12",
                "2",
                "C12A2L2S7"
            )
        }
        requestVoiceVerifyCode(activity, verifyPhoneDataBean, null)
    }

    /**
     * Follows the SMS variant without the phone-entry branch. Success always starts the countdown,
     * non-captcha errors always go to errorLiveData, and no keyboard callback is involved.
     */
    private fun requestVoiceVerifyCode(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        mutableMap: MutableMap<String, String>?
    ) {
        // The loading dialog brackets the whole request and is dismissed at the end of each
        // branch.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result =
                smsBindModel.requestVoiceVerifyCode(
                    sceneType,
                    type,
                    phoneDataBean,
                    mutableMap
                )
            AccountAnalytics.analyticsGetVerifyCode(
                result.meta.code,
                0,
                type,
                false
            )
            if (result.isSuccessful) {
                // Closes a captcha dialog left from a previous round before the countdown
                // restarts.
                activity.dismissCaptchaDialog()
                startTimer(60L)
            } else {
                val meta = result.meta
                if (isCaptchaErrorCode(meta.code, meta.msg)) {
                    // A captcha error calls this method again with the solved captcha map, keeping
                    // the same bean.
                    AccountSdkCaptchaUtil.captchaAction(
                        activity,
                        meta.code,
                        meta.msg,
                        result.response?.captchaData,
                        null
                    ) { captchaNext ->
                        requestVoiceVerifyCode(activity, phoneDataBean, captchaNext)
                    }
                } else {
                    errorLiveData.value = result.meta.msg
                }
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * byClick only selects which statistic code is sent. The verify path that follows is the same
     * either way.
     */
    override fun startVerify(
        activity: BaseAccountSdkActivity,
        inputCode: String,
        byClick: Boolean,
        onKeyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback
    ) {

        if (isStatisticAvailable) {
            if (byClick) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "12",
                    "2",
                    "C12A2L2S1"
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "12",
                    "2",
                    "C12A2L2S5"
                )
            }
        }

        // Without a published phone bean nothing is verified, although the statistic above has
        // already been sent.
        val verifyPhoneDataBean = verifyPhoneDataBeanLiveData.value ?: return
        // VERIFY_BIND_PHONE and UNBIND_PHONE each launch their own coroutine. CHANGE_PHONE,
        // IGNORE_AND_BIND and CANCEL_AND_BIND first ask whether the phone is already registered,
        // in a single coroutine.
        when (bindUIMode) {
            BindUIMode.VERIFY_BIND_PHONE -> {
                verifyBindPhone(activity, verifyPhoneDataBean, inputCode)
            }
            BindUIMode.UNBIND_PHONE -> {
                unbindPhone(activity, verifyPhoneDataBean, inputCode)
            }
            else -> {
                viewModelScope.launch {
                    activity.showLoadingDialog()
                    // The entered code is sent with the registration check, so a wrong code fails
                    // here before any bind is attempted.
                    val response =
                        smsBindModel.checkPhoneIsRegistered(verifyPhoneDataBean, inputCode)
                    if (response.isSuccessful) {
                        // An is_registered value of 0 continues into bindPhone inside this
                        // coroutine, and bindPhone dismisses the loading dialog. Any other value
                        // goes to the conflict dialog.
                        if (response.response?.is_registered == 0) {
                            bindPhone(activity, verifyPhoneDataBean, inputCode)
                        } else {
                            activity.dismissLoadingDialog()
                            // When both a pending login bean and the current user exist, a blank
                            // screen_name or avatar is filled from the bean's external user info,
                            // so the dialog has a name and picture to show.
                            val loginSuccessBean = smsBindModel.loginSuccessBean
                            val currentUser = response.response!!.current_user
                            if (loginSuccessBean != null && currentUser != null) {
                                if (currentUser.screen_name.isNullOrEmpty()) {
                                    currentUser.screen_name =
                                        loginSuccessBean.externalUserInfo?.screenName
                                }
                                if (currentUser.avatar.isNullOrEmpty()) {
                                    currentUser.avatar =
                                        loginSuccessBean.externalUserInfo?.avatar
                                }
                            }
                            // user becomes the dialog's history user and currentUser its current
                            // user. Both are shown only in the non-verify variant.
                            showBindFailDialog(
                                activity,
                                sceneType,
                                response.response.user,
                                currentUser,
                                verifyPhoneDataBean,
                                inputCode
                            )
                        }
                    } else {
                        // 25004 ends with a single-button dialog whose sure button posts 2 to
                        // bindFailLiveData. A null message is passed as an empty string.
                        if (response.meta.code == 25004) {
                            activity.dismissLoadingDialog()
                            // 原手机和新手机相同
                            showPhoneSameOldAndNewDialog(activity, response.meta.msg ?: "")
                        } else {
                            // Only 20162 also cancels the countdown before the error is shown.
                            // Other codes leave the timer running.
                            if (response.meta.code == 20162) {
                                cancelTimer()
                            }
                            activity.dismissLoadingDialog()
                            errorLiveData.value = response.meta.msg
                        }
                    }
                }
            }
        }
    }

    /**
     * Called from startVerify's coroutine with the loading dialog already showing. It dismisses
     * the dialog before branching on the result.
     */
    private suspend fun bindPhone(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        // The verified code is sent again with the bind request.
        val response = smsBindModel.bindPhone(phoneDataBean, inputCode)
        activity.dismissLoadingDialog()
        if (response.isSuccessful) {
            // The response body is cast to AccountSdkLoginSuccessBean, because every success
            // branch below reads its uid or hands it to loginSuccessAction.
            val loginBean = response.response as AccountSdkLoginSuccessBean
            // Sent before the branches, so every successful bind is counted whichever way it
            // completes.
            loginSuccessStatics(activity)
            val hostUid = MTAccount.getUserId()
            // A non-empty register token sends the bind straight to login success with the bind
            // platform, whatever account is currently logged in.
            if (smsBindModel.mRegisterToken?.isNotEmpty() == true) {
                AccountSdkLoginSuccessUtil.loginSuccessAction(
                    activity,
                    accountSdkBindDataBean.platform,
                    loginBean
                )
            } else {
                // The uid is compared as a string. For example, host uid "123" with loginBean.uid
                // 123 gives "123" == "123", so the existing session keeps going and only the bind
                // result is returned. A different uid, or no login, completes a login with
                // loginBean.
                if (MTAccount.isLogin() && hostUid == loginBean.uid.toString()) {
                    setBindPhoneResult(activity, phoneDataBean)
                } else {
                    // A missing webview_token on the new bean is taken from the pending login
                    // bean, but only when that one is non-empty.
                    if (loginBean.webview_token.isNullOrEmpty()) {
                        val loginSuccessBean = smsBindModel.loginSuccessBean
                        if (loginSuccessBean?.webview_token.isNullOrEmpty().not()) {
                            loginBean.webview_token = smsBindModel.loginSuccessBean?.webview_token
                        }
                    }
                    AccountSdkLoginSuccessUtil.loginSuccessAction(
                        activity,
                        accountSdkBindDataBean.platform,
                        loginBean
                    )
                }
            }
        } else {
            // A failed bind shows its message through errorLiveData and leaves the screen open.
            errorLiveData.value = response.meta.msg
        }
    }

    /**
     * backPressed selects between two statistic codes. Nothing is sent outside the two bind modes.
     */
    override fun statisticBackEvent(activity: Activity, backPressed: Boolean) {
        if (isStatisticAvailable) {
            if (backPressed) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "12",
                    "2",
                    "C12A2L2S6"
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "12",
                    "2",
                    "C12A2L2S2"
                )
            }
        }
    }

    /**
     * True only for IGNORE_AND_BIND and CANCEL_AND_BIND. The statistics in showBindFailDialog,
     * requestAssocPhone's dialog flow and loginSuccessStatics are sent without this check.
     */
    val isStatisticAvailable: Boolean
        get() = bindUIMode == BindUIMode.IGNORE_AND_BIND || bindUIMode == BindUIMode.CANCEL_AND_BIND

    /**
     * The when lists every BindUIMode constant and has no else branch. A new constant therefore
     * has to be added here and in from before the file compiles.
     */
    val type: String
        get() = when (bindUIMode) {
            BindUIMode.VERIFY_BIND_PHONE, BindUIMode.UNBIND_PHONE -> "unbind_phone"
            BindUIMode.CHANGE_PHONE, BindUIMode.IGNORE_AND_BIND, BindUIMode.CANCEL_AND_BIND -> "bind_phone"
        }

    /**
     * This getter only ever yields 8, 7 or 2. loginSuccessStatics chooses its statistic codes from
     * this value.
     */
    @get:CheckPhoneRegisterFrom
    val from: Int
        get() = when (bindUIMode) {
            BindUIMode.VERIFY_BIND_PHONE, BindUIMode.CHANGE_PHONE -> 8
            BindUIMode.UNBIND_PHONE -> 7
            BindUIMode.IGNORE_AND_BIND, BindUIMode.CANCEL_AND_BIND -> 2
        }

    /**
     * Modes other than verify and unbind get an empty string. initView only builds the link in
     * those two modes, so the empty value is never attached to a span.
     */
    private val phoneUnavailableH5Url: String
        get() = when (bindUIMode) {
            BindUIMode.VERIFY_BIND_PHONE -> AccountSdkH5Router.getPhoneUnavailableForChangePhone()
            BindUIMode.UNBIND_PHONE -> AccountSdkH5Router.getPhoneUnavailableForUnbindPhone()
            else -> ""
        }

    /**
     * 已经绑定过手机号，验证用户原有的手机号
     */
    private fun verifyBindPhone(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean,
        inputCode: String
    ) {
        // Checks the code sent to the phone already on the account. On success it toasts and
        // returns the activity's own Intent as an OK result before finishing.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val response = smsBindModel.verifySmsCode(phoneDataBean, inputCode)
            activity.dismissLoadingDialog()
            if (response.isSuccessful) {
                activity.toastOnUIThread(R.string.account_sdk_verify_success_please_setting_new_phone)
                // The incoming Intent is returned unchanged as the result.
                setVerifyPhoneResult(activity)
            } else {
                errorLiveData.value = response.meta.msg
            }
        }
    }

    /**
     * 验证短信验证码后解绑手机号
     */
    fun unbindPhone(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean?,
        inputCode: String
    ) {
        // phoneDataBean may be null and is passed as-is to the model. On success the local user's
        // phone is cleared and an unbind script is returned.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val response = smsBindModel.unbindPhone(phoneDataBean, inputCode)
            activity.dismissLoadingDialog()
            if (response.isSuccessful) {
                activity.toastOnUIThread(R.string.account_sdk_verify_success_the_phone_is_unbind)
                setUnbindPhoneResult(activity)
            } else {
                errorLiveData.value = response.meta.msg
            }
        }
    }

    /**
     * Identifies this view model to analytics as the SMS bind screen.
     */
    override val screenName: ScreenName get() {
        return ScreenName.SMS_BIND
    }

    /**
     * The dialog has one button and ignores outside touches, so the only way out is the sure
     * button, which posts 2 to bindFailLiveData.
     */
    private fun showPhoneSameOldAndNewDialog(accountSdkActivity: BaseAccountSdkActivity, msg: String) {
        AccountSdkLoginBaseDialog.Builder(accountSdkActivity)
            .setContent(msg)
            .setSure(accountSdkActivity.getString(R.string.accountsdk_sure))
            .showCancelButton(false)
            .setCancelableOnTouch(false)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    // postValue delivers the value to observers on the main thread at a later
                    // point, not synchronously inside this click.
                    bindFailLiveData.postValue(2)
                }

                override fun onCancelClick() = Unit

                override fun onOtherClick() = Unit
            })
            .create().show()
    }

    /**
     * Shown when the entered phone already belongs to another account. currentBindIsVerify picks
     * one of two dialogs. Both send an exposure statistic before showing, and both cancel buttons
     * post 1 to bindFailLiveData.
     */
    private fun showBindFailDialog(
        activity: BaseAccountSdkActivity,
        sceneType: SceneType,
        userData: AccountSdkIsRegisteredBean.UserData,
        currentUserData: AccountSdkIsRegisteredBean.UserData?,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String
    ) {
        if (currentBindIsVerify) {
            val builder = AccountSdkVerifyPhoneDialog.Builder(activity)
            // The subtitle argument is built as " ${cc} ${encoded}". With phoneCC "86" it is " +86
            // " followed by the encoded number. With an empty phoneCC it is two spaces followed by
            // the encoded number. A null encoding becomes empty.
            builder.setContentText(activity.getString(R.string.account_sdk_bind_the_verification_phone))
                .setConfirmText(activity.getString(R.string.accountsdk_sure))
                .setSubTitle(
                    activity.getString(
                        R.string.account_sdk_verification_phone_titles,
                        " ${
                            if (accountSdkVerifyPhoneDataBean.phoneCC.isNotEmpty()) "+${accountSdkVerifyPhoneDataBean.phoneCC}" else ""
                        } ${
                            AccountSdkLoginQuickUtil.getPhoneEncode(
                                accountSdkVerifyPhoneDataBean.phoneNum
                            ) ?: ""
                        }"
                    )
                )
                .setSubTips(activity.getString(R.string.account_sdk_verification_phone_tips))
                .setConfirmOnClick {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "2",
                        "C12A2L4S2"
                    )
                    // allowUpdate starts as false. The dialog itself is passed along so
                    // requestAssocPhone can dismiss it on success, or keep it open behind the
                    // assoc-fail dialog.
                    requestAssocPhone(
                        activity,
                        it,
                        accountSdkVerifyPhoneDataBean,
                        verifyCode,
                        false
                    )
                }
            // The exposure statistic is sent when the dialog is built, before it is shown, with no
            // isStatisticAvailable check.
            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "12",
                "1",
                "C12A1L4"
            )
            builder.setCancelStr(activity.getString(R.string.accountsdk_cancel))
                .setCancelableOnTouch(false)
                .setCancelOnClick {
                    it.dismiss()
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "2",
                        "C12A2L3S3"
                    )
                    // Cancelling posts 1, while the paths that reset the phone input post 2.
                    bindFailLiveData.postValue(1)
                }
            builder.create().show()
        } else {
            // Shown when currentBindIsVerify is false. It offers no association: its confirm
            // button clears the entered number, and cancel leaves the number as it is.
            val builder = AccountSdkBindPhoneNewDialog.Builder(activity)
            builder.setContentText(
                activity.getString(
                    R.string.account_sdk_the_phone_is_bind, AccountSdkLoginQuickUtil.getPhoneEncode(
                        accountSdkVerifyPhoneDataBean.phoneNum
                    )
                )
            )
                .setConfirmText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
                .setSubTitle(activity.getString(R.string.unable_to_bind_it_to_the_current_account))
                .setConfirmOnClick {
                    it.dismiss()
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "2",
                        "C12A2L3S1"
                    )
                    // The number is cleared by mutating the bean held in the LiveData. This does
                    // not notify observers; only the following postValue does.
                    verifyPhoneDataBeanLiveData.value?.phoneNum = ""
                    bindFailLiveData.postValue(2)
                }

            AccountStatisApi.requestStatics(
                activity,
                sceneType,
                "12",
                "1",
                "C12A1L3"
            )

            // Both accounts are handed to the dialog. currentUserData may be null, and when
            // present it may have its name and avatar filled from the pending login bean.
            builder.setHistoryUser(userData)
                .setCurrentUser(currentUserData)
                .setCancelStr(activity.getString(R.string.accountsdk_cancel))
                .setCancelableOnTouch(false)
                .setCancelOnClick {
                    it.dismiss()
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "2",
                        "C12A2L3S3"
                    )
                    bindFailLiveData.postValue(1)
                }
            builder.create().show()
        }
    }

    /**
     * Links the phone that is already registered to the current flow. allowUpdate is false on the
     * first call and true when the user accepts the retry offered by showAssocFailDialog. The
     * result codes below map one-to-one to the follow-up actions.
     */
    private fun requestAssocPhone(
        activity: BaseAccountSdkActivity,
        dialog: AccountSdkBaseDialog?,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String,
        allowUpdate: Boolean
    ) {
        // The loading dialog is dismissed at the end of every branch, even after activity.finish()
        // has been called.
        viewModelScope.launch {
            activity.showLoadingDialog()
            val result = smsBindModel.requestAssocPhone(
                accountSdkVerifyPhoneDataBean,
                verifyCode,
                allowUpdate
            )
            if (result.isSuccessful) {
                dialog?.dismiss()
                // With a register token, login completes with the assoc response directly, and
                // this branch does not call activity.finish() itself.
                if (smsBindModel.mRegisterToken?.isNotEmpty() == true) {
                    AccountSdkLoginSuccessUtil.loginSuccessAction(
                        activity,
                        accountSdkBindDataBean.platform,
                        result.response as AccountSdkLoginSuccessBean?
                    )
                } else {
                    val hostUid = MTAccount.getUserId()
                    val haveLogin = MTAccount.isLogin()
                    // Not logged in, or logged in as a different uid than a pending login bean:
                    // the assoc fields are copied into that bean and login completes with it.
                    // Otherwise the result goes back to the caller. Both paths finish the activity.
                    if (!haveLogin || (smsBindModel.loginSuccessBean != null && hostUid != smsBindModel.loginSuccessBean?.uid.toString())) {
                        // Runs only when a pending login bean exists. With no bean and no login,
                        // only the finish below happens.
                        smsBindModel.loginSuccessBean?.also { bean ->
                            bean.user.assocPhone =
                                (result.response as AccountSdkLoginSuccessBean).assocPhone
                            bean.user.assocPhoneCc =
                                (result.response as AccountSdkLoginSuccessBean).assocPhoneCc
                            bean.user.assocUid =
                                (result.response as AccountSdkLoginSuccessBean).assocUid
                            bean.user.assocPhoneEncoded =
                                (result.response as AccountSdkLoginSuccessBean).assocPhoneEncoded
                            AccountSdkLoginSuccessUtil.loginSuccessAction(
                                activity,
                                accountSdkBindDataBean.platform,
                                bean
                            )
                        }
                    } else {
                        setAssocPhoneResult(
                            activity,
                            result.response as AccountSdkLoginSuccessBean
                        )
                    }
                    // Runs after either branch above, so the screen closes on every success that
                    // has no register token.
                    activity.finish()
                }
            } else if (result.meta.code == 40801) {
                showAssocFailDialog(activity, dialog, accountSdkVerifyPhoneDataBean, verifyCode)
            } else if (result.meta.code == 20159) {
                // The verify dialog is closed before the single-button dialog that posts 2 on
                // confirmation.
                dialog?.dismiss()
                // 原手机和新手机相同
                showPhoneSameOldAndNewDialog(activity, result.meta.msg ?: "")
            } else if (result.meta.code == 20160) {
                // The message is toasted only when present. The verify dialog is not dismissed
                // here.
                result.meta.msg?.also {
                    showToast(activity, it)
                }
                bindFailLiveData.postValue(2)
            } else {
                errorLiveData.value = result.meta.msg
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * Offers two choices after a 40801 response. Cancel dismisses the verify dialog, clears the
     * entered number and posts 2. Sure repeats the association with allowUpdate true, whose result
     * goes through the same branches in requestAssocPhone again.
     */
    private fun showAssocFailDialog(
        activity: BaseAccountSdkActivity,
        dialog: AccountSdkBaseDialog?,
        accountSdkVerifyPhoneDataBean: AccountSdkVerifyPhoneDataBean,
        verifyCode: String,
    ) {
        AccountSdkLoginBaseDialog.Builder(activity)
            .setTitle(activity.getString(R.string.accountsdk_login_dialog_title))
            .setContent(activity.getString(R.string.accountsdk_assoc_fail_dialog_content))
            .setCancel(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel))
            .setSure(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure))
            .setCancelableOnTouch(false)
            .setHorizontalButtonLayout(false)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onCancelClick() {
                    dialog?.dismiss()
                    // This mutation does not notify observers; the postValue below does.
                    verifyPhoneDataBeanLiveData.value?.phoneNum = ""
                    bindFailLiveData.postValue(2)
                }

                override fun onSureClick() {
                    requestAssocPhone(
                        activity,
                        dialog,
                        accountSdkVerifyPhoneDataBean,
                        verifyCode,
                        true
                    )
                }

                override fun onOtherClick() = Unit
            }).create().show()
    }

    /**
     * Runs only when the logged-in uid matches the bound account. The local user is refreshed
     * first, then the result is sent to LiveData and EventBus subscribers, then a JS result script
     * is returned to the caller.
     */
    private fun setBindPhoneResult(
        activity: BaseAccountSdkActivity,
        phoneDataBean: AccountSdkVerifyPhoneDataBean
    ) {
        val phoneCc = phoneDataBean.phoneCC
        // phoneCC is parsed as a decimal integer, so "86" becomes 86.
        AccountSdkRefreshUserUtil.refreshBindPhone(
            Integer.parseInt(phoneCc), phoneDataBean.phoneNum
        )
        // This bind result is built with 0 as its second argument, where the association result
        // uses 1.
        val accountSdkBindPhoneResultEvent = AccountSdkBindPhoneResultEvent(
            activity,
            0,
            true
        )
        // setValue updates synchronously. This runs inside a viewModelScope coroutine, which uses
        // the main dispatcher.
        MTAccount.subscribe()
            .setValue(AccountLiveEvent(2, accountSdkBindPhoneResultEvent))
        EventBus.getDefault().post(accountSdkBindPhoneResultEvent)
        val intent = Intent()
        // Only CHANGE_PHONE gets the change-phone script; every other mode that reaches here gets
        // the bind script.
        val script = when (bindUIMode) {
            BindUIMode.CHANGE_PHONE -> {
                AccountSdkJsFunChangePhone.getJsScriptResult(
                    activity.intent,
                    phoneDataBean.phoneCC,
                    phoneDataBean.phoneNum
                )
            }
            else -> {
                AccountSdkJsFunBindPhone.getJsScriptResult(
                    activity
                        .intent,
                    phoneDataBean.phoneCC, phoneDataBean.phoneNum
                )
            }
        }
        intent.putExtra("js_script", script)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * 合并授权，登录成功返回参数
     */
    private fun setAssocPhoneResult(
        activity: BaseAccountSdkActivity,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // Same sequence as setBindPhoneResult, but the local user is updated with the assoc fields
        // and the script carries the assoc phone, country code and uid as strings.
        AccountSdkRefreshUserUtil.updateAssocPhone(activity, loginSuccessBean)
        val bindPhoneResultEvent =
            AccountSdkBindPhoneResultEvent(activity, 1, true)
        MTAccount.subscribe().setValue(
            AccountLiveEvent(
                2,
                bindPhoneResultEvent
            )
        )
        EventBus.getDefault().post(bindPhoneResultEvent)
        val intent = Intent()
        val script = AccountSdkJsFunBindPhone.getAssocJsScriptResult(
            activity.intent,
            loginSuccessBean.assocPhoneCc.toString(),
            loginSuccessBean.assocPhone,
            loginSuccessBean.assocUid.toString()
        )
        intent.putExtra("js_script", script)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Clears the bound phone locally with 0 and null, then posts an event with code 8 and an empty
     * payload.
     */
    private fun setUnbindPhoneResult(activity: BaseAccountSdkActivity) {
        AccountSdkRefreshUserUtil.refreshBindPhone(0, null)
        MTAccount.subscribe()
            .postValue(
                AccountLiveEvent(
                    8,
                    Any()
                )
            )
        val intent = Intent().apply {
            val script = AccountSdkJsFunUnbindPhone.getJsScriptResult(activity.intent)
            putExtra("js_script", script)
            // Returns "bind_is_verify" false to the caller. This is the same key that init reads
            // on a later launch.
            putExtra("bind_is_verify", false)
        }
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Used after the original phone is verified. The activity's own Intent is returned unchanged
     * as the OK result.
     */
    private fun setVerifyPhoneResult(activity: BaseAccountSdkActivity) {
        activity.setResult(Activity.RESULT_OK, activity.intent)
        activity.finish()
    }

    /**
     * 事件申述返回
     * @param underReview 是否在审核中
     * @param noticeCode 通知码
     */
    fun setAppealResult(
        activity: BaseAccountSdkActivity,
        underReview: Boolean,
        noticeCode: String?,
        phoneCC: String?,
        phone: String?
    ) {
        // Builds an appeal result script from the review flag, notice code and phone, returns it
        // to the caller as an OK result and finishes the activity. This class never calls it
        // itself.
        val intent = Intent()
        val script = AccountSdkJsFunChangePhone.getJsScriptResult(
            activity.intent,
            underReview, noticeCode, phoneCC, phone
        )
        intent.putExtra("js_script", script)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * Statistic codes by case. With from 2: C12A3L1 in both flows. With a registration in
     * progress: C4A3L2 for any other from. Without registration: C4A3L1 for 0 and C3A3L1 for the
     * rest. For example, CHANGE_PHONE (from 8) outside registration sends C3A3L1.
     */
    private fun loginSuccessStatics(activity: BaseAccountSdkActivity) {
        if (smsBindModel.mRegisterProcess) {
            when (from) {
                2 -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "3",
                        "C12A3L1"
                    )
                }
                else -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "4",
                        "3",
                        "C4A3L2"
                    )
                }
            }
        } else {
            when (from) {
                2 -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "12",
                        "3",
                        "C12A3L1"
                    )
                }
                0 -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "4",
                        "3",
                        "C4A3L1"
                    )
                }
                else -> {
                    AccountStatisApi.requestStatics(
                        activity,
                        sceneType,
                        "3",
                        "3",
                        "C3A3L1"
                    )
                }
            }
        }
    }

    /**
     * 跳过绑定手机号
     */
    fun skipBindPhone(activity: BaseAccountSdkActivity) {
        // A pending login bean completes the login instead of skipping, and no skip event is sent.
        if (smsBindModel.loginSuccessBean != null) {
            AccountSdkLoginSuccessUtil.loginSuccessAction(
                activity,
                accountSdkBindDataBean.platform,
                smsBindModel.loginSuccessBean
            )
            return
        }
        // Without a pending login the skip is broadcast through LiveData (code 4) and EventBus
        // before the screen closes.
        val skipBindPhoneEvent = AccountSdkSkipBindPhoneEvent(activity, true)
        MTAccount.subscribe().setValue(AccountLiveEvent(4, skipBindPhoneEvent))
        EventBus.getDefault().post(skipBindPhoneEvent)
        activity.finish()
    }

    /**
     * 取消绑定手机号
     */
    fun cancelBindPhone(activity: Activity, resultOk: Boolean) {
        // The exit event is broadcast (code 3) whether or not an OK result is set. resultOk only
        // decides whether the caller gets RESULT_OK with an empty Intent.
        val exitBindPhoneEvent = AccountSdkExitBindPhoneEvent(activity)
        MTAccount.subscribe().setValue(AccountLiveEvent(3, exitBindPhoneEvent))
        EventBus.getDefault().post(exitBindPhoneEvent)
        if (resultOk) {
            activity.setResult(Activity.RESULT_OK, Intent())
        }
        activity.finish()
    }

    /**
     * The base hook is a no-op here; verify-code analytics are sent from the request methods
     * instead.
     */
    override fun analyticsGetSmsCode() = Unit

    /**
     * This screen never shows the agreement layout.
     */
    override fun isShowAgreeLayout(): Boolean {
        return false
    }

    /**
     * 手机号不可用提示
     */
    class ClickableBaseSpanClickListener(activity: Activity, functionUrl: String) :
        AccountSdkClickableBaseSpan.WeakActivityClickListener<AccountSdkClickableBaseSpan>(
            activity
        ) {
        /**
         * The URL chosen by phoneUnavailableH5Url for the current mode when the span was built.
         */
        private val functionUrl: String
        override fun onClick(widget: View?, parameter: AccountSdkClickableBaseSpan?) {
            // getActivity() returns null once the held activity is gone, and then the click does
            // nothing.
            getActivity()?.also {
                AccountSdkWebViewActivity.startAccountFunction(
                    it,
                    MTAccount.getHostClientId(),
                    functionUrl,
                    null,
                    20
                )
            }
        }

        /**
         * Stores the URL once at construction time; later mode changes do not affect an existing
         * listener.
         */
        init {
            this.functionUrl = functionUrl
        }
    }
}
