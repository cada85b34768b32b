/*
 * Drives one-tap phone binding. It reads the bind mode, bind data and verify flag from the
 * launching intent, fetches an operator token, and asks the server whether the number is already
 * registered. An unregistered number is bound at once. A registered one leads to an association or
 * conflict dialog, and several failures fall back to the SMS bind page. Outcomes are reported
 * through loginSuccessAction, through EventBus and MTAccount.subscribe() events, or through an
 * activity result carrying a js_script extra. smsBindModel is built lazily from
 * accountSdkBindDataBean, so init must run before anything first touches smsBindModel.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.activity.model.AccountBindModel
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment
import com.renvozo.library.account.activity.screen.fragment.OnFragmentTransaction
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.bean.AccountSdkIsRegisteredBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.event.AccountSdkBindPhoneResultEvent
import com.renvozo.library.account.event.AccountSdkExitBindPhoneEvent
import com.renvozo.library.account.event.AccountSdkSkipBindPhoneEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.protocol.AccountSdkJsFunBindPhone
import com.renvozo.library.account.quicklogin.BaseToken
import com.renvozo.library.account.quicklogin.OnTokenCallback
import com.renvozo.library.account.quicklogin.QuickLoginFactory
import com.renvozo.library.account.util.AccountSdkRefreshUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginSuccessUtil
import com.renvozo.library.account.widget.AccountSdkBaseDialog
import com.renvozo.library.account.widget.AccountSdkBindPhoneNewDialog
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.account.widget.AccountSdkVerifyPhoneDialog
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class AccountQuickBindViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    /**
     * Kept when the intent has no "UiMode" extra, and forwarded to AccountSdkBindActivity by
     * goToSmsBindPage.
     */
    var bindUIMode: BindUIMode = BindUIMode.CANCEL_AND_BIND
    /**
     * Replaced by init from the "bind_data" extra; its platform goes to every loginSuccessAction
     * call, and it is the bean smsBindModel is created with.
     */
    var accountSdkBindDataBean: AccountSdkBindDataBean = AccountSdkBindDataBean()
    /**
     * Selects which dialog showBindFailDialog builds: the verify dialog that offers association
     * when true, the conflict dialog otherwise.
     */
    private var currentBindIsVerify = true

    /**
     * Each extra is optional and leaves the default in place when absent; a present extra of
     * another type makes the cast throw ClassCastException.
     */
    fun init(activity: FragmentActivity) {
        activity.intent.getSerializableExtra("UiMode")?.let {
            // 绑定UI模式
            bindUIMode = it as BindUIMode
        }
        activity.intent.getSerializableExtra("bind_data")?.let {
            // 绑定实体类
            accountSdkBindDataBean = it as AccountSdkBindDataBean
        }
        // A missing extra counts as true, matching the field's default.
        currentBindIsVerify = activity.intent.getBooleanExtra("bind_is_verify", true)
    }

    /**
     * Returns a new LiveData per call and shows the loading dialog at once. On success the token
     * is posted but the loading dialog stays open for checkAndBind to close. On failure the dialog
     * is dismissed and null is posted. Because the value is set directly, the callbacks must
     * arrive on the main thread.
     */
    fun getToken(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, screenType: String): LiveData<BaseToken?> {
        return MutableLiveData<BaseToken?>().apply {
            activity.showLoadingDialog()
            val callback = object : OnTokenCallback<BaseToken> {
                override fun onComplete(operator: MobileOperator, result: BaseToken) {
                    value = result
                }

                override fun onFailed(operator: MobileOperator) {
                    activity.dismissLoadingDialog()
                    value = null
                }
            }
            // The operator-specific implementation comes from QuickLoginFactory; the caller's
            // screenType and ScreenName.QUICK_BIND are passed along.
            QuickLoginFactory.get(mobileOperator).getToken(getApplication<Application>(), callback, screenType, ScreenName.QUICK_BIND)
        }
    }

    /**
     * Expects the loading dialog left open by getToken. Failure paths and the registered path
     * dismiss it here; the unregistered path leaves it to bindPhone.
     */
    fun checkAndBind(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, quickToken: BaseToken, securityPhone: String) {
        viewModelScope.launch {
            val result = smsBindModel.checkPhoneIsRegistered(mobileOperator, quickToken)

            if (!result.isSuccessful) {
                // Only code 25004 shows the server message in the same-number dialog, with an
                // empty string if the message is null; every other failure shows the token-failure
                // dialog.
                if (25004 == result.meta.code) {
                    showPhoneSameOldAndNewDialog(activity, result.meta.msg ?: "")
                } else {
                    showPrepareTokenFailDialog(activity);
                }
                activity.dismissLoadingDialog();
                return@launch
            }

            // A successful result is assumed to carry a response, and the !! throws otherwise. Any
            // nonzero is_registered takes the conflict path; only 0 goes on to bind.
            if (result.response!!.is_registered != 0) {
                activity.dismissLoadingDialog();
                val loginSuccessBean = smsBindModel.loginSuccessBean
                val currentUser = result.response!!.current_user
                // Fills a blank screen name or avatar of current_user from the stored login bean's
                // external user info, so the dialog can still show the current account. Nothing
                // changes unless both objects exist.
                if (loginSuccessBean != null && currentUser != null) {
                    if (currentUser.screen_name.isNullOrEmpty()) {
                        currentUser.screen_name = loginSuccessBean.externalUserInfo?.screenName
                    }
                    if (currentUser.avatar.isNullOrEmpty()) {
                        currentUser.avatar = loginSuccessBean.externalUserInfo?.avatar
                    }
                }
                val user = result.response!!.user
                // user is the account already holding the number, and currentUser is the account
                // asking to bind; both are shown side by side only in the non-verify dialog.
                showBindFailDialog(activity, securityPhone, sceneType, user, currentUser, mobileOperator, quickToken);
            } else {
                bindPhone(activity, mobileOperator, quickToken)
            }
        }
    }

    /**
     * Binds the token's number and picks one of three success outcomes: finish a pending
     * registration login, refresh the current user in place, or log in as the returned account.
     */
    private suspend fun bindPhone(activity: BaseAccountSdkActivity, mobileOperator: MobileOperator, quickToken: BaseToken) {
        val result = smsBindModel.bindPhone(mobileOperator, quickToken);
        // 如果结果正常，则通知绑定成功相关逻辑及后续工作
        if (result.isSuccessful) {
            // The bind statistic is sent before any outcome is chosen, so it is recorded for all
            // three success paths.
            AccountStatisApi.requestStatics(activity, sceneType, "13", "3", "C13A3L1", mobileOperator.staticsOperatorName);

            val loginSuccessBean = result.response!!;
            // 切换之前的登录用户 uid，用于后续判断
            val currentUid = MTAccount.getUserId();
            // run lets the registration branch leave early with return@run without leaving
            // bindPhone's success block.
            run {
                // A non-empty mRegisterToken means a registration is in progress, so the full
                // login flow runs regardless of who is logged in.
                if (smsBindModel.mRegisterToken.isNotEmpty()) {
                    AccountSdkLoginSuccessUtil.loginSuccessAction(
                            activity,
                            accountSdkBindDataBean.platform, loginSuccessBean)
                    // 完整登录流程，一键登录销毁
                    activity.dismissLoadingDialog()
                    return@run
                }
                // 原账号登录绑定
                if (MTAccount.isLogin() && currentUid == loginSuccessBean.uid.toString()) {
                    setBindPhoneResult(activity, loginSuccessBean);
                } else {
                    // The response's webview_token is kept when present; it is only filled from
                    // the stored login bean when it is blank and the stored one is not.
                    if (loginSuccessBean.webview_token.isNullOrEmpty()
                            && !smsBindModel.loginSuccessBean?.webview_token.isNullOrEmpty()) {
                        loginSuccessBean.webview_token = smsBindModel.loginSuccessBean?.webview_token
                    }
                    AccountSdkLoginSuccessUtil.loginSuccessAction(
                            activity,
                            accountSdkBindDataBean.platform, loginSuccessBean);
                    activity.dismissLoadingDialog();
                }
            }
        } else {
            // Failure handling is delegated to loginErrorAction with the server meta; the loading
            // dialog is then closed.
            loginErrorAction(activity, result.meta)
            activity.dismissLoadingDialog()
        }
    }


    /**
     * 关联手机号
     */
    internal fun assocPhone(activity: BaseAccountSdkActivity, dialog: AccountSdkBaseDialog?, mobileOperator: MobileOperator?, quickToken: BaseToken, allowUpdated: Boolean) {
        // Shows its own loading dialog and always dismisses it at the end. allowUpdated is false
        // on the first attempt; the retry from showAssocFailDialog passes true. Code 40801 leaves
        // the caller's dialog open and shows the association-failure dialog, which can retry with
        // the same dialog.
        viewModelScope.launch {
            activity.showLoadingDialog();
            val result = smsBindModel.requestAssocPhone(mobileOperator, quickToken, allowUpdated)

            // The branch order matches bindPhone: pending registration first, then same logged-in
            // user, then login as the returned account.
            if (result.isSuccessful) {
                // The caller's dialog is closed only on success and on code 20159; other outcomes
                // leave it showing.
                dialog?.dismiss()
                val loginSuccessBean = result.response!!
                // 切换之前的登录用户 uid，用于后续判断
                val currentUid = MTAccount.getUserId()
                // 原账号登录绑定
                if (smsBindModel.mRegisterToken.isNotEmpty()) {
                    AccountSdkLoginSuccessUtil.loginSuccessAction(activity, accountSdkBindDataBean.platform, loginSuccessBean)
                } else if (MTAccount.isLogin() && currentUid == loginSuccessBean.uid.toString()) {
                    setAssocPhoneResult(activity, loginSuccessBean)
                } else {
                    if (loginSuccessBean.webview_token.isNullOrEmpty()
                            && !smsBindModel.loginSuccessBean?.webview_token.isNullOrEmpty()) {
                        loginSuccessBean.webview_token = smsBindModel.loginSuccessBean?.webview_token
                    }
                    AccountSdkLoginSuccessUtil.loginSuccessAction(activity, accountSdkBindDataBean.platform, loginSuccessBean)
                }
            } else if (result.meta.code == 40801) {
                //关联失败,则弹框提示
                showAssocFailDialog(activity, dialog, mobileOperator, quickToken)
            } else if (result.meta.code == 20159) {
                // Code 20159 closes the caller's dialog and shows the server message, which leads
                // to the SMS page without a way back.
                dialog?.dismiss()
                showPhoneSameOldAndNewDialog(activity, result.meta.msg?: "")
            } else if (result.meta.code == 20160) {
                // Code 20160 toasts the server message if there is one, then replaces the screen
                // with the SMS page, again with no way back.
                result.meta.msg?.let { activity.toastOnUIThread(it) }
                //跳到输入手机号的界面去
                goToSmsBindPage(activity, false)
            } else {
                // Codes not matched above go to loginErrorAction.
                loginErrorAction(activity, result.meta)
            }
            activity.dismissLoadingDialog()
        }
    }

    /**
     * 发起关联手机号失败
     *
     * @param dialog 快速登录dialog
     */
    internal fun showAssocFailDialog(activity: BaseAccountSdkActivity, dialog: AccountSdkBaseDialog?, mobileOperator: MobileOperator?, baseToken: BaseToken) {
        // The dialog cannot be dismissed by touching outside it, so the user must pick one of its
        // two buttons.
        AccountSdkLoginBaseDialog.Builder(activity)
            .setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
            .setContent(activity.getString(R.string.accountsdk_assoc_fail_dialog_content_zh))
            .setSure(activity.getString(R.string.accountsdk_assoc_fail_dialog_sure_zh))
            .setCancel(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh))
            .setCancelableOnTouch(false)
            .setHorizontalButtonLayout(false)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    // Retries with allowUpdated = true and the same quick-login dialog, so a
                    // successful retry closes that dialog.
                    assocPhone(activity, dialog, mobileOperator, baseToken, true)
                }

                override fun onCancelClick() {
                    // Gives up on association and opens the SMS page with a way back.
                    dialog?.dismiss()
                    goToSmsBindPage(activity)
                }

                override fun onOtherClick() {}
            }).create().show()
    }

    /**
     *  弹框提示框
     */
    private fun showBindFailDialog(activity: BaseAccountSdkActivity, securityPhone: String, sceneType: SceneType, userData: AccountSdkIsRegisteredBean.UserData, currentUserData: AccountSdkIsRegisteredBean.UserData?,
                                   mobileOperator: MobileOperator?, quickToken: BaseToken) {
        // In verify mode, confirming calls assocPhone with allowUpdated = false and passes the
        // verify dialog, so assocPhone dismisses it on success or on code 20159.
        if (currentBindIsVerify) {
            val builder = AccountSdkVerifyPhoneDialog.Builder(activity)
            builder.setContentText(activity.getString(R.string.account_sdk_bind_the_verification_phone))
                .setConfirmText(activity.getString(R.string.accountsdk_sure))
                .setSubTitle(activity.getString(R.string.account_sdk_verification_phone_titles, "+86 " + securityPhone))
                .setSubTips(activity.getString(R.string.account_sdk_verification_phone_tips))
                .setConfirmOnClick { sureDialog ->
                    AccountStatisApi.requestStatics(activity, sceneType, "13", "2", "C13A2L3S2")
                    assocPhone(activity, sureDialog, mobileOperator, quickToken, false)
                }
            // The exposure statistic is sent while the dialog is being built, before show().
            AccountStatisApi.requestStatics(activity, sceneType, "13", "1", "C13A1L3")
            builder.setCancelStr(activity.getString(R.string.accountsdk_cancel))
                .setCancelableOnTouch(false)
                .setCancelOnClick { cancelDialog ->
                    cancelDialog.dismiss()
                    AccountStatisApi.requestStatics(activity, sceneType, "13", "2", "C13A2L3S3")
                }
            builder.create().show()
            // Returning here stops the conflict dialog below from also being shown.
            return
        }

        // Conflict dialog: its confirm button uses the "cancel" style text and leads to the SMS
        // page without a way back.
        val builder = AccountSdkBindPhoneNewDialog.Builder(activity)
        AccountStatisApi.requestStatics(activity, sceneType, "13", "1", "C13A1L2")
        builder.setContentText(activity.getString(R.string.account_sdk_the_phone_is_bind_zh, securityPhone))
            .setSubTitle(activity.getString(R.string.unable_to_bind_it_to_the_current_account_zh))
            .setConfirmText(activity.getString(R.string.accountsdk_bindphone_fail_dialog_cancel_zh))
            .setConfirmOnClick { confirmDialog ->
                confirmDialog.dismiss()
                AccountStatisApi.requestStatics(activity, sceneType, "13", "2", "C13A2L2S1")
                goToSmsBindPage(activity, false)
            }
        // History user is the account already holding the number; current user may be null when
        // the server omitted it.
        builder.setHistoryUser(userData)
            .setCurrentUser(currentUserData)
            .setCancelStr(activity.getString(R.string.accountsdk_cancel_zh))
            .setCancelableOnTouch(false)
            .setCancelableOnTouch(false)
            .setCancelOnClick { dialog ->
                dialog.dismiss()
                AccountStatisApi.requestStatics(activity, sceneType, "13", "2", "C13A2L2S3")
            }
        builder.create().show()
    }

    /**
     * 绑定的手机号与原手机号是同一个号码
     */
    internal fun showPhoneSameOldAndNewDialog(accountSdkActivity: BaseAccountSdkActivity, content: String) {
        // Has only a sure button, which replaces the screen with the SMS page with no way back.
        val dialog = AccountSdkLoginBaseDialog.Builder(accountSdkActivity)
            .setContent(content)
            .setSure(accountSdkActivity.getString(R.string.accountsdk_sure_zh))
            .showCancelButton(false)
            .setCancelableOnTouch(false)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    goToSmsBindPage(accountSdkActivity, false)
                }

                override fun onCancelClick() {}
                override fun onOtherClick() {}
            }).create()
        // create() is null-checked here before show().
        if (dialog != null) {
            dialog.show()
        }
    }

    /**
     * 一键登录及一键绑定接口调用失败
     *
     */
    fun showPrepareTokenFailDialog(activity: BaseAccountSdkActivity) {
        // The cancel button adds no action of its own; the sure button opens the SMS page with a
        // way back.
        AccountSdkLoginBaseDialog.Builder(activity).setCancelableOnTouch(false)
            .setTitle(activity.getString(R.string.accountsdk_login_dialog_title_zh))
            .setContent(activity.getString(R.string.accountsdk_quick_bind_fail_dialog_content))
            .setCancel(activity.getString(R.string.accountsdk_cancel_only_zh))
            .setSure(activity.getString(R.string.accountsdk_bind_phone_buttom_only_zh))
            .setHorizontalButtonLayout(true)
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    goToSmsBindPage(activity)
                }

                override fun onCancelClick() {
                }

                override fun onOtherClick() {
                }
            }).create().show();
    }

    /**
     * Hosts that implement OnFragmentTransaction get NormalBindPhoneDialogFragment: added as a new
     * fragment when canGoBack is true, swapped in by replace when false. Other hosts start
     * AccountSdkBindActivity with request code 1, passing along the intent's handle_code, or "0"
     * when it is absent.
     */
    fun goToSmsBindPage(activity: BaseAccountSdkActivity, canGoBack: Boolean = true) {
        if (activity is OnFragmentTransaction) {
            if (canGoBack) {
                activity.openNewFragment(NormalBindPhoneDialogFragment())
            } else {
                activity.replaceFragment(NormalBindPhoneDialogFragment())
            }
            return
        }
        val code = activity.intent.getStringExtra("handle_code") ?: "0"
        activity.startActivityForResult(AccountSdkBindActivity.getIntent(activity, bindUIMode, accountSdkBindDataBean, code, canGoBack), 1)
    }

    /**
     * Refreshes only the phone country code and number, posts a bind-result event with type 0 on
     * EventBus, and finishes with RESULT_OK plus a js_script built from the launching intent.
     */
    private fun setBindPhoneResult(activity: BaseAccountSdkActivity, loginSuccessBean: AccountSdkLoginSuccessBean) {
        // 只更新手机区号和手机号
        AccountSdkRefreshUserUtil.refreshBindPhone(loginSuccessBean.user.phoneCc, loginSuccessBean.user.phone);
        val event = AccountSdkBindPhoneResultEvent(activity, 0, true)
        EventBus.getDefault().post(event)
        val intent = Intent()
        intent.putExtra("js_script", AccountSdkJsFunBindPhone.getJsScriptResult(activity.intent, loginSuccessBean.user.phoneCc.toString(), loginSuccessBean.user.phone))
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * 携带回调脚本,关闭页面
     *
     * @param activity         activity
     * @param loginSuccessBean 成功返回的Bean
     */
    internal fun setAssocPhoneResult(activity: BaseAccountSdkActivity, loginSuccessBean: AccountSdkLoginSuccessBean) {

        // Unlike setBindPhoneResult, the association result is also pushed to
        // MTAccount.subscribe() with event type 2, and the event carries type 1.
        AccountSdkRefreshUserUtil.updateAssocPhone(activity, loginSuccessBean);
        val event = AccountSdkBindPhoneResultEvent(activity, 1, true)
        MTAccount.subscribe().value = AccountLiveEvent(2, event)
        EventBus.getDefault().post(event)
        val intent = Intent()
        // The script uses the associated phone and uid from the response, not the user's own
        // phone.
        intent.putExtra("js_script", AccountSdkJsFunBindPhone.getAssocJsScriptResult(
                activity.intent,
                loginSuccessBean.assocPhoneCc.toString(),
                loginSuccessBean.assocPhone,
                loginSuccessBean.assocUid.toString()
        ))
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    /**
     * When the model holds a login bean, skipping completes that login instead, and this method
     * does not finish the activity. Otherwise a skip event is sent to MTAccount.subscribe() with
     * type 4 and to EventBus, and the activity is closed.
     */
    fun skipBindPhone(activity: BaseAccountSdkActivity) {
        if (smsBindModel.loginSuccessBean != null) {
            AccountSdkLoginSuccessUtil.loginSuccessAction(activity, accountSdkBindDataBean.platform, smsBindModel.loginSuccessBean)
            return
        }
        val event = AccountSdkSkipBindPhoneEvent(activity, true)
        MTAccount.subscribe().value = AccountLiveEvent(4, event)
        EventBus.getDefault().post(event)
        activity.finish()
    }

    /**
     * Takes a plain Activity. It sends an exit event to MTAccount.subscribe() with type 3 and to
     * EventBus, then finishes.
     */
    fun cancelBindPhone(activity: Activity) {
        val event = AccountSdkExitBindPhoneEvent(activity)
        MTAccount.subscribe().value = AccountLiveEvent(3, event)
        EventBus.getDefault().post(event)
        activity.finish()
    }

    override val screenName: ScreenName get() {
        return ScreenName.QUICK_BIND
    }

    /**
     * Built on first access with the bean current at that moment and kept afterwards; reassigning
     * accountSdkBindDataBean later does not reach this model.
     */
    internal val smsBindModel: AccountBindModel by lazy {
        AccountBindModel(application, accountSdkBindDataBean)
    }
}
