package com.renvozo.library.dns.strategy

import com.renvozo.library.dns.bean.MTDnsParseListData

/**
 * The default strategy: no domain lists are set up, so nothing is resolved ahead of use.
 */
class MTDnsStrategy : DnsStrategy {
    override fun compileHosts(): MTDnsParseListData = MTDnsParseListData()
}
