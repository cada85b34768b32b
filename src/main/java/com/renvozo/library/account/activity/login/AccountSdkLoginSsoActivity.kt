/*
 * Shows a single-account SSO login screen, built from the data held in
 * AccountSdkLoginSsoUtil.ssoLoginData, and closes at once when that data is absent. initView reads
 * the data into a field, adapts the layout to the screen height, and fills in the avatar, the
 * nickname with an optional VIP badge, and a subtitle with the app name as colored HTML. It then
 * wires the back, login and switch controls, logs the page visit and inserts the agreement
 * fragment. Clicks go through onClick, which either starts the SSO login through the view model or
 * routes to another login method. Each user action is reported to both AccountAnalytics and
 * AccountStatisApi.
 */
package com.renvozo.library.account.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginActivity
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRecentViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.databinding.AccountsdkLoginSsoActivityBinding
import com.renvozo.library.account.util.AccountBindingAdapter
import com.renvozo.library.account.util.AccountNicknameUtil
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSdkNewTopBar
import com.renvozo.library.util.device.DeviceUtils

class AccountSdkLoginSsoActivity :
    BaseAccountLoginActivity<AccountsdkLoginSsoActivityBinding, AccountSdkRecentViewModel>(),
    View.OnClickListener {

    /**
     * Set only in initView; the click listeners that read it in onClick are registered after it is
     * assigned, so onClick never sees it uninitialized.
     */
    private lateinit var ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean

    override fun getBackgroundView(): ImageView {
        return dataBinding.ivSloganBg
    }

    override fun getAccountSdkNewTopBar(): AccountSdkNewTopBar {
        return dataBinding.accountsdkLoginTopBar
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_sso_activity
    }

    override fun getLoginViewModelClass(): Class<AccountSdkRecentViewModel> {
        return AccountSdkRecentViewModel::class.java
    }

    override fun pageTag(): Int {
        return 0
    }

    override fun exitPage(): Int {
        return 0
    }

    override fun initView(loginSession: LoginSession) {
        loginViewModel.screenName = ScreenName.SSO
        // This local shadows the field and is non-null after the check below, which is why the
        // Glide callback further down can use it directly. When the holder is null, the activity
        // finishes before any view setup or listener registration.
        val ssoLoginData = AccountSdkLoginSsoUtil.ssoLoginData
        if (null == ssoLoginData) {
            finish()
            return
        }
        this.ssoLoginData = ssoLoginData

        // Dividing pixels by density gives the height in dp, e.g. 1920 px / 3.0 = 640 dp, which is
        // below 700, so the compact branch chains the content above the agreement fragment and the
        // subtitle above the content.
        if (resources.displayMetrics.heightPixels / resources.displayMetrics.density < 700) {
            AccountBindingAdapter.setConstraintBottomToTopOf(
                dataBinding.llyContent,
                dataBinding.fragmentAgreeRuleContent.id
            )
            AccountBindingAdapter.setConstraintBottomToTopOf(
                dataBinding.tvSubTitle,
                dataBinding.llyContent.id
            )
        } else {
            // On taller screens the subtitle and content hang from the top instead, with fixed dp
            // margins converted to pixels and the content placed below the subtitle.
            AccountBindingAdapter.setMarginTop(
                dataBinding.tvSubTitle,
                DeviceUtils.dip2px(64f)
            )
            AccountBindingAdapter.setMarginTop(
                dataBinding.llyContent,
                DeviceUtils.dip2px(51f)
            )
            AccountBindingAdapter.setConstraintTopToBottomOf(
                dataBinding.llyContent,
                dataBinding.tvSubTitle.id
            )
        }

        AccountSdkImageLoadUtils.loadAvatarWithBlur(
            dataBinding.ivLoginPic,
            ssoLoginData.icon
        )

        dataBinding.tvLoginName.text = ssoLoginData.screen_name
        // The badge is requested only when a non-empty VIP icon URL exists; otherwise the plain
        // screen name set above stays.
        val vipIcon = ssoLoginData.vip?.vipIcon
        if (!vipIcon.isNullOrEmpty()) {
            // Glide delivers the bitmap at its original width and a fixed height from the
            // account_sdk_16_dp dimension.
            AccountSdkImageLoadUtils.loadVipIcon(
                this@AccountSdkLoginSsoActivity,
                vipIcon,
                object : CustomTarget<Bitmap?>(
                    Target.SIZE_ORIGINAL,
                    resources.getDimensionPixelOffset(R.dimen.account_sdk_16_dp)
                ) {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                        // Replaces the plain name with the nickname built from the screen name
                        // plus the badge drawable.
                        dataBinding.tvLoginName.text = AccountNicknameUtil.getNickName(
                            ssoLoginData.screen_name,
                            BitmapDrawable(resources, resource)
                        )
                    }

                    // Left empty, so the nickname text is kept when Glide clears the bitmap.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }
        val app_name = ssoLoginData.app_name
        if (!TextUtils.isEmpty(app_name)) {
            val colorAgreement = getCosmosColor(
                R.styleable.cosmos_colors_set_color_content_agreement_global_hyperlink,
                ContextCompat.getColor(this, R.color.color3F66FF)
            )
            // Default markup used when the theme color resolves to transparent.
            var fontStr = "<font color=\"#4085FA\">$app_name</font>"
            if (colorAgreement != Color.TRANSPARENT) {
                // Masking with 0xFFFFFF drops the alpha byte, so a color of 0x80123456 becomes
                // "#123456", the six-digit form the font tag takes.
                val hexColor =
                    String.format("#%06X", 0xFFFFFF and colorAgreement)
                fontStr = "<font color=\"$hexColor\">$app_name</font>"
            }
            // The string resource takes the colored app name as its format argument; when app_name
            // is empty, this block is skipped and the subtitle keeps its layout text.
            dataBinding.tvSubTitle.text = Html.fromHtml(
                resources.getString(
                    R.string.accountsdk_login_sso_msg_tip,
                    fontStr
                )
            )
        }
        // The toolbar back button logs "back", while the system back key logs "key_back" in
        // onBackPressed, so the two paths stay distinct in analytics.
        dataBinding.accountsdkLoginTopBar.setOnBackClickListener {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.SSO,
                "back",
                accountSdkRuleViewModel.isAgreed
            )
            AccountStatisApi.requestStatics(
                this,
                SceneType.FULL_SCREEN,
                "5",
                "2", "C5A2L1S3"
            )
            finish()
        }
        dataBinding.btnLoginSso.setOnClickListener(this)
        dataBinding.tvLoginSwitch.setOnClickListener(this)

        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "5",
            "1", "C5A1L1"
        )
        AccountAnalytics.accessPage(
            accessPage.agreePolicy(
                accountSdkRuleViewModel.isAgreed
            )
        )
        // Replacing the container keeps a single agreement fragment, and commitAllowingStateLoss
        // avoids an exception if state has already been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_agree_rule_content, AccountAgreeRuleFragment())
            .commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // super.onBackPressed finishes the activity first; the logging below still runs
        // afterwards.
        super.onBackPressed()
        AccountAnalytics.userClickInFullScreen(
            ScreenName.SSO,
            "key_back",
            accountSdkRuleViewModel.isAgreed
        )
        AccountStatisApi.requestStatics(
            this,
            SceneType.FULL_SCREEN,
            "5",
            "2", "C5A2L1S3"
        )
    }

    /**
     * The same listener serves both the SSO button and the switch link, told apart by view id.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_login_sso) {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.SSO,
                "login",
                accountSdkRuleViewModel.isAgreed,
                null,
                null,
                ssoLoginData.app_name
            )
            AccountStatisApi.requestStatics(
                this,
                SceneType.FULL_SCREEN,
                "5",
                "2", "C5A2L1S1"
            )
            // The login call is passed as a lambda to showAgreeTip instead of being made directly,
            // with the SSO data, null and false as its other arguments.
            accountSdkRuleViewModel.showAgreeTip(this) {
                loginViewModel.loginBySso(this, ssoLoginData, null, false)
            }
        } else if (view.id == R.id.tv_login_switch) {
            AccountAnalytics.userClickInFullScreen(
                ScreenName.SSO,
                "login_other",
                accountSdkRuleViewModel.isAgreed
            )
            AccountStatisApi.requestStatics(
                this,
                SceneType.FULL_SCREEN,
                "5",
                "2", "C5A2L1S2"
            )
            // Hands the current loginSession to the router so the other login method continues the
            // same session.
            AccountSdkLoginRouter.ssoSwitchLogin(this, null, loginSession)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginSsoActivity::class.java)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("login_session", loginSession)
            context.startActivity(intent)
        }
    }
}
