package com.danikula.videocache.lib3

object FastDnsABTest {
    @JvmField
    var enable = false
}
