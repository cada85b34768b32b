package com.renvozo.library.dns.strategy

import com.renvozo.library.dns.bean.MTDnsParseListData

/**
 * Gives the domains that FastDns resolves ahead of use.
 */
interface DnsStrategy {
    fun compileHosts(): MTDnsParseListData?
}
