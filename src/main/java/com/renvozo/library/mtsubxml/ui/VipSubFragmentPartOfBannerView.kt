/*
 * Runs the banner carousel at the top of a subscription page. At construction it attaches snapping
 * and places the account block below the banner. When banner data arrives it builds the adapter
 * and layout manager and wires the right-hand benefits button. Clicks and exposures go to
 * statistics and the host callback. The scroll listener, the adapter and autoScrollToNextBanner
 * share the auto-advance state: a drag stops the loop, any scroll stop restarts it from the most
 * visible item, and auto-advance is skipped while a drag or an auto-scroll is running.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renvozo.library.mtsub.bean.GetMarketingModule
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.ui.banner.BannerIndicator
import com.renvozo.library.mtsubxml.ui.banner.OnVipSubBannerAdapterListener
import com.renvozo.library.mtsubxml.ui.banner.OnVipSubBannerScrollListener
import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerAdapter
import com.renvozo.library.mtsubxml.util.addOnGlobalLayoutListener
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.removeOnGlobalLayoutListener
import com.renvozo.library.mtsubxml.widget.findMaxVisibleWidthChildAdapterPosition
import com.renvozo.library.mtsubxml.widget.findMaxVisibleWidthChildAdapterViewHolder

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * 界面banner部分
 */
class VipSubFragmentPartOfBannerView(
    val bannerView: RecyclerView,//轮播banner
    val fragmentActivity: FragmentActivity,
    private val  layout_account:LinearLayout?,
    private val onVipSubStateCallback: MTSubXml.OnVipSubStateCallback?,
    private val pointArgs: MTSubWindowConfig.PointArgs,
    private val bannerIndicator: BannerIndicator?=null,// banner数量指示器
    private val type:Int = 1 ,
    private val layout_right:LinearLayoutCompat?=null,//圆形按钮，可跳转到权益
    private val bannerImagePlaceHolder:Int =-1,//banner图片占位符
    private val isTabs: Boolean = false
):OnVipSubBannerAdapterListener {
    /**
     * Stays 0 when layout_account is null. onVipSubBannerRequestSuccess reads it back and adds
     * 58.dp when the right-hand button is shown.
     */
    var initAccountTopMargin=0

    /**
     * Null until onVipSubBannerRequestSuccess gets a non-empty list, so every ?. call on it before
     * then does nothing.
     */
    private var bannerAdapter: VipSubBannerAdapter? = null
    /**
     * Set only while waiting for the first layout that has a visible child. The listener clears it
     * itself, and onDestroy removes it if it is still pending.
     */
    private var onBannerGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null// banner布局监听器
    private val onBannerScrollListener: OnVipSubBannerScrollListener =
        object : OnVipSubBannerScrollListener() {

            // The holder with the widest visible share is the one the snap settled on, so the loop
            // restarts from it. If no child is visible, the loop stays stopped.
            private fun intoCenterShowOnStop() {
                if (bannerAdapter?.isBannerLoopEnable() == true) {
                    //判断自动轮播征途
                    val maxVisibleWidthChildAdapterViewHolder: RecyclerView.ViewHolder? =
                        bannerView.findMaxVisibleWidthChildAdapterViewHolder()
                    if (maxVisibleWidthChildAdapterViewHolder != null) {
                        bannerAdapter?.startAutomaticLoopTask(
                            maxVisibleWidthChildAdapterViewHolder
                        )

                    }
                }
            }

            override fun onBannerDragScrollStop() {
                SSLog.d("OnVipSubBannerScrollListener","onBannerDragScrollStop")
                intoCenterShowOnStop()
            }

            override fun onBannerAutoNextScrollStop() {
                SSLog.d("OnVipSubBannerScrollListener","onBannerAutoNextScrollStop")
                intoCenterShowOnStop()
            }

            // Stopping the loop as soon as a drag begins keeps the timer from scrolling against
            // the user's finger.
            override fun onBannerDragScrollStart() {
                SSLog.d("OnVipSubBannerScrollListener","onBannerDragScrollStart")
                if (bannerAdapter?.isBannerLoopEnable() == true) {
                    bannerAdapter?.stopAutomaticLoopTask(false)
                }
            }

        }

    /**
     * The scroll listener is registered before any adapter exists, so drag and auto-scroll state
     * is tracked from the first scroll. A RecyclerView accepts only one snap helper, and
     * attachToRecyclerView throws IllegalStateException if a fling listener is already set.
     */
    init {
        addOnScrollListener()
        // Type 2 snaps each page 24.dp off centre. Every other type centres the page.
        if (type==2){
            val dp = 24.dp
            CustomPagerSnapHelper(dp).attachToRecyclerView(bannerView)
        }else{
            PagerSnapHelper().attachToRecyclerView(bannerView)
        }

        // Only with an account block: add item spacing and push the block below the banner. The
        // cast needs a ConstraintLayout parent, or it throws ClassCastException.
        if (layout_account!=null){
            bannerView.addItemDecoration(
                VipSubItemDecoration(
                    16f.dp, 8f.dp, false
                )
            )
            var layoutParams: ViewGroup.LayoutParams = layout_account.layoutParams
            // Account block top margin grows with screen width. For a 1080 px wide screen where
            // 32.dp is 96, (1080 - 96) * 0.50145775 = 493.4, which truncates to 493, and then
            // 88.dp is added.
            initAccountTopMargin = (getScreenWidthPx(bannerView)!!.minus(32.dp)).times(0.50145775f).toInt()+88.dp
            (layoutParams as ConstraintLayout.LayoutParams).topMargin=initAccountTopMargin
        }
        if (RuntimeInfo.isGoogleSubChannel){
            if (layout_account!=null){
                var layoutParams: ViewGroup.LayoutParams = layout_account.layoutParams
                // This runs after the block above, so on the Google channel it replaces that
                // margin and uses 22.dp instead of 88.dp. With tabs it adds a further
                // 58.dp.
                initAccountTopMargin = (getScreenWidthPx(bannerView)!!.minus(32.dp)).times(0.50145775f).toInt()+22.dp
                if (isTabs) initAccountTopMargin+=58.dp
                (layoutParams as ConstraintLayout.LayoutParams).topMargin=initAccountTopMargin
            }
            // With tabs, the banner itself moves down by 12 + 42 + 72 = 126dp.
            if (isTabs){
                val layoutParams: ViewGroup.LayoutParams = bannerView.layoutParams
                (layoutParams as ConstraintLayout.LayoutParams).topMargin=12.dp+42.dp+72.dp
            }
        }


    }
    /**
     * 获取屏幕宽度
     */

    private fun getScreenWidthPx(view: View): Int {
        // Reads the display metrics, so this is the full display width, not the width of the
        // banner's parent.
        return view.resources.displayMetrics.widthPixels
    }

    private fun addOnScrollListener() {
        bannerView.addOnScrollListener(onBannerScrollListener)
    }
    /**
     * 需要调用此回调才可以开启自动轮播
     *
     */
    fun onResume() {
        // Does nothing until banner data has created the adapter.
        bannerAdapter?.onResume()
    }


    /**
     * 需要调用此回调才可以暂停自动轮播
     *
     */
    fun onPause() {
        bannerAdapter?.onPause()
    }

    /**
     * 需要在onDestroy中调用此方法释放相关资源
     *
     */
    fun onDestroy() {
        bannerAdapter?.onDestroy()
        // The adapter is released before the pending layout listener is removed, in case no child
        // was ever laid out.
        bannerView.removeOnGlobalLayoutListener(onBannerGlobalLayoutListener)
    }

    /** A non-member's VIP icon and the first product's original and current price, "" when missing. */
    var vipIcon = ""
    var deletePrice = ""
    var price = ""

    /**
     * 非会员的VIP信息：VIP图标与首个商品的原价、现价
     */
    fun onGetVipInfo(vipIcon: String, deletePrice: String, price: String) {
        this.vipIcon = vipIcon
        this.deletePrice = deletePrice
        this.price = price
    }

    /**
     * 替换banner数据
     * @param banners MutableList<VipSubBanner>
     */
    fun resetAdapterData(banners: MutableList<VipSubBanner>) {
        // If no adapter exists yet, the new list is dropped.
        bannerAdapter?.apply {
            setDataSet(banners)
        }
        //重刷
        Timer().schedule(object : TimerTask() {
            override fun run() {
                if(bannerAdapter!=null){
                    bannerAdapter?.startAutomaticLoopTask()
                }
            }
        }, 100)
    }
    /**
     * 获取服务端返回banner相关信息
     * bannerType: 表示banner使用的图片类型
     * allViewHeight: 表示整个页面的总高度
     * horizontalBanner:表示右边的按钮
     * @param banners MutableList<VipSubBanner>
     */
    fun onVipSubBannerRequestSuccess(banners: MutableList<VipSubBanner>,bannerType:Int=0,allViewHeight:Int=0,horizontalBanner:GetMarketingModule.TopBannerPosition?=null) {
        // Leaves the views untouched and starts no Glide loads once the activity is finishing or
        // destroyed.
        if (fragmentActivity.isFinishing || fragmentActivity.isDestroyed) {
            return
        }
        //做右下角圆形点击事件处理
        if (horizontalBanner?.title_icon_url!=null ){
            layout_right?.visibility=View.VISIBLE
            layout_right?.apply {
                Glide.with(this).load(horizontalBanner.title_icon_url).into(findViewById<ImageView>(R.id.mtsub_vip__iv_vip_sub_icon))
                findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_banner_desc).text=horizontalBanner.position_title
                // Long titles shrink the text: a 21-character title gets 11sp, while a
                // 20-character one keeps the layout's size.
                if (horizontalBanner.position_title.length>20){
                    findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_banner_desc).textSize=11f
                }
                // Logs the benefits click with the window's point arguments, then passes the
                // module's jumping_url to the host.
                setOnClickListener { viewClick ->
                        StatisticsUtils.vipCommonDialogEvent(
                            eventId = "vip_halfwindow_current_used_benefits_click",
                            touch_type = pointArgs.touch,
                            source = pointArgs.source,
                            location = pointArgs.location,
                            customParams = pointArgs.customParams
                        )
                    onVipSubStateCallback?.onCurrentUsedBenefitsClick(fragmentActivity,horizontalBanner.jumping_url)
                }
            }
            // On the Google channel the button sits flush with its anchor's bottom.
            if (RuntimeInfo.isGoogleSubChannel){
                val layoutParams = layout_right?.layoutParams
                layoutParams as ConstraintLayout.LayoutParams?
                layoutParams?.bottomMargin=0.dp
            }
        }else{
            layout_right?.visibility=View.GONE
        }
        // Extra account offset used only when the list is empty. For example, with tabs, the
        // button shown and a non-Google channel: 64 + 58 + 56 = 178dp.
        var allAddHeight=0
        if (isTabs){
            allAddHeight=58.dp
        }
        if (banners.isEmpty()) {
            val layoutParams = layout_account?.layoutParams
            layoutParams as ConstraintLayout.LayoutParams?
           if (horizontalBanner?.title_icon_url!=null){
               allAddHeight+=56.dp
            }
            if (RuntimeInfo.isGoogleSubChannel){
                layoutParams?.topMargin= 20.dp+allAddHeight
            }else{
                layoutParams?.topMargin= 64.dp+allAddHeight
            }
            bannerView.visibility=View.GONE
        }else{
            // With banners present, the button adds 58.dp to the margin computed in init. Without
            // the button, the init margin stays.
            if (horizontalBanner?.title_icon_url!=null){
                val layoutParams = layout_account?.layoutParams
                layoutParams as ConstraintLayout.LayoutParams?
                layoutParams?.topMargin=initAccountTopMargin+58.dp
            }
            // INVISIBLE hides a one-dot indicator but keeps its space in the layout.
            if (banners.size==1){
                bannerIndicator?.visibility=View.INVISIBLE
            }
            //处理banner
            onBannerGlobalLayoutListener =
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val childAdapterViewHolder =
                            bannerView.findMaxVisibleWidthChildAdapterViewHolder()
                        if (childAdapterViewHolder != null) {
                            bannerView.removeOnGlobalLayoutListener(this)
                            onBannerGlobalLayoutListener = null

                            bannerAdapter?.startAutomaticLoopTask()
                        }
                    }
                }.apply {
                    bannerView.addOnGlobalLayoutListener(this)
                }

            // A fresh adapter is built on each successful request and replaces any earlier one.
            bannerAdapter = VipSubBannerAdapter(this,bannerType,allViewHeight,bannerImagePlaceHolder).apply {
                setDataSet(banners)
            }

            // Each item is screen width minus 26dp, centred by half the gap. setSpeedSlow receives
            // 1000 / 1002 ≈ 0.998 in the 1080 px example.
            if (layout_account!=null){
                bannerView.layoutManager =
                    CenterLayoutManagerWithInitPosition(bannerView.context).apply {
                        // The item is the screen width minus 26dp and is centred by half the
                        // leftover gap. With 1080 px and 26f.dp = 78, itemWidth is 1002 and
                        // left is 39.
                        val itemWidth: Float = getScreenWidthPx(bannerView)!! - 26f.dp
                        val left: Int = (((getScreenWidthPx(bannerView)!! - itemWidth) / 2).toInt())
                        setInitPosition(bannerAdapter!!.defaultCenteredBannerPosition,left)
                        setSpeedSlow(1000 / itemWidth)
                    }
            }

            // Without an account block, banners span the full width and the initial position has
            // no left inset.
            if (layout_account==null){
                bannerView.layoutManager =
                    CenterLayoutManagerWithInitPosition(bannerView.context).apply {
                        // Subtracting 0f.dp leaves the item as wide as the screen, so left
                        // works out to 0.
                        val itemWidth: Float = getScreenWidthPx(bannerView)!! - 0f.dp

                        val left: Int = (((getScreenWidthPx(bannerView)!! - itemWidth) / 2).toInt())
                        setInitPosition(bannerAdapter!!.defaultCenteredBannerPosition,left)
                        setSpeedSlow(1000 / itemWidth)
                        if (type==2){
                            // Pairs with CustomPagerSnapHelper(24.dp) from init, so the
                            // initial position and each snap use the same 24dp shift.
                            setAdditionalOffset(24.dp)
                        }

                    }
            }
            // The adapter is attached last, so the initial position and speed are set on the
            // layout manager before the first layout.
            bannerView.adapter = bannerAdapter
        }

    }



    /**
     * The target is the position after the most visible item. startAutoNextScroll marks the
     * listener as auto-scrolling, so further calls are ignored while isAutoNextScroll reports
     * true. Loop permission comes from the adapter, not from this class's isBannerLoopEnable.
     */
    override fun autoScrollToNextBanner() {
        if (!onBannerScrollListener.isDraggingScroll() && !onBannerScrollListener.isAutoNextScroll() && bannerAdapter?.isBannerLoopEnable() == true) {
            val onNext: Int =
                (bannerView.findMaxVisibleWidthChildAdapterPosition() + 1)
            onBannerScrollListener.startAutoNextScroll()//进入自动滚动状态
            bannerView.smoothScrollToPosition(onNext)
        }
    }

    /**
     * Gives the adapter the activity to tie its work to.
     */
    override val glideOwner: FragmentActivity
        get() = fragmentActivity

    /**
     * The map is filled with type and entrance before putAll, so keys of the same name in
     * pointArgs.customParams overwrite them.
     */
    override fun onBannerItemClick(banner: VipSubBanner, position: Int) {
        // 自动返回，分类：点击
        StatisticsUtils.vipCommonDialogEvent(
            eventId = "vip_halfwindow_banner_click",
            function_id = banner.bannerId.toString(),
            customParams = HashMap<String, String>(pointArgs.customParams.size).apply {
                put("type",banner.type.toString())
                put("entrance",pointArgs.source.toString())
            }.apply {
                putAll(pointArgs.customParams)
            },
        )
        onVipSubStateCallback?.onBannerItemClick(banner.scheme.toString())
    }

    /**
     * Each attached banner logs an exposure and moves the indicator to its adapter position.
     */
    override fun onBannerItemAttachedToWindow(banner: VipSubBanner, position: Int) {
        // 自动返回，分类：曝光
        StatisticsUtils.vipCommonDialogEvent(
            eventId = "vip_halfwindow_banner_exp",
            function_id = banner.bannerId.toString(),
            customParams = HashMap<String, String>(pointArgs.customParams.size).apply {
                put("type",banner.type.toString())
                put("entrance",pointArgs.source.toString())
            }.apply {
                putAll(pointArgs.customParams)
            },
        )
        // 显示指示器点
        bannerIndicator?.setCurrentPosition(position)
    }

    /**
     * Always true. The auto-advance check in autoScrollToNextBanner asks the adapter instead.
     */
    override fun isBannerLoopEnable(): Boolean {
        return true
    }
    /**
     * Adds a fixed horizontal shift to every snap. Example: on a 3x screen 24.dp is 72 px, so a
     * target 10 px right of centre scrolls 82 px and settles 72 px left of centre. The vertical
     * distance and a null result pass through unchanged.
     */
    class CustomPagerSnapHelper(private val additionalOffset: Int) : PagerSnapHelper() {

        override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
            // 调用父类的方法，获取目标视图与中心的距离
            val out = super.calculateDistanceToFinalSnap(layoutManager, targetView)

            // 在水平方向加上固定值
            if (out != null) {
                out[0] += additionalOffset
            }

            return out
        }
    }

}
