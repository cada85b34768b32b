/*
 * Tracks whether a banner RecyclerView scroll came from a user drag or from an auto-advance, and
 * turns scroll-state changes into hook calls for subclasses. Callers mark an auto-advance with
 * startAutoNextScroll before scrolling, and the next idle state fires the matching stop hook. A
 * drag clears the auto flag, so an auto-advance interrupted by touch ends with only the drag stop
 * hook.
 */
package com.renvozo.library.mtsubxml.ui.banner

import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.mtsub.core.log.SSLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * banner滚动监听器
 *
 */
internal open class OnVipSubBannerScrollListener :
    RecyclerView.OnScrollListener() {

    companion object {
        const val TAG = "OnVipSubBannerScrollListener"
    }

    private val isDraggingScroll: AtomicBoolean = AtomicBoolean(false)
    private val isAutoNextScroll: AtomicBoolean = AtomicBoolean(false)

    /**
     * 是否由touch手动拖动
     */
    fun isDraggingScroll(): Boolean = isDraggingScroll.get()

    /**
     * 是否是自动切换下一位
     */
    fun isAutoNextScroll(): Boolean = isAutoNextScroll.get()


    /**
     * banner即将自动执行下一位逻辑
     */
    fun startAutoNextScroll() {
        isAutoNextScroll.set(true)
    }


    /**
     * banner自动执行下一位逻辑结束
     */
    open fun onBannerAutoNextScrollStop() {

    }


    open fun onBannerDragScrollStart() {

    }

    open fun onBannerDragScrollStop() {

    }


    /**
     * This method is final, so subclasses react through the hooks. The settling state is ignored,
     * and each flag is read and cleared with getAndSet so a stop hook fires once per scroll.
     */
    final override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (newState) {
            //滚动停止
            RecyclerView.SCROLL_STATE_IDLE -> {
                SSLog.d(TAG, "scrollIdle,drag:${isDraggingScroll()},autoNext:${isAutoNextScroll()}")
                // Drag takes precedence: if both flags are set, only onBannerDragScrollStop runs
                // and the auto flag is dropped.
                if (isDraggingScroll.getAndSet(false)) {
                    isAutoNextScroll.set(false)
                    onBannerDragScrollStop()
                } else if (isAutoNextScroll.getAndSet(false)) {
                    onBannerAutoNextScrollStop()
                }
            }

            //Touch滚动开始
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                SSLog.d(TAG, "scrollDragging")
                isDraggingScroll.set(true)
                isAutoNextScroll.set(false)
                onBannerDragScrollStart()
            }
        }
    }


}
