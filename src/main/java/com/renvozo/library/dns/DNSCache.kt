package com.renvozo.library.dns

import java.net.InetAddress

/**
 * The resolved IPs of one domain, kept until expireTime (ms since the epoch).
 */
data class DNSCache(val expireTime: Long, val ip: MutableList<InetAddress>)
