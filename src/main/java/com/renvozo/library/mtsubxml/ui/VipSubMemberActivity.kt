/*
 * Shows a subscription page for members, whose inputs (window config, VIP data and an optional H5
 * callback) arrive through companion statics set by openActivity, so openActivity must run before
 * the activity is created. onCreate themes the window and builds the view only when a config is
 * present. initView fetches the top banners, sizes the header image from the screen width and
 * wires the click handlers. onResume switches the bottom area between a renew button and a
 * read-only validity line based on isActiveContract, which openActivity seeds and a successful
 * payment on the nonmember page can refresh. User actions and the close are reported to
 * StatisticsUtils and to the config's vipWindowCallback.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.ext.invalidMS
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.databinding.MtsubVipActivityVipSubMerberBinding
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.GlideUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.dp

class VipSubMemberActivity : BaseCompatActivity(), View.OnClickListener {

    companion object {

        /**
         * Read in onResume to choose between the renew button and the validity text. It is written
         * by openActivity and by the pay-success callback in onClick, and because it is static it
         * outlives any one instance.
         */
        var isActiveContract: Boolean = false
        private const val TAG = "VipSubMemberActivity"
        /**
         * Only its vip_info expiry is read, to build the validity text in onResume.
         */
        private var mVipData: VipInfoByEntranceData? = null
        private var mtSubWindowConfigTemp: MTSubWindowConfigForServe? = null
        private var mH5callback: OnVipSubStateCallbackH5? = null

        /**
         * Stores the arguments in the companion fields rather than as Intent extras, so the Intent
         * carries nothing and the new activity reads everything from static state.
         */
        fun openActivity(
            activity: FragmentActivity,
            subWindowConfig: MTSubWindowConfigForServe,
            vipData: VipInfoByEntranceData,
            h5callback: OnVipSubStateCallbackH5? = null
        ) {
            val intent = Intent(activity, VipSubMemberActivity::class.java)
            mtSubWindowConfigTemp = subWindowConfig
            mVipData = vipData
            mH5callback = h5callback
            isActiveContract = vipData.vip_info.have_valid_contract
            activity.startActivity(intent)
            // Pairs with the close animation used in onClick's close branch.
            activity.overridePendingTransition(R.anim.mtsub_activity_open, 0)
        }
    }

    /**
     * Null until initView runs. Every view access goes through ?., so calls made before initView,
     * or without it, do nothing.
     */
    private var binding: MtsubVipActivityVipSubMerberBinding? = null
    /**
     * Created only after the banner request succeeds, so until then its calls in onResume, onPause
     * and onDestroy are skipped.
     */
    private var mBannerView: VipSubFragmentPartOfBannerView? = null

    private fun getScreenWidthPx(view: View): Int {
        return view.resources.displayMetrics.widthPixels
    }

    private fun getScreenHeightPx(view: View): Int {
        return view.resources.displayMetrics.heightPixels
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and flag are set before super.onCreate and before any content view,
        // which is when a window feature request must come.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        super.onCreate(savedInstanceState)
        // Without a stored config, no theme or view is set up, and onResume then finishes the
        // activity.
        mtSubWindowConfigTemp?.let {
            setTheme(it.themePathInt)
            initView()
        }
    }

    fun initView() {
        binding = MtsubVipActivityVipSubMerberBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        // Requests banners with type 2, the same type passed to the banner view and to its success
        // handler. The reply also supplies the header image URL in additionalInfo.
        mtSubWindowConfigTemp?.let { config ->
            VipSubApiHelper.getTopBannersVipData(
                config.entranceBizCode, config.appId,
                config.vipGroupId, 2,
                config.pointArgs.traceId, object :
                    OnMTSubRequestResultCallback<VipSubApiHelper.VipSubBannerResult> {
                    override fun onSubRequestSuccess(request: VipSubApiHelper.VipSubBannerResult) {
                        super.onSubRequestSuccess(request)
                        binding?.apply {
                            // The banner view is built inside the success callback, so it exists
                            // only after a successful response.
                            mBannerView = VipSubFragmentPartOfBannerView(
                                mtsubActivityTopBannerRv,
                                this@VipSubMemberActivity,
                                null,
                                onVipSubStateCallback = config.vipWindowCallback, pointArgs = config.pointArgs,
                                type = 2
                            )
                            GlideUtil.loadImage(
                                request.additionalInfo,
                                mtsubVipIvVipSubMerberTop
                            )
                        }
                        mBannerView?.onVipSubBannerRequestSuccess(
                            request.banners.toMutableList(),
                            2
                        )
                    }
                })
            // 设置背景
            binding?.let { binding ->
                binding.mtsubVipIvVipSubMerberTopBg?.let {
                    GlideUtil.loadImage(
                        config.vipCenterBackgroundImage,
                        it
                    )
                }
            }
        }
        window.navigationBarColor =
            ResourcesUtils.getResId(this, R.attr.mtsub_color_backgroundPagePrimary)

        // 调整辅助图片高度
        binding?.apply {
            // If 24.dp returns 72 on a 1080 px wide screen, the height is (1080 - 72 * 2) *
            // 0.40408164 ≈ 378 px.
            mtsubVipIvVipSubMerberTop.layoutParams.height =
                ((getScreenWidthPx(mtsubVipIvVipSubMerberTop) - (24.dp) * 2) * 0.40408164f).toInt()
            // Screens at most 2160 px tall get an 18 dp top margin on both the banner list and the
            // scroll view. Taller screens keep the margins from the layout.
            if (getScreenHeightPx(mtsubVipIvVipSubMerberTop) <= 2160) {
                (mtsubActivityTopBannerRv.layoutParams as RelativeLayout.LayoutParams).topMargin =
                    18.dp
                (mtsubActivitySv.layoutParams as LinearLayoutCompat.LayoutParams).topMargin =
                    18.dp
            }
        }

        // All six listeners route to onClick, which dispatches on the view id.
        binding?.mtsubVipLlVipSubProductSubmit?.setOnClickListener(this)
        binding?.mtsubVipIvVipSubClose?.setOnClickListener(this)
        binding?.mtsubActivityUsLl?.setOnClickListener(this)
        binding?.mtsubActivityPpLl?.setOnClickListener(this)
        binding?.mtsubActivityArmLl?.setOnClickListener(this)
        binding?.mtsubActivityArmOk?.setOnClickListener(this)

        // Reports the page impression to the host and logs the exposure event each time the view
        // is built.
        mtSubWindowConfigTemp?.apply {
            vipWindowCallback?.onSubPageImp()

            SubXmlStatisticsUtils.vipHalfWindowExp(
                pointArgs.customParams,
                pointArgs
            )
        }
    }


    override fun onClick(v: View?) {
        // Returns early whenever EventUtil reports an event in progress, so taps arriving while
        // one is still being handled are dropped.
        if (EventUtil.isProcessing()) return

        when (v?.id) {
            R.id.mtsub_vip__iv_vip_sub_close -> {
                finish()
                overridePendingTransition(
                    0,
                    R.anim.mtsub_activity_close
                )
            }

            R.id.mtsub_vip__ll_vip_sub_product_submit -> {
                mtSubWindowConfigTemp?.apply {
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_halfwindow_renew_click",
                        pointArgs.touch,
                        pointArgs.materialId,
                        location = pointArgs.location,
                        function_id = pointArgs.functionId,
                        source = pointArgs.source,
                        customParams = pointArgs.customParams
                    )

                    // pageOpenTime is stamped right before the nonmember page is opened.
                    StatisticsUtils.pageOpenTime = System.currentTimeMillis()
                    // Reuses this page's config for the nonmember page. Only onPaySuccessData does
                    // any work: it refetches VIP info so that isActiveContract is current when
                    // this activity resumes.
                    VipSubNonmemberActivity.openActivity(this@VipSubMemberActivity, this, h5callback = object :
                        OnVipSubStateCallbackH5 {
                        override fun onPaySuccessData(progressCheckData: ProgressCheckData, data: ProductListData.ListData) {
                            VipSubApiHelper.getVipInfo(appId, vipGroupId, object :
                                OnMTSubRequestResultCallback<VipInfoByEntranceData> {
                                override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
                                    super.onSubRequestSuccess(request)
                                    // isActiveContract changes only when the refreshed info
                                    // reports a VIP. Otherwise the previous value stays.
                                    if (request.vip_info.is_vip) {
                                        isActiveContract = request.vip_info.have_valid_contract
                                    }
                                }

                            }, entranceBizCode, pointArgs.traceId)
                        }

                        override fun onPayCancelled() {

                        }

                        override fun onPayFailed() {

                        }

                        override fun onDialogClose() {

                        }

                        override fun onAccountLogin() {

                        }

                    })
                }
            }

            // Contact-us and privacy clicks each log an event and then hand this activity to the
            // matching host callback.
            R.id.mtsub_activity_us_ll -> {
                mtSubWindowConfigTemp?.apply {
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_halfwindow_contact_us_click",
                        source = pointArgs.source,
                        customParams = pointArgs.customParams
                    )

                    vipWindowCallback?.onContactUs(this@VipSubMemberActivity)
                }
            }

            R.id.mtsub_activity_pp_ll -> {
                mtSubWindowConfigTemp?.apply {
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_halfwindow_privacy_clause_click",
                        source = pointArgs.source,
                        customParams = pointArgs.customParams
                    )

                    vipWindowCallback?.onPrivacyPolicy(this@VipSubMemberActivity)
                }
            }

            // Auto-renewal tips scroll to the bottom and hide the icon. The arm_ok branch below
            // reverses both, scrolling to the top and showing the icon again.
            R.id.mtsub_activity_arm_ll -> {
                mtSubWindowConfigTemp?.apply {
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_halfwindow_auto_renewal_tips_click",
                        source = pointArgs.source,
                        customParams = pointArgs.customParams
                    )
                }
                binding?.let {
                    it.mtsubActivitySv.fullScroll(View.FOCUS_DOWN)
                }
                binding?.let {
                    it.mtsubActivityArmIcon.visibility = View.GONE
                }
            }

            R.id.mtsub_activity_arm_ok -> {
                binding?.let {
                    it.mtsubActivitySv.fullScroll(View.FOCUS_UP);
                }
                binding?.let {
                    it.mtsubActivityArmIcon.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // finish() does not return, so the rest of the method still runs. With no config the
        // binding is null and the view updates below do nothing.
        if (mtSubWindowConfigTemp == null) {
            finish()
        }

        mBannerView?.onResume()

        // With an active contract, the renew button is hidden and the validity text goes into
        // submit2 at 14 sp. Otherwise the button is shown, the same text goes into the protocol
        // line, and submit2 is reset to 16 sp.
        if (isActiveContract) {
            binding?.apply {
                mtsubVipLlVipSubProductSubmit.visibility = View.GONE
                mtsubVipTvVipSubProductSubmit2.visibility = View.VISIBLE
            }
            binding?.let {
                it.mtsubVipTvVipProtocolAgreement.visibility = View.GONE
            }
            binding?.let {
                var tip1 =
                    ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_period)
                // Fills the period string with the expiry from mVipData, converted by
                // toYyyyMMddFormat. The else branch below builds the identical string.
                tip1 =
                    String.format(
                        tip1,
                        VipSubStringHelper.toYyyyMMddFormat(
                            mVipData?.vip_info.invalidMS
                        )
                    )
                it.mtsubVipTvVipSubProductSubmit2.text = tip1
            }
            binding?.let {
                it.mtsubVipTvVipSubProductSubmit2.textSize = 14f
            }
        } else {
            binding?.let {
                it.mtsubVipTvVipSubProductSubmit2.textSize = 16f
            }
            binding?.apply {
                mtsubVipLlVipSubProductSubmit.visibility = View.VISIBLE
                mtsubVipTvVipSubProductSubmit2.visibility = View.GONE
            }
            binding?.let {
                var tip1 =
                        ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_period)
                tip1 =
                        String.format(
                            tip1,
                            VipSubStringHelper.toYyyyMMddFormat(
                                mVipData?.vip_info.invalidMS
                            )
                        )
                it.mtsubVipTvVipProtocolAgreement.text = tip1
            }
            binding?.let {
                it.mtsubVipTvVipProtocolAgreement.visibility = View.VISIBLE
            }
        }
    }

    override fun onPause() {
        super.onPause()
        mBannerView?.onPause()
    }

    override fun onDestroy() {
        // The host callback and close event run before super.onDestroy. Banner cleanup and the H5
        // onDialogClose run after it.
        mtSubWindowConfigTemp?.apply {
            vipWindowCallback?.onDialogDestroy()

            StatisticsUtils.vipCommonDialogEvent(
                "vip_halfwindow_close",
                customParams = pointArgs.customParams
            )
        }
        super.onDestroy()
        mBannerView?.onDestroy()
        mH5callback?.onDialogClose()
    }

    /**
     * Returns false to the base class's window-insets hook.
     */
    override fun enableWindowInsets(): Boolean {
        return false
    }

}
