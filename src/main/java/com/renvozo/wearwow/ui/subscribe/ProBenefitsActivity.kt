/*
 * Shows the PRO benefits page with a close button and a subscribe button that opens
 * SubscribeHelper's payment window. initView lays the page out edge to edge under a transparent
 * status bar, and the page closes itself when the payment callback reports a result.
 */
package com.renvozo.wearwow.ui.subscribe

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivityProBenefitsBinding
import com.renvozo.wearwow.subscribe.SubscribeHelper

/**
 * PRO权益页面
 * 点击订阅按钮后弹出订阅支付窗口
 */
class ProBenefitsActivity : BaseActivity<ActivityProBenefitsBinding>() {
    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, ProBenefitsActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun createBinding(inflater: LayoutInflater): ActivityProBenefitsBinding {
        return ActivityProBenefitsBinding.inflate(inflater)
    }

    override fun initView() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        // False asks for light status bar icons, drawn over whatever the page places behind the
        // transparent bar.
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, windowInsets ->
            val statusBar = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navIns = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // The status bar height goes to navBar alone. parent keeps its own side and top
            // padding and takes the navigation bar height at the bottom, so its bottom content
            // clears the navigation bar.
            binding.navBar.setPadding(0, statusBar.top, 0, 0)
            binding.parent.setPadding(
                binding.parent.paddingStart,
                binding.parent.paddingTop,
                binding.parent.paddingEnd,
                navIns.bottom
            )
            windowInsets
        }
        binding.root.requestApplyInsets()

        binding.flClose.setOnClickListener {
            finish()
        }

        binding.btnSubscribe.setOnClickListener {
            showSubscribeWindow()
        }
    }

    /**
     * 显示订阅支付窗口
     */
    private fun showSubscribeWindow() {
        // Any onPayResult closes the page without looking at the PayResultData. A cancel leaves
        // the page open, so the subscribe button can be tapped again.
        SubscribeHelper.showMTPayWindow(
            fragmentActivity = this,
            from = "pro_benefits",
            payResultCallBack = object : SubscribeHelper.PayResultCallBack {
                override fun onPayResult(data: PayResultData) {
                    // 订阅成功后关闭当前页面
                    finish()
                }

                override fun onPayCancel() {
                    // 用户取消订阅
                }
            }
        )
    }
}
