/*
 * Shows an MDInfoDialog for account balance data on an otherwise empty activity. The theme and
 * data are handed over in companion fields set by showMTPayWindow, which starts the activity with
 * no transition. The dialog's onDismiss callback finishes the activity.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.renvozo.library.mtsub.bean.AccountBalanceData
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.widget.MDInfoDialog

/**
 * 兑换码相关Activity，承载信息弹窗，弹窗关闭后结束自身
 */
internal class VipSubRedeemContainerActivity : BaseCompatActivity() {

    companion object {
        var mAccountBalanceData: AccountBalanceData? = null
        /**
         * -1 is the value before any showMTPayWindow call.
         */
        var mTheme = -1

        /**
         * 打开容器页面并展示信息弹窗
         */
        fun showMTPayWindow(activity: Activity, theme: Int, rightInfo: AccountBalanceData) {
            mTheme = theme
            mAccountBalanceData = rightInfo
            activity.startActivity(Intent(activity, VipSubRedeemContainerActivity::class.java))
            activity.overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Null data skips the dialog entirely; otherwise the stored data stays in the
            // companion after the dialog is shown.
            mAccountBalanceData?.let { rightInfo ->
                val dialog = MDInfoDialog(this, mTheme, rightInfo, object : MDInfoDialog.MDInfoDialogCallback {
                    override fun onDismiss() {
                        finish()
                    }
                })
                dialog.show()
            }
        } catch (e: Throwable) {

        }
    }
}
