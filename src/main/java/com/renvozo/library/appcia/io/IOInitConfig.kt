/*
 * Holds IO monitoring defaults for IOOfficer. IOOfficer passes each value to MTControlState and
 * falls back to the companion constants when that returns null. Each setter returns the same
 * instance so calls can be chained.
 */
package com.renvozo.library.appcia.io

class IOInitConfig {
    var ioSw = INIT_IO_SWITCH
    var ioSwitchThreshold = INIT_SWITCH_THRESHOLD
    var ioThreadsInterval = INIT_THREADS_INTERVAL
    var ioSutimeEnable = INIT_SUTIME_ENABLE

    fun setIoSw(ioSw: Boolean) = apply { this.ioSw = ioSw }
    fun setIoSwitchThreshold(ioSwitch: Int) = apply { this.ioSwitchThreshold = ioSwitch }
    fun setIoThreadsInterval(ioThreads: Long) = apply { this.ioThreadsInterval = ioThreads }
    fun setIoSutimeEnable(sutimeEnable: Int) = apply { this.ioSutimeEnable = sutimeEnable }

    companion object {
        const val INIT_IO_SWITCH = false
        const val INIT_SWITCH_THRESHOLD = 800
        const val INIT_THREADS_INTERVAL = 20_000L
        const val INIT_SUTIME_ENABLE = 0
    }
}
