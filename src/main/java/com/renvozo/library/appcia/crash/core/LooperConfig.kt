/*
 * Plain mutable holder of looper-monitoring settings with defaults; it has no logic, so any limits
 * on these values are left to the code that reads them.
 */
package com.renvozo.library.appcia.crash.core

class LooperConfig {
    /**
     * 是否开启卡顿巡检
     */
    var enable: Boolean = true

    /**
     * 保留的堆栈个数
     */
    var stack_max_num = 3

    /**
     * 统计耗时的次数
     */
    var max_msg: Int = 60

    /**
     * 耗时阈值
     */
    var msg_threshold: Int = 2000

    /**
     * system消息的阈值
     */
    var system_msg_threshold: Int = 40

    /**
     * idle等待间隔
     */
    var idle_internal: Int = 30

    /**
     * 是否开启低端机保护机制
     */
    var low_device_sw = true

    /**
     * 低端机判定，设备主频
     */
    var low_device_rate = 150

    /**
     * 是否采集空闲时的消息数据，默认关
     */
    var normal_msg_in_idle_threshold = 0
}
