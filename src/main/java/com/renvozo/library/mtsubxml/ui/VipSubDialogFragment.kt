/*
 * Builds the subscription half window on top of VipSubDialogPresenter, which owns the data and
 * requests while this fragment owns the views and the host callbacks. The full constructor wires
 * the presenter, tags the caller's point args and puts the theme in the arguments. show() only
 * starts the loading dialog and presenter.initData(); onCreate then feeds the presenter, and
 * onViewCreated builds the product adapter that both sides share. A payment runs from the submit
 * click through checkProductPaymentSubmit (agreement tick, then sign-in), then toPay, where a host
 * callback may stop it before the presenter submits the order.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.ext.extraExplain
import com.renvozo.library.mtsubxml.api.ext.mainExplain
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogFragmentVipSubBinding
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.ui.product.OnVipSubProductAdapterListener
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.getActivityAtSafe
import com.renvozo.library.mtsubxml.util.visibleOrGone
import com.renvozo.library.mtsubxml.widget.RetentionTriggerManager

/**
 * 订阅半窗：展示入口的商品、会员状态和协议，选中商品后经收银台支付。
 * The data, requests and payment live in VipSubDialogPresenter; this fragment holds the views.
 * show() does not add the fragment: the presenter loads the products first and adds it under the
 * tag "VipSubDialogFragment" only when the entrance has products.
 */
class VipSubDialogFragment : BaseVipSubDialogFragment, View.OnClickListener,
    OnVipSubProductAdapterListener {

    /**
     * Cleared in onDestroyView; code that can run after the view is gone reads _binding with null
     * checks instead of binding.
     */
    private var _binding: MtsubVipDialogFragmentVipSubBinding? = null

    /**
     * Set in onCreateViewWithTheme; reading it before then throws.
     */
    val binding: MtsubVipDialogFragmentVipSubBinding
        get() = _binding!!

    /**
     * Null only after the no-arg constructor, which the framework uses when it recreates the
     * fragment; onCreate then dismisses at once.
     */
    private val _presenter: VipSubDialogPresenter?

    internal val presenter: VipSubDialogPresenter
        get() = _presenter!!

    /**
     * Replaced by the constructor's config; the default instance is only seen after the no-arg
     * constructor.
     */
    internal var config: MTSubWindowConfigForServe = MTSubWindowConfigForServe()

    /**
     * Set only by the full constructor; the loading dialog, banner and payment checks skip their
     * work while it is null.
     */
    var fragmentActivity: FragmentActivity? = null

    private var onVipSubStateCallback: MTSubXml.OnVipSubStateCallback? = null

    var callbackH5: OnVipSubStateCallbackH5? = null

    var bannerView: VipSubFragmentPartOfBannerView? = null

    /**
     * Entrance whose products are shown; the presenter switches it with the tabs.
     */
    var mBizCode: String = ""

    /**
     * 1 for the first entrance tab, 2 for the second.
     */
    var productTabType = 1

    /**
     * Where the last payment started: 0 from the submit button, other values from retain popups.
     */
    var paySource = 0

    /**
     * This class only reads it: it is handed to toPay from the submit button and from retain
     * payments.
     */
    var ownPayPlatform: MTSubConstants.OwnPayPlatform? = null

    /**
     * Set to true when a retain popup starts a payment; this class never resets it.
     */
    var isPayRetain = false

    var payRetainDialogShown = false

    val mtsub_vip__iv_vip_protocol_agreement: TextView?
        get() = _binding?.mtsubVipIvVipProtocolAgreement

    val mtsub_vip__rv_vip_sub_banner_logo: ImageView?
        get() = _binding?.mtsubVipRvVipSubBannerLogo

    /**
     * Used when the framework re-creates the fragment: with no presenter, onCreate dismisses and
     * the other lifecycle methods skip presenter work.
     */
    constructor() : super() {
        _presenter = null
    }

    constructor(
        activity: FragmentActivity,
        inputConfig: MTSubWindowConfigForServe,
        h5callback: OnVipSubStateCallbackH5? = null
    ) : super() {
        // Read from the config before the presenter is built, because the presenter's constructor
        // takes it.
        this.onVipSubStateCallback = inputConfig.vipWindowCallback
        this.callbackH5 = h5callback
        this.config = inputConfig
        this.fragmentActivity = activity
        this.mBizCode = inputConfig.entranceBizCode
        this._presenter = VipSubDialogPresenter(activity, this, inputConfig, onVipSubStateCallback, h5callback)
        // Sets MTSub's access token before the presenter sends any request.
        MTSub.setUserIdAccessToken(AccountsBaseUtil.getAccessToken())
        // Writes into the caller's own pointArgs maps: both transferData and customParams get
        // half_window_type "0" and business_trace_id copied from traceId.
        inputConfig.pointArgs.transferData["half_window_type"] = "0"
        inputConfig.pointArgs.customParams["half_window_type"] = "0"
        inputConfig.pointArgs.transferData["business_trace_id"] = inputConfig.pointArgs.traceId
        inputConfig.pointArgs.customParams["business_trace_id"] = inputConfig.pointArgs.traceId
        // On first creation savedInstanceState is null, so onCreate hands this bundle to the
        // presenter.
        arguments = Bundle().apply { putInt(KEY_THEME, inputConfig.themePathInt) }
    }

    /**
     * Shows the loading dialog and starts loading the products; the presenter adds the fragment
     * once they arrive.
     */
    fun show() {
        // With no presenter (no-arg path) neither the loading dialog nor loading starts.
        val presenter = _presenter ?: return
        fragmentActivity?.let {
            VipSubLoadingDialog.showIfNotExist(it, config.themePathInt)
        }
        presenter.initData()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // onDialogShow fires for each add made through this overload.
        onVipSubStateCallback?.onDialogShow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val presenter = _presenter
        if (presenter == null) {
            dismiss()
            return
        }
        // Gets the saved bundle after a restore; otherwise the arguments bundle that holds the
        // theme.
        presenter.onCreated(savedInstanceState ?: arguments)
        onVipSubStateCallback?.onSubPageImp()
    }

    override fun onCreateViewWithTheme(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the dialog attaches the returned root itself.
        _binding = MtsubVipDialogFragmentVipSubBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = _presenter ?: return
        binding.mtsubVipIvVipSubClose.setOnClickListener(this)
        binding.mtsubVipLlVipSubProductSubmit.setOnClickListener(this)
        binding.mtsubVipIvVipProtocolAgreementWrap.setOnClickListener(this)
        // Starts with an empty mark; onClick toggles isSelected and the mark from there.
        binding.mtsubVipIvVipProtocolAgreement.text = ""
        binding.mtsubVipRvVipSubVipProducts.apply {
            // The adapter starts on presenter.productListData1 and is stored on the presenter, so
            // the presenter and onResume, onPause and onDestroy can reach it.
            val adapter = VipSubProductAdapter(this@VipSubDialogFragment, this, false)
            adapter.setDataSet(presenter.productListData1)
            presenter.productAdapter = adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            this.adapter = adapter
        }
        // The banner view is only built when an activity is known; otherwise bannerView stays
        // null.
        fragmentActivity?.let {
            bannerView = VipSubFragmentPartOfBannerView(
                binding.mtsubVipRvVipSubBannerRv,
                it,
                binding.layoutAccount,
                onVipSubStateCallback,
                config.pointArgs
            )
        }
        // Order: banner load, user name from the cached VipSubDataStore info, then a fresh
        // vip-info request.
        presenter.loadVipSubBanner()
        onlyUpdateUserInfoUI()
        presenter.getVipInfo()
    }

    override fun onClick(v: View?) {
        // Matches v against the bound views; once the binding is gone every branch is null and no
        // click matches.
        when (v) {
            _binding?.mtsubVipIvVipSubClose -> dismissWithAnimation()
            _binding?.mtsubVipLlVipSubProductSubmit -> onProductPaymentSubmitClick(ownPayPlatform)
            _binding?.mtsubVipIvVipProtocolAgreementWrap -> {
                val agreement = binding.mtsubVipIvVipProtocolAgreement
                // The tick lives in the TextView's isSelected, which checkProductPaymentSubmit
                // reads; ticked shows the check-mark glyph, unticked empty text.
                agreement.isSelected = !agreement.isSelected
                if (agreement.isSelected) {
                    agreement.setText(R.string.mtsub_checkMarkBold)
                } else {
                    agreement.text = ""
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The adapter's countdown runs only while the fragment is resumed; onPause stops it.
        _presenter?.productAdapter?.startCountDown()
    }

    override fun onPause() {
        super.onPause()
        _presenter?.productAdapter?.stopCountDown()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Hides any loading dialog still open, then notifies both the window callback and the H5
        // callback.
        VipSubLoadingDialog.hide(fragmentActivity)
        onVipSubStateCallback?.onDialogDestroy()
        callbackH5?.onDialogClose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is destroyed before the presenter.
        _presenter?.productAdapter?.destroy()
        _presenter?.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    fun dismissWithAnimation() {
        // Uses dismissAllowingStateLoss, so closing does not throw if the activity state is
        // already saved.
        dismissAllowingStateLoss()
    }

    override fun countDownMakeZero() {
        // When the adapter's countdown reaches zero the product list is fetched again.
        _presenter?.reloadProductList()
    }

    override fun onSubProductSelected(product: ProductListData.ListData, position: Int, isClick: Boolean) {
        onlyUpdateSubmitUI(product)
        // The agreement's tick box and text show only for a product that has an agreement.
        _binding?.mtsubVipIvVipProtocolLl.visibleOrGone(_presenter?.isAgreementShown(product) == true)
        // The presenter fills the protocol text for the newly selected product.
        _presenter?.onlyUpdateAgreementUI(product, _binding?.mtsubVipTvVipProtocolAgreement)
    }

    override fun onSubProductExp(product: ProductListData.ListData, position: Int) {
        _presenter?.hwPriceExp(product, position)
    }

    override fun onVipUplevelButtonClick(product: ProductListData.ListData, position: Int) {
    }

    /**
     * Pays for the selected product: agreement and sign-in first, then the cashier.
     */
    internal fun onProductPaymentSubmitClick(
        ownPayPlatform: MTSubConstants.OwnPayPlatform?,
        source: Int = 0,
        isSwitch: Boolean = false
    ) {
        // Recorded before the early returns, so paySource changes even when nothing is paid.
        paySource = source
        val presenter = _presenter ?: return
        // With no selected product nothing happens; otherwise payClick fires before the agreement
        // and sign-in checks.
        val product = presenter.productAdapter?.getSelectedProduct() ?: return
        presenter.payClick(product)
        // block gets null when the agreement still has to be accepted or sign-in failed; then only
        // the log line runs.
        checkProductPaymentSubmit(product, fragmentActivity, isSwitch) { bindId ->
            SSLog.d(TAG, "onProductPaymentSubmitClick,bindId($bindId)")
            if (!bindId.isNullOrEmpty()) {
                // The vip-info refresh is sent alongside the payment, not awaited.
                loadUserInfo()
                toPay(product, ownPayPlatform, bindId, isSwitch)
            }
        }
    }

    /**
     * Calls block with the bound account id once the agreement is ticked and the user is signed
     * in, or with null when the agreement still has to be shown or sign-in failed.
     */
    internal fun checkProductPaymentSubmit(
        product: ProductListData.ListData?,
        activity: FragmentActivity?,
        isSwitch: Boolean = false,
        block: (bindId: String?) -> Unit
    ) {
        // Blocks only when the product shows an agreement, the box is unticked and the channel is
        // not the Google subscription channel.
        if (_presenter?.isAgreementShown(product) == true &&
            _binding?.mtsubVipIvVipProtocolAgreement?.isSelected != true &&
            !RuntimeInfo.isGoogleSubChannel
        ) {
            // The host is asked to show the protocol view, with a callback holding the agreement
            // URL, activity and isSwitch; block(null) runs whether or not it was asked.
            if (activity != null && product != null) {
                onVipSubStateCallback?.needShowHalfWindowProtocolView(
                    product.check_box.protocol_type,
                    product,
                    ProductPaymentProtocolCallback(Ref.ObjectRef<String>().apply { element = config.vipAgreementUrl }, activity, this, product, isSwitch)
                )
            }
            block(null)
            return
        }
        // Captured before loginIfNeed so the callback can tell a new sign-in: false here and
        // logged true fires onAccountLogin on both callbacks; already signed in fires neither.
        val loggedIn = AccountsBaseUtil.isUserLogin()
        AccountsBaseUtil.loginIfNeed(config.themePathInt, product, onVipSubStateCallback, activity) { logged ->
            if (logged && !loggedIn && product != null) {
                onVipSubStateCallback?.onAccountLogin(product)
                callbackH5?.onAccountLogin()
            }
            // On success the bound id is AccountsBaseUtil.uid.
            block(if (logged) AccountsBaseUtil.uid else null)
        }
    }

    internal fun toPay(
        product: ProductListData.ListData?,
        ownPayPlatform: MTSubConstants.OwnPayPlatform?,
        bindId: String,
        isSwitch: Boolean = false
    ) {
        if (product == null) return
        val callback = onVipSubStateCallback
        // With no host callback the order is submitted at once; with one, only isGoNo(true)
        // submits and false drops the payment.
        if (callback == null) {
            _presenter?.submitProductPaymentOnLoginSuccess(bindId, ownPayPlatform, isSwitch, product)
        } else {
            callback.onPayButtonClick(product, object : MTSubXml.IsGoOnSubProduct {
                override fun isGoNo(goNo: Boolean) {
                    if (goNo) {
                        _presenter?.submitProductPaymentOnLoginSuccess(bindId, ownPayPlatform, isSwitch, product)
                    }
                }
            })
        }
    }

    fun loadUserInfo(loginType: Boolean = false) {
        _presenter?.getVipInfo(loginType)
    }

    /**
     * The default reads the cached vip info at call time; nothing happens once the view is gone.
     */
    internal fun onlyUpdateUserInfoUI(vipInfo: VipInfoByEntranceData? = VipSubDataStore.getVipInfo()) {
        val binding = _binding ?: return
        binding.mtsubVipTvVipSubUserName.text = VipSubStringHelper.getUserVipDesc(vipInfo)
    }

    internal fun onlyUpdateSubmitUI(product: ProductListData.ListData) {
        val binding = _binding ?: return
        binding.mtsubVipTvVipSubProductSubmitTitle.text = product.mainExplain
        binding.mtsubVipTvVipSubProductSubmitSubtitle.text = product.extraExplain
        // The subtitle is hidden when extraExplain is empty.
        binding.mtsubVipTvVipSubProductSubmitSubtitle.visibility =
            if (product.extraExplain.isEmpty()) View.GONE else View.VISIBLE
    }

    internal fun onValidContractChanged(contract: Any?) {
        SSLog.d(TAG, "onValidContractChanged($contract)")
    }

    internal fun goneRenewalManagement() {
        _binding?.mtsubVipTvFooterSubRenewalManagement?.visibility = View.GONE
    }

    internal fun onVipAgreementQuestionSpanClick() {
        fragmentActivity?.let { MTSubXml.onVipAgreementQuestionSpanClick(it, config) }
    }

    internal fun showUninstallDialog(type: Int) {
        // The uninstall dialog needs a live activity; closePayDialog runs either way.
        getActivityAtSafe()?.let {
            VipSubDialogTypeHelper.showUninstallDialog(
                it,
                config.themePathInt,
                UninstallDialogClickListener(it, type)
            )
        }
        MTSub.closePayDialog()
    }

    internal fun showPaySuccessDialog(
        product: ProductListData.ListData? = _presenter?.productAdapter?.getSelectedProduct()
    ) {
        // Product defaults to the adapter's selection; the dialog shows only for a non-null
        // product and when paySucceedDialogInvisible is true.
        if (product == null || !config.paySucceedDialogInvisible) return
        getActivityAtSafe()?.let {
            VipSubDialogTypeHelper.showPaySuccessDialog(
                it,
                config.themePathInt,
                onVipSubStateCallback,
                product,
                config.payDialogOkCountDown,
                config.alertBackgroundImage,
                object : VipSubDialogTypeHelper.OnDialogClickListener {
                    override fun onButtonClick() {
                        // The dialog's button closes the H5 side and this window.
                        callbackH5?.onDialogClose()
                        dismissAllowingStateLoss()
                    }
                }
            )
        }
    }

    internal fun showRetryPayDialogOnPayFailed(product: ProductListData.ListData?, errorCode: String) {
        SSLog.d(TAG, "pay failed($errorCode) for ${product?.product_id}")
    }

    internal fun openRedPacket(activity: FragmentActivity, isAuto: Boolean) {
        SSLog.d(TAG, "openRedPacket(auto=$isAuto)")
    }

    internal fun doSomethingBeforeSkip(
        item: ProductListsData.RetainPopup,
        selectedProduct: ProductListData.ListData? = null
    ) {
        val activity = getActivityAtSafe() ?: return
        // onPayment pays the first retain product straight through toPay with the current uid,
        // bypassing the agreement and sign-in checks; an empty retain list pays nothing.
        RetentionTriggerManager.tryShow(activity, item, config, object : RetentionTriggerManager.RetentionCallback {
            override fun onPayment() {
                isPayRetain = true
                item.retain_product_list.firstOrNull()?.let { toPay(it, ownPayPlatform, AccountsBaseUtil.uid) }
            }

            override fun onClose() {
            }

            override fun onFrequencyLimit() {
            }

            override fun onAgreementClick() {
            }
        }, selectedProduct)
    }

    fun showUserExceptionDialog(delayTime: Long) {
        // Nothing is scheduled without a view; after delayTime ms it reads the cached vip info as
        // it is then, and limit_type 1 or 2 shows the account error dialog.
        view?.postDelayed({
            val limitType = VipSubDataStore.getVipInfo()?.vip_info?.limit_type
            if (limitType == 1 || limitType == 2) {
                getActivityAtSafe()?.let {
                    VipSubDialogTypeHelper.showAccountErrorDialog(
                        config.themePathInt,
                        it,
                        ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_user_msg)
                    )
                }
            }
        }, delayTime)
    }

    companion object {
        /**
         * Also the fragment tag looked up by close and isShown.
         */
        private const val TAG = "VipSubDialogFragment"

        /**
         * Does nothing when no fragment with this tag is attached.
         */
        fun close(activity: FragmentActivity) {
            (activity.supportFragmentManager.findFragmentByTag(TAG) as? VipSubDialogFragment)
                ?.dismissAllowingStateLoss()
        }

        fun isShown(fm: FragmentManager): Boolean {
            return fm.findFragmentByTag(TAG) is VipSubDialogFragment
        }

        /**
         * Unlike the instance method, fetches fresh vip info with a new trace id per call; only
         * the success result is handled here.
         */
        fun showUserExceptionDialog(activity: FragmentActivity, theme: Int, appId: Long, vipGroupId: String) {
            VipSubApiHelper.getVipInfo(
                appId,
                vipGroupId,
                object : OnMTSubRequestResultCallback<VipInfoByEntranceData> {
                    override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
                        if (request.vip_info.limit_type == 1 || request.vip_info.limit_type == 2) {
                            VipSubDialogTypeHelper.showAccountErrorDialog(
                                theme,
                                activity,
                                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_user_msg)
                            )
                        }
                    }
                },
                traceId = MTSubUUID.getUUID()
            )
        }
    }
}
