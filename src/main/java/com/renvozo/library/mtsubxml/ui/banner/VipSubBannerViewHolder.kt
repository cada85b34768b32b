/*
 * Binds one subscription banner to a RecyclerView item: it sizes and rounds the banner frame for
 * one of four screen kinds, loads cover images with Glide, and fills the try button and title
 * text. The banner object is stored as a tag on the item view, so the companion helpers can read
 * it back from any view. Callers start, pause and stop a single delayed autoplay step; after 3000
 * ms the handler callback tells the callback interface that this item's step is done. The atomic
 * flag isBannerTaskActive ties the three task methods, the runnable and detachment together.
 * Subclasses plug into the loading hooks to show or hide progress.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.util.ScreenUtils
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.visible
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout
import com.renvozo.library.mtsubxml.widget.RoundedFrameLayout

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.LazyThreadSafetyMode

open class VipSubBannerViewHolder(
    val callback: OnVipSubBannerViewHolderCallback,
    itemView: View,
    val viewType: Int = BANNER_VIEW_TYPE_WINDOW,
    allViewHeight: Int = 0,
    private val bindRecyclerView: RecyclerView? = null,
    private val imagePlaceHolder: Int = -1
) : RecyclerView.ViewHolder(itemView) {

    /**
     * This block runs before the property initializers further down, because Kotlin runs them in
     * source order. initView may therefore use only constructor properties and itemView, not
     * fields such as tvTry or uiHandler.
     */
    init {
        initView(allViewHeight)
    }

    companion object {
        private const val TAG = "VipSubBannerViewHolder"
        const val PHOTO_AUTOMATIC_LOOP_PERIOD = 3000L
        const val BANNER_VIEW_TYPE_WINDOW = 0
        const val BANNER_VIEW_TYPE_PAGE_NO_VIP = 1
        const val BANNER_VIEW_TYPE_PAGE_VIP = 2
        const val BANNER_VIEW_TYPE_DIALOG = 3

        /**
         * Returns null when the view is null, has no tag under this id, or holds a tag of another
         * type.
         */
        fun getBindBanner(itemView: View?): VipSubBanner? {
            val tag = itemView?.getTag(R.id.mtsub_vip__item_data_tag)
            return tag as? VipSubBanner
        }

        fun setBindBanner(itemView: View?, banner: VipSubBanner?) {
            itemView?.setTag(R.id.mtsub_vip__item_data_tag, banner)
        }
    }

    /**
     * 绑定封面的视图
     */
    protected val ivCover: ImageView = itemView.findViewById(R.id.mtsub_vip__iv_banner_cover_show)
    protected val tvTry: TextView = itemView.findViewById(R.id.mtsub_vip__tv_banner_try)
    /**
     * Read after initView has run, so for BANNER_VIEW_TYPE_PAGE_VIP this is already VISIBLE.
     * bindViewHolder restores this value whenever a banner has button text.
     */
    private val tvTryBoundVisibility: Int = tvTry.visibility
    protected val tvTitle: TextView = itemView.findViewById(R.id.mtsub_vip__tv_banner_title)
    protected val ivCoverPage: ImageView =
        itemView.findViewById(R.id.mtsub_vip__iv_banner_cover)

    /**
     * A placeholder is set only when imagePlaceHolder is not -1. The 2 dp rounded-corner transform
     * applies only when the result is an animated WebpDrawable, because it is registered as
     * optional for that class.
     */
    private val requestOptions: RequestOptions by lazy(LazyThreadSafetyMode.NONE) {
        val roundedCorner = WebpDrawableTransformation(RoundedCorners(2.dp))
        if (imagePlaceHolder != -1) RequestOptions().placeholder(imagePlaceHolder)
            .optionalTransform(
                WebpDrawable::class.java,
                roundedCorner
            ) else RequestOptions().optionalTransform(
            WebpDrawable::class.java,
            roundedCorner
        )
    }
    /**
     * Bound to the main looper, so the autoplay runnable always runs on the UI thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Banner 的轮播定时任务状态值
     */
    protected val isBannerTaskActive = AtomicBoolean(false)

    /**
     * Banner 的轮播定时任务
     */
    private val bannerLoopTimeStopRunnable = Runnable {
        // Fires once per startTask and does not post itself again. getAndSet makes sure a pause or
        // stop that already cleared the flag suppresses onBannerLoopComplete, and that the
        // callback is sent at most once per scheduled run.
        if (isBannerLoopEnable) {
            if (isBannerTaskActive.getAndSet(false)) {
                callback.onBannerLoopComplete(this)
            }
        } else {
            isBannerTaskActive.set(false)
        }
    }

    /**
     * Uses the full display width from resources, not the parent's measured width.
     */
    private val View.screenWidthPx: Int
        get() {
            return resources.displayMetrics.widthPixels
        }

    private val View.screenHeightPx: Int
        get() {
            return resources.displayMetrics.heightPixels
        }

    fun initView(allViewHeight: Int) {
        SSLog.d(TAG, "init layoutParams")
        val mRoundedFrameLayout =
            itemView.findViewById<RoundedFrameLayout>(R.id.mtsub_vip__ttv_banner_layout)
        if (viewType == BANNER_VIEW_TYPE_WINDOW) {
            // Example: with a 1080 px screen at density 3, 32 dp is 96 px, so the width is 984 and
            // the height is int(984 × 0.50145775) = 493.
            val width = mRoundedFrameLayout.screenWidthPx - 32.dp
            mRoundedFrameLayout.layoutParams.width = width
            mRoundedFrameLayout.layoutParams.height = (width * 0.50145775f).toInt()
            val radius = getBannerRadius(mRoundedFrameLayout, BANNER_VIEW_TYPE_WINDOW).toFloat()
            mRoundedFrameLayout.setCornerRadii(radius, radius, radius, radius)
        } else if (viewType == BANNER_VIEW_TYPE_DIALOG) {
            val diaLogRadius =
                getBannerRadius(mRoundedFrameLayout, BANNER_VIEW_TYPE_DIALOG).toFloat()
            mRoundedFrameLayout.adjustWidthToParent(
                280.dp, diaLogRadius,
                diaLogRadius
            )
        } else if (viewType == BANNER_VIEW_TYPE_PAGE_NO_VIP) {
            val width = mRoundedFrameLayout.screenWidthPx
            mRoundedFrameLayout.layoutParams.width = width
            // A nonzero allViewHeight gives the banner whatever content height the other views
            // leave. Otherwise, for example, a 1080 px width gives a height of int(1080 ×
            // 1.1146667) = 1203.
            if (allViewHeight != 0) {
                mRoundedFrameLayout.layoutParams.height =
                    ScreenUtils.getScreenContentHeight(mRoundedFrameLayout.context) - allViewHeight
            } else {
                mRoundedFrameLayout.layoutParams.height = (width * 1.1146667f).toInt()
            }
            // The bound RecyclerView is given the same height as the banner frame.
            bindRecyclerView?.layoutParams?.height = mRoundedFrameLayout.layoutParams.height
            SSLog.d("allViewHeight", "mAllViewHeight:$allViewHeight")
            val radius =
                getBannerRadius(mRoundedFrameLayout, BANNER_VIEW_TYPE_PAGE_NO_VIP).toFloat()
            // Only the last two of the four corner values get the radius.
            mRoundedFrameLayout.setCornerRadii(0F, 0F, radius, radius)
            itemView.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__tv_banner_bottom)
                .visibility = View.VISIBLE
        } else if (viewType == BANNER_VIEW_TYPE_PAGE_VIP) {
            val width = mRoundedFrameLayout.screenWidthPx
            // Example: at density 3, 24 dp is 72 px, so a 1080 px screen gives a width of 1080 −
            // 216 = 864 and a height of int(864 × 0.7066381) = 610.
            mRoundedFrameLayout.layoutParams.width = width - 24.dp * 3
            // The cast throws if the parent supplies layout params without margins. Assigning the
            // params again requests a new layout.
            mRoundedFrameLayout.layoutParams =
                (mRoundedFrameLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    marginStart = 24.dp
                }
            mRoundedFrameLayout.layoutParams.height =
                ((width - 24.dp * 3) * 0.7066381f).toInt()
            val radius = getBannerRadius(mRoundedFrameLayout, BANNER_VIEW_TYPE_PAGE_VIP).toFloat()
            mRoundedFrameLayout.setCornerRadii(radius, radius, radius, radius)

            itemView.findViewById<TextView>(R.id.mtsub_vip__tv_banner_try).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.mtsub_vip__tv_banner_title).visibility = View.VISIBLE
        }
    }

    /**
     * 获取 Banner 显示的圆角值（根据界面来获取大小）
     */
    private fun getBannerRadius(view: View, bannerViewType: Int): Int {
        // Each view type reads its own theme attribute. An unknown type returns -1 at once.
        val attrs: IntArray? = when (bannerViewType) {
            BANNER_VIEW_TYPE_WINDOW -> intArrayOf(R.attr.mtsub_radius_radiusCarousel_radis)
            BANNER_VIEW_TYPE_PAGE_NO_VIP -> intArrayOf(R.attr.mtsub_radius_radiusBannerPrimary_radis)
            BANNER_VIEW_TYPE_PAGE_VIP -> intArrayOf(R.attr.mtsub_radius_radiusCardL_radis)
            BANNER_VIEW_TYPE_DIALOG -> intArrayOf(R.attr.mtsub_radius_radiusPopUpDialog_radis)
            else -> null
        }
        attrs ?: return -1
        val typedValue = TypedValue()
        val context = view.context

        // The single attribute is resolved through the context's theme and read as a pixel size.
        // If it cannot be resolved, -1 is returned.
        val a = context.obtainStyledAttributes(typedValue.resourceId, attrs)
        val size = a.getDimensionPixelSize(0, -1)
        a.recycle()
        return size
    }

    open fun bindViewHolderToWindow() {

    }

    open fun unbindViewHolderFromWindow() {
        SSLog.d(TAG, "unbindViewHolderFromWindow")
        // item完全 detach 的时候，需要将当前加载的loading关闭，封面避免后续不在同一个banner上继续加载了
        closeLoading()

        // 在不显示的时间，不对这个以后的item做任何操作，避免错页的问题
        isBannerTaskActive.set(false)
        // Removes the callback whatever the flag held, so a pending step cannot fire for an item
        // that is off screen.
        uiHandler.removeCallbacks(bannerLoopTimeStopRunnable)
    }

    fun bindViewHolder(data: VipSubBanner) {
        SSLog.d(TAG, "bindViewHolder")
        // The tag is set first, so the bindBanner property already returns this banner while the
        // cover is loading.
        setBindBanner(itemView, data)
        bindCoverUI(data.coverUri, data.pageCover, 1)
        if (data.tab_button_text.isNullOrEmpty()) {
            tvTry.visibility = View.GONE
        } else {
            // Empty or null button text hides the button. Any other text brings back the
            // visibility captured at construction, not a fixed VISIBLE.
            tvTry.visibility = tvTryBoundVisibility
            tvTry.text = data.tab_button_text
        }
        tvTitle.text = data.banner_title
    }

    /**
     * 外部设置开始轮播
     */
    open fun startTask() {
        SSLog.d(TAG, "startTask")
        if (!isBannerLoopEnable) {
            return
        }
        // A second call while a step is pending returns without posting again, so at most one
        // runnable is queued per start.
        if (isBannerTaskActive.getAndSet(true)) {
            return
        }
        uiHandler.postDelayed(bannerLoopTimeStopRunnable, PHOTO_AUTOMATIC_LOOP_PERIOD)
    }

    /**
     * 外部设置暂停轮播
     */
    open fun pauseTask(isStopTime: Boolean) {
        SSLog.d(TAG, "pauseTask")
        if (!isBannerLoopEnable) {
            return
        }
        // Callbacks are removed only if a step was active and looping is enabled. A call while
        // nothing is pending does nothing.
        if (!isBannerTaskActive.getAndSet(false)) {
            return
        }
        uiHandler.removeCallbacks(bannerLoopTimeStopRunnable)
    }

    /**
     * 外部设置终止轮播
     */
    open fun stopTask() {
        SSLog.d(TAG, "stopTask")
        // getAndSet runs first, so the flag is cleared even when looping is disabled. Callbacks
        // are removed only when a step was active and looping is enabled.
        if (!isBannerTaskActive.getAndSet(false) || !isBannerLoopEnable) {
            return
        }
        uiHandler.removeCallbacks(bannerLoopTimeStopRunnable)
    }

    val bindBanner: VipSubBanner?
        get() = getBindBanner(itemView)

    protected open fun bindCoverUI(coverUri: String?, pageCover: String? = "", typeVideo: Int) {
        SSLog.d(TAG, "bindCoverUI($coverUri)")
        // An empty cover makes no request and starts no loading state; earlier images are cleared.
        if (coverUri.isNullOrEmpty()) {
            Glide.with(callback.bannerGlideOwner).clear(ivCover)
            if (viewType == BANNER_VIEW_TYPE_PAGE_NO_VIP) {
                Glide.with(callback.bannerGlideOwner).clear(ivCoverPage)
            }
            closeLoading()
            return
        }
        // Only the no-VIP page loads the second page cover. It has no listener and does not affect
        // the loading state.
        if (viewType == BANNER_VIEW_TYPE_PAGE_NO_VIP) {
            Glide
                .with(callback.bannerGlideOwner)
                .load(pageCover)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(ivCoverPage)
        }

        // Every non-empty request opens the loading state, and exactly one of the two listener
        // methods closes it.
        onCoverLoadStart()
        // 加载封面
        Glide
            .with(callback.bannerGlideOwner)
            .load(coverUri)
            .apply(requestOptions)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable, model: Any, target: Target<Drawable>,
                    dataSource: DataSource, isFirstResource: Boolean
                ): Boolean {
                    // The load-time statistic is recorded only for the no-VIP page, using the
                    // moment the cover becomes ready.
                    if (viewType == BANNER_VIEW_TYPE_PAGE_NO_VIP) {
                        StatisticsUtils.mtsubPageLoadTime("5", System.currentTimeMillis())
                    }
                    onCoverLoadComplete(true)
                    // Returning false lets Glide still put the drawable into ivCover itself. The
                    // listener only observes the result.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?, model: Any?, target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failure also closes loading, so the loading state cannot stay open after
                    // an error.
                    onCoverLoadComplete(false)
                    return false
                }
            })
            .into(ivCover)
            .clearOnDetach()
    }

    /**
     * Makes the cover visible before the request finishes, so a placeholder set in requestOptions
     * can show.
     */
    protected open fun onCoverLoadStart() {
        SSLog.d(TAG, "onCoverLoadStart")
        ivCover.visible()
        showLoading()
    }

    protected open fun onCoverLoadComplete(isSuccess: Boolean) {
        SSLog.d(TAG, "onCoverLoadComplete($isSuccess)")
        closeLoading()
    }

    /**
     * Does nothing in the base class except log. Subclasses override this and closeLoading to show
     * and hide progress.
     */
    protected open fun showLoading() {
        SSLog.d(TAG, "showLoading")
    }

    protected open fun closeLoading() {
        SSLog.d(TAG, "closeLoading")
    }

    /**
     * Read from the callback every time it is used, so a change there takes effect on the next
     * task call or runnable run.
     */
    protected val isBannerLoopEnable: Boolean
        get() = callback.isBannerLoopEnable()
}
