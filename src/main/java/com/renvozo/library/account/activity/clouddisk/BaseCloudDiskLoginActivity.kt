/*
 * Base screen for cloud-disk login: onCreate reads a CloudDiskLoginSession from the intent and
 * passes it to the subclass's initView, which can call initCommonView to fill the shared header,
 * background, icon, title and linked subtitle. getResources forces Chinese strings. onPause and
 * onResume hide the keyboard and later reopen it. When isOauth is true, the screen listens for
 * cloud-disk events between onCreate and onDestroy. The lazy rule view model and the access page
 * read loginSession, so they must not be used before onCreate assigns it.
 */
package com.renvozo.library.account.activity.clouddisk

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkContextWrapper
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.CommonCloudDiskBinding
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import com.renvozo.library.account.util.AccountSdkNetUtils
import com.renvozo.library.account.util.AccountSdkTipsUtil
import com.renvozo.library.account.util.AccountSdkUiManager
import com.renvozo.library.account.util.login.CloudDiskLoginSession
import com.renvozo.library.account.widget.AccountSdkClickableBaseSpan
import java.util.Locale

abstract class BaseCloudDiskLoginActivity<VM : BaseLoginRegisterViewModel> : AccountSdkLoginBaseActivity<VM>(), AccountSdkCaptchaUtil.OnKeyboardCallback {
    protected lateinit var loginSession: CloudDiskLoginSession
    /**
     * Set to true only when hideKeyboard closed the keyboard of a focused EditText. showKeyboard
     * reopens the keyboard only then and always clears the flag, so each pause allows one reopen.
     */
    private var mShowKeyboard = false // 判断是显示还是隐藏键盘，true为显示，false为隐藏
    open fun isOauth() = false

    protected val listener = object : AccountEventListener() {
        override fun cloudDiskEvent(cloudDiskEvent: CloudDiskEvent) {
            super.cloudDiskEvent(cloudDiskEvent)
            // Events raised by this same activity are ignored. An event from any other activity
            // closes this screen.
            if (cloudDiskEvent.activity != this@BaseCloudDiskLoginActivity) {
                finish()
            }
        }
    }

    /**
     * The first access reads the lateinit loginSession, so it throws if it runs before onCreate
     * has assigned it.
     */
    protected val accountSdkRuleViewModel: AccountSdkRuleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            init(SceneType.FULL_SCREEN, pageTag())
            accountPolicyList = loginSession.policyList
            zhMode = true
        }
    }

    protected val accessPage: AccountAccessPage by lazy {
        AccountAccessPage(SceneType.FULL_SCREEN, accountSdkRuleViewModel.screenName)
            .firstPage(loginSession.firstPage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isOauth()) {
            // observeForever is not tied to the lifecycle, so onDestroy removes the observer under
            // the same isOauth check.
            MTAccount.getCloudDiskLiveData().observeForever(listener)
        }
        val session = intent?.getParcelableExtra<CloudDiskLoginSession>("login_session")
        // When the extra is missing, finish is requested and the return below skips initView,
        // which leaves loginSession unassigned.
        session ?: finish()
        loginSession = session ?: return
        initView(session)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isOauth()) {
            MTAccount.getCloudDiskLiveData().removeObserver(listener)
        }
    }

    abstract fun initView(loginSession: CloudDiskLoginSession)

    val isSmallScreen: Boolean get() {
        val dm = resources.displayMetrics
        // Screen height is taken in dp. For example, 1920 px at density 3 gives 640 dp, which is
        // below 720, so the screen counts as small.
        val heightDp = dm.heightPixels / dm.density
        return heightDp < 720f
    }

    /**
     * 设置云盘登录通用UI
     */
    fun initCommonView(
        dataBinding: CommonCloudDiskBinding,
        ivSloganBg: ImageView,
        loginSession: CloudDiskLoginSession,
        currentMobileOperator: MobileOperator? = null
    ) {
        dataBinding.smallScreen = isSmallScreen
        dataBinding.quicklogin = currentMobileOperator != null
        val bgPath = AccountSdkConfig.getBackgroundImage()
        // An empty or null configured path falls back to the bundled login background.
        if (!TextUtils.isEmpty(bgPath)) {
            AccountSdkImageLoadUtils.loadBitmap(ivSloganBg, bgPath!!, R.drawable.account_login_bg)
        } else {
            ivSloganBg.setImageResource(R.drawable.account_login_bg)
        }
        dataBinding.accountSdkNewTopBar.removeTint()
        dataBinding.accountSdkNewTopBar.setLeftImageResource(R.drawable.ic_account_cloud_disk_back)
        val appIconResId = AccountSdkUiManager.getAppIconResId()
        // A resource id of 0 means no icon is configured, so the app's own launcher icon is shown.
        if (appIconResId != 0) {
            dataBinding.ivAppIcon.setImageResource(appIconResId)
        } else {
            dataBinding.ivAppIcon.setImageDrawable(applicationInfo.loadIcon(packageManager))
        }
        dataBinding.tvTitle.text = loginSession.title
        //处理子标题
        val spannedHtml = Html.fromHtml(loginSession.subTitle, Html.FROM_HTML_MODE_COMPACT)
        // The parsed HTML is copied into a SpannableString so its spans can be changed. Each
        // URLSpan is swapped for a grey clickable span over the same start and end, and the click
        // opens the link's URL.
        val spannableString = SpannableString(spannedHtml)
        val spans = spannedHtml.getSpans(0, spannedHtml.length, URLSpan::class.java)
        spans?.forEach { span ->
            val start = spannedHtml.getSpanStart(span)
            val end = spannedHtml.getSpanEnd(span)
            val span1 = AccountSdkClickableBaseSpan(
                ContextCompat.getColor(this, R.color.colorA3A3A3),
                true,
                ClickableBaseSpanClickListener(this, span.url)
            )
            spannableString.removeSpan(span)
            spannableString.setSpan(span1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        dataBinding.tvSubTitle.text = spannableString
        // A highlight colour of 0 hides the press highlight. LinkMovementMethod is what lets the
        // spans receive taps.
        dataBinding.tvSubTitle.highlightColor = 0
        dataBinding.tvSubTitle.movementMethod = LinkMovementMethod.getInstance()
        // The activity text is set only for the CMCC operator.
        if (currentMobileOperator == MobileOperator.CMCC) {
            dataBinding.tvActivity.text = loginSession.activityContent
        }
    }

    /**
     * The activity is held by the base listener class. A click does nothing if the activity is
     * gone, shows a toast when there is no network, and otherwise opens the URL in portrait.
     */
    class ClickableBaseSpanClickListener(activity: Activity, private val functionUrl: String) :
        AccountSdkClickableBaseSpan.WeakActivityClickListener<AccountSdkClickableBaseSpan>(activity) {

        override fun onClick(widget: View, span: AccountSdkClickableBaseSpan) {
            val activity = getActivity() as BaseCloudDiskLoginActivity<*>? ?: return
            if (!AccountSdkNetUtils.canNetworking(activity)) {
                activity.showToast("网络信号找不到了")
                return
            }
            AccountSdkTipsUtil.openUrlPortrait(activity, functionUrl)
        }
    }

    private fun getLocale(): Locale {
        return AccountLanauageUtil.AccountLanuage.ZHCN.run {
            Locale(this.lanCode, this.countryCode)
        }
    }

    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        val originConfig = resources.configuration
        // This runs on every resource lookup, but the configuration is updated in place only when
        // the current language differs from the ZHCN code.
        if (originConfig.locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            val config = AccountSdkContextWrapper.getConfiguration(resources, getLocale())
            resources.updateConfiguration(config, resources.displayMetrics)
        }
        return resources
    }

    override fun onResume() {
        super.onResume()
        showKeyboard()
    }

    override fun hideKeyboard() {
        val currentFocus = this.currentFocus
        if (currentFocus is EditText && !mShowKeyboard) {
            mShowKeyboard = AccountSdkKeyboardManager.forceCloseKeyboard(this, currentFocus)
        }
    }

    override fun showKeyboard() {
        val currentFocus = this.currentFocus
        if (currentFocus is EditText && mShowKeyboard) {
            // The keyboard opens 100 ms after this call rather than immediately.
            currentFocus.postDelayed({
                AccountSdkKeyboardManager.forceOpenKeyboard(
                    this@BaseCloudDiskLoginActivity,
                    currentFocus
                )
            }, 100)
        }
        mShowKeyboard = false
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard()
    }

    /**
     * This screen always asks for the light theme.
     */
    override fun isForceLightTheme() = true
}
