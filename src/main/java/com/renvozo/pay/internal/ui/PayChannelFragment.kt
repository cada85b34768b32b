/*
 * Shows a payment-channel picker as a bottom-anchored, non-cancelable dialog for one order, and
 * starts payment on the channel the user picks. newInstance stores the order, channel info, mode
 * and trace id as arguments, and onCreate reads them back. onCreateView builds one row per
 * recognized channel type, checks exactly one row and can fold the list behind a tap-to-expand
 * mask. The selected platform lives in plat, which row clicks update and the pay button hands to
 * MeituPay. RuntimeInfo.isRequesting blocks repeated pay taps until onCreateView runs again or 500
 * ms after a PayResultEvent arrives.
 */
package com.renvozo.pay.internal.ui

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renvozo.pay.IAPConstans
import com.renvozo.pay.R
import com.renvozo.pay.event.PayChannelEvent
import com.renvozo.pay.event.PayInnerEvent
import com.renvozo.pay.event.PayResultEvent
import com.renvozo.pay.event.PayStateEvent
import com.renvozo.pay.internal.MeituPay
import com.renvozo.pay.internal.manager.MTPayConfigure
import com.renvozo.pay.internal.network.bean.PayChannelInfo
import com.renvozo.pay.internal.network.bean.PayItemInfo
import com.renvozo.pay.internal.statistics.StatisticsHelper
import com.renvozo.pay.internal.util.DeviceUtils
import com.renvozo.pay.internal.util.EventBusUtil
import com.renvozo.pay.internal.util.InnerCloseEventUtil
import com.renvozo.pay.internal.util.LogUtil
import com.renvozo.pay.internal.util.RuntimeInfo
import java.util.LinkedList
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PayChannelFragment : BaseDialogFragment(), View.OnClickListener {

    private var mOrderInfo: String? = null
    private var mTraceId: String? = null
    /**
     * Source of the header texts, the payment and paymentShow lists, the marketing tips and
     * defaultPayChannel; when null, the dialog shows layout defaults and no rows.
     */
    private var mChannelInfo: PayChannelInfo? = null
    /**
     * When true, dismissing the dialog also finishes the activity that handles the incoming URI.
     */
    private var mFromUri: Boolean = false
    private var mLlChannelPanel: LinearLayout? = null
    private var mFlChannelPanelContainer: FrameLayout? = null
    private var mPayMode: IAPConstans.PayMode? = null

    /**
     * Rows in the order of the payment list; only the three TYPE_ strings add entries, and a
     * repeated type adds a second row.
     */
    private val channelData by lazy {
        mutableListOf<PayItemInfo>()
    }

    /**
     * Filled by createItemView, one holder per created row, in the same order as channelData.
     */
    private val payChannelViewHolders by lazy {
        mutableListOf<PayChannelViewHolder>()
    }

    /**
     * Binds a row's layout, its check icon and its data item so that a selection change can update
     * the view and the model together.
     */
    data class PayChannelViewHolder(
        val layout: LinearLayout,
        val iconView: FontIconView,
        val payItemInfo: PayItemInfo
    )

    /**
     * The row currently checked; setupChannelView and the row click handler keep it pointing at
     * the row that holds plat.
     */
    private var selectedViewHolder: PayChannelViewHolder? = null


    /**
     * Keeps three things in step: the icon's selected state, its check-mark glyph (cleared to
     * empty text when unchecked) and the model's isChecked flag.
     */
    private fun setChecked(holder: PayChannelViewHolder, checked: Boolean) {
        holder.iconView.isSelected = checked
        holder.iconView.text =
            if (checked) holder.iconView.context.getString(R.string.mtsub_checkMarkBold)
            else ""
        holder.payItemInfo.isChecked = checked
    }

    /**
     * Starts as ALI, which makes Alipay the fallback choice when no row matches defaultPayChannel;
     * it is overwritten whenever a row becomes selected.
     */
    private var plat: IAPConstans.PayPlatform = IAPConstans.PayPlatform.ALI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the view exists so that close events of type 259 and result events are
        // received; onDestroy balances this with unregister.
        EventBus.getDefault().register(this)
        setStyle(STYLE_NO_TITLE, R.style.mtpay_PayChannelDialogTheme)
        // Together with onCreateDialog, this stops back presses and outside taps from closing the
        // dialog, so only the close icon or an inner event can dismiss it.
        isCancelable = false
        intentData()
    }

    private fun intentData() {
        // Reads the same keys that newInstance writes; without arguments, every field keeps its
        // null or false default.
        arguments?.run {
            mOrderInfo = getString("order_info")
            mTraceId = getString("trace_id")
            mChannelInfo = getSerializable("channel_info") as PayChannelInfo?
            mFromUri = getBoolean("uri")
            mPayMode =
                getSerializable("pay_mode") as IAPConstans.PayMode?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflater is cloned onto the application context wrapped in the configured theme, so
        // the dialog layout and every row inflated later use that theme.
        val themeWrapper = ContextThemeWrapper(
            requireActivity().applicationContext,
            MTPayConfigure.getInstance().theme
        )
        val localInflater = inflater.cloneInContext(themeWrapper)
        val rootView =
            localInflater.inflate(R.layout.mtpay_fragment_pay_channel, container, false)
        // Runs here because DialogFragment has already built the dialog, so its window can be
        // styled before the view is attached.
        initWindowAttr()
        initView(rootView, themeWrapper)
        notifyShowPayDialog()
        // Clears the guard so that a newly shown picker accepts the first pay tap even if an
        // earlier request never reported a result.
        RuntimeInfo.isRequesting = false
        return rootView
    }

    private fun notifyShowPayDialog() {
        EventBusUtil.postEvent(PayStateEvent(10))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    /**
     * A transparent background and zero decor padding let the layout draw its own bottom panel
     * across the full window.
     */
    private fun initWindowAttr() {
        val window = dialog?.window
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.decorView.run {
            this?.setPadding(0, 0, 0, 0)
        }
        val wlp = window?.attributes
        wlp?.gravity = Gravity.BOTTOM
        wlp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        wlp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = wlp
    }

    private fun initView(rootView: View, contextThemeWrapper: ContextThemeWrapper) {
        mFlChannelPanelContainer =
            rootView.findViewById(R.id.flAdjustableContainer)
        mLlChannelPanel = rootView.findViewById(R.id.llChannelPanel)
        val tvOrderSubject = rootView.findViewById<TextView>(R.id.tvOrderSubject)
        val tvOrderPrice = rootView.findViewById<TextView>(R.id.tvOrderAmount)
        val tvOrderSymbol = rootView.findViewById<TextView>(R.id.tvOrderSymbol)
        rootView.findViewById<TextView>(R.id.btn_pay).setOnClickListener(this)
        rootView.findViewById<View>(R.id.ivDlgClose).setOnClickListener(this)

        // An empty symbol gets a 24sp price so the amount stands alone; rows are only built when
        // the payment list has entries.
        mChannelInfo?.run {
            tvOrderSubject.text = this.subject
            tvOrderPrice.text = this.price
            tvOrderSymbol.text = this.symbol
            if (this.symbol.isEmpty()) {
                tvOrderPrice.textSize = 24f
            }
            if (this.payment != null && !this.payment.isEmpty()) {
                setupChannelView(this.payment, this.paymentShow, contextThemeWrapper)
            }
        }
    }

    companion object {
        const val TAG = "PayChannelFragment"

        /**
         * The only channel strings recognized in the payment and paymentShow lists; any other
         * value is skipped.
         */
        const val TYPE_HUABEI = "huabei"
        const val TYPE_ALIPAY = "alipay"
        const val TYPE_WEIXIN = "weixin"

        /**
         * Row and fold-mask heights are in dp; the ratio is a fraction of screen height.
         */
        private const val PAY_CHANNEL_ITEM_HEIGHT = 52f
        private const val PAY_CHANNEL_FOLD_MASK_HEIGHT = 40f
        private const val PAY_CHANNEL_MAX_HEIGHT_RATIO = 0.5f

        /**
         * Delay before a received result re-enables the pay button.
         */
        private const val DELAY_REQUESTING_TIME_IN_MS = 500L

        @JvmStatic
        fun newInstance(
            orderInfo: String?,
            channelInfo: PayChannelInfo?,
            fromUri: Boolean,
            selectedMode: IAPConstans.PayMode?,
            traceId: String?
        ): PayChannelFragment {
            val fragment = PayChannelFragment()
            val bundle = Bundle()
            bundle.putString("order_info", orderInfo)
            bundle.putSerializable("channel_info", channelInfo)
            bundle.putBoolean("uri", fromUri)
            bundle.putSerializable("pay_mode", selectedMode)
            bundle.putString("trace_id", traceId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Builds the channel rows, ensures one row is checked, then optionally folds the list so that
     * only as many rows as paymentShow has valid entries are visible, plus a mask that expands the
     * rest.
     */
    private fun setupChannelView(
        payment: List<String>?,
        paymentShow: List<String>?,
        contextThemeWrapper: ContextThemeWrapper
    ) {
        val activity = activity
        if (activity == null) {
            LogUtil.w("ui activity is null")
            return
        }
        if (payment == null || payment.isEmpty()) {
            LogUtil.w("ui can't get payments info")
            return
        }
        val llChannelPanel = mLlChannelPanel
        val flChannelPanelContainer = mFlChannelPanelContainer
        if (llChannelPanel == null || flChannelPanelContainer == null) {
            LogUtil.w("can't get the layout! channel set fail!")
            return
        }
        // Row order follows the payment list, not the constant order.
        payment.forEach {
            when (it) {
                TYPE_HUABEI -> {
                    setHuabeiChannelData(it)
                }
                TYPE_ALIPAY -> {
                    setAliPayChannelData(it)
                }
                TYPE_WEIXIN -> {
                    setWeiXinChannelData(it)
                }
            }
        }
        llChannelPanel.removeAllViews()

        var lastItemView: LinearLayout? = null
        channelData.forEach {
            lastItemView = createItemView(it, contextThemeWrapper)
            llChannelPanel.addView(lastItemView)
        }

        // Runs when no row matched defaultPayChannel. Example: payment [weixin, huabei] with
        // default "alipay" leaves no row checked; plat is ALI, no ALI row exists, so the first row
        // (weixin) is checked and plat becomes WECHAT.
        if (selectedViewHolder == null) {
            (payChannelViewHolders.firstOrNull { it.payItemInfo.plat == plat }
                ?: payChannelViewHolders.firstOrNull())?.let {
                selectedViewHolder = it
                setChecked(it, true)
                plat = it.payItemInfo.plat
            }
        }

        // The divider under the final row is hidden so that no line sits below the last option.
        lastItemView?.run {
            val itemDivide = this.findViewById<View>(R.id.vItemDivide)
            itemDivide.visibility = View.GONE
        }

        // 对paymentShow列表限定合法性
        val finalPayments = LinkedList<String>()
        val mask =
            flChannelPanelContainer.findViewById<LinearLayout>(R.id.llChannelFoldedMask)
        // Without a paymentShow list, all rows stay fully shown and nothing folds.
        if (paymentShow == null || paymentShow.isEmpty()) {
            if (LogUtil.isEnable()) {
                LogUtil.d("payment show is null, not need other handle")
            }
            mask.visibility = View.GONE
            return
        } else {
            // Only the count of valid entries is used later; their values do not pick which rows
            // stay visible, since the fold always shows rows from the top.
            paymentShow.forEach {
                when (it) {
                    TYPE_HUABEI, TYPE_ALIPAY, TYPE_WEIXIN -> {
                        finalPayments.add(it)
                    }
                    else -> {//do nothing
                    }
                }
            }
        }
        // Folding only happens when fewer rows are shown than exist.
        if (finalPayments.size >= channelData.size) {
            if (LogUtil.isEnable()) {
                LogUtil.d("payment show size is the same or error, not need other handle show=${finalPayments.size} vs ${channelData.size}")
            }
            mask.visibility = View.GONE
            return
        }

        // 滚动动画效果
        val sc = flChannelPanelContainer.findViewById<ConditionallyScrollableScrollView>(
            R.id.svChannelPanelScrollView
        )
        // Example, taking dip2px as dp times 3: rows are 156 px and the mask is 78 px. With 8
        // rows, orignHeight is 1248; on a 1920 px screen maxHeight is 960, so targetHeight = 6 *
        // 156 + 78 = 1014, ending on a half row. With 6 rows, 936 ≤ 960 and targetHeight stays
        // 936.
        val orignHeight = DeviceUtils.dip2px(activity, channelData.size * PAY_CHANNEL_ITEM_HEIGHT)
        val maxHeight =
            DeviceUtils.getScreenHeight(activity) * PAY_CHANNEL_MAX_HEIGHT_RATIO
        val deltaHeight = DeviceUtils.dip2px(activity, PAY_CHANNEL_ITEM_HEIGHT)
        val maskHeight = deltaHeight / 2
        var targetHeight =
            if (orignHeight > maxHeight) (maxHeight / deltaHeight).toInt() * deltaHeight + maskHeight else orignHeight
        // The collapsed height is the 40 dp mask plus one row per valid paymentShow entry; with
        // one entry and the same density, that is 92 dp, or 276 px.
        val scrollHeight =
            DeviceUtils.dip2px(activity, PAY_CHANNEL_FOLD_MASK_HEIGHT + PAY_CHANNEL_ITEM_HEIGHT * finalPayments.size)
        flChannelPanelContainer.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            scrollHeight
        )
        // Scrolling is disabled while folded so that hidden rows can only be reached through the
        // mask.
        sc.isScrollingEnabled = false
        mask.visibility = View.VISIBLE
        // The tap animates the container from scrollHeight to targetHeight over 150 ms while
        // fading the mask; at fraction 1 it hides the mask and re-enables scrolling, which the
        // expanded list then needs whenever targetHeight is smaller than the full list.
        mask.setOnClickListener {
            val va = ValueAnimator.ofFloat(0f, 1f)
            val delta = targetHeight - scrollHeight
            va.duration = 150
            va.repeatCount = 0
            va.addUpdateListener {
                val fraction = it.animatedValue as Float
                val p = flChannelPanelContainer.layoutParams
                p.height = (scrollHeight + delta * fraction).toInt()
                flChannelPanelContainer.layoutParams = p
                mask.alpha = 1 - fraction
                if (fraction == 1f) {
                    mask.visibility = View.GONE
                    if (LogUtil.isEnable()) {
                        LogUtil.d("scroll end!")
                    }
                    // 放开滚动
                    sc.isScrollingEnabled = true
                }
            }
            va.start()
        }
    }

    /**
     * The argument is the channel type string from the payment list; the row is appended to
     * channelData and only turns into a view later in createItemView.
     */
    private fun setAliPayChannelData(it: String) {
        val aliPayInfo = PayItemInfo()
        aliPayInfo.title = R.string.mtpay_alipay
        aliPayInfo.resId = R.drawable.ic_alipay_logo
        aliPayInfo.plat = IAPConstans.PayPlatform.ALI
        aliPayInfo.marketingTip = mChannelInfo?.alipayMarketingTip
        // This row starts checked only if its type equals defaultPayChannel. If no row matches,
        // the Alipay row, or else the first row, is checked once the rows are built.
        aliPayInfo.isChecked = (it == mChannelInfo?.defaultPayChannel)
        channelData.add(aliPayInfo)
    }

    private fun setWeiXinChannelData(it: String) {
        val wechatPayInfo = PayItemInfo()
        wechatPayInfo.title = R.string.mtpay_wxpay
        wechatPayInfo.resId = R.drawable.ic_wxpay_logo
        wechatPayInfo.plat = IAPConstans.PayPlatform.WECHAT
        wechatPayInfo.marketingTip = mChannelInfo?.weixinMarketingTip
        wechatPayInfo.isChecked = (it == mChannelInfo?.defaultPayChannel)
        channelData.add(wechatPayInfo)
    }

    private fun setHuabeiChannelData(it: String) {
        val huabeiPayInfo = PayItemInfo()
        huabeiPayInfo.title = R.string.mtpay_huabeipay
        huabeiPayInfo.resId = R.drawable.ic_huabei_logo
        huabeiPayInfo.plat = IAPConstans.PayPlatform.HUABEI
        huabeiPayInfo.marketingTip = mChannelInfo?.huabeiMarketingTip
        huabeiPayInfo.isChecked = (it == mChannelInfo?.defaultPayChannel)
        channelData.add(huabeiPayInfo)
    }

    /**
     * Inflates one row with no parent, so its LayoutParams are set explicitly to the 52 dp row
     * height, and registers a holder before wiring selection.
     */
    private fun createItemView(
        payItemInfo: PayItemInfo,
        contextThemeWrapper: ContextThemeWrapper
    ): LinearLayout {
        val localInflater =
            LayoutInflater.from(contextThemeWrapper)
        val itemContainer =
            localInflater.inflate(R.layout.item_pay_channel, null, false) as LinearLayout
        val ivLogo = itemContainer.findViewById<ImageView>(R.id.ivChannelLogo)
        val tvTitle = itemContainer.findViewById<TextView>(R.id.tvChannelName)
        val payHint = itemContainer.findViewById<TextView>(R.id.pay_hint_tv)
        val iconView: FontIconView =
            itemContainer.findViewById(R.id.mtpay_cashier_checkbox_icon)
        val itemDivide = itemContainer.findViewById<View>(R.id.vItemDivide)
        itemDivide.visibility = View.VISIBLE

        val itemHeight =
            DeviceUtils.dip2px(activity, PAY_CHANNEL_ITEM_HEIGHT)
        itemContainer.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            itemHeight
        )
        ivLogo.setImageResource(payItemInfo.resId)
        tvTitle.setText(payItemInfo.title)
        setPayHint(payHint, payItemInfo.marketingTip ?: "")
        val holder = PayChannelViewHolder(
            itemContainer,
            iconView,
            payItemInfo
        )
        payChannelViewHolders.add(holder)
        // A row that arrives already checked takes over the selection and plat; if several rows
        // match the default, the last one built becomes selectedViewHolder.
        if (payItemInfo.isChecked) {
            selectedViewHolder = holder
            setChecked(holder, true)
            plat = payItemInfo.plat
        } else {
            setChecked(holder, false)
        }
        // Clicking the row that is already selected does nothing; otherwise the previous row is
        // unchecked before this one is checked, so at most one check mark shows.
        itemContainer.setOnClickListener {
            if (selectedViewHolder != holder) {
                selectedViewHolder?.let {
                    setChecked(it, false)
                }
                setChecked(holder, true)
                selectedViewHolder = holder
                plat = payItemInfo.plat
            }
        }
        return itemContainer
    }

    /**
     * A null tip arrives as an empty string, so the hint is hidden either way.
     */
    private fun setPayHint(payHint: TextView, marketingTip: String) {
        if (TextUtils.isEmpty(marketingTip)) {
            payHint.visibility = View.GONE
        } else {
            payHint.visibility = View.VISIBLE
            payHint.text = marketingTip
        }
    }

    /**
     * Announces the chosen platform and mode on the event bus, records the statistics, then starts
     * payment for mOrderInfo with plat, mPayMode and mTraceId.
     */
    private fun clickChannelPay() {
        if (LogUtil.isEnable()) {
            LogUtil.d("---------------step2 选择渠道支付---------------")
        }
        EventBusUtil.postEvent(PayChannelEvent(plat, mPayMode))
        StatisticsHelper.setPayPlatForm(plat)
        StatisticsHelper.trackSelectChannel()
        MeituPay.Builder(activity)
            .setOrderId(mOrderInfo)
            .create()
            .pay(plat, mPayMode, mTraceId)
    }

    /**
     * Closing dismisses the dialog first, then posts result code 22 tagged
     * "PayChannelFragment_cancel_" plus the mode, which reads "null" when no mode was passed.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.ivDlgClose) {
            dismiss()
            EventBusUtil.postEvent(
                PayResultEvent(
                    22, TAG + "_cancel_" + mPayMode.toString()
                )
            )
            StatisticsHelper.trackCashierClose()
        } else if (id == R.id.btn_pay) {
            // The check-and-set ignores repeated taps; the flag is cleared only by onCreateView or
            // by the delayed reset after a PayResultEvent.
            if (!RuntimeInfo.isRequesting) {
                RuntimeInfo.isRequesting = true
                clickChannelPay()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The finishProcessUriActivity call runs on every dismissal path, whether the close icon or an
     * inner event caused it.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (mFromUri) {
            InnerCloseEventUtil.finishProcessUriActivity()
        }
    }

    /**
     * Dismisses the dialog for inner events of type 259 and ignores every other type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(payInnerEvent: PayInnerEvent) {
        if (payInnerEvent.type == 259) {
            dismiss()
        }
    }

    /**
     * Any non-null result clears the request guard after DELAY_REQUESTING_TIME_IN_MS; the reset is
     * posted on the channel panel, so when that view is null the flag stays set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayResultEvent?) {
        if (event != null) {
            val view = mLlChannelPanel
            if (view != null) {
                view.postDelayed(
                    {
                        RuntimeInfo.isRequesting = false
                    }, DELAY_REQUESTING_TIME_IN_MS
                )
            }
        }
    }
}
