package com.bradalin.base

import android.content.Context

/**
 * OAID through the Mobile Security Alliance SDK, supported only where the app bundles that SDK;
 * this app does not, so a fetch reports the missing SDK.
 */
class MsaOaidProvider(private val context: Context) : OaidProvider {

    override fun isEnabled(): Boolean = false

    override fun getOaid(): String = ""

    override fun isSupported(): Boolean = try {
        Class.forName("com.bun.miitmdid.core.MdidSdkHelper")
        true
    } catch (e: Throwable) {
        false
    }

    override fun fetchOaid(listener: IdCallback?) {
        listener?.onError(OaidException("MSA SDK not bundled"))
    }
}
