/*
 * Shows a retention dialog with a title, message, positive and close buttons, a background image
 * and a snapping banner carousel, all filled from the popup config. show() styles the window,
 * shows the dialog, then inflates and binds the layout in initView. Both button handlers forward
 * the click, log a statistics event when a product is present, and call dismiss, which in turn
 * notifies dismissListener. The carousel's auto-loop is paused by the scroll listener when a drag
 * starts, restarted when any scroll settles, and advanced one item at a time by
 * autoScrollToNextBanner.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.library.mtsub.bean.PopupConfigData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.databinding.MtsubVipFragmentVipSubRetainBinding
import com.renvozo.library.mtsubxml.ui.VipSubItemDecoration
import com.renvozo.library.mtsubxml.ui.banner.OnVipSubBannerAdapterListener
import com.renvozo.library.mtsubxml.ui.banner.OnVipSubBannerScrollListener
import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerAdapter
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.addOnGlobalLayoutListener
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.removeOnGlobalLayoutListener

/**
 * A null product suppresses every statistics event here, and a null callback skips only the show
 * and close notifications.
 */
class RetainPopupStyleDialog(
    val activity: FragmentActivity,
    val theme: Int,
    var dataList: PopupConfigData.PopupConfig,
    var pointArgs: MTSubWindowConfig.PointArgs,
    var product: ProductListData.ListData?,
    val callback: MTSubXml.MTSubRetainDialogCallback?,
    var dismissListener: DialogInterface.OnClickListener,
    var positiveButtonClickListener: DialogInterface.OnClickListener,
) :
    SecureDialog(activity, theme), OnVipSubBannerAdapterListener {
    /**
     * Assigned in initView; until then every banner step returns early or does nothing.
     */
    private var bannerView: RecyclerView? = null
    /**
     * Assigned only at the end of onVipSubBannerRequestSuccess, so it stays null when there are no
     * banners or the activity is finishing, and the loop checks on it then fail.
     */
    private var bannerAdapter: VipSubBannerAdapter? = null
    /**
     * Kept only until the first layout pass finds a visible holder, then cleared.
     */
    private var onBannerGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private val onBannerScrollListener = object : OnVipSubBannerScrollListener() {

        // Restarts the loop from the most visible holder, so after a snap the task follows the
        // centred item.
        private fun intoCenterShowOnStop() {
            if (bannerAdapter?.isBannerLoopEnable() == true) {
                bannerView?.findMaxVisibleWidthChildAdapterViewHolder()?.let {
                    bannerAdapter?.startAutomaticLoopTask(it)
                }
            }
        }

        override fun onBannerDragScrollStop() {
            SSLog.d("OnVipSubBannerScrollListener", "onBannerDragScrollStop")
            intoCenterShowOnStop()
        }

        override fun onBannerAutoNextScrollStop() {
            SSLog.d("OnVipSubBannerScrollListener", "onBannerAutoNextScrollStop")
            intoCenterShowOnStop()
        }

        override fun onBannerDragScrollStart() {
            SSLog.d("OnVipSubBannerScrollListener", "onBannerDragScrollStart")
            if (bannerAdapter?.isBannerLoopEnable() == true) {
                bannerAdapter?.stopAutomaticLoopTask(false)
            }
        }
    }

    /**
     * Uses the full display width, not the view's width; item width and start offset both derive
     * from it.
     */
    private fun getScreenWidthPx(view: View): Int {
        return view.resources.displayMetrics.widthPixels
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * initWindow runs before super.show() so flags and background are set before the window
     * appears; initView runs after, so each show inflates a fresh layout and attaches a new
     * listener, decoration and snap helper to its new RecyclerView.
     */
    override fun show() {
        initWindow()
        super.show()
        initView()
    }

    private fun initWindow() {
        window?.apply {
            // Copies the activity's system UI flags and adds LAYOUT_STABLE, so the dialog keeps
            // the activity's bar layout.
            decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // The value looked up for the theme attribute is used directly as a colour; this
            // lookup uses the activity, while the background lookup below uses the dialog's own
            // context.
            navigationBarColor =
                ResourcesUtils.getResId(activity, R.attr.mtsub_color_backgroundPrimary)
            setBackgroundDrawable(
                ResourcesUtils.getResId(
                    this@RetainPopupStyleDialog.context, R.attr.mtsub_color_backgroundMaskOverlay
                ).let {
                    ColorDrawable(it)
                }
            )
        }
    }

    private fun initView() {
        // The inflater is cloned with a ContextThemeWrapper so the layout resolves attributes
        // against the dialog's theme.
        val binding = MtsubVipFragmentVipSubRetainBinding.inflate(
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).cloneInContext(
                ContextThemeWrapper(
                    context, theme
                )
            )
        )
        // Must be set before onVipSubBannerRequestSuccess, which returns at once when it is null.
        bannerView = binding.retainDialogRv
        binding.run {
            mtsubRetainDialogTitle.text = dataList.main_text
            mtsubRetainDialogMessage.text = dataList.sub_text
            mtsubRetainDialogBtnPositive.text = dataList.btn_text
            // Because dismiss also fires dismissListener, a positive click reaches both listeners:
            // first positive, then negative.
            mtsubRetainDialogBtnPositive.setOnClickListener {
                this@RetainPopupStyleDialog.positiveButtonClickListener.onClick(
                    this@RetainPopupStyleDialog, DialogInterface.BUTTON_POSITIVE
                )
                product?.let {
                    // customParams are added after click_btn, so a click_btn entry in them wins;
                    // with customParams {click_btn=x} the event carries x, not buy.
                    val customArgs = HashMap<String, String>(pointArgs.customParams.size).apply {
                        put("click_btn", "buy")
                        putAll(pointArgs.customParams)
                    }
                    StatisticsUtils.vipCommonDialogEvent(
                        eventId = "vip_retain_halfwindow_click",
                        material_id = pointArgs.materialId,
                        function_id = pointArgs.functionId,
                        sub_period = it.sub_period,
                        product_type = it.product_type,
                        product_id = it.product_id,
                        customParams = customArgs,
                    )
                }
                dismiss()
            }
            // Unlike the positive button, the positive listener is not called; only the callback,
            // the event and dismiss.
            mtsubVipIvVipSubClose.setOnClickListener {
                callback?.onMTSubRetainDialogClose()
                product?.let {
                    val customArgs = HashMap<String, String>(pointArgs.customParams.size).apply {
                        put("click_btn", "cancle")
                        putAll(pointArgs.customParams)
                    }
                    StatisticsUtils.vipCommonDialogEvent(
                        eventId = "vip_retain_halfwindow_click",
                        material_id = pointArgs.materialId,
                        function_id = pointArgs.functionId,
                        sub_period = it.sub_period,
                        product_type = it.product_type,
                        product_id = it.product_id,
                        customParams = customArgs,
                    )
                }
                dismiss()
            }

            Glide.with(mtsubRetainDialogBgIv).load(dataList.background_pic_url)
                .into(mtsubRetainDialogBgIv)
        }
        // Builds the adapter and layout manager before the scroll listener, decoration and snap
        // helper are attached below.
        onVipSubBannerRequestSuccess()
        bannerView?.run {

            addOnScrollListener(onBannerScrollListener)
            addItemDecoration(
                VipSubItemDecoration(
                    16f.dp,
                    8f.dp,
                    false,
                    true,
                )
            )
            // Snaps each fling to a single item, which the centring offset and one-step auto
            // scroll rely on.
            PagerSnapHelper().attachToRecyclerView(this)
        }

        binding.root.let {
            setContentView(it)
            callback?.onMTSubRetainDialogShow()
            product?.let {
                // The exposure event sends customParams unchanged, without a click_btn key.
                StatisticsUtils.vipCommonDialogEvent(
                    eventId = "vip_retain_halfwindow_exp",
                    material_id = pointArgs.materialId,
                    function_id = pointArgs.functionId,
                    sub_period = it.sub_period,
                    product_type = it.product_type,
                    product_id = it.product_id,
                    customParams = pointArgs.customParams,
                )
            }
        }
    }

    private fun onVipSubBannerRequestSuccess() {
        if (activity.isDestroyed || activity.isFinishing) {
            return
        }
        val banners = dataList.banners
        if (banners.isEmpty()) {
            // No adapter or loop is set up in this case, so bannerAdapter stays null.
            bannerView?.visibility = View.GONE
            return
        }
        val targetView = bannerView ?: return
        // Fires on every layout pass until a visible holder exists, then removes itself and starts
        // the loop without a holder.
        onBannerGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (targetView.findMaxVisibleWidthChildAdapterViewHolder() != null) {
                    targetView.removeOnGlobalLayoutListener(this)
                    onBannerGlobalLayoutListener = null

                    bannerAdapter?.startAutomaticLoopTask()
                }
            }
        }.also {
            targetView.addOnGlobalLayoutListener(it)
        }
        // The dialog is the adapter's listener; this local shadows the constructor's callback.
        val callback = this@RetainPopupStyleDialog
        val bannerAdapter = VipSubBannerAdapter(callback).apply {
            setDataSet(banners.map {
                val coverUrl: String
                val fileUrl: String
                //图片素材：以 file_url 作为封面
                if (it.material_type == 1) {
                    coverUrl = it.file_url
                    fileUrl = ""
                } else {
                    // Other material types keep cover_url as the cover and pass file_url as the
                    // video.
                    coverUrl = it.cover_url
                    fileUrl = it.file_url
                }
                VipSubBanner(
                    bannerId = it.promote_material_id,
                    type = it.material_type,
                    coverUri = coverUrl,
                    videoUri = fileUrl,
                    scheme = it.skip_url,
                )
            })
        }
        val contextReal = targetView.context
        val layoutManager = CenterLayoutManagerWithInitPosition(
            contextReal
        )
        // Example: a 1080 px screen with 26f.dp at 78 px gives itemWidth 1002 and initOffset
        // (1080 - 1002) / 2 = 39, so the first item sits centred with equal gaps on both sides.
        val itemWidth = getScreenWidthPx(targetView) - 26f.dp
        val initOffset = ((getScreenWidthPx(targetView) - itemWidth) / 2f).toInt()
        // Starts at the adapter's default centred position, shifted by initOffset, so the first
        // visible item is centred.
        layoutManager.setInitPosition(
            bannerAdapter.defaultCenteredBannerPosition, initOffset
        )
        layoutManager.setSpeedSlow(1000 / itemWidth)
        targetView.layoutManager = layoutManager
        targetView.adapter = bannerAdapter

        // Published only after the adapter is attached, so scroll callbacks before this see null.
        this.bannerAdapter = bannerAdapter

        // Started here and again from the layout listener once a holder is visible.
        bannerAdapter.startAutomaticLoopTask()
    }

    override val glideOwner: FragmentActivity
        get() = activity

    /**
     * Called through the adapter listener interface. If the most visible position is 5, it marks
     * an auto scroll and smooth-scrolls to 6; the marker makes the settle report as
     * onBannerAutoNextScrollStop, which restarts the loop.
     */
    override fun autoScrollToNextBanner() {
        //拖动滑动中或自动播放中,不处理
        if (onBannerScrollListener.isDraggingScroll() || onBannerScrollListener.isAutoNextScroll()) {
            return
        }
        //自动播放开关被禁用了,不处理
        if (bannerAdapter?.isBannerLoopEnable() != true) {
            return
        }
        // Local copy shadows the field so it stays non-null for the rest of the method.
        val bannerView = bannerView ?: return

        val current = bannerView.findMaxVisibleWidthChildAdapterPosition()
        val next = current + 1
        onBannerScrollListener.startAutoNextScroll()
        bannerView.smoothScrollToPosition(next)
    }

    /**
     * No-op: banner attach reports neither log nor track anything.
     */
    override fun onBannerItemAttachedToWindow(banner: VipSubBanner, position: Int) {
    }

    /**
     * No-op: banner clicks do not open the banner's scheme.
     */
    override fun onBannerItemClick(banner: VipSubBanner, position: Int) {
    }

    /**
     * Every dismissal that goes through this method, including after a positive click, reports
     * BUTTON_NEGATIVE.
     */
    override fun dismiss() {
        super.dismiss()
        dismissListener.onClick(
            this@RetainPopupStyleDialog, DialogInterface.BUTTON_NEGATIVE
        )
    }

    /**
     * Unconditionally tells the adapter that looping is allowed.
     */
    override fun isBannerLoopEnable(): Boolean {
        return true
    }


}
