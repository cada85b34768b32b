package com.bradalin.base

import android.content.Context

/**
 * OAID on Prize ROMs: supported on those ROMs only, and this build holds no client of their id
 * service, so a fetch reports that.
 */
class PrizeOaidProvider(private val context: Context) : OaidProvider {

    override fun isEnabled(): Boolean = false

    override fun getOaid(): String = ""

    override fun isSupported(): Boolean = DeviceRomDetector.isPrizeDevice()

    override fun fetchOaid(listener: IdCallback?) {
        listener?.onError(OaidException("Prize id service client not available"))
    }
}
