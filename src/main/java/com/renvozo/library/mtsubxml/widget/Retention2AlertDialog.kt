/*
 * Shows a modal dialog that presents a retention reward and reports the user's choice. The reward
 * comes from a RetentionJudgeData.RetentionReward, and the choice goes to a
 * DialogInterface.OnClickListener. show() prepares the window, then shows it, then builds the
 * content, which also logs an exposure event. Each button logs a click event, dismisses the dialog
 * and then forwards a button id to the listener. isShowAgain only chooses between the two sets of
 * event names, and the back key is consumed so that only the buttons close the dialog.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.mtsub.bean.RetentionJudgeData
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogVipSubRetain2DialogAlertBinding
import com.renvozo.library.mtsubxml.util.GlideUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.dp

/**
 * buttonClickListener has no default but follows the defaulted isShowAgain, so callers pass it by
 * name or pass isShowAgain explicitly.
 */
class Retention2AlertDialog(
    val activity: Activity,
    val theme: Int,
    var retentionData: RetentionJudgeData.RetentionReward,
    var isShowAgain: Boolean = false,
    var buttonClickListener: DialogInterface.OnClickListener
) : SecureDialog(activity, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The window is styled before super.show() so the flags and background are set when it
     * appears. Content is built afterwards, so every call to show() inflates a fresh layout and
     * logs one more exposure event.
     */
    override fun show() {
        initWindow()
        super.show()
        initView()
        // Consume the back key so the dialog can only be closed by its buttons
        this.setOnKeyListener { _, keyCode, _ ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }

    private fun initWindow() {
        val window = window
        if (window != null) {
            // Takes the host activity's current system UI flags and adds LAYOUT_STABLE, so the
            // dialog keeps the activity's bar state.
            window.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.navigationBarColor = ResourcesUtils.getResId(
                activity,
                R.attr.mtsub_color_backgroundPrimary
            )
            window.setBackgroundDrawable(
                ColorDrawable(
                    ResourcesUtils.getResId(
                        context,
                        R.attr.mtsub_color_backgroundMaskOverlay
                    )
                )
            )
        }
    }

    private fun initView() {
        // The inflater is cloned with a ContextThemeWrapper so the layout's theme attributes
        // resolve against the theme passed to this dialog.
        val viewBinding = MtsubVipDialogVipSubRetain2DialogAlertBinding
            .inflate(
                (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                    .cloneInContext(
                        ContextThemeWrapper(
                            context, theme
                        )
                    )
            )
        // Positive means click_type "cancel". The dialog is dismissed before the listener runs, so
        // the listener sees it already closed.
        viewBinding.btnPositive.setOnClickListener {
            val params = HashMap<String, String>()
            params["renewal_reward_id"] = retentionData.retention_id
            params["click_type"] = "cancel"
            StatisticsUtils.vipCommonDialogEvent(
                if (isShowAgain) "vip_termination_retention_second_pop_click" else "vip_termination_retention_pop_click",
                customParams = params
            )
            this.dismiss()
            buttonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
        // Negative means click_type "continue". It carries the same reward id and event name
        // choice as the positive button.
        viewBinding.btnNegative.setOnClickListener {
            val params = HashMap<String, String>()
            params["renewal_reward_id"] = retentionData.retention_id
            params["click_type"] = "continue"
            StatisticsUtils.vipCommonDialogEvent(
                if (isShowAgain) "vip_termination_retention_second_pop_click" else "vip_termination_retention_pop_click",
                customParams = params
            )
            this.dismiss()
            buttonClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        }
        GlideUtil.loadImage(retentionData.icon_url, viewBinding.mtsubVipTvVipSubManagerGiftLogo)
        viewBinding.mtsubVipTvVipSubManagerGiftTitle.text = retentionData.coupon_desc
        // For a second retention, a fixed hard-coded message replaces the layout's message text;
        // otherwise the inflated text stays.
        if (retentionData.is_second_retention) {
            viewBinding.tvDialogMessage.text = "续费奖励已到账，取消将失去奖励"
        }

        // The coupon image is loaded as the container's background through a CustomTarget, cropped
        // and rounded at 12dp. When Glide clears the request, onLoadCleared puts back the
        // placeholder, which may be null.
        Glide.with(activity).load(retentionData.coupon_url).transform(
            CenterCrop(), RoundedCorners(12.dp)
        ).into(object : CustomTarget<Drawable?>() {
            override fun onResourceReady(
                resource: Drawable,
                transition: Transition<in Drawable?>?
            ) {
                viewBinding.mtsubVipVipSubRetentionLayout.background = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                viewBinding.mtsubVipVipSubRetentionLayout.background = placeholder
            }
        })

        // The popup image fills the outer layout's background the same way, with 16dp corners.
        Glide.with(activity).load(retentionData.pop_ups_url)
            .transform(
                CenterCrop(),
                RoundedCorners(16.dp)
            ).into(object : CustomTarget<Drawable?>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    viewBinding.mtsubVipVipSubRetentionLl.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    viewBinding.mtsubVipVipSubRetentionLl.background = placeholder

                }
            })
        // Reward type 1 shows a period gift: the sign is hidden, the number is the gift duration
        // and the unit text comes from sub_period. Types other than 1 and 2 leave all three views
        // as inflated.
        if (retentionData.reward_type == 1) {
            viewBinding.mtsubVipTvVipSubManagerGiftSign.visibility = View.GONE
            viewBinding.mtsubVipTvVipSubManagerGiftNum.text =
                retentionData.gift.sub_period_duration

            viewBinding.mtsubVipTvVipSubManagerGiftDay.text = StringBuilder().apply {
                // Only when sub_period is 1 is an extra string resource put before the period
                // text.
                if (retentionData.gift.sub_period == 1) {
                    append(
                        ResourcesUtils.getString(
                            R.string.mtsub_vip__dialog_vip_sub_period_ge
                        )
                    )
                }
                append(VipSubStringHelper.getSubPeriods(retentionData.gift.sub_period))
            }.toString()
        } else if (retentionData.reward_type == 2) {
            viewBinding.mtsubVipTvVipSubManagerGiftSign.text = retentionData.reward_amount_sign
            // The amount is divided by 100 and trailing zeros are stripped. For example, 990
            // becomes 9.9, shown as "9.9", and 1000 becomes 10.0, shown as "10"; toPlainString
            // keeps the latter from printing as "1E+1".
            viewBinding.mtsubVipTvVipSubManagerGiftNum.text =
                retentionData.reward_amount.toDouble().div(100).toBigDecimal().stripTrailingZeros()
                    .toPlainString()
            viewBinding.mtsubVipTvVipSubManagerGiftDay.visibility = View.GONE

        }

        // Content is set only after every view is filled. The exposure event below uses the same
        // isShowAgain switch as the click events.
        setContentView(viewBinding.root)
        val params = HashMap<String, String>()
        params["renewal_reward_id"] = retentionData.retention_id
        StatisticsUtils.vipCommonDialogEvent(
            if (isShowAgain) "vip_termination_retention_second_pop_exp" else "vip_termination_retention_pop_exp",
            customParams = params
        )
    }
}
