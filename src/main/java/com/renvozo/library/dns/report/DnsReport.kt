package com.renvozo.library.dns.report

/**
 * Told when a DNS lookup fails.
 */
interface DnsReport {
    fun onDecodeFail(host: String, type: Int, msg: String?)
}
