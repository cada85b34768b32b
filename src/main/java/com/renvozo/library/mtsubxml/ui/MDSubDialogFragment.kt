/*
 * Shows a half-screen dialog for one function code that offers subscription products, a single
 * purchase product, or only the purchase product, and then pays for or consumes the chosen
 * product. show() puts up a loading dialog and fetches the entrance products. Only when that
 * request succeeds does the fragment add itself, so onViewCreated can render from functionData.
 * The render takes one of two layouts, chosen by style 3 or 4. Submit clicks go through
 * agreement-checkbox and login checks, then split between a balance-consume path (or recharge when
 * the balance is short) and the order-payment path. These paths share selectProduct, the balance
 * counters and the pointArgs maps inside mMTSubWindowConfig, which several steps mutate for
 * tracking and transfer data.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ConsumeData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetEntranceProductsByFunctionData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.TransferData
import com.renvozo.library.mtsub.bean.TransferIdData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.bean.VirtualCurrencyBalanceData
import com.renvozo.library.mtsub.core.api.TransferDataRequest
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.NetworkUtils
import com.renvozo.library.mtsub.core.utils.SystemUtils
import com.renvozo.library.mtsubxml.NeedShowHalfWindowProtocolViewCallback
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.ext.PROTOCOLTYPE_CONTENT_PAY
import com.renvozo.library.mtsubxml.api.ext.extraExplain
import com.renvozo.library.mtsubxml.api.ext.mainExplain
import com.renvozo.library.mtsubxml.api.ext.getPaymentAmountYuan
import com.renvozo.library.mtsubxml.api.ext.repay
import com.renvozo.library.mtsubxml.api.ext.thirdAccountAlreadyFree
import com.renvozo.library.mtsubxml.api.ext.unAddWhiteList
import com.renvozo.library.mtsubxml.api.ext.isAlipayNotInstalled
import com.renvozo.library.mtsubxml.api.ext.isCancelErrorCode
import com.renvozo.library.mtsubxml.api.ext.isDeviceChange
import com.renvozo.library.mtsubxml.api.ext.isErrorCode
import com.renvozo.library.mtsubxml.api.ext.isGooglePlayCommonError
import com.renvozo.library.mtsubxml.api.ext.isGooglePlayUnLogin
import com.renvozo.library.mtsubxml.api.ext.isMustCheck
import com.renvozo.library.mtsubxml.api.ext.isNetworkConnectionError
import com.renvozo.library.mtsubxml.api.ext.isProductAlreadyOwned
import com.renvozo.library.mtsubxml.api.ext.isProductPromotionAlready
import com.renvozo.library.mtsubxml.api.ext.isShowFlag
import com.renvozo.library.mtsubxml.api.ext.isUnNotifyErrorCode
import com.renvozo.library.mtsubxml.api.ext.isWeChatNotInstalled
import com.renvozo.library.mtsubxml.api.ext.productId
import com.renvozo.library.mtsubxml.api.ext.subPeriod
import com.renvozo.library.mtsubxml.base.StandardHandleSubDialogFragment
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManager
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogFragmentVipSubMdBinding
import com.renvozo.library.mtsubxml.ui.product.OnVipSubProductAdapterListener
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import com.renvozo.library.mtsubxml.util.AgreementUtil
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.MTVipSubGlobalHelper
import com.renvozo.library.mtsubxml.util.ProductUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.ViewUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.getActivityAtSafe
import com.renvozo.library.mtsubxml.util.gone
import com.renvozo.library.mtsubxml.util.isActive
import com.renvozo.library.mtsubxml.util.visible
import com.renvozo.library.mtsubxml.util.visibleOrGone
import com.renvozo.library.mtsubxml.widget.MTSubToast
import java.util.ConcurrentModificationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class MDSubDialogFragment : StandardHandleSubDialogFragment, View.OnClickListener,
    OnVipSubProductAdapterListener {

    /**
     * Balance filled by getVirtualCurrencyBalance in getVipInfo. onProductPayment compares it with
     * price times quantity, using it alone for pay_scene 1 and adding it to meidouCount for
     * pay_scene 3.
     */
    var meiyeCount: Long = 0
    var meidouCount: Long = 0

    internal var isAlready = false
    private var isPaySelected = false
    /**
     * True only while the style 4 layout is shown. Checkbox 4 then gates payment and receives the
     * hint bubble; otherwise checkbox 3 does.
     */
    var isCurrentPay = false
    /**
     * Copied from purchase_info.meidou_entrance in initData. The balance-row click does nothing
     * while the biz code is empty or the app id is -1.
     */
    var mdRechargeAppId: Long = 0
    var mdRechargeBizCode: String = ""

    /**
     * Last entrance response. reloadProductList replaces it wholesale, and initData drops
     * purchase_info from it when mIsOnlyShowProductForVip is set.
     */
    var functionData: GetEntranceProductsByFunctionData? = null
    private var productLayoutManager: CenterLayoutManager? = null
    var productAdapter: VipSubProductAdapter? = null
    /**
     * Products of sub_info as last rendered. toPay uses the index of a product in this list for
     * position_id.
     */
    var productListData: List<ProductListData.ListData> = listOf()
    /**
     * First product of purchase_info in the style 3 layout. Choosing the single-purchase row
     * copies it into selectProduct.
     */
    var payProduct: ProductListData.ListData = ProductListData.ListData()
    /**
     * Product that the submit buttons act on. It holds an empty product_id until updateProductInfo
     * sets the default, and it is later replaced by adapter selections or by payProduct.
     */
    var selectProduct: ProductListData.ListData = ProductListData.ListData()
    var defaultProduct: ProductListData.ListData = ProductListData.ListData()
    private var _binding: MtsubVipDialogFragmentVipSubMdBinding? = null
    /**
     * Non-null only after onCreateViewWithTheme has run; reading it before then throws through the
     * !! operator.
     */
    internal val binding get() = _binding!!
    /**
     * Replaced by the constructor argument. Its pointArgs.transferData and customParams maps are
     * written to by this class, so values added here reach every later tracking call and order
     * request.
     */
    internal var mMTSubWindowConfig = MTSubWindowConfigForServe()
    var fragmentActivity: FragmentActivity? = activity
    /**
     * Passed only to functionUserConsume when the function is consumed after payment.
     */
    private var mMessageId: String = ""
    private var mCustomData: String = ""
    /**
     * When true, initData nulls purchase_info so only subscription products are offered.
     */
    private var mIsOnlyShowProductForVip: Boolean = false
    /**
     * Set true when the order request starts and false when it completes. toPay ignores calls
     * while it is true.
     */
    private val isPayNow: AtomicBoolean = AtomicBoolean(false)
    /**
     * When true, isToConsumeFunction calls functionUserConsume after a payment; when false it only
     * closes the dialog.
     */
    private var mIsPayAndConsume: Boolean = false
    var callbackH5: OnVipSubStateCallbackH5? = null

    private val View.screenWidthPx: Int
        get() = resources.displayMetrics.widthPixels

    /**
     * Registered with MTVipSubGlobalHelper for the length of one toPay order and unregistered in
     * onSubRequestComplete. It turns the SDK's pay-dialog show and hide requests into
     * VipSubLoadingDialog calls on fragmentActivity.
     */
    private val payDialogCallback: MTSub.PayDialogCallback = object :
        MTSub.PayDialogCallback {
        override fun dismissPayDialog(context: Context) {
            SSLog.d(TAG, "dismissPayDialog")
            fragmentActivity?.also {
                VipSubLoadingDialog.hide(it)
            }
        }

        override fun showPayDialog(context: Context) {
            SSLog.d(TAG, "showPayDialog")
            fragmentActivity?.also {
                VipSubLoadingDialog.showIfNotExist(
                    it,
                    mMTSubWindowConfig.themePathInt
                )
            }
        }
    }

    /**
     * Framework-driven recreation uses this constructor, which leaves the config at its default
     * instance and every other field at its initial value.
     */
    constructor() : super()

    /**
     * Sets the SDK-wide loading callback and access token before anything else, then copies the
     * inputs into fields. Stores the theme in the arguments bundle under "key_theme".
     */
    constructor(
        activity: FragmentActivity, inputConfig: MTSubWindowConfigForServe,
        messageId: String,
        isPayAndConsume: Boolean,
        isOnlyShowProductForVip: Boolean, h5callback: OnVipSubStateCallbackH5? = null,
        customData: String = "",
    ) : super() {
        MTSub.setCustomLoadingCallback(MTVipSubGlobalHelper.getGlobalPayDialogCallback())
        MTSub.setUserIdAccessToken(AccountsBaseUtil.getAccessToken())
        fragmentActivity = activity
        mMTSubWindowConfig = inputConfig
        mMessageId = messageId
        mCustomData = customData
        mIsPayAndConsume = isPayAndConsume
        mIsOnlyShowProductForVip = isOnlyShowProductForVip
        this.callbackH5 = h5callback
        // Each key is written to both transferData and customParams, so order transfer data and
        // tracking events carry the same values.
        mMTSubWindowConfig.pointArgs.transferData["version"] = SystemUtils.getAppVersion(activity)
        mMTSubWindowConfig.pointArgs.customParams["version"] = SystemUtils.getAppVersion(activity)
        // "1" is the starting value; initData changes both maps to "2" when the response has no
        // sub_info.
        mMTSubWindowConfig.pointArgs.transferData["half_window_type"] = "1"
        mMTSubWindowConfig.pointArgs.customParams["half_window_type"] = "1"
        mMTSubWindowConfig.pointArgs.transferData["business_trace_id"] = mMTSubWindowConfig.pointArgs.traceId
        mMTSubWindowConfig.pointArgs.customParams["business_trace_id"] = mMTSubWindowConfig.pointArgs.traceId
        val b = Bundle()
        b.putInt("key_theme", inputConfig.themePathInt)
        arguments = b
    }

    /**
     * True only when all three identifiers are missing. For example, appId -1 with an empty biz
     * code and an empty function code gives true, while a non-empty function code alone gives
     * false.
     */
    override fun isStopCreateDialog(): Boolean {
        return mMTSubWindowConfig.appId < 0 && mMTSubWindowConfig.entranceBizCode.isEmpty() && mMTSubWindowConfig.functionModel.functionCode.isEmpty()
    }

    /**
     * Notifies vipWindowCallback with onDialogDestroy before clearing the reference, so the
     * callback still receives that last event. Later calls through the cleared reference do
     * nothing.
     */
    override fun releaseInternal() {
        productAdapter?.destroy()
        mMTSubWindowConfig.vipWindowCallback?.onDialogDestroy()
        callbackH5?.onDialogClose()
        mMTSubWindowConfig.vipWindowCallback = null

    }

    override fun onCreateViewWithTheme(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog machinery attaches the returned root itself.
        _binding = MtsubVipDialogFragmentVipSubMdBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * Entry point for callers. It does not add the fragment itself; initData adds it only after
     * the product request succeeds, so a failed request never shows an empty dialog.
     */
    fun show() {
        fragmentActivity?.also {
            VipSubLoadingDialog.showIfNotExist(
                it,
                mMTSubWindowConfig.themePathInt
            )
        }
        initData()
    }

    private fun initData() {
        // The error code "B3203" shows the server's own message; any other failure shows the
        // generic data-error string. In both cases H5 is told that opening failed and the loading
        // dialog is hidden.
        fun errorToast(error: ErrorData) {
            if (error.error_code == "B3203") {
                showVipSubToastDialog(error.message)
            } else {
                showVipSubToastDialog(ResourcesUtils.getString(R.string.mtsub_md_data_error))
            }
            callbackH5?.openDialogException()
            VipSubLoadingDialog.hide(fragmentActivity)
            SSLog.d(TAG, error.message)
        }
        MTSub.getEntranceProductsByFunction(mMTSubWindowConfig.appId,
            mMTSubWindowConfig.functionModel.functionCode,
            mMTSubWindowConfig.functionModel.functionCount,
            object : MTSub.RequestCallback<GetEntranceProductsByFunctionData> {
                override fun onCallback(requestBody: GetEntranceProductsByFunctionData) {
                    // The loading dialog is hidden before any branch, so the early return below
                    // also leaves no spinner behind.
                    VipSubLoadingDialog.hide(fragmentActivity)
                    this@MDSubDialogFragment.functionData = requestBody
                    functionData?.apply {
                        if (mIsOnlyShowProductForVip) { // 只显示会员 不显示弹金豆
                            functionData?.purchase_info = null
                        }
                        StatisticsUtils.mtsubProductList(
                            mMTSubWindowConfig.appId.toString(),
                            mMTSubWindowConfig.appScene,
                            mMTSubWindowConfig.callerType,
                            "1",
                            mMTSubWindowConfig.pointArgs.traceId,
                            mMTSubWindowConfig.functionModel.functionCode,
                            "0"
                        )
                        // With neither purchase nor subscription data there is nothing to render.
                        // The dialog is never added, and H5 receives openDialogException.
                        if (functionData?.purchase_info == null && functionData?.sub_info == null) {
                            //金豆和会员信息都没有 数据有问题
                            StatisticsUtils.mtsubProductList(
                                mMTSubWindowConfig.appId.toString(),
                                mMTSubWindowConfig.appScene,
                                mMTSubWindowConfig.callerType,
                                "1",
                                mMTSubWindowConfig.pointArgs.traceId,
                                mMTSubWindowConfig.functionModel.functionCode,
                            )
                            showVipSubToastDialog(ResourcesUtils.getString(R.string.mtsub_md_data_error))
                            callbackH5?.openDialogException()
                            return
                        }
                        // A purchase-only response is tagged "2" in both maps before the view
                        // exists, so the exposure event in onViewCreated already carries it.
                        if (functionData?.sub_info == null) {
                            mMTSubWindowConfig.pointArgs.transferData["half_window_type"] =
                                "2"
                            mMTSubWindowConfig.pointArgs.customParams["half_window_type"] =
                                "2"
                        }

                        functionData?.purchase_info?.also {
                            mdRechargeAppId = it.meidou_entrance.app_id
                            mdRechargeBizCode = it.meidou_entrance.entrance_biz_code
                        }
                        // The TAG is what isShown and close use to find this fragment again.
                        fragmentActivity?.apply {
                            this@MDSubDialogFragment.show(supportFragmentManager, TAG)
                        }
                    }
                }

                override fun onFailure(error: ErrorData) {
                    errorToast(error)
                }
            },
            mMTSubWindowConfig.pointArgs.traceId,
            mCustomData
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.mtsubVipIvVipSubAvatar?.setOnClickListener(this)
        binding.mtsubVipIvVipSubUserAvatar?.setOnClickListener(this)
        binding.mtsubVipTvVipSubVipInfo?.setOnClickListener(this)
        binding.mtsubVipTvVipSubUserName?.setOnClickListener(this)
        binding.mtsubVipIvVipProtocolAgreementWrap?.setOnClickListener(this)
        binding.mtsubVipIvVipLl2?.setOnClickListener(this)
        binding.mtsubVipIvVipSubMeidouLl?.setOnClickListener(this)
        binding.mtsubVipLlVipSubProductSubmit2?.setOnClickListener(this)
        binding.mtsubVipLlVipSubProductSubmit?.setOnClickListener(this)
        binding.mtsubVipLlVipSubProductSubmitMeidou?.setOnClickListener(this)
        binding.mtsubVipIvVipProtocolAgreementWrap3?.setOnClickListener(this)
        binding.mtsubVipVSubBackground?.setOnClickListener(this)
        binding.mtsubVipIvVipProtocolAgreementWrap4?.setOnClickListener(this)

        // Reads the functionData stored by initData, which ran before the fragment was added.
        updateProductInfo()
        binding.mtsubVipIvVipMdIcon.apply {
            if (mMTSubWindowConfig.meidouIcon.isNotEmpty()) {
                Glide.with(binding.mtsubVipIvVipMdIcon).load(mMTSubWindowConfig.meidouIcon)
                    .into(binding.mtsubVipIvVipMdIcon)
            }
        }
        mMTSubWindowConfig.vipWindowCallback?.onDialogShow()

        // 曝光埋点上报
        val existsParams = ConcurrentHashMap<String, String>(mMTSubWindowConfig.pointArgs.customParams)
        existsParams["sub_id"] = getAllProductsId()
        SubXmlStatisticsUtils.vipHalfWindowExp(
            existsParams,
            mMTSubWindowConfig.pointArgs
        )
    }

    /**
     * Joins purchase ids and then subscription ids, each followed by a comma. For example, one
     * purchase p1 and subscriptions s1 and s2 give "p1,s1,s2,"; with no data the result is "".
     */
    private fun getAllProductsId(): String {
        val allProductId = StringBuilder()
        functionData?.purchase_info?.products?.forEach {
            allProductId.append(it.product_id).append(",")
        }
        functionData?.sub_info?.products?.forEach {
            allProductId.append(it.product_id).append(",")
        }
        return allProductId.toString()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy, so the callbacks are notified once the fragment's own
        // teardown has happened.
        releaseInternal()
    }

    override fun onClick(v: View?) {
        // Every click is dropped while EventUtil reports that processing is in progress.
        if (!EventUtil.isProcessing()) {
            when (v?.id) {
                R.id.mtsub_vip__tv_vip_sub_vip_info,
                R.id.mtsub_vip__tv_vip_sub_user_name,
                R.id.mtsub_vip__iv_vip_sub_avatar -> {
                    // The user area acts only for logged-out users; once logged in, these clicks
                    // do nothing.
                    if (!AccountsBaseUtil.isUserLogin()) {
                        onUserLoginClick()
                    }
                }

                R.id.mtsub_vip__iv_vip_protocol_agreement_wrap -> {
                    // Switching back to the subscription side restores the adapter's default
                    // highlight before the radio state flips. A click while it is already selected
                    // changes nothing.
                    if (!binding.mtsubVipIvVipProtocolAgreement.isSelected) {
                        productAdapter?.selectedDefaultUI()
                        selectPayOrSub(true)
                    }
                }

                R.id.mtsub_vip__iv_vip_ll2 -> {
                    // The single-purchase row reacts only while the subscription side is selected,
                    // so repeated taps do not log repeated click events.
                    if (binding.mtsubVipIvVipProtocolAgreement.isSelected) {
                        selectPayOrSub(false)
                    }
                }

                R.id.mtsub_vip__iv_vip_sub_meidou_ll -> {
                    // Without a recharge entrance from purchase_info there is nothing to open.
                    if (mdRechargeBizCode.isEmpty()) {
                        return
                    }
                    if (mdRechargeAppId == -1L) {
                        return
                    }
                    val recharge = MDRechargeFragment()
                    fragmentActivity?.apply {
                        recharge.openRechargeMDFragment(
                            this,
                            mMTSubWindowConfig,
                            object : MDRechargeFragment.MDRechargeCallback {
                                override fun rechargeOk() {
                                    reloadProductList()
                                }
                            }, mdRechargeBizCode, mdRechargeAppId
                        )
                    }
                }

                R.id.mtsub_vip__ll_vip_sub_product_submit2,
                R.id.mtsub_vip__ll_vip_sub_product_submit_meidou,
                R.id.mtsub_vip__ll_vip_sub_product_submit -> {
                    // All three submit buttons act on selectProduct, whichever layout is showing.
                    onProductPaymentSubmitClick(selectProduct)
                    mMTSubWindowConfig.vipWindowCallback?.onSubPagePayClk(selectProduct)
                }

                R.id.mtsub_vip__iv_vip_protocol_agreement_wrap3 -> {
                    binding.mtsubVipIvVipProtocolAgreement3.apply {
                        // The selection state is what onProductPaymentSubmitClick reads as
                        // agreement acceptance for the style 3 layout.
                        isSelected = !isSelected
                        if (isSelected) {
                            setText(R.string.mtsub_checkMarkBold)
                        }
                    }
                }

                R.id.mtsub_vip__iv_vip_protocol_agreement_wrap4 -> {
                    binding.mtsubVipIvVipProtocolAgreement4.apply {
                        // Same toggle for the style 4 layout, read when isCurrentPay is true.
                        isSelected = !isSelected
                        if (isSelected) {
                            setText(R.string.mtsub_checkMarkBold)
                        }
                    }
                }

                R.id.mtsub_vip__v_sub_background -> {
                    //关闭半屏
                    val background = binding.mtsubVipVSubBackground
                    val container = binding.mtsubVipClVipSubDialogCard
                    VipSubFragmentPartOfAnimator.startDialogDismissAnimator(
                        background,
                        container,
                        this
                    )
                }
            }
        }
    }

    fun closeDialogFragment() {
        //关闭半屏
        val background = binding.mtsubVipVSubBackground
        val container = binding.mtsubVipClVipSubDialogCard
        VipSubFragmentPartOfAnimator.startDialogDismissAnimator(background, container, this)
    }

    /**
     * true selects the subscription side: it shows the base1/top1 highlight and hides base2/top2,
     * but leaves selectProduct to the caller. false selects the single purchase: it clears the
     * adapter highlight, sets selectProduct to payProduct, refreshes the agreement UI and logs a
     * click event.
     */
    private fun selectPayOrSub(isSelected: Boolean) {
        binding.mtsubVipIvVipProtocolAgreement.isSelected = isSelected
        if (binding.mtsubVipIvVipProtocolAgreement.isSelected) {
            //VIP订阅icon
            isPaySelected = false
            binding.mtsubVipIvVipProtocolAgreement2.isSelected = false
            binding.mtsubVipIvVipProtocolAgreement.setText(R.string.mtsub_checkMarkBold)
            binding.mtsubVipIvVipProtocolAgreement2.text = ""
            binding.mtsubVipRvVipSubVipBase1.visibility = VISIBLE
            binding.mtsubVipRvVipSubVipTop1.visibility = VISIBLE
            binding.mtsubVipRvVipSubVipBase2.visibility = INVISIBLE
            binding.mtsubVipRvVipSubVipTop2.visibility = INVISIBLE
        } else {
            //单次购买icon
            isPaySelected = true
            productAdapter?.cancelSelectedUI()
            selectProduct = payProduct
            binding.mtsubVipIvVipProtocolAgreement2.isSelected = true
            binding.mtsubVipIvVipProtocolAgreement.text = ""
            binding.mtsubVipIvVipProtocolAgreement2.setText(R.string.mtsub_checkMarkBold)
            binding.mtsubVipRvVipSubVipBase1.visibility = INVISIBLE
            binding.mtsubVipRvVipSubVipTop1.visibility = INVISIBLE
            binding.mtsubVipRvVipSubVipBase2.visibility = VISIBLE
            binding.mtsubVipRvVipSubVipTop2.visibility = VISIBLE
            updateAgreementUI(false)
            //埋点上报选择了单次购买
            val customParams = HashMap<String, String>(mMTSubWindowConfig.pointArgs.customParams)
            StatisticsUtils.vipCommonDialogEvent(
                eventId = "vip_halfwindow_beauty_beans_price_click",
                product_id = selectProduct.product_id,
                customParams = customParams
            )
        }
    }

    private fun onUserLoginClick() {
        // Returns silently when no activity can be obtained.
        val activity = getActivityAtSafe() ?: return
        AccountsBaseUtil.loginIfNeed(
            theme = mMTSubWindowConfig.themePathInt,
            data = selectProduct,
            onVipSubStateCallback = mMTSubWindowConfig.vipWindowCallback,
            activity = activity,
        ) { isLogin ->
            if (isLogin) {
                reloadProductList()
                callbackH5?.onAccountLogin()
                mMTSubWindowConfig.vipWindowCallback?.onAccountLogin(selectProduct)
                // After login the user may already be entitled to the function, so the check can
                // close the dialog right away.
                checkAccountFunction()
            }
        }
    }

    /**
     * Asks the server whether the logged-in user may already use the function. On true the dialog
     * closes and both callbacks learn it closed because the function is available; on failure
     * nothing happens.
     */
    private fun checkAccountFunction() {
        mMTSubWindowConfig.vipWindowCallback?.onAccountLogin(selectProduct)
        MTSub.functionUserCheck(mMTSubWindowConfig.appId,
            mMTSubWindowConfig.functionModel.functionCode,
            mMTSubWindowConfig.functionModel.functionCount,
            object : MTSub.RequestCallback<ConsumeData> {
                override fun onCallback(data: ConsumeData) {
                    if (data.result) {
                        //功能校验成功
                        val background = binding.mtsubVipVSubBackground
                        val container = binding.mtsubVipClVipSubDialogCard
                        VipSubFragmentPartOfAnimator.startDialogDismissAnimator(
                            background,
                            container,
                            this@MDSubDialogFragment
                        )
                        callbackH5?.onDialogDestroyDueToFunctionOk()
                        mMTSubWindowConfig.vipWindowCallback?.onDialogDestroyDueToFunctionOk()
                    }
                }

                override fun onFailure(error: ErrorData) {}
            },
            mMTSubWindowConfig.pointArgs.traceId,
            mCustomData
        )
    }

    /**
     * Refetches the same entrance and re-renders with isSwitchProInfo true, which resets
     * selectProduct to the new default product. Failures are only logged, and the old data stays
     * on screen.
     */
    private fun reloadProductList() {
        MTSub.getEntranceProductsByFunction(mMTSubWindowConfig.appId,
            mMTSubWindowConfig.functionModel.functionCode,
            mMTSubWindowConfig.functionModel.functionCount,
            object : MTSub.RequestCallback<GetEntranceProductsByFunctionData> {
                override fun onCallback(data: GetEntranceProductsByFunctionData) {
                    this@MDSubDialogFragment.functionData = data
                    updateProductInfo(true)
                }

                override fun onFailure(error: ErrorData) {
                    SSLog.d(TAG, error.message)
                }
            },
            mMTSubWindowConfig.pointArgs.traceId,
            mCustomData
        )
    }

    /**
     * Returns without touching the UI when ProductUtil finds no default product. Style 3 renders
     * subscriptions plus the purchase row; style 4 hides the subscription rows and shows only the
     * purchase row; any other style changes no layout.
     */
    private fun updateProductInfo(isSwitchProInfo: Boolean = false) {
        functionData?.run {
            ProductUtil.getDefaultProduct(this)?.apply {
                defaultProduct = this@apply
                if (selectProduct.product_id.isEmpty() || isSwitchProInfo) {
                    selectProduct = defaultProduct
                }
            } ?: return
            when (this.style) {
                3 -> {
                    isCurrentPay = false
                    updateSubInfo(this)
                }

                4 -> {
                    isCurrentPay = true
                    binding.mtsubVipIvVipLl.visibility = GONE
                    binding.mtsubVipIvVipLl2.visibility = GONE
                    binding.mtsubVipIvVipLl3.visibility = GONE
                    binding.mtsubVipLlVipSubProductSubmit?.visibility = GONE
                    binding.mtsubVipLlVipSubProductSubmitMeidou?.visibility = GONE
                    binding.mtsubVipIvVipLl4.visibility = VISIBLE
                    updatePayInfo(this.purchase_info)
                }
            }
        }
    }

    private fun handleProtocolClick() {
        // The content-pay protocol type opens the built-in web page titled with the service
        // string. Any other type is handed to vipWindowCallback, and nothing opens when that
        // callback is null.
        if (selectProduct.check_box.protocol_type == PROTOCOLTYPE_CONTENT_PAY) {//内容付费协议
            fragmentActivity?.let {
                SubSimpleWebActivity.openActivity(
                    it,
                    mMTSubWindowConfig.themePathInt,
                    "https://h5.example/subscription/agreements/recharge-service.html",
                    false,
                    getString(R.string.mtsub_vip__vip_sub_vip_join_dialog_service)
                )
            }
        } else {
            val callback = mMTSubWindowConfig.vipWindowCallback
            callback?.onVipAgreement(
                requireActivity(),
                selectProduct.check_box.protocol_type
            )
        }
    }

    /**
     *  支付和订阅UI差异
     */
    private fun updateAgreementUI(isPay: Boolean) {
        // On the Google subscription channel both agreement checkboxes are hidden. The ll3
        // visibility set here is then decided again by the check just below.
        if (RuntimeInfo.isGoogleSubChannel) {
            binding.mtsubVipIvVipProtocolAgreementWrap3.visibility = GONE
            binding.mtsubVipIvVipProtocolAgreementWrap4.visibility = GONE
            binding.mtsubVipIvVipLl3.visibility = VISIBLE
        }
        // ll3 shows only on the subscription side and only when the product's flag says so. ll42
        // follows the flag on both sides.
        if (!isPay && selectProduct.isShowFlag()) {
            binding.mtsubVipIvVipLl3.visibility = VISIBLE
        } else {
            binding.mtsubVipIvVipLl3.visibility = GONE
        }
        if (selectProduct.isShowFlag()) {
            binding.mtsubVipIvVipLl42.visibility = VISIBLE
        } else {
            binding.mtsubVipIvVipLl42.visibility = GONE
        }
        val agreementTextView =
            if (isPay) binding.mtsubVipTvVipProtocolAgreement4 else binding.mtsubVipTvVipProtocolAgreement
        // Pay scenes 1, 2 and 3 count as balance products and get the balance-styled submit button
        // and checkbox background.
        val isMeidou =
            selectProduct.pay_scene == 1 || selectProduct.pay_scene == 2 || selectProduct.pay_scene == 3
        fragmentActivity?.let {
            AgreementUtil.updateAgreementUI(it,
                mMTSubWindowConfig,
                selectProduct,
                agreementTextView,
                object : AgreementUtil.VipAgreementLinkClickCallback {
                    override fun onClick() {
                        handleProtocolClick()
                    }
                },
                isMeidou
            )
        }
        // The purchase-only layout has a single submit button. The subscription layout swaps
        // between the balance button and the normal button, so exactly one of the two is visible
        // after this call.
        if (isPay) {
            binding.mtsubVipTvVipSubProductSubmitTitle2.text = selectProduct.mainExplain
            val subtitleView = binding.mtsubVipTvVipSubProductSubmitSubtitle2
            val extraExplain = selectProduct.extraExplain
            subtitleView.text = extraExplain
            // An empty extra explanation hides the subtitle instead of leaving a blank line.
            subtitleView.visibleOrGone(extraExplain.isNotEmpty())
        } else {
            if (isMeidou) {
                binding.mtsubVipLlVipSubProductSubmitMeidou.visibility = VISIBLE
                binding.mtsubVipLlVipSubProductSubmit.visibility = GONE
                binding.mtsubVipTvVipSubProductSubmitTitleMeidou?.text =
                    selectProduct.mainExplain
                val subtitleView = binding.mtsubVipTvVipSubProductSubmitSubtitleMeidou
                val extraExplain = selectProduct.extraExplain
                subtitleView.text = extraExplain
                subtitleView.visibleOrGone(extraExplain.isNotEmpty())
                binding.mtsubVipIvVipProtocolAgreement3.setBackgroundResource(
                    R.drawable.mtsub_vip__bg_vip_sub_agreement_check_meidou
                )
            } else {
                binding.mtsubVipLlVipSubProductSubmitMeidou.visibility = GONE
                binding.mtsubVipLlVipSubProductSubmit.visibility = VISIBLE
                binding.mtsubVipTvVipSubProductSubmitTitle.text = selectProduct.mainExplain
                val subtitleView = binding.mtsubVipTvVipSubProductSubmitSubtitle
                val extraExplain = selectProduct.extraExplain
                subtitleView.text = extraExplain
                subtitleView.visibleOrGone(extraExplain.isNotEmpty())
                binding.mtsubVipIvVipProtocolAgreement3.setBackgroundResource(
                    R.drawable.mtsub_vip__bg_vip_sub_agreement_check
                )
            }
        }
    }

    /**
     * Renders the style 4 purchase row from the first product, so products must hold at least one
     * entry. A promotion banner shrinks the title and price limits (title 186dp, price 220dp) to
     * leave room; without one the limits are 300dp and 320dp.
     */
    private fun updatePayInfo(purchaseInfo: GetEntranceProductsByFunctionData.PurchaseInfo?) {
        if (purchaseInfo == null) return
        val data = purchaseInfo.products[0]
        if (data.promotion_banner.isNotEmpty()) {
            binding.mtsubVipVVipSubMdPromotionLayout2.visibility = VISIBLE
            binding.mtsubVipVVipSubProductPromotionBanner2?.text =  data.promotion_banner
            (binding.mtsubVipIvVipLl41.layoutParams as ConstraintLayout.LayoutParams).apply {
                this.setMarginEnd(24.dp)
            }
            binding.mtsubVipIvVipLl4Title.maxWidth = 186.dp
            binding.mtsubVipIvVipSubMdOriginalPrice2?.maxWidth = 220.dp
        } else {
            binding.mtsubVipVVipSubMdPromotionLayout2?.visibility = GONE
            binding.mtsubVipIvVipLl4Title?.maxWidth = 300.dp
            binding.mtsubVipIvVipSubMdOriginalPrice2?.maxWidth = 320.dp
        }
        // 原来的价格
        data.explain.takeIf { !it.isNullOrEmpty() }?.let {
            binding.mtsubVipIvVipSubMdOriginalPrice2?.visibility = VISIBLE
            binding.mtsubVipIvVipSubMdOriginalPrice2?.text = it
            if (data.explain_line) {
                binding.mtsubVipIvVipSubMdOriginalPrice2?.apply {
                    paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
        } ?: kotlin.run {
            binding.mtsubVipIvVipSubMdOriginalPrice2?.visibility = GONE
        }

        binding.mtsubVipTvVipProtocolAgreement4.text = data.explain
        binding.mtsubVipIvVipLl4Title.text = data.title
        // The title is measured at size 20f.dp. If it is wider than the current maxWidth, the
        // title drops to 15 and the icon to 20dp; otherwise the title is 20 and the icon 24dp.
        // With a banner, a title measuring 200dp exceeds 186dp and gets the smaller size.
        if (ViewUtils.getTextWidth(data.title, 20f.dp) > binding.mtsubVipIvVipLl4Title.maxWidth) {
            binding.mtsubVipIvVipLl4Title.textSize = 15f
            binding.mtsubVipIvVipMdIcon.layoutParams.height = 20.dp
            binding.mtsubVipIvVipMdIcon.layoutParams.width = 20.dp
        } else {
            binding.mtsubVipIvVipLl4Title.textSize = 20f
            binding.mtsubVipIvVipMdIcon.layoutParams.height = 24.dp
            binding.mtsubVipIvVipMdIcon.layoutParams.width = 24.dp
        }
        // Runs after selectProduct was chosen by updateProductInfo, so the agreement text and
        // submit titles describe that product.
        updateAgreementUI(true)
        val customParams = HashMap<String, String>(mMTSubWindowConfig.pointArgs.customParams)
        StatisticsUtils.vipCommonDialogEvent(
            eventId = "vip_halfwindow_beauty_beans_price_exp",
            product_id = data.product_id,
            customParams = customParams
        )
    }

    /**
     *  订阅
     */
    private fun updateSubInfo(functionData: GetEntranceProductsByFunctionData) {
        // Renders the purchase row from the first product of purchase_info when present, then
        // builds the subscription list from sub_info. Running it again after a reload creates a
        // fresh adapter and layout manager.
        functionData.purchase_info?.let {
            binding.mtsubVipIvVipSubMdTitle.text = it.products[0].title
            if (it.products[0].explain.isNotEmpty()) {
                //原来的价格
                binding.mtsubVipIvVipLl2.layoutParams.height = 73.dp
                binding.mtsubVipIvVipSubMdOriginalPrice.visibility = VISIBLE
                binding.mtsubVipIvVipSubMdOriginalPrice.text = it.products[0].explain
                if (it.products[0].explain_line) {
                    binding.mtsubVipIvVipSubMdOriginalPrice.paint.flags =
                        Paint.STRIKE_THRU_TEXT_FLAG
                }
            }
            //促销标签
            if (it.products[0].promotion_banner.isNotEmpty()) {
                binding.mtsubVipVVipSubMdPromotionLayout.visibility = VISIBLE
                binding.mtsubVipVVipSubProductPromotionBanner?.text =
                    it.products[0].promotion_banner
                // Splits width between the title and the banner when both are too long to fit.
                handleSubInfoWidgetWidth(
                    it.products[0].title,
                    it.products[0].promotion_banner
                )
            } else {
                binding.mtsubVipVVipSubMdPromotionLayout.visibility = GONE
            }
            payProduct = it.products[0]

            //进行曝光
            val customParams = HashMap<String, String>(mMTSubWindowConfig.pointArgs.customParams)
            StatisticsUtils.vipCommonDialogEvent(
                eventId = "vip_halfwindow_beauty_beans_price_exp",
                product_id = payProduct.product_id,
                customParams = customParams
            )
        }
        if (functionData.purchase_info == null) {
            // Without purchase data the single-purchase row is hidden entirely.
            binding.mtsubVipIvVipLl2.visibility = GONE
        }
        val subInfo = functionData.sub_info
        subInfo?.let {
            // select equal to 1 opens on the subscription side; any other value opens on the
            // single-purchase side and makes payProduct the selection.
            selectPayOrSub(it.select == 1)
            binding.mtsubVipIvVipTitle.text = it.title
            if (it.title_explain != null) {
                binding.mtsubVipIvVipSubTitle.visibility = VISIBLE
                binding.mtsubVipIvVipSubTitle.text = it.title_explain
                if (it.explain_line) {
                    binding.mtsubVipIvVipSubTitle.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                }
                binding.mtsubVipRvVipSubVipProducts.apply {
                    (layoutParams as FrameLayout.LayoutParams).topMargin = 56.dp
                    // Checking the count keeps repeated renders from stacking a second decoration.
                    if (itemDecorationCount == 0) {
                        addItemDecoration(
                            VipSubItemDecoration(
                                16f.dp,
                                2f.dp,
                                true
                            )
                        )
                    }
                }
            } else {
                binding.mtsubVipIvVipSubTitle.visibility = GONE
                binding.mtsubVipRvVipSubVipProducts.apply {
                    (layoutParams as FrameLayout.LayoutParams).topMargin = 47.dp
                }
            }
            //rv
            binding.mtsubVipRvVipSubVipProducts.apply {
                val adapter = VipSubProductAdapter(
                    this@MDSubDialogFragment,
                    binding.mtsubVipRvVipSubVipProducts,
                    false
                )
                val layoutManager = CenterLayoutManagerWithInitPosition(context, RecyclerView.HORIZONTAL)
                // Applies an initial scroll offset only when the selected item is past the first.
                // The offset is (screenWidthPx minus 107dp) / 2; for example, a 1080px screen at
                // density 3 gives (1080 - 321) / 2 = 379.5, truncated to 379.
                if (adapter.getSelectedPosition() != RecyclerView.NO_POSITION && adapter.getSelectedPosition() > 0) {
                    val screenWidth: Float =
                        (this.screenWidthPx - 107f.dp) / 2f
                    layoutManager.setInitPosition(adapter.getSelectedPosition(), screenWidth.toInt())
                }
                this@MDSubDialogFragment.productLayoutManager = layoutManager
                setLayoutManager(layoutManager)
                this.adapter = adapter
                productAdapter = adapter
                productListData = it.products
                // An empty product list leaves the adapter with no data set.
                if (!productListData.isNullOrEmpty()) {
                    productAdapter?.setDataSet(ProductListData(productListData))
                }
                adapter.notifyDataSetChanged()
            }

        }


    }

    /**
     * The available width is screenWidthDp minus 141, converted to pixels. The title is measured
     * at 16 * density and the tag at 11 * density. When both fit, nothing changes. For example,
     * 360dp at density 3 gives 657px: if the title and tag are each over their 60% and 40% shares
     * (394.2 and 262.8), the widths become 394 and 262. If the title fits within 60%, the tag gets
     * the rest. Otherwise the title gets what the tag leaves.
     */
    private fun handleSubInfoWidgetWidth(productInfo: String, tag: String) {
        this.activity?.also {
            val startText =
                it.resources.configuration.screenWidthDp - 141
            // Screens 141dp wide or narrower are logged and left at their layout widths.
            if (startText <= 0) {
                SSLog.d(TAG, "auto width failure $startText")
                return
            } else {
                val density = it.resources.displayMetrics.density
                val size = startText * density
                val textPaint = Paint()
                textPaint.textSize = 16 * density //16sp
                val usedProduct = textPaint.measureText(productInfo)
                textPaint.textSize = 11 * density //11sp
                val usedTag = textPaint.measureText(tag)
                if (usedProduct + usedTag > size) { //意味着排不下了
                    SSLog.d(TAG, "size $size $usedProduct $usedTag")
                    val valueSizeTemp = (size * 6) / 10f // 60%的宽度
                    val tagSizeTemp = (size * 4) / 10f // 40%的宽度
                    if (usedProduct > valueSizeTemp && usedTag > tagSizeTemp) {
                        binding.mtsubVipIvVipSubMdTitle.layoutParams.width = valueSizeTemp.toInt()
                        binding.mtsubVipVVipSubProductPromotionBanner.layoutParams.width =
                            tagSizeTemp.toInt()
                    } else if (usedProduct <= valueSizeTemp) {
                        binding.mtsubVipVVipSubProductPromotionBanner.layoutParams.width =
                            (size - usedProduct).toInt()
                    } else {
                        binding.mtsubVipIvVipSubMdTitle.layoutParams.width =
                            (size - usedTag).toInt()
                    }
                }
            }
        }
    }

    private fun getVipInfo() {
        //获取会员信息
        if (!AccountsBaseUtil.isUserLogin()) {
            //未登录
            onlyUpdateUserInfoUI()
            binding.mtsubVipIvVipSubMeidouLl.visibility = INVISIBLE
            return
        }
        binding.mtsubVipIvVipSubMeidouLl.visibility = VISIBLE
        // The VIP info and balance requests run independently; each updates only its own views.
        VipSubApiHelper.getVipInfo(
            mMTSubWindowConfig.appId,
            mMTSubWindowConfig.vipGroupId,
            object : OnMTSubRequestResultCallback<VipInfoByEntranceData> {
                override fun onSubRequestSuccess(response: VipInfoByEntranceData) {
                    onlyUpdateUserInfoUI(response)
                }
            }, mMTSubWindowConfig.entranceBizCode, mMTSubWindowConfig.pointArgs.traceId
        )
        //更新美豆信息
        MTSub.getVirtualCurrencyBalance(
            mMTSubWindowConfig.appId,
            object : MTSub.RequestCallback<VirtualCurrencyBalanceData> {
                override fun onCallback(requestBody: VirtualCurrencyBalanceData) {
                    // Both balances are stored separately for the sufficiency checks, while the
                    // view shows the total amount. On failure the previous counts stay.
                    meidouCount = requestBody.meidouBalance
                    meiyeCount = requestBody.meiyeBalance
                    binding.mtsubVipIvVipSubMeidouCount.text =
                        requestBody.total_amount.toString()
                }

                override fun onFailure(error: ErrorData) {
                }
            }, mMTSubWindowConfig.pointArgs.traceId
        )
    }

    /**
     * The default argument reads the cached VIP info, so calls without a response still fill in
     * the VIP description.
     */
    private fun onlyUpdateUserInfoUI(vipInfo: VipInfoByEntranceData? = VipSubDataStore.getVipInfo()) {
        if (AccountsBaseUtil.isUserLogin()) {
            binding.mtsubVipIvVipSubUserAvatar.visible()
            Glide.with(binding.mtsubVipIvVipSubUserAvatar).load(AccountsBaseUtil.getAvatarUrl())
                .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                .into(binding.mtsubVipIvVipSubUserAvatar)
            binding.mtsubVipIvVipSubAvatar.gone()
            binding.mtsubVipIvVipSubException.gone()
        } else {
            binding.mtsubVipIvVipSubAvatar.visible()
            binding.mtsubVipIvVipSubUserAvatar.gone()
            binding.mtsubVipIvVipSubException2.gone()
            binding.mtsubVipIvVipSubException2Bg.gone()
        }
        val userName = AccountsBaseUtil.getUserName()
        binding.mtsubVipTvVipSubUserName.text =
            if (userName.isNullOrBlank()) ResourcesUtils.getString(R.string.mtsub_vip__dialog_click_login) else userName
        binding.mtsubVipTvVipSubUserName.requestLayout()
        binding.mtsubVipTvVipSubVipInfo.text = VipSubStringHelper.getUserVipDesc(vipInfo)
    }

    override fun onSubProductSelected(
        product: ProductListData.ListData,
        position: Int,
        isSelected: Boolean
    ) {
        //VIP套餐item
        val customParams = HashMap<String, String>(mMTSubWindowConfig.pointArgs.customParams)
        StatisticsUtils.vipCommonDialogEvent(
            eventId = "vip_halfwindow_beauty_beans_price_click",
            product_id = product.product_id,
            customParams = customParams
        )
        // selectPayOrSub(true) does not change selectProduct, so assigning the product afterwards
        // keeps the adapter's choice.
        selectPayOrSub(true)
        selectProduct = product
        // Scrolling only once the list has been laid out with a width, and only for a real
        // position, avoids scrolling an unmeasured view.
        if (binding.mtsubVipRvVipSubVipProducts.width > 0) {
            if (RecyclerView.NO_POSITION != position) {
                productLayoutManager?.smoothScrollToPosition(
                    binding.mtsubVipRvVipSubVipProducts, null, position
                )
            }
        }
        updateAgreementUI(false)
    }

    /**
     * Spends balance on a product without a payment order. It sends function details and a copy of
     * pointArgs.transferData as JSON strings, and ConsumeMeidouTransferCallback handles the reply
     * with the product and this fragment. With no function_info the function JSON is "{}".
     */
    private fun toConsumeMeidou(data: ProductListData.ListData) {
        fragmentActivity?.also {
            VipSubLoadingDialog.showIfNotExist(
                it,
                mMTSubWindowConfig.themePathInt
            )
        }
        val map = JSONObject()
        functionData?.function_info?.let { function_info ->
            map.put("function_code", function_info.function_code)
            map.put("function_name", function_info.function_name)
            map.put("function_type", function_info.function_type)
            map.put("free_limit", function_info.free_limit)
            map.put("device_type", 1)
            map.put(
                "oper_system",
                SystemUtils.isPad(RuntimeInfo.applicationContext)
            )
        }
        val transferData = JSONObject()
        for ((key, value) in mMTSubWindowConfig.pointArgs.transferData) {
            transferData.put(key, value)
        }
        TransferDataRequest(
            TransferData(
                map.toString(), "",
                transferData.toString(), mMTSubWindowConfig.pointArgs.traceId
            )
        ).subRequestPost(
            ConsumeMeidouTransferCallback(data, this),
            TransferIdData::class.java
        )
    }

    /**
     * isSub is true when called after a completed payment. If consumption is enabled it consumes
     * the function, then closes the dialog on success or shows the server message on failure.
     * Otherwise, after a payment it only hides the loading dialog and leaves closing to the
     * success dialog's button; for other callers it closes and shows a success toast.
     */
    fun isToConsumeFunction(isSub: Boolean = false) {
        if (mIsPayAndConsume) {
            fragmentActivity?.also {
                VipSubLoadingDialog.showIfNotExist(
                    it,
                    mMTSubWindowConfig.themePathInt
                )
            }
            MTSub.functionUserConsume(
                mMTSubWindowConfig.appId,
                mMTSubWindowConfig.functionModel.functionCode,
                mMTSubWindowConfig.functionModel.functionCount,
                mMessageId,
                object : MTSub.RequestCallback<ConsumeData> {
                    override fun onCallback(data: ConsumeData) {
                        VipSubLoadingDialog.hide(fragmentActivity)
                        // A false result keeps the dialog open with no message.
                        if (data.result) {
                            if (!isSub) {
                                MTSubToast.show("购买成功")
                            }
                            mMTSubWindowConfig.vipWindowCallback?.onFunctionConsume()
                            val background = binding.mtsubVipVSubBackground
                            val container = binding.mtsubVipClVipSubDialogCard
                            VipSubFragmentPartOfAnimator.startDialogDismissAnimator(
                                background,
                                container,
                                this@MDSubDialogFragment
                            )
                        }
                    }

                    override fun onFailure(error: ErrorData) {
                        VipSubLoadingDialog.hide(fragmentActivity)
                        showVipSubToastDialog(error.message)
                    }
                },
                mMTSubWindowConfig.pointArgs.traceId,
                mCustomData
            )
            return
        }

        VipSubLoadingDialog.hide(fragmentActivity)
        if (!isSub) {
            val background = binding.mtsubVipVSubBackground
            val container = binding.mtsubVipClVipSubDialogCard
            VipSubFragmentPartOfAnimator.startDialogDismissAnimator(background, container, this)
            MTSubToast.show("购买成功")
        }
    }

    private fun toPay(
        data: ProductListData.ListData

    ) {
        // Calls made while an order is in flight are ignored. The flag becomes true only in
        // onSubRequestStart.
        if (!isPayNow.get()) {
            MTSub.setCustomLoadingCallback(MTVipSubGlobalHelper.getGlobalPayDialogCallback())
            MTVipSubGlobalHelper.register(payDialogCallback)
            // This copy carries product-specific keys for the click, success and failure events
            // without changing pointArgs.customParams.
            val customParams = ConcurrentHashMap<String, String>(mMTSubWindowConfig.pointArgs.customParams)
            customParams["product_type"] = data.product_type.toString()
            customParams["product_id"] = data.product_id
            customParams["price"] = data.getPaymentAmountYuan(2)
            customParams["business_trace_id"] = mMTSubWindowConfig.pointArgs.traceId
            customParams["money_unit"] = data.promote_product_price?.money_symbol ?: ""
            // The position is one-based in productListData. For example, the second subscription
            // gives "2", while payProduct, which is not in that list, gives 0 and so "0".
            customParams["position_id"] =
                (this@MDSubDialogFragment.productListData.indexOf(data) + 1).toString()
            customParams["sub_period"] = data.subPeriod.toString()
            SubXmlStatisticsUtils.vipHalfWindowPayClick(
                customParams,
                mMTSubWindowConfig.pointArgs,
                data
            )
            // Copies the tracking fields into transferData before the order is created, so they
            // travel with the order.
            if (mMTSubWindowConfig.isFillBigData) {
                mMTSubWindowConfig.pointArgs.transferData["material_id"] = mMTSubWindowConfig.pointArgs.materialId
                mMTSubWindowConfig.pointArgs.transferData["model_id"] = mMTSubWindowConfig.pointArgs.modelId
                mMTSubWindowConfig.pointArgs.transferData["function_id"] = mMTSubWindowConfig.pointArgs.functionId
                mMTSubWindowConfig.pointArgs.transferData["source"] =
                    mMTSubWindowConfig.pointArgs.source.toString()
                mMTSubWindowConfig.pointArgs.transferData["touch_type"] =
                    mMTSubWindowConfig.pointArgs.touch.toString()
                mMTSubWindowConfig.pointArgs.transferData["location"] =
                    mMTSubWindowConfig.pointArgs.location.toString()
                mMTSubWindowConfig.pointArgs.transferData["activity"] = mMTSubWindowConfig.pointArgs.activity
            }
            // Every customParams entry overwrites any transferData entry with the same key.
            if (mMTSubWindowConfig.isFillBigDataAll) {
                mMTSubWindowConfig.pointArgs.customParams.entries.forEach {
                    mMTSubWindowConfig.pointArgs.transferData[it.key] = it.value
                }
            }
            MTSub.setCashierTheme(mMTSubWindowConfig.themePathInt)
            VipSubApiHelper.createSubProductOrder(activity,
                data,
                AccountsBaseUtil.uid,
                mMTSubWindowConfig.pointArgs.transferData,
                object : OnMTSubRequestResultCallback<ProgressCheckData> {
                    override fun onSubRequestStart() {
                        this@MDSubDialogFragment.isPayNow.set(true)
                    }

                    override fun onSubRequestSuccess(response: ProgressCheckData) {
                        // The order id is added only on success, so only the success event carries
                        // it.
                        customParams["order_id"] =
                            response.transaction_id.toString()
                        SubXmlStatisticsUtils.vipHalfWindowPaySuccess(
                            customParams,
                            mMTSubWindowConfig.pointArgs,
                            data
                        )
                        mMTSubWindowConfig.vipWindowCallback?.onPayResult(
                            PayResultData(true, false), data
                        )
                        // The success dialog is shown before consumption starts; its button is
                        // what closes this fragment on the payment-only path.
                        showPaySuccessDialog(data, response)
                        isToConsumeFunction(true)
                    }

                    override fun onSubRequestFailed(error: ErrorData) {
                        SubXmlStatisticsUtils.vipHalfWindowPayFailed(
                            customParams,
                            mMTSubWindowConfig.pointArgs,
                            data,
                            error
                        )
                        val payResultData = PayResultData(false, false)
                        payResultData.errorData = error
                        mMTSubWindowConfig.vipWindowCallback?.onPayResult(payResultData, data)

                        // H5 is told about cancel or failure before any of the early returns
                        // below.
                        if (error.isCancelErrorCode()) {
                            callbackH5?.onPayCancelled()
                        } else {
                            callbackH5?.onPayFailed()
                        }
                        //支付、订阅失败的回调这里处理一下
                        if (error.isUnNotifyErrorCode()) {// 不弹窗
                            return
                        }
                        if (error.isProductPromotionAlready()) {//您已经享受过首次优惠，无法再次购买
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_promotion_already)
                        } else if (error.isErrorCode("30009")) {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_suspended_error)
                        } else if (error.isProductAlreadyOwned()) {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_already_owned)
                        } else if (error.isCancelErrorCode()) {

                            // Either way the popup configuration for the cancelled product is
                            // fetched; only the callback that shows the popup differs.
                            if (mMTSubWindowConfig.retainDialogVisible) {// 需要弹窗提示
                                VipSubApiHelper.getPopupConfig(
                                    mMTSubWindowConfig.appId,
                                    mMTSubWindowConfig.entranceBizCode,
                                    data.popup_keys,
                                    data.productId,
                                    mMTSubWindowConfig.pointArgs.traceId,
                                    PopupAlertCallback(this@MDSubDialogFragment, data)
                                )
                            } else {
                                VipSubApiHelper.getPopupConfig(
                                    mMTSubWindowConfig.appId,
                                    mMTSubWindowConfig.entranceBizCode,
                                    data.popup_keys,
                                    data.productId,
                                    mMTSubWindowConfig.pointArgs.traceId,
                                    PopupStyleCallback(this@MDSubDialogFragment, data)
                                )
                            }
                        } else if (error.isWeChatNotInstalled()) {
                            // 2 is used for the WeChat case and 1 for the Alipay case.
                            showUninstallDialog(2)
                        } else if (error.isAlipayNotInstalled()) {
                            showUninstallDialog(1)
                        } else if (error.isGooglePlayUnLogin() || error.isGooglePlayCommonError()) {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed)
                        } else if (error.isNetworkConnectionError()) {
                            showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                        } else if (error.isDeviceChange()) {
                            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail)
                        } else if (error.repay) {//再次支付
                            showVipSubToastDialog(error.message)
                        } else if (error.thirdAccountAlreadyFree) {//第三方账户已免费
                            showVipSubToastDialog(error.message)
                        } else if (error.unAddWhiteList) {//第三方账户或设备未加白名单
                            showVipSubToastDialog(error.message)
                        } else if (error.isPayFinish) {// 支付完成
                            // A finished payment that still reported failure offers a retry dialog
                            // carrying the error code.
                            showRetryPayDialogOnPayFailed(data, error.error_code)
                        } else {
                            showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
                        }
                    }

                    // Runs after both success and failure. It clears the in-flight flag so another
                    // order can start, hides any loading dialog and drops the pay-dialog callback
                    // registered in toPay.
                    override fun onSubRequestComplete() {
                        this@MDSubDialogFragment.isPayNow.set(false)
                        mMTSubWindowConfig.vipWindowCallback?.onSubPaymentImp()
                        mMTSubWindowConfig.vipWindowCallback?.onSubPaymentClk()
                        VipSubLoadingDialog.hide(fragmentActivity)
                        MTVipSubGlobalHelper.unregister(payDialogCallback)
                    }

                }, mMTSubWindowConfig.appId, mMTSubWindowConfig.payCheckDelayTime, null, customParams,
                traceId = mMTSubWindowConfig.pointArgs.traceId
            )
        }
    }

    @Suppress("LongMethod")
    internal fun showPaySuccessDialog(
        selectedProduct: ProductListData.ListData,
        request: ProgressCheckData
    ) {
        // Nothing is shown when no activity can be obtained, and the dialog then stays open.
        val activity = getActivityAtSafe() ?: return
        VipSubDialogTypeHelper.showPaySuccessDialog(
            activity,
            mMTSubWindowConfig.themePathInt,
            null,
            selectedProduct,
            mMTSubWindowConfig.payDialogOkCountDown,
            mMTSubWindowConfig.alertBackgroundImage,
            object : VipSubDialogTypeHelper.OnDialogClickListener {
                // Reports the final paid result (true, true) to the callback, unlike the (true,
                // false) sent when the order succeeded, then animates the half-screen closed.
                override fun onButtonClick() {
                    callbackH5?.onPaySuccessData(request, selectedProduct)
                    mMTSubWindowConfig.vipWindowCallback?.onPayResult(
                        PayResultData(true, true),
                        selectedProduct
                    )
                    mMTSubWindowConfig.vipWindowCallback?.onPaySuccessfulDialogClose(
                        selectedProduct
                    )
                    val background = binding.mtsubVipVSubBackground
                    val container = binding.mtsubVipClVipSubDialogCard
                    VipSubFragmentPartOfAnimator.startDialogDismissAnimator(
                        background,
                        container,
                        this@MDSubDialogFragment
                    )
                }
            },
        )
    }

    /**
     *  弹窗提示支付失败，再重新支付一次
     */
    internal fun showRetryPayDialogOnPayFailed(
        product: ProductListData.ListData,
        errorCode: String
    ) {
        val activity = getActivityAtSafe() ?: return
        VipSubDialogTypeHelper.showRepayDialog(
            activity, mMTSubWindowConfig.themePathInt,
            product,
            mMTSubWindowConfig.vipWindowCallback,
            object : VipSubDialogTypeHelper.OnDialogClickListener {
                override fun onButtonClick() {
                    // Retrying re-enters the full submit path, so the agreement and login checks
                    // run again.
                    onProductPaymentSubmitClick(product)
                }
            }, errorCode
        )
    }

    /**
     * The gate runs in order: the style 3 agreement, the style 4 agreement, then login. Only a
     * logged-in user who passes both agreement checks reaches onProductPayment.
     */
    fun onProductPaymentSubmitClick(data: ProductListData.ListData) {
        if (!isCurrentPay && !binding.mtsubVipIvVipProtocolAgreement3.isSelected
            && data.check_box.must_check
        ) {
            // An unchecked style 3 agreement shows the hint bubble when the agreement URL is
            // empty, the product is not must-check, or product_type is 4, except on the Google
            // channel. Otherwise the protocol view is left to vipWindowCallback, and nothing
            // happens when that callback is null.
            if ((mMTSubWindowConfig.vipAgreementUrl.isEmpty() || !data.isMustCheck() || data.product_type == 4)
                && !RuntimeInfo.isGoogleSubChannel
            ) {
                popHintLayout()
            } else {
                getActivity()?.also {
                    // The agreement URL is passed in a mutable holder so
                    // ProductProtocolViewCallback can read and change it.
                    val vipAgreementUrl = Ref.ObjectRef<String>()
                    vipAgreementUrl.element = mMTSubWindowConfig.vipAgreementUrl
                    val callback = mMTSubWindowConfig.vipWindowCallback
                    if (callback != null) {
                        callback.needShowHalfWindowProtocolView(data.check_box.protocol_type,
                            data,
                            ProductProtocolViewCallback(vipAgreementUrl, it, this@MDSubDialogFragment, data))
                    }
                }
            }
            return
        }
        // The style 4 gate is skipped entirely on the Google subscription channel.
        if (isCurrentPay && !binding.mtsubVipIvVipProtocolAgreement4.isSelected
            && data.check_box.must_check && !RuntimeInfo.isGoogleSubChannel
        ) {
            popHintLayout()
            return
        }
        if (AccountsBaseUtil.isUserLogin()) {
            onProductPayment(data)
        } else {
            onUserLoginClick()
        }
    }

    private fun onProductPayment(data: ProductListData.ListData) {
        // Stops with the network-error toast before any balance check or order.
        if (!NetworkUtils.isNetworkEnable(context)) {
            showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error)
            return
        }
        if (data.pay_scene == 1
            || data.pay_scene == 3
            || data.pay_scene == 2
        ) {//金豆支付 需要进行判断 金豆是否足够
            // A null price does nothing at all for balance products.
            val price = data.product_price?.price
            if (price != null) {
                // For example, price 10 and quantity 3 need 30. pay_scene 1 with meidouCount 25
                // opens recharge. pay_scene 3 with meiyeCount 10 and meidouCount 25 has 35 and
                // consumes. pay_scene 2 always opens recharge.
                if (data.pay_scene == 1 && price * data.quantity > meidouCount
                    || data.pay_scene == 3 && price * data.quantity > meiyeCount + meidouCount
                    || data.pay_scene == 2
                ) {//豆不足 需要引入充值
                    val recharge = MDRechargeFragment()
                    fragmentActivity?.apply {
                        recharge.openRechargeMDFragment(
                            this,
                            mMTSubWindowConfig,
                            object : MDRechargeFragment.MDRechargeCallback {
                                override fun rechargeOk() {
                                    // After a recharge the product list and the balances are both
                                    // refreshed, so the next sufficiency check uses the new
                                    // counts.
                                    reloadProductList()
                                    MTSub.getVirtualCurrencyBalance(
                                        mMTSubWindowConfig.appId,
                                        RechargeOkCallback(this@MDSubDialogFragment),
                                        mMTSubWindowConfig.pointArgs.traceId
                                    )
                                }
                            }, mdRechargeBizCode, mdRechargeAppId
                        )
                    }
                } else { //豆足够走消耗流程
                    toConsumeMeidou(data)
                }
            }
        } else {
            toPay(data)
        }
    }

    /**
     * Places the tips bubble 17dp left of and 35dp above the active checkbox's window position. It
     * always shows selectProduct's check tips, even when another product was submitted, and fades
     * out after 2000ms.
     */
    private fun popHintLayout() {
        val view =
            if (isCurrentPay) binding.mtsubVipIvVipProtocolAgreement4 else binding.mtsubVipIvVipProtocolAgreement3
        val aLocation = IntArray(2)
        view.getLocationInWindow(aLocation)
        binding.mtsubVipLlVipSubProtocolAgreementTips.x = aLocation[0].toFloat() - 17.dp
        binding.mtsubVipLlVipSubProtocolAgreementTips.y = aLocation[1].toFloat() - 35.dp
        binding.mtsubVipTvVipSubProtocolAgreementTipsText.text = selectProduct.check_box.check_tips
        binding.mtsubVipLlVipSubProtocolAgreementTips.alpha = 1f
        binding.mtsubVipLlVipSubProtocolAgreementTips.visible()
        binding.mtsubVipLlVipSubProtocolAgreementTips.postDelayed({ startProtocolAgreementTipsHideAnimation() }, 2000)
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume updates the login state and balances after returning from
        // login or recharge screens.
        getVipInfo()
    }

    private fun startProtocolAgreementTipsHideAnimation() {
        // Skips the fade when the fragment is no longer active or the bubble was already hidden.
        // Otherwise alpha goes to 0 over 200ms and the bubble is then set to gone.
        if (this.isActive() && binding.mtsubVipLlVipSubProtocolAgreementTips.visibility == View.VISIBLE) {
            binding.mtsubVipLlVipSubProtocolAgreementTips?.animate()?.alpha(0f)
                ?.setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.mtsubVipLlVipSubProtocolAgreementTips?.gone()
                    }
                })?.setDuration(200)?.start()
        }
    }

    /**
     * Resource-id overload, resolved through getActivityAtSafe; the string overload below uses
     * fragmentActivity instead.
     */
    fun showVipSubToastDialog(@StringRes msg: Int) {
        getActivityAtSafe()?.let {
            VipSubToastHelper.showVipSubToastDialog(
                mMTSubWindowConfig.themePathInt,
                msg,
                it
            )
        }
    }

    fun showVipSubToastDialog(msg: String) {
        fragmentActivity?.let {
            VipSubToastHelper.showVipSubToastDialog(
                mMTSubWindowConfig.themePathInt,
                msg,
                it
            )
        }
    }

    /**
     *  缺失微信 or 支付宝弹窗通知
     */
    internal fun showUninstallDialog(type: Int) {
        fragmentActivity?.apply {
            VipSubDialogTypeHelper.showUninstallDialog(
                this,
                mMTSubWindowConfig.themePathInt,
                UninstallDialogClickListener(this, type)
            )
        }
        // Closes the SDK pay dialog even when fragmentActivity is null and no uninstall dialog is
        // shown.
        MTSub.closePayDialog()
    }

    override fun onSubProductExp(product: ProductListData.ListData, position: Int) {
        //进行曝光
        val customParams = HashMap<String, String>(mMTSubWindowConfig.pointArgs.customParams)
        StatisticsUtils.vipCommonDialogEvent(
            eventId = "vip_halfwindow_beauty_beans_price_exp",
            product_id = product.product_id,
            customParams = customParams
        )
    }

    /**
     * Does nothing in this dialog.
     */
    override fun onVipUplevelButtonClick(product: ProductListData.ListData, position: Int) {

    }

    /**
     * When a countdown reaches zero, the countdown positions are cleared and the products are
     * reloaded, which also resets selectProduct to the default.
     */
    override fun countDownMakeZero() {
        productAdapter?.countDownHelper?.removeAllPosition()
        reloadProductList()
    }

    companion object {
        const val TAG = "MDSubDialogFragment"
        /**
         * Treats a ConcurrentModificationException during the lookup as not shown, after logging
         * it.
         */
        fun isShown(fm: FragmentManager): Boolean {
            try {
                val fragment =
                    fm.findFragmentByTag(TAG) as? MDSubDialogFragment
                return fragment != null && fragment.isAdded
            } catch (e: ConcurrentModificationException) {
                SSLog.e(
                    TAG, e, "ConcurrentModificationException: ${e.message}"
                )
                return false
            }
        }

        /**
         * Does nothing when no fragment with the TAG is found; otherwise it runs the same dismiss
         * animation as a background tap.
         */
        fun close(activity: FragmentActivity) {
            val fragment =
                activity.supportFragmentManager.findFragmentByTag(TAG) as? MDSubDialogFragment
            fragment?.closeDialogFragment()
        }
    }
}
