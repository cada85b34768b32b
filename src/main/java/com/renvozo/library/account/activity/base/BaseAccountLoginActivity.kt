/*
 * Base for full-screen login activities: it reads a LoginSession from the launching intent, hands
 * it to the login view model, inflates a data-bound layout and then lets the subclass build its
 * views through initView. When the page is the first of the login flow it also sets the background
 * image, close icon and slogan. Back handling and the top bar's back icon both follow
 * showCanGoBackIcon. The session must be assigned before accessPage is first read.
 */
package com.renvozo.library.account.activity.base

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.BR
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountActivityStackManager
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountLiveEvent
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.account.widget.AccountSloganView

abstract class BaseAccountLoginActivity<D : ViewDataBinding, VM : BaseLoginRegisterViewModel> :
    AccountSdkLoginBaseActivity<VM>() {

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    open fun getBackgroundView(): ImageView? = null

    lateinit var loginSession: LoginSession

    lateinit var dataBinding: D
        protected set

    open fun getAccountSloganView(): AccountSloganView? = null

    open fun getAccountSdkNewTopBar(): AccountSdkNewTopBar? = null

    /**
     * Created on first access and initialised then with the full-screen scene and this page's tag;
     * accessPage reads its screenName.
     */
    protected val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).also {
            it.init(SceneType.FULL_SCREEN, pageTag())
        }
    }

    /**
     * 用于统计展示，注意获取时机
     * 必须在 loginSession 赋值之后调用，否则无法获取当前页面是否是第一个页面
     */
    val accessPage: AccountAccessPage by lazy {
        AccountAccessPage(
            sceneType = SceneType.FULL_SCREEN,
            screenName = accountSdkRuleViewModel.screenName
        ).firstPage(firstPage = loginSession.firstPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, the activity finishes before any layout is set, so reading
        // loginSession or dataBinding afterwards throws UninitializedPropertyAccessException.
        val loginSession = intent.getParcelableExtra<LoginSession>("login_session")
        if (loginSession == null) {
            finish()
            return
        }
        this.loginSession = loginSession
        loginViewModel.loginSession = loginSession
        // The layout is bound before initView runs, so subclasses can use dataBinding there.
        dataBinding = DataBindingUtil.setContentView(this, getLayoutId())
        dataBinding.setVariable(BR.loginViewModel, loginViewModel)
        initView(loginSession)
        // accessPage is first read here, after loginSession is assigned, so its first-page flag
        // comes from the session.
        if (accessPage.isFirstPage) {
            getBackgroundView()?.run {
                val uri = AccountSdkConfig.getBackgroundImage()
                // A null or empty configured URI uses the bundled drawable; otherwise that
                // drawable is also passed to the loader.
                if (TextUtils.isEmpty(uri)) {
                    setImageResource(R.drawable.account_login_bg)
                } else {
                    AccountSdkImageLoadUtils.loadBitmap(this, uri, R.drawable.account_login_bg);
                }
            }
            getAccountSdkNewTopBar()?.setLeftImageResource(AccountSdkUiManager.getTopBarCloseResId())
            getAccountSloganView()?.visibility = View.VISIBLE
        }
        // This check runs whether or not the page is first.
        if (!showCanGoBackIcon()) {
            getAccountSdkNewTopBar()?.hideGoBackIcon()
        }
    }

    override fun onBackPressed() {
        if (showCanGoBackIcon()) {
            super.onBackPressed()
        } else {
            // With the back icon hidden, back does not close the page; event 17 is posted to the
            // subscribed live data for observers to handle.
            MTAccount.subscribe().value =
                AccountLiveEvent(17, this)
        }
    }

    /**
     * 根据客户端设置，决定是否显示返回键
     */
    fun showCanGoBackIcon(): Boolean {
        val client = MTAccount.getAccountUiClient()
        val isLogin = MTAccount.isLogin()
        // Example: logged out, client set with isShowCanGoBackIcon false and a count of 1 gives
        // false, so the icon is hidden.
        val activityCount = AccountActivityStackManager.getLoginActivityCount(this@BaseAccountLoginActivity)
        //当前已经登录，或者没有客户端设置，或者客户端允许返回键显示，或者登录栈中不止本页面，就显示返回键
        return isLogin || client == null || client.isShowCanGoBackIcon || activityCount != 1
    }

    override fun exitPage(): Int = 0

    protected abstract fun initView(loginSession: LoginSession)
}
