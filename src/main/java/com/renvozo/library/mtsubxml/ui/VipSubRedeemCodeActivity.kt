/*
 * Shows the redeem-code page: the user types a code, a local prefix check runs, and
 * VipSubApiHelper.useRedeemCode sends it with the app id and trace id. Inputs arrive through
 * companion static fields, not Intent extras, so an openActivity overload must fill them before
 * the activity starts. On success the activity id is filled in if empty, a success dialog appears
 * and the callbacks are told; on failure a toast shows the error. onDestroy clears the callbacks.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.FragmentActivity

import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.UseRedeemCodeData
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.databinding.MtsubVipActivityVipSubRedeemcodeBinding
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubRedeemUtils
import com.renvozo.library.mtsubxml.widget.RedeemAlertDialog

import java.lang.ref.WeakReference

/**
 * 兑换码页面
 */
internal class VipSubRedeemCodeActivity : BaseCompatActivity(), View.OnClickListener {
    /**
     * Set only once inflation in onCreate succeeds; the binding getter throws if it is used before
     * that.
     */
    private var _binding: MtsubVipActivityVipSubRedeemcodeBinding? = null

    private val binding: MtsubVipActivityVipSubRedeemcodeBinding
        get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A theme of 0 means the companion was never filled, as when the activity starts without
        // openActivity or its statics were reset in a new process, so the page closes at once.
        if (sTheme == 0) {
            finish()
            return
        }
        // Any failure while applying the theme, inflating or wiring the views closes the page
        // rather than leaving it half built.
        try {
            //应用主题
            setTheme(sTheme)
            _binding = MtsubVipActivityVipSubRedeemcodeBinding.inflate(layoutInflater)
            setContentView(binding.root)
            binding.mtsubVipTvVipSubRedeemCodeBt.setOnClickListener(this)
            binding.mtsubVipIvVipSubMamangerTitleGoBack.setOnClickListener(this)
            addTextChangedListener()
            StatisticsUtils.vipCommonDialogEvent("vip_exchange_enter", activity_id = sActivityId)
        } catch (e: Throwable) {
            e.printStackTrace()
            finish()
            return
        }
        setNavigationBarColor(binding.mtsubVipTvVipSubRedeemCodeBt)
    }

    /**
     * 添加edittext监听，更改按钮样式
     */
    private fun addTextChangedListener() {
        binding.mtsubVipTvVipSubRedeemCodeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the field's current text; more than two characters swaps layout1 for
                // layout2, e.g. "ab" keeps layout1 visible and "abc" shows layout2.
                if (binding.mtsubVipTvVipSubRedeemCodeEt.text.toString().length > 2) {
                    binding.mtsubVipTvVipSubRedeemCodeLayout1.visibility = View.GONE
                    binding.mtsubVipTvVipSubRedeemCodeLayout2.visibility = View.VISIBLE
                } else {
                    binding.mtsubVipTvVipSubRedeemCodeLayout1.visibility = View.VISIBLE
                    binding.mtsubVipTvVipSubRedeemCodeLayout2.visibility = View.GONE
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.mtsub_vip__tv_vip_sub_redeem_code_bt -> {
                onUseRedeemCode()
            }
            R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back -> {
                hideKeyboard()
                finish()

            }
        }
    }

    /**
     * 兑换兑换码
     */
    private fun onUseRedeemCode() {
        // The submit event is logged before validation, so taps with a code that fails the local
        // prefix check are counted too; such a code only gets an error toast and no request is
        // sent.
        StatisticsUtils.vipCommonDialogEvent("vip_exchange_submit", activity_id = sActivityId)
        //校验本地内容
        if (!VipSubRedeemUtils.isMatchingPrefix(binding.mtsubVipTvVipSubRedeemCodeEt.text.toString())) {
            VipSubToastDialog(sTheme, getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error)).show(this)
            return
        }

        VipSubApiHelper.useRedeemCode(
            sAppId,
            binding.mtsubVipTvVipSubRedeemCodeEt.text.toString(),
            sTraceId,
            object : OnMTSubRequestResultCallback<UseRedeemCodeData> {
                override fun onSubRequestSuccess(useRedeemCodeData: UseRedeemCodeData) {
                    // The server's activity id is used only when none was passed in; a non-empty
                    // one from openActivity is kept, and the result feeds the success statistic.
                    if (sActivityId.isEmpty()) {
                        sActivityId = useRedeemCodeData.activity_id
                    }
                    StatisticsUtils.vipExchangeSuccess(sActivityId, useRedeemCodeData.redeem_duration)
                    showSuccessDialog()
                    // Both callback slots are notified; each openActivity overload fills only one
                    // of them, and onDestroy clears both.
                    sStateCallbackDirect?.onRedeemPageUseRedeemCodeSuccess()
                    sStateCallback?.onRedeemPageUseRedeemCodeSuccess()
                }

                override fun onSubRequestComplete() {}
                // The toast text comes from VipSubRedeemUtils.getErrorMsg for this error, and the
                // page stays open.
                override fun onSubRequestFailed(error: ErrorData) {
                    VipSubToastDialog(sTheme, VipSubRedeemUtils.getErrorMsg(error))
                        .show(this@VipSubRedeemCodeActivity)
                    sStateCallbackDirect?.onRedeemPageUseRedeemCodeFailed(error)
                    sStateCallback?.onRedeemPageUseRedeemCodeFailed(error)
                }
            })
    }

    /**
     * 显示兑换成功弹窗
     */
    fun showSuccessDialog() {
        val activity = this
        // The dialog can't be closed by back or an outside touch; its positive button finishes
        // this page.
        RedeemAlertDialog.Builder(WeakReference(activity)).setCancelable(false)
            .setCancelableOnTouch(false)
            .setTitle(getString(R.string.mtsub_vip__dialog_vip_sub_redeem_success_message))
            .setMeituFamilyBitmap(sUseRedeemCodeSuccessImgStr)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_success_confirm) { dialog: DialogInterface?, which: Int -> activity.finish() }.create(
                sTheme
            ).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static callbacks keeps the caller's objects from outliving this page and
        // stops a later opening from notifying a callback set for an earlier one.
        sStateCallback = null
        sStateCallbackDirect = null
        hideKeyboard()
    }

    private fun hideKeyboard() {
        val imm =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            window.decorView.windowToken,
            0
        )
    }

    fun setNavigationBarColor(view: View) {
        // view.context is this activity, so the attribute resolves against the sTheme applied in
        // onCreate.
        window.navigationBarColor = ResourcesUtils.getResId(view.context, R.attr.mtsub_color_backgroundPrimary)
    }

    /**
     * Static hand-off state shared by every instance; each openActivity call overwrites the
     * previous values.
     */
    companion object {
        private var sAppId: Long = 0
        private const val TAG: String = "VipSubRedeemCodeActivity"

        private var sTheme: Int = 0

        /**
         * Holds either the string from the third overload or the first two overloads' Int in text
         * form, e.g. 42 becomes "42".
         */
        private var sUseRedeemCodeSuccessImgStr: String = ""
        private var sStateCallback: MTSubXml.OnVipSubStateCallback? = null
        private var sStateCallbackDirect: MTSubXml.OnRedeemCodePageCallback? = null
        /**
         * Empty until set by openActivity, or filled from a successful redemption's activity_id.
         */
        private var sActivityId = ""
        private var sTraceId = ""

        /**
         * Sets the trace id and the OnVipSubStateCallback slot; sStateCallbackDirect is left as it
         * was.
         */
        fun openActivity(
            activity: FragmentActivity?,
            appId: Long,
            theme: Int,
            useRedeemCodeSuccessImg: Int,
            stateCallback: MTSubXml.OnVipSubStateCallback?,
            activity_id: String,
            traceId: String
        ) {
            sAppId = appId
            sTheme = theme
            sUseRedeemCodeSuccessImgStr = "$useRedeemCodeSuccessImg"
            sStateCallback = stateCallback
            sActivityId = activity_id
            sTraceId = traceId
            activity?.startActivity(Intent(activity, VipSubRedeemCodeActivity::class.java))
        }

        /**
         * Same as the first overload, but stores the OnRedeemCodePageCallback in
         * sStateCallbackDirect instead.
         */
        fun openActivity(
            activity: FragmentActivity?,
            appId: Long,
            theme: Int,
            useRedeemCodeSuccessImg: Int,
            stateCallback: MTSubXml.OnRedeemCodePageCallback?,
            activity_id: String,
            traceId: String
        ) {
            sAppId = appId
            sTheme = theme
            sUseRedeemCodeSuccessImgStr = "$useRedeemCodeSuccessImg"
            sStateCallbackDirect = stateCallback
            sActivityId = activity_id
            sTraceId = traceId
            activity?.startActivity(Intent(activity, VipSubRedeemCodeActivity::class.java))
        }

        /**
         * Takes the success image as a string and no trace id, so sTraceId and
         * sStateCallbackDirect keep their earlier values.
         */
        fun openActivity(
            activity: FragmentActivity?,
            appId: Long,
            theme: Int,
            useRedeemCodeSuccessImg: String,
            stateCallback: MTSubXml.OnVipSubStateCallback?,
            activity_id: String
        ) {
            sAppId = appId
            sTheme = theme
            sUseRedeemCodeSuccessImgStr = useRedeemCodeSuccessImg
            sStateCallback = stateCallback
            sActivityId = activity_id
            activity?.startActivity(Intent(activity, VipSubRedeemCodeActivity::class.java))
        }
    }
}
