/*
 * Holds mutable settings for CPU monitoring, each starting from a companion default, with setters
 * that return the same instance so calls can be chained. CPUOfficer passes each value to the
 * control state and falls back to these same defaults when that yields null.
 */
package com.renvozo.library.appcia.cpu

class CPUInitConfig {

    var cpuSw: Boolean = INIT_CPU_SWITCH

    var cpuUsedThread: Int = INIT_CPU_USED_THREAD

    var cpuUsedProcess: Int = INIT_CPU_USED_PROCESS

    var cpuTopThread: Int = INIT_CPU_TOP_THREAD

    var cpuStackSw: Int = INIT_CPU_STACK_SW

    /**
     * Used as a percentage of inits that get sampled: the default 100 always samples, and 0 or
     * less never does.
     */
    var cpuSampThreshold: Int = INIT_CPU_SAMP_THRESHOLD

    fun setCpuSw(cpuSw: Boolean) = apply { this.cpuSw = cpuSw }

    fun setCpuUsedThread(cpuUsedThread: Int) = apply { this.cpuUsedThread = cpuUsedThread }

    fun setCpuUsedProcess(cpuUsedProcess: Int) = apply { this.cpuUsedProcess = cpuUsedProcess }

    fun setCpuTopThread(cpuTopThread: Int) = apply { this.cpuTopThread = cpuTopThread }

    fun setCpuStackSw(cpuStackSw: Int) = apply { this.cpuStackSw = cpuStackSw }

    fun setCpuSampThreshold(cpuSampThreshold: Int) = apply { this.cpuSampThreshold = cpuSampThreshold }

    companion object {
        const val INIT_CPU_SWITCH = false
        const val INIT_CPU_STACK_SW = 0
        const val INIT_CPU_USED_THREAD = 50
        const val INIT_CPU_USED_PROCESS = 150
        const val INIT_CPU_TOP_THREAD = 10
        const val INIT_CPU_SAMP_THRESHOLD = 100
    }
}
