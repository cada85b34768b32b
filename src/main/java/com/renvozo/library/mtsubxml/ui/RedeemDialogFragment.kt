/*
 * Shows a dialog where the user enters a redeem code, checks it, and redeems it through the API,
 * then shows a success alert or an error toast. The constructor stores the code, images, theme,
 * app id and callback in fields. show(activity) may refuse to open, and otherwise replaces any
 * dialog already under TAG. onViewCreated wires the clicks, loads the header image and pre-fills
 * the code. onClick sends the redeem tap to useCode(), whose result leads to showSuccessDialog()
 * or a toast. sActivityId is shared by every statistics call and may be filled in from the server
 * reply.
 */
package com.renvozo.library.mtsubxml.ui

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.UseRedeemCodeData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import com.renvozo.library.mtsubxml.databinding.MtsubVipRedeemDialogAlertBinding
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.RoundedCornersTransform
import com.renvozo.library.mtsubxml.util.VipSubRedeemUtils
import com.renvozo.library.mtsubxml.widget.RedeemAlertDialog
import java.lang.ref.WeakReference

/**
 * 兑换码
 */
class RedeemDialogFragment : BaseVipSubDialogFragment, View.OnClickListener {

    /**
     * 兑换码key
     */
    var gRedeemCode = ""

    /**
     * 用户背景
     */
    var gRedeemCodeUserBackgroundImg = ""

    /**
     * 兑换成功图片
     */
    var gUseRedeemCodeSuccessImg = ""

    /**
     * 活动id
     */
    var sActivityId = ""

    /**
     * 应用id
     */
    var gAppid: Long = 0

    /**
     * 主题
     */
    var gTheme = 0

    /**
     * 兑换码回调
     */
    var gOnRedeemCodeDialogStateCallback: MTSubXml.OnRedeemCodeDialogStateCallback? = null

    /**
     * The fragment framework re-creates fragments through a public no-arg constructor; in that
     * case every field keeps its initial value.
     */
    @Suppress("unused")
    constructor() : super()

    /**
     * Only the theme is also written into the arguments bundle, under "key_theme"; every other
     * value lives only in the fields set below.
     */
    constructor(
        appid: Long,
        redeemCode: String,
        redeemCodeUserBackgroundImg: String,
        useRedeemCodeSuccessImg: String,
        theme: Int,
        onRedeemCodeDialogStateCallback: MTSubXml.OnRedeemCodeDialogStateCallback? = null,
        activity_id: String
    ) : super() {
        arguments = Bundle().apply {
            putInt("key_theme", theme)
        }
        this.gAppid = appid
        this.gRedeemCode = redeemCode
        this.gRedeemCodeUserBackgroundImg = redeemCodeUserBackgroundImg
        this.gUseRedeemCodeSuccessImg = useRedeemCodeSuccessImg
        this.gTheme = theme
        this.gOnRedeemCodeDialogStateCallback = onRedeemCodeDialogStateCallback
        this.sActivityId = activity_id
    }

    /**
     * Set in onCreateViewWithTheme; until then the binding getter throws, so onClick, useCode and
     * onResume must only run once the view exists.
     */
    private var _binding: MtsubVipRedeemDialogAlertBinding? = null

    private val binding: MtsubVipRedeemDialogAlertBinding
        get() = _binding!!

    /**
     *  点击事件
     */
    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so the tap is ignored.
        val id = v?.id
        when {
            (id == R.id.mtsub_vip__iv_vip_sub_close) -> { //关闭按钮
                // The statistics click_type codes used here are "0" for close, "1" for redeem and
                // "2" for switch account.
                StatisticsUtils.vipExchangeWindowClick(activity_id = sActivityId, click_type = "0")
                dismiss()
            }
            (id == R.id.mtsub_vip__tv_vip_sub_redeem_code_tv) -> { //切换账号
                StatisticsUtils.vipExchangeWindowClick(activity_id = sActivityId, click_type = "2")
                AccountsBaseUtil.startSwitchAccountActivity(requireContext())
            }
            (id == R.id.mtsub_vip__iv_vip_sub_redeem_user_layout) -> { // 登录
                // When the user is already logged in, tapping the user area does nothing.
                if (!AccountsBaseUtil.isUserLogin()) {
                    AccountsBaseUtil.startAccountLogin(gTheme, activity, object :
                        AccountsBaseUtil.OnLoginCallback() {})
                }
            }
            (id == R.id.mtsub_vip__tv_vip_sub_redeem_code_bt) -> { // 使用兑换码
                StatisticsUtils.vipExchangeWindowClick(activity_id = sActivityId, click_type = "1")
                // The check uses the text now in the field rather than gRedeemCode, because the
                // user may have edited the pre-filled code.
                if (VipSubRedeemUtils.isMatchingPrefix(binding.mtsubVipTvVipSubRedeemCodeEt.text.toString())) {
                    if (AccountsBaseUtil.isUserLogin()) {
                        useCode()
                    } else {
                        // The login callback's onContinue only calls super, so redemption is not
                        // retried after login, and the user has to tap the button again.
                        AccountsBaseUtil.startAccountLogin(gTheme, activity, object :
                            AccountsBaseUtil.OnLoginCallback() {
                            override fun onContinue() {
                                super.onContinue()
                            }
                        })
                    }
                }  else {
                    // If the fragment is no longer attached to an activity, no toast is shown.
                    activity?.let {
                        VipSubToastDialog(gTheme, getString(R.string.mtsub_vip__dialog_vip_sub_redeem_error)).show(it)
                    }
                }
            }
        }
    }

    //请求接口
    fun useCode() {
        // Sends the field's current text together with gAppid and the value from
        // MTSubUUID.getUUID(); the result arrives in the callback below.
        VipSubApiHelper.useRedeemCode(
            gAppid,
            binding.mtsubVipTvVipSubRedeemCodeEt.text.toString(),
            MTSubUUID.getUUID(),
            object : OnMTSubRequestResultCallback<UseRedeemCodeData> {
                override fun onSubRequestStart() {
                    super.onSubRequestStart()
                }

                override fun onSubRequestComplete() {
                    super.onSubRequestComplete()
                }

                override fun onSubRequestSuccess(request: UseRedeemCodeData) {
                    super.onSubRequestSuccess(request)
                    // An activity id passed to the constructor takes priority; the one in the
                    // response is used only when none was given.
                    if (sActivityId.isEmpty()) {
                        sActivityId = request.activity_id
                    }
                    StatisticsUtils.vipExchangeSuccess(sActivityId, request.redeem_duration)
                    // Shows the success dialog, which dismisses this fragment, before notifying
                    // the caller.
                    showSuccessDialog()
                    gOnRedeemCodeDialogStateCallback?.onRedeemPageUseRedeemCodeSuccess()
                }

                override fun onSubRequestFailed(error: ErrorData) {
                    super.onSubRequestFailed(error)
                    activity?.let {
                        // The toast text comes from VipSubRedeemUtils.getErrorMsg for this error,
                        // and the caller is told about the failure afterwards.
                        VipSubToastDialog(gTheme, VipSubRedeemUtils.getErrorMsg(error)).show(it)
                    }
                    gOnRedeemCodeDialogStateCallback?.onRedeemPageUseRedeemCodeFailed(error)
                }

            })
    }


    fun show(activity: FragmentActivity) {
        // The dialog is refused only when a code was pre-filled and that code either fails the
        // dialog prefix check or redemption is disabled. Without a pre-filled code the dialog
        // always opens, even when redemption is disabled.
        if (gRedeemCode.isNotEmpty() && (
                    !VipSubRedeemUtils.isMatchingPrefixDialog(gRedeemCode) ||
                            !RuntimeInfo.isCodeRedemptionEnabled
                    )
        ) {
            // On refusal, only onMatchingPrefixFailed is called; no show event is logged and
            // nothing is added to the fragment manager.
            gOnRedeemCodeDialogStateCallback?.onMatchingPrefixFailed()
            return
        }
        StatisticsUtils.vipCommonDialogEvent("vip_exchangewindow_show", activity_id = sActivityId)
        // Any earlier instance under the same TAG is dismissed, so at most one redeem dialog is
        // expected to stay on screen.
        val currentDialog = activity.supportFragmentManager.findFragmentByTag(TAG) as? RedeemDialogFragment
        currentDialog?.dismiss()
        gOnRedeemCodeDialogStateCallback?.onShowRedeemCodeDialog()
        if (isShown(activity.supportFragmentManager)) {
            close(activity)
        }
        // Adding under TAG is what lets isShown and close find this instance later.
        this.show(activity.supportFragmentManager, TAG)
    }

    override fun onCreateViewWithTheme(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout is inflated here, and its root becomes the dialog's content.
        _binding = MtsubVipRedeemDialogAlertBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style is set in onCreate, before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.mtsub_ModularVip__Dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window background colour is read from the theme attribute
        // mtsub_color_backgroundMaskOverlay.
        dialog?.window?.setBackgroundDrawable(getFragmentBackground(view))
        // 关闭点击
        binding.mtsubVipIvVipSubClose.setOnClickListener(this)
        binding.mtsubVipTvVipSubRedeemCodeTv.setOnClickListener(this)
        binding.mtsubVipIvVipSubRedeemUserLayout.setOnClickListener(this)
        binding.mtsubVipTvVipSubRedeemCodeBt.setOnClickListener(this)
        try {
            // If the string parses as an integer, for example "12345", it is loaded as an Android
            // resource id. Otherwise toInt throws and the catch block loads the string itself.
            val resInt = gRedeemCodeUserBackgroundImg.toInt()
            // Only the two top corners are rounded, using the radius from
            // VipSubRedeemUtils.getBannerRadius.
            Glide.with(binding.mtsubVipIvVipSubRedeemUserIv)
                .load(resInt)
                .apply(
                    (
                            RequestOptions.bitmapTransform(
                                RoundedCornersTransform(
                                    requireContext(),
                                    VipSubRedeemUtils.getBannerRadius(binding.mtsubVipIvVipSubRedeemUserIv),
                                    leftTop = true,
                                    rightTop = true,
                                    leftBottom = false,
                                    rightBottom = false,
                                )
                            ))
                    )
                .into(binding.mtsubVipIvVipSubRedeemUserIv)
        } catch (ex: Throwable) {
            // This is the same request as above, except the image is given as a string, for
            // example a URL or a path.
            Glide.with(binding.mtsubVipIvVipSubRedeemUserIv)
                .load(gRedeemCodeUserBackgroundImg)
                .apply(
                    (
                            RequestOptions.bitmapTransform(
                                RoundedCornersTransform(
                                    requireContext(),
                                    VipSubRedeemUtils.getBannerRadius(binding.mtsubVipIvVipSubRedeemUserIv),
                                    leftTop = true,
                                    rightTop = true,
                                    leftBottom = false,
                                    rightBottom = false,
                                )
                            ))
                )
                .into(binding.mtsubVipIvVipSubRedeemUserIv)
        }
        // Pre-fills the code and puts the cursor at its end; for example, a 10-character code
        // gives selection index 10.
        gRedeemCode.let {
            binding.mtsubVipTvVipSubRedeemCodeEt.setText(it)
            binding.mtsubVipTvVipSubRedeemCodeEt.setSelection(it.length)
        }
    }

    /**
     * The drawable wraps the value that ResourcesUtils.getResId resolves for the overlay
     * attribute.
     */
    private fun getFragmentBackground(view: View): Drawable {
        return ColorDrawable(
            ResourcesUtils.getResId(
                view.context,
                R.attr.mtsub_color_backgroundMaskOverlay
            )
        )
    }

    fun showSuccessDialog() {
        // This fragment is dismissed before the alert appears, so the alert is shown on its own.
        dismiss()
        // The alert is built on the activity through a WeakReference; if the fragment is detached,
        // no alert is shown.
        activity?.let { fm ->
            RedeemAlertDialog.Builder(WeakReference(fm))
                .setCancelable(false)
                .setCancelableOnTouch(false)
                .setTitle(getString(R.string.mtsub_vip__dialog_vip_sub_redeem_success_message))
                .setMeituFamilyBitmap(gUseRedeemCodeSuccessImg)
                .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_success_confirm) { di, i ->
                    dismiss()
                }
                .create(gTheme)
                .show()
        }
    }

    /**
     * This runs again when the user returns from the login or switch-account screens, so the user
     * header is refreshed then. When the user is logged out, the views are left as they are.
     */
    override fun onResume() {
        super.onResume()
        if (AccountsBaseUtil.isUserLogin()) {
            binding.mtsubVipIvVipSubAvatar.visibility = View.GONE
            binding.mtsubVipIvVipSubUserAvatar.visibility = View.VISIBLE
            binding.mtsubVipIvVipSubUserAvatarBg.visibility = View.VISIBLE
            Glide.with(binding.mtsubVipIvVipSubUserAvatar)
                .load(AccountsBaseUtil.getAvatarUrl())
                .transform(CenterCrop(), CircleCrop())
                .into(binding.mtsubVipIvVipSubUserAvatar)
            binding.mtsubVipIvVipSubUserName.text = AccountsBaseUtil.getUserName()
            // The switch-account link is only made visible once a user is logged in.
            binding.mtsubVipTvVipSubRedeemCodeTv.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * This single tag is shared by show, isShown and close to find the dialog in the fragment
         * manager.
         */
        val TAG = "RedeemDialogFragment"
        /**
         * Returns true only if the fragment under TAG is a RedeemDialogFragment and is currently
         * added.
         */
        fun isShown(fm: FragmentManager): Boolean =
            (fm.findFragmentByTag(TAG) as? RedeemDialogFragment)?.isAdded == true

        /**
         * Dismisses whatever redeem dialog is registered under TAG; if there is none, it does
         * nothing.
         */
        fun close(activity: FragmentActivity) {
            (activity.supportFragmentManager.findFragmentByTag(TAG) as? RedeemDialogFragment)?.dismiss()
        }

    }
}
