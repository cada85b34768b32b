/*
 * Binds subscription product entries to RecyclerView rows in one of three layouts: a separate view
 * type for entries with a non-empty meidou_rights count, a horizontal layout, or the default
 * vertical layout. Selection is tracked by product id, not by position. Item clicks, setDataSet's
 * default index and the cancelSelectedUI/selectedDefaultUI pair change it, and changed rows are
 * re-notified with PAYLOAD_SELECTED. Scroll and first-layout callbacks on the owning RecyclerView
 * report each adapter position once as exposed. An RvCountDownHelper ticks countdown text from end
 * times held per position, and startCountDownAnima runs a one-off sweep and price animation on
 * red-packet rows.
 */
package com.renvozo.library.mtsubxml.ui.product

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StrikethroughSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.SystemUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ext.currency
import com.renvozo.library.mtsubxml.api.ext.defaultSelectedIndex
import com.renvozo.library.mtsubxml.api.ext.matingDesc
import com.renvozo.library.mtsubxml.api.ext.getPaymentAmountYuan
import com.renvozo.library.mtsubxml.api.ext.getPaymentAmountYuanPrice
import com.renvozo.library.mtsubxml.api.ext.productDesc
import com.renvozo.library.mtsubxml.api.ext.productId
import com.renvozo.library.mtsubxml.api.ext.productType
import com.renvozo.library.mtsubxml.api.ext.promotionBanner
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.GlideUtil
import com.renvozo.library.mtsubxml.util.ProductUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.sp
import com.renvozo.library.mtsubxml.util.visibleOrInvisible
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.GradientStrokeLayout
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout
import com.renvozo.library.util.device.LocalizeUtil
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The RecyclerView passed here must be the one this adapter is attached to. The init block
 * registers layout and scroll listeners on it, and binding reads its width and children. An empty
 * meidouIcon skips the icon load, flashImage is the overlay swept across red-packet rows, and
 * isProductStyleHorizontal picks the non-meidou layout for every row.
 */
class VipSubProductAdapter(
    private val listener: OnVipSubProductAdapterListener,
    private val recyclerView: RecyclerView,
    private val isProductStyleHorizontal: Boolean,
    private val meidouIcon: String = "",
    private val uplevelIcon: String = "",
    private val flashImage: String = "https://media.example/config/1741759916610.png"
) : RecyclerView.Adapter<VipSubProductAdapter.ProductViewHolder>() {

    companion object {
        /**
         * Passed to notifyItemChanged for selection repaints. The payload onBindViewHolder
         * delegates to super, which calls the full bind, so the whole row is rebound anyway.
         */
        private const val PAYLOAD_SELECTED = 1

        /**
         * 默认选中商品
         */
        private const val DEFAULT_SELECTED_POSITION = 0

        // 美豆商品的 item 类型
        private const val ITEM_TYPE_MEIDOU = 2
    }

    /**
     * Any non-empty count string marks the entry as a meidou product. The position must lie inside
     * dataSet, or the lookup throws.
     */
    private fun getCurrentProductIsMeidou(position: Int): Boolean {
        // 判断当前商品是否是美豆商品
        return dataSet[position].meidou_rights.count.isNotEmpty()
    }
    /**
     * Same test as the positional overload, for callers that already hold the entry, such as
     * onlyUpdateSelectedUI.
     */
    private fun getCurrentProductIsMeidou(product: ProductListData.ListData): Boolean {
        // 判断当前商品是否是美豆商品
        return product.meidou_rights.count.isNotEmpty()
    }
    /**
     * Cached on the first onCreateViewHolder call and reused for later inflations.
     */
    private var layoutInflater: LayoutInflater? = null
    /**
     * Its contents are replaced in place by setDataSet and updateDataSet, so the list reference
     * never changes.
     */
    private val dataSet = mutableListOf<ProductListData.ListData>()
    /**
     * An empty string means nothing is selected. Storing the id rather than a position keeps the
     * selection valid across data replacement, and productId2Position turns it back into a
     * position or -1.
     */
    private var selectedProductId: String = ""

    /**
     * 临时保存上次选中的商品id，用户在底部订阅更新价格的时候，切换订阅时，会取消选中样式，但是这个时候切换了订阅，会重新选中默认商品
     * 这个时候顶部的价格和底部的价格是不一致的，不合理，所以这里保存上一次的商品id，如果重新选中了商品，就将这个id赋值给选中商品id
     */
    private var preSelectedProductId: String = ""
    /**
     * Countdown end times in epoch milliseconds, indexed by adapter position and built from
     * dataSet's countdown_end_time. Both bind paths and the tick callback subtract
     * System.currentTimeMillis() from the entry at the row's position.
     */
    private var countDownTimeList1 = mutableListOf<Long>()
    /**
     * End times for a second product list, swapped into countDownTimeList1 when setDataSet runs
     * with isRefresh false.
     */
    private var countDownTimeList2 = mutableListOf<Long>()
    /**
     * Adapter positions already reported through onSubProductExp. Membership blocks any repeat
     * report for the same position.
     */
    private val mExposureList = mutableListOf<Int>()
    var countDownHelper: RvCountDownHelper? = null
    /**
     * Set by startCountDownAnima and cleared when a red-packet price animation ends. While it is
     * true, every bind through the payload overload starts startItemAnim for that row.
     */
    private var isCountDownRunning = false
    /**
     * Lets the global-layout listener run the exposure scan only on the first layout that has
     * children.
     */
    private var mCheckChildViewExposure = true
    /**
     * Latest scroll state from onScrollStateChanged, read by onScrolled to skip exposure checks
     * during fast settling.
     */
    private var mScrollState = 0
    /**
     * Reused out-parameter for getGlobalVisibleRect, so each scan allocates no new Rect.
     */
    private val mViewVisible = Rect()
    /**
     * Once true, later red-packet binds show the final promoted price instead of the pre-animation
     * amount.
     */
    private var isAnimationEnd = false
    /**
     * Widest measured text across all entries, in pixels with 4dp added, or 0 before
     * calculateMaxProductNameWidth runs. Binding uses it to give all cards one width.
     */
    var maxProductNameWidth: Float = 0f

    init {
        // The listener is never removed, but the flag turns its work off after the first layout in
        // which the RecyclerView has children.
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // 只会执行一次
                if (recyclerView.childCount != 0 && mCheckChildViewExposure) {
                    // Reports the rows visible at first layout, since no scroll event fires before
                    // the user moves the list.
                    checkChildExposeStatus()
                    // Cleared only after a scan with children present, so layouts that happen
                    // before any rows exist do not use up the one check.
                    mCheckChildViewExposure = false
                }
            }
        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Kept so onScrolled can tell a fling settling from a drag.
                mScrollState = newState
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // While settling with more than 50 pixels of vertical movement in one callback,
                // the scan is skipped. Only dy is tested, so horizontal settling still scans on
                // every callback.
                if (mScrollState == RecyclerView.SCROLL_STATE_SETTLING
                    && Math.abs(dy) > 50
                ) {
                    return
                }
                // Runs for drags, slow settling and idle callbacks, reporting newly revealed rows.
                checkChildExposeStatus()
            }
        })

        // 初始化倒计时 tick
        countDownHelper = RvCountDownHelper(this, recyclerView).apply {
            // Tick callback for each registered position. It recomputes the remaining time and
            // rewrites the timer text, which getCountTimeByLong renders as 00:00:00 once the time
            // is negative.
            setOnTimeCollectListener { viewHolder, position ->
                viewHolder as ProductViewHolder
                val currentTime = System.currentTimeMillis()

                viewHolder.tvTimer.text = getCountTimeByLong(countDownTimeList1[position] - currentTime)
                // 倒计时结束
                if (countDownTimeList1[position] - currentTime < 0) {
                    // Fires each time this callback runs for a position whose end time has passed,
                    // not once per position.
                    listener.countDownMakeZero()
                }
                Unit
            }
        }

    }

    /**
     * 检查子 view 的曝光状态
     */
    fun checkChildExposeStatus() {
        // Reads only attached children, so rows scrolled off screen are never checked.
        val childCount = recyclerView.childCount
        if (childCount == 0) {
            return
        }
        for (i in 0 until childCount) {
            val childView = recyclerView.getChildAt(i)
            if (childView != null) {
                // A child counts as exposed only if its whole width is visible and its visible
                // left edge is less than the RecyclerView's right coordinate.
                if (childView.getGlobalVisibleRect(mViewVisible) && mViewVisible.width() >= childView.width
                    && mViewVisible.left < recyclerView.right
                ) {
                    checkExposure(childView)
                }
            }
        }
    }

    fun destroy() {
        // Positions are unregistered before the helper is destroyed.
        countDownHelper?.removeAllPosition()
        countDownHelper?.destroy()
    }

    fun stopCountDown() {
        countDownHelper?.stopCountDown()
    }

    fun startCountDown() {
        countDownHelper?.startCountDown()
    }

    private fun clearExposure(view: View) {
        val position = recyclerView.getChildAdapterPosition(view)
        if (position < 0) {
            return
        }
        if (mExposureList.contains(position)) {
            mExposureList.remove(position)
        }
    }

    /**
     * 返回是否曝光成功
     */
    private fun checkExposure(childView: View): Boolean {
        // A negative position means the view has no adapter position, for example while it is
        // being removed, so nothing is reported.
        val position = recyclerView.getChildAdapterPosition(childView)
        if (position < 0) {
            return false
        }
        // 防止重复添加列表
        if (!mExposureList.contains(position)) {
            // Recorded before the listener call, so a re-entrant scan during the callback cannot
            // report the same position twice.
            mExposureList.add(position)
            val listData = dataSet[position]
            listener.onSubProductExp(listData, position)
            return true
        }
        return false
    }

    /**
     * Clears the visible selection but keeps the id in preSelectedProductId.
     * getPreSelectItemPosition or selectedDefaultUI can restore it later, and the listener is not
     * told here.
     */
    fun cancelSelectedUI() {
        // 获取当前选中的商品
        val oldSelectedPosition = productId2Position(selectedProductId)
        // Saved before selectedProductId is cleared, or the restore path would have nothing to
        // return to.
        preSelectedProductId = selectedProductId
        selectedProductId = ""
        if (-1 != oldSelectedPosition) {
            // The rebind now finds no match for selectedProductId, so this row falls into the
            // unselected branch of onlyUpdateSelectedUI.
            notifyItemChanged(oldSelectedPosition, PAYLOAD_SELECTED)
        }
    }

    /**
     * Restores the saved id without notifying any row or the listener, so the caller has to
     * refresh the UI. The result is -1 when the saved id is no longer in dataSet.
     */
    fun getPreSelectItemPosition(): Int {
        selectedProductId = preSelectedProductId
        return productId2Position(selectedProductId)
    }

    /**
     * Restores the saved selection, repaints that row and reports it. It returns early if
     * getPreSelectItemPosition or an earlier call has already made the ids equal.
     */
    fun selectedDefaultUI() {
        if (selectedProductId == preSelectedProductId) {
            return
        }
        // 获取上次选中的商品
        val oldSelectedPosition = productId2Position(preSelectedProductId)
        // Assigned before the notify so the rebind paints this row as selected.
        selectedProductId = preSelectedProductId

        if (-1 != oldSelectedPosition) {
            notifyItemChanged(oldSelectedPosition, PAYLOAD_SELECTED)
        }

        // 获取新选中的商品数据
        val newSelectedData = dataSet.find { it.productId == selectedProductId }

        // 发送结果
        if (newSelectedData != null) {
            // The position passed is where the restored product sits, despite the variable's name.
            // Nothing is reported if the id is missing from dataSet.
            listener.onSubProductSelected(newSelectedData, oldSelectedPosition)
        }
    }

    /**
     * Swaps in new entries without notifying, resetting the selection or rebuilding countdown
     * times. The caller must refresh the rows itself. Lists are compared with List.equals, so an
     * equal list leaves dataSet untouched.
     */
    fun updateDataSet(productListData: ProductListData) {
        val newDataSet = productListData.data

        if (newDataSet != dataSet) {
            dataSet.clear()
            dataSet.addAll(newDataSet)
        }
    }

    /**
     * Full reload. It replaces entries, rebuilds or swaps countdown end times, selects the list's
     * default index, reports that entry and rebinds everything. For example, a call with lists A
     * and B and isRefresh true fills list1 from A and list2 from B. A later call with B and
     * isRefresh false swaps them, so positions read B's times.
     */
    fun setDataSet(productListData: ProductListData, productListData2: ProductListData = ProductListData(), isRefresh: Boolean = true) {
        val newDataSet = productListData.data

        if (newDataSet != dataSet) {
            dataSet.clear()
            dataSet.addAll(newDataSet)
        }
        if (isRefresh) {
            countDownTimeList1 = mutableListOf()
            for (i in 0 until dataSet.size) {
                countDownTimeList1.add(dataSet[i].countdown_end_time)
            }

            // With an empty second list, countDownTimeList2 keeps whatever it held before.
            if (productListData2.data.isNotEmpty()) {
                countDownTimeList2 = mutableListOf()
                for (i in 0 until productListData2.data.size) {
                    countDownTimeList2.add(productListData2.data[i].countdown_end_time)
                }
            }

        } else {
            // Swap by temporary reference, with no copying of the lists.
            val time = countDownTimeList1
            countDownTimeList1 = countDownTimeList2
            countDownTimeList2 = time
        }

        // 获取默认选中的商品位置
        val oldSelectedPosition = productListData.defaultSelectedIndex

        // 更新选中状态
        val currentData = productListData.data.getOrNull(oldSelectedPosition)
        // An out-of-range default index yields null here, so both ids become empty and no row
        // shows as selected.
        val currentDataProductId = currentData?.let { it.productId } ?: ""
        selectedProductId = currentDataProductId
        preSelectedProductId = currentDataProductId
        // 发送结果
        if (currentData != null) {
            // The third argument false separates this initial selection from user clicks, which
            // use the two-argument call.
            listener.onSubProductSelected(currentData, oldSelectedPosition, false)
        }
        // 全量刷新
        notifyDataSetChanged()

        // Runs on a later main-loop turn. Its second notifyDataSetChanged applies the new width to
        // every row.
        recyclerView.post {
            calculateMaxProductNameWidth()  // 计算最大标题宽度
        }
    }

    /**
     * For each entry it takes the widest of name, description and currency-plus-amount text at
     * 13sp, adds 4dp and keeps the maximum. For example, widths 70, 90 and 60 px at density 2 give
     * 90 + 8 = 98 px.
     */
    private fun calculateMaxProductNameWidth() {
        // 遍历dataSet，找到标题宽度的最大值
        maxProductNameWidth = 0f
        for (listData in dataSet) {
            val productNameWidth = getTextWidth(listData.product_name)  // 获取标题文本宽度
            val productDescWidth = getTextWidth(listData.productDesc) // 获取描述文本宽度

            val textWidth = max(productNameWidth, productDescWidth)  // 取标题和描述的最大宽度

            // 计算价格宽度
            val priceWidth = getTextWidth(listData.currency + listData.getPaymentAmountYuan(2))

            // 最大宽度
            val maxWidth = max(textWidth, priceWidth)
            val maxWidthPlusDp = maxWidth + 4f.dp
            if (maxWidthPlusDp > maxProductNameWidth) {
                maxProductNameWidth = maxWidthPlusDp
            }
        }
        // Rebinds all rows so the width rules in onBindViewHolder read the new value.
        notifyDataSetChanged()
    }

    // 美豆商品使用单独的 item 类型
    override fun getItemViewType(position: Int): Int {
        // 判断当前商品是否是美豆商品
        if (getCurrentProductIsMeidou(position)) {
            // Meidou rows get their own view type, so RecyclerView never recycles their layout
            // into a normal row or the other way round.
            return ITEM_TYPE_MEIDOU
        }
        // The base Adapter returns 0, so every non-meidou row shares one type and the layout comes
        // from isProductStyleHorizontal.
        return super.getItemViewType(position)
    }

    /**
     * Chooses the layout from the view type first and then from the horizontal flag. Every holder
     * gets the same click listener, which finds its entry through the tag set during binding.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val inflater = layoutInflater ?: LayoutInflater.from(parent.context).also { layoutInflater = it }
        if (viewType == ITEM_TYPE_MEIDOU) {
            val view = inflater.inflate(R.layout.mtsub_md_recharge_item2, parent, false)
            // Meidou holders are built as non-horizontal, so the style-gated getters still look up
            // their ids. findViewById returns null for any id missing from this layout.
            val holder = ProductViewHolder(view, false, true)
            holder.itemView.setOnClickListener(onItemClickListener)
            return holder
        }
        if (isProductStyleHorizontal) {
            val view = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_horizontal_product, parent, false)
            val holder = ProductViewHolder(view, true)
            holder.itemView.setOnClickListener(onItemClickListener)
            return holder
        }
        val view = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_product, parent, false)
        val holder = ProductViewHolder(view, false)
        holder.itemView.setOnClickListener(onItemClickListener)
        return holder
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    class ProductViewHolder(
        itemView: View,
        private val isProductStyleHorizontal: Boolean,
        val isMeidou: Boolean = false
    ) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * These four lookups run eagerly and must find a view in all three layouts. Assigning a
         * null platform result to a non-null Kotlin property throws when the holder is
         * constructed.
         */
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.mtsub_item_layout)
        val tvTotalPrice: TextView = itemView.findViewById(R.id.mtsub_vip__tv_vip_sub_product_total_price)
        val tvBanner: TextView = itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner)
        val tvBannerLayout: MtSubGradientBackgroundLayout = itemView.findViewById(R.id.mtsub_vip__v_vip_sub_product_promotion_banner_layout)

        /**
         * A getter, not a stored field, so findViewById runs again on every access.
         */
        val tvUnitPrice: TextView
            get() = itemView.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_unit_price)

        val gslStroke: GradientStrokeLayout = itemView.findViewById(R.id.mtsub_vip__gsl_vip_sub_product_background)
        val fontIconView: FontIconView
            get() = itemView.findViewById<FontIconView>(R.id.mtsub_vip__v_vip_sub_product_time_font)
        val tvTimer: TextView
            get() = itemView.findViewById<TextView>(R.id.mtsub_vip__v_vip_sub_product_time_tv)
        /**
         * In horizontal holders this and the other style-gated getters return null without a
         * lookup. Callers use safe calls, so those views are simply not touched.
         */
        val strokeButton: GradientStrokeLayout?
            get() = if (!isProductStyleHorizontal) {
                itemView.findViewById<GradientStrokeLayout>(R.id.mtsub_vip__gsl_vip_sub_product_up_background)
            } else {
                null
            }

        val tvName: TextView?
            get() = if (!isProductStyleHorizontal) {
                itemView.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_name)
            } else {
                null
            }

        /**
         * Non-null only for holders created for the meidou view type.
         */
        val meidouIcon: ImageView?
            get() = if (isMeidou) {
                itemView.findViewById<ImageView>(R.id.mtsub_meidou_icon)
            } else {
                null
            }
        val timerLayout: MtSubGradientBackgroundLayout?
            get() = if (!isProductStyleHorizontal) {
                itemView.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__v_vip_sub_product_time_layout)
            } else {
                null
            }

        val layoutLayout: GradientStrokeLayout?
            get() = if (!isProductStyleHorizontal) {
                itemView.findViewById<GradientStrokeLayout>(R.id.mtsub_vip__v_vip_sub_product_layout_layout)
            } else {
                null
            }
        val redpacketLayoutLayout: GradientStrokeLayout?
            get() = if (!isProductStyleHorizontal) {
                itemView.findViewById<GradientStrokeLayout>(R.id.mtsub_vip__v_vip_sub_product_redpacket_layout_layout)
            } else {
                null
            }
        // 横版时，需要显示原价，划线价格
        val originalPrice: TextView?
            get() = if (isProductStyleHorizontal) {
                itemView.findViewById<TextView>(R.id.mtsub_vip__v_vip_sub_product_original_price)
            } else {
                null
            }

        // 升级子权益
        val vipUplevelButton: ConstraintLayout?
            get() = if (!isProductStyleHorizontal) {
                // Looks up the same id as strokeButton, under a different declared type.
                itemView.findViewById<ConstraintLayout>(R.id.mtsub_vip__gsl_vip_sub_product_up_background)
            } else {
                null
            }

        val vipUplevelButtonIv: ImageView?
            get() = if (!isProductStyleHorizontal) {
                itemView.findViewById<ImageView>(R.id.mtsub_vip__vip_sub_product_up_button_background_iv)
            } else {
                null
            }

        val vipUplevelButtonTv: TextView?
            get() = if (!isProductStyleHorizontal) {
                itemView.findViewById<TextView>(R.id.mtsub_vip__vip_sub_product_up_button_background_tv)
            } else {
                null
            }

        fun onViewDetachedFromWindow() {
        }

        var hasAnimStarted = false
    }

    /**
     * 判断是否只需要局部刷新
     */
    private fun onlyPartialUpdate(payloads: MutableList<Any>, payloadID: Int): Boolean {
        return 1 == payloads.size && payloadID == payloads.getOrNull(0)
    }

    /**
     * RecyclerView binds through this overload, with an empty payload list for full binds. super
     * runs the full bind first, then the flash animation starts while the flag is on.
     */
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        if (isCountDownRunning) {
            startItemAnim(holder, position)
        }
    }

    override fun onViewDetachedFromWindow(holder: ProductViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.onViewDetachedFromWindow()
    }

    /**
     * Sizes are in dp because of the true flag. The same span instances are reused for every
     * total-price string built below.
     */
    private val priceSizeSpan = AbsoluteSizeSpan(24, true)
    private val currencySizeSpan = AbsoluteSizeSpan(16, true)
    private val decSizeSpan = AbsoluteSizeSpan(13, true)

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        // Before the list has a width, binding stops and the row keeps whatever it showed. The
        // pass posted by setDataSet rebinds it once layout has run.
        if (recyclerView.width == 0) {
            return
        }
        // The positional meidou check below throws for a position outside dataSet, so this guard
        // has to come first.
        val product = dataSet.getOrNull(position) ?: return
        val currentProductIsMeidou = getCurrentProductIsMeidou(position)
        // Meidou rows show a plain price string with the symbol before or after the amount,
        // depending on the country.
        if (currentProductIsMeidou) {
            // 美豆商品样式
            if (ProductUtil.isCurrencyAfterAmount(product.country_code)) {
                // 货币在金额后面
                holder.tvTotalPrice.text = "${product.getPaymentAmountYuanPrice(2)}${product.product_price?.money_symbol}"
            } else {
                // 货币在金额前面
                holder.tvTotalPrice.text = "${product.product_price?.money_symbol}${product.getPaymentAmountYuanPrice(2)}"
            }
            // 展示角标
            holder.tvBannerLayout.visibleOrInvisible(product.promotionBanner.isNotEmpty())
            holder.tvBanner.text = product.promotionBanner
            holder.tvBanner.requestLayout()

            // 美豆icon
            holder.meidouIcon?.let {
                if (meidouIcon.isNotEmpty()) {
                    GlideUtil.loadImage(meidouIcon, it)
                }
            }

            // Meidou cards widen with the widest text. For example, 100dp gives a 116dp stroke and
            // a 124dp item. Above 120dp they cap at 136 and 144dp, and at or below 88dp they use
            // 104 and 112dp.
            if (maxProductNameWidth > 88.dp) {
                val gslStrokLayoutParams = holder.gslStroke.layoutParams
                val itemLayoutLayoutParams = holder.itemView.layoutParams
                // 最大上限
                if (maxProductNameWidth > 120f.dp) {
                    gslStrokLayoutParams.width = 136f.dp.toInt()
                    itemLayoutLayoutParams.width = 144f.dp.toInt()
                } else {
                    gslStrokLayoutParams.width = (maxProductNameWidth + (14f + 2f).dp).toInt()
                    itemLayoutLayoutParams.width = (maxProductNameWidth + 24f.dp).toInt()
                }
                gslStrokLayoutParams.height = 115f.dp.toInt()
                itemLayoutLayoutParams.height = 126f.dp.toInt()

                holder.itemView.layoutParams = gslStrokLayoutParams
                holder.itemLayout.layoutParams = itemLayoutLayoutParams
            } else {
                // 默认宽度
                val gslStrokLayoutParams = holder.gslStroke.layoutParams
                val itemLayoutLayoutParams = holder.itemView.layoutParams

                gslStrokLayoutParams.width = 104.dp
                itemLayoutLayoutParams.width = 112.dp

                holder.itemView.layoutParams = gslStrokLayoutParams
                holder.itemLayout.layoutParams = itemLayoutLayoutParams
            }
        } else {
            // Vertical layout: text sizes and card width adapt to measured text, then the
            // description, countdown, upgrade button and price are filled in.
            if (!isProductStyleHorizontal) {
                // 标题宽度
                val maxProductWidth = getTextWidth(product.product_name) + (0f + 4f).dp

                // 描述宽度
                val productNameWidth = getTextWidth(product.productDesc) + (0f + 4f).dp
                // Names wider than 240dp at 13sp drop to 11sp. TextView.textSize takes sp, so
                // these literals are sp.
                if (maxProductWidth > 240.dp) {
                    holder.tvName?.textSize = 11f
                } else {
                    holder.tvName?.textSize = 13f
                }
                // Applies the same 240dp threshold to the description, shrinking the unit-price
                // line from 12sp to 10sp.
                if (productNameWidth > 240.dp) {
                    holder.tvUnitPrice.textSize = 10f
                } else {
                    holder.tvUnitPrice.textSize = 12f
                }

                // The widest upgrade level name measured at 11sp, or 0 when up_levels is null or
                // empty.
                val maxWidth = product.up_levels?.let { levels ->
                    levels.fold(0f) { maxWidth, item ->
                        max(maxWidth, getTextWidth(item.level_name, 11f.sp))
                    }
                } ?: run {
                    0f
                }
                // 设置升级按钮的字体大小
                if (maxWidth > 62.dp) { // 按钮限定的最大宽度
                    // Labels wider than 62dp at 11sp are drawn at 10sp.
                    holder.vipUplevelButtonTv?.textSize = 10f
                } else {
                    holder.vipUplevelButtonTv?.textSize = 11f
                }

                // Reset first because, when both productDesc and price_show_text are empty, no
                // branch below sets the text. A recycled holder would otherwise keep another
                // product's text.
                holder.tvUnitPrice.text = ""
                holder.tvUnitPrice.visibility = View.VISIBLE

                // Widens the card from the shared text width, using the same rule as meidou cards.
                // It only ever widens, so narrow lists keep the layout's width.
                if (maxProductNameWidth > 88.dp) {
                    val gslStrokLayoutParams = holder.gslStroke.layoutParams
                    val itemLayoutLayoutParams = holder.itemView.layoutParams

                    // 最大上限
                    if (maxProductNameWidth > 120f.dp) {
                        gslStrokLayoutParams.width = 136f.dp.toInt()
                        itemLayoutLayoutParams.width = 144f.dp.toInt()
                    } else {
                        gslStrokLayoutParams.width = (maxProductNameWidth + (14f + 2f).dp).toInt()
                        itemLayoutLayoutParams.width = (maxProductNameWidth + 24f.dp).toInt()
                    }
                    gslStrokLayoutParams.height = 115f.dp.toInt()
                    itemLayoutLayoutParams.height = 126f.dp.toInt()

                    holder.itemView.layoutParams = gslStrokLayoutParams
                    holder.itemLayout.layoutParams = itemLayoutLayoutParams
                }

                // 按升级按钮文字宽度调整宽度
                if (maxWidth + 56.dp > 88.dp) {
                    val gslStrokLayoutParams = holder.gslStroke.layoutParams
                    val itemLayoutLayoutParams = holder.itemView.layoutParams

                    if (maxWidth + 56.dp > 120f.dp) {
                        gslStrokLayoutParams.width = 136f.dp.toInt()
                        itemLayoutLayoutParams.width = 144f.dp.toInt()
                    } else {
                        gslStrokLayoutParams.width = (56.dp + maxWidth + (14f + 2f).dp).toInt()
                        itemLayoutLayoutParams.width = (maxWidth + 56.dp + 24f.dp).toInt()
                    }
                    gslStrokLayoutParams.height = 115f.dp.toInt()
                    itemLayoutLayoutParams.height = 126f.dp.toInt()

                    holder.itemView.layoutParams = gslStrokLayoutParams
                    holder.itemLayout.layoutParams = itemLayoutLayoutParams
                }

                // 倒计时
                if (product.countdown_flag == 1) {
                    // The countdown row shows one line of description, or the struck price text
                    // when there is no description.
                    holder.tvUnitPrice.maxLines = 1 // 只显示一行
                    holder.timerLayout?.visibility = View.VISIBLE
                    holder.tvUnitPrice.text = product.productDesc
                    if (product.productDesc.isEmpty() && product.price_show_text.isNotEmpty()) {
                        holder.tvUnitPrice.text = getUnitPrice("", product)
                    }
                    holder.tvUnitPrice.gravity = Gravity.CENTER_HORIZONTAL
                    // Registers the position for ticking. The text is also set at once, so the row
                    // never shows a recycled time before the first tick.
                    countDownHelper?.addPosition2CountDown(position)
                    holder.tvTimer.text = getCountTimeByLong(countDownTimeList1[position] - System.currentTimeMillis())
                } else {
                    // Gravity depends on the content. Two-line price-plus-description text centers
                    // only horizontally, while single-content text also centers vertically.
                    if (product.productDesc.isNotEmpty() && product.price_show_text.isNotEmpty()) {
                        holder.tvUnitPrice.text = getUnitPrice(product.productDesc, product)
                        holder.tvUnitPrice.gravity = Gravity.CENTER_HORIZONTAL
                    } else if (product.productDesc.isEmpty() && product.price_show_text.isNotEmpty()) {
                        holder.tvUnitPrice.text = getUnitPrice("", product)
                        holder.tvUnitPrice.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                    } else if (product.productDesc.isNotEmpty() && product.price_show_text.isEmpty()) {
                        holder.tvUnitPrice.text = product.productDesc
                        holder.tvUnitPrice.gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                    }

                    holder.timerLayout?.visibility = View.GONE
                }

                // The reduced 0.8 line-spacing multiplier applies only when the SystemUtils device
                // check passes. The result is the same for every row on a device, so recycled
                // holders stay consistent.
                if (SystemUtils.isSamsungOrSonyOrPixel()) {
                    holder.tvUnitPrice.setLineSpacing(0f, 0.8f)
                    holder.tvName?.setLineSpacing(0f, 0.8f)
                }

                // 升级按钮
                if (product.up_levels?.isNotEmpty() == true) {
                    // 展示，动态替换图标
                    holder.vipUplevelButton?.visibility = View.VISIBLE
                    holder.vipUplevelButtonIv?.let {
                        GlideUtil.loadImage(
                            uplevelIcon,
                            it
                        )
                    }
                    // Each entry with preferred equal to 1 overwrites the label, so the last one
                    // wins. If none match, the label keeps its previous text.
                    product.up_levels?.forEach {
                        if (it.preferred == 1) {
                            // 替换文本
                            holder.vipUplevelButtonTv?.text = it.level_name
                        }
                    }

                    // 隐藏提示文本
                    holder.tvUnitPrice.visibility = View.GONE
                } else {
                    holder.vipUplevelButton?.visibility = View.GONE
                }

                // Set on every bind, even when the button is hidden. A click records a statistics
                // event, informs the listener and then clicks the item, so the selection path runs
                // as well.
                holder.vipUplevelButton?.setOnClickListener {
                    val params = HashMap<String, String>().apply {
                        put("product_id", product.productId)
                    }
                    StatisticsUtils.vipCommonDialogEvent(
                        "vip_upgrade_membership_click",
                        customParams = params
                    )
                    listener.onVipUplevelButtonClick(product, position)
                    holder.itemView.performClick() // 同时触发 item 的点击
                }

                // Passing 0 as the red-packet amount means no animated value overrides the
                // computed amount.
                holder.tvTotalPrice.text = getTotalPriceSpan(product, 0f, isAnimationEnd)
                holder.tvTotalPrice.requestLayout()

                // 展示角标
                holder.tvBannerLayout.visibleOrInvisible(product.promotionBanner.isNotEmpty())
                holder.tvBanner.text = product.promotionBanner
                holder.tvBanner.visibleOrInvisible(product.promotionBanner.isNotEmpty())
                holder.tvBanner.requestLayout()
            } else {
                // 第一排 文本
                if (product.productDesc.isNotEmpty()) {
                    // Horizontal cards wrap the description in full-width parentheses, or clear it
                    // so a recycled row shows nothing.
                    holder.tvUnitPrice.text = "（${product.productDesc}）"
                } else {
                    holder.tvUnitPrice.text = ""
                }
                // 有划线价格或配套描述时加高
                val gslStrokLayoutParams = holder.gslStroke.layoutParams
                val itemLayoutLayoutParams = holder.itemView.layoutParams
                // Cards showing a second line, either struck price text or a matching description,
                // get 74dp instead of 54dp. The item adds 8 raw pixels to the stroke height.
                if (product.price_show_text.isNotEmpty() || product.matingDesc.isNotEmpty()) {
                    gslStrokLayoutParams.height = 74f.dp.toInt()
                } else {
                    gslStrokLayoutParams.height = 54f.dp.toInt()
                }
                itemLayoutLayoutParams.height = gslStrokLayoutParams.height + 8
                holder.gslStroke.layoutParams = gslStrokLayoutParams
                holder.itemLayout.layoutParams = itemLayoutLayoutParams

                // 横版角标
                if (product.countdown_flag == 1) {
                    // For a countdown the banner container is shown with the timer and icon in
                    // place of the banner text.
                    holder.tvBannerLayout.visibility = View.VISIBLE
                    holder.tvBanner.visibility = View.GONE
                    holder.tvTimer.visibility = View.VISIBLE
                    // Registers the row for ticks and writes the first value at once, as the
                    // vertical path does.
                    countDownHelper?.addPosition2CountDown(position)
                    holder.tvTimer.text = getCountTimeByLong(countDownTimeList1[position] - System.currentTimeMillis())
                    // 倒计时
                    holder.fontIconView.visibility = View.VISIBLE
                } else {
                    // 展示角标
                    holder.tvBannerLayout.visibleOrInvisible(product.promotionBanner.isNotEmpty())
                    holder.tvBanner.text = product.promotionBanner
                    holder.tvBanner.visibleOrInvisible(product.promotionBanner.isNotEmpty())
                    holder.tvBanner.requestLayout()
                    holder.tvTimer.visibility = View.GONE
                    holder.fontIconView.visibility = View.GONE
                }

                // 展示金额划线
                if (product.matingDesc.isNotEmpty()) {
                    // Both branches make the line visible. Without a matching description it falls
                    // back to the struck price text.
                    holder.originalPrice?.text = product.matingDesc
                    holder.originalPrice?.visibility = View.VISIBLE
                } else {
                    holder.originalPrice?.visibility = View.VISIBLE
                    holder.originalPrice?.text = getUnitPrice("", product)
                }

                // A non-empty explanation from the promoted price replaces the formatted price
                // line completely.
                if (product.promote_product_price?.product_price_explain?.isNotEmpty() == true) {
                    holder.tvTotalPrice.text = product.promote_product_price?.product_price_explain
                } else {
                    // 底部第一排Text渲染
                    holder.tvTotalPrice.text = getTotalPriceSpanHorizontal(product)
                }
                // The item root's height is set to wrap its content, after the fixed heights
                // assigned above.
                holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.itemView.requestLayout()
            }
        }

        // With one or two vertical items, the cards share the screen width instead of using the
        // measured width. For example, a 1080px screen at density 3 leaves 984px. One item is
        // 936px wide with a 912px stroke, and two items are 492px each.
        if (!isProductStyleHorizontal && dataSet.size <= 2) {
            // 计算可用宽度
            val horizontalPadding = 16.dp * 2
            val availableWidth = Resources.getSystem().displayMetrics.widthPixels - horizontalPadding

            // 根据列表长度计算item总宽度
            val itemWidth = when (dataSet.size) {
                1 -> availableWidth - 16.dp // 总长度向两边间距16
                // Integer division, so any odd pixel left over from the split is dropped.
                2 -> availableWidth / dataSet.size
                else -> (maxProductNameWidth + 24.dp).toInt()
            }
            SSLog.d("AdapterDebug", "position=$position availableWidth=$availableWidth itemCount=${itemCount}")
            SSLog.d("AdapterDebug", "计算 itemWidth=$itemWidth")

            // 设置item宽度
            val gslStrokLayoutParams = holder.gslStroke.layoutParams
            val itemLayoutLayoutParams = holder.itemView.layoutParams
            gslStrokLayoutParams.width = itemWidth - 8.dp
            itemLayoutLayoutParams.width = itemWidth
            holder.gslStroke.layoutParams = gslStrokLayoutParams
            holder.itemView.layoutParams = itemLayoutLayoutParams

            // 如果是单个item，居中显示
            if (dataSet.size == 1 && itemLayoutLayoutParams is ViewGroup.MarginLayoutParams) {
                // Posted so recyclerView.width is read after layout. The start and end margins
                // then center the single card, for example (1080 - 936) / 2 = 72px on each side.
                holder.itemView.post {
                    val parentWidth = recyclerView.width
                    val leftRight = (parentWidth - itemWidth) / 2

                    itemLayoutLayoutParams.marginStart = leftRight
                    itemLayoutLayoutParams.marginEnd = leftRight
                    holder.itemView.layoutParams = itemLayoutLayoutParams
                }
            }
        }

        // The click listener reads the entry from this tag, so it always refers to the latest bind
        // of the row.
        holder.itemView.setTag(R.id.mtsub_tag_item_data, product)

        // Meidou rows show the rights count as their title. Horizontal holders have no title view,
        // so the safe call does nothing for them.
        if (getCurrentProductIsMeidou(position)) {
            holder.tvName?.text = product.meidou_rights.count
        } else {
            holder.tvName?.text = product.product_name
        }

        // 刷新选中状态
        onlyUpdateSelectedUI(holder, product)
    }

    /**
     * 获取总价展示信息
     */
    private fun getTotalPriceSpan(product: ProductListData.ListData, redPacketNumber: Float = 0f, isAnimationEnd: Boolean = false): CharSequence {
        // 金额直接展示product_desc内容
        if (product.productType == 4 && product.product_style == 1) {
            // For this type and style pair, the raw product_desc is shown as the whole price text,
            // without currency or spans.
            return product.product_desc
        }
        val promotePrice = product.promote_product_price
        // Builds a sized price string for red-packet entries, except type 3, and for entries whose
        // promoted price asks to be shown. All other entries show only price_explain, or an empty
        // string.
        return if ((product.sdk_is_red_packet && product.sdk_red_packet_type != 3)
            || (promotePrice != null && promotePrice.price_show_flag)
        ) {
            val currency = product.currency
            var currencyAmount = product.getPaymentAmountYuan(2)
            // A non-zero animated value replaces the amount, formatted to two decimals with the
            // default locale.
            if (redPacketNumber != 0f) {
                currencyAmount = String.format("%.2f", redPacketNumber)
            }
            // After the animation ends, red-packet rows show the promoted price. A non-blank
            // format_price_no_symbol replaces it when present.
            if (product.sdk_is_red_packet && isAnimationEnd) {
                currencyAmount = ProductUtil.formatYuan(ProductUtil.getPaymentAmountYuanFloat(promotePrice?.price ?: 0L))
                promotePrice?.format_price_no_symbol?.let {
                    if (it.isNotBlank()) {
                        currencyAmount = it
                    }
                }
            }
            // The amount gets 24dp and the currency 16dp. For example, currency "$" and amount
            // "12.00" give "$12.00", with the currency span over 0..1 and the price span over
            // 1..6.
            SpannableStringBuilder().apply {
                if (ProductUtil.isCurrencyAfterAmount(product.country_code)) {
                    //货币在金额后面（金额+货币+描述 的格式）
                    append(currencyAmount).append(currency)
                    setSpan(priceSizeSpan, 0, currencyAmount.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    setSpan(currencySizeSpan, currencyAmount.length, currencyAmount.length + currency.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                } else {
                    //货币在金额前面（货币+金额+描述 的格式）
                    append(currency).append(currencyAmount)
                    setSpan(currencySizeSpan, 0, currency.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    setSpan(priceSizeSpan, currency.length, currency.length + currencyAmount.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                // Upgrade entries append "/" and the up_period label. The 13dp span starts one
                // character before the label, so it covers the slash too.
                if (product.up_levels != null) {
                    //若为升级内购，拼接升级周期
                    append("/${VipSubStringHelper.getSubPeriods(product.up_period)}")
                    setSpan(decSizeSpan, length - VipSubStringHelper.getSubPeriods(product.up_period).length - 1, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                } else if (promotePrice != null) {
                    //非升级内购，拼接price_explain的内容
                    promotePrice.price_explain?.let { priceExplain ->
                        if (priceExplain.length > 0) {
                            // An empty explanation appends nothing, so the span set next has zero
                            // length.
                            append(priceExplain)
                        }
                        setSpan(decSizeSpan, length - priceExplain.length, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                }
            }
        } else {
            //直接展示price_explain
            promotePrice?.price_explain ?: ""
        }
    }

    /**
     * Plain-string price for horizontal cards, with amount, currency and billing period in an
     * order that depends on country and language.
     */
    private fun getTotalPriceSpanHorizontal(product: ProductListData.ListData): String {
        val currency = product.currency
        var currencyAmount = product.getPaymentAmountYuan(2)
        // Spanish places a space before the amount, and the space ends up on whichever side the
        // currency is not.
        if (RuntimeInfo.language == "es") {
            currencyAmount = " $currencyAmount"
        }
        // Single-period plans show the period name alone, for example amount/period, with no
        // count.
        if (product.sub_period_duration == 1) {
            return if (ProductUtil.isCurrencyAfterAmount(product.country_code)) { // 货币在金额后面
                "$currencyAmount$currency/${VipSubStringHelper.getSubPeriod(product)}"
            } else {
                "$currency$currencyAmount/${VipSubStringHelper.getSubPeriod(product)}"
            }
        }
        // When the currency follows the amount, the count and period unit are joined without a
        // space.
        if (ProductUtil.isCurrencyAfterAmount(product.country_code)) { // 货币在金额后面
            return "$currencyAmount$currency/${product.sub_period_duration}${VipSubStringHelper.getSubPeriods(product.sub_period)}"
        }
        // 这些语言的周期数和单位之间加空格
        return when (LocalizeUtil.getLocalLang()) {
            // These local language codes put a space between the period count and its unit.
            3, 6, 7, 8, 9, 12, 13 -> {
                "$currency$currencyAmount/${product.sub_period_duration} ${VipSubStringHelper.getSubPeriods(product.sub_period)}"
            }

            else -> {
                // For other languages, a sub_period of 1 inserts the
                // mtsub_vip__dialog_vip_sub_period_ge string between the count and the unit.
                if (product.sub_period == 1) {
                    "$currency$currencyAmount/${product.sub_period_duration}${ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_ge)}${VipSubStringHelper.getSubPeriods(product.sub_period)}"
                } else {
                    "$currency$currencyAmount/${product.sub_period_duration}${VipSubStringHelper.getSubPeriods(product.sub_period)}"
                }
            }
        }
    }

    /**
     * 设置划线文字
     */
    private fun getUnitPrice(productDesc: String, product: ProductListData.ListData): SpannableStringBuilder {
        // Builds price_show_text, optionally followed by a newline and the description, then
        // strikes the first occurrence of price_delete_line_text. For example, "Was 30 now 20"
        // with delete text "30" gets a strikethrough over 4..6.
        val hhh = StringBuilder()
        val builder = if (productDesc.isEmpty()) {
            SpannableStringBuilder(product.price_show_text)
        } else {
            hhh.append(product.price_show_text)
            hhh.append("\n")
            hhh.append(productDesc)
            SpannableStringBuilder("$hhh")
        }

        val strikethroughSpan = StrikethroughSpan()
        val start = builder.indexOf(product.price_delete_line_text)
        // 划线文字不在文本中时不设置划线
        if (start >= 0) {
            builder.setSpan(strikethroughSpan, start, start + product.price_delete_line_text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return builder
    }

    /**
     * Applies the visual state for selected or unselected, branching on red-packet, meidou and
     * ordinary entries. Every bind calls it, so the selection repaint after a click goes through
     * here too.
     */
    private fun onlyUpdateSelectedUI(holder: ProductViewHolder, data: ProductListData.ListData) {
        // 红包背景
        if (data.sdk_is_red_packet) {
            holder.timerLayout?.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_product_time_red_packet)
            holder.tvBannerLayout.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_product_promotion_banner_red_packet)
        }

        // 选中态
        val selected = data.productId == selectedProductId
        // 红包商品
        if (data.sdk_is_red_packet && selected) {
            // 红包选中态
            val ttf = ResourcesUtils.getResId(holder.tvTotalPrice.context, R.attr.mtsub_color_contentPricePackageSelectedDiscount)
            // Selected red-packet rows get a 1.5dp solid gradient stroke, the red-packet layout
            // and discount colours. The early return skips the generic branches below.
            holder.gslStroke.isSelected = true
            holder.redpacketLayoutLayout?.visibility = View.VISIBLE
            holder.tvUnitPrice.setTextColor(ttf)
            holder.gslStroke.setStrokeWidth(1.5f.dp)
            holder.gslStroke.setStrokeModel(0)
            holder.gslStroke.setGradientColor(ResourcesUtils.getResId(holder.tvTotalPrice.context, R.attr.mtsub_color_strokePricePackageSelectedDiscount_start_color),
                ResourcesUtils.getResId(holder.tvTotalPrice.context, R.attr.mtsub_color_strokePricePackageSelectedDiscount_center_color),
                ResourcesUtils.getResId(holder.tvTotalPrice.context, R.attr.mtsub_color_strokePricePackageSelectedDiscount_end_color))
            holder.gslStroke.setBackgroundColor(ResourcesUtils.getResId(holder.tvTotalPrice.context, R.attr.mtsub_color_backgroundPricePackageSelectedDiscount_center_color))
            return
        } else if (data.sdk_is_red_packet && data.productId != selectedProductId) {
            // Unselected red-packet rows hide their extra layout but still reach the generic
            // unselected branch below.
            holder.redpacketLayoutLayout?.visibility = View.INVISIBLE
            holder.gslStroke.setBackgroundColor(ResourcesUtils.getResId(holder.tvTotalPrice.context, R.attr.mtsub_color_backgroundPricePackage))
        }

        if (getCurrentProductIsMeidou(data) && data.productId == selectedProductId) {
            // 美豆选中态
            val ttf = ResourcesUtils.getResId(holder.tvTotalPrice.context, R.attr.mtsub_color_contentMeidouPricePackageSelected)

            // Selected meidou rows get the stroke and a marquee on the total price, which repeats
            // forever because of the -1 limit.
            holder.gslStroke.isSelected = true
            holder.gslStroke.setStrokeWidth(1.5f.dp)
            holder.layoutLayout?.visibility = View.VISIBLE
            holder.gslStroke.setStrokeModel(0)
            holder.tvTotalPrice.marqueeRepeatLimit = -1    // marqueeRepeatLimit
            holder.tvTotalPrice.ellipsize = TextUtils.TruncateAt.MARQUEE
            holder.tvTotalPrice.setTextColor(ttf)
        } else if (data.productId == selectedProductId && !getCurrentProductIsMeidou(data)) { // 处理非美豆选中态
            // Selected ordinary rows also select the upgrade button's stroke. The unit-price
            // colour changes only on vertical cards.
            holder.gslStroke.isSelected = true
            holder.strokeButton?.isSelected = true
            holder.gslStroke.setStrokeWidth(1.5f.dp)
            holder.strokeButton?.setStrokeWidth(1f.dp)
            holder.layoutLayout?.visibility = View.VISIBLE
            holder.gslStroke.setStrokeModel(0)
            holder.tvTotalPrice.marqueeRepeatLimit = -1    // marqueeRepeatLimit
            holder.tvTotalPrice.ellipsize = TextUtils.TruncateAt.MARQUEE
            val ttf = ResourcesUtils.getResId(holder.tvUnitPrice.context, R.attr.mtsub_color_contentPricePackageSelected)
            if (!isProductStyleHorizontal) {
                holder.tvUnitPrice.setTextColor(ttf)
            }
        } else { // 默认显示
            // Unselected state: thin stroke in mode 1, hidden selection layout and no ellipsizing,
            // which stops a marquee left over from a recycled selected row.
            holder.gslStroke.isSelected = false
            holder.strokeButton?.isSelected = false
            holder.layoutLayout?.visibility = View.INVISIBLE
            holder.strokeButton?.setStrokeWidth(0f.dp)
            holder.gslStroke.setStrokeWidth(1f.dp)
            holder.gslStroke.setStrokeModel(1)  // 默认模式
            holder.tvTotalPrice.ellipsize = null
            val ttf = ResourcesUtils.getResId(holder.tvTotalPrice.context, R.attr.mtsub_color_contentPricePackageSecondary)
            if (!isProductStyleHorizontal) {
                // Secondary text colour goes to the unit price for ordinary vertical rows and to
                // the total price for meidou rows.
                if (!getCurrentProductIsMeidou(data)) {
                    holder.tvUnitPrice.setTextColor(ttf)
                }
            }

            // 美豆未选中态
            if (getCurrentProductIsMeidou(data)) {
                holder.tvTotalPrice.setTextColor(ttf)
            }
        }
    }

    /**
     * Return the size of your dataset (invoked by the layout manager)
     */
    override fun getItemCount() = dataSet.size

    /**
     * 播放红包动画
     */
    fun startCountDownAnima() {
        // The full rebind runs every visible row through the payload bind, which starts
        // startItemAnim while the flag is set.
        isCountDownRunning = true
        notifyDataSetChanged()
    }

    /**
     * Only red-packet entries of types 1 and 2 animate. A sweep image crosses the card while the
     * price counts down, and both run together in one AnimatorSet.
     */
    private fun startItemAnim(holder: ProductViewHolder, position: Int) {
        val data = dataSet[position]
        if (data.sdk_is_red_packet && setOf(1, 2).contains(data.sdk_red_packet_type)) {
            val imageView = ImageView(holder.itemLayout.context)
            // 设置 ImageView 的布局参数
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                // 设置 ImageView 在父容器中的偏移
                marginStart = -holder.itemLayout.width
            }

            imageView.layoutParams = layoutParams

            // 设置 ImageView 在 Z 轴上的位置，尝试显示在最上层
            imageView.elevation = 10f

            // The overlay is added to the item layout for this run only and removed when its
            // animation ends.
            GlideUtil.loadImage(flashImage, imageView)
            holder.itemLayout.addView(imageView)
            // 创建 ObjectAnimator，从 -width 滑动到 width
            val animator = ObjectAnimator.ofFloat(
                imageView,
                View.TRANSLATION_X,
                -holder.itemLayout.width.toFloat(),
                holder.itemLayout.width.toFloat()
            ).apply {
                // Linear slide from minus the card width to plus the card width over one second.
                duration = 1000L // 动画持续时间
                interpolator = LinearInterpolator()
            }

            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animator: Animator) {
                    holder.itemLayout.removeView(imageView)
                }
            })

            // 添加递减动画
            val startValue = // 动画起始值
                ProductUtil.getPaymentAmountYuanFloat(dataSet[position].sdk_promotion_price)
            val endValue: Float // 动画结束值
            // The price runs from the entry's sdk_promotion_price to its promoted price, or to 0
            // when there is none. Both values are converted by getPaymentAmountYuanFloat.
            endValue = ProductUtil.getPaymentAmountYuanFloat(dataSet[position].promote_product_price?.price ?: 0L)

            val priceAnimator = ValueAnimator.ofFloat(startValue, endValue)
            priceAnimator.duration = 450L // 设置动画时长
            priceAnimator.interpolator = LinearInterpolator()

            priceAnimator.addUpdateListener { animation ->
                val currentValue = animation.animatedValue as Float
                // Each frame re-renders the total with the current value. For example, from 30 to
                // 20, the halfway frame shows 25.00.
                holder.tvTotalPrice.text = getTotalPriceSpan(dataSet[position], currentValue)
            }
            priceAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The final frame passes true so the promoted-price rules in getTotalPriceSpan
                    // apply. The first row to finish clears isCountDownRunning, so rows bound
                    // after that do not animate.
                    holder.tvTotalPrice.text = getTotalPriceSpan(dataSet[position], endValue, true)
                    isCountDownRunning = false
                    isAnimationEnd = true
                }
            })

            // 合并两个动画
            val animatorSet = AnimatorSet().apply {
                // The 450ms price count and the 1000ms sweep start at the same moment.
                playTogether(priceAnimator, animator)
            }
            animatorSet.start()
        }
    }

    /**
     * 返回值：天 时:分:秒
     */
    fun getCountTimeByLong(finishTime: Long): String {
        // Rounds milliseconds to whole seconds, then peels off days, hours and minutes. For
        // example, 100000 seconds gives "27:46:40" and 200000 seconds gives two days plus
        // "07:33:20".
        var totalTime = (finishTime.toDouble() / 1000).roundToInt() //秒
        var days = 0
        var hours = 0
        var minutes = 0
        var seconds = 0
        // Days are split off only from two full days upward. Below that, hours can exceed 24, for
        // example 36:00:00.
        if (totalTime >= 2 * 24 * 60 * 60) {
            days = totalTime / (24 * 60 * 60)
            totalTime -= days * 24 * 60 * 60
        }
        if (totalTime >= 60 * 60) {
            hours = totalTime / (60 * 60)

            totalTime -= hours * 60 * 60
        }
        if (totalTime >= 60) {
            minutes = totalTime / 60
            totalTime -= minutes * 60
        }
        // A negative total leaves seconds at 0, so an expired countdown prints 00:00:00.
        if (totalTime >= 0) {
            seconds = totalTime
        }

        val durationStringBuffer = StringBuilder()
        // The day count carries the localized days string and a space, then each hh:mm:ss part is
        // zero-padded to two digits.
        if (days != 0) {
            durationStringBuffer.append(days).append(ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_period_days)).append(" ")
        }
        if (hours < 10) {
            durationStringBuffer.append("0").append(hours).append(":")
        } else {
            durationStringBuffer.append(hours).append(":")
        }
        if (minutes < 10) {
            durationStringBuffer.append("0").append(minutes).append(":")
        } else {
            durationStringBuffer.append(minutes).append(":")
        }
        if (seconds < 10) {
            durationStringBuffer.append("0").append(seconds)
        } else {
            durationStringBuffer.append(seconds)
        }
        return durationStringBuffer.toString()
    }

    // 根据 productId 找到对应 item 在数据集的位置
    private fun productId2Position(productId: String) = dataSet.indexOfFirst { it.productId == productId }

    /**
     * Measures with a fresh default Paint at the given pixel size, 13sp unless stated. Null or
     * empty text measures 0, so missing fields add no width.
     */
    private fun getTextWidth(text: String?, textSize: Float = 13f.sp): Float {
        if (TextUtils.isEmpty(text) || null == text) {
            return 0F
        }
        val width: Float
        val paint = Paint()
        if (textSize != 13f.sp) {
            paint.textSize = textSize
        } else {
            paint.textSize = 13f.sp
        }
        width = paint.measureText(text) // 获取文本的宽度
        return width
    }

    /**
     * Assigned in the init block below. Property and init blocks run in declaration order, so it
     * is set before any onCreateViewHolder call uses it.
     */
    val onItemClickListener: View.OnClickListener

    /**
     * 记录上一次选中项的位置，然后更新ui
     */
    init {
        // Drops clicks while EventUtil reports processing, clicks on rows without a tag, and
        // repeat clicks on the selected product. It then moves the selection and repaints the old
        // and new rows.
        onItemClickListener = View.OnClickListener { v ->
            if (EventUtil.isProcessing()) {
                return@OnClickListener
            }
            // 获取当前点击的商品
            val listData: ProductListData.ListData = v.getTag(R.id.mtsub_tag_item_data) as? ProductListData.ListData
                ?: return@OnClickListener

            // 判断是否重复点击
            if (listData.productId == selectedProductId) {
                return@OnClickListener
            }

            // 获取当前选中的商品
            val oldSelectedPosition = productId2Position(selectedProductId)

            // 更新选中状态
            selectedProductId = listData.productId
            // Found after the id changes. Rebinding both rows lets onlyUpdateSelectedUI repaint
            // the old one as unselected and the new one as selected.
            val newSelectedPosition = productId2Position(selectedProductId)

            if (-1 != oldSelectedPosition) {
                notifyItemChanged(oldSelectedPosition, PAYLOAD_SELECTED)
            }

            if (-1 != newSelectedPosition) {
                notifyItemChanged(newSelectedPosition, PAYLOAD_SELECTED)
            }

            // 发送结果
            listener.onSubProductSelected(listData, newSelectedPosition)
        }
    }

    /**
     * 获取选中的商品数据
     */
    fun getSelectedProduct(): ProductListData.ListData? {
        // Null when nothing is selected or the selected id is no longer in dataSet.
        return dataSet.find { it.productId == selectedProductId }
    }

    /**
     * 当前选中的位置
     */
    fun getSelectedPosition(): Int = productId2Position(selectedProductId)

    /**
     * 用于获取指定 position 在屏幕坐标的对应位置
     * 如果将 position 初始化为 -1 表示用 RV中心
     */
    fun getItemCenterOrRecyclerCenter(position: Int): Point {

        // Returns a screen-coordinate point: the row's center if its holder is attached, otherwise
        // the RecyclerView's center, which is also returned for -1.
        if (position == -1) {
            // 给定 position 为 -1，表示取 RV 中心位置
            val loc = IntArray(2)
            recyclerView.getLocationOnScreen(loc)
            return Point(loc[0] + recyclerView.width / 2, loc[1] + recyclerView.height / 2)
        } else {
            // 尝试找到对应位置的 ViewHolder
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            // Rows that are off screen or not laid out have no holder, so they fall through to the
            // RecyclerView's center.
            if (viewHolder != null) {
                // 拿到 ViewHolder 对象的中心点位置
                val itemView = viewHolder.itemView
                if (itemView != null) {
                    val loc = IntArray(2)
                    itemView.getLocationOnScreen(loc)
                    return Point(loc[0] + itemView.width / 2, loc[1] + itemView.height / 2)
                }
            }
        }

        // 其他意外，取 RV 中心位置
        val loc = IntArray(2)
        recyclerView.getLocationOnScreen(loc)
        return Point(loc[0] + recyclerView.width / 2, loc[1] + recyclerView.height / 2)
    }

}
