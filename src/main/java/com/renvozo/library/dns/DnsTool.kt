/*
 * Contract for resolving a host name to its addresses, failing with exceptions.
 */
package com.renvozo.library.dns

import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException

interface DnsTool {
    @Throws(UnknownHostException::class, IOException::class)
    fun lookup(host: String): List<InetAddress>
}
