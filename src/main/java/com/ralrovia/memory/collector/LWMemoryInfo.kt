/*
 * Holds one memory snapshot, filled by native code or from Debug stats.
 */
package com.ralrovia.memory.collector

data class LWMemoryInfo(var totalPss: Long = 0, var dalvikPss: Long = 0, var graphics: Long = 0, var codeSize: Long = 0, var nativePss: Long = 0)
