/*
 * Builds the RecyclerView adapter for the screen that lists other login methods, and reports
 * login-success statistics for that screen. The adapter reads the delegate's skipPlatforms list
 * live: each row gets a background, border and text colour. Those colours come from the activity's
 * getCosmosColor lookup, with fixed colour resources as fallbacks. The delegate also supplies the
 * row label and the click handling. loginSuccessStatistics turns a successful login into an
 * AccountStatisApi event only for third-party platforms, and picks one event code for registration
 * and another for plain login.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.delegate.PlatformLoginDelegate
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.databinding.AccountItemThirdPartyBinding
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.util.device.DeviceUtils

import java.util.HashMap

/**
 * 三方登录方式选择界面ViewModel
 */
class AccountPlatformLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * 获取三方登录adapter
     */
    fun getAdapter(
        baseActivity: BaseAccountSdkActivity,
        platformLoginDelegate: PlatformLoginDelegate
    ): RecyclerView.Adapter<ItemViewHolder> {
        // The adapter keeps no copy of the platforms; item count and binding both read
        // platformLoginDelegate.skipPlatforms when they run.
        return object : RecyclerView.Adapter<ItemViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
                // attachToRoot is false because RecyclerView adds the item view to the list
                // itself.
                val dataBinding =
                    DataBindingUtil.inflate<AccountItemThirdPartyBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.account_item_third_party, parent, false
                    )
                return ItemViewHolder(dataBinding)
            }

            override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
                // position indexes skipPlatforms directly, so it is only valid while getItemCount
                // reports the size of that same list.
                val platform = platformLoginDelegate.skipPlatforms[position]
                // textColor starts as white, and background and stroke start at 0. A textColor of
                // 0 later means "no custom styling".
                var textColor = Color.WHITE
                val context = holder.dataBinding.root.context
                var backgroundColor = 0
                var strokeColor = 0
                // Each platform branch reads up to three theme colours. The stroke falls back to
                // the resolved background, so for WECHAT with no stroke attribute the border is
                // the same colour as the fill and does not show.
                if (AccountSdkPlatform.WECHAT == platform) {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_wechat,
                        ContextCompat.getColor(context, R.color.account_color_32cb8b)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onWechat,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_wechat,
                        backgroundColor
                    )
                } else if (AccountSdkPlatform.QQ == platform) {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_qQ,
                        ContextCompat.getColor(context, R.color.account_color_66acff)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_onQQ,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_qQ,
                        backgroundColor
                    )
                } else if (AccountSdkPlatform.SINA == platform) {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_weibo,
                        ContextCompat.getColor(context, R.color.account_color_ff7973)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_onWeibo,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_weibo,
                        backgroundColor
                    )
                } else if (AccountSdkPlatform.FACEBOOK == platform) {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_facebook,
                        ContextCompat.getColor(context, R.color.account_color_66acff)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onFacebook,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_facebook,
                        backgroundColor
                    )
                } else if (AccountSdkPlatform.GOOGLE == platform) {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_google,
                        ContextCompat.getColor(context, R.color.account_color_f1f1f1)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onGoogle,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_google,
                        backgroundColor
                    )
                } else if (AccountSdkPlatform.SMS == platform) {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_message,
                        ContextCompat.getColor(context, R.color.account_color_f279e2)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onMessage,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_message,
                        backgroundColor
                    )
                } else if (AccountSdkPlatform.PHONE_PASSWORD == platform) {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_mobile,
                        ContextCompat.getColor(context, R.color.account_color_9c99ff)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onMobile,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_mobile,
                        backgroundColor
                    )
                } else if (AccountSdkPlatform.YY_LIVE == platform) {
                    // YY_LIVE reads no theme attribute. It uses a fixed colour resource for both
                    // fill and border and keeps the initial white text.
                    backgroundColor = ContextCompat.getColor(context, R.color.account_color_66acff)
                    strokeColor = backgroundColor
                } else if (AccountSdkPlatform.HUAWEI == platform) {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_huawei,
                        ContextCompat.getColor(context, R.color.account_color_ff7973)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onHuawei,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_huawei,
                        backgroundColor
                    )
                } else if (AccountSdkPlatform.EMAIL == platform) {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_email,
                        ContextCompat.getColor(context, R.color.account_color_ffac59)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onEmail,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_email,
                        backgroundColor
                    )
                } else if (AccountSdkPlatform.CN_CYBER_IDENTITY == platform) {
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_idAuthentication,
                        ContextCompat.getColor(context, R.color.account_color_ffac59)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onIDAuthentication,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_iDAuthentication,
                        backgroundColor
                    )
                } else if (AccountSdkPlatform.TAOBAO == platform) {
                    // TAOBAO reuses the WECHAT attributes and fallback colour, so both rows
                    // resolve to the same colours.
                    backgroundColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_socialIcon_wechat,
                        ContextCompat.getColor(context, R.color.account_color_32cb8b)
                    )
                    textColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_content_button_quickLogin_onWechat,
                        Color.WHITE
                    )
                    strokeColor = baseActivity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_stroke_socialIcon_wechat,
                        backgroundColor
                    )
                } else {
                    // An unlisted platform sets textColor to 0, which skips the whole styling
                    // block below. The row then shows the icon and label without a custom
                    // background or text colour.
                    textColor = 0
                }

                // The white icon variant is set for every platform, styled or not, before any tint
                // is applied.
                AccountSdkPlatform.setImageResourceWhite(platform, holder.dataBinding.ivIcon)
                // The styling block also runs for YY_LIVE, because its textColor is still white
                // there.
                if (textColor != 0) {
                    val backgroundDrawable = GradientDrawable().apply {
                        // The row becomes a rounded pill with a 24dp corner radius and a 0.5dp
                        // border. Both sizes are converted from dp to pixels for this activity.
                        cornerRadius = DeviceUtils.dip2fpx(baseActivity, 24f)
                        setColor(backgroundColor)
                        setStroke(DeviceUtils.dip2px(baseActivity, 0.5f), strokeColor)
                    }
                    holder.dataBinding.root.background = backgroundDrawable
                    // GOOGLE and YY_LIVE icons are left untinted, so they keep their drawable
                    // colours. Every other styled icon is tinted with the text colour.
                    if (platform != AccountSdkPlatform.GOOGLE && platform != AccountSdkPlatform.YY_LIVE) {
                        holder.dataBinding.ivIcon.imageTintList = ColorStateList.valueOf(textColor)
                    }
                    holder.dataBinding.tvName.setTextColor(textColor)
                }
                // The label depends on lastPlatform as well as on the row's own platform, so the
                // same platform can show different text depending on the previous login method.
                holder.dataBinding.tvName.text = AccountSdkPlatform.getLoginLabel(
                    getApplication<Application>(), platform,
                    platformLoginDelegate.lastPlatform
                )
                // The click listener is reattached on every bind, so a recycled view always
                // triggers the platform it currently shows.
                platformLoginDelegate.setPlatformClickListener(
                    platform,
                    holder.dataBinding.root
                )
            }

            override fun getItemCount(): Int {
                return platformLoginDelegate.skipPlatforms.size
            }
        }
    }

    /**
     * The holder keeps the whole binding, so onBindViewHolder can reach ivIcon and tvName without
     * calling findViewById.
     */
    class ItemViewHolder(val dataBinding: AccountItemThirdPartyBinding) :
        RecyclerView.ViewHolder(dataBinding.root)

    /**
     * Reports this view model as the PLATFORM screen.
     */
    override val screenName: ScreenName get() {
        return ScreenName.PLATFORM
    }

    /**
     * Called after a successful login. It sends at most one statistics request, and only for
     * third-party platforms.
     */
    override fun loginSuccessStatistics(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        // The flag comes from the response data of the login, not from user input.
        val hasPhone =
            if (AccountSdkLoginThirdUtil.hasPhoneOnResponseData(loginSuccessBean)) "HasPhone" else "NoPhone"
        val map = HashMap<String, String>()
        // With an empty platform string the value entry is left out. isThirdPartAccount then
        // decides whether anything is sent at all.
        if (platform.isNotEmpty()) {
            map["value"] = hasPhone
        }
        // Platforms that are not third-party accounts return without a request, so the map built
        // above is discarded.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            map["platform"] = platform
            // Both requests share the same scene type and the codes "2" and "3". Only the last
            // code differs: C2A3L1 when the response is marked as a registration, C2A3L2
            // otherwise.
            if (loginSuccessBean.isRegister_process) {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L1",
                    map
                )
            } else {
                AccountStatisApi.requestStatics(
                    activity,
                    sceneType,
                    "2",
                    "3",
                    "C2A3L2",
                    map
                )
            }
        }
    }
}
