/*
 * Runs a one-second countdown on the nonmember page that keeps two per-tab remaining times in step
 * and reloads products when it expires. On each tick the activity redraws the day, hour, minute
 * and second views, the visible tab stores the real remaining time, and the hidden tab's time
 * drops by one second. When the countdown finishes, it picks the entrance biz code for the current
 * tab and zeroes the views. It then requests the product group again with
 * VipSubNonmemberProductsCallback and clears the activity's timer reference.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.CountDownTimer
import android.widget.TextView
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

class VipSubNonmemberCountdownTimer(
    millisInFuture: Long,
    private val activity: VipSubNonmemberActivity,
    private val tvDayDec: TextView,
    private val tvDay: TextView,
    private val tvHour: TextView,
    private val tvMin: TextView,
    private val tvSecond: TextView
) : CountDownTimer(millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        activity.updateTimeViews(
            millisUntilFinished,
            tvDayDec,
            tvDay,
            tvHour,
            tvMin,
            tvSecond
        )
        // Example: on tab 1 with tab2DownTime at 5000, this tick sets tab2DownTime to 4000, and a
        // value of 0 stays 0.
        if (activity.productTabType == 1) {
            activity.tab1DownTime = millisUntilFinished
            activity.tab2DownTime = if (activity.tab2DownTime > 0) activity.tab2DownTime - 1000 else 0
        } else if (activity.productTabType == 2) {
            activity.tab2DownTime = millisUntilFinished
            activity.tab1DownTime = if (activity.tab1DownTime > 0) activity.tab1DownTime - 1000 else 0
        }
    }

    override fun onFinish() {
        val data = VipSubNonmemberActivity.categorys.data
        if (!data.isNullOrEmpty()) {
            // Tab 1 takes the first category and any other tab takes the second, so any tab other
            // than 1 needs at least two categories here.
            VipSubNonmemberActivity.mCurrentBizcode =
                if (activity.productTabType == 1) data[0].entrance_biz_code else data[1].entrance_biz_code
        }

        activity.updateTimeViews(
            0,
            tvDayDec,
            tvDay,
            tvHour,
            tvMin,
            tvSecond
        )
        // 倒计时结束后，再次获取商品信息
        val serve: MTSubWindowConfigForServe? = VipSubNonmemberActivity.mtSubWindowConfigTemp
        if (serve != null) {
            VipSubApiHelper.getEntranceProductsGroup(
                (serve.appId),
                (VipSubNonmemberActivity.mCurrentBizcode),
                (serve.vipGroupId),
                (RuntimeInfo.isGoogleSubChannel),
                (serve.pointArgs.traceId),
                VipSubNonmemberProductsCallback(activity),
                serve.userLayerCode,
                serve.closeUserLayer
            )
        }

        activity.currentCountdownTimer = null
    }
}
