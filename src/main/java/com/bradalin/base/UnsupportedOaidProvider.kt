/*
 * Fallback provider that reports no support, always returns "" and fails every fetch.
 */
package com.bradalin.base

/**
 * 不支持的 OAID 提供者
 */
class UnsupportedOaidProvider : OaidProvider {

    override fun isEnabled(): Boolean = false

    override fun getOaid(): String = ""

    override fun isSupported(): Boolean = false

    override fun fetchOaid(listener: IdCallback?) {
        // A null listener is skipped without any error.
        listener?.onError(OaidException("Unsupported"))
    }
}
