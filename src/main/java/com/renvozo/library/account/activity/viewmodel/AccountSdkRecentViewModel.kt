/*
 * Backs a recent-accounts login screen. It builds a RecyclerView list of SSO accounts shared by
 * other apps, followed by locally saved history accounts, and runs SSO or device-password login
 * when a row is tapped. Call initAdapter first, because it creates the adapter that checkVip,
 * clearHistoryLogin, loginOther and the row views all read. Assign screenName before any
 * statistics call, since its setter is what fills the lateinit page category and labels. Login
 * results go to the inherited handleLoginSuccess or handleLoginFail, and each retry re-enters the
 * same login method with a new captcha or authorization flag.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.LoginAuthenticatorDialogFragment
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkPersistentDataUtils
import com.renvozo.library.account.util.AccountSdkPersistentHistoryUserUtil
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkLoginBaseDialog
import com.renvozo.library.util.device.DeviceUtils
import kotlinx.coroutines.launch

/**
 * Screen-level view model that owns the adapter it builds and launches its network and login work
 * in viewModelScope, so that work is cancelled with the view model.
 */
class AccountSdkRecentViewModel(application: Application) : BaseLoginRegisterViewModel(application) {
    private val loginModel = AccountLoginModel(application)
    private val commonModel = AccountCommonModel(application)

    /**
     * History account whose saved data clearHistoryLogin erases. initAdapter sets it only for the
     * latest history entry that has a device password, even when history rows are hidden.
     */
    var clearHistoryLoginBean: AccountSdkUserHistoryBean? = null
    /**
     * These three are filled only by the screenName setter, and each screen value sets just some
     * of them. Reading one that was never set throws UninitializedPropertyAccessException.
     */
    private lateinit var pageCategory: String
    private lateinit var devicePasswordLabel: String
    private lateinit var ssoLabel: String

    /**
     * Created by initAdapter. Every other member that touches it assumes initAdapter has already
     * run.
     */
    private lateinit var adapter: ItemAdapter
    /**
     * Both listeners must be assigned before any row is clicked, because the view holders call
     * them unguarded.
     */
    lateinit var onSsoItemClickListener: OnSsoItemClickListener
    lateinit var onHistoryLoginClickListener: OnHistoryLoginClickListener
    /**
     * Pixel sizes are converted once at construction and used only by the half-screen horizontal
     * layout in onBindViewHolder.
     */
    val horizontalItemWidth = DeviceUtils.dip2px(255f)
    val leftRightMargin = DeviceUtils.dip2px(8f)
    val firstLastMargin = DeviceUtils.dip2px(48f)

    /**
     * A property initializer bypasses a custom setter, so the default RECENT does not fill the
     * labels; screenName must be assigned explicitly. SWITCH and HISTORY leave ssoLabel unset, SSO
     * leaves devicePasswordLabel unset, and any other value changes nothing.
     */
    override var screenName: ScreenName = ScreenName.RECENT
        set(value) {
            field = value
            when (value) {
                ScreenName.SWITCH -> {
                    pageCategory = "15"
                    devicePasswordLabel = "C15A3L1"
                }
                ScreenName.RECENT -> {
                    pageCategory = "14"
                    devicePasswordLabel = "C14A3L1"
                    ssoLabel = "C14A3L2"
                }
                ScreenName.SSO -> {
                    pageCategory = "5"
                    ssoLabel = "C5A3L1"
                }
                ScreenName.HISTORY -> {
                    pageCategory = "6"
                    devicePasswordLabel = "C6A3L1"
                }
                else -> Unit
            }
        }

    /**
     * Builds the row lists and returns the new adapter. SSO rows are deduplicated by uid, and
     * history rows whose uid already appears as an SSO row are skipped. For example, SSO uids A,
     * A, B give rows A and B, and a history entry for B is then dropped.
     */
    fun initAdapter(onlyShowVip: Boolean): ItemAdapter {
        val historyBeanUidList = ArrayList<String>()

        val ssoDataBeans = ArrayList<AccountSdkLoginSsoCheckBean.DataBean>()
        val historyDataBeans = ArrayList<AccountSdkUserHistoryBean>()

        val dataBeans = AccountSdkLoginSsoUtil.getSsoLoginList(onlyShowVip)
        // Only the non-VIP branch checks this flag. The VIP branch lists qualifying history
        // regardless.
        val hideHistory = AccountSdkLoginSsoUtil.isHistoryHidden
        for (it in dataBeans) {
            if (!historyBeanUidList.contains(it.uid)) {
                ssoDataBeans.add(it)
                historyBeanUidList.add(it.uid)
            }
        }

        // VIP mode adds every saved history entry that is VIP and enabled. Their uids are not
        // added to the seen list, so repeated history uids all appear. No VIP refresh is requested
        // in this mode.
        if (onlyShowVip) {
            val historyBeans = AccountSdkPersistentHistoryUserUtil.getAccountSdkUserHistoryBeans()
            historyBeans?.forEach { history ->
                if (history.isVip && history.isEnabled && !historyBeanUidList.contains(history.uid)) {
                    historyDataBeans.add(history)
                }
            }
        } else {
            // Outside VIP mode, at most one history row is shown: the latest saved user, and only
            // when silent login is enabled, the entry is marked for recent display and it holds a
            // device password.
            val latestHistory = AccountSdkPersistentHistoryUserUtil.readHistoryUserInfoForLogin()
            if (AccountSdkConfig.isEnableSilentLogin() && latestHistory != null && latestHistory.isShowInRecent) {
                if (!latestHistory.devicePassword.isNullOrEmpty()) {
                    clearHistoryLoginBean = latestHistory
                    if (!hideHistory && !historyBeanUidList.contains(latestHistory.uid)) {
                        historyDataBeans.add(latestHistory)
                    }
                }
            }
            checkVip(clearHistoryLoginBean, ssoDataBeans)
        }
        adapter = ItemAdapter(ssoDataBeans, historyDataBeans)
        return this.adapter
    }

    /**
     * Starts two independent coroutines: one checks the history entry's device password, and one
     * refreshes VIP data for the SSO rows. Neither waits for the other.
     */
    private fun checkVip(historyLoginBean: AccountSdkUserHistoryBean?, dataBeans: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>) {

        viewModelScope.launch {
            if (historyLoginBean != null) {
                if (commonModel.checkDevicePassword(historyLoginBean)) {
                    // The history entry, when present, is the last row, so only that position is
                    // refreshed.
                    adapter.notifyItemChanged(adapter.itemCount - 1)
                }
            }
        }

        // Skips the network request when there are no SSO rows to refresh.
        if (dataBeans.isEmpty()) return

        viewModelScope.launch {
            val result = commonModel.requestSsoLoginData(dataBeans)

            if (!result.isSuccessful) return@launch

            result.response?.access_token_list?.let { list ->
                dataBeans.forEachIndexed { index, dataBean ->
                    val idx = list.indexOf(dataBean)
                    if (idx != -1 && dataBean.vip != list[idx].vip) {
                        dataBean.vip = list[idx].vip
                        adapter.notifyItemChanged(index)
                    }
                }

                AccountSdkLoginSsoUtil.setSsoLoginData(list)
            }
        }
    }

    /**
     * Records the statistic, then erases the saved history entry at most once, because the field
     * is nulled first. With no SSO rows, the list would become empty, so it routes to phone login;
     * otherwise only the history rows are removed.
     */
    fun clearHistoryLogin(activity: BaseAccountSdkActivity, fragment: Fragment?, loginSession: LoginSession) {
        AccountStatisApi.requestStatics(activity, sceneType, "14", "2", "C14A2L1S4")
        clearHistoryLoginBean?.let {
            clearHistoryLoginBean = null
            AccountSdkPersistentDataUtils.clearHistoryUserInfo(it)
        }

        if (adapter.dataBeans.size == 0) {
            AccountSdkLoginRouter.phoneLogin(activity, fragment, loginSession)
        } else {
            adapter.clearHistory()
        }
    }

    /**
     * Turns off SSO and history in the session before the full login route. When history rows
     * exist, the phone field is prefilled from the first one.
     */
    fun loginOther(activity: BaseAccountSdkActivity, fragment: Fragment?, loginSession: LoginSession) {
        AccountStatisApi.requestStatics(activity, sceneType, "14", "2", "C14A2L1S5")
        loginSession.isEnableSso = false
        loginSession.isEnableHistory = false
        loginSession.onlyShowVip = false
        if (adapter.historyLoginBeans.isNotEmpty()) {
            loginSession.currentPhone = adapter.historyLoginBeans[0].phone
        }
        AccountSdkLoginRouter.allLogin(activity, loginSession, fragment)
    }

    /**
     * Shows the loading dialog, performs SSO login and dismisses the dialog in the same coroutine,
     * whichever branch ran. A retry starts its own coroutine with its own dialog.
     */
    fun loginBySso(
        baseAccountSdkActivity: BaseAccountSdkActivity,
        ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean,
        captcha: Map<String, String>?,
        agreedAuthorization: Boolean
    ) {
        viewModelScope.launch {
            baseAccountSdkActivity.showLoadingDialog()
            val result = loginModel.ssoLogin(ssoLoginData, captcha, agreedAuthorization)
            if (result.isSuccessful) {
                handleLoginSuccess(baseAccountSdkActivity, "sso", "sso", result.response!!)
            } else {
                // For result code 45224, an authenticator dialog is shown. Confirming it repeats
                // the login with agreedAuthorization set to true and the original captcha.
                if (45224 == result.meta.code) {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "sso", "sso", result.meta.code)
                    // launchWhenResumed delays showing the dialog until the activity is resumed,
                    // so the fragment transaction does not run while the activity is stopped.
                    baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                        LoginAuthenticatorDialogFragment(
                            sceneType, screenName, "sso", "sso", result.meta.msg, result.response?.user, null
                        ) {
                            loginBySso(baseAccountSdkActivity, ssoLoginData, captcha, true)
                        }
                            .show(baseAccountSdkActivity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                } else {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "sso", "", result.meta.code)
                    handleLoginFail(
                        baseAccountSdkActivity,
                        result.meta,
                        result.response?.captchaData,
                        "",
                        ""
                    ) {
                        // handleLoginFail supplies the new captcha map as it, and the retry keeps
                        // the caller's authorization flag.
                        loginBySso(baseAccountSdkActivity, ssoLoginData, it, agreedAuthorization)
                    }

                    // For code 40402, this account is removed from the stored SSO data. The row in
                    // the current adapter stays.
                    if (result.meta.code == 40402) {
                        AccountSdkLoginSsoUtil.removeSSoLoginData(ssoLoginData)
                    }
                }
            }
            baseAccountSdkActivity.dismissLoadingDialog()
        }
    }

    /**
     * Logs in silently with the saved device password. block is only forwarded to the error
     * dialog's confirm button; it is not called on success.
     */
    fun loginByDevicePassword(
        baseActivity: BaseAccountSdkActivity,
        userHistoryBean: AccountSdkUserHistoryBean,
        captcha: Map<String, String>?,
        block: () -> Unit
    ) {
        if (!userHistoryBean.devicePassword.isNullOrEmpty()) {
            viewModelScope.launch {
                baseActivity.showLoadingDialog()
                val result = loginModel.devicePasswordLogin(userHistoryBean, captcha)

                if (result.isSuccessful) {
                    handleLoginSuccess(baseActivity, "silence", "silence", result.response!!)
                } else {
                    AccountAnalytics.analyticsLoginResult(sceneType, screenName, "silence", null, result.meta.code)
                    handleLoginFail(baseActivity, result.meta, result.response?.captchaData, "", "") {
                        loginByDevicePassword(baseActivity, userHistoryBean, it, block)
                    }

                    // For code 43001, the stored device password is cleared, so later attempts
                    // take the no-password path, and the error dialog is shown in addition to
                    // handleLoginFail's own handling.
                    if (result.meta.code == 43001) {
                        AccountSdkPersistentHistoryUserUtil.clearDevicePassword(userHistoryBean)
                        showAccountErrorStatusDialog(baseActivity, block)
                    }
                }
                baseActivity.dismissLoadingDialog()
            }
        } else {
            // 没有设备密码时直接弹出登录失败提示
            showAccountErrorStatusDialog(baseActivity, block)
        }
    }

    /**
     * Shows a single-button failure dialog whose confirm runs block. Cancel and other clicks do
     * nothing. It reads pageCategory, so screenName must already be set.
     */
    fun showAccountErrorStatusDialog(activity: BaseAccountSdkActivity, block: () -> Unit) {
        // The page-access statistic is sent only when pageCategory is "15", which only the SWITCH
        // screen sets.
        if ("15" == pageCategory) {
            AccountStatisApi.accessPageStatics(activity, "15", null, "C15A1L2")
        }

        AccountSdkLoginBaseDialog.Builder(activity)
            .setCancelableOnTouch(true)
            .setContent(activity.getString(R.string.accountsdk_history_login_failed_tip))
            .showCancelButton(false)
            .setSure(activity.resources.getString(R.string.accountsdk_sure))
            .setItemClick(object : AccountSdkLoginBaseDialog.OnDialogItemClick {
                override fun onSureClick() {
                    block()
                }

                override fun onCancelClick() {
                }

                override fun onOtherClick() {
                }
            })
            .create()
            .show()
    }

    /**
     * Sends a success statistic only for the "sso" and "silence" platforms; other platforms send
     * nothing. The SSO call passes a map that holds the phone flag only when platform is
     * non-empty, while the silence call passes the flag string directly.
     */
    override fun loginSuccessStatistics(activity: BaseAccountSdkActivity, platform: String, loginSuccessBean: AccountSdkLoginSuccessBean) {
        val value = if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) "HasPhone" else "NoPhone"
        val stasParams = HashMap<String, String>()
        if (platform.isNotEmpty()) {
            stasParams["value"] = value
        }

        if ("sso" == platform) {
            AccountStatisApi.requestStatics(activity, sceneType, pageCategory, "3", ssoLabel, stasParams)
        } else if ("silence" == platform) {
            AccountStatisApi.requestStatics(activity, sceneType, pageCategory, "3", devicePasswordLabel, value)
        }
    }

    /**
     * Positions list SSO rows first and history rows after them. For example, two SSO rows and one
     * history row give SSO at 0 and 1 and history at 2.
     */
    inner class ItemAdapter(val dataBeans: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>, val historyLoginBeans: ArrayList<AccountSdkUserHistoryBean>) : RecyclerView.Adapter<ItemViewHolder>() {

        /**
         * Largest combined nickname-plus-platform line count seen so far. It only grows until
         * clearHistory resets it to 2.
         */
        private var maxLine = 2

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.account_sdk_recent_item, parent, false)
            )
        }

        /**
         * Half-screen mode lays rows out as horizontal cards. Otherwise rows stack vertically with
         * 8dp gaps and no gap below the last row.
         */
        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val itemViewLayoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            if (sceneType == SceneType.HALF_SCREEN) {
                itemViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                itemViewLayoutParams.width = if (itemCount > 1) {
                    horizontalItemWidth // 多个item时使用固定宽度
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT // 只有一个item时宽度占满
                }
                // With three rows, position 0 gets margins 48/8, position 1 gets 8/8 and position
                // 2 gets 8/48. A single row fills the width with 48 on both sides. Note that &&
                // binds tighter than ||.
                itemViewLayoutParams.leftMargin = if (position == 0) firstLastMargin else leftRightMargin
                itemViewLayoutParams.rightMargin =
                    if (itemCount == position + 1 && position > 0 || itemCount <= 1) firstLastMargin else leftRightMargin
            } else {
                if (position == itemCount - 1) {
                    itemViewLayoutParams.bottomMargin = 0
                } else {
                    itemViewLayoutParams.bottomMargin = DeviceUtils.dip2px(8f)
                }
            }

            // The params object is assigned back so the margin and size changes take effect.
            holder.itemView.layoutParams = itemViewLayoutParams

            val ssosize = dataBeans.size
            // Indexes past the SSO rows are shifted into the history list.
            if (position < ssosize) {
                holder.bindData(dataBeans[position])
            } else {
                holder.bindData(historyLoginBeans[position - ssosize])
            }

            // 布局完成后按文本总行数判断是否需要重新布局
            if (sceneType == SceneType.HALF_SCREEN) {
                // post runs after layout, when lineCount is known. A relayout is requested only
                // when a row needs more lines than any row seen before.
                holder.itemView.post {
                    val textLine = holder.tvNickname.lineCount + holder.tvPlatformName.lineCount
                    if (textLine > maxLine) {
                        maxLine = textLine
                        holder.itemView.requestLayout()
                    }
                }
            }
        }

        override fun getItemCount(): Int {
            return dataBeans.size + historyLoginBeans.size
        }

        /**
         * The size is captured before clearing so the removal notice covers the old history range,
         * which starts right after the SSO rows.
         */
        fun clearHistory() {
            val size = historyLoginBeans.size
            historyLoginBeans.clear()
            maxLine = 2
            notifyItemRangeRemoved(dataBeans.size, size)
        }
    }

    /**
     * An inner class, so it can reach the view model's click listeners and getApplication.
     */
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivLoginPic: ImageView = itemView.findViewById(R.id.iv_head)
        val tvNickname: TextView = itemView.findViewById(R.id.tv_nick_name)
        val tvPlatformName: TextView = itemView.findViewById(R.id.tv_platform_name)
        private val ivVipIcon: ImageView = itemView.findViewById(R.id.iv_vip_icon)

        /**
         * Binds a history row. The VIP icon shows only for a non-empty icon string, and the
         * subtitle uses the saved loginHistory text, or else a last-login message with this app's
         * label.
         */
        fun bindData(historyLoginBean: AccountSdkUserHistoryBean) {
            AccountSdkImageLoadUtils.loadAvatarWithBlur(ivLoginPic, historyLoginBean.avatar)
            itemView.setOnClickListener {
                onHistoryLoginClickListener.onClick(historyLoginBean)
            }
            historyLoginBean.vip?.vipIcon?.let {
                if (it.isNotEmpty()) {
                    ivVipIcon.visibility = View.VISIBLE
                    AccountSdkImageLoadUtils.loadVipIcon(ivVipIcon, it)
                } else {
                    ivVipIcon.visibility = View.GONE
                }
            } ?: run {
                ivVipIcon.visibility = View.GONE
            }
            tvNickname.text = AccountSdkAppUtils.getEncodeNickName(historyLoginBean.screen_name)
            val application = getApplication<Application>()
            val context = tvPlatformName.context
            if (!historyLoginBean.loginHistory.isNullOrEmpty()) {
                tvPlatformName.text = historyLoginBean.loginHistory
            } else {
                tvPlatformName.text = context.getString(R.string.account_sdk_last_login, context.getString(application.applicationInfo.labelRes))
            }
        }

        /**
         * Binds an SSO row with the same VIP icon rule and a subtitle naming the app that shared
         * the account.
         */
        fun bindData(dataBean: AccountSdkLoginSsoCheckBean.DataBean) {
            AccountSdkImageLoadUtils.loadAvatarWithBlur(ivLoginPic, dataBean.icon)
            itemView.setOnClickListener {
                onSsoItemClickListener.onItemClick(dataBean)
            }
            dataBean.vip?.vipIcon?.let {
                if (it.isNotEmpty()) {
                    ivVipIcon.visibility = View.VISIBLE
                    AccountSdkImageLoadUtils.loadVipIcon(ivVipIcon, it)
                } else {
                    ivVipIcon.visibility = View.GONE
                }
            } ?: run {
                ivVipIcon.visibility = View.GONE
            }
            tvNickname.text = AccountSdkAppUtils.getEncodeNickName(dataBean.screen_name)
            val context = tvPlatformName.context
            tvPlatformName.text = context.getString(
                R.string.account_sdk_login_by_app, dataBean.app_name
            )
        }
    }

    /**
     * Receives SSO row clicks. It is typically wired to loginBySso.
     */
    interface OnSsoItemClickListener {
        fun onItemClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean)
    }

    /**
     * Receives history row clicks with the tapped saved account.
     */
    interface OnHistoryLoginClickListener {
        fun onClick(historyBean: AccountSdkUserHistoryBean)
    }

}
