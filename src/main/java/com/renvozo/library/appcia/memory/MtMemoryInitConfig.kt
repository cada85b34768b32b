/*
 * Collects the settings for memory monitoring. A mutable Builder holds defaults and chainable
 * setters, and build() copies its current values into a new MtMemoryInitConfig, which
 * MtMemoryOfficer hands to MtMemoryProcessor.init. The config constructor reads every Builder
 * value at construction, so later Builder changes do not alter a config that was already built.
 * setContext must be called before build(), because context is lateinit and reading it while unset
 * throws. enableMemoryMonitor stays only on the Builder and is not copied into the config.
 */
package com.renvozo.library.appcia.memory

import android.content.Context

/**
 * 功能的具体开关在这里配置
 */
class MtMemoryInitConfig(builder: Builder) {

    /**
     * 轮询周期
     */
    var pollingCycle: Long = builder.pollingCycle

    /**
     * 轮询初始化延时
     */
    var pollingInitDelay: Int = builder.pollInitDelayInSecond

    /**
     * 内存采样率
     */
    var memorySampleRate: Int = builder.memorySampleRate

    /**
     * 上下文
     */
    var context: Context = builder.context

    /**
     * 是否在gid白名单中
     */
    var isInGidWhiteList: Boolean = builder.isInGidWhiteList

    /**
     * 峰值开关
     */
    var enableMemoryPeakMonitor: Boolean = builder.enableMemoryPeakMonitor

    /**
     * 峰值监控时间间隔
     */
    var memoryPeakTimeIntervalInMS: Long = builder.memoryPeakTimeIntervalInMS.toLong()

    /**
     * 内存峰值监控启动延时
     */
    var memoryPeakInitDelayInMS: Long = builder.memoryPeakInitDelayInMS.toLong()

    /**
     * 峰值监控达到指标缓存数量
     */
    var memoryPeakCacheNum: Int = builder.memoryPeakCacheNum

    /**
     * 峰值RSS阈值
     */
    var memoryPeakThresholdRssInMS: Int = builder.memoryPeakThresholdInMB

    /**
     * 循环监听器
     */
    var memoryLoopListener: MtMemoryLoopListener? = builder.memoryLoopListener

    /**
     * 峰值监听器
     */
    var memoryPeakListener: MtMemoryPeakListener? = builder.memoryPeakListener

    /**
     * 低端机开关
     */
    var memoryLowDeviceSw: Boolean = builder.memoryLowDeviceSw

    /**
     * Builder fields are internal, so code outside the module cannot read them. The defaults below
     * apply when a setter is never called: a polling cycle of 5, a sample rate of 100, a 500 ms
     * peak interval, 3 cached peak states, a 400 MB peak threshold and a 113 ms peak start delay.
     */
    class Builder {

        /**
         * 当前上下文context
         */
        internal lateinit var context: Context

        /**
         * 是否在gid白名单中
         */
        internal var isInGidWhiteList = false

        /**
         * 峰值监听器
         */
        internal var memoryPeakListener: MtMemoryPeakListener? = null

        /**
         * 循环监听器
         */
        internal var memoryLoopListener: MtMemoryLoopListener? = null

        /**
         * 峰值监听开关
         */
        internal var enableMemoryPeakMonitor = false

        /**
         * 循环监听开关
         */
        internal var enableMemoryMonitor = true

        /**
         * 低端机开关
         */
        internal var memoryLowDeviceSw = true

        /**
         * 循环监测周期
         */
        internal var pollingCycle: Long = 5

        /**
         * 循环监听初始化延时
         */
        internal var pollInitDelayInSecond = 1

        /**
         * 循环监听采样率
         */
        internal var memorySampleRate = 100

        /**
         * 峰值监控链路时间间隔
         */
        internal var memoryPeakTimeIntervalInMS = 500

        /**
         * 峰值监控达成指标缓存状态数
         */
        internal var memoryPeakCacheNum = 3

        /**
         * 峰值监控指标
         */
        internal var memoryPeakThresholdInMB = 400

        /**
         * 峰值监控启动延时
         */
        internal var memoryPeakInitDelayInMS = 113

        /**
         * 设置循环监听采样率
         */
        fun setMemorySampleRate(memorySampleRate: Int): Builder {
            // No range check is made, so the value is copied unchanged into memorySampleRate at
            // build.
            this.memorySampleRate = memorySampleRate
            return this
        }

        /**
         * 设置是否打开内存监控
         */
        fun setEnableMemoryMonitor(enable: Boolean): Builder {
            // This flag is never copied into the built config. It is read only from the Builder,
            // where MtMemoryOfficer uses it as the local default for the memory switch.
            this.enableMemoryMonitor = enable
            return this
        }

        /**
         * 设置低端机开关
         */
        fun setMemoryLowDeviceSw(localSw: Boolean): Builder {
            // The default is true. The value becomes memoryLowDeviceSw in the config and can be
            // replaced by the control-state switch before build.
            this.memoryLowDeviceSw = localSw
            return this
        }

        // ---------------------------------------------------------------------------------------
        // ----------------------------  循环监听  ----------------------------------------------
        // ---------------------------------------------------------------------------------------
        /**
         * 设置循环周期
         */
        fun setPollingCycle(pollingCycle: Long): Builder {
            // Unlike the Int-typed delays, this takes a Long. Zero or negative values are stored
            // as given.
            this.pollingCycle = pollingCycle
            return this
        }

        /**
         * 设置循环监听初始化延时
         */
        fun setLoopPollingInitDelay(initDelayInSecond: Int): Builder {
            // The config reads this as pollingInitDelay. It is counted in seconds, while the peak
            // delays below are in milliseconds.
            this.pollInitDelayInSecond = initDelayInSecond
            return this
        }


        /**
         * 设置当前上下文
         */
        fun setContext(context: Context): Builder {
            // This must run before build(). The constructor reads the lateinit context, and an
            // unset one throws UninitializedPropertyAccessException.
            this.context = context
            return this
        }

        /**
         * 设置是否在gid白名单中
         */
        fun setIsInGidWhiteList(enable: Boolean): Builder {
            // Whitelist membership is only recorded here; the Builder does not compute it.
            this.isInGidWhiteList = enable
            return this
        }

        /**
         * 设置峰值监控开关
         */
        fun setEnableMemoryPeakMonitor(enable: Boolean): Builder {
            // The default is false, so peak monitoring stays off unless it is enabled here or by
            // the control state.
            this.enableMemoryPeakMonitor = enable
            return this
        }

        // ---------------------------------------------------------------------------------------
        // ----------------------------  峰值监听  ----------------------------------------------
        // ---------------------------------------------------------------------------------------
        /**
         * 设置峰值监控链路时间间隔
         */
        fun setMemoryPeakTimeIntervalInMS(intervalInMilliSeconds: Int): Builder {
            // The interval is stored as an Int and widened to Long by the config when it is built.
            this.memoryPeakTimeIntervalInMS = intervalInMilliSeconds
            return this
        }

        /**
         * 设置峰值监控初始化延时
         */
        fun setMemoryInitDelayInMS(initDelayInMS: Int): Builder {
            // Despite its general name, this sets memoryPeakInitDelayInMS, the start delay of the
            // peak monitor. It defaults to 113 and is widened to Long in the config.
            this.memoryPeakInitDelayInMS = initDelayInMS
            return this
        }

        /**
         * 设置峰值监控达成指标缓存状态数
         */
        fun setMemoryPeakCacheNum(cacheNum: Int): Builder {
            // The default is 3, and the value is copied unchanged into memoryPeakCacheNum.
            this.memoryPeakCacheNum = cacheNum
            return this
        }

        /**
         * 设置峰值阈值
         */
        fun setMemoryPeakThresholdWithoutGraphicsInMB(memoryInMB: Int): Builder {
            // This stores into memoryPeakThresholdInMB, which the config exposes as
            // memoryPeakThresholdRssInMS. The default is 400.
            this.memoryPeakThresholdInMB = memoryInMB
            return this
        }

        /**
         * 设置循环监听器和峰值监听器
         */
        fun setMemoryListener(loopListener: MtMemoryLoopListener?, peakListener: MtMemoryPeakListener?): Builder {
            // Both listeners are replaced together, so passing null for one clears any listener
            // that was set for it earlier.
            this.memoryLoopListener = loopListener
            this.memoryPeakListener = peakListener
            return this
        }

        // -----------------------------------  废弃接口  -------------------------------------------
        @Deprecated(
            message = ""
        )
        /**
         * The deviceLevel argument is ignored and this Builder is returned, so existing call
         * chains still compile.
         */
        fun setMemoryPeakDeviceLevel(deviceLevel: Int): Builder {
            return this
        }

        /**
         * Each call creates a new config from the current field values. Numbers and flags are
         * copied, while the context and listener objects are shared by reference.
         */
        fun build(): MtMemoryInitConfig {
            return MtMemoryInitConfig(this)
        }
    }
}
