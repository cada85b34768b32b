/*
 * Tells registered listeners about cold and hot app starts. A listener registered before start()
 * is queued and gets onColdStart when start() runs; one registered after start() gets it at once.
 * onAppInvisible posts a runnable on the shared handler that sets a reset flag after the
 * configured delay. The next onAppVisible then calls onHotStart on every listener. If the app
 * returns before the delay, the pending runnable is cancelled inside the listener loop, so that
 * only happens when at least one listener is registered. The first foreground event after creation
 * is skipped.
 */
package com.renvozo.library.appcia.base.activitytask

import com.renvozo.library.appcia.base.utils.AppUtil
import com.renvozo.library.appcia.base.utils.BasicConfig
import com.renvozo.library.appcia.base.utils.MtThreadUtils
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 主要用于提供应用的启动事件
 */
internal object MtLaunchEventProvider : ActivityTaskDetective.ActivityStateChangeListener {

    interface ILaunchEvent {
        fun onColdStart(isMainProcess: Boolean)

        fun onHotStart(isMainProcess: Boolean)
    }

    /**
     * 热启动reset间隔，单位s
     */
    private var mHotStartResetInternal: Int = 0

    /**
     * The value is in seconds and is multiplied by 1000 in onAppInvisible, so the default of 0
     * posts the reset with no delay.
     */
    fun setHotStartResetInternal(internal: Int) {
        mHotStartResetInternal = internal
    }

    /**
     * 热启动事件列表
     */
    private val mHotStartList = CopyOnWriteArraySet<ILaunchEvent>()

    /**
     * 冷启动事件列表
     */
    private val mColdStartList = CopyOnWriteArraySet<ILaunchEvent>()

    /**
     * App是否已冷启动
     */
    private var mIsStart = false

    /**
     * 首次App进入前台
     */
    private var mIsFirstStart = true

    /**
     * 上报启动类型重置
     */
    private var mIsLaunchReset = false


    /**
     * 上报启动类型重置Runnable
     */
    private val mLaunchResetRunnable = Runnable { mIsLaunchReset = true }

    fun registerLaunchEvent(callback: ILaunchEvent) {
        // Membership in the hot-start set is also the duplicate check, so registering the same
        // callback twice has no effect.
        if (!mHotStartList.contains(callback)) {
            mHotStartList.add(callback)
            if (mIsStart) {
                callback.onColdStart(
                    AppUtil.isMainProcess(BasicConfig.application)
                )
            } else {
                mColdStartList.add(callback)
            }
        }
    }

    fun start() {
        mIsStart = true
        mColdStartList.forEach {
            it.onColdStart(
                AppUtil.isMainProcess(BasicConfig.application)
            )
        }
    }

    /**
     * App进入前台，统计该过程中发生的热启动
     */
    override fun onAppVisible() {
        if (mIsFirstStart) {
            mIsFirstStart = false
            return
        }
        val isMainProcess = AppUtil.isMainProcess(BasicConfig.application)
        // The flag is copied before the loop because the first listener clears it; without the
        // copy only the first listener would get onHotStart.
        val isLaunchReset = mIsLaunchReset
        mHotStartList.forEach {
            if (isLaunchReset) {
                it.onHotStart(isMainProcess)
                mIsLaunchReset = false
            } else {
                MtThreadUtils.commonHandler.removeCallbacks(mLaunchResetRunnable)
            }
        }
    }

    /**
     * App进入后台，延迟重置热启动统计标志
     */
    override fun onAppInvisible() {
        MtThreadUtils.commonHandler
            .postDelayed(mLaunchResetRunnable, mHotStartResetInternal * 1000L)
    }

}
