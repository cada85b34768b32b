/*
 * Shows a login authorization dialog with a title built from the host app's label, the user's
 * masked nickname and blurred avatar, an optional message, and agree and refuse buttons. All
 * inputs come through the constructor and are kept in fields. onViewCreated records a page view
 * for ScreenName.PRIVACY_GAIN_POWER_POP, fills the texts and wires the buttons. Each button
 * records a click, runs its callback and then closes the dialog. onStart turns off back-press and
 * outside-touch cancelling, so the buttons are the only way the user can close it.
 */
package com.renvozo.library.account.activity.login.fragment

import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.account.config.InternalAccountConfig
import com.renvozo.library.account.R
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkImageLoadUtils

/**
 * 登录授权弹窗
 */
class LoginAuthenticatorDialogFragment(
    //场景类型
    private val screenType: SceneType = SceneType.FULL_SCREEN,
    //屏幕类型
    private val screenName: ScreenName = ScreenName.SMS,
    //登录方式
    private var loginMethod: String = "",
    //登录平台
    private var loginPlatform: String = "",
    //展示的弹窗内容
    private var message: String? = "",
    //显示的用户
    private val user: AccountUserBean? = null,
    //取消回调
    private var cancelBlock: (() -> Unit)? = null,
    //同意回调
    private var agreeBlock: (() -> Unit)? = null
) : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //没有回调直接消失
        if (agreeBlock == null) {
            // With no agree callback the dialog is only asked to close. The layout below is still
            // inflated and returned, so onViewCreated still runs for this instance.
            dismissAllowingStateLoss()
        }
        return inflater.inflate(R.layout.account_dialog_login_authenticator, container, false)
    }

    override fun getTheme(): Int {
        return R.style.AccountMDDialog_Compat_Alert
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Same page data as the click events below, so the page view and the clicks share one
        // screen type, screen name, method and platform.
        val accountAccessPage = AccountAccessPage(screenType, screenName)
            .loginMethod(loginMethod)
            .loginPlatform(loginPlatform)
            .currentPage(ScreenName.PRIVACY_GAIN_POWER_POP)
        AccountAnalytics.accessPage(accountAccessPage)

        val context = view.context
        val packageManager: PackageManager = context.packageManager

        val title: TextView = view.findViewById(R.id.tv_title)
        val subtitle: TextView = view.findViewById(R.id.tv_subtitle)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val agree: TextView = view.findViewById(R.id.tv_agree)
        val refuse: TextView = view.findViewById(R.id.tv_refuse)

        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
        val tvNickName: TextView = view.findViewById(R.id.tv_nick_name)
        //显示用户资料信息
        user?.let {
            // The nickname goes through getEncodeNickName rather than being shown raw; the avatar
            // is loaded blurred into ivAvatar.
            tvNickName.text = AccountSdkAppUtils.getEncodeNickName(it.screenName)
            AccountSdkImageLoadUtils.loadAvatarWithBlur(ivAvatar, it.avatar)
        }

        // The label is read from this app's own ApplicationInfo and goes into the title format
        // string in every branch of the when below.
        val applicationLabel = packageManager.getApplicationLabel(context.applicationInfo)
        refuse.setOnClickListener {
            AccountAnalytics.userClick(
                AccountAccessPage(screenType, screenName)
                    .loginMethod(loginMethod)
                    .loginPlatform(loginPlatform)
                    .currentPage(ScreenName.PRIVACY_GAIN_POWER_POP)
                    .elementName("cancel")
            )
            // The callback runs before the dismiss, so it runs while the fragment is still
            // attached. A null cancelBlock just closes the dialog.
            cancelBlock?.invoke()
            dismissAllowingStateLoss()
        }
        agree.setOnClickListener {
            AccountAnalytics.userClick(
                AccountAccessPage(screenType, screenName)
                    .loginMethod(loginMethod)
                    .loginPlatform(loginPlatform)
                    .currentPage(ScreenName.PRIVACY_GAIN_POWER_POP)
                    .elementName("agree")
            )
            // Same order as refuse: log the click, run agreeBlock, then close.
            agreeBlock?.invoke()
            dismissAllowingStateLoss()
        }
        when {
            //一键登录使用中文文案
            "quick" == loginMethod -> {
                // Only this branch replaces the agree and refuse texts; the other branches keep
                // the button texts from the layout.
                title.text = getString(R.string.account_authorized_title_zh, applicationLabel)
                subtitle.text = getString(R.string.account_get_your_account_information_zh)
                agree.text = getString(R.string.account_agree_zh)
                refuse.text = getString(R.string.account_reject_zh)
            }
            // Checked only when loginMethod is not "quick". "quick" wins even in the Starii app,
            // which then gets the _zh texts.
            InternalAccountConfig.isStariiApp() -> {
                title.text = getString(R.string.account_authorized_title, applicationLabel)
                subtitle.text = getString(R.string.account_get_your_account_information_starii)
            }
            else -> {
                // The subtitle keeps its layout text here.
                title.text = getString(R.string.account_authorized_title, applicationLabel)
            }
        }
        tvContent.text = message
        // Both null and "" hide the view. For example, the default message "" gives GONE and " "
        // gives VISIBLE.
        tvContent.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
    }


    override fun onStart() {
        super.onStart()
        // Set in onStart, after the dialog exists, together with setCanceledOnTouchOutside on the
        // dialog itself.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        // A transparent window background means only the inflated layout's own background is
        // drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
