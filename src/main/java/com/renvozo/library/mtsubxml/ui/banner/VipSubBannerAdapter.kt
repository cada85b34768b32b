/*
 * Feeds a RecyclerView with banner items. When looping is allowed, it reports a near-maximal item
 * count and maps each adapter position back onto the banner list by modulo, so the banners repeat
 * endlessly. Holders are told to bind or unbind when they enter or leave the window. The adapter
 * keeps the attached RecyclerView so it can start the loop task on one holder and stop all the
 * others. Holders report a finished loop through the callback, and the adapter asks the listener
 * to scroll onward only for the most visible holder. onResume, onPause and onDestroy are meant to
 * be driven by the host lifecycle.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.base.rv.findMaxVisibleWidthChildAdapterViewHolder
import com.renvozo.library.mtsubxml.base.rv.forChildViewHolder
import com.renvozo.library.mtsubxml.util.EventUtil

class VipSubBannerAdapter(
    private val listener: OnVipSubBannerAdapterListener,
    private val mBannerType: Int = 0,
    private var mAllViewHeight: Int = 0,
    private var imagePlaceHolder: Int = -1,
) : RecyclerView.Adapter<VipSubBannerViewHolder>(), OnVipSubBannerViewHolderCallback {

    private var bindRecyclerView: RecyclerView? = null
    private var layoutInflater: LayoutInflater? = null
    private val bannerSet = mutableListOf<VipSubBanner>()
    private val realBannerSize: Int
        get() = bannerSet.size

    /**
     * The list is copied only when its contents differ, yet a full refresh is always signalled.
     * Passing bannerSet itself compares equal and skips clear(), so the list is never emptied
     * before addAll reads it.
     */
    fun setDataSet(dataSet: List<VipSubBanner>) {
        if (dataSet != bannerSet) {
            bannerSet.clear()
            bannerSet.addAll(dataSet)
        }

        notifyDataSetChanged()
    }

    /**
     * 开始循环任务
     *
     * @param stopHolder 需要开始循环的Banner，为空时取可见宽度最大的Banner，其余Banner会停止
     */
    fun startAutomaticLoopTask(stopHolder: RecyclerView.ViewHolder? = null) {
        SSLog.d(TAG, "startAutomaticLoopTask")
        // An explicit holder wins; otherwise the child with the widest visible part is used.
        val targetViewHolder = stopHolder ?: bindRecyclerView?.findMaxVisibleWidthChildAdapterViewHolder()
        (targetViewHolder as? VipSubBannerViewHolder)?.startTask()

        // Every other child holder is stopped, so only one banner runs its loop at a time.
        bindRecyclerView?.forChildViewHolder { adapter ->
            if (adapter != targetViewHolder) {
                (adapter as? VipSubBannerViewHolder)?.stopTask()
            }
        }
    }

    /**
     * 暂停循环任务
     */
    fun stopAutomaticLoopTask(isStopTime: Boolean) {
        SSLog.d(TAG, "stopAutomaticLoopTask")
        // isStopTime is passed to every holder; for video holders, only true also pauses playback.
        bindRecyclerView?.forChildViewHolder { adapter ->
            (adapter as? VipSubBannerViewHolder)?.pauseTask(isStopTime)
        }
    }

    fun onResume() {
        SSLog.d(TAG, "onResume")
        startAutomaticLoopTask()
    }

    fun onPause() {
        SSLog.d(TAG, "onPause")
        stopAutomaticLoopTask(true)
    }

    fun onDestroy() {
        bindRecyclerView?.forChildViewHolder { adapter ->
            (adapter as? VipSubBannerViewHolder)?.unbindViewHolderFromWindow()
        }
    }

    /**
     * 第一个元素默认的位置
     */
    val defaultCenteredBannerPosition: Int
        get() {
            // Starts near the middle of the fake count, aligned to banner 0, so the user can
            // scroll both ways. With 4 banners, half of 2147483646 is 1073741823, minus 1073741823
            // % 4 = 3, giving 1073741820, which maps to index 0. Looping requires at least two
            // banners, so the modulo never divides by zero.
            return if (isBannerLoopEnable()) {
                val halfItemCount = itemCount / 2
                (halfItemCount - halfItemCount % realBannerSize).coerceAtLeast(0)
            } else {
                0
            }
        }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        bindRecyclerView = recyclerView
    }

    /**
     * The holder is bound first; the listener then gets the banner's index in bannerSet, or -1 if
     * it is no longer in the list.
     */
    override fun onViewAttachedToWindow(holder: VipSubBannerViewHolder) {
        holder.bindViewHolderToWindow()

        holder.bindBanner?.let { banner ->
            listener.onBannerItemAttachedToWindow(banner, findRealBannerPosition(banner))
        }
    }

    override fun onViewDetachedFromWindow(holder: VipSubBannerViewHolder) {
        holder.unbindViewHolderFromWindow()
    }

    override fun getItemViewType(position: Int): Int {
        val banner = getBannerFromPosition(position)
        return if (banner?.isVideo == true) TYPE_VIDEO else TYPE_PHOTO
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipSubBannerViewHolder {
        // The inflater is created from the first parent's context and reused for later holders.
        val inflater = layoutInflater ?: LayoutInflater.from(parent.context).also {
            layoutInflater = it
        }
        val viewHolder: VipSubBannerViewHolder = if (TYPE_VIDEO == viewType) {
            VipSubBannerVideoHolder(
                this,
                inflater.inflate(R.layout.mtsub_vip__item_vip_sub_video_banner, parent, false),
                mBannerType,
                mAllViewHeight,
                bindRecyclerView,
                imagePlaceHolder
            )
        } else {
            VipSubBannerViewHolder(
                this,
                inflater.inflate(R.layout.mtsub_vip__item_vip_sub_image_banner, parent, false),
                mBannerType,
                mAllViewHeight,
                bindRecyclerView,
                imagePlaceHolder
            )
        }

        // One shared listener reads the banner from the clicked view, so recycled views report
        // their current banner.
        viewHolder.itemView.setOnClickListener(onBannerItemClickListener)
        return viewHolder
    }

    override fun onBindViewHolder(holder: VipSubBannerViewHolder, position: Int) {
        getBannerFromPosition(position)?.let { holder.bindViewHolder(it) }
    }

    override fun getItemCount(): Int {
        // Integer.MAX_VALUE - 1 stands in for an endless list when looping.
        return if (isBannerLoopEnable()) Integer.MAX_VALUE - 1 else realBannerSize
    }

    private fun getBannerFromPosition(position: Int): VipSubBanner? {
        // Position is folded onto the real list, e.g. with 3 banners, position 7 gives index 1.
        return bannerSet.getOrNull(position % realBannerSize)
    }

    /**
     * Returns the first index whose banner equals the given one, or -1; with duplicates, the
     * earliest match wins.
     */
    private fun findRealBannerPosition(find: VipSubBanner): Int {
        var index = 0
        bannerSet.forEach { banner ->
            if (banner == find) {
                return index
            }
            index++
        }
        return -1
    }

    override fun isBannerLoopEnable(): Boolean {
        // Looping needs the listener's consent and at least two banners.
        return listener.isBannerLoopEnable() && realBannerSize >= 2
    }

    override val bannerGlideOwner: FragmentActivity
        get() = listener.glideOwner

    override fun onBannerLoopComplete(holder: VipSubBannerViewHolder) {
        // Completions from holders that are not the most visible one are ignored, so only the
        // focused banner advances the pager.
        if (isBannerLoopEnable() && bindRecyclerView?.findMaxVisibleWidthChildAdapterViewHolder() == holder) {
            listener.autoScrollToNextBanner()
        }
    }

    private val onBannerItemClickListener = View.OnClickListener { v ->
        if (EventUtil.isProcessing()) {
            return@OnClickListener
        }

        val banner = VipSubBannerViewHolder.getBindBanner(v) ?: return@OnClickListener
        listener.onBannerItemClick(banner, findRealBannerPosition(banner))
    }

    companion object {
        private const val TAG = "VipSubBannerAdapter"

        const val TYPE_PHOTO = 1
        const val TYPE_VIDEO = 2
    }
}
