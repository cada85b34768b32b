/*
 * Shows a full-screen login page that lists recent login entries from AccountSdkRecentViewModel,
 * with buttons to clear history, log in another way or go back. The start method puts the
 * LoginSession into the intent under "login_session", and initView receives that session. initView
 * sizes the list from the screen height in dp and wires each button and list callback, and every
 * handler reports an analytics event. History and SSO logins run only inside the callback passed
 * to showAgreeTip on the shared rule view model. A scroll listener fades and hides a mask over the
 * list bottom.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginRecentActivityBinding
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.util.device.DeviceUtils

class AccountSdkLoginRecentActivity : BaseAccountLoginActivity<AccountsdkLoginRecentActivityBinding, AccountSdkRecentViewModel>() {
    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginRecentActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                //使用ApplicationContext启动需要指定
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_recent_activity
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun getAccountSdkNewTopBar(): AccountSdkNewTopBar {
        return dataBinding.accountsdkLoginTopBar
    }

    override fun getBackgroundView(): ImageView {
        return dataBinding.ivSloganBg
    }

    override fun initView(loginSession: LoginSession) {
        loginViewModel.screenName = ScreenName.RECENT
        val adapter = loginViewModel.initAdapter(loginSession.onlyShowVip)
        val density = resources.displayMetrics.density
        // Height in dp, for example 1920 px at density 3 gives 640 dp, which is neither below 640
        // nor above 700, so the list gets 240 dp.
        val height = resources.displayMetrics.heightPixels / density
        val defaultHeight = when {
            height < 640 -> {
                DeviceUtils.dip2px(200f)
            }
            height > 700 -> {
                DeviceUtils.dip2px(290f)
            }
            else -> {
                DeviceUtils.dip2px(240f)
            }
        }
        // Minimum and maximum are set to the same value, so the list keeps this fixed height
        // whatever the item count.
        dataBinding.recyclerView.minimumHeight = defaultHeight
        dataBinding.recyclerView.maxHeight = defaultHeight
        dataBinding.recyclerView.adapter = adapter
        dataBinding.tvClearHistory.setOnClickListener {
            loginViewModel.clearHistoryLogin(this, null, loginSession)
            // This runs after clearHistoryLogin, so itemCount is the count after the entry was
            // removed; with three or fewer left, the height cap becomes zero and the fade mask is
            // hidden.
            if (adapter.itemCount <= 3) {
                dataBinding.recyclerView.maxHeight = 0
                dataBinding.recentMask.visibility = View.GONE
            }
            // The clear button stays enabled only while the view model still holds a
            // clearHistoryLoginBean to remove.
            dataBinding.tvClearHistory.isEnabled = loginViewModel.clearHistoryLoginBean != null
            // With no entries left there is nothing to pick, so the page closes.
            if (adapter.dataBeans.size == 0) {
                finish()
            }
            AccountAnalytics.userClickInFullScreen(
                ScreenName.RECENT, "clear", accountSdkRuleViewModel.isAgreed
            )
        }
        // This sets the clear button's starting state by the same rule the click handler uses
        // afterwards.
        dataBinding.tvClearHistory.isEnabled = loginViewModel.clearHistoryLoginBean != null
        dataBinding.tvLoginOther.setOnClickListener {
            AccountAnalytics.userClickInFullScreen(ScreenName.RECENT, "login_other", accountSdkRuleViewModel.isAgreed)
            loginViewModel.loginOther(this, null, loginSession)
        }
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            finish()
            AccountAnalytics.userClickInFullScreen(ScreenName.RECENT, "back", accountSdkRuleViewModel.isAgreed)
        }
        // A history tap sends analytics and statistics first, then asks for agreement; the
        // trailing block given to loginByDevicePassword opens phone login with this session and
        // closes this page.
        loginViewModel.onHistoryLoginClickListener = (object : AccountSdkRecentViewModel.OnHistoryLoginClickListener {
            override fun onClick(historyBean: AccountSdkUserHistoryBean) {
                AccountAnalytics.userClickInFullScreen(ScreenName.RECENT, "history", accountSdkRuleViewModel.isAgreed)
                AccountStatisApi.requestStatics(this@AccountSdkLoginRecentActivity, SceneType.FULL_SCREEN, "14", "2", "C14A2L1S2")
                accountSdkRuleViewModel.showAgreeTip(this@AccountSdkLoginRecentActivity) {
                    loginViewModel.loginByDevicePassword(
                        this@AccountSdkLoginRecentActivity, historyBean, null
                    ) {
                        AccountSdkLoginRouter.phoneLogin(
                            this@AccountSdkLoginRecentActivity, null, loginSession
                        )
                        finish()
                    }
                }
            }

        })
        // An SSO tap follows the same order as a history tap but reports the app name of the
        // chosen entry and passes false as the last loginBySso argument.
        loginViewModel.onSsoItemClickListener = (object : AccountSdkRecentViewModel.OnSsoItemClickListener {
            override fun onItemClick(ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean) {
                AccountAnalytics.userClickInFullScreen(ScreenName.RECENT, "sso", loginAppName = ssoLoginData.app_name)
                AccountStatisApi.requestStatics(this@AccountSdkLoginRecentActivity, SceneType.FULL_SCREEN, "14", "2", "C14A2L1S3")
                accountSdkRuleViewModel.showAgreeTip(this@AccountSdkLoginRecentActivity) {
                    loginViewModel.loginBySso(this@AccountSdkLoginRecentActivity, ssoLoginData, null, false)
                }
            }

        })
        AccountAnalytics.accessPage(accessPage.agreePolicy(accountSdkRuleViewModel.isAgreed))
        AccountStatisApi.accessPageStatics(this@AccountSdkLoginRecentActivity, "14", loginSession.fromScene, "C14A1L1", null)
        // commitAllowingStateLoss does not throw if this runs after the activity state has been
        // saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content,
                AccountAgreeRuleFragment()
            )
            .commitAllowingStateLoss()
        dataBinding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                changeMask()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                changeMask()
            }

            // For the last item, the alpha is its overflow below the list divided by the mask
            // height: an item bottom at 1100, a list bottom at 1000 and a mask height of 200 give
            // 0.5, and a flush bottom gives 0.
            private fun changeMask() {
                val layoutManager = (dataBinding.recyclerView.layoutManager as LinearLayoutManager)
                val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                if (findLastVisibleItemPosition == adapter.itemCount - 1) {
                    // The last position may have no attached view yet, and then the mask is left
                    // as it is.
                    val viewByPosition = layoutManager.findViewByPosition(findLastVisibleItemPosition) ?: return

                    dataBinding.recentMask.alpha = (viewByPosition.bottom - dataBinding.recyclerView.bottom + 0f) / dataBinding.recentMask.height
                } else {
                    dataBinding.recentMask.alpha = 1f
                }

                // The mask shows only while the list can still scroll down, whatever alpha was set
                // above.
                if (dataBinding.recyclerView.canScrollVertically(1)) {
                    dataBinding.recentMask.visibility = View.VISIBLE
                } else {
                    dataBinding.recentMask.visibility = View.GONE
                }
            }
        })
    }

    override fun onBackPressed() {
        // super runs first, so the normal back handling happens before the key_back event is
        // reported.
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(ScreenName.RECENT, "key_back", accountSdkRuleViewModel.isAgreed)
        AccountStatisApi.requestStatics(this@AccountSdkLoginRecentActivity, SceneType.FULL_SCREEN, "14", "2", "C14A2L1S1")
    }

    override fun exitPage(): Int {
        return 0
    }

    override fun pageTag(): Int {
        // The tag 14 matches the page code passed as "14" to the statistics calls above.
        return 14
    }
}
