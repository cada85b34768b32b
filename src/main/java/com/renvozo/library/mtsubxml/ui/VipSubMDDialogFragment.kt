/*
 * Shows a two-tab purchase sheet: one tab lists subscription products, the other meidou products,
 * alongside a banner, an account row, an agreement checkbox and footer links.
 * VipSubMDDialogPresenter holds the category, product and banner data and the product adapter.
 * This fragment binds views and answers the adapter's selection, exposure, countdown and level-up
 * callbacks. A purchase runs payClick, onProductPaymentSubmitClick, checkProductPaymentSubmit and
 * toPay, and ends in doPay, which submits through the presenter or passes control to the host
 * callback. Only the secondary constructor creates a presenter, and onViewCreated expects the
 * presenter's data to be loaded already.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.io.exceptionHandler
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsub.core.utils.NetworkUtils
import com.renvozo.library.mtsub.core.utils.SystemUtils
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.NeedShowHalfWindowProtocolViewCallback
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.ext.showChannel
import com.renvozo.library.mtsubxml.api.ext.mainExplain
import com.renvozo.library.mtsubxml.api.ext.extraExplain
import com.renvozo.library.mtsubxml.api.ext.productId
import com.renvozo.library.mtsubxml.api.ext.isMustCheck
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewAdapter
import com.renvozo.library.mtsubxml.base.rv.BaseRecyclerViewData
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManager
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.SubInternalH5PageUrl
import com.renvozo.library.mtsubxml.config.VipSubDataStore
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogFragmentVipSubMd2Binding
import com.renvozo.library.mtsubxml.ui.product.OnVipSubProductAdapterListener
import com.renvozo.library.mtsubxml.ui.product.VipSubProductAdapter
import com.renvozo.library.mtsubxml.util.getActivityAtSafe
import com.renvozo.library.mtsubxml.util.isActive
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.GlideUtil
import com.renvozo.library.mtsubxml.util.MTVipSubGlobalHelper
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.RoundedCornersTransform
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.gone
import com.renvozo.library.mtsubxml.util.invisible
import com.renvozo.library.mtsubxml.util.visible
import com.renvozo.library.mtsubxml.util.visibleOrGone
import com.renvozo.library.mtsubxml.util.ViewUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import com.renvozo.library.mtsubxml.widget.MTSubProtocolViewHelper
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext

/**
 * 订阅弹窗
 */
class VipSubMDDialogFragment : BaseVipSubDialogFragment, View.OnClickListener, CoroutineScope,
    OnVipSubProductAdapterListener, BaseRecyclerViewAdapter.OnGlobalEventListener {

    /**
     * Reads the full display width in pixels from the view's resources, not the view's own
     * measured width. onViewCreated compares explain text widths against it, and
     * onVipSubProductRequestSuccess uses it for the centering offset.
     */
    private fun getScreenWidthPx(view: View):Int{
        return view.resources.displayMetrics.widthPixels
    }


    /**
     * Backing field for binding. It is assigned in onCreateViewWithTheme and is never set back to
     * null in this class, so reading binding before inflation fails.
     */
    private var _binding: MtsubVipDialogFragmentVipSubMd2Binding? = null
    /**
     * Stores the source argument of the latest onProductPaymentSubmitClick; payClick always passes
     * the default 0.
     */
    var paySource = 0


    /**
     * The same instance that onVipSubProductRequestSuccess installs on the product RecyclerView;
     * while it is still null, onSubProductSelected skips smooth scrolling.
     */
    private var productLayoutManager: CenterLayoutManager? = null

    var meidouCount:Long = 0L
    /**
     * Paired with subTabIsExp to decide whether a tab click sends a half-window exposure event;
     * onViewCreated sets it true when the dialog opens on the meidou products.
     */
    var meidouTabIsExp = false
    /**
     * Created in onViewCreated only when fragmentActivity is non-null. It receives resume, pause
     * and destroy from the lifecycle methods, and selectOption gives it new banner data on every
     * tab switch.
     */
    var bannerView: VipSubFragmentPartOfBannerView? = null
    /**
     * Time of view inflation in milliseconds. onResume refreshes only when at least 2000 ms have
     * passed since then: a resume 300 ms after inflation is skipped, while a return from another
     * page 5 s later refetches VIP info and restarts countdowns.
     */
    private var onRefreshTime = 0L
    /**
     * Result of presenter.switchOwnPayChannel from the latest payClick, passed unchanged to
     * onProductPaymentSubmitClick.
     */
    var ownPayPlatform: MTSubConstants.OwnPayPlatform? = null

    /**
     * lifecycleScope's context plus exceptionHandler. Coroutines launched with this fragment as
     * their scope are cancelled when its lifecycle is destroyed, and uncaught failures reach the
     * handler.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext + exceptionHandler

    /**
     * 标识用户退出本界面后，是否有完成过一次针对国内签约的取消操作
     */
    private var isUnSignDomesticContract: Boolean = false

    /**
     * Scroll container around both bottom_explain rows; onViewCreated fixes its height and uses
     * that height for the agreement row's top margin.
     */
    private var badgeLinearLayoutExplainLL: ScrollView? = null
    /**
     * Row for bottom_explain.explain. updateBadgeTv looks up the gift image and badge text inside
     * it, and onViewCreated checks its layout height.
     */
    private var badgeLinearLayoutExplain: LinearLayout? = null

    /**
     * Row for bottom_explain.explain2, searched the same way by updateBadgeTv.
     */
    private var badgeLinearLayoutExplain2: LinearLayout? = null

    /**
     * Replaced by the secondary constructor's input. Its pointArgs customParams and transferData
     * are the shared maps that every statistics event here reads and writes.
     */
    internal var config: MTSubWindowConfigForServe = MTSubWindowConfigForServe()

    /**
     * Host activity for the loading, toast, login and level-up flows; the secondary constructor
     * overwrites the initial value with the activity it is given.
     */
    var fragmentActivity:FragmentActivity? = activity

    /**
     * Non-null accessor over _binding; the !! throws NullPointerException if this is read before
     * onCreateViewWithTheme.
     */
    val binding : MtsubVipDialogFragmentVipSubMd2Binding
        get() = _binding!!

    /**
     * When false, the account layout is made invisible and the user name and VIP description are
     * not written. selectOption then toggles the footer agreement and privacy links per tab
     * instead of hiding the flex box.
     */
    var mIsShowAccountLayout = true

    /**
     * Exposure flags for the two tabs. A click on a tab whose flag is false sends vipHalfWindowExp
     * and then sets both flags true, so after one click-triggered exposure neither tab sends
     * another.
     */
    var subTabIsExp = true

    /**
     * Null only for the no-arg constructor. Each entry point checks it, and onCreate dismisses the
     * dialog when it is missing.
     */
    internal val presenter: VipSubMDDialogPresenter?

    private var onVipSubStateCallback: MTSubXml.OnVipSubStateCallback? = null

    /**
     * Optional second listener, told about login, dialog close and pay-success button clicks.
     */
    var callbackH5: OnVipSubStateCallbackH5? = null

    /**
     * Requested initial tab, read in onViewCreated. 0 defers to presenter.isDefaultSelect, 2 asks
     * for the meidou products, and any other value keeps the left tab.
     */
    var mDefaultSelect = 0

    /**
     * Used when the framework recreates the fragment without arguments; with no presenter,
     * onCreate releases and dismisses at once.
     */
    constructor() : super() {
        presenter = null
        config = MTSubWindowConfigForServe()
    }

    constructor(activity: FragmentActivity,inputConfig: MTSubWindowConfigForServe,h5callback: OnVipSubStateCallbackH5? = null,defaultSelect:Int = 0,
                isShowAccountLayout:Boolean = true) : super() {
        // Installs the global pay dialog callback as MTSub's loading callback before the presenter
        // makes any request.
        MTSub.setCustomLoadingCallback(MTVipSubGlobalHelper.getGlobalPayDialogCallback())

        // Read before the presenter is built below; the presenter receives this callback together
        // with callbackH5.
        this.onVipSubStateCallback = inputConfig.vipWindowCallback

        this.callbackH5 = h5callback
        this.presenter = VipSubMDDialogPresenter(activity,this, inputConfig, onVipSubStateCallback, callbackH5)
        // Pushes the current access token into MTSub so that later requests run under the
        // logged-in account.
        MTSub.setUserIdAccessToken(AccountsBaseUtil.getAccessToken())
        this.config = inputConfig
        fragmentActivity = activity
        this.mIsShowAccountLayout = isShowAccountLayout
        mDefaultSelect = defaultSelect
        // RuntimeInfo is shared global state, so the token applies to everything that reads it,
        // not only to this dialog.
        RuntimeInfo.googleToken = config.googleToken
        // Seeds both statistics maps with half_window_type "0" and the trace id. onViewCreated
        // later overwrites the type with "4", and the meidou tab sets "5".
        inputConfig.pointArgs.transferData["half_window_type"] = "0"
        inputConfig.pointArgs.customParams["half_window_type"] = "0"
        inputConfig.pointArgs.transferData["business_trace_id"] = config.pointArgs.traceId
        inputConfig.pointArgs.customParams["business_trace_id"] = config.pointArgs.traceId
        // The theme bundle is written only while presenter.isReplaceTheme is false, and the flag
        // is then set, so the bundle is stored once. When there is no saved state, onCreate hands
        // these arguments to the presenter.
        presenter?.let {
            if(!it.isReplaceTheme){
                val bundle: Bundle = Bundle().apply {
                    putInt("key_theme", inputConfig.themePathInt)
                }
                arguments = bundle
                it.isReplaceTheme = true
            }
        }

    }

    /**
     * Entry point for callers. It logs and stops when there is no presenter; otherwise it shows
     * the loading dialog unless one exists and starts presenter.initData(). It does not attach the
     * fragment; that goes through show(manager, tag).
     */
    fun show(){
        if (presenter == null) {
            SSLog.e(TAG, null, "fatal error p is $presenter")
            return
        }
        fragmentActivity?.let {
            VipSubLoadingDialog.showIfNotExist(it, config.themePathInt)
        }
        presenter.initData()
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        return super.show(transaction, tag)
    }

    /**
     * onDialogShow fires right after the transaction is committed. DialogFragment.show commits
     * asynchronously, so the views may not exist yet when the host hears this. The transaction
     * overload above sends no such notification.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        onVipSubStateCallback?.onDialogShow()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing presenter means the no-arg constructor ran, so release hooks and dismiss
        // rather than show an empty sheet.
        if (presenter == null) {
            releaseInternal()
            dismiss()
            SSLog.i(TAG, null, "on-create fail! p=$presenter")
            return
        }
        // Saved state takes priority over arguments, so a fresh instance passes the key_theme
        // bundle set in the constructor.
        presenter.onCreated((savedInstanceState ?: arguments))
        onVipSubStateCallback?.onSubPageImp()
    }

    override fun onCreateViewWithTheme(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = MtsubVipDialogFragmentVipSubMd2Binding.inflate(inflater, container, false);
        // Stamps the inflation time for the 2000 ms refresh guard in onResume.
        onRefreshTime = System.currentTimeMillis()
        return binding.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a presenter the view stays unbound: no listeners, products or statistics are set
        // up.
        if (presenter == null) {
            SSLog.i(TAG, null, "can't not be use at this p=$presenter")
            return
        }
        dialog?.window?.setBackgroundDrawable(ViewUtils.getFragmentBackground(view))
        view.apply {
            // Starts the entrance animation over the background and card. The wiring and data
            // binding in the following run block start immediately on the same view, without
            // waiting for the animation.
            val animator = VipSubFragmentPartOfAnimator
            animator.startDialogShowAnimator(
                this,
                binding.mtsubVipVSubBackground,
                binding.mtsubVipClVipSubDialogCard
            )
        }.run {
            //事件
            binding.mtsubVipVSubBackground?.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipIvVipSubClose?.run {
                setText(R.string.mtsub_close)
                setOnClickListener(this@VipSubMDDialogFragment)
            }
            // Removes every 《 and 》 from the protocol link text, so a title wrapped in those
            // brackets shows without them.
            binding.mtsubVipTvFooterVipAgreement.text = VipSubStringHelper.getProtocolAgreementLink().replace(
                Regex("[《》]"), ""
            )

            binding.mtsubVipLlVipSubProductSubmit.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipLlVipSubProductSubmitMeidou.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvFooterContactUs.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvFooterFuncPrice.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvFooterVipAgreement.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvFooterPrivacyPolicy.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvFooterFaq.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvFooterRedeemCode.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipIvVipSubAvatar.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipIvVipSubUserAvatar.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipIvVipSubMeidouLl.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvVipSubVipInfo.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvVipSubUserName.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvOption1.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvOption2.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipTvFooterSubRenewalManagement.setOnClickListener(this@VipSubMDDialogFragment)
            binding.mtsubVipIvVipProtocolAgreementWrap.setOnClickListener(this@VipSubMDDialogFragment)
            //其他
            if (SystemUtils.isSamsungOrSonyOrPixel()) {
                // On devices matched by SystemUtils.isSamsungOrSonyOrPixel, the spacer above the
                // agreement row is fixed at 10dp; on other devices the layout value stays.
                binding.mtsubVipTvVipProtocolAgreementTop!!.layoutParams =
                    binding.mtsubVipTvVipProtocolAgreementTop!!.layoutParams.also { it.height = 10.dp }
            }

            // The left tab starts selected; the default-tab logic further down may switch to the
            // right one through selectOption.
            binding.mtsubVipTvOption1.isSelected = true
            binding.mtsubVipTvOption2.isSelected = false

            // Requires categoriesData.data to hold at least two entries, with index 0 naming the
            // left tab and index 1 the right; fewer entries throw IndexOutOfBoundsException.
            binding.mtsubVipTvOption1.text = presenter.categoriesData.data[0].category_name
            binding.mtsubVipTvOption2.text = presenter.categoriesData.data[1].category_name

            // These footer entries only ever become visible here; a false flag leaves the layout's
            // own visibility. The redeem code entry also needs
            // RuntimeInfo.isCodeRedemptionEnabled.
            if (config.faqViewVisible) binding.questionLayout.visibility = View.VISIBLE
            if (config.featurePricingViewVisible) binding.funcPriceLayout.visibility = View.VISIBLE
            if (config.redeemCodeViewVisible && RuntimeInfo.isCodeRedemptionEnabled) {
                binding.redeemCodeLayout.visibility = View.VISIBLE
            }
            binding.flexBoxLayout.setHorizontalSpace(8)
            binding.flexBoxLayout.setVerticalSpace(8)

            // A zero highlight color keeps tapped link spans from flashing a highlight background.
            binding.mtsubVipTvVipSubUserName.highlightColor = 0
            binding.mtsubVipTvVipProtocolAgreement.highlightColor = 0

            badgeLinearLayoutExplainLL = view.findViewById<ScrollView>(R.id.mtsub_vip__iv_vip_protocol_llll)
            badgeLinearLayoutExplain = view.findViewById<LinearLayout>(R.id.mtsub_vip__iv_vip_protocol_ll)

            badgeLinearLayoutExplain2 = view.findViewById<LinearLayout>(R.id.mtsub_vip__iv_vip_protocol_explain2)

            // Scans bottom_explain.explain and explain2 of every product in every subscription
            // group, then of every meidou product, keeping the widest measured width of each. A
            // result of 0 means no product has that text.
            var maxTextViewWidth = 0F
            var maxTextViewWidth2 = 0F
            for (l in presenter.scribeProductListsData.product_list){
                for (l in l.products){
                    l.bottom_explain?.explain?.let {
                        val width = ViewUtils.getTextWidth(it)
                        if (maxTextViewWidth < width ){
                            maxTextViewWidth = width
                        }
                    }
                    l.bottom_explain?.explain2?.let {
                        val width2 = ViewUtils.getTextWidth(it)
                        if (maxTextViewWidth2 < width2 ){
                            maxTextViewWidth2 = width2
                        }
                    }
                }
            }

            for (l in presenter.meidouProductListsData){
                l.bottom_explain?.explain?.let {
                    val width = ViewUtils.getTextWidth(it)
                    if (maxTextViewWidth < width ){
                        maxTextViewWidth = width
                    }
                }
                l.bottom_explain?.explain2?.let {
                    val width2 = ViewUtils.getTextWidth(it)
                    if (maxTextViewWidth2 < width2 ){
                        maxTextViewWidth2 = width2
                    }
                }
            }

            // Any explain text makes the explain area and its spacers visible; with none, they
            // keep the layout's visibility.
            if (maxTextViewWidth != 0.0F || maxTextViewWidth2 != 0.0F){
                badgeLinearLayoutExplainLL?.visibility = View.VISIBLE
                binding.mtsubVipExplainTop1.visibility = View.VISIBLE
                binding.mtsubVipExplainBottom1.visibility = View.VISIBLE
                binding.mtsubVipExplainTop2.visibility = View.VISIBLE
                binding.mtsubVipExplainBottom2.visibility = View.VISIBLE
                // Two rows are reserved when either text is wider than the screen or both texts
                // exist: 8+17+8+17+8+4 = 62dp. Otherwise one row is reserved: 8+17+8+4 = 37dp.
                if (maxTextViewWidth > getScreenWidthPx(binding.mtsubVipTvVipProtocolAgreement) || maxTextViewWidth2 > getScreenWidthPx(binding.mtsubVipTvVipProtocolAgreement) || (maxTextViewWidth != 0.0F && maxTextViewWidth2 != 0.0F)){
                    binding.mtsubVipIvVipProtocolLlll.layoutParams?.let {
                        val deltaHeight = 8.dp + 17.dp + 8.dp + 17.dp + 8.dp + 4.dp
                        it.height = deltaHeight
                    }
                    }else{
                    binding.mtsubVipIvVipProtocolLlll.layoutParams?.let {
                        val deltaHeight = 8.dp + 17.dp + 8.dp + 4.dp
                        it.height = deltaHeight
                    }
                    // With one row reserved, only the row that has text stays. For example, when
                    // products carry a narrow explain but no explain2, the area is 37dp and the
                    // explain2 row is GONE.
                    if (maxTextViewWidth == 0.0F){
                        binding.mtsubVipIvVipProtocolLl.visibility = View.GONE
                    }
                    if (maxTextViewWidth2 == 0.0F){
                        binding.mtsubVipIvVipProtocolExplain2.visibility = View.GONE
                    }
                    }
            }

            var maxTextViewWidth3 = 0F

            for (l in presenter.scribeProductListsData.product_list){
                for (l in l.products){
                    l.check_box?.explain?.let {
                        val width3 = ViewUtils.getTextWidth(it)
                        if (maxTextViewWidth3 < width3 ){
                            maxTextViewWidth3 = width3
                        }
                    }
                }
            }

            for (l in presenter.meidouProductListsData){
                l.check_box?.protocol_words?.let {
                    val width3 = ViewUtils.getTextWidth(it)
                    if (maxTextViewWidth3 < width3 ){
                        maxTextViewWidth3 = width3
                    }
                }
            }

            // The agreement text is always made visible here; onlyUpdateAgreementUI may hide it
            // again for each product.
            binding.mtsubVipTvVipProtocolAgreement?.visibility = View.VISIBLE
            // Places the agreement row 12dp below the explain area's layout height. When explain
            // text exists, this is applied only if the explain row was found and its layout height
            // is not 0; otherwise the layout's margin stays.
            if (maxTextViewWidth == 0.0F && maxTextViewWidth2 == 0.0F){
                val layoutParams = binding.mtsubVipIvVipProtocolAgreementWrap.layoutParams as ConstraintLayout.LayoutParams
                badgeLinearLayoutExplainLL?.layoutParams?.let {
                    layoutParams.topMargin = it.height + 12.dp
                }
            }else{
                val layoutParams = binding.mtsubVipIvVipProtocolAgreementWrap.layoutParams as ConstraintLayout.LayoutParams
                if (badgeLinearLayoutExplain != null && badgeLinearLayoutExplain?.layoutParams?.height != 0){
                    badgeLinearLayoutExplainLL?.layoutParams?.let {
                        layoutParams.topMargin = it.height + 12.dp
                    }
                }
            }


            fragmentActivity?.let {
                //横幅
                bannerView = VipSubFragmentPartOfBannerView(
                    binding.mtsubVipRvVipSubBannerRv,
                    it,
                    binding.layoutAccount,
                    onVipSubStateCallback,
                    config.pointArgs
                )
            }
            binding.mtsubVipRvVipSubBannerLogo.visibility = View.VISIBLE
            // The logo always shows and loads from config.vipLogoImage, whether or not a banner
            // image exists.
            GlideUtil.loadImage(config.vipLogoImage, binding.mtsubVipRvVipSubBannerLogo)

            // bannerSrc is read right after loadVipSubBanner. An empty value leaves the banner
            // INVISIBLE, still taking its space.
            presenter.loadVipSubBanner()
            if (presenter.bannerSrc.isNotEmpty()) {
                binding.mtsubVipRvVipSubBanner.layoutParams = presenter.getBannerSize(requireActivity())
                // 先按资源id加载，失败时按地址加载
                try {
                    // A numeric bannerSrc is loaded as a drawable resource id. Any other string
                    // fails toInt with NumberFormatException and goes to Glide as a string model,
                    // with the same rounded-corner transform.
                    val drawableResId = presenter.bannerSrc.toInt()
                    Glide.with(binding.mtsubVipRvVipSubBanner)
                        .load(drawableResId)
                        .apply(RequestOptions.bitmapTransform(RoundedCornersTransform(requireActivity(), ViewUtils.getBannerRadius(view), true, true, false, false)))
                        .into(binding.mtsubVipRvVipSubBanner)
                }catch (e:Throwable){
                    Glide.with(binding.mtsubVipRvVipSubBanner)
                        .load(presenter.bannerSrc)
                        .apply(RequestOptions.bitmapTransform(RoundedCornersTransform(requireActivity(), ViewUtils.getBannerRadius(view), true, true, false, false)))
                        .into(binding.mtsubVipRvVipSubBanner)
                }
            }else {
                binding.mtsubVipRvVipSubBanner.visibility = View.INVISIBLE
            }

            binding.mtsubVipRvVipSubVipProducts.addItemDecoration(
                VipSubItemDecoration(
                    16f.dp,
                    2f.dp,
                    true
                )
            )

            //显示付款通道
            if (presenter.scribeProductListsData.channel_show_style == 1 && !RuntimeInfo.isGoogleSubChannel){
                // The pay channel row is wired only when channel_show_style is 1 and the Google
                // sub channel is off; both submit buttons then move down 48dp. A tap notifies the
                // host and logs vip_pay_channel_click with half_window_type "5" for products with
                // meidou rights ("4" otherwise) plus the pay_channel. It then pays with no outer
                // channel and isSwitch true.
                binding.mtsubVipOuterShowChannelLl.setOnClickListener {
                    presenter?.productAdapter?.getSelectedProduct()?.let {
                        onVipSubStateCallback?.onSubPayChannelClk(it)
                    }
                    config.apply {
                        val map = HashMap<String,String>()
                        presenter?.productAdapter?.getSelectedProduct()?.let {
                            if (it.meidou_rights.count.isNotEmpty()){
                                map["half_window_type"] = "5"
                            }else{
                                map["half_window_type"] = "4"
                            }
                        }
                        presenter?.productAdapter?.getSelectedProduct()?.let {
                            it.showChannel?.let {
                                map["pay_channel"] = it.pay_channel
                            }

                        }
                        StatisticsUtils.vipCommonDialogEvent(
                            "vip_pay_channel_click",
                            trace_id = pointArgs.traceId,
                            customParams = map
                        )
                    }
                    payClick(null,true)
                }
                (binding.mtsubVipLlVipSubProductSubmit.layoutParams as ConstraintLayout.LayoutParams).topMargin += 48.dp
                (binding.mtsubVipLlVipSubProductSubmitMeidou.layoutParams as ConstraintLayout.LayoutParams).topMargin += 48.dp
            }

            // INVISIBLE rather than GONE, so the account layout keeps its space.
            if (!mIsShowAccountLayout){
                binding.layoutAccount.visibility =  View.INVISIBLE
            }
            // VIP info is requested first, then the cached user info is drawn at once. The product
            // adapter is built and stored in presenter.productAdapter before the default-tab logic
            // below calls selectOption.
            loadUserInfo()    //登录状态
            onlyUpdateUserInfoUI() //触发用户信息刷新
            onVipSubProductRequestSuccess()    //开通产品列表

            // Overwrites the seeded half_window_type with "4" and records the entrance mode in
            // both maps before the exposure event below.
            config.apply {
                //埋点
                pointArgs.customParams["half_window_type"] = "4"
                pointArgs.customParams["business_trace_id"] = pointArgs.traceId
                pointArgs.transferData["business_trace_id"] = pointArgs.traceId

                pointArgs.customParams["product_entrance_type"] =
                    presenter.scribeProductListsData.entrance_mode.toString()
                pointArgs.transferData["product_entrance_type"] =
                    presenter.scribeProductListsData.entrance_mode.toString()
            }
            // isFirstSub decides what each tab holds: true puts subscriptions on the left and
            // meidou on the right, false the reverse. With mDefaultSelect 0 and isDefaultSelect 2
            // or 3 the sheet opens on meidou. When isFirstSub, the right tab is selected;
            // otherwise the left tab already shows meidou, so only the statistics type and
            // exposure flags change.
            if (mDefaultSelect == 0){
                if ((presenter.isDefaultSelect == 2 || presenter.isDefaultSelect == 3) && presenter.isFirstSub){
                    selectOption(isLeftText = false, isClick = false)
                    config.pointArgs.customParams.put("half_window_type","5")
                    subTabIsExp = false
                    meidouTabIsExp = true
                }else if ((presenter.isDefaultSelect == 2 || presenter.isDefaultSelect == 3) && !presenter.isFirstSub){
                    config.pointArgs.customParams.put("half_window_type","5")
                    subTabIsExp = false
                    meidouTabIsExp = true
                }
            }else if (mDefaultSelect == 2){
                // mDefaultSelect 2 selects the right tab only when isFirstSub. Otherwise the left
                // tab, which then holds meidou, stays selected, and half_window_type stays "4".
                if (presenter.isFirstSub){
                    selectOption(isLeftText = false, isClick = false)
                    config.pointArgs.customParams.put("half_window_type","5")
                    subTabIsExp = false
                    meidouTabIsExp = true
                }
            }

            // One exposure event for the opening tab, carrying whatever half_window_type the
            // branches above left in customParams.
            SubXmlStatisticsUtils.vipHalfWindowExp(config.pointArgs.customParams, config.pointArgs)


        }//apply -end
    }

    /**
     * Runs the dismiss animation. The companion close uses it, and its !! assertions require the
     * view to be bound.
     */
    private fun closeDialogFragment() {
        val animator = VipSubFragmentPartOfAnimator
            animator.startDialogDismissAnimator(
                binding.mtsubVipVSubBackground!!,
                binding.mtsubVipClVipSubDialogCard!!,
                this
            )
    }

    override fun onResume() {
        super.onResume()
        // Skipped within 2000 ms of inflation, so the first resume after creation does not refetch
        // VIP info or restart the banner and countdowns.
        if (System.currentTimeMillis() - onRefreshTime >= 2000L) {
            bannerView?.onResume()
            presenter?.getVipInfo()
            presenter?.productAdapter?.startCountDown()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the banner and stops product countdowns every time, while onResume restarts them
        // only after the 2000 ms guard.
        bannerView?.onPause()
        presenter?.productAdapter?.stopCountDown()
    }

    override fun onDestroy() {
        super.onDestroy()
        // releaseInternal can run from both onDismiss and onDestroy. The host hears
        // onDialogDestroy once, because the callback is nulled right after it; the banner,
        // presenter and toast release calls repeat.
        releaseInternal()
        presenter?.productAdapter?.destroy()
        // callbackH5 hears onDialogClose here, on destroy, not on dismiss.
        callbackH5?.onDialogClose()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        releaseInternal()
    }

    private fun releaseInternal() {
        bannerView?.onDestroy()
        presenter?.onDestroy()
        onVipSubStateCallback?.onDialogDestroy()
        onVipSubStateCallback = null
        VipSubToastHelper.releaseDialog()
    }

    override fun dismissAllowingStateLoss() {
        try {
            // Hides the loading dialog before dismissing. Any throw, including one from a null
            // fragmentActivity, is logged and swallowed, and in that case super's dismiss is not
            // reached.
            VipSubLoadingDialog.hide(fragmentActivity!!)
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            SSLog.e(TAG, e, "dismissAllowingStateLoss")
        }
    }

    override fun onClick(v:View?) {
        // While EventUtil.isProcessing() returns true, every click here is ignored.
        if(!EventUtil.isProcessing()){
            when(v?.id){
                // Tapping outside the card or the close view runs the same dismiss animation as
                // closeDialogFragment.
                R.id.mtsub_vip__v_sub_background,R.id.mtsub_vip__iv_vip_sub_close-> {
                    val animator = VipSubFragmentPartOfAnimator
                    animator.startDialogDismissAnimator(
                        binding.mtsubVipVSubBackground!!,
                        binding.mtsubVipClVipSubDialogCard!!,
                        this
                    )
                }
                // Both submit buttons notify the host, then pay through the selected product's
                // showChannel with isSwitch false. The channel row instead passes null and true.
                R.id.mtsub_vip__ll_vip_sub_product_submit,R.id.mtsub_vip__ll_vip_sub_product_submit_meidou -> {
                    presenter?.productAdapter?.getSelectedProduct()?.let {
                        onVipSubStateCallback?.onSubPagePayClk(it)
                    }
                    payClick(presenter?.productAdapter?.getSelectedProduct()?.showChannel)
                }
                R.id.mtsub_vip__tv_footer_contact_us -> {
                    config.apply {
                        StatisticsUtils.vipCommonDialogEvent(
                            "vip_halfwindow_contact_us_click",
                            source = pointArgs.source,
                            customParams = pointArgs.customParams,
                        )
                    }
                    // Footer actions that open pages only log their event when no state callback
                    // is set.
                    if (onVipSubStateCallback != null) onVipSubStateCallback!!.onContactUs(requireActivity())
                }

                R.id.mtsub_vip__tv_footer_func_price -> {
                    config.apply {
                        StatisticsUtils.vipCommonDialogEvent(
                            "vip_halfwindow_feature_pricing_click",
                            source = pointArgs.source,
                            customParams = pointArgs.customParams,
                        )
                    }
                    if (onVipSubStateCallback != null) onVipSubStateCallback!!.onFeaturePricing(requireActivity())
                }

                R.id.mtsub_vip__tv_footer_vip_agreement -> {
                    config.apply {
                        StatisticsUtils.vipCommonDialogEvent(
                            "vip_halfwindow_protocol_click",
                            source = pointArgs.source,
                            customParams = pointArgs.customParams,
                        )
                    }
                    // Opens the agreement only for a selected product that has a check_box,
                    // passing its protocol_type.
                    presenter?.productAdapter?.getSelectedProduct()?.check_box?.let {
                        onVipSubStateCallback?.onVipAgreement(
                            requireActivity(),
                            it.protocol_type
                        )
                    }
                }
                R.id.mtsub_vip__tv_footer_privacy_policy -> {
                    config.apply {
                        StatisticsUtils.vipCommonDialogEvent(
                            "vip_halfwindow_privacy_clause_click",
                            source = pointArgs.source,
                            customParams = pointArgs.customParams,
                        )
                    }
                    if (onVipSubStateCallback != null) onVipSubStateCallback!!.onPrivacyPolicy(
                        requireActivity()
                    )
                }
                R.id.mtsub_vip__tv_footer_faq -> {
                    if (onVipSubStateCallback != null) {
                        onVipSubStateCallback!!.onFAQ(requireActivity())
                    }
                }
                R.id.mtsub_vip__tv_footer_redeem_code -> {
                    // Logged without pointArgs; toUseRedeemCode then requires login before the
                    // redeem page opens.
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_halfwindow_exchange_click"
                    )
                    toUseRedeemCode()
                }

                // The VIP text, the user name and the placeholder avatar all start login;
                // onUserLoginClick does nothing when the user is already logged in.
                R.id.mtsub_vip__tv_vip_sub_vip_info,R.id.mtsub_vip__tv_vip_sub_user_name,R.id.mtsub_vip__iv_vip_sub_avatar-> {
                    config.apply {
                        StatisticsUtils.vipCommonDialogEvent(
                            "vip_halfwindow_account_loginup",
                            customParams = pointArgs.customParams,
                        )
                    }
                    onUserLoginClick()

                }
                R.id.mtsub_vip__iv_vip_sub_user_avatar -> {
                    // The logged-in avatar shows the account-limit dialog after 100 ms when the
                    // cached VIP info has limit_type 1 or 2.
                    showUserExceptionDialog(100L)
                }
                R.id.mtsub_vip__iv_vip_sub_meidou_ll-> {
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_halfwindow_beauty_beans_balance_click",
                        customParams = config.pointArgs.customParams,
                    )
                    //美豆明细页
                    val url = SubInternalH5PageUrl.getMeiDouHistoryPageUrl(
                        5, 1, config.appId, "", config.isDarkModel)
                    // Opens the meidou history page in SubSimpleWebActivity with the dialog theme;
                    // the URL is built from config.appId and the dark-mode flag.
                    SubSimpleWebActivity.openActivity(requireContext(), config.themePathInt, url, true)
                }
                R.id.mtsub_vip__tv_option1 -> {
                    selectOption(isLeftText = true, isClick = true)
                }
                R.id.mtsub_vip__tv_option2 -> {
                    selectOption(isLeftText = false, isClick = true)

                }
                R.id.mtsub_vip__tv_footer_sub_renewal_management -> {
                    // Opens contract management with the dialog's app id, theme, image, group id,
                    // token and trace id; its contact-us entry reuses the host's onContactUs.
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_halfwindow_renew_click",
                        customParams = config.pointArgs.customParams
                    )
                    //去签约管理
                    MTSubXml.showMTSubManagerActivity(requireActivity(),config.appId,config.themePathInt,config.vipManagerImage,config.vipGroupId,config.googleToken,config.pointArgs.traceId,object: MTSubXml.VipSubMangerContractCallback{
                        override fun contactUsClick() {
                            if (onVipSubStateCallback != null) onVipSubStateCallback!!.onContactUs(requireActivity())
                        }
                    })
                }
                R.id.mtsub_vip__iv_vip_protocol_agreement_wrap ->{
                    config.apply {
                        // The click is logged before toggling, so type "0" means a checked box is
                        // being cleared and "1" means it is being checked.
                        StatisticsUtils.vipCommonDialogEvent(
                            "vip_halfwindow_agreement_click",
                            customParams = mapOf(
                                Pair(
                                    "type",
                                    if (binding.mtsubVipIvVipProtocolAgreement.isSelected) "0" else "1"
                                ),
                            ).toMutableMap().apply {
                                putAll(config.pointArgs.customParams)
                            }
                        )
                    }
                    // isAgreementAgreed reads the checked state from isSelected. Checking also
                    // sets the check-mark text and fades out any agreement tip.
                    binding.mtsubVipIvVipProtocolAgreement.isSelected = !binding.mtsubVipIvVipProtocolAgreement.isSelected
                    if(binding.mtsubVipIvVipProtocolAgreement.isSelected){
                        binding.mtsubVipIvVipProtocolAgreement.setText(R.string.mtsub_checkMarkBold)
                        startProtocolAgreementTipsHideAnimation()
                    }else{
                        binding.mtsubVipIvVipProtocolAgreement.setText("")
                    }
                }
            }
        }
    }


    /**
     * Switches the segmented control and the matching product list, banner, submit button and
     * footer links, then logs vip_halfwindow_tab_click. isClick is true only for user taps.
     * onViewCreated passes false, which skips the host notification and the exposure check but
     * still sends the tab click event.
     */
    private fun selectOption(isLeftText:Boolean,isClick:Boolean = false){
        //tab
        if (isClick){
            // The host receives tab 1 for the left and 2 for the right. Through the callback it
            // may replace customParams and transferData with one shared map.
            val tabPosition = if (isLeftText) 1 else 2
            onVipSubStateCallback?.onSubMDTabClick(tabPosition,config.pointArgs.transferData,object :
                MTSubXml.TransferDataCallback {
                override fun setTransferData(transferData: ConcurrentHashMap<String, String>) {
                    config.pointArgs.customParams = transferData
                    config.pointArgs.transferData = transferData
                }
            })
        }
        // Colors are resolved from theme attributes; a null result leaves that tab's text color
        // unchanged.
        val colorSelected = ResourcesUtils.getResId(
            binding.mtsubVipTvOption1.context,
            R.attr.mtsub_color_contentSegmentedControlSelected
        )
        val colorUnSelected = ResourcesUtils.getResId(
            binding.mtsubVipTvOption1.context,
            R.attr.mtsub_color_contentSegmentedControlUnselected
        )
        // A copy, so the tab key added below reaches only this method's events and not config's
        // own map.
        val map : ConcurrentHashMap<String,String> = ConcurrentHashMap(config.pointArgs.customParams)
        if (isLeftText){
            binding.mtsubVipTvOption1.isSelected = true
            binding.mtsubVipTvOption2.isSelected = false
            colorSelected?.let { binding.mtsubVipTvOption1.setTextColor(it) }
            colorUnSelected?.let { binding.mtsubVipTvOption2.setTextColor(it) }
        }else{
            binding.mtsubVipTvOption1.isSelected = false
            binding.mtsubVipTvOption2.isSelected = true
            colorUnSelected?.let { binding.mtsubVipTvOption1.setTextColor(it) }
            colorSelected?.let { binding.mtsubVipTvOption2.setTextColor(it) }
        }

        presenter?.let {
            // Subscription products show when the left tab is chosen and isFirstSub is true, or
            // the right tab when it is false; every other case shows meidou products.
            if ((isLeftText && it.isFirstSub) || (!isLeftText && !it.isFirstSub)){
                val params = it.scribeProductListsData.product_list
                // Only the first subscription group, product_list[0], is shown; an empty
                // product_list throws here.
                it.switchProductList(ProductListData(params[0].products))
                binding.mtsubVipLlVipSubProductSubmitMeidou.visibility = View.INVISIBLE
                binding.mtsubVipLlVipSubProductSubmit.visibility = View.VISIBLE

                //banner
                bannerView?.resetAdapterData(it.subBannersList)
                binding.flexBoxLayout.visibility = View.VISIBLE

                // Without the account layout, the footer agreement link, dividers and privacy link
                // come back on the subscription tab and are hidden on the meidou tab.
                if (!mIsShowAccountLayout){
                    binding.mtsubVipTvFooterVipAgreement.visibility = View.VISIBLE
                    binding.mtsubVipVFooterLinkDivider1.visibility = View.VISIBLE
                    binding.mtsubVipVFooterLinkDivider2.visibility = View.VISIBLE
                    binding.mtsubVipTvFooterPrivacyPolicy.visibility = View.VISIBLE
                }

                map.apply {
                    put("tab","vip")
                    put("half_window_type","4")
                }
                // Config's own half_window_type follows the tab, so later pay and footer events
                // carry it.
                config.pointArgs.customParams["half_window_type"] = "4"
                if (isClick){
                    if (!subTabIsExp){
                        subTabIsExp = true
                        meidouTabIsExp = true
                        SubXmlStatisticsUtils.vipHalfWindowExp(map, config.pointArgs)
                    }
                }
            }else{
                it.switchProductList(ProductListData(it.meidouProductListsData))
                bannerView?.resetAdapterData(it.meidouBannersList)
                binding.mtsubVipLlVipSubProductSubmitMeidou.visibility = View.VISIBLE
                binding.mtsubVipLlVipSubProductSubmit.visibility = View.INVISIBLE
                if (!mIsShowAccountLayout){
                    binding.flexBoxLayout.visibility = View.VISIBLE
                    binding.mtsubVipTvFooterVipAgreement.visibility = View.GONE
                    binding.mtsubVipVFooterLinkDivider1.visibility = View.GONE
                    binding.mtsubVipVFooterLinkDivider2.visibility = View.GONE
                    binding.mtsubVipTvFooterPrivacyPolicy.visibility = View.GONE
                }else{
                    // With the account layout shown, the meidou tab hides the whole footer flex
                    // box while keeping its space.
                    binding.flexBoxLayout.visibility = View.INVISIBLE
                }

                map.apply {
                    put("tab","beauty_beans")
                    put("half_window_type","5")
                }
                config.pointArgs.customParams["half_window_type"] = "5"
                if (isClick){
                    if (!meidouTabIsExp){
                        subTabIsExp = true
                        meidouTabIsExp = true
                        SubXmlStatisticsUtils.vipHalfWindowExp(map, config.pointArgs)
                    }
                }
            }
        }

        // Sent on every call, including the non-click calls from onViewCreated, using the copied
        // map with its tab key.
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_tab_click",
            customParams = map
        )
    }

    private fun toUseRedeemCode() {
        //兑换码
        if (!AccountsBaseUtil.isUserLogin()) {
            // A logged-out user goes through account login first; onContinue then notifies both
            // hosts and opens the redeem page. A logged-in user goes straight to that page.
            AccountsBaseUtil.startAccountLogin(config.themePathInt,fragmentActivity, object : AccountsBaseUtil.OnLoginCallback() {
                override fun onContinue() {
                    super.onContinue()
                    callbackH5?.onAccountLogin()
                    presenter?.productAdapter?.getSelectedProduct()?.let {
                        onVipSubStateCallback?.onAccountLogin(it)
                    }
                    presenter?.openVipSubRedeemCodeActivity()
                }
            })
        } else {
            presenter?.openVipSubRedeemCodeActivity()
        }
    }

    private fun payClick(outerShowChannel: ProductListData.OuterShowChannel?,isSwitch:Boolean = false){
        // Checks connectivity, resolves the own pay platform from the presenter for the given
        // outer channel, and starts submission with source 0. Offline, only a network-error toast
        // appears, and only when fragmentActivity is set.
        if (NetworkUtils.isNetworkEnable(context)) {
            ownPayPlatform = presenter?.switchOwnPayChannel(outerShowChannel)
            onProductPaymentSubmitClick(ownPayPlatform, 0, isSwitch)
        } else {
            fragmentActivity?.let {
                VipSubToastHelper.showVipSubToastDialog(
                    config.themePathInt,
                    R.string.mtsub_vip__vip_sub_network_error,
                    it
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK, whatever the request code, counts as a completed contract cancellation.
        // The renewal entry is hidden, the flex box is laid out again, and the next
        // onlyUpdateUserInfoUI skips showing the entry once.
        if (Activity.RESULT_OK == resultCode) {
            //退出签约成功
            isUnSignDomesticContract = true
            binding.subRenewalManagementLayout.gone()
            //触发重新布局flex
            binding.flexBoxLayout.requestLayout()
        }
    }

    /**
     * 自动续费类型产品需勾选同意协议，其余类型产品视为已同意
     */
    private fun isAgreementAgreed(product: ProductListData.ListData): Boolean {
        // Only product_type 2 can block payment; it passes if the checkbox is selected or
        // isMustCheck() is false. For example, type 1 always passes, while type 2 with
        // isMustCheck() true and the box clear fails.
        return if (product.product_type != 2) {
            true
        } else {
            //判断ivVipProtocolAgreement 是否存在
            (binding.mtsubVipIvVipProtocolAgreement?.isSelected == true) || !product.isMustCheck()
        }
    }

    private fun startProtocolAgreementTipsHideAnimation() {
        // Skipped when the fragment is not active. Only a visible tip fades, to alpha 0 over 200
        // ms, and it is set GONE when the fade ends.
        if (!this.isActive()) return
        if (binding.mtsubVipLlVipSubProtocolAgreementTips.visibility == View.VISIBLE) {
            binding.mtsubVipLlVipSubProtocolAgreementTips.animate()
                .alpha(0f)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        binding.mtsubVipLlVipSubProtocolAgreementTips?.gone()
                    }
                })
                .setDuration(200L)
                .start()
        }
    }

    /**
     * Runs the checks before payment. It calls block with a uid only after the agreement and login
     * checks pass, and with null when blocked by the tip or when login fails. When the protocol
     * view goes to the host, block is not called here and ProtocolViewCallback carries the flow
     * on.
     */
    internal fun checkProductPaymentSubmit(
        product: ProductListData.ListData,
        activity: FragmentActivity?,
        isSwitch: Boolean = false,
        block: (bindId: String?) -> Unit
    ) {
        SSLog.d(TAG, "checkProductPaymentSubmit")
        // Blocks when the presenter shows an agreement for this product, that agreement is not
        // agreed, and the Google sub channel is off.
        if (presenter?.isAgreementShown(product) == true && !isAgreementAgreed(product) && !RuntimeInfo.isGoogleSubChannel) {
            // 协议地址为空时，在底部展示勾选协议的提示
            if (config.vipAgreementUrl.isEmpty()) {
                SSLog.d(
                    "VipSubDialogFragment",
                    "checkProductPaymentSubmit->showAgreementTips"
                )
                // With no agreement URL, the selected product's check_tips shows at full opacity
                // and fades after 2000 ms. block(null) follows, which onProductPaymentSubmitClick
                // treats as a stop.
                binding.mtsubVipLlVipSubProtocolAgreementTips.run {
                    binding.mtsubVipTvVipSubProtocolAgreementTipsText.text =
                        presenter?.productAdapter?.getSelectedProduct()?.check_box?.check_tips
                    alpha = 1f
                    visible()
                    postDelayed({
                        startProtocolAgreementTipsHideAnimation()
                    }, 2000L)
                }
                block(null)
                binding.mtsubVipTvVipProtocolAgreement.scrollTo(0,0)
            } else {
                // With a null activity nothing happens here, and block is never called.
                if (activity != null) {
                    // protocol_type 1 uses cutoutAgreementUrl when it is set; every other case
                    // uses vipAgreementUrl.
                    val protocolUrl: String =
                        if (presenter?.productAdapter?.getSelectedProduct()?.check_box?.protocol_type == 1 && config.cutoutAgreementUrl.isNotEmpty()) {
                            config.cutoutAgreementUrl
                        } else {
                            config.vipAgreementUrl
                        }
                    onVipSubStateCallback?.needShowHalfWindowProtocolView(
                        presenter?.productAdapter?.getSelectedProduct()?.check_box?.protocol_type
                            ?: 0,
                        product,
                        ProtocolViewCallback(protocolUrl, activity, this, product, isSwitch)
                    )
                }
            }
        } else {
            //判断成功才进行支付
            SSLog.d(TAG, "checkProductPaymentSubmit->loginIfNeed")
            // Login state is captured before loginIfNeed so that a login made inside the flow can
            // be told apart. Only then are both hosts notified and the account-limit check
            // scheduled after 1000 ms. The callback argument is cast to Boolean: true yields
            // AccountsBaseUtil.uid, false yields null.
            val loggedIn = AccountsBaseUtil.isUserLogin()
            AccountsBaseUtil.loginIfNeed(config.themePathInt,presenter?.productAdapter?.getSelectedProduct(), onVipSubStateCallback, activity) { logged ->
                val uid = if (logged as Boolean) {
                    if (!loggedIn) {
                        onVipSubStateCallback?.apply {
                            val product = presenter?.productAdapter?.getSelectedProduct()
                            onAccountLogin(product!!)
                        }
                        callbackH5?.onAccountLogin()
                        showUserExceptionDialog(1000L)
                    }
                    AccountsBaseUtil.uid
                } else {
                    null
                }
                block(uid)
            }
        }
    }


    private fun onUserLoginClick() {
        try {
            //开通会员-界面点击
            if (!AccountsBaseUtil.isUserLogin()) {
                // Starts login only when logged out, a safe activity exists and a product is
                // selected. On success both hosts are notified; user info and the product list are
                // reloaded only when a state callback is set. Any throw is logged.
                getActivityAtSafe()?.let { activity ->
                    presenter?.productAdapter?.getSelectedProduct()?.let {
                        AccountsBaseUtil.loginIfNeed(config.themePathInt,it, onVipSubStateCallback, activity) { loginSuccess ->
                            if (loginSuccess) {
                                onVipSubStateCallback?.onAccountLogin(it)
                                callbackH5?.onAccountLogin()
                                if (onVipSubStateCallback != null) {
                                    loadUserInfo(true)
                                    presenter!!.reloadProductList()
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            SSLog.e(TAG, e, "onUserLoginClick")
        }
    }

    fun loadUserInfo(loginType:Boolean = false) {
        // loginType goes straight to presenter.getVipInfo; onUserLoginClick passes true right
        // after a login.
        presenter?.getVipInfo(loginType)
    }

    /**
     * Builds a fresh product adapter and fills it from the first subscription group when
     * isFirstSub, or from the meidou list otherwise. An empty group list or an empty first group
     * leaves the adapter without data rather than failing.
     */
    private fun onVipSubProductRequestSuccess() {
        binding.mtsubVipRvVipSubVipProducts.apply {
            val adapter =
                VipSubProductAdapter(this@VipSubMDDialogFragment, binding.mtsubVipRvVipSubVipProducts, false, config.meidouIcon)
            //检测服务端数据是否正常
            presenter?.let {
                val data = if (it.isFirstSub) {
                    val data = it.scribeProductListsData.product_list
                    if (data.isNotEmpty() && data[0].products.isNotEmpty()){
                        data[0].products
                    }else{
                        emptyList()
                    }
                } else {
                    it.meidouProductListsData
                }
                if (data.isNotEmpty()){
                    adapter.setDataSet(ProductListData(data))
                }
            }

            // Assigned even when there is no data, so later selectOption and pay calls find an
            // adapter.
            presenter?.productAdapter = adapter
            //1.布局-开通会员产品默认选项， 从第一个开始，是单行的
            val centerLayoutManager =
                CenterLayoutManagerWithInitPosition(context, RecyclerView.HORIZONTAL)
            this@VipSubMDDialogFragment.productLayoutManager = centerLayoutManager
            layoutManager = centerLayoutManager
            //2.适配器
            this.adapter = adapter
            //3.移动到选中的位置
            if (adapter.itemCount > 2) {
                // With more than two items, the selected item is positioned after layout; index 0
                // or NO_POSITION is left where it is.
                this.post {
                    val selectedIndex = adapter.getSelectedPosition()
                    if (selectedIndex != RecyclerView.NO_POSITION && selectedIndex > 0) {
                        // The offset is half of the screen width minus 107dp. If 107.0f.dp is
                        // 321px on a 1080px screen, (1080 − 321) / 2 = 379.5, truncated to 379.
                        val offset = (getScreenWidthPx(this@apply) - 107.0f.dp) / 2
                        centerLayoutManager.setInitPosition(selectedIndex, offset.toInt())
                    }
                }
            }
        }
    }

    /**
     * Adapter callback for a selection. Price clicks are reported only when isClick, and the item
     * scrolls to the center once the list has a width. The meidou or subscription submit title is
     * then shown, and the submit, agreement and channel views are refreshed for the product.
     */
    override fun onSubProductSelected(product: ProductListData.ListData,position: Int,isClick:Boolean) {
        //上报埋点
        if (isClick) presenter?.hwPriceClick(product,position)
        binding.mtsubVipRvVipSubVipProducts.apply {
            //滚动到被选项的中间
            val layoutManager = this@VipSubMDDialogFragment.productLayoutManager
            if (layoutManager != null && width > 0 && RecyclerView.NO_POSITION != position) {
                layoutManager.smoothScrollToPosition(this, null, position)
            }
        }

        // An empty meidou_rights.count hides the meidou title and shows the subscription submit; a
        // non-empty one does the reverse.
        if (product.meidou_rights.count.isEmpty()){
            binding.mtsubVipTvVipSubProductSubmitTitleMeidou.visibility = View.INVISIBLE
            binding.mtsubVipLlVipSubProductSubmit.visibility = View.VISIBLE
        }else{
            binding.mtsubVipTvVipSubProductSubmitTitleMeidou.visibility = View.VISIBLE
            binding.mtsubVipLlVipSubProductSubmit.visibility = View.INVISIBLE
        }

        onlyUpdateSubmitUI(product)
        onlyUpdateAgreementUI(product)
        onlyUpdatePayChannelInfo(product)
    }

    /**
     * Opens VipSubLevelUpFragment for the product's up_levels only when both the activity and
     * up_levels exist; otherwise nothing happens.
     */
    override fun onVipUplevelButtonClick(product: ProductListData.ListData, position: Int) {
        //升级会员  拉起底层弹窗，变更选中的产品, 刷新界面
        val context = fragmentActivity
        val upLevels = product.up_levels
        if (context != null && upLevels != null) {
            VipSubLevelUpFragment().openLevelUpFragment(
                context,
                config,
                upLevels,
                product.productId,
                object : VipSubLevelUpFragment.MTSubUpLevelCallback {
                    override fun dialogClose(selectedPosition: Int) {
                        presenter?.apply {
                            if (productAdapter != null){
                                // On close, the product at the adapter's selected position within
                                // product_list[0] gets preferred 1 on the level at
                                // selectedPosition and 0 on every other level. The adapter is then
                                // refreshed from that group, and onlyUpdateSubmitUI picks up the
                                // preferred level's button texts.
                                val position1 = productAdapter!!.getSelectedPosition()
                                scribeProductListsData.product_list[0].products[position1].up_levels?.forEachIndexed { index,item->
                                    item.apply {
                                        preferred = if (index == selectedPosition)  1 else 0
                                    }
                                }
                            }

                            productAdapter?.updateDataSet(ProductListData(scribeProductListsData.product_list[0].products))
                            productAdapter?.notifyItemChanged(productAdapter?.getSelectedPosition()?:0)
                        }
                        onlyUpdateSubmitUI(product)
                        onlyUpdateAgreementUI(product)
                    }
                })
        }
    }


    /**
     * Updates the explain badges. When the presenter shows an agreement for the product, the
     * checkbox and agreement text go through MTSubProtocolViewHelper; otherwise both are hidden.
     */
    private fun onlyUpdateAgreementUI(product: ProductListData.ListData) {
        //付款-标识
        updateBadgeTv(product)
        if (presenter?.isAgreementShown(product) == true) {
            binding.mtsubVipIvVipProtocolAgreementWrap?.visible()
            val it = fragmentActivity
            //付款-文本
            if (it != null) {
                // Agreement links inside the text open through the host's onVipAgreement with the
                // tapped protocol type.
                MTSubProtocolViewHelper.onlyUpdateAgreementUI(
                    product,
                    binding.mtsubVipTvVipProtocolAgreement,
                    config,
                    it,
                    object : MTSubProtocolViewHelper.MTSubProtocolCallback {
                        override fun agreementLinkClick(protocolType: Int) {
                            onVipSubStateCallback?.onVipAgreement(
                                it,
                                protocolType
                            )
                        }
                    }
                )
            }
        } else {
            //隐藏
            binding.mtsubVipIvVipProtocolAgreementWrap.invisible()
            binding.mtsubVipTvVipProtocolAgreement.invisible()
        }

        // Runs after the block above. For any product that is not type 2, or under the Google sub
        // channel, the checkbox ends INVISIBLE even if it was just made visible, and the text
        // shifts 20dp left. Type 2 under any other channel gets a zero left margin.
        if (product.product_type == 2 && !RuntimeInfo.isGoogleSubChannel) {
            (binding.mtsubVipTvVipProtocolAgreementSv.layoutParams as ConstraintLayout.LayoutParams).let {
                it.leftMargin = 0.dp
                binding.mtsubVipTvVipProtocolAgreementSv.layoutParams = it
            }
        }else{
            binding.mtsubVipIvVipProtocolAgreementWrap?.visibility = View.INVISIBLE
            (binding.mtsubVipTvVipProtocolAgreementSv.layoutParams as ConstraintLayout.LayoutParams).let {
                it.leftMargin = (-20).dp
                binding.mtsubVipTvVipProtocolAgreementSv.layoutParams = it
            }
        }
    }

    private fun onlyUpdatePayChannelInfo(product: ProductListData.ListData) {
        // The channel row shows only for a product with a showChannel whose name is not "" and
        // only outside the Google sub channel; otherwise it is GONE.
        if (product.showChannel != null && product.showChannel?.channel_name != "" && !RuntimeInfo.isGoogleSubChannel) {
            binding.mtsubVipOuterShowChannelLl.visibility = View.VISIBLE
            binding.mtsubVipPayChannelIv.apply {
                // Only the "weixin" value selects the first mipmap; any other value, null
                // included, gets the second.
                when (product.showChannel?.pay_channel) {
                    "weixin" -> {
                        Glide.with(this).load(R.mipmap.mtsub_wechat).into(this)
                    }
                    else -> {
                        Glide.with(this).load(R.mipmap.mtsub_alipay).into(this)
                    }
                }
            }

            // Only a non-null empty tip hides the marketing text. A null tip is not == true, so
            // the view is shown with no text.
            if (product.showChannel?.marketing_tip?.isEmpty() == true) {
                binding.mtsubVipMarketingTipTv.visibility = View.GONE
            } else {
                binding.mtsubVipMarketingTipTv.visibility = View.VISIBLE
                binding.mtsubVipMarketingTipTv.text = product.showChannel?.marketing_tip
            }

            binding.mtsubVipChannelNameTv.text = product.showChannel?.channel_name

        } else {
            binding.mtsubVipOuterShowChannelLl.visibility = View.GONE
        }
    }

    /**
     * Fills both explain rows for the product. An icon flag of 1 shows the gift image, from config
     * when set or from the bundled mipmap otherwise, and any other value hides it. Texts are
     * copied as given.
     */
    private fun updateBadgeTv(product: ProductListData.ListData){
        val badgeLinearLayoutExplainBg: ImageView? = badgeLinearLayoutExplain?.findViewById(R.id.mtsub_vip__iv_vip_protocol_image_bg)
        if (product.bottom_explain?.icon == 1){
            badgeLinearLayoutExplainBg?.visibility = View.VISIBLE
            badgeLinearLayoutExplainBg?.let {
                if (config.giftImage1.isNotEmpty()){
                    GlideUtil.loadImage(
                        config.giftImage1,
                        it
                    )
                }else{
                    Glide.with(it).load(R.mipmap.mtsub_gift1).into(it)
                }
            }
        }else{
            badgeLinearLayoutExplainBg?.visibility = View.GONE
        }
        val badgeTvVipPrBadgeTextView: TextView? = badgeLinearLayoutExplain?.findViewById(R.id.mtsub_vip__tv_vip_protocol_badge)
        badgeTvVipPrBadgeTextView?.apply {
            text = product.bottom_explain?.explain

        }
        // The explain row is hidden for an empty string and shown for any text; a null explain
        // leaves its visibility as it was. The explain2 row's visibility is not changed here.
        product.bottom_explain?.explain?.let {
            if (it.isEmpty()) {
                binding.mtsubVipIvVipProtocolLl.visibility = View.GONE
            } else {
                binding.mtsubVipIvVipProtocolLl.visibility = View.VISIBLE
            }
        }

        val badgeLinearLayoutExplainBgExplain2: ImageView? = badgeLinearLayoutExplain2?.findViewById(R.id.mtsub_vip__iv_vip_protocol_image_bg_explain2)
        if (product.bottom_explain?.icon2 == 1){
            badgeLinearLayoutExplainBgExplain2?.visibility = View.VISIBLE
            badgeLinearLayoutExplainBgExplain2?.let {
                if (config.giftImage2.isNotEmpty()){
                    GlideUtil.loadImage(
                        config.giftImage2,
                        it
                    )
                }else{
                    Glide.with(it).load(R.mipmap.mtsub_gift2).into(it)
                }
            }
        }else{
            badgeLinearLayoutExplainBgExplain2?.visibility = View.GONE
        }
        val badgeTvVipPrBadgeTextViewExplain2: TextView? = badgeLinearLayoutExplain2?.findViewById(R.id.mtsub_vip__tv_vip_protocol_badge_explain2)
        badgeTvVipPrBadgeTextViewExplain2?.apply {
            text = product.bottom_explain?.explain2
        }
    }

    override fun onSubProductExp(product: ProductListData.ListData,position:Int) {
        // Passes each product exposure from the adapter on to the presenter's report.
        presenter?.hwPriceExp(product,position)
    }

    /**
     * When a countdown reaches zero, every tracked countdown position is cleared and the product
     * list is reloaded.
     */
    override fun countDownMakeZero() {
        presenter?.apply {
            presenter?.productAdapter?.countDownHelper?.removeAllPosition()
        }
        presenter?.reloadProductList()
    }

    /**
     * Submits the selected product: records the source, reports the click, then runs
     * checkProductPaymentSubmit. With no selected product nothing happens.
     */
    internal fun onProductPaymentSubmitClick(ownPayPlatform: MTSubConstants.OwnPayPlatform?,source:Int=0,isSwitch:Boolean = false) {

        paySource = source
        presenter?.apply {
            presenter?.productAdapter?.getSelectedProduct()?.let {
                presenter?.payClick(it)
                // 检查并登录
                checkProductPaymentSubmit(it,fragmentActivity,isSwitch) inner@{ bindId ->
                    SSLog.d("VipSubDialogFragment", "onProductPaymentSubmitClick,bindId($bindId)")
                    // An exception event with "6" and "0" is sent on every callback. A null or
                    // empty bindId sends a second one without the "0" and stops; otherwise user
                    // info refreshes and toPay continues.
                    val errCodeEntity = HashMap<String,String>()
                    errCodeEntity["uid"] = AccountsBaseUtil.uid
                    errCodeEntity["is_login"] = AccountsBaseUtil.isUserLogin().toString()
                    StatisticsUtils.mtsubExceptionEvent(errCodeEntity,"6","0")

                    if (bindId.isNullOrEmpty()) {
                        //未登录 or 登录失败 阻断支付
                        StatisticsUtils.mtsubExceptionEvent(errCodeEntity,"6")
                        return@inner
                    }

                    loadUserInfo()

                    toPay(it,ownPayPlatform,bindId,isSwitch)
                }
            }
        }
    }

    internal fun toPay(
        product: ProductListData.ListData,
        ownPayPlatform: MTSubConstants.OwnPayPlatform?,
        bindId:String?,
        isSwitch: Boolean = false
    ) {
        // A product with promotion_authority first shows a reminder built from its tip and button
        // texts; payment goes on only from that button's click.
        if (product.promotion_authority != null){
            VipSubDialogTypeHelper.showReminderAlertDialog(
                config.themePathInt,
                requireActivity(),
                product.promotion_authority!!.main_tip_text,
                product.promotion_authority!!.second_tip_text,
                product.promotion_authority!!.button_text,
                object : VipSubDialogTypeHelper.OnDialogClickListener{
                    override fun onButtonClick() {
                        doPay(bindId,ownPayPlatform,isSwitch,product)
                    }
                }
            )
        }else{
            doPay(bindId,ownPayPlatform,isSwitch,product)
        }

    }

    private fun doPay(
        bindId:String?,
        ownPayPlatform: MTSubConstants.OwnPayPlatform?,
        isSwitch: Boolean,
        product: ProductListData.ListData
    ) {
        // Without a host state callback, the presenter submits directly. With one, the host gets
        // the product and a DoPayCallback that holds bindId, the platform and isSwitch for
        // carrying the payment on.
        if (onVipSubStateCallback == null) {
            presenter?.submitProductPaymentOnLoginSuccess(
                bindId,
                ownPayPlatform,
                isSwitch
            )
        } else {
            onVipSubStateCallback?.onPayButtonClick(
                product,
                DoPayCallback(this, bindId, ownPayPlatform, isSwitch)
            )
        }
    }

    internal fun onValidContractChanged(contract: GetValidContractData?) {
        // Only logs the first contract id, or null when there is none.
        SSLog.d(TAG, "onValidContractChanged(${contract?.data?.firstOrNull()?.contract_id})")
    }

    /**
     * 触发用户个人信息刷新界面
     */
    internal fun onlyUpdateUserInfoUI(vipInfo: VipInfoByEntranceData? = VipSubDataStore.getVipInfo()) {
        // The default argument is the VIP info cached in VipSubDataStore; without a presenter
        // nothing is drawn.
        presenter ?: return
        if (AccountsBaseUtil.isUserLogin()) {
            // Renewal management appears for logged-in users whose show_renew_flag is true, unless
            // a cancellation was just recorded. In that case this call skips the entry once and
            // resets the flag, so the next call shows it again.
            if(vipInfo != null && vipInfo?.vip_info?.show_renew_flag == true ){
                if(!isUnSignDomesticContract){
                    binding.subRenewalManagementLayout.visible()
                    //触发重新布局flex
                    binding.flexBoxLayout.requestLayout()
                }else{
                    //已取消过自动续费时，本次不展示续费管理入口，并重置标识
                    isUnSignDomesticContract = false
                }
            }else{
                binding.subRenewalManagementLayout.gone()
            }

            binding.mtsubVipIvVipSubUserAvatar.visible()
            // limit_type 1 or 2 shows the exception badge on the user avatar; other values do not
            // hide it in this branch.
            if (vipInfo?.vip_info != null && vipInfo?.vip_info?.limit_type == 1) {
                binding.mtsubVipIvVipSubException2.visible()
                binding.mtsubVipIvVipSubException2Bg.visible()
            } else if (vipInfo?.vip_info != null && vipInfo?.vip_info?.limit_type == 2) {
                binding.mtsubVipIvVipSubException2.visible()
                binding.mtsubVipIvVipSubException2Bg.visible()
            }

            try {
                // Any failed guard or throw returns early, which also skips hiding the placeholder
                // avatar and the name and VIP text update below.
                if (binding.mtsubVipIvVipSubUserAvatar.context == null) return
                if (!isAdded) return
                if (activity?.isDestroyed == true) return
                if (activity?.isFinishing == true) return
                Glide.with(binding.mtsubVipIvVipSubUserAvatar)
                    .load(AccountsBaseUtil.getAvatarUrl())
                    .transform(MultiTransformation(CenterCrop(), CircleCrop()))
                    .into(binding.mtsubVipIvVipSubUserAvatar)
            } catch (t: Throwable) {
                SSLog.d(TAG, t.message)
                return
            }
            binding.mtsubVipIvVipSubAvatar.gone()
            binding.mtsubVipIvVipSubException.gone()
        } else {
            // Logged out: the placeholder avatar shows, with its own exception badge for
            // limit_type 1 or 2, and the user avatar and its badges are hidden.
            binding.mtsubVipIvVipSubAvatar.visible()
            if (vipInfo?.vip_info != null && vipInfo?.vip_info?.limit_type == 1) {
                binding.mtsubVipIvVipSubException.visible()
            } else if (vipInfo?.vip_info != null && vipInfo?.vip_info?.limit_type == 2) {
                binding.mtsubVipIvVipSubException.visible()
            }
            binding.mtsubVipIvVipSubUserAvatar.gone()
            binding.mtsubVipIvVipSubException2.gone()
            binding.mtsubVipIvVipSubException2Bg.gone()
        }

        if (mIsShowAccountLayout) {
            // A blank or null user name falls back to the click-to-login string.
            binding.mtsubVipTvVipSubUserName.text =
                if (AccountsBaseUtil.getUserName().isNullOrBlank()) {
                    ResourcesUtils.getString(R.string.mtsub_vip__dialog_click_login)
                } else {
                    AccountsBaseUtil.getUserName()
                }

            binding.mtsubVipTvVipSubUserName.requestLayout()

            updateUserVipDesc(vipInfo)
        }
    }

    private fun updateUserVipDesc(vipInfo: VipInfoByEntranceData? = VipSubDataStore.getVipInfo()) {
        // The text comes from VipSubStringHelper.getUserVipDesc, which also receives a null
        // vipInfo as given.
        binding.mtsubVipTvVipSubVipInfo.text = VipSubStringHelper.getUserVipDesc(vipInfo)
    }

    /**
     * The subscription button uses the product's own texts unless an up level is preferred; that
     * level's button_explain texts then replace them, and with several preferred the last one
     * wins. The meidou button always uses the product's own texts, and each subtitle is GONE when
     * empty or null.
     */
    internal fun onlyUpdateSubmitUI(product: ProductListData.ListData) {
        var mainExplain = product.mainExplain
        var extraExplain = product.extraExplain

        product.up_levels?.forEach {
            if (it.preferred == 1) {
                mainExplain = it.button_explain?.main_explain.toString()
                extraExplain = it.button_explain?.extra_explain.toString()
            }
        }

        binding.mtsubVipTvVipSubProductSubmitTitle.text = mainExplain
        binding.mtsubVipTvVipSubProductSubmitTitleMeidou.text = product.mainExplain

        binding.mtsubVipTvVipSubProductSubmitSubtitle.run {
            text = extraExplain
            visibleOrGone(!extraExplain.isNullOrEmpty())
        }
        binding.mtsubVipTvVipSubProductSubmitSubtitleMeidou.run {
            text = product.extraExplain
            visibleOrGone(!product.extraExplain.isNullOrEmpty())
        }
    }



    internal fun showUninstallDialog(type:Int) {
        // Shows the uninstall dialog, whose button adds no action, when a safe activity exists,
        // and closes MTSub's pay dialog in either case.
        getActivityAtSafe()?.let {
            VipSubDialogTypeHelper.showUninstallDialog(
                it,
                config.themePathInt,
                object : VipSubDialogTypeHelper.OnDialogClickListener {
                    override fun onButtonClick() {
                    }
                }
            )
        }
        MTSub.closePayDialog()
    }

    internal fun showPaySuccessDialog(
        selectedProduct: ProductListData.ListData?,
        stateCallback: MTSubXml.OnVipSubStateCallback?,
        stateCallbackH5: OnVipSubStateCallbackH5?,
        progressCheckData: ProgressCheckData
    ) {
        // A null product logs and stops.
        if (selectedProduct == null) {
            SSLog.e(TAG, null, "spsd error: selectedP is $selectedProduct")
            return
        }
        // Nothing is shown unless config.paySucceedDialogInvisible is true. Products with meidou
        // rights get the recharge dialog with the meidou background; all others get the
        // subscription success dialog with the product and state callback. Either button closes
        // the H5 listener and dismisses this sheet.
        if (config.paySucceedDialogInvisible) {
            if (selectedProduct.meidou_rights.count.isNotEmpty()) {
                getActivityAtSafe()?.let {
                    VipSubDialogTypeHelper.showPaySuccessDialog(it,
                        config.themePathInt,
                        config.payDialogOkCountDown,
                        config.alertBackgroundImage,
                        config.mdBackgroundImage,
                        getString(R.string.mtsub_vip__fragment_md_recharge_ok),
                        object : VipSubDialogTypeHelper.OnDialogClickListener {
                            override fun onButtonClick() {
                                stateCallbackH5?.onDialogClose()
                                dismissAllowingStateLoss()
                            }
                        }
                    )
                }
            } else {
                getActivityAtSafe()?.let {
                    VipSubDialogTypeHelper.showPaySuccessDialog(
                        it,
                        config.themePathInt,
                        onVipSubStateCallback,
                        selectedProduct,
                        config.payDialogOkCountDown,
                        config.alertBackgroundImage,
                        object : VipSubDialogTypeHelper.OnDialogClickListener {
                            override fun onButtonClick() {
                                stateCallbackH5?.onDialogClose()
                                dismissAllowingStateLoss()
                            }
                        }
                    )
                }
            }
        }

    }

    fun showUserExceptionDialog(delayTime: Long){
        // After delayTime, re-reads the cached VIP info and shows the account error dialog only
        // for limit_type 1 or 2, both with the same message; other values show nothing.
        binding.mtsubVipTvVipSubVipInfo.postDelayed({
            val mainContent:String = if (VipSubDataStore.getVipInfo()?.vip_info != null && VipSubDataStore.getVipInfo()?.vip_info?.limit_type == 1) {
                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_user_msg)
            } else if (VipSubDataStore.getVipInfo()?.vip_info != null && VipSubDataStore.getVipInfo()?.vip_info?.limit_type == 2) {
                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_user_msg)
            } else {
                ""
            }

            if (VipSubDataStore.getVipInfo()?.vip_info != null && VipSubDataStore.getVipInfo()?.vip_info?.limit_type == 1 || VipSubDataStore.getVipInfo()?.vip_info != null && VipSubDataStore.getVipInfo()?.vip_info?.limit_type == 2){
                getActivityAtSafe()?.let {
                    VipSubDialogTypeHelper.showAccountErrorDialog(
                        config.themePathInt,
                        it,
                        mainContent
                    )
                }
            }
        },delayTime)
    }
    companion object{
        /**
         * close and isShown find the fragment only if it was added under this tag.
         */
        const val TAG = "VipSubMDDialogFragment"

        /**
         * Runs the dismiss animation on the fragment found under TAG; a missing fragment or one of
         * another type is ignored.
         */
        fun close(activity: FragmentActivity) {
            val fmVipSubDialogFragment = activity.supportFragmentManager.findFragmentByTag(TAG)
            if (fmVipSubDialogFragment is VipSubMDDialogFragment) {
                fmVipSubDialogFragment.closeDialogFragment()
            }
        }

        /**
         * True only when the fragment under TAG is this class and is currently added.
         */
        fun isShown(fm: FragmentManager): Boolean {
            val fragment = fm.findFragmentByTag(TAG)
            return fragment is VipSubMDDialogFragment && fragment.isAdded
        }

        /**
         * Needs no sheet instance. It fetches fresh VIP info with a new trace id and shows the
         * account error dialog for limit_type 1 or 2; only the success result is handled here.
         */
        fun showUserExceptionDialog(
            activity:FragmentActivity,theme: Int,appId:Long,vipGroupId:String,
        ){
            VipSubApiHelper.getVipInfo(
                appId,
                vipGroupId,
                object : OnMTSubRequestResultCallback<VipInfoByEntranceData> {
                    override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
                        if (request.vip_info?.limit_type == 1 || request.vip_info?.limit_type == 2){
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

    /**
     * Returns true for every event id and ignores all of its arguments.
     */
    override fun onGlobalEventSend(
        eventId: Int,
        position: Int,
        data: BaseRecyclerViewData<*>,
        extra: Any?
    ): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
